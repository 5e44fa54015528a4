package com.alritra.gamesdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.event.EventHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Rules of the core classes: event delivery, DES round trip, input checks, request signature. */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    @Test
    public void eventBusDeliversToEverySubscriberInOrderOnThePublishersThread() throws Exception {
        final List<String> seen = new ArrayList<>();
        EventBus.subscribe("CORE_TEST_TOPIC", new EventHandler<String>() {
            @Override
            public void call(String value) {
                seen.add("a:" + value + ":" + Thread.currentThread().getName());
            }
        });
        EventBus.subscribe("CORE_TEST_TOPIC", new EventHandler<String>() {
            @Override
            public void call(String value) {
                seen.add("b:" + value);
            }
        });
        EventBus.publish("CORE_TEST_OTHER", "x");
        EventBus.publish("CORE_TEST_TOPIC", "x");
        Thread t = new Thread(() -> EventBus.publish("CORE_TEST_TOPIC", "y"), "publisher");
        t.start();
        t.join();
        assertEquals(4, seen.size());
        assertEquals("a:x:" + Thread.currentThread().getName(), seen.get(0));
        assertEquals("b:x", seen.get(1));
        assertEquals("a:y:publisher", seen.get(2));
        assertEquals("b:y", seen.get(3));
    }

    @Test
    public void desEncodingRoundTripsAndRefusesWhatItDidNotEncode() {
        String plain = "中文 + / = & 符号";
        String enc = AlriTraUtil.desEncodeString(plain);
        assertNotEquals(plain, enc);
        assertEquals(plain, AlriTraUtil.desDecodeString(enc));
        assertEquals("", AlriTraUtil.desDecodeString("not des!"));
    }

    @Test
    public void phoneAndPasswordChecks() {
        assertTrue(SDKValid.validatePho("13812345678"));
        assertFalse(SDKValid.validatePho("1381234567"));
        assertTrue(SDKValid.validatePwd("abc123"));
        assertFalse(SDKValid.validatePwd("abc12"));
    }

    @Test
    public void bodySignatureIsMd5OfTheDesOfTheSortedFields() {
        Bundle a = new Bundle();
        a.putString("user_id", "10001");
        a.putString("app_id", "1");
        a.putString("dun_token", "t+/=");
        assertEquals(MD5Util.MD5(AlriTraUtil.desEncodeString("app_id=1&dun_token=t+/=&user_id=10001")),
                Http.createUrlEncryptCode(a));
    }
}

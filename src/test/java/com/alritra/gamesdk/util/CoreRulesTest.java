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
    public void desEncodingRoundTripsAndIsStable() {
        String[] plain = {"", "wx.openid_0123", "中文 + / = & 符号", "k=v&a=b&appId=1&clientId=client&timestamp=1700000000000"};
        for (String p : plain) {
            String enc = AlriTraUtil.desEncodeString(p);
            assertNotEquals(p, enc);
            assertEquals(enc, AlriTraUtil.desEncodeString(p));
            assertEquals(p, AlriTraUtil.desDecodeString(enc));
        }
        assertTrue(AlriTraUtil.desEncodeString("SECRET_KEY_PLACEHOLDER_SECRET_KEY_PH").length() >= 16);
        assertEquals("", AlriTraUtil.desDecodeString("not des!"));
        assertEquals("", AlriTraUtil.desDecodeString(null));
    }

    @Test
    public void phonePasswordAndStringChecks() {
        assertTrue(SDKValid.validatePho("13812345678"));
        assertTrue(SDKValid.validatePho("19912345678"));
        assertFalse(SDKValid.validatePho("12812345678"));
        assertFalse(SDKValid.validatePho("1381234567"));
        assertFalse(SDKValid.validatePho("138123456789"));
        assertFalse(SDKValid.validatePho("+8613812345678"));
        assertFalse(SDKValid.validatePho(null));
        assertTrue(SDKValid.validatePwd("abc123"));
        assertTrue(SDKValid.validatePwd("12345678901234567890"));
        assertFalse(SDKValid.validatePwd("abc12"));
        assertFalse(SDKValid.validatePwd("123456789012345678901"));
        assertFalse(SDKValid.validatePwd("abc 123"));
        assertFalse(SDKValid.validatePwd(null));
        assertTrue(SDKValid.IsValidString("a"));
        assertFalse(SDKValid.IsValidString("  "));
        assertFalse(SDKValid.IsValidString(null));
    }

    @Test
    public void bodySignatureIsOverSortedFieldsAndCatchesAChangedValue() {
        Bundle a = new Bundle();
        a.putString("user_id", "10001");
        a.putString("app_id", "1");
        a.putString("dun_token", "t+/=");
        Bundle b = new Bundle();
        b.putString("dun_token", "t+/=");
        b.putString("app_id", "1");
        b.putString("user_id", "10001");
        String code = Http.createUrlEncryptCode(a);
        assertEquals(MD5Util.MD5(AlriTraUtil.desEncodeString("app_id=1&dun_token=t+/=&user_id=10001")), code);
        assertTrue(code.matches("[0-9a-f]{32}"));
        assertEquals(code, Http.createUrlEncryptCode(b));
        b.putString("user_id", "10002");
        assertNotEquals(code, Http.createUrlEncryptCode(b));
    }
}

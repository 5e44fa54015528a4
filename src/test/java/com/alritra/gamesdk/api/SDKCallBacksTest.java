/*
 * Checks the login-listener fan-out of SDKCallBacks. Adding the same listener twice still gives it
 * each answer once. Internal codes are mapped to public ones whether they come through the flow's
 * listener or loginCallback.
 */
package com.alritra.gamesdk.api;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SDKCallBacksTest {

    private static class Recorder implements SDKCallBack.Login {
        /**
         * Each answer is stored as "code:msg", in order.
         */
        final List<String> got = new ArrayList<>();

        @Override
        public void callback(int code, String msg) {
            got.add(code + ":" + msg);
        }
    }

    /** The login flow reports internal codes; every listener added gets the public code once. */
    @Test
    public void listenersAddUpAndGetPublicCodes() {
        Recorder first = new Recorder();
        Recorder second = new Recorder();
        SDKCallBacks.getIns().addLoginListener(first);
        SDKCallBacks.getIns().addLoginListener(second);
        // The duplicate add must not cause double delivery; the expected list has each answer
        // once.
        SDKCallBacks.getIns().addLoginListener(first);

        // The listener the login flow reports to; its codes 1, 2 and 3 come out as 0, 1 and 2.
        SDKCallBack.Login flow = SDKCallBacks.getIns().getLoginListener();
        flow.callback(1, "ok");
        flow.callback(2, "bad");
        flow.callback(3, "single");
        // Codes passed to loginCallback are mapped too, for example 4 to 3, 5 to -1, 6 to -2 and 7
        // to 4.
        SDKCallBacks.getIns().loginCallback(4, "out");
        SDKCallBacks.getIns().loginCallback(5, "back");
        SDKCallBacks.getIns().loginCallback(6, "net");
        SDKCallBacks.getIns().loginCallback(7, "outfail");
        // A code outside the mapped ones, such as 10002, is passed on unchanged.
        SDKCallBacks.getIns().loginCallback(10002, "server");

        List<String> expected = List.of("0:ok", "1:bad", "2:single", "3:out", "-1:back", "-2:net", "4:outfail",
                "10002:server");
        assertEquals(expected, first.got);
        assertEquals(expected, second.got);
    }
}

/*
 * Starts DeviceInfo on the Robolectric application and records its getDeviceId callbacks in order.
 * The test expects onDeviceId first, with a non-empty id. It then expects onOAIDAvalid with result
 * false, the same id and an empty OAID.
 */
package com.alritra.component.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.alritra.component.listener.UniqueIdListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The device id without an OAID plug-in (with one: DeviceAndLocationTest). */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    @Test
    public void withoutAnOaidGetterTheDeviceIdComesWithNoOaid() {
        DeviceInfo.getInstance().init(RuntimeEnvironment.getApplication());
        final List<String> got = new ArrayList<>();
        DeviceInfo.getInstance().getDeviceId(new UniqueIdListener() {
            @Override
            public void onGAID(boolean result, String deviceid) {
            }

            @Override
            public void onDeviceId(String deviceid) {
                got.add(deviceid);
            }

            @Override
            public void onOAIDAvalid(boolean result, String deviceid, String oaid, String udid) {
                got.add(result + ":" + deviceid + ":" + oaid);
            }
        });
        // Nothing is awaited, so both callbacks must have run before getDeviceId returned. The
        // list order is the order of the calls.
        assertFalse(got.get(0).isEmpty());
        assertEquals("false:" + got.get(0) + ":", got.get(1));
    }
}

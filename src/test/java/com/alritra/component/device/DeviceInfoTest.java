package com.alritra.component.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alritra.component.listener.UniqueIdListener;
import com.alritra.component.oaid.OaidGetterManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Device id stays the same; the OAID comes from the registered getter. */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    private static List<String> ask() {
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
        return got;
    }

    @Test
    public void deviceIdIsStableAndOaidComesFromTheGetter() {
        DeviceInfo.getInstance().init(RuntimeEnvironment.getApplication());
        OaidGetterManager.getInstance().setOaidGetter(null);
        List<String> first = ask();
        assertFalse(first.get(0).isEmpty());
        assertEquals("false:" + first.get(0) + ":", first.get(1));

        OaidGetterManager.getInstance().setOaidGetter((context, updater) -> updater.onIdsAvalid(true, "oa1", "va1", "aa1", ""));
        List<String> second = ask();
        assertEquals(first.get(0), second.get(0));
        assertTrue(second.get(1), second.get(1).equals("true:" + first.get(0) + ":oa1"));
        OaidGetterManager.getInstance().setOaidGetter(null);
    }
}

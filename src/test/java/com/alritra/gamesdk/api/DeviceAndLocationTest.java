/*
 * Checks the device-id and location calls of the started SDK. The device id is asked for twice. A
 * plain callback must get code 0 with the same id that the detailed callback reports as the
 * original id. The OAID arrives later on another thread and is an empty string here. The location
 * report is tried once before the fine-location permission is granted, expecting code 2, and once
 * after a simulated GPS fix, expecting code 0 and the coordinates as JSON. Both location answers
 * arrive without waiting.
 */
package com.alritra.gamesdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.text.TextUtils;

import com.alritra.gamesdk.testsupport.SdkTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReferenceArray;

@RunWith(RobolectricTestRunner.class)
public class DeviceAndLocationTest {

    @Test
    public void deviceIdAndTheOaidCertificateRefusal() {
        SdkTestSupport.start();
        final List<String> ids = new CopyOnWriteArrayList<>();
        SDKAPI.getIns().getDeviceId(new SDKCallBack.Base1() {
            @Override
            public void callback(int code, String id) {
                // Stored as "code:id" so one list comparison checks both the code and the id.
                ids.add(code + ":" + id);
            }
        });
        // Slot 0 holds the original device id and slot 1 holds the OAID; null means not yet
        // answered.
        final AtomicReferenceArray<String> got = new AtomicReferenceArray<>(2);
        SDKAPI.getIns().getDeviceId(new SDKCallBack.SimpleDeviceInfoCallback() {
            @Override
            public void onOriginalDeviceID(String id) {
                got.set(0, id);
            }

            @Override
            public void onOaid(String oaid) {
                got.set(1, oaid);
            }
        });
        // the OAID answers on an io thread
        SdkTestSupport.await(() -> got.get(1) != null);

        assertFalse(TextUtils.isEmpty(got.get(0)));
        // Exactly one answer with code 0, so the plain callback is called once and gets the same
        // id.
        assertEquals(List.of("0:" + got.get(0)), ids);
        // the app holds no OAID certificate (the MSA SDK's licence), so the MSA SDK gives no OAID
        assertEquals("", got.get(1));
    }

    @Test
    public void reportLBS() {
        Activity act = SdkTestSupport.start();
        final List<String> results = new ArrayList<>();
        AlritraCallback cb = new AlritraCallback() {
            @Override
            public void onComplete(int code, String desc) {
                results.add(code + ":" + desc);
            }
        };
        // Made before the permission is granted, so this first answer must carry code 2.
        AlriTra.reportLBS(cb);

        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) act.getSystemService(Context.LOCATION_SERVICE);
        Shadows.shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.5);
        here.setLongitude(121.25);
        here.setTime(System.currentTimeMillis());
        // The simulated fix gives the location manager a last known GPS location with the numbers
        // below.
        Shadows.shadowOf(lm).simulateLocation(here);
        AlriTra.reportLBS(cb);

        // Both reportLBS answers have already arrived, with no looper run or wait, so the callback
        // runs synchronously here.
        assertEquals(2, results.size());
        assertTrue(results.get(0), results.get(0).startsWith("2:"));
        // Example: latitude 31.5 and longitude 121.25 come back as the JSON object
        // {"latitude":31.5,"longitude":121.25} with code 0.
        assertEquals("0:{\"latitude\":31.5,\"longitude\":121.25}", results.get(1));
    }
}

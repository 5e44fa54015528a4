package com.alritra.gamesdk.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.alritra.gamesdk.testsupport.SdkTestSupport;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import stubserver.StubServer;

/** The SDK's generic request: signed, with the common params, the reply as JSON on the main thread. */
@RunWith(RobolectricTestRunner.class)
public class ApiHelperTest {

    /**
     * Even with no caller params, the stub must see a timestamp and a valid signature. It answers
     * result code 0, which ApiResult parses back.
     */
    @Test
    public void emptyBundleStillCarriesCommonParamsAndSignature() throws Exception {
        SdkTestSupport.start();
        StubServer server = SdkTestSupport.server();
        final Map<String, String> seen = new HashMap<>();
        // Records the query the stub got and whether the store judges the request signed.
        server.on("/test/apihelper", r -> {
            seen.putAll(r.query);
            seen.put("signed", String.valueOf(server.store().signed(r)));
            return "{\"result\":{\"code\":0,\"info\":\"ok\"}}";
        });
        final JSONObject[] got = new JSONObject[1];
        // The Observable emits the reply JSON; await runs the main looper until it arrives.
        ApiHelper.getInstance().get(server.url() + "test/apihelper", new Bundle()).subscribe(j -> got[0] = j);
        SdkTestSupport.await(() -> got[0] != null);
        assertEquals(0, new ApiResult().parse(got[0]).getCode());
        assertTrue(seen.toString(), seen.containsKey("timestamp"));
        assertEquals(seen.toString(), "true", seen.get("signed"));
    }

    /**
     * The stub has no handler for "test/down", so both GET and POST must retry on the backup
     * address. Its reply echoes the HTTP method in "info".
     */
    @Test
    public void aFailingAddressFallsBackToTheBackupAddress() {
        SdkTestSupport.start();
        StubServer server = SdkTestSupport.server();
        server.on("/test/backup", r -> "{\"result\":{\"code\":0,\"info\":\"" + r.method + "\"}}");
        // Each slot takes either the reply or the error, so the wait ends either way; an error
        // fails at the cast below.
        final Object[] got = new Object[2];
        // The true argument and the backup list are passed together; the backup is tried after the
        // main address fails.
        ApiHelper.getInstance().get(server.url() + "test/down", new Bundle(), true,
                new ArrayList<>(Arrays.asList(server.url() + "test/backup"))).subscribe(j -> got[0] = j, e -> got[0] = e);
        ApiHelper.getInstance().post(server.url() + "test/down", new Bundle(), true,
                new ArrayList<>(Arrays.asList(server.url() + "test/backup"))).subscribe(j -> got[1] = j, e -> got[1] = e);
        SdkTestSupport.await(() -> got[0] != null && got[1] != null);
        assertEquals("GET", new ApiResult().parse((JSONObject) got[0]).getInfo());
        assertEquals("POST", new ApiResult().parse((JSONObject) got[1]).getInfo());
    }
}

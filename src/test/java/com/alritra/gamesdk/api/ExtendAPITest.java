/*
 * Checks that ExtendAPI calls reach a registered extend plug-in as JSON commands and that the
 * plug-in's answers return to the caller. The plug-in reads the "action" field of thirdExtendInfo.
 * It answers the open-extra-info action with success and the SKU list action with failure. It
 * records event and login-way commands. One callback collects every answer as
 * "code|result|errorMsg". The main looper is idled once, before all asserts.
 */
package com.alritra.gamesdk.api;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.alritra.gamecenter.android.thirdSDK.SDKExtend;
import com.alritra.gamecenter.android.thirdSDK.manager.ExtendSDKs;
import com.alritra.gamesdk.event.data.LoginEventData;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.model.QueryAllProductDetailsParams;
import com.alritra.gamesdk.testsupport.SdkTestSupport;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExtendAPITest {

    /** An extend plug-in that answers the open-extra-info action and notes the events it sees. */
    static class Plugin extends SdkTestSupport.Plugin implements SDKExtend {
        final List<String> seen = new ArrayList<>();

        @Override
        public void command(LoginEventData.Login login) {
            try {
                // Each command is one JSON object whose "action" picks the branch; unknown actions
                // are ignored.
                JSONObject cmd = new JSONObject(login.thirdExtendInfo);
                String action = cmd.optString("action");
                if ("ACTION_GET_OPEN_EXTRA_INFO".equals(action)) {
                    // Answers through the login's extend callback, which the caller's
                    // ExtendCallBack receives as code 0 with this JSON as the result.
                    login.extend.callback(SDKCallBack.Extend.EXTEND_CODE_SUCCESS, "{\"open\":1}");
                } else if ("ACTION_GET_SKU_DETAILS_LIST".equals(action)) {
                    login.extend.callback(SDKCallBack.Extend.EXTEND_CODE_FAILED, "no billing");
                } else if ("onEvent".equals(action)) {
                    seen.add(cmd.optString("name") + cmd.optJSONObject("param"));
                } else if ("yd_config_login_way".equals(action)) {
                    seen.add("flag:" + cmd.optString("flag"));
                }
            } catch (Exception e) {
                // Wraps the checked JSON exception so that a malformed command fails the test.
                throw new RuntimeException(e);
            }
        }
    }

    @Test
    public void extendCallsReachPluginsAndAnswer() throws Exception {
        Activity act = SdkTestSupport.start();
        Plugin plugin = new Plugin();
        ExtendSDKs.get().regist("testExtend", plugin);
        ExtendAPI api = SDKAPI.getIns().getExtendAPI();
        final List<String> results = new ArrayList<>();
        ExtendCallBack<String> cb = new ExtendCallBack<String>() {
            @Override
            public void onResult(int code, String result, String errorMsg) {
                results.add(code + "|" + result + "|" + errorMsg);
            }
        };

        api.getTiktokOpenExtraInfo(cb);
        api.queryAllProductDetailsAsync(new QueryAllProductDetailsParams(PayEventData.ProductType.CHARGE_DIRECT), cb);
        // Null params get "-1|null|miss param", not the plug-in's "no billing", so this request is
        // refused before any command reaches the plug-in.
        api.queryAllProductDetailsAsync(null, cb);
        api.onEvent("level_up", new JSONObject().put("level", 3));
        api.configLoginWay("1");
        // Expected to start an ACTION_VIEW intent on the activity for this exact URL.
        api.jumpSpecialUrl(act, "https://example.com/page");
        ShadowLooper.idleMainLooper();

        // Success carries an empty errorMsg and failure a null result; the answers come in call
        // order.
        assertEquals(List.of("0|{\"open\":1}|", "-1|null|no billing", "-1|null|miss param"), results);
        // The event name joined to its param JSON, then the login-way flag "1".
        assertEquals(List.of("level_up{\"level\":3}", "flag:1"), plugin.seen);
        Intent view = Shadows.shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/page", view.getDataString());
    }
}

/*
 * Logs in with type yidunlogin through SDKAPI, records each answer as code:message, and waits for
 * the first answer to start with "0:" and carry a non-empty userId. codeScreen marks the SIM
 * absent before start, waits for the intent that starts CodeAuthLoginActivity, builds that
 * activity from it and ticks its privacy box. The tests then click the screen's views by resource
 * name. They finish the login with the SMS code the test server stored, with the WeChat shortcut
 * answered through WeChatApp, or with the guest shortcut.
 */
package com.alritra.gamecenter.android.third;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.CheckBox;
import android.widget.EditText;

import com.alritra.gamecenter.android.activity.CodeAuthLoginActivity;
import com.alritra.gamesdk.api.SDKAPI;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.testsupport.SdkTestSupport;
import com.alritra.gamesdk.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** One-key phone login and, without a SIM, the SMS-code screen with its WeChat and guest shortcuts. */
@RunWith(RobolectricTestRunner.class)
public class OneKeyLoginTest {

    /**
     * Filled on the callback's thread and polled through SdkTestSupport.await. Only the first
     * entry is checked.
     */
    private final List<String> results = new ArrayList<>();

    private void login() {
        SDKAPI.getIns().loginByType("yidunlogin", new SDKCallBack.Login() {
            @Override
            public void callback(int code, String msg) {
                results.add(code + ":" + msg);
            }
        });
    }

    private void assertLoggedIn() throws Exception {
        SdkTestSupport.await(() -> !results.isEmpty());
        assertTrue(results.get(0), results.get(0).startsWith("0:"));
        // The message after "0:" is JSON such as 0:{"result":{"userId":"u1"}}. substring(2) drops
        // the code and the colon, which works only for a one-digit code.
        assertTrue(new JSONObject(results.get(0).substring(2)).getJSONObject("result").getString("userId").length() > 0);
    }

    @Test
    public void oneKeyLoginReachesGame() throws Exception {
        SdkTestSupport.start();
        login();
        assertLoggedIn();
    }

    /** The plug-in's logout comes while the number prefetched at start is still held. */
    @Test
    public void oneKeyLoginAfterLogoutReachesGame() throws Exception {
        SdkTestSupport.start();
        // Waits until the plug-in reports one-key support, so the logout below arrives after the
        // number was prefetched.
        SdkTestSupport.await(() -> YDRBStatus.getInstance().isSupportOneKey());
        EventBus.publish("THIRD_LOGOUT", "yidunlogin");
        login();
        assertLoggedIn();
    }

    /** Without a SIM no number can be prefetched: the SMS-code screen opens. */
    private CodeAuthLoginActivity codeScreen() throws Exception {
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // Set before start, since the prefetch that needs a SIM happens when the SDK starts.
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        SdkTestSupport.start();
        login();
        final Intent[] shown = new Intent[1];
        SdkTestSupport.await(() -> {
            // getNextStartedActivity takes intents off the queue one at a time, so each poll looks
            // at the next started activity until the code screen's intent turns up. Intents for
            // other activities are consumed along the way.
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (i != null && i.getComponent() != null && CodeAuthLoginActivity.class.getName().equals(i.getComponent().getClassName())) {
                shown[0] = i;
            }
            return shown[0] != null;
        });
        // setup takes the activity through create, start and resume, so its views exist before
        // they are looked up.
        CodeAuthLoginActivity screen = Robolectric.buildActivity(CodeAuthLoginActivity.class, shown[0]).setup().get();
        ((CheckBox) view(screen, "rb_privacy_check")).setChecked(true);
        return screen;
    }

    private static android.view.View view(Activity a, String id) {
        // The id is looked up by name at run time, so a renamed layout id fails in this assert,
        // with the id as the message, rather than at compile time.
        android.view.View v = a.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName()));
        assertNotNull(id, v);
        return v;
    }

    @Test
    public void smsCodeLoginReachesGame() throws Exception {
        CodeAuthLoginActivity screen = codeScreen();
        String phone = "13800138000";
        ((EditText) view(screen, "auth_code_phone_number")).setText(phone);
        // The click asks the test server for a code; the next line waits until the server's store
        // holds one for this number.
        assertTrue(view(screen, "auth_code_verify_code").performClick());
        SdkTestSupport.await(() -> SdkTestSupport.server().store().smsCode(phone) != null);
        ((EditText) view(screen, "auth_code_phone_code")).setText(SdkTestSupport.server().store().smsCode(phone));
        // Confirm must be enabled once both the phone and code fields are filled.
        assertTrue(view(screen, "auth_code_confirm").isEnabled());
        view(screen, "auth_code_confirm").performClick();

        assertLoggedIn();
        // The logged-in user's mobile must be the number that was typed.
        assertEquals(phone, new JSONObject(results.get(0).substring(2)).getJSONObject("result").getString("mobile"));
    }

    @Test
    public void weChatShortcutOnSmsScreenReachesGame() throws Exception {
        WeChatApp.install();
        CodeAuthLoginActivity screen = codeScreen();
        // Drains the requests sent so far, so the next lastRequest sees only what the WeChat click
        // sends.
        WeChatApp.lastRequest();
        view(screen, "weixin").performClick();

        // The request is rebuilt from the sent extras so its state can be copied into the answer;
        // WeChatTest shows that an answer with another state is ignored.
        SendAuth.Req req = new SendAuth.Req(WeChatApp.lastRequest());
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wxshortcut";
        resp.state = req.state;
        WeChatApp.answer(WXEntryActivity.class, resp);
        assertLoggedIn();
    }

    @Test
    public void guestShortcutOnSmsScreenReachesGame() throws Exception {
        CodeAuthLoginActivity screen = codeScreen();
        // The guest shortcut needs no further input to log in.
        view(screen, "guest").performClick();
        assertLoggedIn();
    }
}

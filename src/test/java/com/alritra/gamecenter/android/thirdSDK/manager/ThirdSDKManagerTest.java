package com.alritra.gamecenter.android.thirdSDK.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.alritra.gamecenter.android.thirdSDK.SDKLife;
import com.alritra.gamecenter.android.thirdSDK.SDKLogin;
import com.alritra.gamesdk.api.SDKAPI;
import com.alritra.gamesdk.event.data.GameEventData;
import com.alritra.gamesdk.event.data.LoginEventData;
import com.alritra.gamesdk.testsupport.SdkTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The plug-in layer as the SDK's start wires it: creation, registries and event routing. */
@RunWith(RobolectricTestRunner.class)
public class ThirdSDKManagerTest {

    private final List<String> seen = new ArrayList<>();
    private Activity act;

    @Before
    public void start() {
        act = SdkTestSupport.start();
    }

    @Test
    public void startRegistersThePluginsOfTheBuild() {
        assertNotNull(PaySDKs.get().getSDK("alipay.app"));
        assertNotNull(PaySDKs.get().getSDK("weixin"));
        assertNotNull(ExtendSDKs.get().getSDK("oaid"));
        assertNotNull(LoginSDKs.get().getSDK("yidunlogin"));
        // a login type is one the build configures or a registered login plug-in
        assertTrue(ThirdSDKManager.getIns().validateLoginType("tyGuest"));
        assertFalse(ThirdSDKManager.getIns().validateLoginType(null));
        assertFalse(ThirdSDKManager.getIns().validateLoginType("nosuchsdk"));
        assertEquals("", ThirdSDKManager.getString("no_such_config_key"));
    }

    @Test
    public void thirdLoginNameReachesItsSDKLogin() {
        LoginSDKs.get().regist("testlogin", new RecordingLogin());
        assertTrue(ThirdSDKManager.getIns().validateLoginType("testlogin"));
        SDKAPI.getIns().thirdLogin(act, "testlogin");
        assertEquals("[login:testlogin]", seen.toString());
    }

    @Test
    public void activityResultReachesLifeSDKs() {
        LifeSDKs.get().regist(new RecordingLife());
        SDKAPI.getIns().onActivityResult(7, Activity.RESULT_OK, new Intent());
        assertEquals("[result:7/-1]", seen.toString());
    }

    private class RecordingLogin extends SdkTestSupport.Plugin implements SDKLogin {
        @Override
        public void login(LoginEventData.Login login) {
            seen.add("login:" + login.sdkName);
        }

        @Override
        public void switchLogin(LoginEventData.Login login) {
            seen.add("switch:" + login.sdkName);
        }
    }

    private class RecordingLife extends SdkTestSupport.Plugin implements SDKLife {
        @Override
        public void onResume(Activity activity) {
        }

        @Override
        public void onPause(Activity activity) {
        }

        @Override
        public void onActivityResult(GameEventData.ActivityResult result) {
            seen.add("result:" + result.requestCode + "/" + result.resultCode);
        }
    }
}

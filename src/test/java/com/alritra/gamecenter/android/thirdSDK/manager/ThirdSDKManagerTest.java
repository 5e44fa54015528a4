/*
 * Starts the SDK, then registers a recording SDKLogin under a test name. It checks that
 * ThirdSDKManager accepts the name and that SDKAPI.thirdLogin calls that plug-in's login once,
 * with sdkName set to the name. RecordingLogin writes both login and switchLogin calls into seen,
 * so a switch call or a second call would change the expected list.
 */
package com.alritra.gamecenter.android.thirdSDK.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alritra.gamecenter.android.thirdSDK.SDKLogin;
import com.alritra.gamesdk.api.SDKAPI;
import com.alritra.gamesdk.event.data.LoginEventData;
import com.alritra.gamesdk.testsupport.SdkTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The plug-in layer as the SDK's start wires it: a third-party login name reaches its plug-in. */
@RunWith(RobolectricTestRunner.class)
public class ThirdSDKManagerTest {

    private final List<String> seen = new ArrayList<>();
    private Activity act;

    @Before
    public void start() {
        act = SdkTestSupport.start();
    }

    @Test
    public void thirdLoginNameReachesItsSDKLogin() {
        // regist runs after the SDK has started, and validateLoginType must still see the new
        // name.
        LoginSDKs.get().regist("testlogin", new RecordingLogin());
        assertTrue(ThirdSDKManager.getIns().validateLoginType("testlogin"));
        SDKAPI.getIns().thirdLogin(act, "testlogin");
        // Nothing is awaited, so the plug-in's login must have run before thirdLogin returned.
        assertEquals("[login:testlogin]", seen.toString());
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
}

/*
 * Checks that, after a guest login, LightModeHelper reads what the login saved. This covers the
 * last login type, the stored guests keyed by uid, and the account list holding the uid. It also
 * checks whether guest login is allowed, before and after the saved login type changes.
 */
package com.alritra.gamesdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.testsupport.SdkTestSupport;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LightModeHelperTest {

    /** After a guest login the helper reads the saved login type, the stored guest and the account list. */
    @Test
    public void readsStoredGuestLogin() throws Exception {
        Activity act = SdkTestSupport.start();
        // 99 marks "not yet answered"; the wait below ends once the callback writes any other
        // code.
        final int[] code = {99};
        SDKAPI.getIns().loginByType("tyGuest", new SDKCallBack.Login() {
            @Override
            public void callback(int c, String msg) {
                code[0] = c;
            }
        });
        SdkTestSupport.await(() -> code[0] != 99);
        assertEquals(SDKCallBack.Login.LOGIN_CODE_SUCCESS, code[0]);

        LightModeHelper helper = LightModeHelper.getInstance();
        String uid = SDKWrapper.getInstance().getUid();
        assertEquals("tyGuest", helper.getLastLoginType());
        // The guest info is a JSON object with one key per stored guest uid.
        assertTrue(new JSONObject(helper.getLocalGuestInfo()).has(uid));
        assertTrue(helper.getLoginData(), helper.getLoginData().contains(uid));
        // Allowed here because the last saved login type is the guest one.
        assertTrue(helper.isCanGuestLogin(act));
        // a player whose last login was another way may not fall back to guest
        LoginManager.getInstance().saveLoginType("tyAccount");
        assertFalse(helper.isCanGuestLogin(act));
    }
}

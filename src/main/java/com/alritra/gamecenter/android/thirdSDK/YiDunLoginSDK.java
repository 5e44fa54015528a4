/*
 * Adapts a login and logout provider registered as "yidunlogin" in both registries. The YiDunLogin
 * singleton is fetched and set up in onApplicationCreate, so that call must precede login,
 * onActivityCreate and logout. switchLogin does nothing.
 */
package com.alritra.gamecenter.android.thirdSDK;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.alritra.gamecenter.android.third.YiDunLogin;
import com.alritra.gamecenter.android.thirdSDK.manager.LoginSDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.LogoutSDKs;
import com.alritra.gamesdk.event.data.LoginEventData;

public class YiDunLoginSDK implements SDKLogin, SDKLogout {
    private YiDunLogin yidun;
    @Override
    public void onAttachBaseContext(Context base, Application application) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void login(LoginEventData.Login login) {
        // The login's context is passed on separately along with the login itself.
        yidun.login(login.context, login);
    }

    @Override
    public void switchLogin(LoginEventData.Login login) {

    }

    @Override
    public void onActivityCreate(Activity activity) {
        yidun.onActivityCreate(activity);
    }

    @Override
    public void onApplicationCreate(Application app) {
        yidun = YiDunLogin.getInstance();

        yidun.onApplicationCreate(app);

        LoginSDKs.get().regist("yidunlogin", this);
        LogoutSDKs.get().regist("yidunlogin", this);
    }

    @Override
    public void logout() {
        yidun.logout();
    }
}

/*
 * Registers with LifeSDKs at application creation and then passes that one event to a new TTFenBao
 * instance; every other lifecycle callback is a no-op.
 */
package com.alritra.gamecenter.android.thirdSDK;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.alritra.gamecenter.android.third.TTFenBao;
import com.alritra.gamecenter.android.thirdSDK.manager.LifeSDKs;
import com.alritra.gamesdk.event.data.GameEventData;

public class TTFenBaoSDK implements SDKLife {
    @Override
    public void onAttachBaseContext(Context base, Application application) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onApplicationCreate(final Application app) {
        // Registration comes before TTFenBao's setup, so the instance is known to LifeSDKs even if
        // that setup throws.
        LifeSDKs.get().regist(this);

        new TTFenBao().onApplicationCreate(app);
    }

    @Override
    public void onActivityCreate(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onActivityResult(GameEventData.ActivityResult activityResult) {

    }
}

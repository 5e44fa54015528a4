/*
 * Lifecycle hooks for plug-ins that must follow the game activity's resume, pause and activity
 * results.
 */
package com.alritra.gamecenter.android.thirdSDK;

import android.app.Activity;

import com.alritra.gamesdk.event.data.GameEventData;

/**
 * [公共工具] 游戏Activity的生命周期
 */
public interface SDKLife extends SDK {

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onActivityResult(GameEventData.ActivityResult activityResult);
}

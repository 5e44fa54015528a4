/*
 * Interface for SDK plugins that run an exit-game flow and report through ExitCallback.
 */
package com.alritra.gamecenter.android.thirdSDK;

import com.alritra.gamesdk.api.v2.ExitCallback;

/**
 * [公共工具] 通知退出游戏
 */
public interface SDKExitGame extends SDK {
    void exitGame(final ExitCallback callback);
}

package com.alritra.gamesdk.api.v2;

import com.alritra.gamecenter.android.thirdSDK.SDKExitGame;
import com.alritra.gamecenter.android.thirdSDK.manager.ExitGameSDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.util.SDKLog;

public class GameCenterExitGameManager {

    /**
     * volatile is required for double-checked locking. Without it, a thread that skips the lock
     * could see a partly constructed instance.
     */
    private static volatile GameCenterExitGameManager sIns;

    public static GameCenterExitGameManager getInstance() {
        if (sIns == null) {
            synchronized (GameCenterExitGameManager.class) {
                if (sIns == null) {
                    sIns = new GameCenterExitGameManager();
                }
            }
        }
        return sIns;
    }

    public void exitGame(final ExitParam param, final ExitCallback callback) {
        String exitSdk = getExitGameSDK();
        SDKLog.d("GameCenterExitGameManager, exitGame, exitSdk:" + exitSdk + ", callback:" + callback);
        // The SDK name comes from the "alritra_third_exit" setting. With no matching exit SDK, the
        // callback learns that no SDK confirm UI will show, so callback must be non-null on that
        // path.
        SDKExitGame sdkExitGame = ExitGameSDKs.get().getSDK(exitSdk);
        if (sdkExitGame != null) {
            sdkExitGame.exitGame(callback);
        } else {
            callback.onSDKWithoutExitConfirmUI();
        }
        SDKLog.d("GameCenterExitGameManager, exitGame, end");
    }

    public String getExitGameSDK() {
        return ThirdSDKManager.getString("alritra_third_exit");
    }
}

package com.alritra.gamesdk.api.v2;

/**
 * Result of GameCenterApi.exitGame.
 */
public interface ExitCallback {
    /**
     * No exit SDK shows its own confirm UI: the game shows its own.
     */
    void onSDKWithoutExitConfirmUI();
}

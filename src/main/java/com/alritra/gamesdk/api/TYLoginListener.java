/*
 * Four outcome callbacks for a game login; only onBack carries no code or message.
 */
package com.alritra.gamesdk.api;

/**
 * The game's login listener (AlriTra.autoLogin, guestLogin, switchAccount).
 */
public interface TYLoginListener {
    void onSuccess(int code, String msg);

    void onFailure(int code, String msg);

    void onBack();

    void onExtend(int code, String msg);
}

/*
 * A lazily created singleton whose synchronized getter makes concurrent first calls share one
 * instance; tyAccount only hands over to LoginManager.showLoginWays.
 */
package com.alritra.gamesdk.login.v3;

import com.alritra.gamesdk.login.LoginManager;

/**
 * The SDK's own account flow (v3): used when no stored account can log in automatically.
 */
public class LoginManagerV3 {
    private static LoginManagerV3 instance;

    public static synchronized LoginManagerV3 getInstance() {
        if (instance == null) {
            instance = new LoginManagerV3();
        }
        return instance;
    }

    /**
     * Opens the SDK's login choices; the screens report through LoginManager.
     */
    public void tyAccount() {
        LoginManager.getInstance().showLoginWays();
    }
}

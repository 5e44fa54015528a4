/*
 * Factory whose create() builds a new LoginManager on every call; it keeps no instance itself.
 */
package com.alritra.gamesdk.api;

import com.alritra.gamesdk.login.LoginManager;

/**
 * Makes the LoginManager singleton (LoginManager.getInstance). SDKAPI subclasses override
 * create() to supply their own manager.
 */
public class ManagerFactory {

    public LoginManager create() {
        return new LoginManager();
    }
}

package com.alritra.gamesdk.api.v2;

/**
 * Parameters of GameCenterApi.login.
 */
public class LoginParam {
}

package com.alritra.gamesdk.api.v2;

/**
 * Parameters of GameCenterApi.exitGame.
 */
public class ExitParam {
}

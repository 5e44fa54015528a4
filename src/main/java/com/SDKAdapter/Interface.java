/*
 * Sends text from Java to the game; every call targets the Unity GameObject "SDKAdapter", and name
 * picks the receiving method.
 */
package com.SDKAdapter;

import com.unity3d.player.UnityPlayer;

/**
 * Java to game messages: each goes to the Unity GameObject "SDKAdapter", whose C# method of the
 * given name receives the text.
 */
public class Interface {

    private static final String GAME_OBJECT = "SDKAdapter";

    public static void SendMessage(String name, String message) {
        UnityPlayer.UnitySendMessage(GAME_OBJECT, name, message);
    }
}

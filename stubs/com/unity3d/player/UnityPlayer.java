/*
 * Stand-in for Unity's com.unity3d.player.UnityPlayer (the Unity engine's Android player, a host
 * program that is not rebuilt here). Only UnitySendMessage, which com.SDKAdapter.Interface calls:
 * the real one hands the message to a GameObject's C# method; this one only logs it under "Unity".
 */
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        Log.i("Unity", gameObject + "." + methodName + ": " + message);
    }
}

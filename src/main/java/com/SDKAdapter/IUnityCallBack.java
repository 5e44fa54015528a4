/*
 * The result callback a Unity game implements: onSuccess or onError, each carrying one text
 * message.
 */
package com.SDKAdapter;

/**
 * The callback the game implements (from Unity C# through AndroidJavaProxy). Results come as text,
 * JSON or plain.
 */
public interface IUnityCallBack {

    void onSuccess(String msg);

    void onError(String msg);
}

/*
 * A two-method hook: snsLogin gets the third-party identity, token, id map and extras, with a
 * listener for the result; getSnsInfoFailed gets a code and message.
 */
package com.alritra.gamesdk.android;

import android.os.Bundle;

import com.alritra.gamesdk.api.SDKCallBack;

import java.util.HashMap;

/**
 * Set on SDKCallBacks to take over a third-party login: it receives the third-party identity in
 * place of the server login, or the failure.
 */
public interface SnsCallbackHook {
    void snsLogin(String identity, String snsToken, HashMap<String, String> ids, Bundle extras, SDKCallBack.Sns listener);

    void getSnsInfoFailed(int code, String msg);
}

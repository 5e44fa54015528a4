/*
 * Hosts the SDK in one activity. onCreate registers the activity, calls init with the url from the
 * "server" extra, then calls autoLogin. Every later lifecycle step, activity result and new intent
 * is handed on to AlriTra or SDKAPI. sdkResults gets one text line per SDK answer, init first, and
 * ExampleLauncher reads it while callbacks may still add to it.
 */
package example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alritra.gamesdk.api.AlriTra;
import com.alritra.gamesdk.api.SDKAPI;
import com.alritra.gamesdk.api.TYLoginListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The game's main activity: starts the SDK with the game server's address (intent extra "server"),
 * forwards its lifecycle and logs the player in. What the SDK hands back is kept in sdkResults.
 */
public class GameActivity extends Activity {

    public static final int APP_ID = 1;
    public static final String CLIENT_ID = "client";

    /**
     * CopyOnWriteArrayList lets the launcher iterate while a listener adds a line, without a
     * ConcurrentModificationException.
     */
    public final List<String> sdkResults = new CopyOnWriteArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AlriTra.onCreate("example", this);
        // A missing "server" extra makes getStringExtra return null, so init then gets a null
        // server address.
        AlriTra.init(this, APP_ID, CLIENT_ID, getIntent().getStringExtra("server"), null);
        sdkResults.add("init: appId=" + AlriTra.getAppId() + " clientId=" + AlriTra.getClientId());
        // Each listener method adds one line starting with "autoLogin", which is the prefix the
        // launcher's wait looks for.
        AlriTra.autoLogin(new TYLoginListener() {
            @Override
            public void onSuccess(int code, String msg) {
                sdkResults.add("autoLogin: success " + code + " " + msg);
            }

            @Override
            public void onFailure(int code, String msg) {
                sdkResults.add("autoLogin: failure " + code + " " + msg);
            }

            @Override
            public void onBack() {
                sdkResults.add("autoLogin: back");
            }

            @Override
            public void onExtend(int code, String msg) {
                // Only the code is recorded here; msg is dropped.
                sdkResults.add("autoLogin: extend " + code);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        SDKAPI.getIns().onActivityStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AlriTra.onResume("example");
    }

    @Override
    protected void onPause() {
        // The SDK is told before super.onPause, the reverse of onResume, where it is told after
        // super.
        AlriTra.onPause("example");
        super.onPause();
    }

    @Override
    protected void onStop() {
        SDKAPI.getIns().onActivityStop(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        SDKAPI.getIns().onActivityDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SDKAPI.getIns().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SDKAPI.getIns().onNewIntent(intent);
    }
}

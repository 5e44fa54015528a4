package com.alritra.gamesdk.testsupport;

import android.app.Activity;
import android.app.Application;

import com.alritra.gamesdk.api.AlriTra;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;

import stubserver.StubServer;

/**
 * Starts the stand-in server (once per Robolectric sandbox) and the SDK the way a game does:
 * application hooks, then the main activity's onCreate and AlriTra.init with the server's address.
 */
public final class SdkTestSupport {

    /** alritra_appId / alritra_clientId of strings_config.xml */
    public static final int APP_ID = 1;
    public static final String CLIENT_ID = "client";

    private static StubServer server;

    private SdkTestSupport() {
    }

    public static synchronized StubServer server() {
        if (server == null) {
            try {
                server = StubServer.start();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return server;
    }

    /** Runs the start and returns the game's main activity. */
    public static Activity start() {
        Application app = RuntimeEnvironment.getApplication();
        System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15)"); // set by the Android runtime
        System.setProperty("alritra.fingerprint_url", server().url() + "api/dun-server/device/v1/queryInfo");
        AlriTra.onAttachBaseContext(app.getBaseContext(), app);
        AlriTra.onApplicationCreate("test", app);
        Activity act = Robolectric.buildActivity(Activity.class).create().get();
        AlriTra.onCreate("test", act);
        AlriTra.init(act, APP_ID, CLIENT_ID, server().url(), null);
        ShadowLooper.idleMainLooper();
        return act;
    }
}

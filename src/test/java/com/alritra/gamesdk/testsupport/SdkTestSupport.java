/*
 * Shared setup for the Robolectric tests. It starts one StubServer lazily, adds two products to
 * it, and points the SDK's HTTP agent and fingerprint lookup at it through system properties.
 * start() then runs a game's launch order before returning the activity: application attach and
 * create, the activity's onCreate, then AlriTra.init with the server's URL. Results that the SDK
 * posts to the main looper are waited for with until() and await(), which idle the looper while
 * they poll. The listeners below record what the SDK reports, so tests can assert on it.
 */
package com.alritra.gamesdk.testsupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.SDKAdapter.IUnityCallBack;
import com.alritra.gamesdk.api.AlriTra;
import com.alritra.gamesdk.api.TYLoginListener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.PayRoutes;
import stubserver.StubServer;

/**
 * Starts the stand-in server (once per Robolectric sandbox) and the SDK the way a game does:
 * application hooks, then the main activity's onCreate and AlriTra.init with the server's address.
 * Also the waits and the game-side listeners that several tests share.
 */
public final class SdkTestSupport {

    /** alritra_appId / alritra_clientId of strings_config.xml */
    public static final int APP_ID = 1;
    public static final String CLIENT_ID = "client";

    /**
     * Null until the first server() call and never stopped here. Every later test in the same
     * class loader reuses this server, together with the accounts and orders that earlier tests
     * left in it.
     */
    private static StubServer server;

    private SdkTestSupport() {
    }

    /** The stand-in server, and the settings that point the SDK at it. */
    public static synchronized StubServer server() {
        // The method is synchronized, so the null check and the start happen as one step and two
        // callers cannot start two servers.
        if (server == null) {
            try {
                server = StubServer.start();
                // the products that tests of several classes buy
                PayRoutes.of(server).addProduct("gold6", "Gold", "6.00").addProduct("wxprod", "WeChat pack", "3.00");
            } catch (IOException e) {
                // The failure becomes unchecked, so callers need no throws clause. server stays
                // null, so the next call tries to start again.
                throw new IllegalStateException(e);
            }
        }
        // Set on every call, not only on the first, so the properties hold even if something
        // cleared them after the server started.
        System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15)"); // set by the Android runtime
        // No slash is added before the path, so this relies on url() ending in one.
        System.setProperty("alritra.fingerprint_url", server.url() + "api/dun-server/device/v1/queryInfo");
        return server;
    }

    /** Runs the start and returns the game's main activity. */
    public static Activity start() {
        Application app = RuntimeEnvironment.getApplication();
        String url = server().url();
        // Attach comes before create, as in an Application, and both run before any activity
        // exists.
        AlriTra.onAttachBaseContext(app.getBaseContext(), app);
        AlriTra.onApplicationCreate("test", app);
        // create() only, not setup(), so the activity has run onCreate but has not been started or
        // resumed.
        Activity act = Robolectric.buildActivity(Activity.class).create().get();
        AlriTra.onCreate("test", act);
        AlriTra.init(act, APP_ID, CLIENT_ID, url, null);
        // Runs what init posted to the main looper before the activity is handed back.
        ShadowLooper.idleMainLooper();
        return act;
    }

    /** Runs the main looper (where results are posted) until done holds or ms pass; whether it holds. */
    public static boolean until(BooleanSupplier done, long ms) {
        // This is a wall-clock deadline. For a start at t with ms = 15000, the loop stops at the
        // first check after t + 15000, even if done never holds.
        long end = System.currentTimeMillis() + ms;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Idling delivers callbacks that other threads posted to the main looper; without it,
            // done could not turn true for results delivered there.
            ShadowLooper.idleMainLooper();
            try {
                // With 10 ms sleeps, a 15 s wait checks done about 1500 times.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // One last idle, so a result posted during the final sleep is delivered before done is
        // read again.
        ShadowLooper.idleMainLooper();
        return done.getAsBoolean();
    }

    /** until(done) within 15 s, or the test fails. */
    public static void await(BooleanSupplier done) {
        if (!until(done, 15000)) {
            fail("timed out");
        }
    }

    /** A guest logs in as a game asks for it; the test fails unless the game hears success. */
    public static void guestLogin() {
        // A one-element array lets the anonymous listener write the outcome. null means no
        // callback yet; onExtend sets nothing, so it never ends the wait.
        final String[] result = new String[1];
        AlriTra.guestLogin(new TYLoginListener() {
            @Override public void onSuccess(int code, String msg) { result[0] = "ok"; }
            @Override public void onFailure(int code, String msg) { result[0] = "failed " + msg; }
            @Override public void onBack() { result[0] = "back"; }
            @Override public void onExtend(int code, String msg) { }
        });
        await(() -> result[0] != null);
        assertEquals("ok", result[0]);
    }

    /** A Unity game's callback: notes "ok msg" or "error msg" in results. */
    public static IUnityCallBack unity(final List<String> results) {
        return new IUnityCallBack() {
            @Override public void onSuccess(String msg) { results.add("ok " + msg); }
            @Override public void onError(String msg) { results.add("error " + msg); }
        };
    }

    /** The start hooks of a plug-in, which the tests' plug-ins do not use. */
    public abstract static class Plugin {
        public void onAttachBaseContext(Context base, Application application) { }
        public void onConfigurationChanged(Configuration newConfig) { }
        public void onApplicationCreate(Application application) { }
        public void onActivityCreate(Activity activity) { }
    }

    /** The game's UserActionCallback: notes "exit" and "weixin <code>". */
    public static final class UserActions implements AlriTra.UserActionCallback {
        public final List<String> seen = new ArrayList<>();

        @Override public void onClickExit() { seen.add("exit"); }
        @Override public void onWeiXinCallback(int code) { seen.add("weixin " + code); }
        @Override public void onOpenServiceView() { }
        @Override public void onEnterThirdAPK() { }
        @Override public void onExitThirdAPK() { }
        @Override public void bindMobileSuccess() { }
        @Override public void onCloseMusic() { }
    }

    /** The game's PurchaseListener: the first result it hears. */
    public static final class Purchase implements AlriTra.PurchaseListener {
        public volatile String result;
        public volatile String desc;

        /**
         * Keeps only the first outcome, so desc always belongs to result; a later onComplete after
         * onSuccess is ignored.
         */
        private void set(String r, String d) {
            if (result == null) {
                result = r;
                desc = d;
            }
        }

        @Override public void onSuccess(String d) { set("success", d); }
        @Override public void onFail(String d) { set("fail", d); }
        @Override public void onCancel(String d) { set("cancel", d); }
        @Override public void onPayInProcess(String d) { set("process", d); }
        @Override public void onPayInitiated(String d) { set("initiated", d); }
        /**
         * The int code is dropped; only the description is kept.
         */
        @Override public void onComplete(int code, String d) { set("complete", d); }

        /**
         * Returns a name such as "success" or "initiated"; the shared await fails the test after
         * 15 s.
         */
        public String await() {
            SdkTestSupport.await(() -> result != null);
            return result;
        }
    }
}

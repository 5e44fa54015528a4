/*
 * Drives one run of GameActivity under Robolectric. It starts StubServer, passes its url in the
 * "server" extra, then polls the main looper until autoLogin answers or the SDK starts another
 * activity. If a screen was started, the launcher builds it from that intent, clicks its guest
 * button and waits again. Finally it prints every entry of sdkResults, the init line first.
 */
package example;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

/**
 * Runs the example game under Robolectric against the stand-in server on 127.0.0.1 and prints what
 * the SDK hands back. When autoLogin finds no saved login it opens the SDK's login screen; the
 * launcher then plays the player and taps "guest" there. Start it with:
 * mvn -B test -Dtest=ExampleLauncher -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApp.class)
public class ExampleLauncher {

    @Test
    public void run() throws Exception {
        System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15)"); // set by the Android runtime
        StubServer server = StubServer.start();
        // the SDK's fingerprint service, pointed at the stand-in too
        System.setProperty("alritra.fingerprint_url", server.url() + "api/dun-server/device/v1/queryInfo");
        // This url becomes the server address that GameActivity.onCreate passes to AlriTra.init.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class)
                .putExtra("server", server.url());
        // setup() runs create, start and resume, so init and autoLogin have already been called
        // when this returns.
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class, intent).setup();
        GameActivity game = controller.get();
        System.out.println("---- example: what the SDK handed back ----");
        // null means autoLogin answered or 10 s passed; otherwise this is the intent of the screen
        // the SDK opened.
        Intent shown = waitForLogin(game);
        // Index 0 is always the init line, because onCreate adds it before it calls autoLogin.
        System.out.println(game.sdkResults.get(0));
        if (shown != null) {
            System.out.println("(the SDK opened " + shown.getComponent().getShortClassName() + "; the player taps guest)");
            Class<? extends Activity> screenClass = Class.forName(shown.getComponent().getClassName()).asSubclass(Activity.class);
            Activity screen = Robolectric.buildActivity(screenClass, shown).setup().get();
            // The id is looked up by name at run time; getIdentifier returns 0 when it does not
            // exist, and then no click is made.
            int guest = screen.getResources().getIdentifier("sdk_login_way_guest", "id", screen.getPackageName());
            View button = guest == 0 ? null : screen.findViewById(guest);
            if (button != null) {
                button.performClick();
                // A second wait lets the guest login reach the autoLogin listener; any screen it
                // returns is not used.
                waitForLogin(game);
            }
        }
        // Skips the init line already printed and prints the autoLogin answers in arrival order.
        for (String line : game.sdkResults.subList(1, game.sdkResults.size())) {
            System.out.println(line);
        }
        // A list holding only the init line means no listener call came in any wait.
        if (game.sdkResults.size() == 1) {
            System.out.println("autoLogin: no result within 10 s");
        }
        controller.pause().stop().destroy();
        server.stop();
    }

    /** Waits up to 10 s for the autoLogin listener; returns the SDK screen opened instead, if any. */
    private static Intent waitForLogin(GameActivity game) throws InterruptedException {
        // Each round idles the main looper so posted callbacks run, then checks for an autoLogin
        // line before checking for a started activity, so an answer wins if both appear.
        // getNextStartedActivity removes the intent it returns, so each started screen is reported
        // once. With a 50 ms sleep, about 200 rounds fit in the 10 s.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            for (String line : game.sdkResults) {
                if (line.startsWith("autoLogin")) {
                    return null;
                }
            }
            Intent shown = Shadows.shadowOf(game).getNextStartedActivity();
            if (shown != null) {
                return shown;
            }
            Thread.sleep(50);
        }
        return null;
    }
}

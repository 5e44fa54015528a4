/*
 * Checks that starting the SDK through the shared test support selects the domestic API and points
 * the wrapper at the stub server, and that the game's lifecycle and exit calls reach plug-ins. A
 * recording plug-in is registered with the life and destroy managers. The test then expects
 * resume, pause and destroy to arrive in that order. Exit is tried three ways. With an empty name,
 * the game's user-action callback hears "exit". With a registered name, that plug-in's exit gets a
 * login carrying the name. The v2 exit API reports that no confirmation UI is shown. The main
 * looper is idled before asserts so that posted work has run.
 */
package com.alritra.gamesdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alritra.gamecenter.android.thirdSDK.SDKDestroy;
import com.alritra.gamecenter.android.thirdSDK.SDKLife;
import com.alritra.gamecenter.android.thirdSDK.manager.DestroySDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.LifeSDKs;
import com.alritra.gamesdk.api.v2.ExitCallback;
import com.alritra.gamesdk.api.v2.ExitParam;
import com.alritra.gamesdk.api.v2.GameCenterApi;
import com.alritra.gamesdk.event.data.GameEventData;
import com.alritra.gamesdk.event.data.LoginEventData;
import com.alritra.gamesdk.testsupport.SdkTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlriTraStartTest {

    /** A plug-in that notes the calls it gets. */
    static class Plugin extends SdkTestSupport.Plugin implements SDKLife, SDKDestroy {
        /**
         * Calls in the order received; tests compare the whole list, so any extra or reordered
         * call fails them.
         */
        final List<String> calls = new ArrayList<>();

        @Override public void onResume(Activity activity) { calls.add("resume"); }
        @Override public void onPause(Activity activity) { calls.add("pause"); }
        @Override public void onActivityResult(GameEventData.ActivityResult activityResult) { }
        @Override public void onActivityDestroy(Activity activity) { calls.add("destroy"); }

        @Override
        public void exit(LoginEventData.Login... login) {
            // Reads only the first login passed, so the exit path must hand over at least one.
            calls.add("exit:" + login[0].sdkName);
        }
    }

    @Test
    public void startReachesSdkAndPlugins() {
        Plugin plugin = new Plugin();
        // Registered before start, under both the life and the destroy managers, so one object
        // hears resume, pause and destroy.
        LifeSDKs.get().regist(plugin);
        DestroySDKs.get().regist("testLife", plugin);

        Activity act = SdkTestSupport.start();

        assertTrue(SDKAPI.getIns() instanceof DomesticSDKAPI);
        assertEquals(SdkTestSupport.server().url(), SDKWrapper.getInstance().getServer());

        AlriTra.onResume("main");
        AlriTra.onPause("main");
        SDKAPI.getIns().onActivityDestroy(act);
        // Runs work posted to the main looper; without it the destroy may not have reached the
        // plug-in yet.
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("resume", "pause", "destroy"), plugin.calls);
    }

    @Test
    public void exitWithAndWithoutExitPlugin() {
        SdkTestSupport.start();
        SdkTestSupport.UserActions game = new SdkTestSupport.UserActions();
        AlriTra.setUserActionCallback(game);

        // No plug-in is registered under the empty name, so the exit goes to the game's
        // user-action callback as "exit".
        AlriTra.onExit("");
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("exit"), game.seen);

        Plugin plugin = new Plugin();
        DestroySDKs.get().regist("testExit", plugin);
        // The name given must match the one used in regist for the plug-in's exit to be called
        // with it as sdkName.
        AlriTra.onExit("testExit");
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("exit:testExit"), plugin.calls);

        final int[] noUi = {0};
        GameCenterApi.getInstance().exitGame(new ExitParam(), new ExitCallback() {
            @Override
            public void onSDKWithoutExitConfirmUI() {
                noUi[0]++;
            }
        });
        // No looper is idled after exitGame, so the callback must run on the calling thread.
        assertEquals(1, noUi[0]);
    }
}

/*
 * Sends thirdExtend commands after a fresh SDK start and records each answer as succ: or fail:
 * with its description. assertOnlyAnswer waits for a success and then requires it to be the only
 * answer, so a second plug-in that also answers makes the test fail. AppLog events are read back
 * from Robolectric's ShadowLog under the AppLog tag.
 */
package com.alritra.gamecenter.android.third;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alritra.gamesdk.api.AlriTra;
import com.alritra.gamesdk.testsupport.SdkTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * The device ids, AppLog events and the Alipay real-name check the game asks for through thirdExtend.
 * A test double of AuthTask (src/test/java/com/alipay/sdk/app) plays the Alipay app.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdExtendTest {

    private final List<String> answers = new ArrayList<>();

    @Before
    public void start() {
        SdkTestSupport.start();
    }

    private void extend(String command) {
        AlriTra.thirdExtend(command, new AlriTra.thirdExtendCallback() {
            @Override
            public void onSucc(int code, String desc) {
                answers.add("succ:" + desc);
            }

            @Override
            public void onFail(int code, String desc) {
                answers.add("fail:" + desc);
            }
        });
    }

    /** The plug-in that owns the command answers it, and no other plug-in answers. */
    private void assertOnlyAnswer(String regex) throws Exception {
        // Only a success ends this wait; a lone fail answer does not.
        SdkTestSupport.await(() -> answers.stream().anyMatch(a -> a.startsWith("succ:")));
        assertEquals(answers.toString(), 1, answers.size());
        assertTrue(answers.get(0), answers.get(0).matches(regex));
    }

    @Test
    public void fingerprintIdReachesGame() throws Exception {
        extend("GET_FINGERPOINT_ID");
        // The id must be "fp" followed by lowercase hex digits.
        assertOnlyAnswer("succ:fp[0-9a-f]+");
    }

    @Test
    public void oaidAnswersTheCertificateRefusal() throws Exception {
        extend("getOaid");
        SdkTestSupport.await(() -> !answers.isEmpty());
        // The OAID command must fail with "initCert fail" and get no other answer.
        assertEquals("[fail:initCert fail]", answers.toString());
    }

    private static List<String> appLog() {
        List<String> logged = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppLog")) {
            logged.add(item.msg);
        }
        return logged;
    }

    @Test
    public void appLogReportsLoginAndGameEvents() throws Exception {
        SdkTestSupport.guestLogin();
        // Guest login must have logged "login  true", with two spaces, before any event is sent.
        assertTrue(appLog().toString(), appLog().contains("login  true"));
        extend("{\"action\":\"onEvent\",\"name\":\"game_addiction\",\"param\":{\"origin_event\":\"popup_show\"}}");
        // The event's param object is expected in the log as compact JSON after the event name.
        SdkTestSupport.await(() -> appLog().contains("onEventV3 game_addiction {\"origin_event\":\"popup_show\"}"));
    }

    @Test
    public void realNameAuthReachesGame() throws Exception {
        SdkTestSupport.guestLogin();
        // A jwttoken command starts the Alipay real-name check, which AuthTask.authV2 answers with
        // status 9000.
        extend("{\"jwttoken\":\"jwt-1\"}");
        SdkTestSupport.await(() -> !answers.isEmpty());
        assertEquals("succ:实名认证成功", answers.get(0));
        // The sign string passed to AuthTask must end with target_id set to the logged-in uid.
        assertTrue(com.alipay.sdk.app.AuthTask.lastSignString.endsWith("target_id=" + AlriTra.getUid()));
    }
}

/*
 * Runs the game-facing user-info, avatar, friend, report and forum calls against the stub server
 * after a real SDK start and guest login. Each test appends every callback answer to one list, as
 * a short prefix plus code and text. It then waits on the list's size while the main looper runs.
 * setUp finds the logged-in guest's account in the stub's store and creates a second account.
 * Tests switch between the two by changing the wrapper's uid, to act as either player. The report
 * tests point the report address at a system property.
 */
package com.alritra.gamesdk.gameutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alritra.gamesdk.api.AlriTra;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.testsupport.SdkTestSupport;
import com.alritra.gamesdk.util.CUserInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import stubserver.AccountStore;

/** The user-info, avatar, friend and report calls: SDK start, guest login, the call, the game's callback. */
@RunWith(RobolectricTestRunner.class)
public class GameUtilTest {

    /**
     * The logged-in guest's account; its avatar field shows what the server stored.
     */
    private AccountStore.Account me;
    /**
     * A second account with no details, used as the friend and the reported player.
     */
    private AccountStore.Account other;
    /**
     * Every callback adds here, so the index of an answer is the order of the calls.
     */
    private final List<String> answers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.start();
        SdkTestSupport.guestLogin();
        AccountStore store = SdkTestSupport.server().store();
        me = store.byUid(SDKWrapper.getInstance().getUid());
        other = store.create(null, null, null);
    }

    /** Acts as another player (the stand-in knows a player by userId and the request signature). */
    private static void playAs(AccountStore.Account a) {
        // Only the uid changes; the login session of the guest stays as it is.
        SDKWrapper.getInstance().setUid(a.uid);
    }

    /** Waits for n answers, running the main looper. */
    private void await(int n) {
        SdkTestSupport.await(() -> answers.size() >= n);
    }

    private AlriTra.UserInfoCallback userInfo() {
        return new AlriTra.UserInfoCallback() {
            @Override
            public void onSuccess(int code, String desc) {
                answers.add("ok " + desc);
            }

            @Override
            public void onFailure(int code, String desc) {
                answers.add("fail " + code + " " + desc);
            }
        };
    }

    private CUserInfo.IUploadHeadOb upload() {
        return new CUserInfo.IUploadHeadOb() {
            @Override
            public void onUploadSucc(String headUrl) {
                answers.add("ok " + headUrl);
            }

            @Override
            public void onUploadFail(int errcode, String errstr) {
                answers.add("fail " + errcode + " " + errstr);
            }
        };
    }

    private com.alritra.gamesdk.api.SDKCallBack.UserInfo friendCb() {
        // Friend answers are recorded as "code msg", with 0 meaning success in the asserts below.
        return (code, msg) -> answers.add(code + " " + msg);
    }

    @Test
    public void setThenGetUserInfo() throws Exception {
        AlriTra.setPlatformUserInfo("Nick", "Zhang San", "Road 1", "110101", "13800000000", "1", userInfo());
        await(1);
        assertTrue(answers.get(0), answers.get(0).startsWith("ok "));
        AlriTra.getPlatformUserInfo(userInfo());
        await(2);
        assertTrue(answers.get(1), answers.get(1).startsWith("ok "));
        // Strips the "ok " prefix. The desc is the server's JSON, with the fields under
        // result.userInfo.
        JSONObject info = new JSONObject(answers.get(1).substring(3)).getJSONObject("result").getJSONObject("userInfo");
        assertEquals("Nick", info.getString("nickname"));
        assertEquals("Zhang San", info.getString("trueName"));
    }

    @Test
    public void setUserInfoFailureReachesOnFailure() throws Exception {
        // A uid the store does not know makes the server refuse; the SDK reports code 1 to
        // onFailure.
        SDKWrapper.getInstance().setUid("no-such-user");
        AlriTra.setPlatformUserInfo("Nick", "", "", "", "", "1", userInfo());
        await(1);
        assertTrue(answers.get(0), answers.get(0).startsWith("fail 1 "));
    }

    @Test
    public void uploadLocalAvatar() throws Exception {
        File pic = new File(RuntimeEnvironment.getApplication().getCacheDir(), "head.png");
        try (FileOutputStream out = new FileOutputStream(pic)) {
            // Starts with the PNG signature and nothing more is needed; the stub accepts the bytes
            // as the avatar.
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        }
        AlriTra.uploadHead(pic.getPath(), 0, upload());
        await(1);
        // Success hands back the same URL the server saved for this account.
        assertEquals("ok " + me.avatar, answers.get(0));
        assertTrue(me.avatar, me.avatar.endsWith("/headPic.png"));
    }

    @Test
    public void presetAvatarAndLifePic() throws Exception {
        String preset = SdkTestSupport.server().url() + "preset/3.png";
        // Type 1 takes a URL as the avatar, and success returns it unchanged.
        AlriTra.uploadHead(preset, 1, upload());
        await(1);
        assertEquals("ok " + preset, answers.get(0));
        // An empty URL with type 1 fails with code 1.
        AlriTra.uploadHead("", 1, upload());
        await(2);
        assertTrue(answers.get(1), answers.get(1).startsWith("fail 1 "));
        // A file that does not exist fails with code -1.
        AlriTra.uploadLifePic(new File("/no/such/file.png").getPath(), upload());
        await(3);
        assertTrue(answers.get(2), answers.get(2).startsWith("fail -1 "));
    }

    @Test
    public void friendRequestConfirmListDelete() throws Exception {
        // me asks other; other confirms, and other's list then holds me's uid. me deletes other,
        // and a second delete fails with code 1 since the friendship is gone.
        GameUtil.getIns().addFriend(other.uid, friendCb());
        await(1);
        playAs(other);
        GameUtil.getIns().confirmFriendRequest(me.uid, 1, friendCb());
        await(2);
        GameUtil.getIns().getFriendList(friendCb());
        await(3);
        playAs(me);
        GameUtil.getIns().deleteFriend(other.uid, friendCb());
        await(4);
        GameUtil.getIns().deleteFriend(other.uid, friendCb());
        await(5);
        assertTrue(answers.get(0), answers.get(0).startsWith("0 "));
        assertTrue(answers.get(1), answers.get(1).startsWith("0 "));
        assertTrue(answers.get(2), answers.get(2).startsWith("0 ") && answers.get(2).contains("\"" + me.uid + "\""));
        assertTrue(answers.get(3), answers.get(3).startsWith("0 "));
        assertTrue(answers.get(4), answers.get(4).startsWith("1 "));
    }

    private AlriTra.ReportUserListener report() {
        return new AlriTra.ReportUserListener() {
            @Override
            public void onReportSuccess(int code, String desc) {
                answers.add("ok " + code + " " + desc);
            }

            @Override
            public void onReportFail(int code, String desc) {
                answers.add("fail " + code + " " + desc);
            }
        };
    }

    @Test
    public void reportPlayer() throws Exception {
        // reportUser sends to the address in this property, here the stub server.
        System.setProperty("alritra.report.url", SdkTestSupport.server().url());
        AlriTra.reportUser(other.uid, "2", report());
        await(1);
        // Success comes with code 1 and the reply naming the reported uid.
        assertTrue(answers.get(0), answers.get(0).startsWith("ok 1 "));
        assertTrue(answers.get(0), answers.get(0).contains("\"reportuserid\":\"" + other.uid + "\""));
    }

    @Test
    public void reportWithTheServerUnreachableReachesOnReportFail() {
        // Port 1 refuses the connection, so onReportFail gets code -1.
        System.setProperty("alritra.report.url", "http://127.0.0.1:1/");
        AlriTra.reportUser(other.uid, "2", report());
        await(1);
        assertTrue(answers.get(0), answers.get(0).startsWith("fail -1 "));
    }

    @Test
    public void forumOpensItsPageAndAnswers() {
        // The page opens as an ACTION_VIEW intent and the callback has run before the call
        // returns.
        AlriTra.showDdzForum("https://forum.test/board", () -> answers.add("back"));
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://forum.test/board", page.getDataString());
        assertEquals("[back]", answers.toString());
    }
}

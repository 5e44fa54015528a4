/*
 * Drives the SDK's login, registration, password reset, binding, account switching and logout
 * flows under Robolectric, checking both the codes the SDK hands to a listener and the accounts
 * held by the server's AccountStore. Each test starts the SDK through SdkTestSupport.start and
 * deletes stored LocalLoginData rows. It then either calls SDKAPI directly or clicks through the
 * login screens, which opened() builds from the intents the application recorded. Answers arrive
 * asynchronously, so every check polls with await on the shared codes and msgs lists that listener
 * fills. loginWithToken empties those lists so that the next await only sees the next login.
 */
package com.alritra.gamesdk.login;

import static org.junit.Assert.assertEquals;
import static com.alritra.gamesdk.testsupport.SdkTestSupport.await;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alritra.gamesdk.android.SDKSyncThird;
import com.alritra.gamesdk.api.AlriTra;
import com.alritra.gamesdk.api.SDKAPI;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.api.TYLoginListener;
import com.alritra.gamesdk.login.activity.AlriTraBindMobAct;
import com.alritra.gamesdk.login.activity.AlriTraPreLoginAct;
import com.alritra.gamesdk.login.activity.AlriTraPwdLoginAct;
import com.alritra.gamesdk.login.activity.AlriTraRegistAct;
import com.alritra.gamesdk.login.activity.AlriTraResetPwdAct;
import com.alritra.gamesdk.login.activity.AlriTraSwitchAccount;
import com.alritra.gamesdk.login.model.LocalLoginData;
import com.alritra.gamesdk.login.model.SnsInfo;
import com.alritra.gamesdk.testsupport.SdkTestSupport;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.realm.Realm;
import stubserver.AccountStore;

/**
 * The login flows from the SDK's start to the game's listener, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Screen returned by SdkTestSupport.start; SDKAPI calls that need an Activity get this one,
     * and the last test finishes it.
     */
    private Activity act;
    /**
     * Accounts, issued tokens and sent codes of the server SdkTestSupport runs; tests create
     * accounts here and read back what the SDK changed on them.
     */
    private AccountStore store;
    /**
     * Every code the listener receives, in arrival order; msgs holds the text at the same index,
     * so the two lists stay parallel.
     */
    private final List<Integer> codes = new ArrayList<>();
    private final List<String> msgs = new ArrayList<>();
    /**
     * The one Login callback most tests share; it only records, leaving all assertions to the test
     * thread.
     */
    private final SDKCallBack.Login listener = new SDKCallBack.Login() {
        @Override
        public void callback(int code, String msg) {
            codes.add(code);
            msgs.add(msg);
        }
    };

    @Before
    public void setUp() {
        act = SdkTestSupport.start();
        store = SdkTestSupport.server().store();
        // stored accounts of earlier tests in this JVM
        for (LocalLoginData data : Realm.getDefaultInstance().allObjects(LocalLoginData.class)) {
            // Without this, token logins from earlier tests would count as stored accounts and
            // change what auto-login and the switch list show.
            data.removeFromRealm();
        }
    }

    /** Waits for the public code and returns the text that came with it. */
    private String awaitCode(int code) {
        await(() -> codes.contains(code));
        // indexOf finds the first match, so if the same code arrived twice the earlier text is
        // returned; loginWithToken clears the lists to keep that from happening.
        return msgs.get(codes.indexOf(code));
    }

    private static String uidOf(String loginJson) throws Exception {
        // Expects the payload shape {"result":{"userId":...}}; a missing key throws JSONException
        // and fails the test rather than returning null.
        return new JSONObject(loginJson).getJSONObject("result").getString("userId");
    }

    private static <T extends View> T view(Activity a, String name) {
        // The id is resolved by resource name at run time, so no compiled R class of the SDK is
        // needed; an unknown name gives id 0 and then a null view.
        return a.findViewById(a.getResources().getIdentifier(name, "id", a.getPackageName()));
    }

    private static <T extends Activity> T opened(Class<T> screen) {
        // One-element array so the lambda can hand the matching intent out.
        Intent[] found = new Intent[1];
        await(() -> {
            // getNextStartedActivity removes the intent it returns, so intents for other screens
            // are consumed and dropped while waiting for this one.
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (i != null && screen.getName().equals(i.getComponent().getClassName())) {
                found[0] = i;
            }
            return found[0] != null;
        });
        // Robolectric records the start but does not launch it, so the screen is built from that
        // intent and taken through setup so its views exist.
        return Robolectric.buildActivity(screen, found[0]).setup().get();
    }

    /** On a screen with a phone and an SMS-code field: types the phone, gets the code the stand-in issued, submits. */
    private void submitWithSmsCode(Activity screen, String phone) {
        ((EditText) view(screen, "sdk_login_account")).setText(phone);
        // The click makes the SDK request a code; the server records it per phone, and that record
        // is polled before the code is typed.
        view(screen, "sdk_login_get_code").performClick();
        await(() -> store.smsCode(phone) != null);
        ((EditText) view(screen, "sdk_login_code")).setText(store.smsCode(phone));
        view(screen, "sdk_login_submit").performClick();
    }

    private String loginWithToken(AccountStore.Account a) throws Exception {
        // A fresh token is issued for the account, so the login does not depend on its password or
        // on any screen.
        SDKAPI.getIns().loginByToken(store.issueToken(a), listener);
        // After success both lists are emptied, so a caller's later awaitCode(0) cannot match this
        // login.
        String json = awaitCode(0);
        codes.clear();
        msgs.clear();
        Thread.sleep(2);   // the next login gets a later time stamp
        return json;
    }

    @Test
    public void autoLoginUsesTheNewestStoredAccount() throws Exception {
        AccountStore.Account older = store.create("auto_a", "pw123456", null);
        AccountStore.Account newer = store.create("auto_b", "pw123456", null);
        // Saved as tyAccount, yet after auto-login the last type is expected to read tyId.
        LoginManager.getInstance().saveLoginType("tyAccount");
        loginWithToken(older);
        loginWithToken(newer);

        // With two stored entries, login() signs in without a screen and must pick the one with
        // the later time stamp, which is why loginWithToken sleeps.
        SDKAPI.getIns().login(listener);
        assertEquals(newer.uid, uidOf(awaitCode(0)));
        assertEquals("tyId", LoginManager.getInstance().getLastLoginType());
    }

    @Test
    public void guestLoginCreatesOneGuestPerDevice() throws Exception {
        final String[] result = new String[2];
        TYLoginListener game = new TYLoginListener() {
            public void onSuccess(int code, String msg) {
                // The first success fills slot 0 and the second slot 1, so both payloads are kept
                // in call order.
                result[result[0] == null ? 0 : 1] = msg;
            }
            public void onFailure(int code, String msg) {
            }
            public void onBack() {
            }
            public void onExtend(int code, String msg) {
            }
        };
        AlriTra.guestLogin(game);
        await(() -> result[0] != null);
        AlriTra.guestLogin(game);
        await(() -> result[1] != null);
        // The first call must have created a guest account, and the second must return that same
        // uid rather than making another guest.
        assertTrue(store.byUid(uidOf(result[0])).guest);
        assertEquals(uidOf(result[0]), uidOf(result[1]));
    }

    @Test
    public void passwordLoginChecksThePassword() throws Exception {
        AccountStore.Account a = store.create("pwd_user", "secret88", null);
        SDKAPI.getIns().loginByPwd("pwd_user", "wrong", listener, act);
        // The wrong password must end in code 1 first; only afterwards can awaitCode(0) match, and
        // only the second call.
        awaitCode(1);
        SDKAPI.getIns().loginByPwd("pwd_user", "secret88", listener, act);
        assertEquals(a.uid, uidOf(awaitCode(0)));
    }

    @Test
    public void registerThroughTheLoginScreens() throws Exception {
        SDKAPI.getIns().login(listener);   // nothing stored: the login ways open
        // Each click starts the next screen, which opened() then builds and returns.
        AlriTraPreLoginAct ways = opened(AlriTraPreLoginAct.class);
        view(ways, "sdk_login_way_regist").performClick();
        AlriTraRegistAct regist = opened(AlriTraRegistAct.class);
        submitWithSmsCode(regist, "13800000001");

        String uid = uidOf(awaitCode(0));
        // The account registration creates carries the phone the code was sent to, and the
        // register screen finishes itself on success.
        assertEquals("13800000001", store.byUid(uid).phone);
        assertTrue(regist.isFinishing());
    }

    @Test
    public void resetPasswordThroughTheScreenLogsInWithTheNewOne() throws Exception {
        AccountStore.Account a = store.create("reset_user", "old12345", "13800000002");
        SDKAPI.getIns().login(listener);
        view(opened(AlriTraPreLoginAct.class), "sdk_login_way_account").performClick();
        view(opened(AlriTraPwdLoginAct.class), "sdk_login_forget").performClick();
        AlriTraResetPwdAct reset = opened(AlriTraResetPwdAct.class);
        ((EditText) view(reset, "sdk_login_pwd")).setText("new12345");
        submitWithSmsCode(reset, "13800000002");

        assertEquals(a.uid, uidOf(awaitCode(0)));
        // The server changes the Account object in place, so the reset shows directly on a.
        assertEquals("new12345", a.password);
    }

    @Test
    public void phoneCodeLoginAndWrongCode() throws Exception {
        final JSONObject[] sent = new JSONObject[1];
        SDKAPI.getIns().requestLoginVerifyCode("13800000003", (code, result, msg) -> sent[0] = result, act);
        await(() -> sent[0] != null);
        String smsCode = store.smsCode("13800000003");
        // Picks a code certain to differ from the issued one: 000000, or 111111 when the issued
        // code is itself 000000.
        SDKAPI.getIns().loginByVerifyCode("13800000003", "000000".equals(smsCode) ? "111111" : "000000", listener, act);
        awaitCode(1);
        SDKAPI.getIns().loginByVerifyCode("13800000003", smsCode, listener, act);
        assertEquals("13800000003", store.byUid(uidOf(awaitCode(0))).phone);
    }

    @Test
    public void emailCodeLoginWithAWrongCodeOnceThenBind() throws Exception {
        // Slot 0 answers the login request and slot 1 the bind request; -1 means no answer yet.
        final int[] sent = {-1, -1};
        SDKAPI.getIns().requestEmailVerifyCodeForLogin("login@mail.test", (code, result, msg) -> sent[0] = code, act);
        await(() -> sent[0] == 0);
        // E-mail codes are read through the same smsCode lookup, keyed by the address.
        String mailCode = store.smsCode("login@mail.test");
        SDKAPI.getIns().loginByEmailVerifyCode("login@mail.test", "000000".equals(mailCode) ? "111111" : "000000", listener, act);
        // A wrong e-mail code is expected to give 1101, not the 1 of the phone flow.
        awaitCode(1101);
        SDKAPI.getIns().loginByEmailVerifyCode("login@mail.test", mailCode, listener, act);
        assertEquals("login@mail.test", store.byUid(uidOf(awaitCode(0))).email);

        AccountStore.Account a = store.create("mail_user", "mail1234", null);
        SDKAPI.getIns().requestEmailVerifyCodeForBind("bind@mail.test", (code, result, msg) -> sent[1] = code, act);
        await(() -> sent[1] == 0);
        final int[] bound = {-1};
        // Binding takes the account's uid and a token the server issued for it, with no login
        // through the listener.
        SDKAPI.getIns().bindByEmailVerifyCode("bind@mail.test", store.smsCode("bind@mail.test"), a.uid,
                store.issueToken(a), (code, result, msg) -> bound[0] = code, act);
        await(() -> bound[0] == 0);
        assertEquals("bind@mail.test", a.email);
    }

    @Test
    public void bindPhoneThroughTheBindScreen() throws Exception {
        AccountStore.Account a = store.create("bind_user", "bind1234", null);
        // Logged in first so the bind screen binds the phone to this account.
        loginWithToken(a);
        SDKAPI.getIns().bindAccountByMobile(listener);
        AlriTraBindMobAct bind = opened(AlriTraBindMobAct.class);
        submitWithSmsCode(bind, "13800000004");

        assertEquals(a.uid, uidOf(awaitCode(0)));
        assertEquals("13800000004", a.phone);
    }

    @Test
    public void tokenLoginAndUnknownToken() throws Exception {
        AccountStore.Account a = store.create("token_user", "tok12345", null);
        SDKAPI.getIns().loginByToken("no-such-token", listener);
        // An unknown token must fail with 1 before a real token is shown to succeed.
        awaitCode(1);
        assertEquals(a.uid, uidOf(loginWithToken(a)));
    }

    @Test
    public void checkDeviceAnswersOnTheMainThread() {
        final Thread[] answeredOn = new Thread[1];
        SDKAPI.getIns().checkDevice((code, msg) -> answeredOn[0] = Thread.currentThread());
        await(() -> answeredOn[0] != null);
        // Passes only if the SDK posts its answer to the main looper's thread rather than calling
        // back on the thread that did the work.
        assertEquals(Looper.getMainLooper().getThread(), answeredOn[0]);
    }

    @Test
    public void snsLoginThenCheckThenBindAnother() throws Exception {
        SnsInfo sns = new SnsInfo();
        // Field names are used as they stand; this identity creates a new account, and
        // checkSnsInfo with the same info must later map to it.
        sns.indentity = "qq:openid-77";
        sns.type = "yidunlogin";
        sns.ids.put("sdkName", "yidunlogin");
        SDKAPI.getIns().loginBySnsInfo(sns, listener);
        String uid = uidOf(awaitCode(0));

        final String[] check = new String[1];
        // On a non-zero code "{}" is stored, so the getJSONObject below throws and fails at once
        // instead of waiting.
        SDKAPI.getIns().checkSnsInfo(sns, (code, msg) -> check[0] = code == 0 ? msg : "{}");
        await(() -> check[0] != null);
        assertEquals(uid, new JSONObject(check[0]).getJSONObject("result").getString("userId"));

        AccountStore.Account a = store.byUid(uid);
        SnsInfo other = new SnsInfo();
        other.indentity = "wb:openid-88";
        other.type = "yidunlogin";
        final String[] bound = new String[1];
        // A second identity, without ids, is bound to the same uid; the server account then holds
        // two sns entries.
        SDKAPI.getIns().bindBySnsId(other, uid, (code, msg) -> bound[0] = code + "");
        await(() -> bound[0] != null);
        assertEquals("0", bound[0]);
        assertEquals(2, a.sns.size());
    }

    @Test
    public void switchAccountPicksAStoredAccount() throws Exception {
        AccountStore.Account first = store.create("sw_a", "sw123456", "13800000005");
        AccountStore.Account second = store.create("sw_b", "sw123456", "13800000006");
        LoginManager.getInstance().saveLoginType("tyAccount");
        loginWithToken(first);
        loginWithToken(second);

        SDKAPI.getIns().switchAccount(listener);
        AlriTraSwitchAccount screen = opened(AlriTraSwitchAccount.class);
        ListView list = view(screen, "sdk_login_list");
        // Both token logins are stored, so the list shows two rows.
        assertEquals(2, list.getAdapter().getCount());
        // newest first: the other account is the second row
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals(first.uid, uidOf(awaitCode(0)));
    }

    @Test
    public void switchAccountBindsAStoredAccountWithoutPhone() throws Exception {
        AccountStore.Account noPhone = store.create("sw_c", "sw123456", null);
        LoginManager.getInstance().saveLoginType("tyAccount");
        loginWithToken(noPhone);
        loginWithToken(store.create("sw_d", "sw123456", "13800000007"));

        SDKAPI.getIns().switchAccount(listener);
        ListView list = view(opened(AlriTraSwitchAccount.class), "sdk_login_list");
        // The stored account without a phone is expected to open the bind screen, and binding
        // there finishes the login as that account.
        list.performItemClick(list.getChildAt(1), 1, 1);
        submitWithSmsCode(opened(AlriTraBindMobAct.class), "13800000008");

        assertEquals(noPhone.uid, uidOf(awaitCode(0)));
        assertEquals("13800000008", noPhone.phone);
    }

    @Test
    public void logoutClearsStoredTokens() throws Exception {
        loginWithToken(store.create("out_user", "out12345", null));
        SDKAPI.getIns().logout();
        // Logout reports code 3 to the login listener.
        awaitCode(3);
        List<LocalLoginData> saved = Realm.getDefaultInstance().allObjects(LocalLoginData.class);
        // The stored entry is kept but its token is emptied.
        assertEquals(1, saved.size());
        assertEquals("", saved.get(0).getToken());
    }

    @Test
    public void syncThirdAfterTheScreenIsFinishedShowsItsLoadingOnTheNewScreen() {
        SdkTestSupport.guestLogin();
        final List<Integer> heard = new ArrayList<>();
        SDKSyncThird.getIns().syncThird("qq:openid-91", null, (code, msg) -> heard.add(code));
        await(() -> heard.size() == 1);
        // The first sync ran while act was current; act is now finished and a new activity made
        // current through setCurAct.
        act.finish();
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        SDKWrapper.getInstance().setCurAct(next);

        SDKSyncThird.getIns().syncThird("qq:openid-91", null, (code, msg) -> heard.add(code));

        await(() -> heard.size() == 2);
        assertEquals(Arrays.asList(0, 0), heard);
        // The second sync must still answer 0 and show its loading dialog on the new screen: the
        // dialog's context wraps next as its base context.
        assertSame(next, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
    }
}

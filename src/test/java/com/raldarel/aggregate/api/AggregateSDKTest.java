/*
 * Runs the Unity-facing SDKWrapper of AggregateAPI against the shared StubServer. Every test
 * starts after the launch order in start(): application attach and create, the activity's
 * onCreate, then initSDK with the server's URL. Each string method answers through the
 * IUnityCallBack from SdkTestSupport.unity, so call() notes how many results exist, runs the
 * method and returns the next entry, such as "ok <payload>" or "error <payload>". Tests parse that
 * payload as JSON and check it against the server's AccountStore, where they also create accounts,
 * tokens and SMS codes directly.
 */
package com.raldarel.aggregate.api;

import static com.alritra.gamesdk.testsupport.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.SDKAdapter.IUnityCallBack;
import com.alritra.gamesdk.pay.activity.AlriTraH5PayActivity;
import com.alritra.gamesdk.testsupport.SdkTestSupport;
import com.alritra.gamesdk.util.AlriTraUtil;
import com.alritra.gamesdk.util.ResourceUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import stubserver.AccountStore;
import stubserver.PayRoutes;
import stubserver.StubServer;

/**
 * The SDK calls as a Unity game makes them: its Application and Activity glue call the lifecycle
 * hooks, its C# calls the string methods of AggregateAPI's SDKWrapper with an IUnityCallBack.
 */
@RunWith(RobolectricTestRunner.class)
public class AggregateSDKTest {

    private final List<String> results = new ArrayList<>();
    private final IUnityCallBack callBack = SdkTestSupport.unity(results);
    private StubServer server;
    private AccountStore store;
    private SDKWrapper sdk;
    private Activity act;

    @Before
    public void start() {
        server = SdkTestSupport.server();
        store = server.store();
        Application app = RuntimeEnvironment.getApplication();
        sdk = AggregateAPI.getInstance().getSDKWrapper();
        sdk.onApplicationAttachBaseContext(app, app.getBaseContext());
        sdk.onApplicationCreate(app);
        act = Robolectric.buildActivity(Activity.class).create().get();
        sdk.onActivityCreate(act);
        sdk.initSDK(act, SdkTestSupport.APP_ID, SdkTestSupport.CLIENT_ID, server.url());
        ShadowLooper.idleMainLooper();
    }

    @After
    public void leaveLightMode() {
        // onApplicationCreate switches the SDK (a singleton) to light mode; other tests expect it off
        com.alritra.gamesdk.api.SDKWrapper.getInstance().setLightMode(false);
    }

    /**
     * Returns the first result added after the call started, whichever call produced it. The
     * shared await fails the test after 15 s.
     */
    private String call(Runnable job) {
        int seen = results.size();
        job.run();
        await(() -> results.size() > seen);
        return results.get(seen);
    }

    /**
     * Drops the three-character "ok " prefix and reads result.userId. An error result fails with
     * the whole result string as its message.
     */
    private static String uidOf(String result) throws Exception {
        assertTrue(result, result.startsWith("ok "));
        return new JSONObject(result.substring(3)).getJSONObject("result").getString("userId");
    }

    @Test
    public void initReachesTheSdk() {
        assertTrue(com.alritra.gamesdk.api.SDKWrapper.getInstance().isLightMode());
        // getServer answers with the URL that was given to initSDK.
        assertEquals("ok " + server.url(), call(() -> sdk.getServer("", callBack)));
    }

    @Test
    public void updateServerMovesTheSdk() throws Exception {
        // A second server with its own AccountStore. A token it issued only logs in if
        // updateServer really redirected the requests.
        StubServer other = StubServer.start();
        sdk.updateServer(other.url());
        assertEquals("ok " + other.url(), call(() -> sdk.getServer("", callBack)));
        AccountStore.Account a = other.store().create("moved_user", "moved123", null);
        assertEquals(a.uid, uidOf(call(() -> sdk.loginByToken(other.store().issueToken(a), callBack))));
        // Points back at the shared server before stopping the second one, so later tests in this
        // sandbox reach a live server.
        sdk.updateServer(server.url());
        other.stop();
    }

    @Test
    public void guestLoginThenStoredLoginData() throws Exception {
        String uid = uidOf(call(() -> sdk.loginByGuest("device-uuid", callBack)));
        assertTrue(store.byUid(uid).guest);
        String data = call(() -> sdk.getLoginData(callBack));
        // getLoginData answers with a JSON array of stored logins; its first entry is the guest
        // that just logged in.
        assertEquals(uid, new JSONArray(data.substring(3)).getJSONObject(0).getString("id"));
        assertEquals("ok tyGuest", call(() -> sdk.getLoginLastType(callBack)));
    }

    @Test
    public void passwordLoginAndWrongPasswordCarriesTheCode() throws Exception {
        AccountStore.Account a = store.create("unity_pwd", "secret88", null);
        String wrong = call(() -> sdk.loginByPwd("unity_pwd", "wrong", callBack));
        assertTrue(wrong, wrong.startsWith("error "));
        // After the six characters of "error " the payload is JSON; a wrong password gives code 1.
        assertEquals(1, new JSONObject(wrong.substring(6)).getInt("code"));
        assertEquals(a.uid, uidOf(call(() -> sdk.loginByPwd("unity_pwd", "secret88", callBack))));
    }

    @Test
    public void tokenAndTypeLogin() throws Exception {
        AccountStore.Account a = store.create("unity_token", "tok12345", null);
        assertEquals(a.uid, uidOf(call(() -> sdk.loginByToken(store.issueToken(a), callBack))));
        assertTrue(call(() -> sdk.loginByType("yidunlogin", callBack)).startsWith("ok "));
    }

    @Test
    public void phoneCodesLoginAndBind() throws Exception {
        assertTrue(call(() -> sdk.getPhoneLoginVerify("13900000001", callBack)).startsWith("ok "));
        // store.smsCode reads the code that the server sent to that number.
        String uid = uidOf(call(() -> sdk.loginWithPhone("13900000001", store.smsCode("13900000001"), callBack)));
        assertEquals("13900000001", store.byUid(uid).phone);

        AccountStore.Account a = store.create("unity_bind", "bind1234", null);
        // Binding applies to the logged-in account, so a logs in first.
        call(() -> sdk.loginByToken(store.issueToken(a), callBack));
        // the game's uid goes in the argument named type
        assertTrue(call(() -> sdk.getPhoneBindVerify("13900000002", a.uid, callBack)).startsWith("ok "));
        assertEquals(a.uid, uidOf(call(() -> sdk.bindAndLoginWithPhone("13900000002", store.smsCode("13900000002"), callBack))));
        // a is the store's own object, so the bound phone shows on it without a new lookup.
        assertEquals("13900000002", a.phone);
    }

    @Test
    public void snsInfoComesBackToLoginBySnsAndBindAccount() throws Exception {
        // Drops "ok " and keeps the raw SNS JSON, which goes back unchanged to loginBySns. The key
        // is spelled indentity, as the answer has it.
        String sns = call(() -> sdk.getSnsInfo("yidunlogin", callBack)).substring(3);
        assertTrue(sns, new JSONObject(sns).getString("indentity").startsWith("yidunlogin"));
        String uid = uidOf(call(() -> sdk.loginBySns(sns, callBack)));
        assertEquals(1, store.byUid(uid).sns.size());

        assertTrue(call(() -> sdk.bindAccount("yidunlogin", uid, callBack)).startsWith("ok "));
        // bindAccount links a second yidunlogin identity to the same user, so the count goes from
        // 1 to 2.
        assertEquals(2, store.byUid(uid).sns.size());
    }

    @Test
    public void checkIdentityOfAFreshSnsAccount() throws Exception {
        JSONObject check = new JSONObject(call(() -> sdk.checkIdentity("yidunlogin", callBack)).substring(3));
        assertTrue(new JSONObject(check.getString("sns")).getString("indentity").startsWith("yidunlogin"));
        // -1 for an SNS identity that no account holds yet. sns carries that identity as a JSON
        // string nested inside the answer.
        assertEquals(-1, check.getInt("code"));
    }

    @Test
    public void payTypesThenPayByTheChosenType() throws Exception {
        // Only alipaywap is offered, so the later pay by weixin is refused with a fixed error
        // text.
        PayRoutes routes = PayRoutes.of(server).clearPayTypes().addPayType("alipaywap", 1, false);
        // Logs in as a guest first, so the pay calls run for a user.
        call(() -> sdk.loginByGuest("", callBack));
        String types = call(() -> sdk.getPayTypes("{\"prodId\":\"gold6\",\"prodName\":\"Gold\"}", callBack));
        assertEquals("alipaywap", new JSONObject(types.substring(3)).getJSONObject("result")
                .getJSONArray("store_payment").getJSONObject(0).getString("paytype"));

        assertEquals("error can not find payType!", call(() -> sdk.pay("{\"prodId\":\"gold6\",\"prodName\":\"Gold\","
                + "\"prodCount\":\"1\",\"orderId\":\"u-1\",\"payType\":\"weixin\"}", callBack)));

        // pay answers only after the H5 page reports back, so call() would time out here; the
        // count is taken by hand instead.
        int seen = results.size();
        sdk.pay("{\"prodId\":\"gold6\",\"prodName\":\"Gold\",\"prodCount\":\"1\",\"orderId\":\"u-2\","
                + "\"payType\":\"alipaywap\",\"extra\":{\"zone\":3}}", callBack);
        // The SDK starts AlriTraH5PayActivity with an intent. Robolectric only records that
        // intent, so the test builds the activity from it.
        await(() -> shadowOf(act).peekNextStartedActivity() != null);
        Intent page = shadowOf(act).getNextStartedActivity();
        AlriTraH5PayActivity h5 = Robolectric.buildActivity(AlriTraH5PayActivity.class, page).setup().get();
        WebView web = (WebView) h5.findViewById(ResourceUtil.getId(h5, "content"));
        // The order is marked paid on the server before the page signals success.
        routes.markPaid(routes.lastOrder().orderId);
        // A redirect carrying trade_status=TRADE_SUCCESS, handed to the page's WebViewClient as if
        // the payment page had loaded it, ends the flow.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.vendor.example/?trade_status=TRADE_SUCCESS");
        await(() -> results.size() > seen);
        assertTrue(results.get(seen), results.get(seen).startsWith("ok "));
    }

    @Test
    public void thirdExtendAnswersWithItsCodeAndBadJsonGoesToTheGame() throws Exception {
        // An empty jwttoken makes thirdExtend answer with a non-zero code and a msg that starts
        // with "real name need".
        JSONObject answer = new JSONObject(call(() -> sdk.thirdExtend("{\"jwttoken\":\"\"}", callBack)).substring(3));
        assertNotEquals(0, answer.getInt("code"));
        assertTrue(answer.getString("msg").startsWith("real name need"));

        // With malformed JSON, the failure reaches the game as a message logged under the Unity
        // tag.
        sdk.thirdExtend("not json", callBack);
        assertTrue(ShadowLog.getLogsForTag("Unity").stream().anyMatch(l -> l.msg.startsWith("SDKAdapter.Error_CB: thirdExtend")));
    }

    @Test
    public void exitLogoutAndNicaiEncode() throws Exception {
        assertEquals("ok {\"code\":0}", call(() -> sdk.exitGame("", callBack)));

        AccountStore.Account a = store.create("unity_out", "out12345", null);
        call(() -> sdk.loginByToken(store.issueToken(a), callBack));
        // Idled so that whatever logout posted to the main looper has run before the stored data
        // is read.
        sdk.logout("", true);
        ShadowLooper.idleMainLooper();
        JSONArray stored = new JSONArray(call(() -> sdk.getLoginData(callBack)).substring(3));
        assertTrue(stored.length() > 0);
        // Logout keeps the stored accounts but blanks every token; optString gives "" for an empty
        // token and for a missing one alike.
        for (int i = 0; i < stored.length(); i++) {
            assertEquals("", stored.getJSONObject(i).optString("token"));
        }

        // nicaiEncode must match AlriTraUtil.desEncodeString applied to the same text.
        assertEquals("ok " + AlriTraUtil.desEncodeString("uid=7"), call(() -> sdk.nicaiEncode("uid=7", callBack)));
    }
}

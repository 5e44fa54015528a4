/*
 * Each test installs a com.tencent.mm package through WeChatApp, starts the SDK and drains the
 * requests sent during start. It then drives one WeChat flow and plays WeChat's answer. Login
 * answers copy the auth request's state, share answers copy its transaction, and pay answers copy
 * the PayReq's prepayId and extData, so the SDK can match each answer to its request. Login
 * results arrive in results as code:JSON. Pay results come through SdkTestSupport.Purchase, while
 * the test server's PayRoutes sets the pay types offered and holds the order state.
 */
package com.alritra.gamecenter.android.third;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.alritra.gamesdk.api.AlriTra;
import com.alritra.gamesdk.api.SDKAPI;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.event.data.WeixinShareData;
import com.alritra.gamesdk.testsupport.SdkTestSupport;
import com.alritra.gamesdk.wxapi.WXEntryActivity;
import com.alritra.gamesdk.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import stubserver.PayRoutes;

/** WeChat login, share and app pay from the SDK's start, with the test playing the WeChat app. */
@RunWith(RobolectricTestRunner.class)
public class WeChatTest {

    private final List<String> results = new ArrayList<>();
    private Activity act;

    @Before
    public void start() throws Exception {
        WeChatApp.install();
        act = SdkTestSupport.start();
        // Drains the requests sent during start, so later lastRequest calls see only those the
        // test causes.
        WeChatApp.lastRequest();
    }

    private SDKCallBack.Login loginListener() {
        return new SDKCallBack.Login() {
            @Override
            public void callback(int code, String msg) {
                results.add(code + ":" + msg);
            }
        };
    }

    private void authAnswer(int errCode) throws Exception {
        SendAuth.Req req = new SendAuth.Req(WeChatApp.lastRequest());
        // The SDK must ask for the snsapi_userinfo scope.
        assertEquals("snsapi_userinfo", req.scope);
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        // The code is built from the request state, e.g. state s gives "wxcode-" followed by
        // s.hashCode(), so each request gets its own code.
        resp.code = "wxcode-" + req.state.hashCode();
        // Echoing the request's state is what lets the SDK accept this answer;
        // answerToAnOlderAuthRequestIsIgnored sends a different state.
        resp.state = req.state;
        WeChatApp.answer(WXEntryActivity.class, resp);
    }

    private String uidOf(int result) throws Exception {
        assertTrue(results.get(result), results.get(result).startsWith("0:"));
        // For code 0 the message is JSON after the two-character "0:" prefix.
        return new JSONObject(results.get(result).substring(2)).getJSONObject("result").getString("userId");
    }

    @Test
    public void weChatLoginReachesGameAndTheNextOneRefreshesSilently() throws Exception {
        SDKCallBack.Login game = loginListener();
        SDKAPI.getIns().loginByType("weixin", game);
        authAnswer(BaseResp.ErrCode.ERR_OK);
        SdkTestSupport.await(() -> !results.isEmpty());
        String uid = uidOf(0);
        assertTrue(uid.length() > 0);

        // A second login with the same listener must finish without a new WeChat request and must
        // return the same user id.
        SDKAPI.getIns().loginByType("weixin", game);
        SdkTestSupport.await(() -> results.size() > 1);
        // Null means nothing was sent to WeChat after authAnswer drained the queue.
        assertNull(WeChatApp.lastRequest());
        assertEquals(uid, uidOf(1));
    }

    @Test
    public void answerToAnOlderAuthRequestIsIgnored() throws Exception {
        SDKAPI.getIns().loginByType("weixin", loginListener());
        SendAuth.Req req = new SendAuth.Req(WeChatApp.lastRequest());
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "stale";
        // Appending "0" makes the state differ from the pending one, as an answer to an older
        // request would.
        resp.state = req.state + "0";
        WeChatApp.answer(WXEntryActivity.class, resp);

        // The pending state must be unchanged, showing the stale answer was not taken.
        assertEquals(req.state, CWeiXin.getInstance().getState());
    }

    @Test
    public void weChatShareResultReachesGame() throws Exception {
        SdkTestSupport.UserActions game = new SdkTestSupport.UserActions();
        AlriTra.setUserActionCallback(game);
        File thumb = new File(act.getCacheDir(), "thumb.png");
        try (FileOutputStream out = new FileOutputStream(thumb)) {
            // A real 120 by 120 PNG is written to the cache directory because the share reads its
            // thumbnail from picResPath.
            Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        WeixinShareData.UrlData data = new WeixinShareData.UrlData();
        data.title = "title";
        data.des = "description";
        data.url = "http://127.0.0.1/share";
        data.picResPath = thumb.getPath();
        // The test expects type 1 to be sent as WXSceneSession.
        data.type = 1;
        EventBus.publish("WEIXIN_SHARE_URL", data);

        Bundle sent = WeChatApp.lastRequest();
        assertNotNull(sent);
        SendMessageToWX.Req req = new SendMessageToWX.Req(sent);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        // The response copies the request's transaction so the SDK can match the two.
        resp.transaction = req.transaction;
        WeChatApp.answer(WXEntryActivity.class, resp);

        SdkTestSupport.await(() -> !game.seen.isEmpty());
        // The game's user-action callback must see "weixin 0" for this share.
        assertEquals("weixin 0", game.seen.get(0));
    }

    @Test
    public void miniProgramShareWithoutThumbnailSendsNothing() throws Exception {
        WeixinShareData.MiniData data = new WeixinShareData.MiniData();
        data.url = "http://127.0.0.1/share";
        data.appId = "gh_mini";
        data.title = "title";
        // An empty picResPath means there is no thumbnail, and the SDK must then send nothing to
        // WeChat.
        data.picResPath = "";
        EventBus.publish("WEIXIN_SHARE_MINI", data);

        // Start already drained the queue, so null here means the share started nothing.
        assertNull(WeChatApp.lastRequest());
    }

    private final SdkTestSupport.Purchase purchase = new SdkTestSupport.Purchase();

    /** A guest buys with WeChat, the only pay type offered: the PayReq the SDK sent to WeChat. */
    private PayReq payWithWeChat(PayRoutes pay) throws Exception {
        SdkTestSupport.guestLogin();
        AlriTra.pay("wxprod", "wxprod", "game-order-1", purchase);
        final Bundle[] sent = new Bundle[1];
        // The poll keeps the first request it finds, since lastRequest drains the queue and a
        // later call would return null.
        SdkTestSupport.await(() -> sent[0] != null || (sent[0] = WeChatApp.lastRequest()) != null);
        PayReq req = new PayReq();
        req.fromBundle(sent[0]);
        // The prepay id must be the one the test server made for the order: "wx" plus the order
        // id, e.g. order 42 gives "wx42".
        assertEquals("wx" + pay.lastOrder().orderId, req.prepayId);
        return req;
    }

    private void payAnswer(PayReq req, int errCode) throws Exception {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        resp.prepayId = req.prepayId;
        resp.extData = req.extData;
        WeChatApp.answer(WXPayEntryActivity.class, resp);
    }

    @Test
    public void weChatAppPayReachesGame() throws Exception {
        // clearPayTypes removes the server's other pay types before weixin is added.
        PayRoutes pay = PayRoutes.of(SdkTestSupport.server()).clearPayTypes().addPayType("weixin", 1, false);
        PayReq req = payWithWeChat(pay);
        // The order is marked paid on the server before WeChat answers ERR_OK, and the purchase
        // must then end in success.
        pay.markPaid(pay.lastOrder().orderId);
        payAnswer(req, BaseResp.ErrCode.ERR_OK);

        assertEquals("success", purchase.await());
    }

    @Test
    public void weChatPayCancelledInWeChatCancelsTheOrder() throws Exception {
        PayRoutes pay = PayRoutes.of(SdkTestSupport.server()).clearPayTypes().addPayType("weixin", 1, false);
        PayReq req = payWithWeChat(pay);
        // A user-cancel answer must end the purchase as "cancel" and set the server's order state
        // to "canceled".
        payAnswer(req, BaseResp.ErrCode.ERR_USER_CANCEL);

        assertEquals("cancel", purchase.await());
        SdkTestSupport.await(() -> "canceled".equals(pay.lastOrder().state));
    }
}

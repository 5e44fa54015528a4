package com.alritra.gamesdk.pay;

import static com.alritra.gamesdk.pay.PayTestSupport.await;
import static com.alritra.gamesdk.pay.PayTestSupport.awaitDialog;
import static com.alritra.gamesdk.pay.PayTestSupport.routes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.alritra.gamecenter.android.third.AlriTraWvActivity;
import com.alritra.gamesdk.api.AlriTra;
import com.alritra.gamesdk.api.SDKAPI;
import com.alritra.gamesdk.dialog.view.AlriTraPayTypeDialog;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.pay.activity.AliFreeReturnActivity;
import com.alritra.gamesdk.pay.activity.AlriTraH5PayActivity;
import com.alritra.gamesdk.pay.model.PayType;
import com.alritra.gamesdk.pay.view.AlriTraAliPayFreeConfirmDialog;
import com.alritra.gamesdk.util.ResourceUtil;
import com.alritra.gamesdk.util.Util;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.PayRoutes;

/** Each pay job from the game's call to its PurchaseListener / callback. */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {
    private Activity act;
    private PayRoutes routes;
    private final PayTestSupport.Purchase purchase = new PayTestSupport.Purchase();

    @Before
    public void start() {
        act = PayTestSupport.startLoggedIn();
        routes = routes().clearPayTypes();
    }

    private Runnable userPays() {
        return () -> routes.markPaid(routes.lastOrder().orderId);
    }

    private Intent nextStarted() {
        await(() -> shadowOf(act).peekNextStartedActivity() != null);
        return shadowOf(act).getNextStartedActivity();
    }

    @Test
    public void payShowsTypesStartsTheDefaultSdkAndPollsToSuccess() throws Exception {
        routes.addPayType("alipaywap", 1, false).addPayType("alipay.app", 5, false);
        PayTask.answer("9000", userPays());

        AlriTra.pay("gold6", "Gold", "g-1", purchase);

        assertEquals("success", purchase.await());
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof AlriTraPayTypeDialog));
        PayRoutes.Order order = routes.lastOrder();
        assertEquals("alipay.app", order.payType);
        assertTrue(PayTask.lastOrderStr.contains(order.orderId));
        JSONObject memo = new JSONObject(purchase.desc).getJSONObject("result").getJSONObject("consumemo");
        assertEquals(order.orderId, memo.getString("orderId"));
        assertEquals("alipay.app", memo.getString("payType"));
        assertEquals("0", memo.getString("consumeCoin"));
    }

    @Test
    public void payDiamondWithOneTypeCanceledInAlipayReportsCancel() {
        routes.addPayType("alipay.app", 1, false);
        PayTask.answer("6001", null);

        AlriTra.payDiamond("d60", "60", "60 diamonds", "6", "", purchase);

        assertEquals("cancel", purchase.await());
        await(() -> "canceled".equals(routes.lastOrder().state));
    }

    @Test
    public void buyCoinDirectPaysWithTheTypeClickedInTheDialog() {
        routes.addPayType("alipaywap", 0, false).addPayType("alipay.app", 0, false);
        PayTask.answer("9000", userPays());

        AlriTra.buyCoinDirect("coin100", "100 coins", "1", "1", "desc", purchase);
        AlriTraPayTypeDialog dialog = awaitDialog(AlriTraPayTypeDialog.class);
        ListView list = (ListView) dialog.findViewById(ResourceUtil.getId(act, "pay_types"));
        list.performItemClick(null, 1, 0);

        assertEquals("success", purchase.await());
        assertEquals("alipay.app", routes.lastOrder().payType);
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void consumeDiamondSpendsDiamonds() throws Exception {
        routes.setDiamonds(PayTestSupport.uid(), 20);

        AlriTra.consumeDiamond("sword", "Sword", "1", "6", "", purchase);

        assertEquals("success", purchase.await());
        assertEquals("sword", new JSONObject(purchase.desc).getJSONObject("result").getJSONObject("consumeInfo").getString("prodId"));
        assertEquals(14, routes.diamonds(PayTestSupport.uid()));
    }

    @Test
    public void chargeListsPayTypesAndPayNewPaysWithOne() throws Exception {
        routes.addPayType("alipay.app", 1, false);
        final String[] charge = new String[2];
        PayEventData.PayReq req = new PayEventData.PayReq();
        req.prodId = "gem";
        req.prodName = "Gem";
        int dialogs = ShadowDialog.getShownDialogs().size();
        SDKAPI.getIns().charge(req, (code, msg) -> {
            charge[0] = String.valueOf(code);
            charge[1] = msg;
        });
        await(() -> charge[0] != null);
        assertEquals("0", charge[0]);
        JSONObject type = new JSONObject(charge[1]).getJSONObject("result").getJSONArray("store_payment").getJSONObject(0);
        assertEquals("alipay.app", type.getString("paytype"));
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

        PayTask.answer("9000", userPays());
        PayEventData.PayData data = new PayEventData.PayData();
        data.payReq = new PayEventData.PayReq();
        data.payReq.prodId = "gem";
        data.payReq.prodCount = "1";
        data.payReq.appInfo = "g-2";
        final String[] paid = new String[1];
        SDKAPI.getIns().payNew(data, Util.fromJson(type.toString(), PayType.class), (code, msg) -> paid[0] = code + ":" + msg);
        await(() -> paid[0] != null);
        assertTrue(paid[0], paid[0].startsWith("0:"));
    }

    @Test
    public void alipayWebPageReturnsSuccessAndTheOrderIsPolled() {
        routes.addPayType("alipaywap", 1, false);

        AlriTra.pay("gold6", "Gold", "g-3", purchase);
        Intent page = nextStarted();
        assertEquals(AlriTraH5PayActivity.class.getName(), page.getComponent().getClassName());
        AlriTraH5PayActivity h5 = Robolectric.buildActivity(AlriTraH5PayActivity.class, page).setup().get();
        WebView web = (WebView) h5.findViewById(ResourceUtil.getId(h5, "content"));
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(PayTestSupport.serverUrl() + "open/v4/pay/alipaywap?"));
        routes.markPaid(routes.lastOrder().orderId);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.vendor.example/?trade_status=TRADE_SUCCESS");

        assertTrue(h5.isFinishing());
        assertEquals("success", purchase.await());
    }

    @Test
    public void passwordFreePaySignsInAlipayAndReturns() {
        routes.addPayType("alifree", 1, false);

        AlriTra.pay("gold6", "Gold", "g-4", purchase);
        AlriTraAliPayFreeConfirmDialog confirm = awaitDialog(AlriTraAliPayFreeConfirmDialog.class);
        confirm.findViewById(ResourceUtil.getId(act, "submit")).performClick();
        Intent alipay = nextStarted();
        assertTrue(alipay.getDataString().startsWith("alipays://"));
        routes.markPaid(routes.lastOrder().orderId);
        Intent back = new Intent(Intent.ACTION_VIEW, Uri.parse("alritrafree://alipay/return?is_success=T&trade_status=TRADE_SUCCESS&out_trade_no="
                + routes.lastOrder().orderId));
        Robolectric.buildActivity(AliFreeReturnActivity.class, back).setup();

        assertEquals("success", purchase.await());
    }

    @Test
    public void wechatWebPayIsPolledWhenTheUserComesBack() {
        routes.addPayType("wxwap", 1, false);

        AlriTra.pay("gold6", "Gold", "g-5", purchase);
        Intent page = nextStarted();
        assertEquals(AlriTraWvActivity.class.getName(), page.getComponent().getClassName());
        ActivityController<AlriTraWvActivity> wv = Robolectric.buildActivity(AlriTraWvActivity.class, page).setup();
        assertTrue(shadowOf(wv.get()).getNextStartedActivity().getDataString().startsWith("weixin://"));
        routes.markPaid(routes.lastOrder().orderId);
        wv.pause().resume();

        assertEquals("success", purchase.await());
    }
}

/*
 * Runs each SDK purchase path from an AlriTra or SDKAPI call to the game's listener, with a guest
 * logged in and the server's pay routes set per test, then checks order polling and falling back
 * between pay types. start() registers the product catalogue and clears pay types. Each test then
 * adds the types it needs with a rank and a switch flag, scripts the PayTask answer, and often
 * marks the server order paid or failed from inside that answer. purchase collects what the SDK
 * reports to the game. Because the flows cross threads, the helpers poll Robolectric's dialog and
 * started-intent records.
 */
package com.alritra.gamesdk.pay;

import static com.alritra.gamesdk.testsupport.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.alritra.gamecenter.android.third.AlriTraWvActivity;
import com.alritra.gamesdk.api.AlriTra;
import com.alritra.gamesdk.api.SDKAPI;
import com.alritra.gamesdk.api.SDKCallBacks;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.dialog.view.AlriTraPayTypeDialog;
import com.alritra.gamesdk.dialog.view.AlriTraPayWaitingDialog;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.pay.activity.AliFreeReturnActivity;
import com.alritra.gamesdk.pay.activity.AlriTraH5PayActivity;
import com.alritra.gamesdk.pay.model.OrderInfo;
import com.alritra.gamesdk.pay.model.PayType;
import com.alritra.gamesdk.pay.model.ProductInfo;
import com.alritra.gamesdk.pay.view.AlriTraAliPayFreeConfirmDialog;
import com.alritra.gamesdk.testsupport.SdkTestSupport;
import com.alritra.gamesdk.util.QueryOrder;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import stubserver.PayRoutes;

/**
 * Each pay flow from the game's call to its PurchaseListener / callback (a guest logged in, the pay
 * routes of the stand-in server), then the rules they rest on: order polling outcomes and falling
 * back to another pay type.
 */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * Started screen; intents the pay flows start are read from its shadow.
     */
    private Activity act;
    /**
     * Pay side of the server: products, pay types, orders and diamond balances per uid.
     */
    private PayRoutes routes;
    /**
     * Holds the result and desc reported to the game; result stays null until the SDK answers, and
     * await() waits for it.
     */
    private final SdkTestSupport.Purchase purchase = new SdkTestSupport.Purchase();

    @Before
    public void start() {
        act = SdkTestSupport.start();
        SdkTestSupport.guestLogin();
        // clearPayTypes means only the types a test adds are offered; the five products give
        // catalogue names and prices the SDK reads back.
        routes = PayRoutes.of(SdkTestSupport.server()).clearPayTypes().addProduct("d60", "60 diamonds", "6.00")
                .addProduct("coin100", "Coin pack", "10.00").addProduct("sword", "Sword", "6.00")
                .addProduct("gem", "Gem", "1.00").addProduct("shield", "Shield", "6.00");
    }

    private static String uid() {
        return SDKWrapper.getInstance().getUid();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Dialog> T awaitDialog(Class<T> type) {
        // The latest dialog must be of the type and still showing, so an earlier dialog of that
        // type, since dismissed or covered, does not count.
        await(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return (T) ShadowDialog.getLatestDialog();
    }

    private Runnable userPays() {
        // Runs inside PayTask's answer and marks the newest order paid, so the polling that
        // follows finds it paid.
        return () -> routes.markPaid(routes.lastOrder().orderId);
    }

    private Intent nextStarted() {
        // Peeks first, so nothing is consumed until an intent exists; getNextStartedActivity then
        // takes it off the queue.
        await(() -> shadowOf(act).peekNextStartedActivity() != null);
        return shadowOf(act).getNextStartedActivity();
    }

    @Test
    public void payShowsTypesStartsTheDefaultSdkAndPollsToSuccess() throws Exception {
        // alipay.app has the higher rank, 5, and is started as the default without a click, though
        // the type dialog is still shown.
        routes.addPayType("alipaywap", 1, false).addPayType("alipay.app", 5, false);
        PayTask.answer("9000", userPays());

        AlriTra.pay("gold6", "Gold", "g-1", purchase);

        assertEquals("success", purchase.await());
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof AlriTraPayTypeDialog));
        PayRoutes.Order order = routes.lastOrder();
        assertEquals("alipay.app", order.payType);
        // The order string handed to PayTask carries the server's order id.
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
        // The server order is expected to end canceled as well, possibly after the game hears
        // cancel, hence the wait.
        await(() -> "canceled".equals(routes.lastOrder().state));
    }

    @Test
    public void buyCoinDirectPaysWithTheTypeClickedInTheDialog() throws Exception {
        // Both types rank 0, so the test picks the type itself by clicking in the dialog.
        routes.addPayType("alipaywap", 0, false).addPayType("alipay.app", 0, false);
        PayTask.answer("9000", userPays());

        AlriTra.buyCoinDirect("coin100", "100 coins", "2", "1", "desc", purchase);
        AlriTraPayTypeDialog dialog = awaitDialog(AlriTraPayTypeDialog.class);
        // The dialog shows coin100's catalogue name and price, not the name the game passed.
        assertEquals("Coin pack", ((TextView) dialog.findViewById(ResourceUtil.getId(act, "product"))).getText().toString());
        assertEquals("10.00", ((TextView) dialog.findViewById(ResourceUtil.getId(act, "price"))).getText().toString());
        ListView list = (ListView) dialog.findViewById(ResourceUtil.getId(act, "pay_types"));
        // Position 1 is the second type added, alipay.app.
        list.performItemClick(null, 1, 0);

        assertEquals("success", purchase.await());
        assertEquals("alipay.app", routes.lastOrder().payType);
        assertTrue(!dialog.isShowing());
        JSONObject memo = new JSONObject(purchase.desc).getJSONObject("result").getJSONObject("consumemo");
        // Count 2 at the catalogue price of 10.00 gives prodPrice 20.00; the price the game
        // passed, 1, is not used.
        assertEquals("2", memo.getString("prodCount"));
        assertEquals("20.00", memo.getString("prodPrice"));
    }

    @Test
    public void buyDanJiProdsPaysAndTheListenerHearsIt() {
        // lamp is added here so the flow finds it in the catalogue.
        routes.addProduct("lamp", "Lamp", "1.00").addPayType("alipay.app", 1, false);
        PayTask.answer("9000", userPays());
        final String[] heard = new String[1];

        AlriTra.buyDanJiProds("lamp", "Lamp", "1.00", new AlriTra.DanjiPurchaseListener() {
            @Override public void onSuccess(String prodId) { heard[0] = "success " + prodId; }
            @Override public void onFail(String prodId) { heard[0] = "fail " + prodId; }
            @Override public void onCancel(String prodId) { heard[0] = "cancel " + prodId; }
        });

        await(() -> heard[0] != null);
        assertEquals("success lamp", heard[0]);
        assertEquals("paid", routes.lastOrder().state);
    }

    @Test
    public void consumeDiamondSpendsDiamonds() throws Exception {
        routes.setDiamonds(uid(), 20);

        AlriTra.consumeDiamond("sword", "Sword", "1", "6", "", purchase);

        assertEquals("success", purchase.await());
        assertEquals("sword", new JSONObject(purchase.desc).getJSONObject("result").getJSONObject("consumeInfo").getString("prodId"));
        // 20 diamonds minus 6 for the sword leaves 14; no pay type is needed since no money
        // changes hands.
        assertEquals(14, routes.diamonds(uid()));
    }

    @Test
    public void chargeListsPayTypesAndPayNewPaysWithOne() throws Exception {
        routes.addPayType("alipay.app", 1, false);
        final String[] charge = new String[2];
        PayEventData.PayReq req = new PayEventData.PayReq();
        req.prodId = "gem";
        req.prodName = "Gem";
        // Dialog count before charge, to prove that charge lists pay types without showing any
        // dialog.
        int dialogs = ShadowDialog.getShownDialogs().size();
        SDKAPI.getIns().charge(req, (code, msg) -> {
            charge[0] = String.valueOf(code);
            charge[1] = msg;
        });
        await(() -> charge[0] != null);
        assertEquals("0", charge[0]);
        // The first store_payment entry is the only type added.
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
        // The PayType is rebuilt from the JSON charge returned, so payNew gets exactly what charge
        // listed.
        SDKAPI.getIns().payNew(data, Util.fromJson(type.toString(), PayType.class), (code, msg) -> paid[0] = code + ":" + msg);
        await(() -> paid[0] != null);
        // paid[0] is the failure text, showing the code and message received.
        assertTrue(paid[0], paid[0].startsWith("0:"));
    }

    @Test
    public void alipayWebPageReturnsSuccessAndTheOrderIsPolled() {
        routes.addPayType("alipaywap", 1, false);

        AlriTra.pay("gold6", "Gold", "g-3", purchase);
        // With alipaywap as the only type, the SDK opens its H5 pay page instead of PayTask.
        Intent page = nextStarted();
        assertEquals(AlriTraH5PayActivity.class.getName(), page.getComponent().getClassName());
        AlriTraH5PayActivity h5 = Robolectric.buildActivity(AlriTraH5PayActivity.class, page).setup().get();
        WebView web = (WebView) h5.findViewById(ResourceUtil.getId(h5, "content"));
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(SdkTestSupport.server().url() + "open/v4/pay/alipaywap?"));
        // Marked paid before the page reports TRADE_SUCCESS through shouldOverrideUrlLoading, so
        // the poll that follows finds the order paid and the page finishes.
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
        // The return arrives as a VIEW intent to AliFreeReturnActivity carrying the order id; the
        // order is already marked paid.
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

    @Test
    public void anOrderTheServerFailsReachesTheGameAsFail() {
        routes.addPayType("alipay.app", 1, false);
        // PayTask gives the same answer as on success, but the order is failed on the server from
        // inside that answer, so polling reports fail.
        PayTask.answer("9000", () -> routes.markFailed(routes.lastOrder().orderId));

        AlriTra.pay("gold6", "Gold", "r-1", purchase);

        assertEquals("fail", purchase.await());
    }

    @Test
    public void anOrderForAProductNotInTheCatalogueFails() {
        PayEventData.PayData data = new PayEventData.PayData();
        data.payReq = new PayEventData.PayReq();
        data.payReq.prodId = "nothing";
        final String[] heard = new String[1];

        // No order is created: the server rejects the product id, and payNew passes its code and
        // message on unchanged.
        SDKAPI.getIns().payNew(data, Util.fromJson("{\"paytype\":\"alipay.app\"}", PayType.class), (code, msg) -> heard[0] = code + ":" + msg);

        await(() -> heard[0] != null);
        assertEquals("30300:no such product", heard[0]);
    }

    @Test
    public void anUnpaidOrderShowsTheWaitingDialogAndKeepsPolling() {
        routes.addPayType("alipay.app", 1, false);
        // Nothing marks the order paid, so polling finds it unpaid, shows the waiting dialog and
        // keeps asking until the mark below.
        PayTask.answer("9000", null);

        AlriTra.pay("gold6", "Gold", "r-2", purchase);
        awaitDialog(AlriTraPayWaitingDialog.class);
        assertNull(purchase.result);
        routes.markPaid(routes.lastOrder().orderId);

        assertEquals("success", purchase.await());
    }

    /** Paid data for polling an order the server does not know. */
    private static PayEventData.PayData unknownOrder() {
        PayEventData.PayData data = new PayEventData.PayData();
        data.payReq = new PayEventData.PayReq();
        data.payReq.productType = PayEventData.ProductType.CHARGE_DIRECT;
        data.productInfo = new ProductInfo();
        data.orderInfo = new OrderInfo();
        // An order id the server has no order for; obj carries an empty result payload.
        data.orderInfo.platformOrderId = "none";
        data.orderInfo.chargeType = "alipay.app";
        data.orderInfo.chargeTotal = "6.00";
        data.obj = "{\"result\":{}}";
        return data;
    }

    @Test
    public void pollingPastTheTimeLimitReportsTimeout() {
        // 99 is a value no outcome here uses, so the wait below ends on the first real code.
        final int[] code = {99};
        SDKCallBacks.getIns().setPayCallback((c, msg) -> code[0] = c);
        PayEventData.PayData data = unknownOrder();
        QueryOrder query = new QueryOrder();
        // The smallest limit, so polling of the unknown order runs out and the global pay callback
        // gets -2.
        query.setMaxtime(1);

        query.queryOrderStatus(data);

        await(() -> code[0] != 99);
        assertEquals(-2, code[0]);
    }

    @Test
    public void anOrderTheServerRefusesFailsOnceAndPollingStops() {
        final List<Integer> codes = new ArrayList<>();
        PayEventData.PayData data = unknownOrder();
        // The callback sits on the request rather than globally; it collects every code so a
        // repeated answer would show.
        data.payReq.pay = (c, msg) -> codes.add(c);

        new QueryOrder().queryOrderStatus(data);

        await(() -> !codes.isEmpty());
        // until waits up to 3000 and returns false if no second code came, so polling must stop
        // after its single code 1.
        assertFalse(SdkTestSupport.until(() -> codes.size() > 1, 3000));
        assertEquals(Arrays.asList(1), codes);
    }

    @Test
    public void consumingWithTooFewDiamondsBuysThemInstead() {
        routes.setDiamonds(uid(), 0);
        routes.addPayType("alipay.app", 1, false);
        PayTask.answer("9000", () -> routes.markPaid(routes.lastOrder().orderId));

        // With 0 diamonds and a price of 6, consumeDiamond buys instead: an order for shield is
        // created and paid through alipay.app.
        AlriTra.consumeDiamond("shield", "Shield", "1", "6", "", purchase);

        assertEquals("success", purchase.await());
        assertEquals("shield", routes.lastOrder().prodId);
        assertEquals("paid", routes.lastOrder().state);
    }

    @Test
    public void aFailedTypeWithSwitchPayFallsBackToTheNextDefault() {
        routes.addPayType("alipay.app", 5, true).addPayType("wxwap", 0, false).addPayType("alipaywap", 3, false);
        PayTask.answer("4000", null);
        // Orders from before this test, so orders().get(first) is the first order this pay
        // creates.
        int first = routes.orders().size();

        AlriTra.pay("gold6", "Gold", "r-3", purchase);

        // With the switch flag on, the failed alipay.app falls to the next rank, alipaywap at 3,
        // ahead of wxwap at 0, and opens its page.
        await(() -> shadowOf(act).peekNextStartedActivity() != null);
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(AlriTraH5PayActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("alipaywap", routes.lastOrder().payType);
        // The first order is marked fail while the game is told nothing yet, since paying goes on
        // with the next type.
        await(() -> "fail".equals(routes.orders().get(first).state));
        assertNull(purchase.result);
    }

    @Test
    public void twoFailingTypesOfOneRankAreEachTriedOnceThenTheNextRank() {
        routes.addPayType("alipay.app", 5, true).addPayType("alibig", 5, true).addPayType("alipaywap", 3, false);
        PayTask.answer("4000", null);
        int first = routes.orders().size();

        AlriTra.pay("gold6", "Gold", "r-5", purchase);

        await(() -> shadowOf(act).peekNextStartedActivity() != null);
        assertEquals(AlriTraH5PayActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        // Both rank-5 types get one order each, in the order added, before the rank-3 type
        // alipaywap.
        assertEquals("alipay.app alibig alipaywap", routes.orders().subList(first, routes.orders().size()).stream()
                .map(o -> o.payType).collect(Collectors.joining(" ")));
    }

    @Test
    public void aFailedTypeWithoutFallbackReachesTheGameAsFail() {
        routes.addPayType("alipay.app", 1, false);
        PayTask.answer("4000", null);

        AlriTra.pay("gold6", "Gold", "r-4", purchase);

        // Without the switch flag the failure is not retried and reaches the game as fail.
        assertEquals("fail", purchase.await());
    }
}

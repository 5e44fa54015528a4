package com.alritra.gamesdk.pay;

import static com.alritra.gamesdk.pay.PayTestSupport.await;
import static com.alritra.gamesdk.pay.PayTestSupport.routes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alipay.sdk.app.PayTask;
import com.alritra.gamesdk.api.AlriTra;
import com.alritra.gamesdk.api.SDKCallBacks;
import com.alritra.gamesdk.dialog.view.AlriTraPayWaitingDialog;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.pay.activity.AlriTraH5PayActivity;
import com.alritra.gamesdk.pay.model.OrderInfo;
import com.alritra.gamesdk.pay.model.ProductInfo;
import com.alritra.gamesdk.util.QueryOrder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.PayRoutes;

/** The rules the pay jobs rest on: order polling outcomes and falling back to another pay type. */
@RunWith(RobolectricTestRunner.class)
public class PayRulesTest {
    private Activity act;
    private PayRoutes routes;
    private final PayTestSupport.Purchase purchase = new PayTestSupport.Purchase();

    @Before
    public void start() {
        act = PayTestSupport.startLoggedIn();
        routes = routes().clearPayTypes();
    }

    @Test
    public void anOrderTheServerFailsReachesTheGameAsFail() {
        routes.addPayType("alipay.app", 1, false);
        PayTask.answer("9000", () -> routes.markFailed(routes.lastOrder().orderId));

        AlriTra.pay("gold6", "Gold", "r-1", purchase);

        assertEquals("fail", purchase.await());
    }

    @Test
    public void anUnpaidOrderShowsTheWaitingDialogAndKeepsPolling() {
        routes.addPayType("alipay.app", 1, false);
        PayTask.answer("9000", null);

        AlriTra.pay("gold6", "Gold", "r-2", purchase);
        PayTestSupport.awaitDialog(AlriTraPayWaitingDialog.class);
        assertNull(purchase.result);
        routes.markPaid(routes.lastOrder().orderId);

        assertEquals("success", purchase.await());
    }

    @Test
    public void pollingPastTheTimeLimitReportsTimeout() {
        final int[] code = {99};
        SDKCallBacks.getIns().setPayCallback((c, msg) -> code[0] = c);
        PayEventData.PayData data = new PayEventData.PayData();
        data.payReq = new PayEventData.PayReq();
        data.payReq.productType = PayEventData.ProductType.CHARGE_DIRECT;
        data.productInfo = new ProductInfo();
        data.orderInfo = new OrderInfo();
        data.orderInfo.platformOrderId = "none";
        data.orderInfo.chargeType = "alipay.app";
        data.orderInfo.chargeTotal = "6.00";
        data.obj = "{\"result\":{}}";
        QueryOrder query = new QueryOrder();
        query.setMaxtime(1);

        query.queryOrderStatus(data);

        await(() -> code[0] != 99);
        assertEquals(-2, code[0]);
    }

    @Test
    public void consumingWithTooFewDiamondsBuysThemInstead() {
        routes.setDiamonds(PayTestSupport.uid(), 0);
        routes.addPayType("alipay.app", 1, false);
        PayTask.answer("9000", () -> routes.markPaid(routes.lastOrder().orderId));

        AlriTra.consumeDiamond("shield", "Shield", "1", "6", "", purchase);

        assertEquals("success", purchase.await());
        assertEquals("shield", routes.lastOrder().prodId);
        assertEquals("paid", routes.lastOrder().state);
    }

    @Test
    public void aFailedTypeWithSwitchPayFallsBackToTheNextDefault() {
        routes.addPayType("alipay.app", 5, true).addPayType("wxwap", 0, false).addPayType("alipaywap", 3, false);
        PayTask.answer("4000", null);

        AlriTra.pay("gold6", "Gold", "r-3", purchase);

        await(() -> shadowOf(act).peekNextStartedActivity() != null);
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(AlriTraH5PayActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("alipaywap", routes.lastOrder().payType);
        await(() -> "fail".equals(routes.orders().get(0).state));
        assertNull(purchase.result);
    }

    @Test
    public void aFailedTypeWithoutFallbackReachesTheGameAsFail() {
        routes.addPayType("alipay.app", 1, false);
        PayTask.answer("4000", null);

        AlriTra.pay("gold6", "Gold", "r-4", purchase);

        assertEquals("fail", purchase.await());
    }
}

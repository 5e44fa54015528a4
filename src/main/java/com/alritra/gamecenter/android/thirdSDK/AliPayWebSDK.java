/*
 * Routes web-based AliPay payments through the pay-plugin registry. At application start one
 * instance is registered under "alipaywap" and three more pay-type keys. The helper singleton is
 * initialised once an Activity exists. A successful order response is stored on the pay data and
 * sent to the helper's web payment, and a failed one shows the server message in a dialog.
 */
package com.alritra.gamecenter.android.thirdSDK;

import android.app.Activity;
import android.app.Application;

import com.alritra.gamecenter.android.third.AliPayWeb;
import com.alritra.gamecenter.android.thirdSDK.manager.PaySDKs;
import com.alritra.gamesdk.dialog.DialogFactory;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.pay.model.response.OrderInfoResult4WX;

public class AliPayWebSDK extends SDKPayImpl {

    /**
     * Fetched at class load and again in onActivityCreate; pay() uses whichever instance was
     * stored last.
     */
    private static AliPayWeb aliPayWeb = AliPayWeb.getIns();
    /**
     * Registered as the primary key; the extra keys below share the same handler.
     */
    private String payType = "alipaywap";

    @Override
    public void onActivityCreate(Activity activity) {
        aliPayWeb = AliPayWeb.getIns();
        if (aliPayWeb != null && activity != null) {
            aliPayWeb.init(activity);
        }
    }

    @Override
    public void onApplicationCreate(Application application) {
        PaySDKs.get().regist(payType, this);

        /*支持相对应的paytype*/
        PaySDKs.get().regist("pingxiang.aliwap", this);
        PaySDKs.get().regist("shediao.aliwap", this);
        PaySDKs.get().regist("teyoutu.aliwap", this);
    }

    @Override
    protected void onOrderBack(PayEventData.PayData payData) {
        String result = (String) payData.obj;
        OrderInfoResult4WX orderInfoResult = new OrderInfoResult4WX().parse(result);
        if (orderInfoResult != null && orderInfoResult.getCode() == 0 && orderInfoResult.orderInfo != null) {
            payData.orderInfo = orderInfoResult.orderInfo;

            // Pays only if this instance is still the registered handler for the order's pay type.
            if (PaySDKs.get().getSDK(payData.payType.paytype).equals(this)) {
                pay(payData);
            }
        } else {
            DialogFactory.createOneButtonDialog(orderInfoResult.getInfo(), null);
        }
    }

    @Override
    public void pay(PayEventData.PayData payData) {
        aliPayWeb.alipayWeb(payData);
    }
}

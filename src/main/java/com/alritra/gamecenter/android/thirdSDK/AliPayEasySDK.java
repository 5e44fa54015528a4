/*
 * Adapts the AliPay helper singleton into the pay-plugin registry. At application start it
 * registers one instance under several pay-type keys in PaySDKs, and as an extend handler under
 * "alipay.app" only. When an order response arrives, the response is parsed and, on success,
 * handed to the helper's alipay call. On failure, a tracking event is sent if there is a pay
 * request, and the server message is shown in a dialog. Extend commands are forwarded to the
 * helper unchanged.
 */
package com.alritra.gamecenter.android.thirdSDK;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.barton.log.ebarton.EventType;
import com.alritra.gamecenter.android.third.AliPayEasy;
import com.alritra.gamecenter.android.thirdSDK.manager.ExtendSDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.PaySDKs;
import com.alritra.gamesdk.dialog.DialogFactory;
import com.alritra.gamesdk.event.data.LoginEventData;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.log.gasdk.GASDKMnanger;
import com.alritra.gamesdk.pay.model.response.OrderInfoResult4WX;

public class AliPayEasySDK extends SDKPayImpl implements SDKExtend {
    public static String payType = "tuyou.ali";

    /**
     * Filled when the class loads and fetched again in onActivityCreate, so pay and command use
     * whatever instance getIns returns at that point.
     */
    private static AliPayEasy aliPayEasy = AliPayEasy.getIns();

    @Override
    public void onActivityCreate(Activity activity) {
        aliPayEasy = AliPayEasy.getIns();
        if (aliPayEasy != null && activity != null) {
            // init needs a live Activity, so nothing is initialised when either the helper or the
            // activity is null.
            aliPayEasy.init(activity);
        }
    }

    @Override
    public void onApplicationCreate(Application application) {
        // Each key sends that pay type's orders to this one instance; the same object answers for
        // all seven keys.
        PaySDKs.get().regist("alipay.app", this);
        PaySDKs.get().regist("360.ali", this);
        PaySDKs.get().regist("tuyou.ali", this);
        PaySDKs.get().regist("alibig", this);
        PaySDKs.get().regist("teyoutu.ali", this);
        PaySDKs.get().regist("alicode", this);
        PaySDKs.get().regist("ali.cn.app", this);
        ExtendSDKs.get().regist("alipay.app", this);
    }

    @Override
    protected void onOrderBack(PayEventData.PayData payData) {
        // The raw order response is expected as a String in obj; any other type fails this cast.
        String result = (String) payData.obj;
        OrderInfoResult4WX orderInfoResult = new OrderInfoResult4WX().parse(result);
        if (orderInfoResult != null && orderInfoResult.getCode() == 0 && orderInfoResult.orderInfo != null) {
            payData.orderInfo = orderInfoResult.orderInfo;
            // The order is only paid when the registry currently maps this pay type to this
            // instance, so a key taken over by another plugin is skipped here.
            if (PaySDKs.get().getSDK(payData.payType.paytype).equals(this)) {
                pay(payData);
            }
        } else {
            if (payData.payReq != null && payData.payReq.pay != null) {
                String eventName = "sdk_c_pay_fail";
                // Only CHARGE_DIRECT products report "sdk_c_pay_fail"; every other product type
                // reports "sdk_c_diamond_consume_fail".
                if (!payData.payReq.productType.equals(PayEventData.ProductType.CHARGE_DIRECT)) {
                    eventName = "sdk_c_diamond_consume_fail";
                }
                GASDKMnanger.getGASDK().track(EventType.PAY, eventName, AliPayEasy.getIns().getParamsBuilder(payData)
                        .append("sdk_error_msg", TextUtils.isEmpty(orderInfoResult.getInfo()) ? "orderInfoResult.getInfo() is null!" : orderInfoResult.getInfo())
                        .append("sdk_error_code", String.valueOf(4))
                        .append("sdk_event_type", "abnormal")
                        .append("sdk_event_tips", "lost_but_toast")
                );
            }
            // Shown on every failed order, whether or not the tracking event above was sent.
            DialogFactory.createOneButtonDialog(orderInfoResult.getInfo(), null);
        }
    }

    @Override
    public void pay(PayEventData.PayData payData) {
        aliPayEasy.alipay(payData);
    }

    @Override
    public void command(LoginEventData.Login login) {
        aliPayEasy.command(login);
    }
}

/*
 * Hooks AliPay password-free payment into the pay-plugin flow under the "alifree" key. The helper
 * is created at application start and initialised with this instance when the activity is created,
 * so onApplicationCreate must run first. order() hands the request to the helper, and realOrder()
 * runs the base-class ordering. When the order response comes back, the charge status decides
 * between sign-then-pay and a query.
 */
package com.alritra.gamecenter.android.thirdSDK;

import android.app.Activity;
import android.app.Application;

import com.alritra.gamecenter.android.third.AliPayFree;
import com.alritra.gamecenter.android.thirdSDK.manager.PaySDKs;
import com.alritra.gamesdk.dialog.DialogFactory;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.pay.model.response.OrderInfoResult4WX;

/**
 * 支付宝 免密支付
 */
public class AliPayFreeSDK extends SDKPayImpl {
    private AliPayFree aliPayFree = null;

    @Override
    public void onApplicationCreate(Application application) {
        // Created here and not at declaration, so calls to onActivityCreate or order before
        // application start hit a null field.
        aliPayFree = new AliPayFree();
        PaySDKs.get().regist("alifree", this);
    }

    @Override
    public void onActivityCreate(Activity activity) {
        aliPayFree.init(activity, this);
    }

    @Override
    public void pay(PayEventData.PayData payData) {
    }

    @Override
    public void order(PayEventData.PayData payData) {
        aliPayFree.pay(payData);
    }

    public void realOrder(PayEventData.PayData payData) {
        // Runs the base-class order that the overridden order() does not call itself.
        super.order(payData);
    }

    @Override
    protected void onOrderBack(PayEventData.PayData payData) {
        String result = (String) payData.obj;
        OrderInfoResult4WX orderInfoResult = new OrderInfoResult4WX().parse(result);
        if (orderInfoResult != null && orderInfoResult.getCode() == 0 && orderInfoResult.orderInfo != null) {
            payData.orderInfo = orderInfoResult.orderInfo;

            if (PaySDKs.get().getSDK(payData.payType.paytype).equals(this)) {
                //根据orderInfo选择 签约 还是 支付
                String chargeStatus = payData.orderInfo.chargeData.optString("status");
                // Signing happens only when the helper wants it and the status is "unsign" in any
                // letter case. Any other status, including a missing one, goes to query.
                if (aliPayFree.isShouldSign() && ("unsign".equalsIgnoreCase(chargeStatus))) {
                    aliPayFree.signAndPay(payData);
                } else {
                    aliPayFree.query(payData);
                }
            }
        } else {
            DialogFactory.createOneButtonDialog(orderInfoResult.getInfo(), null);
        }
    }
}

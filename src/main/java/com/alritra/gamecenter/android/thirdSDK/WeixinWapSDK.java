/*
 * Handles WeChat H5 and web payment, registered as "wxwap" and "wxh5". After a successful order
 * parse, pay() picks the H5 or web flow from the order's chargeType; a failed order only shows a
 * dialog, with no tracking or game callback.
 */
package com.alritra.gamecenter.android.thirdSDK;

import android.app.Activity;
import android.app.Application;

import com.alritra.gamecenter.android.third.WeixinWap;
import com.alritra.gamecenter.android.thirdSDK.manager.PaySDKs;
import com.alritra.gamesdk.dialog.DialogFactory;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.pay.model.response.OrderInfoResult4WX;
import com.alritra.gamesdk.util.SDKLog;

public class WeixinWapSDK extends SDKPayImpl {
	
	/**
	 * Set when the class loads and fetched again in each onActivityCreate, where init runs only
	 * when both the instance and the activity are non-null.
	 */
	private static WeixinWap weixinWap = WeixinWap.getIns();
    private String payType = "wxwap";

    @Override
	public void onActivityCreate(Activity activity) {
        weixinWap = WeixinWap.getIns();
        
        if(weixinWap != null && activity != null) {
			weixinWap.init(activity);
        }
    }
	
	@Override
	public void onApplicationCreate(Application application) {
		PaySDKs.get().regist(payType, this);
        PaySDKs.get().regist("wxh5", this);
	}

	@Override
	protected void onOrderBack(PayEventData.PayData payData) {
		SDKLog.i("onOrderBack ==========> " + payData.obj);
        OrderInfoResult4WX orderInfoResult = new OrderInfoResult4WX().parse((String) payData.obj);
        if (orderInfoResult != null && orderInfoResult.getCode() == 0 && orderInfoResult.orderInfo != null) {
            payData.orderInfo = orderInfoResult.orderInfo;
            if (PaySDKs.get().getSDK(payData.payType.paytype).equals(this)) {
                pay(payData);
            }
        } else {
            DialogFactory.createOneButtonDialog(orderInfoResult.getInfo(), null);
        }
	}

	@Override
	public void pay(PayEventData.PayData payData) {
		// Only a chargeType of exactly "wxh5" takes the H5 flow; any other value, null included,
		// goes to weixinWeb.
		if ("wxh5".equals(payData.orderInfo.chargeType)) {
			weixinWap.weixinH5(payData);
		} else {
			weixinWap.weixinWeb(payData);
		}
	}

}

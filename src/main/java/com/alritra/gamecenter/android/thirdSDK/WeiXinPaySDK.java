/*
 * Adapts the WeChat channel: one instance acts as pay, login, extend and destroy SDK and passes
 * each action to the shared CWeiXin instance. onApplicationCreate registers it under "weixin" and
 * "weixinPay" and sets cWeiXin, so it must run before the other methods. onActivityCreate
 * subscribes EventBus share, mini-program and user-info events to CWeiXin. Order results are
 * parsed with OrderInfoResult4WX, and wxappId is added to the order's extra parameters.
 */
package com.alritra.gamecenter.android.thirdSDK;

import android.app.Activity;
import android.app.Application;

import com.barton.log.ebarton.EventType;
import com.alritra.gamecenter.android.third.CWeiXin;
import com.alritra.gamecenter.android.thirdSDK.manager.DestroySDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.ExtendSDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.LoginSDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.PaySDKs;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.dialog.DialogFactory;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.event.EventHandler;
import com.alritra.gamesdk.event.data.LoginEventData;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.event.data.WeixinShareData;
import com.alritra.gamesdk.gameutil.model.GameUtilModel;
import com.alritra.gamesdk.log.gasdk.GASDKMnanger;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.pay.model.response.OrderInfoResult4WX;

import java.util.HashMap;

public class WeiXinPaySDK extends SDKPayImpl implements SDKLogin, SDKExtend, SDKDestroy {

	/**
	 * Public and mutable; used for pay and login registration and in the forced-login name check.
	 */
	public static String sdkName = "weixin";
	private CWeiXin cWeiXin;

	@Override
	public void onApplicationCreate(final Application app) {
		cWeiXin = CWeiXin.getInstance();

		// Pay is registered only as "weixin", login and destroy under both names, and extend only
		// as "weixinPay".
		PaySDKs.get().regist(sdkName, this);
		LoginSDKs.get().regist(sdkName, this);
		LoginSDKs.get().regist("weixinPay", this);
		ExtendSDKs.get().regist("weixinPay", this);
		DestroySDKs.get().regist("weixinPay", this);
		DestroySDKs.get().regist("weixin", this);
	}

	@Override
	public void onActivityCreate(final Activity activity) {
		// Each handler below skips the call while cWeiXin is null and forwards the event fields in
		// order to the matching CWeiXin method.
		EventBus.subscribe("WEIXIN_SHARE_URL", new EventHandler<WeixinShareData.UrlData>() {
			@Override
			public void call(WeixinShareData.UrlData urlData) {
				if (cWeiXin != null) {
					cWeiXin.SendApp(urlData.title,
							urlData.des, urlData.picRes,
							urlData.url, urlData.type,
							urlData.picResPath);
				}
			}
		});
		EventBus.subscribe("WEIXIN_SHARE_PICTURE", new EventHandler<WeixinShareData.PicData>() {
			@Override
			public void call(WeixinShareData.PicData shareData) {
				if (cWeiXin != null) {
					cWeiXin.SendPicToWeChat(shareData.path, shareData.type);
				}
			}
		});
		EventBus.subscribe("NET_SET_USERINFO_WEIXIN", new EventHandler<GameUtilModel.USERINFO>() {
			@Override
			public void call(GameUtilModel.USERINFO userInfo) {

				if (cWeiXin != null) {
					cWeiXin.getSnsUserInfo(userInfo);
				}
			}
		});
		EventBus.subscribe("WEIXIN_SHARE_MINI", new EventHandler<WeixinShareData.MiniData>() {
			@Override
			public void call(WeixinShareData.MiniData miniData) {
				if (cWeiXin != null) {
					cWeiXin.ShareWXMiniProgram(miniData.url,
							miniData.miniProgramType,
							miniData.appId,
							miniData.miniPath,
							miniData.title, miniData.des, miniData.picResPath);
				}
			}
		});
		EventBus.subscribe("WEIXIN_LAUNCH_MINI", new EventHandler<WeixinShareData.MiniData>() {
			@Override
			public void call(WeixinShareData.MiniData miniData) {
				if (cWeiXin != null) {
					cWeiXin.LaunchMiniProgram(miniData.appId, miniData.miniPath, miniData.miniProgramType);
				}
			}
		});
		EventBus.subscribe("WEIXIN_SHARE_VIDEO", new EventHandler<WeixinShareData.UrlData>() {
			@Override
			public void call(WeixinShareData.UrlData urlData) {
				if (cWeiXin != null) {
					cWeiXin.SendVideoToWeChat(urlData.title, urlData.des,
							urlData.picRes, urlData.url, urlData.type, urlData.picResPath);
				}
			}
		});
		// Called after all six subscriptions are in place.
		cWeiXin.onActivityCreate(activity);
	}

	@Override
	public void login(LoginEventData.Login login) {
		cWeiXin.login(login);
	}

	@Override
	public void switchLogin(LoginEventData.Login login) {

		cWeiXin.clearToken();

		// A forced login matches either registration name, case-insensitively. Otherwise the
		// switch falls back to the alritra login. The token is cleared first in both cases.
		boolean isForce = sdkName.equalsIgnoreCase(SDKWrapper.getInstance().getForceLoginSDKName())
						  || "weixinPay".equalsIgnoreCase(SDKWrapper.getInstance().getForceLoginSDKName());

		if (isForce)
			login(login);
		else
			LoginManager.getInstance().switchAlritra();
	}

	@Override
	public void pay(PayEventData.PayData payData) {
		cWeiXin.AppPay(payData);
	}

	@Override
	public void command(LoginEventData.Login login) {
		cWeiXin.command(login.thirdExtendInfo, login.extend);
	}

	/**
	 * The login arguments are ignored; exit only clears the stored token.
	 */
	@Override
	public void exit(LoginEventData.Login... login) {
		cWeiXin.clearToken();
	}

	@Override
	public void onActivityDestroy(Activity activity) {
		
	}

	/**
	 * Differs from the base: no overseas check, so the dialog always appears on failure; there is
	 * no "new_pay" branch and no pay callback to the game at all.
	 */
	@Override
	protected void onOrderBack(final PayEventData.PayData payData) {

		OrderInfoResult4WX orderInfoResult = new OrderInfoResult4WX().parse((String) payData.obj);
		if (orderInfoResult.getCode() == 0 && orderInfoResult.orderInfo != null) {
			payData.orderInfo = orderInfoResult.orderInfo;
			if (PaySDKs.get().getSDK(payData.payType.paytype).equals(this)) {
				pay(payData);
			}
		} else {
			if (payData.payReq != null && payData.payReq.pay != null) {
				// CHARGE_DIRECT selects pay_fail and any other product type the diamond event; the
				// parameters come from CWeiXin.getParamsBuilder, and the info is sent as is, even
				// if empty.
				GASDKMnanger.getGASDK().track(EventType.PAY, payData.payReq.productType.equals(PayEventData.ProductType.CHARGE_DIRECT) ? "sdk_c_pay_fail" : "sdk_c_diamond_consume_fail",
						CWeiXin.getInstance().getParamsBuilder(payData)
								.append("sdk_error_msg", orderInfoResult.getInfo())
								.append("sdk_error_code", String.valueOf(4))
								.append("sdk_event_type", "abnormal")
								.append("sdk_event_tips", "lost_but_toast")
				);
			}

			DialogFactory.createOneButtonDialog(orderInfoResult.getInfo(), null);
		}
	}

	@Override
	protected HashMap<String, String> getExtraParamsMap() {
		// Unlike the base loop, wxappId is put even when WXAPPID is empty; with "a,b" configured
		// and only a set, the map is {a=1, wxappId=<WXAPPID value>}.
		HashMap<String, String> extraParamsMap = super.getExtraParamsMap();
		extraParamsMap.put("wxappId", getString("WXAPPID") );
		return extraParamsMap;
	}
}

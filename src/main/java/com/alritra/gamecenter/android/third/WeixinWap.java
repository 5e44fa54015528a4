/*
 * Starts WeChat payments for an order and follows them up. weixinWeb opens the order's deeplink
 * and weixinH5 loads its mweb_url with h5Host as referer, both through AlriTraWvActivity. Each
 * call stores the order and installs a WxActResume that the activity reaches through this
 * singleton. When the user returns, that callback queries the order status within TIMEOUT and
 * cancels the order if the query times out; when the launch throws, it shows a toast and cancels
 * the order. init must supply the calling activity first, and each new payment replaces the stored
 * order and callback.
 */
package com.alritra.gamecenter.android.third;

import android.app.Activity;
import android.content.ActivityNotFoundException;

import com.alritra.gamesdk.event.data.PayEventData.PayData;
import com.alritra.gamesdk.pay.model.OrderInfo;
import com.alritra.gamesdk.util.ActionRecord;
import com.alritra.gamesdk.util.QueryOrder;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.SDKToast;

import java.io.Serializable;

import org.json.JSONException;

public class WeixinWap {
	private static final String TIMEOUT_ERROR_MSG	= "wx wap pay query timeout";
	
	/**
	 * Created on the first getIns call. Both the payment starters and AlriTraWvActivity use this
	 * one instance to share the callback.
	 */
	public static WeixinWap weixin = null;
	public static WeixinWap getIns() {
		if (weixin == null)
			weixin = new WeixinWap();
		return weixin;
	}
	
	private Activity act = null;	// 主调activity
	private WxActResume actResume;
	
	
	/**
	 * Must be called before weixinWeb or weixinH5, because both start the activity from act.
	 */
	public void init(Activity act) {
		this.act = act;						// 主调activity
	}
	private String paytype = null;
	
	private static final long TIMEOUT = 1500L;
	/**
	 * Read later by handlePayException and queryOnResume. A payment started before the previous
	 * one returns would therefore be followed up against the newer order.
	 */
	private PayData payData;

	/**
	 * Pays through the deeplink in chargeData. With paytype "wxwap", AlriTraWvActivity opens it
	 * through ACTION_VIEW, not in the WebView.
	 */
	public void weixinWeb(PayData data){
		paytype = "wxwap";

		payData = data;
		String url = getUrl(data);
		SDKLog.i("weixin web url :[" + url + "]");
		actResume = new WxActResume() {
			@Override
			public void onResume() {
				queryOnResume();
			}
			@Override
			public void onException(Exception e) {
				handlePayException(e);
			}
		};
		AlriTraWvActivity.pay(act,url,paytype, null);

	}

	public void weixinH5(PayData data) {
		paytype = "wxh5";

		this.payData = data;
		actResume = new WxActResume() {

			@Override
			public void onResume() {
				queryOnResume();
			}

			@Override
			public void onException(Exception e) {
				handlePayException(e);
			}
		};
		try {
			// optString returns "" for a missing key, which leads to the empty-url path in
			// AlriTraWvActivity.
			String url = data.orderInfo.chargeData.optString("mweb_url");
			SDKLog.i("weixin web url :[" + url + "]");
			String refererUrl = data.orderInfo.chargeData.optString("h5Host");
			AlriTraWvActivity.pay(act, url, paytype,refererUrl);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * ActivityNotFoundException means no installed app could open the payment URL, so the toast
	 * says the WeChat client is missing. Any other exception gets a generic payment-error message.
	 * Both cases cancel the order.
	 */
	private void handlePayException(Exception e) {
		String msg = null;
		if (e instanceof ActivityNotFoundException) {
			SDKLog.e("wx not install");
			msg = "未安装微信客户端";
		} else {
			msg = "支付异常";
		}
		SDKToast.Toast(msg);
		OrderInfo orderInfo = payData.orderInfo;
		String orderid = orderInfo.platformOrderId;
		String channel = orderInfo.chargeType;
		ActionRecord.cancelOrder(orderid,channel,"wxwap charge failure",ActionRecord.CANCEL);
	}

	public WxActResume getResumeCallback() {
		return actResume;
	}
	

	/**
	 * Only the timeout case is handled here. The listener receives its own PayData, stops further
	 * querying and cancels that order.
	 */
	private void queryOnResume(){
		final QueryOrder queryOrder = new QueryOrder();
		queryOrder.setMaxtime(TIMEOUT);
		queryOrder.setOrderListener(new QueryOrder.OrderListener() {
			@Override
			public void onTimeOut(PayData payData) {
				OrderInfo orderInfo = payData.orderInfo;
				String orderid = orderInfo.platformOrderId;
				String channel = orderInfo.chargeType;
				queryOrder.abortQuery();
				ActionRecord.cancelOrder(orderid,channel,
						"wxwap charge failure",ActionRecord.CANCEL);
			}
		});
		queryOrder.queryOrderStatus(payData);

	}

	/**
	 * Returns "" when chargeData has no deeplink, because getString throws in that case.
	 * AlriTraWvActivity then takes its empty-URL path.
	 */
	private String getUrl(PayData payData) {
		String url = "";
		try {
			url = payData.orderInfo.chargeData.getString("deeplink");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return url;
	}

	public interface WxActResume extends Serializable{
		void onResume();
		void onException(Exception e);
	}

				
}

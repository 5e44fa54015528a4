/*
 * Starts a web Alipay payment for one order and handles the result code reported back for it.
 * getIns hands out one shared instance and init stores the Activity. alipayWeb then saves the pay
 * data and order fields, builds a query URL from SDKWrapper values and the order, and opens it in
 * AlriTraH5PayActivity. The callBack field, handed out by getCallBack, reads the payData,
 * orderInfo and platformOrderId left by the last alipayWeb call, so one call must have run first.
 */
package com.alritra.gamecenter.android.third;

import android.app.Activity;

import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.pay.activity.AlriTraH5PayActivity;
import com.alritra.gamesdk.pay.model.OrderInfo;
import com.alritra.gamesdk.util.ActionRecord;
import com.alritra.gamesdk.util.QueryOrder;
import com.alritra.gamesdk.util.SDKLog;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AliPayWeb {
    private PayEventData.PayData payData;
    /**
     * Empty until the first alipayWeb call; the cancel paths of callBack pass it as the order to
     * cancel.
     */
    private String platformOrderId = "";
    private Activity act = null;
    private OrderInfo orderInfo = null;
    public static AliPayWeb alipay;

    /**
     * One shared instance, created on first call. init must run on it before alipayWeb so that
     * act is set.
     */
    public static AliPayWeb getIns() {
        if (alipay == null) {
            alipay = new AliPayWeb();
        }
        return alipay;
    }

    public SDKCallBack.Pay getCallBack() {
        return callBack;
    }

    public void init(Activity act) {
        this.act = act;
    }

    /**
     * data and data.orderInfo must be non-null, because the order fields are read here and again
     * in getUrl.
     */
    public void alipayWeb(PayEventData.PayData data) {
        payData = data;
        orderInfo = data.orderInfo;
        platformOrderId = orderInfo.platformOrderId;

        // getUrl takes its order fields from the orderInfo field rather than from its argument, so
        // that field has to be assigned above first.
        String url = getUrl(payData);
        SDKLog.i("alipay web url :[" + url + "]");
        AlriTraH5PayActivity.pay(act, url);
    }

    private String getUrl(PayEventData.PayData data) {
        final StringBuilder url = new StringBuilder(SDKWrapper.getInstance().getServer()
                + "open/v4/pay/alipaywap?");

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("userId", SDKWrapper.getInstance().getUid()));
        params.add(new BasicNameValuePair("prodCount", data.payReq.prodCount));
        params.add(new BasicNameValuePair("appId", SDKWrapper.getInstance().getAppId()));
        params.add(new BasicNameValuePair("clientId", SDKWrapper.getInstance().getClientId()));
        params.add(new BasicNameValuePair("tyGameName", SDKWrapper.getInstance().getGameName()));
        params.add(new BasicNameValuePair("tySubGameName", SDKWrapper.getInstance().getSubGameName()));
        params.add(new BasicNameValuePair("tyChannelName", SDKWrapper.getInstance().getChannelName()));
        params.add(new BasicNameValuePair("tyVersionName", SDKWrapper.getInstance().getVersionName()));
        params.add(new BasicNameValuePair("prodId", orderInfo.diamondId));
        params.add(new BasicNameValuePair("prodName", orderInfo.buttonName));
        params.add(new BasicNameValuePair("prodPrice", orderInfo.diamondPrice));
        params.add(new BasicNameValuePair("backUrl", "http://www.vendor.example"));
        params.add(new BasicNameValuePair("platformOrderId", orderInfo.platformOrderId));
        params.add(new BasicNameValuePair("prodOrderId", orderInfo.prodOrderId));

        // Each name and value is URL-encoded and followed by &. For example, userId 7 then
        // prodCount 1 gives ...alipaywap?userId=7&prodCount=1& at this point.
        for (NameValuePair nv : params) {
            url.append(URLEncoder.encode(nv.getName()) + "=" + URLEncoder.encode(nv.getValue()) + "&");
        }
        // Encoding turns any & inside a value into %26, so the last & is always the one added
        // after the final pair, and removing it leaves no trailing separator.
        url.deleteCharAt(url.lastIndexOf("&"));
        return url.toString();
    }

    private SDKCallBack.Pay callBack = new SDKCallBack.Pay() {
        public void callback(int code, String msg) {
            SDKLog.i("code:[" + code + "]" + '\t' + "msg:[" + msg + "]");
            switch (code) {
                case 0:
                    // Code 0 does not settle the payment here; QueryOrder is asked to check the
                    // order status for the stored payData.
                    QueryOrder order = new QueryOrder();
                    order.queryOrderStatus(payData);
                    break;
                // Both 1 and -1 cancel the order. The last argument tells a user cancel (CANCEL) apart
                // from a failure (FAILED). Any other code does nothing.
                case 1:
                    ActionRecord.cancelOrder(platformOrderId, orderInfo.chargeType, "alipay for web failed", ActionRecord.FAILED);
                    break;
                case -1:
                    ActionRecord.cancelOrder(platformOrderId, orderInfo.chargeType, "alipay for web canceled by user", ActionRecord.CANCEL);
                    break;
            }
        }
    };
}

/*
 * Runs an Alipay payment for one PayData and reports each step as a tracking event. For "alicode",
 * alipay shows the QR code and queries the order at once. Otherwise it runs PayTask.payV2 on a
 * background thread and posts the result map to the main thread for payBack. payBack sends paid or
 * pending results to the server query and cancels the order through ActionRecord otherwise. init
 * must supply the Activity before any pay or command call.
 */
package com.alritra.gamecenter.android.third;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.barton.log.builder.ParamsBuilder;
import com.barton.log.ebarton.EventType;
import com.alritra.gamesdk.event.data.LoginEventData;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.log.gasdk.GASDKMnanger;
import com.alritra.gamesdk.log.gasdk.SDKParamsBuilder;
import com.alritra.gamesdk.pay.model.OrderInfo;
import com.alritra.gamesdk.pay.model.ProductInfo;
import com.alritra.gamesdk.util.ActionRecord;
import com.alritra.gamesdk.util.QueryOrder;
import com.alritra.gamesdk.util.SDKLog;

import java.util.Map;

import org.json.JSONObject;

/**
 * 支付宝 App 支付 (PayTask with the signed order string of chargeData), and the QR code for
 * "alicode". A client success is only a hint: the order status is then asked from the server.
 */
public class AliPayEasy {
    private static AliPayEasy ins;
    private Activity act;
    /**
     * This handler is bound to the main looper; payV2 results and the real-name check are posted
     * through it.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static AliPayEasy getIns() {
        if (ins == null) {
            ins = new AliPayEasy();
        }
        return ins;
    }

    public void init(Activity activity) {
        act = activity;
    }

    public void alipay(final PayEventData.PayData data) {
        GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_request_channel_pay_start", getParamsBuilder(data).append("sdk_event_type", "normal"));
        JSONObject chargeData = data.orderInfo.chargeData;
        if ("alicode".equals(data.payType.paytype)) {
            // 扫码支付: the code is paid on another device, so only the server knows the result
            AlriTraAliCodeActivity.pay(act, chargeData.optString("qrCode"), data.payType.paytype);
            // On the QR path the order is queried with no client result at all.
            new QueryOrder().queryOrderStatus(data);
            return;
        }
        // optString gives "" when chargeData has no orderStr.
        final String orderStr = chargeData.optString("orderStr");
        // payV2 returns only once Alipay has finished, so it runs on a new thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The boolean argument is payV2's show-loading flag.
                final Map<String, String> result = new PayTask(act).payV2(orderStr, true);
                // Posted so that payBack, its tracking and the ActionRecord calls all run on the
                // main thread.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        payBack(data, result);
                    }
                });
            }
        }).start();
    }

    /**
     * 9000 paid, 8000/6004 still processing: both are checked with the server. 6001 is a user
     * cancel; anything else a failure.
     */
    private void payBack(PayEventData.PayData data, Map<String, String> result) {
        // A null map leaves status null, which matches no code and is recorded as a failure. With
        // an empty memo as well, the message is "alipay failed:null".
        String status = result != null ? result.get("resultStatus") : null;
        String memo = result != null ? result.get("memo") : null;
        SDKLog.i("alipay result:" + result);
        OrderInfo order = data.orderInfo;
        if ("9000".equals(status) || "8000".equals(status) || "6004".equals(status)) {
            GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_request_channel_pay_succ", getParamsBuilder(data).append("sdk_event_type", "normal"));
            new QueryOrder().queryOrderStatus(data);
            return;
        }
        GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_request_channel_pay_fail", getParamsBuilder(data)
                .append("sdk_channel_error_code", String.valueOf(status)).append("sdk_channel_error_msg", String.valueOf(memo))
                .append("sdk_event_type", "abnormal"));
        // Only 6001 is recorded as CANCEL. For example, status "4000" with an empty memo is
        // recorded as FAILED with the message "alipay failed:4000".
        if ("6001".equals(status)) {
            ActionRecord.cancelOrder(order.platformOrderId, order.chargeType, TextUtils.isEmpty(memo) ? "alipay canceled by user" : memo, ActionRecord.CANCEL);
        } else {
            ActionRecord.cancelOrder(order.platformOrderId, order.chargeType, TextUtils.isEmpty(memo) ? "alipay failed:" + status : memo, ActionRecord.FAILED);
        }
    }

    /**
     * The Alipay extend command: the real-name check, whose JSON carries the jwttoken. Every
     * plug-in sees every command, so any other command is left to the plug-in it belongs to.
     */
    public void command(LoginEventData.Login login) {
        JSONObject command;
        try {
            // Text that is not a JSON object ends the command with nothing done.
            command = new JSONObject(login.thirdExtendInfo);
        } catch (Exception e) {
            return;
        }
        // The presence of jwttoken is the only test that the command belongs to this plug-in.
        if (command.has("jwttoken")) {
            new AliRealName(act, mainHandler).command(login, command);
        }
    }

    /**
     * Missing parts of the payment become empty strings rather than being left out, so every event
     * carries the same keys. The pay type prefers the order's chargeType, then payType.paytype.
     */
    public ParamsBuilder getParamsBuilder(PayEventData.PayData data) {
        if (data == null) {
            // With no data, only the pay type is sent, fixed to alipay.app.
            return SDKParamsBuilder.newInstance().append("sdk_pay_type", "alipay.app");
        }
        PayEventData.PayReq payReq = data.payReq;
        ProductInfo productInfo = data.productInfo;
        OrderInfo orderInfo = data.orderInfo;
        String interfaceType = "";
        String trackId = "";
        // An extra value is copied only when it is non-null, so an absent key stays empty.
        if (payReq != null && payReq.extra != null) {
            if (payReq.extra.get("sdk_interface_type") != null) {
                interfaceType = payReq.extra.get("sdk_interface_type");
            }
            if (payReq.extra.get("sdk_order_track_id") != null) {
                trackId = payReq.extra.get("sdk_order_track_id");
            }
        }
        return SDKParamsBuilder.newInstance()
                .append("sdk_pay_type", orderInfo != null ? orderInfo.chargeType : (data.payType != null ? data.payType.paytype : ""))
                .append("sdk_order_id", orderInfo != null ? orderInfo.platformOrderId : "")
                .append("sdk_product_id", productInfo != null ? productInfo.prodId : "")
                .append("sdk_product_count", String.valueOf(productInfo != null ? productInfo.prodCount : ""))
                .append("sdk_product_price", productInfo != null ? productInfo.prodPrice : "")
                .append("sdk_game_order_id", productInfo != null ? productInfo.appInfo : "")
                .append("sdk_order_track_id", trackId)
                .append("sdk_interface_type", interfaceType);
    }
}

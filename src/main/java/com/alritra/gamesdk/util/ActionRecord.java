/*
 * Reports a failed or cancelled payment order to the pay server, then tells the game through the
 * registered pay callback. Both overloads fill a ChargeCancel with the order id, pay type, error
 * text and reason code, and send it with PayNetMsgCenter.cancelOrder. When a callback is set, they
 * map the reason to -1 for a user cancel or 1 for anything else. The second overload also reads
 * product and request data from PayEventData.PayData to emit GASDK tracking events around the
 * server notice and the final failure. It skips the server notice for pay types that SDKWrapper
 * reports as answered from the client.
 */
package com.alritra.gamesdk.util;

import com.barton.log.ebarton.EventType;
import com.alritra.gamesdk.api.SDKCallBacks;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.log.gasdk.GASDKMnanger;
import com.alritra.gamesdk.log.gasdk.SDKParamsBuilder;
import com.alritra.gamesdk.pay.model.ProductInfo;
import com.alritra.gamesdk.pay.network.PayNetMsgCenter;

import java.util.HashMap;

import org.json.JSONObject;

import rx.Subscriber;

public class ActionRecord {

    /**
     * Reason codes passed as is_cancel and sent as the reson text; only CANCEL yields callback
     * code -1, and every other value yields 1.
     */
    public static final int FAILED = 0;
    public static final int CANCEL = 1;
    public static final int SMS_FAILED = 2;
    public static final int SMS_TIMEOUT = 3;
    public static final String PAY_EVENT_SUCESS = "支付成功";
    public static final String PAY_EVENT_CANCEL = "支付取消";
    public static final String PAY_EVENT_FAILED = "支付失败";


    /**
     * 订单取消
     */
    public static void cancelOrder(final String platformorderId, final String paytype, String errinfo, int is_cancel) {
        // The reason code is sent as its decimal string, so CANCEL becomes "1".
        PayEventData.ChargeCancel chargeCancel = new PayEventData.ChargeCancel();
        chargeCancel.orderId = platformorderId;
        chargeCancel.payType = paytype;
        chargeCancel.errInfo = errinfo;
        chargeCancel.reson = is_cancel + "";

        // The server reply is only logged, and the pay callback below does not use it, so the game
        // is told about the failure whatever the cancel request returns.
        PayNetMsgCenter.getIns().cancelOrder(chargeCancel,Http.addCommonParames(new HashMap<>()))
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        SDKLog.e(e.getMessage(), e);
                    }

                    @Override
                    public void onNext(JSONObject o) {
                        SDKLog.i("cancel order : " + platformorderId);
                    }
                });

        if (SDKCallBacks.getIns().getPayCallBack() != null) {
            // 用户取消返回-1，其他情况返回1
            int errorCode = -1;
            // Example: is_cancel = SMS_TIMEOUT (3) gives errorCode 1, while is_cancel = CANCEL (1)
            // keeps -1.
            if (is_cancel != CANCEL) {
                errorCode = 1;
            }

            String data = errinfo;
            // For CP builds the plain error text is replaced by a JSON object, e.g. reason 2 with
            // info "timeout" gives reason "2" and info "timeout"; if building it throws, the
            // preset string with reason -1 is sent instead.
            if (SDKWrapper.getInstance().isForCP()) {
                //定义一个标准化的返回作为计费的扩展
                String errorSMSCanceled = "{\"reason\":\"-1\",\"info\":\"exception\"}";
                try {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("reason", is_cancel + "");
                    map.put("info", errinfo);
                    JSONObject jsonData = new JSONObject(map);
                    errorSMSCanceled = jsonData.toString();
                } catch (Exception e) {
                }

                data = errorSMSCanceled;
            }
            SDKCallBacks.getIns().getPayCallBack().callback(errorCode, data);
        }
    }


    /**
     * 订单取消
     *
     * @param sdkPlatformOrderId 接收的platform order id
     * @param paytype            选择的支付方法
     * @param errinfo            计费失败信息
     * @param is_cancel          用户取消还是SDK支付失败
     */
    public static void cancelOrder(final String sdkPlatformOrderId, final String paytype, String errinfo, int is_cancel, PayEventData.PayData paydata) {
        // Uses the same reason mapping as the shorter overload; paydata and its productInfo are
        // dereferenced for every tracking event, so both must be present.
        PayEventData.ChargeCancel payChargeCancel = new PayEventData.ChargeCancel();
        payChargeCancel.orderId = sdkPlatformOrderId;
        payChargeCancel.payType = paytype;
        payChargeCancel.errInfo = errinfo;
        payChargeCancel.reson = is_cancel + "";

        PayEventData.PayReq payReq = paydata.payReq;
        final ProductInfo productInfo = paydata.productInfo;
        String sdkOrderTrackId = "";
        // The track id comes from the request's extra map when present; otherwise every event
        // reports an empty string.
        if (payReq != null && payReq.extra != null && payReq.extra.containsKey("sdk_order_track_id")) {
            sdkOrderTrackId = payReq.extra.get("sdk_order_track_id");
        }

        // Pay types whose result comes from the client skip the server notice and its start, fail
        // and succ events, but the callback part below still runs.
        if (!SDKWrapper.getInstance().isPaybaceFromClient(paytype)) {
            SDKParamsBuilder sdkParamsBuilder = SDKParamsBuilder.newInstance()
                    .append("sdk_product_id", productInfo.prodId)
                    .append("sdk_product_count", String.valueOf(productInfo.prodCount))
                    .append("sdk_product_price", productInfo.prodPrice)
                    .append("sdk_order_id", sdkPlatformOrderId)
                    .append("sdk_pay_type", paytype)
                    .append("sdk_game_order_id", productInfo.appInfo)
                    .append("sdk_order_track_id", sdkOrderTrackId)
                    .append("sdk_event_type", "normal");
            // The start event is sent before the request; afterwards onError sends a fail event
            // and onNext a succ event.
            GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_notice_pay_status_start", sdkParamsBuilder);
            // A final copy is needed because the anonymous subscriber captures it, and
            // sdkOrderTrackId itself is reassigned above.
            final String finalSdkOrderTrackId = sdkOrderTrackId;
            // The request's extra map, when there is one, is handed to Http.addCommonParames as
            // the base map; without a request an empty map is used.
            HashMap params = payReq != null ? payReq.extra : new HashMap<>();
            PayNetMsgCenter.getIns().cancelOrder(payChargeCancel, Http.addCommonParames(params))
                    .subscribe(new Subscriber<JSONObject>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            SDKParamsBuilder sdkParamsBuilder = SDKParamsBuilder.newInstance()
                                    .append("sdk_product_id", productInfo.prodId)
                                    .append("sdk_product_count", String.valueOf(productInfo.prodCount))
                                    .append("sdk_product_price", productInfo.prodPrice)
                                    .append("sdk_order_id", sdkPlatformOrderId)
                                    .append("sdk_pay_type", paytype)
                                    .append("sdk_game_order_id", productInfo.appInfo)
                                    .append("sdk_order_track_id", finalSdkOrderTrackId)
                                    .append("sdk_event_type", "abnormal")
                                    .append("sdk_error_msg", e.getMessage());
                            GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_notice_pay_status_fail", sdkParamsBuilder);
                            SDKLog.e(e.getMessage(), e);
                        }

                        @Override
                        public void onNext(JSONObject o) {
                            // Any reply counts as delivered even if its code field reports an
                            // error; the raw reply and its code are attached so the event shows
                            // what the server answered.
                            SDKParamsBuilder sdkParamsBuilder = SDKParamsBuilder.newInstance()
                                    .append("sdk_product_id", productInfo.prodId)
                                    .append("sdk_product_count", String.valueOf(productInfo.prodCount))
                                    .append("sdk_product_price", productInfo.prodPrice)
                                    .append("sdk_order_id", sdkPlatformOrderId)
                                    .append("sdk_pay_type", paytype)
                                    .append("sdk_game_order_id", productInfo.appInfo)
                                    .append("sdk_order_track_id", finalSdkOrderTrackId)
                                    .append("sdk_event_type", "normal")
                                    .append("sdk_error_msg", o != null ? o.toString() : "")
                                    .append("sdk_error_code", o != null ? o.optString("code") : "");
                            GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_notice_pay_status_succ", sdkParamsBuilder);
                            SDKLog.i("cancel order : " + sdkPlatformOrderId);
                        }
                    });
        }

        // The sdk_c_pay_fail event and the callback both need a registered pay callback; without
        // one, neither happens.
        if (SDKCallBacks.getIns().getPayCallBack() != null) {
            // 用户取消返回-1，其他情况返回1
            int errorCode = -1;
            if (is_cancel != CANCEL) {
                errorCode = 1;
            }

            String data = errinfo;
            if (SDKWrapper.getInstance().isForCP()) {
                //定义一个标准化的返回作为计费的扩展
                String errorSMSCanceled = "{\"reason\":\"-1\",\"info\":\"exception\"}";
                try {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("reason", is_cancel + "");
                    map.put("info", errinfo);
                    JSONObject jsonData = new JSONObject(map);
                    errorSMSCanceled = jsonData.toString();
                } catch (Exception e) {
                }

                data = errorSMSCanceled;
            }
            // The failure event carries the same errorCode and data that the game receives,
            // including the CP JSON form.
            SDKParamsBuilder sdkParamsBuilder = SDKParamsBuilder.newInstance()
                    .append("sdk_product_id", productInfo.prodId)
                    .append("sdk_product_count", String.valueOf(productInfo.prodCount))
                    .append("sdk_product_price", productInfo.prodPrice)
                    .append("sdk_order_id", sdkPlatformOrderId)
                    .append("sdk_pay_type", paytype)
                    .append("sdk_game_order_id", productInfo.appInfo)
                    .append("sdk_order_track_id", sdkOrderTrackId)
                    .append("sdk_event_type", "abnormal")
                    .append("sdk_error_code", String.valueOf(errorCode))
                    .append("sdk_error_msg", data);
            GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_pay_fail", sdkParamsBuilder);
            SDKCallBacks.getIns().getPayCallBack().callback(errorCode, data);
        }
    }

}

/*
 * Places orders with the server and hands successful ones to a payment channel, as a base class
 * for those channels. order() records a start event and requests an order from PayNetMsgCenter.
 * When the response comes back and this instance is still the SDK registered for the pay type, the
 * raw JSON is stored in payData.obj and the outcome is tracked. Codes 30300 to 30310 go straight
 * to the game's pay callback; every other code goes to onOrderBack, which parses payData.obj again
 * and calls the subclass's pay() on success. Subclasses supply pay() and may override onOrderBack
 * and getExtraParamsMap.
 */
package com.alritra.gamecenter.android.thirdSDK;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.barton.log.ebarton.EventType;
import com.alritra.gamecenter.android.thirdSDK.manager.PaySDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.api.SDKAPI;
import com.alritra.gamesdk.api.SDKCallBacks;
import com.alritra.gamesdk.dialog.DialogFactory;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.log.gasdk.GASDKMnanger;
import com.alritra.gamesdk.log.gasdk.SDKParamsBuilder;
import com.alritra.gamesdk.pay.model.OrderInfo;
import com.alritra.gamesdk.pay.model.ProductInfo;
import com.alritra.gamesdk.pay.model.response.OrderInfoResult;
import com.alritra.gamesdk.pay.network.PayNetMsgCenter;
import com.alritra.gamesdk.util.SDKLog;

import java.util.HashMap;

import org.json.JSONObject;

import rx.Subscriber;

/**
 * Abstract because pay() and the remaining SDKPay lifecycle methods are left to each channel;
 * onOrderBack calls pay() only after a successful order parse.
 */
public abstract class SDKPayImpl implements SDKPay {

    /**
     * No-op default inherited by every channel that does not override it.
     */
    @Override
    public void onAttachBaseContext(Context base, Application application) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void order(final PayEventData.PayData payData) {

        // Direct-pay data skips the server order and all order_start/order_fail tracking, so its
        // obj must already hold the order JSON that onOrderBack parses.
        if (payData instanceof PayEventData.SDKDirectlyPayData) {
            onOrderBack(payData);
            return;
        }

        // Filled before payData is passed to getOrderInfo, so a subclass override (WeiXinPaySDK
        // adds wxappId) applies to this order.
        payData.extraMap = getExtraParamsMap();

        final PayEventData.PayReq payReq = payData.payReq;
        final ProductInfo productInfo = payData.productInfo;
        // Both tracking values fall back to an empty string when extra is null or lacks the key,
        // so every event below gets a non-null value.
        final String orderTrackId;
        if (payReq.extra != null && payReq.extra.containsKey("sdk_order_track_id")) {
            orderTrackId = payReq.extra.get("sdk_order_track_id");
        } else {
            orderTrackId = "";
        }

        final String methodName;
        if (payReq.extra != null && payReq.extra.containsKey("sdk_interface_type")) {
            methodName = payReq.extra.get("sdk_interface_type");
        } else {
            methodName = "";
        }

        GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_order_start", SDKParamsBuilder.newInstance().append("sdk_interface_type", methodName)
                .append("sdk_product_id", productInfo.prodId)
                .append("sdk_product_count", String.valueOf(productInfo.prodCount))
                .append("sdk_pay_type", payData.payType.paytype)
                .append("sdk_game_order_id", productInfo.appInfo)
                .append("sdk_order_track_id", orderTrackId)
                .append("sdk_event_type", "normal"));

        // The outcome is handled only in the Subscriber below; onCompleted has no work.
        PayNetMsgCenter.getIns().getOrderInfo(payData)
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {

                        // Network or request failure: logged as order_fail with the exception
                        // message and no error code.
                        GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_order_fail", SDKParamsBuilder.newInstance().append("sdk_interface_type", methodName)
                                .append("sdk_product_id", productInfo.prodId)
                                .append("sdk_product_count", String.valueOf(productInfo.prodCount))
                                .append("sdk_pay_type", payData.payType.paytype)
                                .append("sdk_game_order_id", productInfo.appInfo)
                                .append("sdk_order_track_id", orderTrackId)
                                .append("sdk_event_type", "abnormal")
                                .append("sdk_error_msg", e.getMessage()));


                        SDKLog.e(e.getMessage(), e);
                        // Only the "new_pay" interface type tells the game about a request
                        // failure, always with code 1; for any other type no pay callback is made
                        // on this path.
                        if ("new_pay".equals(methodName)) {

                            GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_pay_fail", SDKParamsBuilder.newInstance().append("sdk_product_id", payData.payReq.prodId)
                                    .append("sdk_product_count", payData.payReq.prodCount)
                                    .append("sdk_game_order_id", payData.payReq.appInfo)
                                    .append("sdk_interface_type", "new_pay")
                                    .append("sdk_pay_type", payData.payType.paytype)
                                    .append("sdk_error_msg", e.getMessage())
                                    .append("sdk_order_track_id", orderTrackId)
                                    .append("sdk_error_code", String.valueOf(1))
                                    .append("sdk_event_type", "abnormal"));

                            SDKCallBacks.getIns().getPayCallBack().callback(1, e.getMessage());
                        }
                    }


                    @Override
                    public void onNext(JSONObject jsonObject) {

                        // The response is used only if the SDK now registered for this pay type
                        // equals this instance; otherwise it is dropped with no tracking or
                        // callback.
                        if (PaySDKs.get().getSDK(payData.payType.paytype).equals(SDKPayImpl.this)) {
                            // The raw JSON is kept as a String so onOrderBack, which an override
                            // may replace, can parse it again with its own result type.
                            payData.obj = jsonObject.toString();
                            OrderInfoResult orderInfoResult = new OrderInfoResult().parse((String)payData.obj);

                            OrderInfo orderInfo = orderInfoResult.orderInfo;
                            // Success needs both code 0 and a parsed orderInfo; code 0 with no
                            // orderInfo is tracked as a failure with error code "0".
                            if (orderInfoResult.getCode() == 0 && orderInfo != null) {
                                GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_order_succ", SDKParamsBuilder.newInstance().append("sdk_interface_type", methodName)
                                        .append("sdk_order_id", orderInfo.platformOrderId)
                                        .append("sdk_product_id", productInfo.prodId)
                                        .append("sdk_product_count", String.valueOf(productInfo.prodCount))
                                        .append("sdk_pay_type", payData.payType.paytype)
                                        .append("sdk_game_order_id", productInfo.appInfo)
                                        .append("sdk_order_track_id", orderTrackId)
                                        .append("sdk_event_type", "normal"));


                            } else {
                                GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_order_fail", SDKParamsBuilder.newInstance().append("sdk_interface_type", methodName)
                                        .append("sdk_product_id", productInfo.prodId)
                                        .append("sdk_product_count", String.valueOf(productInfo.prodCount))
                                        .append("sdk_pay_type", payData.payType.paytype)
                                        .append("sdk_game_order_id", productInfo.appInfo)
                                        .append("sdk_order_track_id", orderTrackId)
                                        .append("sdk_event_type", "abnormal")
                                        .append("sdk_error_code", String.valueOf(orderInfoResult.getCode()))
                                        .append("sdk_error_msg", !TextUtils.isEmpty(orderInfoResult.getInfo()) ? orderInfoResult.getInfo() : ""));
                            }

                            // codes 30300..30310 end the order here and go straight back to the game
                            if ((30300 <= orderInfoResult.getCode() && orderInfoResult.getCode() <= 30310)) {
                                // Example: code 30305 is passed to the pay callback as 30305 with
                                // the server info, and onOrderBack is skipped, so pay() never runs
                                // for that order.
                                SDKCallBacks.getIns().getPayCallBack().callback(orderInfoResult.getCode(), orderInfoResult.getInfo());
                                // payReq.productType must be non-null here; CONSUME_DIAMOND
                                // selects the diamond event name and any other type the pay_fail
                                // one.
                                if (!payData.payReq.productType.equals(PayEventData.ProductType.CONSUME_DIAMOND)) {

                                    GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_pay_fail", SDKParamsBuilder.newInstance().append("sdk_interface_type", methodName)
                                            .append("sdk_product_id", productInfo.prodId)
                                            .append("sdk_product_count", String.valueOf(productInfo.prodCount))
                                            .append("sdk_pay_type", payData.payType.paytype)
                                            .append("sdk_game_order_id", productInfo.appInfo)
                                            .append("sdk_order_track_id", orderTrackId)
                                            .append("sdk_event_type", "abnormal")
                                            .append("sdk_error_code", String.valueOf(orderInfoResult.getCode()))
                                            .append("sdk_error_msg", !TextUtils.isEmpty(orderInfoResult.getInfo()) ? orderInfoResult.getInfo() : ""));
                                } else {
                                    GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_diamond_consume_fail", SDKParamsBuilder.newInstance().append("sdk_interface_type", methodName)
                                            .append("sdk_product_id", productInfo.prodId)
                                            .append("sdk_product_count", String.valueOf(productInfo.prodCount))
                                            .append("sdk_pay_type", payData.payType.paytype)
                                            .append("sdk_game_order_id", productInfo.appInfo)
                                            .append("sdk_order_track_id", orderTrackId)
                                            .append("sdk_event_type", "abnormal")
                                            .append("sdk_error_code", String.valueOf(orderInfoResult.getCode()))
                                            .append("sdk_error_msg", !TextUtils.isEmpty(orderInfoResult.getInfo()) ? orderInfoResult.getInfo() : ""));
                                }
                            } else {
                                // Code 0 and all failure codes outside 30300..30310 end up here,
                                // and onOrderBack decides between pay() and its own error
                                // handling.
                                onOrderBack(payData);
                            }

                        }
                    }
                });
    }

    /**
     * Base result handler, reached from order() or directly for SDKDirectlyPayData. On success it
     * stores orderInfo and calls pay(); on failure it may show a dialog and then either calls back
     * the game (for "new_pay") or only tracks the failure.
     */
    protected void onOrderBack(PayEventData.PayData payData) {

        final String methodName;
        if (payData.payReq.extra != null && payData.payReq.extra.containsKey("sdk_interface_type")) {
            methodName = payData.payReq.extra.get("sdk_interface_type");
        } else {
            methodName = "";
        }

        // payData.obj must hold a String, or this cast fails.
        OrderInfoResult orderInfoResult = new OrderInfoResult().parse((String)payData.obj);
        if (orderInfoResult.getCode() == 0 && orderInfoResult.orderInfo != null) {
            payData.orderInfo = orderInfoResult.orderInfo;
            // Checked again here because the direct-pay path reaches this method without order()'s
            // registration check.
            if (PaySDKs.get().getSDK(payData.payType.paytype).equals(this)) {
                pay(payData);
            }
        } else {

            // The error dialog appears only when SDKAPI does not report an overseas build.
            if (!SDKAPI.getIns().isOverSea()) {
                DialogFactory.createOneButtonDialog(orderInfoResult.getInfo(), null);
            }


            // For "new_pay" the game gets code 4 with the server info and the method returns, so
            // the generic event below is not sent as well.
            if ("new_pay".equals(methodName)) {

                GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_pay_fail", SDKParamsBuilder.newInstance().append("sdk_product_id", payData.payReq.prodId)
                        .append("sdk_product_count", payData.payReq.prodCount)
                        .append("sdk_game_order_id", payData.payReq.appInfo)
                        .append("sdk_interface_type", "new_pay")
                        .append("sdk_pay_type", payData.payType.paytype)
                        .append("sdk_error_msg", !TextUtils.isEmpty(orderInfoResult.getInfo()) ? orderInfoResult.getInfo() : "orderInfoResult.getInfo() is null!")
                        .append("sdk_order_track_id", payData.payReq.extra != null && payData.payReq.extra.containsKey("sdk_order_track_id") ? payData.payReq.extra.get("sdk_order_track_id") : "")
                        .append("sdk_error_code", String.valueOf(4))
                        .append("sdk_event_type", "abnormal"));

                SDKCallBacks.getIns().getPayCallBack().callback(4, orderInfoResult.getInfo());
                return;
            }
            
            // Other interface types never reach the game callback; an event tagged lost_but_toast
            // is sent only when payReq.pay is set, named by whether the product is
            // CONSUME_DIAMOND.
            if (payData.payReq != null && payData.payReq.pay != null) {
                GASDKMnanger.getGASDK().track(EventType.PAY, payData.payReq.productType.equals(PayEventData.ProductType.CONSUME_DIAMOND) ? "sdk_c_diamond_consume_fail" : "sdk_c_pay_fail", SDKParamsBuilder.newInstance()
                        .append("sdk_error_msg", !TextUtils.isEmpty(orderInfoResult.getInfo()) ? orderInfoResult.getInfo() : "orderInfoResult.getInfo() is null!")
                        .append("sdk_order_track_id", payData.payReq.extra != null && payData.payReq.extra.containsKey("sdk_order_track_id") ? payData.payReq.extra.get("sdk_order_track_id") : "")
                        .append("sdk_error_code", String.valueOf(4))
                        .append("sdk_event_type", "abnormal")
                        .append("sdk_event_tips", "lost_but_toast")
                );
            }
        }
    }

    /**
     * "alritra_pay_properties" holds comma-separated key names. Each key is looked up, and keys with
     * empty values are left out. Example: "a,b" with a="1" and b unset gives {a=1}. Names are not
     * trimmed, so "a, b" looks up " b".
     */
    protected HashMap<String, String> getExtraParamsMap() {
        // A new map on each call, so a subclass can add keys to the result of
        // super.getExtraParamsMap().
        HashMap<String, String> extraMap = new HashMap<>();

        String extraKeys = getString("alritra_pay_properties");
        if (!TextUtils.isEmpty(extraKeys)) {
            String[] split = extraKeys.split(",");

            for (String key : split) {
                String value = getString(key);
                if (!TextUtils.isEmpty(value)) {
                    extraMap.put(key, value);
                }
            }
        }

        return extraMap;
    }

    /**
     * Every config lookup in this class goes through this method, which delegates to
     * ThirdSDKManager.getString.
     */
    protected String getString(String key) {
        return ThirdSDKManager.getString(key);
    }

}

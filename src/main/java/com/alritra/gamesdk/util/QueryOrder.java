/*
 * Confirms a payment that the client reports as successful, by polling the order-query service and
 * turning its answers into analytics events, dialogs and pay callbacks. queryOrderStatus calls
 * init to load the order id, pay type, counters and start time into fields. It then either starts
 * an Rx interval stream or, when polling is skipped, reports success at once with the payload from
 * getCPJson. On each tick doQuery sends a request, and parseQueryInfo decides whether to stop and
 * hands each verdict to queryResult. All steps share the fields, so one instance follows one order
 * at a time, and abortQuery ends the stream.
 */
package com.alritra.gamesdk.util;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.barton.log.builder.ParamsBuilder;
import com.barton.log.ebarton.EventType;
import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.api.SDKAPI;
import com.alritra.gamesdk.api.SDKCallBacks;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.dialog.DialogFactory;
import com.alritra.gamesdk.dialog.SDKDialog;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.log.gasdk.GASDKMnanger;
import com.alritra.gamesdk.log.gasdk.SDKParamsBuilder;
import com.alritra.gamesdk.pay.PayManager;
import com.alritra.gamesdk.pay.model.OrderInfo;
import com.alritra.gamesdk.pay.model.ProductInfo;
import com.alritra.gamesdk.pay.model.QueryInfo;
import com.alritra.gamesdk.pay.model.response.OrderQueryResult;
import com.alritra.gamesdk.pay.network.PayNetMsgCenter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.exceptions.OnErrorFailedException;
import rx.functions.Func1;

public class QueryOrder {
    /**
     * Platform order id sent with each query; empty when the pay data had no orderInfo.
     */
    private String mOrderId = "";
    /**
     * Count of queries sent for the current order: init resets it to 0 and doQuery raises it
     * before each request, so the first request is number 1.
     */
    private int querynums = 1;
    /**
     * Poll period in seconds: init sets 2 on Wi-Fi and 1 otherwise, and doQuery doubles the field
     * on every tenth query.
     */
    private int interval = 2;
    /**
     * Milliseconds when polling began, reset by init; parseQueryInfo measures the timeout from
     * here.
     */
    private long start = System.currentTimeMillis();
    /**
     * Longest polling time in milliseconds, 600000 (10 minutes) unless setMaxtime changes it.
     */
    private long maxtime = 10 * 60 * 1000;
    private String mPayType = "";
    /**
     * Pay data of the order being followed, set by init; most later steps read payReq from it
     * directly.
     */
    private PayEventData.PayData payData = null;
    /**
     * Created by queryResult on the first "still processing" answer, and dismissed on success,
     * before a failure dialog, or by abortQuery.
     */
    private Dialog waitingDialog = null;
    private OrderListener orderListener = null;
    /**
     * Subscription of the running poll, kept so abortQuery can unsubscribe it.
     */
    private Subscription query = null;

    /**
     * Notified by parseQueryInfo when polling runs past maxtime, before the timeout is tracked and
     * callback -2 is sent.
     */
    public interface OrderListener {

        void onTimeOut(PayEventData.PayData payData);
    }

    /**
     * Polling runs only when isForCP() is false, the config flag
     * alritra_sdk_disable_waiting_dialog is not "true", orderInfo is present and isOverSea() is
     * false; otherwise success is reported at once. A null argument makes init throw before
     * anything is published.
     */
    synchronized public void queryOrderStatus(final PayEventData.PayData payDataData) {
        init(payDataData);
        // Published before the poll decision, so subscribers hear of the client-side success
        // whether or not the order is then queried.
        EventBus.publish("CLIENT_PAY_SUCC", payDataData);
        // 是否禁用等待弹框
        String disable_waiting_dialog = ThirdSDKManager
                .getString("alritra_sdk_disable_waiting_dialog");

        // 满足条件时轮询查询订单状态
        if (!SDKWrapper.getInstance().isForCP() && !"true".equals(disable_waiting_dialog)
                && payDataData.orderInfo != null && !SDKAPI.getIns().isOverSea()) {
            //统计,尝试查询订单
            GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_check_pay_status_start"
                    , getParamsBuilder(payDataData)
                            .append("sdk_event_type", "normal"));
            // Extra request parameters reused by every query; an empty map when there is no
            // payReq.
            HashMap<String, String> tmpParams = new HashMap<String, String>();
            if (payDataData.payReq != null) {
                tmpParams = payDataData.payReq.extra;
            }
            final HashMap<String, String> params = tmpParams;
            // The first tick fires at once (delay 0), then one every interval seconds. flatMap
            // turns each tick into a query. takeUntil passes each response on and completes after
            // the first one for which parseQueryInfo returns true, which also stops the ticks.
            query = Observable
                    .interval(0, interval, TimeUnit.SECONDS)
                    .flatMap(new Func1<Long, Observable<JSONObject>>() {
                        @Override
                        public Observable<JSONObject> call(Long tick) {
                            return doQuery(tick, mOrderId, mPayType, params);
                        }
                    }).takeUntil(new Func1<JSONObject, Boolean>() {
                        @Override
                        public Boolean call(JSONObject jsonObject) {//return false则继续执行,反之，停止执行
                            return parseQueryInfo(jsonObject);
                        }
                    }).onBackpressureDrop()
                    .subscribe(new Subscriber<JSONObject>() {
                        @Override
                        public void onCompleted() {}

                        @Override
                        public void onError(Throwable throwable) {
                            // A stream error ends the poll after this log, with no pay callback
                            // from this class.
                            SDKLog.e(throwable.getMessage(), throwable);
                        }

                        @Override
                        public void onNext(JSONObject jsonObject) {
                            SDKLog.i("查询订单第:[" + querynums + "]次");
                        }
                    });
        } else {
            //不查询订单,直接上报支付成功
            String cpJsonStr = getCPJson();
            // getCPJson returns null only after it has tracked the failure and sent callback 1
            // itself, so nothing more is done then.
            if (!TextUtils.isEmpty(cpJsonStr)) {
                // Diamond-consume orders are tracked under their own event name; every other
                // product type counts as a pay success.
                if (!PayEventData.ProductType.CONSUME_DIAMOND.equals(payDataData.payReq.productType)) {
                    GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_pay_succ"
                            , getParamsBuilder(payDataData)
                                    .append("sdk_event_type", "normal"));
                } else {
                    GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_diamond_consume_succ"
                            , getParamsBuilder(payDataData)
                                    .append("sdk_event_type", "normal"));
                }
                SDKCallBacks.getIns().getPayCallBack().callback(0, cpJsonStr);
            }
        }
    }

    /**
     * Builds the payload {"result":{...}} for the path that skips polling. orderId is filled from
     * payReq.appInfo, and prodPrice comes from orderInfo.chargeTotal when orderInfo exists, else
     * from productInfo.prodPrice. On a JSONException it tracks a failure with error code 1, sends
     * callback 1 with reason -1, and returns null.
     */
    private String getCPJson() {
        try {
            JSONObject resObj = new JSONObject();
            JSONObject inner = new JSONObject();
            inner.put("orderId", payData.payReq.appInfo);
            inner.put("userId", SDKWrapper.getInstance().getUid() + "");
            inner.put("prodId", payData.payReq.prodId);
            inner.put("payType", mPayType);
            if (payData.orderInfo != null) {
                inner.put("prodPrice", payData.orderInfo.chargeTotal);
            } else {
                inner.put("prodPrice", payData.productInfo.prodPrice);
            }
            resObj.put("result", inner);
            return resObj.toString();
        } catch (JSONException e) {
            SDKLog.e(e.getLocalizedMessage(), e);
            if (!PayEventData.ProductType.CONSUME_DIAMOND.equals(payData.payReq.productType)) {
                GASDKMnanger.getGASDK().track(EventType.PAY,  "sdk_c_pay_fail"
                        , getParamsBuilder(payData)
                                .append("sdk_error_msg", "exception")
                                .append("sdk_error_code", String.valueOf(1))
                                .append("sdk_event_type","abnormal"));
            } else {
                GASDKMnanger.getGASDK().track(EventType.PAY,  "sdk_c_diamond_consume_fail"
                        , getParamsBuilder(payData)
                                .append("sdk_error_msg", "exception")
                                .append("sdk_error_code", String.valueOf(1))
                                .append("sdk_event_type","abnormal"));
            }
            SDKCallBacks.getIns().getPayCallBack().callback(1,
                    "{\"reason\":\"-1\",\"info\":\"exception\"}");
            return null;
        }
    }

    /**
     * Predicate for takeUntil: true stops polling, false waits for the next tick. The timeout is
     * checked only when a response arrives, so with the default maxtime the first response after
     * 10 minutes ends the poll with callback -2. Only a reply with code 0 and a queryInfo reaches
     * the action switch, where "success" maps to queryResult(0), "bug" and "fail" to
     * queryResult(1), and anything else to queryResult(2).
     */
    private Boolean parseQueryInfo(JSONObject obj) {
        // 已经超过最长查询时间
        if (System.currentTimeMillis() - start > maxtime) {
            // The listener hears of the timeout before the game's pay callback does.
            if (orderListener != null) {
                orderListener.onTimeOut(payData);
            }
            GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_check_pay_status_fail"
                    , getParamsBuilder(payData)
                            .append("sdk_error_code","defualt_params")
                            .append("sdk_error_msg","查询订单超时停止")
                            .append("sdk_event_type", "abnormal"));
            SDKLog.i("查询订单-------超时停止--------");
            if (!PayEventData.ProductType.CONSUME_DIAMOND.equals(payData.payReq.productType)) {
                GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_pay_fail"
                        , getParamsBuilder(payData)
                                .append("sdk_error_msg", "查询订单超时停止")
                                .append("sdk_error_code",String.valueOf(-2))
                                .append("sdk_event_type","abnormal"));
            } else {
                GASDKMnanger.getGASDK().track(EventType.PAY,  "sdk_c_diamond_consume_fail"
                        , getParamsBuilder(payData)
                                .append("sdk_error_msg", "查询订单超时停止")
                                .append("sdk_error_code",String.valueOf(-2))
                                .append("sdk_event_type","abnormal"));
            }
            SDKCallBacks.getIns().getPayCallBack()
                    .callback(-2, null);
            return true;
        }
        String response = obj.toString();
        OrderQueryResult result = new OrderQueryResult().parse(response);
        try {
            if (result != null && result.queryInfo != null
                    && result.getCode() == 0) {
                String type = result.queryInfo.action;
                if ("success".equals(type)) {// 成功
                    // 上报
                    GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_check_pay_status_succ"
                            , getParamsBuilder(payData)
                                    .append("sdk_event_type", "normal"));
                    queryResult(0, response, result.queryInfo);
                    return true;
                } else {// process, bug, fail
                    if ("process".equals(type)) {// 继续等待
                        queryResult(2, response, result.queryInfo);
                        return false;
                    } else if ("bug".equals(type) || "fail".equals(type)) {
                        // bug:特殊情况，和失败的流程一样
                        GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_check_pay_status_fail"
                                , getParamsBuilder(payData)
                                        .append("sdk_error_msg", result.getInfo())
                                        .append("sdk_error_code",String.valueOf(result.getCode()))
                                        .append("sdk_event_type","abnormal"));
                        queryResult(1, response, result.queryInfo);
                        return true;
                    } else {
                        // 其他action 继续查询
                        queryResult(2, response, result.queryInfo);
                        return false;
                    }
                }
            } else {
                // A non-zero code or an unparsable response is sent to queryResult as a failure,
                // and the poll stops there, as it does for "fail". A reply without queryInfo gets
                // an empty one.
                String errorInfo = result != null ?result.getInfo():"queryResult is null";
                SDKLog.e(errorInfo);
                queryResult(1, response,
                        result != null && result.queryInfo != null ? result.queryInfo:new QueryInfo());
                return true;
            }
        } catch (Exception e) {
            // Any exception while handling a response, including one thrown from queryResult, is
            // logged and polling goes on with the next tick.
            SDKLog.e(e.getLocalizedMessage(), e);
            return false;
        }
    }

    /**
     * Raises querynums before the request, so after init's reset the first query is number 1. At
     * query 10, 20 and so on the interval field doubles, e.g. 2 s on Wi-Fi becomes 4 s, then 8 s.
     * The request carries the order id, the pay type and the extra params after
     * Http.addCommonParames.
     */
    private Observable<JSONObject> doQuery(long tick, String orderId, String payType, HashMap<String, String> params) {
        if (++querynums % 10 == 0)
            interval = 2 * interval;
        SDKLog.i("try to query order state:[" + tick + "]");
        return PayNetMsgCenter.getIns().queryOrder(orderId, payType, Http.addCommonParames(params));
    }


    /**
     * Resets all per-order state, so it must run before the stream is built. A null argument
     * throws OnErrorFailedException wrapping a NullPointerException. Without orderInfo the order
     * id is empty and the pay type is read from payData.payType.
     */
    private void init(PayEventData.PayData payDataData) {
        if (payDataData == null) {
            throw new OnErrorFailedException(new NullPointerException("paydata == null"));
        }
        payData = payDataData;
        if (payDataData.orderInfo != null) {
            mOrderId = payData.orderInfo.platformOrderId;
            mPayType = payData.orderInfo.chargeType;
        }else {
            mOrderId = "";
            mPayType = payData.payType.paytype;
        }
        querynums = 0;
        if (isWifi()) {
            interval = 2;
        } else {
            interval = 1;
        }
        start = System.currentTimeMillis();
    }

    /**
     * Returns false when there is no active network, so that case gets the 1 s interval.
     */
    private boolean isWifi() {
        ConnectivityManager cm = (ConnectivityManager) SDKWrapper.getInstance()
                .getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo nw = cm.getActiveNetworkInfo();
        if (nw == null)
            return false;
        return nw.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Acts on one verdict: 0 success, 1 failure, 2 still processing. The response is first
     * rewritten so that its "result" holds a "consumemo" object built from payData.obj's "result"
     * and the order fields. If that JSON work throws JSONException, the raw response is kept.
     * newProcess is true when payReq.extra is null or its sdk_interface_type is "new_pay".
     */
    private void queryResult(int code, String response, QueryInfo queryInfo) {
        SDKLog.e("queryResult code:[" + code + "]");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = sdf.format(new Date());
        boolean newProcess ;
        if (payData.payReq.extra != null
                && !"new_pay".equals(payData.payReq.extra.get("sdk_interface_type"))){
            newProcess = false;
        }else {
            newProcess = true;
        }
        try {
            SDKLog.d("orderinfo ===>" + payData.obj.toString());
            JSONObject obj = new JSONObject(payData.obj.toString());
            JSONObject data = obj.optJSONObject("result");
            JSONObject responseObj = new JSONObject(response);
            JSONObject result = responseObj.optJSONObject("result");
            JSONObject consumemo = new JSONObject();
            consumemo.put("orderId", mOrderId);
            consumemo.put("leftCoin", data.optString("leftCoin"));
            consumemo.put("appInfo", payData.orderInfo.appInfo);
            consumemo.put("appId", SDKWrapper.getInstance().getAppId()
                    + "");
            consumemo.put("userId", SDKWrapper.getInstance().getUid()
                    + "");
            consumemo.put("prodCount", payData.orderInfo.diamondCount);
            consumemo.put("clientId", SDKWrapper.getInstance()
                    .getClientId());
            consumemo.put("prodPrice", payData.orderInfo.chargeTotal);
            consumemo.put("prodId",
                    payData.productInfo.prodId);
            consumemo.put("prodName", payData.orderInfo.buttonName);

            consumemo.put("consumeCoin",
                    data.optString("consumeCoin"));
            consumemo.put("payType", mPayType);
            consumemo.put("time", time);
            result.put("consumemo", consumemo);
            responseObj.put("result", result);
            response = responseObj.toString();
        } catch (JSONException e) {
            SDKLog.e(e.getLocalizedMessage(), e);
        }
        // Success closes any waiting dialog before the game gets the enriched response as code 0.
        if (code == 0) {
            // 支付成功
            if (waitingDialog != null && waitingDialog.isShowing()) {
                waitingDialog.dismiss();
            }
            if (!PayEventData.ProductType.CONSUME_DIAMOND.equals(payData.payReq.productType)) {
                GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_pay_succ"
                        , getParamsBuilder(payData)
                                .append("sdk_event_type", "normal"));
            } else {
                GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_diamond_consume_succ"
                        , getParamsBuilder(payData)
                                .append("sdk_event_type", "normal"));
            }
            SDKCallBacks.getIns().getPayCallBack().callback(0, response);
        } else if (code == 1) {//支付失败
            // The server's info text is toasted for every failure, "bug" included.
            SDKToast.Toast(queryInfo.info);
            // 显示失败弹框
            boolean isShowDialog = !"bug".equals(queryInfo.action);
            // For "bug" the dialog step is skipped and control goes straight to the tracking and
            // callback 1 below.
            if (isShowDialog) {
                if (waitingDialog != null && waitingDialog.isShowing()) {
                    waitingDialog.dismiss();
                }
                // In the new process the dialog's button hands the order to PayManager.payFailed,
                // while the tracking and callback below still run at once. The old process calls
                // payFailed directly and returns, skipping them.
                if (newProcess) {
                    String finalResponse = response;
                    DialogFactory.createPayFailDialog(payData, queryInfo.info,
                            queryInfo.content, isShowDialog, new SDKDialog.Fail() {

                                @Override
                                public void onButtonClick(Dialog dialog) {
                                    dialog.dismiss();
                                    PayManager.getIns().payFailed(payData, finalResponse);
                                }

                                @Override
                                public void onClose() {

                                }
                            });
                }else {
                    PayManager.getIns().payFailed(payData, response);
                    return;
                }
            }
            if (!PayEventData.ProductType.CONSUME_DIAMOND.equals(payData.payReq.productType)) {
                GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_pay_fail"
                        , getParamsBuilder(payData)
                                .append("sdk_error_msg", response)
                                .append("sdk_error_code",String.valueOf(1))
                                .append("sdk_event_type","abnormal"));
            } else {
                GASDKMnanger.getGASDK().track(EventType.PAY,  "sdk_c_diamond_consume_fail"
                        , getParamsBuilder(payData)
                                .append("sdk_error_msg", response)
                                .append("sdk_error_code",String.valueOf(1))
                                .append("sdk_event_type","abnormal"));
            }
            // Failure goes to the request's own pay callback, not to SDKCallBacks as success and
            // timeout do.
            payData.payReq.pay.callback(1, response);
        } else if (code == 2) {
            // A waiting dialog is created only while querynums is 1 and the game activity is on
            // top; later "process" answers leave it as it is.
            if (querynums == 1 && Util.isActivityTop(SDKWrapper.getInstance()
                    .getAct())) {
                waitingDialog = DialogFactory.createPayWaitingDialog(
                        payData.productInfo, queryInfo.info,
                        queryInfo.content, null);
            }
        }
    }

    /**
     * Takes milliseconds; zero or negative values are ignored and the old limit stays.
     * parseQueryInfo reads the field on each response, so a change also affects a poll already
     * running.
     */
    public void setMaxtime(long maxtime) {
        if (maxtime > 0) {
            this.maxtime = maxtime;
            SDKLog.i("set max query order time limit : " + maxtime);
        }
    }

    public void setOrderListener(OrderListener listener) {
        this.orderListener = listener;
    }

    /**
     * Stops polling without any pay callback or tracking. Both steps are guarded, so it may be
     * called before any query or more than once.
     */
    public void abortQuery() {
        if (waitingDialog != null && waitingDialog.isShowing()) {
            waitingDialog.dismiss();
        }

        if (query != null && !query.isUnsubscribed()) {
            query.unsubscribe();
        }
    }

    /**
     * Builds the common fields for pay events. A null payData gives a bare builder, and a missing
     * payReq, extra or orderInfo gives empty strings. productInfo is read without a check, so it
     * must be non-null.
     */
    private ParamsBuilder getParamsBuilder(PayEventData.PayData payData){
        if(payData == null){
            return SDKParamsBuilder.newInstance();
        }
        PayEventData.PayReq payReq = payData.payReq;
        ProductInfo productInfo = payData.productInfo;
        OrderInfo orderInfo = payData.orderInfo;
        String interfaceType = "";
        if(payReq != null && payReq.extra != null
                && payReq.extra.containsKey("sdk_interface_type")){
            interfaceType = payReq.extra.get("sdk_interface_type");
        }
        String orderTrackId = "";
        if(payReq != null && payReq.extra != null
                && payReq.extra.containsKey("sdk_order_track_id")
                && payReq.extra.get("sdk_order_track_id") != null){
            orderTrackId = payReq.extra.get("sdk_order_track_id");
        }
        String chargeType = orderInfo != null ?orderInfo.chargeType:"";
        String orderId = orderInfo!= null ?orderInfo.platformOrderId:"";
        return SDKParamsBuilder.newInstance()
                .append("sdk_pay_type", chargeType)
                .append("sdk_order_id", orderId)
                .append("sdk_product_id", productInfo.prodId)
                .append("sdk_product_count",String.valueOf(productInfo.prodCount))
                .append("sdk_product_price", productInfo.prodPrice)
                .append("sdk_game_order_id", productInfo.appInfo)
                .append("sdk_order_track_id",orderTrackId)
                .append("sdk_interface_type",interfaceType);
    }
}

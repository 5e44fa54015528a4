/*
 * Runs an in-game purchase from the server request to the third-party payment SDK and back to the
 * game's callback. A singleton subscribes to "PAY_BEGIN" bus events and, by product type, asks the
 * pay server either to charge or to consume diamonds. A usable charge reply becomes the shared
 * payData, which drives two things: a default pay type that is started by publishing
 * "THIRD_SDK_ORDER", and a chooser dialog when several types exist. A wrapper callback installed
 * in SDKCallBacks closes the chooser on success and, on cancel or failure, may retry the next
 * eligible type before reporting to the game. The fields payData, tablet and payTypesDialog
 * describe one purchase at a time, so each new charge reply replaces the previous state.
 */
package com.alritra.gamesdk.pay;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;

import com.barton.log.builder.ParamsBuilder;
import com.barton.log.ebarton.EventType;
import com.alritra.gamecenter.android.thirdSDK.SDKPayImpl;
import com.alritra.gamecenter.android.thirdSDK.manager.PaySDKs;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKCallBacks;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.api.AlriTra;
import com.alritra.gamesdk.dialog.DialogFactory;
import com.alritra.gamesdk.dialog.SDKDialog;
import com.alritra.gamesdk.dialog.view.AlriTraPayTypeDialog;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.event.EventHandler;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.event.data.PayEventData.PayData;
import com.alritra.gamesdk.event.data.PayEventData.PayReq;
import com.alritra.gamesdk.event.data.PayEventData.ProductType;
import com.alritra.gamesdk.log.gasdk.GASDKMnanger;
import com.alritra.gamesdk.log.gasdk.SDKParamsBuilder;
import com.alritra.gamesdk.model.response.ResultBase;
import com.alritra.gamesdk.pay.model.OrderInfo;
import com.alritra.gamesdk.pay.model.PayType;
import com.alritra.gamesdk.pay.model.ProductInfo;
import com.alritra.gamesdk.pay.model.response.ConsumeInfoResult;
import com.alritra.gamesdk.pay.model.response.ProductInfoResult;
import com.alritra.gamesdk.pay.network.PayNetMsgCenter;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.SDKToast;
import com.alritra.gamesdk.util.Util;

import java.util.ArrayList;

import org.json.JSONObject;

import rx.Subscriber;

public class PayManager {
    /**
     * Built once by addPayListenerWrapper and reused for later purchases; it reads the payData
     * field when a result arrives, so results are handled against whichever purchase was stored
     * last.
     */
    private SDKCallBack.Pay payWrapper = null;

    /**
     * Current purchase, replaced by chargeBack on every charge reply, including failed ones; read
     * by the wrapper callback, needAutoPayAgain, payCancel and payNoDefaultAgain, and null until
     * the first reply.
     */
    private PayEventData.PayData payData = null;

    /**
     * Kept so onResume can refresh the chooser and a successful payment can dismiss it; reassigned
     * each time showPayTypesDialog actually creates one.
     */
    private AlriTraPayTypeDialog payTypesDialog = null;

    private static PayManager _ins;
    //是否是平板
    private boolean tablet;


    /**
     * Creates the instance on the first call and runs init on it, which registers the PAY_BEGIN
     * subscription; later calls return the same instance.
     */
    public static PayManager getIns() {
        if (_ins == null) {
            _ins = new PayManager();
            _ins.init();
        }
        return _ins;
    }

    /**
     * Prepares the network center, then routes the request carried by every PAY_BEGIN event into
     * pay.
     */
    private void init() {
        PayNetMsgCenter.getIns().init();
        EventBus.subscribe("PAY_BEGIN", new EventHandler<PayEventData.PayReq>() {
            @Override
            public void call(final PayEventData.PayReq req) {
                pay(req);
            }
        });
    }

    /**
     * Dispatches on the request's product type; any other product type only gets its callback
     * registered, with no request sent.
     */
    public void pay(final PayEventData.PayReq req) {
        // The game's callback is registered first, so results reported through SDKCallBacks reach
        // it directly until chargeBack installs the wrapper for this purchase.
        SDKCallBacks.getIns().setPayCallback(req.pay);
        final ProductType productType = req.productType;
        switch (productType) {
            case CHARGE_DIRECT:
                GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_charge_by_sdkserver_start", getParamsBuilder(req).append("sdk_event_type", "normal"));
                // Every reply reaches chargeBack whatever its code, because chargeBack parses it
                // again and decides between starting payment and showing the server's message; the
                // code check below only selects the analytics event.
                PayNetMsgCenter.getIns().charge(req, true).subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network error is tracked, logged and passed to SDKWrapper, but the
                        // game's pay callback is not called here, which the "lost_callback" tip of
                        // the second event records.
                        GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_charge_by_sdkserver_fail", getParamsBuilder(req).append("sdk_event_type", "abnormal").append("sdk_error_code", "defualt_params").append("sdk_error_msg", e.getMessage()));
                        SDKLog.e(e.getMessage(), e);
                        SDKWrapper.getInstance().handledNetworkError(e);
                        GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_pay_fail", getParamsBuilder(req).append("sdk_event_type", "abnormal").append("sdk_error_code", "defualt_params").append("sdk_error_msg", e.getMessage()).append("sdk_event_tips", "lost_callback"));
                    }

                    @Override
                    public void onNext(JSONObject json) {
                        ProductInfoResult result = new ProductInfoResult().parse(json);
                        if (result.getCode() == 0) {
                            GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_charge_by_sdkserver_succ", getParamsBuilder(req).append("sdk_event_type", "normal"));
                        } else {
                            GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_charge_by_sdkserver_fail", getParamsBuilder(req).append("sdk_event_type", "abnormal").append("sdk_error_msg", result.getInfo()).append("sdk_error_code", String.valueOf(result.getCode())));
                        }
                        chargeBack(json, req);
                    }
                });

                break;
            // Diamond consumption: the reply's cmd field chooses between the consume result and a
            // charge flow.
            case CONSUME_DIAMOND:
                GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_request_diamond_consume_start", getParamsBuilder(req).append("sdk_event_type", "normal"));
                PayNetMsgCenter.getIns().consume(req).subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_request_diamond_consume_fail", getParamsBuilder(req).append("sdk_event_type", "abnormal").append("sdk_error_code", "defualt_params").append("sdk_error_msg", e.getMessage()));
                        SDKLog.e(e.getMessage(), e);
                        SDKWrapper.getInstance().handledNetworkError(e);
                        GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_diamond_consume_fail", getParamsBuilder(req).append("sdk_error_code", "defualt_params").append("sdk_error_msg", e.getMessage()).append("sdk_event_type", "abnormal").append("sdk_event_tips", "lost_callback"));
                    }

                    @Override
                    public void onNext(JSONObject res) {
                        // optString yields an empty string when cmd is absent, so the equals calls
                        // below never see null and a missing cmd takes the last branch.
                        String cmd = res.optString("cmd");
                        ProductInfoResult result = new ProductInfoResult().parse(res);
                        if (result.getCode() == 0) {
                            GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_request_diamond_consume_succ", getParamsBuilder(req).append("sdk_event_type", "normal"));
                        } else {
                            GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_request_diamond_consume_fail", getParamsBuilder(req).append("sdk_event_type", "abnormal").append("sdk_error_msg", result.getInfo()).append("sdk_error_code", String.valueOf(result.getCode())));
                        }
                        if (cmd.equals("consume")) {
                            consumeBack(res, req);
                        } else if (cmd.equals("charge")) {
                            // A reply whose cmd is "charge" follows the same path as a direct
                            // charge, including the pay type selection and dialog.
                            chargeBack(res, req);
                        } else {
                            // unexpected cmd: show the server's info message if there is one
                            try {
                                // Anonymous subclass with an empty parseResult, used only to read
                                // the info text shared by all results.
                                ResultBase resultBase = new ResultBase() {
                                    @Override
                                    protected void parseResult(JSONObject result) {
                                    }
                                };
                                resultBase.parse(res.toString());
                                if (!TextUtils.isEmpty(resultBase.getInfo())) {
                                    showErrorMsgDialog(resultBase.getInfo());
                                }
                            } catch (Exception e) {
                                // A parse failure is shown to the user as a toast of the exception
                                // message.
                                SDKToast.Toast(e.getLocalizedMessage());
                            }
                            GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_diamond_consume_fail", getParamsBuilder(req).append("sdk_error_code", "defualt_params").append("sdk_error_msg", cmd).append("sdk_event_type", "abnormal").append("sdk_event_tips", "lost_but_toast"));
                        }
                    }
                });
                break;
        }
    }


    /**
     * Wraps each charge reply in a new PayData stored as the current purchase. Payment starts only
     * on code 0 with at least one pay type: several types show the chooser and try a default,
     * while exactly one type is started directly with no dialog. Anything else shows the server's
     * info and tracks a failure without calling the game's callback.
     */
    private void chargeBack(JSONObject result, final PayEventData.PayReq req) {
        ProductInfoResult r = new ProductInfoResult().parse(result);
        ProductInfo product = r.productInfo;
        payData = new PayEventData.PayData();
        payData.payReq = req;
        payData.productInfo = product;
        if (r.getCode() == 0 && product != null && product.types != null && product.types.size() > 0) {
            GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_check_pay_type_start", getParamsBuilder(payData).append("sdk_event_type", "normal"));
            // Installed before any SDK is started, so that SDK's result reaches the wrapper and
            // not the game's callback directly.
            addPayListenerWrapper();
            if (product.types.size() > 1) {
                // If the activity is not on top the chooser is skipped, but the default type below
                // is still started.
                showPayTypesDialog(payData);
                // tablet is refreshed only on this branch; needAutoPayAgain and autoPayAgain read
                // it later to apply the same phone/tablet split.
                tablet = Util.isTablet(AlriTra.getAct());
                SDKLog.i("payManager pay is tablet " + tablet);
                // pay default pay type
                int max = 0;
                // Picks the type with the highest isDefault above 0; strict comparison keeps the
                // earlier one on ties. Phones consider only types without "code" in their name,
                // tablets only those with it. Example on a phone with [A:2, B-code:5, C:2]: B is
                // excluded and C does not beat 2, so index 0 (A) is chosen. With no isDefault
                // above 0, index stays -1 and the user picks from the chooser.
                int index = -1;
                for (int i = 0; i < product.types.size(); i++) {
                    PayType c = product.types.get(i);
                    if (c.isDefault > max && !c.paytype.contains("code") && !tablet) {
                        max = c.isDefault;
                        index = i;
                    } else if (tablet && c.isDefault > max && c.paytype.contains("code")) {
                        max = c.isDefault;
                        index = i;
                    }
                }
                if (index > -1) {
                    PayType t = product.types.get(index);
                    // false means no SDK is registered under that type name; in this branch the
                    // chooser remains open for a manual choice.
                    boolean started = thirdSDKPayAuto(payData, t);
                    if (started) {
                        GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_check_pay_type_succ", getParamsBuilder(payData).append("sdk_event_type", "normal").append("sdk_pay_type", t.paytype));
                    } else {
                        String msg = "try auto pay, but failed, cause no pay type named : " + t.paytype;
                        SDKLog.e(msg);
                        GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_check_pay_type_fail", getParamsBuilder(payData).append("sdk_event_type", "abnormal").append("sdk_error_msg", "try auto pay, but failed, cause no pay type named : " + t.paytype).append("sdk_error_code", "defualt_params").append("sdk_event_tips", "lost_callback"));
                    }
                }
            } else {
                // With a single type nothing is shown, so if no SDK exists for it the purchase
                // ends with only a log line and an analytics event.
                PayType t = product.types.get(0);
                boolean started = thirdSDKPayAuto(payData, t);
                if (started) {
                    GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_check_pay_type_succ", getParamsBuilder(payData).append("sdk_event_type", "normal").append("sdk_pay_type", t.paytype));
                } else {
                    String msg = "try auto pay, but failed, cause no pay type named : " + t.paytype;
                    SDKLog.e(msg);
                    GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_check_pay_type_fail", getParamsBuilder(payData).append("sdk_event_type", "abnormal").append("sdk_error_msg", "try auto pay, but failed, cause no pay type named : " + t.paytype).append("sdk_error_code", "defualt_params").append("sdk_event_tips", "lost_callback"));
                }
            }
        } else {
            // Covers a non-zero code, a missing product and an empty type list alike; the event
            // name depends on whether this came from a diamond consume or a direct charge.
            showErrorMsgDialog(r.getInfo());
            GASDKMnanger.getGASDK().track(EventType.PAY, req.productType.equals(PayEventData.ProductType.CONSUME_DIAMOND) ? "sdk_c_diamond_consume_fail" : "sdk_c_pay_fail", getParamsBuilder(payData).append("sdk_event_type", "abnormal").append("sdk_error_msg", r.getInfo()).append("sdk_error_code", "defualt_params").append("sdk_event_tips", "lost_but_toast"));
        }
    }

    private void addPayListenerWrapper() {
        if (payWrapper == null) {
            payWrapper = new SDKCallBack.Pay() {
                @Override
                public void callback(int code, String msg) {
                    // codes in this range go straight to the game's callback
                    if (30300 <= code && code <= 30310) {
                        SDKLog.i("====" + code);
                        payData.payReq.pay.callback(code, msg);
                        return;
                    }
                    if (code == 0) {
                        // pay success
                        closePayTypesDialog();
                    }
                    switch (code) {
                        // -2, 0 and 2 are forwarded unchanged; any code not in the range above or
                        // in these cases is not forwarded at all.
                        case -2:
                        case 0:
                            payData.payReq.pay.callback(code, msg);
                            break;
                        // Without a retry, payCancel reports -1 only for single-type products;
                        // with several types the chooser stays open and nothing is reported yet.
                        case -1:
                            // pay cancel
                            if (needAutoPayAgain(payData)) {
                                SDKLog.i("自动拉起的支付方式：" + payData.payType.paytype);
                                autoPayAgain(payData, msg);
                            } else
                                payCancel(msg);
                            break;
                        // Unlike cancel, a failure that is not retried is reported at once,
                        // whatever the number of types.
                        case 1:
                            // pay failed
                            if (needAutoPayAgain(payData))
                                autoPayAgain(payData, msg);
                            else
                                payData.payReq.pay.callback(1, msg);
                            break;
                        case 2:
                            payData.payReq.pay.callback(code, msg);
                            break;
                    }
                }
            };
        }
        // Set on every call even when the wrapper already exists, because pay replaces the
        // callback with the game's own at the start of each request.
        SDKCallBacks.getIns().setPayCallback(payWrapper);
    }

    /**
     * 刷新支付Dialog
     */
    private void refreshPayTypesDialog() {
        if (payTypesDialog != null && payTypesDialog.isShowing()) {
            payTypesDialog.refreshLayout();
        }
    }

    /**
     * 关闭payTypeDialog
     */
    private void closePayTypesDialog() {
        if (payTypesDialog != null && payTypesDialog.isShowing()) {
            payTypesDialog.dismiss();
        }
    }

    /**
     * 自动重拉判定
     */
    private boolean needAutoPayAgain(PayData data) {
        // Needs orderInfo and productInfo and more than one type. It looks for the type whose
        // paytype equals the order's chargeType on the device's side of the "code" split and
        // returns its switchPay flag. Example: on a phone, chargeType "x" matching a type without
        // "code" whose switchPay is true gives true; on a tablet the same entry is passed over and
        // the result is false.
        if (data != null && data.orderInfo != null && data.productInfo != null) {
            ProductInfo product = data.productInfo;
            OrderInfo order = data.orderInfo;
            ArrayList<PayType> payTypes = product.types;
            if (payTypes != null && payTypes.size() > 1)
                for (int i = 0; i < payTypes.size(); i++) {
                    PayType payType = payTypes.get(i);
                    if (order.chargeType.equals(payType.paytype) && !order.chargeType.contains("code") && !tablet)
                        return payType.switchPay;
                    else if (order.chargeType.equals(payType.paytype) && order.chargeType.contains("code") && tablet)
                        return payType.switchPay;
                }
        }
        return false;
    }

    /**
     * Records the chosen type on payData before publishing; autoPayAgain later reads it as the
     * type that was just tried. Returns false, publishing nothing, when no SDK is registered under
     * the type name.
     */
    private boolean thirdSDKPayAuto(PayData payData, PayType payType) {
        SDKPayImpl p = (SDKPayImpl) PaySDKs.get().getSDK(payType.paytype);

        if (p != null) {
            SDKLog.i("third SDK Pay Auto : " + payType.paytype);
            payData.payType = payType;
            EventBus.publish("THIRD_SDK_ORDER", payData);
            return true;
        } else {
            SDKLog.i("try third SDK Pay Auto failed, cause pay type [" + payType.paytype + "] not exist");
            return false;
        }
    }

    /**
     * Success needs code 0, a consumeInfo and the same product id as the request; it reports 0
     * with the raw reply text. Every other case shows the server's info and reports 1 with the raw
     * reply. The request's own callback is called directly here, not through the wrapper.
     */
    private void consumeBack(JSONObject result, PayReq req) {
        ConsumeInfoResult r = new ConsumeInfoResult().parse(result.toString());
        if (r.getCode() == 0 && r.consumeInfo != null) {
            // A reply for a different product id counts as a failure, even with code 0.
            if (r.consumeInfo.prodId.equals(req.prodId)) {
                GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_diamond_consume_succ", getParamsBuilder(req).append("sdk_event_type", "normal"));
                req.pay.callback(0, result.toString());
                return;
            } else
                showErrorMsgDialog(r.getInfo());
        } else
            showErrorMsgDialog(r.getInfo());
        GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_diamond_consume_fail", getParamsBuilder(req).append("sdk_error_msg", result.toString()).append("sdk_error_code", String.valueOf(1)).append("sdk_event_type", "abnormal"));
        req.pay.callback(1, result.toString());
    }

    private void showPayTypesDialog(final PayData payData) {
        // When the activity is not on top no dialog is built, and payTypesDialog keeps its
        // previous value.
        if (!Util.isActivityTop(SDKWrapper.getInstance().getAct())) {
            SDKLog.e("====>  activity is not top");
            return;
        }
        payTypesDialog = DialogFactory.createPayTypesDialog(payData, new SDKDialog.More() {
            @Override
            public void onButtonClick(Dialog dialog, PayData data) {
                // data.payType holds the type picked in the dialog.
                PayType t = data.payType;
                SDKPayImpl p = (SDKPayImpl) PaySDKs.get().getSDK(t.paytype);
                if (p != null) {
                    GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_check_pay_type_succ", getParamsBuilder(payData).append("sdk_pay_type", t.paytype).append("sdk_event_type", "normal"));
                } else {
                    GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_check_pay_type_fail", getParamsBuilder(payData).append("sdk_pay_type", t.paytype).append("sdk_event_type", "abnormal").append("sdk_error_code", "defualt_params").append("sdk_error_msg", "pay type [" + t.paytype + "] not exist"));
                }
                // Published whether or not an SDK exists for the chosen type; a missing SDK only
                // changes the analytics event above.
                EventBus.publish("THIRD_SDK_ORDER", data);
            }

            @Override
            public void onClose() {
                GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_check_pay_type_fail", getParamsBuilder(payData).append("sdk_event_type", "abnormal").append("sdk_error_code", "defualt_params").append("sdk_error_msg", "cancel"));
                if (!payData.payReq.productType.equals(PayEventData.ProductType.CONSUME_DIAMOND)) {
                    GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_pay_fail", getParamsBuilder(payData).append("sdk_event_type", "abnormal").append("sdk_error_msg", "cancel").append("sdk_error_code", String.valueOf(-1)).append("sdk_event_tips", "lost_callback"));
                } else {
                    GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_diamond_consume_fail", getParamsBuilder(payData).append("sdk_event_type", "abnormal").append("sdk_error_msg", "cancel").append("sdk_error_code", String.valueOf(-1)).append("sdk_event_tips", "lost_callback"));
                }
                payData.payReq.pay.callback(-1, "cancel");
            }
        });
    }

    /**
     * 支付失败(code=1)
     */
    public void payFailed(PayData data, String msg) {
        // Has an effect only when data is the current payData and its product has a single pay
        // type; see payNoDefaultAgain.
        payNoDefaultAgain(data, msg, 1);
    }

    /**
     * 用户取消支付(code=-1)
     */
    private void payCancel(String msg) {
        // Passes the current payData itself, so the identity check in payNoDefaultAgain passes
        // whenever payData is set.
        payNoDefaultAgain(payData, msg, -1);
    }

    /**
     * Ignores results for a PayData other than the current one, so a stale purchase cannot report.
     * A null data throws inside the try and is only logged. With more than one pay type it returns
     * silently, leaving the choice to the chooser. Otherwise it tracks and reports the given
     * status; productInfo.types must not be null at this point.
     */
    private void payNoDefaultAgain(PayData data, String msg, int payStatus) {
        try {
            if (!data.equals(payData))
                return;
        } catch (NullPointerException e) {
            SDKLog.e(e.getMessage(), e);
            return;
        }
        ArrayList<PayType> payTypes = payData.productInfo.types;
        if (payTypes.size() > 1) {
            return;
        }
        GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_pay_fail", getParamsBuilder(data).append("sdk_error_msg", msg).append("sdk_error_code", String.valueOf(payStatus)).append("sdk_event_type", "abnormal"));
        payData.payReq.pay.callback(payStatus, msg);
    }

    //自动拉起支付方式
    public void autoPayAgain(PayData data, String msg) {
        SDKLog.i("auto pay again with msg:" + msg);
        // The type that just failed or was cancelled, as recorded by thirdSDKPayAuto; if it or the
        // product data is missing, the message is shown as an error dialog instead.
        PayType preType = data.payType;
        ProductInfo product = data.productInfo;
        int max = 0;
        int index = -1;
        if (preType != null && product != null && product.types != null && product.types.size() > 0) {
            if (product.types.size() > 1) {
                // indexOf relies on PayType's equals; if preType is not found it returns -1, so
                // every later entry with an equal isDefault counts as being after it. Example on a
                // phone with [A:3, B:2, C-code:2]: after A fails, B is chosen; after B fails, A is
                // too high and C is excluded, so index stays -1.
                int preIndex = product.types.indexOf(preType);
                for (int i = 0; i < product.types.size(); i++) {
                    PayType c = product.types.get(i);
                    // The next type must differ from the one just tried, and its isDefault may not
                    // exceed the previous one's; an equal value is allowed only further down the
                    // list, so the retries never come back to a type. Example: after a type with
                    // isDefault 3 fails, candidates with 3 (listed after it), 2 and 5 lead to the
                    // 3, since 5 is too high. The same phone/tablet split on "code" applies.
                    if (!preType.paytype.equals(c.paytype) && c.isDefault > max && (preType.isDefault > c.isDefault || preType.isDefault == c.isDefault && i > preIndex) && !c.paytype.contains("code") && !tablet) {
                        max = c.isDefault;
                        index = i;
                    } else if (!preType.paytype.equals(c.paytype) && c.isDefault > max && (preType.isDefault > c.isDefault || preType.isDefault == c.isDefault && i > preIndex) && c.paytype.contains("code") && tablet) {
                        max = c.isDefault;
                        index = i;
                    }
                }
                if (index > -1) {
                    PayType t = product.types.get(index);
                    // thirdSDKPayAuto overwrites data.payType with t, so a further failure starts
                    // the next search from t and the retries move down the list.
                    boolean started = thirdSDKPayAuto(data, t);
                    if (!started) {
                        SDKLog.i(msg);
                    }
                } else {
                    // When no candidate remains, the message is only logged and the game's
                    // callback is not called by this method.
                    SDKLog.i(msg);
                }
            } else {
                SDKLog.i(msg);
            }
        } else {
            showErrorMsgDialog(msg);
        }
    }

    /**
     * The button reports -1 through whichever callback SDKCallBacks holds at that moment; when
     * that is the wrapper, the cancel and retry handling applies.
     */
    private void showPayFailedDialog(PayData data, String msg) {
        SDKLog.i("show pay failed dialog for pay type:" + data.payType.paytype + "\tmsg:" + msg);

        DialogFactory.createPayFailDialog(data, msg, new SDKDialog.Fail() {

            @Override
            public void onClose() {
            }

            @Override
            public void onButtonClick(Dialog dialog) {
                dialog.dismiss();
                SDKCallBacks.getIns().getPayCallBack().callback(-1, "pay failed");
            }
        });
    }

    private void showErrorMsgDialog(String msg) {
        // When the activity is not on top the message is dropped with only a log line.
        if (!Util.isActivityTop(SDKWrapper.getInstance().getAct())) {
            SDKLog.e("====>  activity is not top");
            return;
        }
        DialogFactory.createOneButtonDialog(msg, null);
    }

    /**
     * The activity argument is not used; only a chooser that is currently showing gets refreshed.
     */
    public void onResume(Activity act) {
        refreshPayTypesDialog();
    }

    /**
     * Server charge outside the purchase flow: the callback, which may be null, gets 0 with the
     * reply JSON on code 0, 1 with the reply JSON on any other code and 1 with the exception
     * message on a network error. It does not touch payData, the wrapper or any dialog.
     */
    public void charge(final PayReq req, final SDKCallBack.Base1 callback) {
        GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_charge_by_sdkserver_start", getParamsBuilder(req).append("sdk_event_type", "normal"));
        PayNetMsgCenter.getIns().charge(req, false).subscribe(new Subscriber<JSONObject>() {

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_charge_by_sdkserver_fail", getParamsBuilder(req).append("sdk_event_type", "abnormal").append("sdk_error_code", "defualt_params").append("sdk_error_msg", e.getMessage()));
                if (callback != null)
                    callback.callback(1, e.getMessage());
                SDKLog.e(e.getMessage(), e);
                SDKWrapper.getInstance().handledNetworkError(e);
            }

            @Override
            public void onNext(JSONObject json) {
                ProductInfoResult result = new ProductInfoResult().parse(json);
                if (result.getCode() == 0) {
                    GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_charge_by_sdkserver_succ", getParamsBuilder(req).append("sdk_event_type", "normal"));
                    if (callback != null)
                        callback.callback(0, json.toString());
                } else {
                    GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_charge_by_sdkserver_fail", getParamsBuilder(req).append("sdk_event_type", "abnormal").append("sdk_error_msg", result.getInfo()).append("sdk_error_code", String.valueOf(result.getCode())));
                    if (callback != null)
                        callback.callback(1, json.toString());
                }
            }
        });
    }

    /**
     * Same lookup as thirdSDKPayAuto but publishes "THIRD_SDK_ORDER_NEW", and a missing SDK is
     * reported to the request's callback as -1 when that callback exists. It works on the given
     * PayData and installs no wrapper.
     */
    public boolean thirdSDKPay(PayData payData, PayType payType) {
        SDKPayImpl p = (SDKPayImpl) PaySDKs.get().getSDK(payType.paytype);

        if (p != null) {
            SDKLog.i("third SDK Pay Auto : " + payType.paytype);
            payData.payType = payType;
            EventBus.publish("THIRD_SDK_ORDER_NEW", payData);
            return true;
        } else {
            SDKLog.i("try third SDK Pay Auto failed, cause pay type [" + payType.paytype + "] not exist");
            GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_pay_fail", getParamsBuilder(payData).append("sdk_pay_type", payType.paytype).append("sdk_error_code", String.valueOf(-1)).append("sdk_error_msg", "try third SDK Pay Auto failed, cause pay type [" + payType.paytype + "] not exist").append("sdk_event_type", "abnormal"));
            if (payData.payReq.pay != null)
                payData.payReq.pay.callback(-1, "try third SDK Pay Auto failed, cause pay type [" + payType.paytype + "] not exist");
            return false;
        }
    }

    /**
     * Accepts a null request or missing extras and fills those fields with empty strings; only the
     * two extras keys sdk_interface_type and sdk_order_track_id are copied.
     */
    private ParamsBuilder getParamsBuilder(PayReq req) {
        String sdkInterface = "", sdkOrderTrackId = "";
        if (req != null && req.extra != null && req.extra.containsKey("sdk_interface_type")) {
            sdkInterface = req.extra.get("sdk_interface_type");
        }
        if (req != null && req.extra != null && req.extra.containsKey("sdk_order_track_id")) {
            sdkOrderTrackId = req.extra.get("sdk_order_track_id");
        }
        return SDKParamsBuilder.newInstance()
                .append("sdk_product_id", req != null ? req.prodId : "")
                .append("sdk_product_count", String.valueOf(req != null ? req.prodCount : ""))
                .append("sdk_game_order_id", req != null ? req.appInfo : "")
                .append("sdk_order_track_id", sdkOrderTrackId)
                .append("sdk_interface_type", sdkInterface);
    }

    /**
     * Product fields come from the server's ProductInfo rather than the request and add the price;
     * payData must not be null, although its request and product may be.
     */
    private ParamsBuilder getParamsBuilder(PayData payData) {
        PayReq req = payData.payReq;
        ProductInfo product = payData.productInfo;
        String sdkInterface = "", sdkOrderTrackId = "";
        if (req != null && req.extra != null && req.extra.containsKey("sdk_interface_type")) {
            sdkInterface = req.extra.get("sdk_interface_type");
        }
        if (req != null && req.extra != null && req.extra.containsKey("sdk_order_track_id")) {
            sdkOrderTrackId = req.extra.get("sdk_order_track_id");
        }
        return SDKParamsBuilder.newInstance()
                .append("sdk_product_id", product != null ? product.prodId : "")
                .append("sdk_product_count", String.valueOf(product != null ? product.prodCount : ""))
                .append("sdk_product_price", product != null ? product.prodPrice : "")
                .append("sdk_game_order_id", product != null ? product.appInfo : "")
                .append("sdk_order_track_id", sdkOrderTrackId)
                .append("sdk_interface_type", sdkInterface);
    }
}

/*
 * Drives Alipay password-free payment for one order at a time. pay shows a confirm dialog whose
 * first button starts the order through AliPayFreeSDK.realOrder. signAndPay opens the sign url,
 * and the answer arrives through the ALIPAY_FREE_CALLBACK event at signBack, which either marks
 * the user signed and queries the order or cancels it. The signed flag lives in shared
 * preferences, so it outlasts the process. init must set the activity and the SDK before pay.
 */
package com.alritra.gamecenter.android.third;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alritra.gamecenter.android.thirdSDK.AliPayFreeSDK;
import com.alritra.gamesdk.api.SDKCallBacks;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.event.EventHandler;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.pay.model.OrderInfo;
import com.alritra.gamesdk.pay.view.AlriTraAliPayFreeConfirmDialog;
import com.alritra.gamesdk.pay.view.AlriTraAliPayFreeDealDialog;
import com.alritra.gamesdk.pay.view.AlriTraAliPayFreeSettingDialog;
import com.alritra.gamesdk.dialog.SDKDialog;
import com.alritra.gamesdk.util.ActionRecord;
import com.alritra.gamesdk.util.QueryOrder;
import com.alritra.gamesdk.util.SDKLog;

/**
 * 支付宝 免密支付: the user confirms, the order is made; an unsigned user signs the deduction
 * agreement and pays in Alipay (the answer comes back through AliFreeReturnActivity as
 * ALIPAY_FREE_CALLBACK), a signed one is deducted by the server. Either way the order is queried.
 */
public class AliPayFree {
    private static final String TITLE = "支付宝免密支付";
    private static final String PREFS = "alritra_alifree";
    private static final String KEY_SIGNED = "signed";

    private Activity act;
    private AliPayFreeSDK sdk;
    /**
     * The one order awaiting an answer; pay and signAndPay set it, and signBack clears it once
     * handled.
     */
    private PayEventData.PayData payData;

    public AliPayFree() {
        // Subscribing in the constructor means the event reaches every instance that has been
        // constructed.
        EventBus.subscribe("ALIPAY_FREE_CALLBACK", new EventHandler<Boolean>() {
            @Override
            public void call(Boolean success) {
                signBack(success);
            }
        });
    }

    public void init(Activity activity, AliPayFreeSDK sdk) {
        this.act = activity;
        this.sdk = sdk;
    }

    /**
     * Asks the user to confirm; "setting" opens the switch of the password-free agreement.
     */
    public void pay(final PayEventData.PayData data) {
        payData = data;
        // The product's name is used; the request's prodName is used only when that name is null.
        String name = data.productInfo.prodName != null ? data.productInfo.prodName : data.payReq.prodName;
        AlriTraAliPayFreeConfirmDialog confirm = new AlriTraAliPayFreeConfirmDialog(act, TITLE, data.productInfo.prodPrice, name);
        confirm.setListener(new SDKDialog.Two() {
            @Override
            public void onButtonClick(Dialog dialog, int which) {
                // Button 0 confirms the order; any other index opens the settings and leaves the
                // confirm dialog open.
                if (which == 0) {
                    dialog.dismiss();
                    sdk.realOrder(data);
                } else {
                    showSetting();
                }
            }

            @Override
            public void onClose() {
                // Closing without a choice reports code -1 with "cancel" to the game's pay
                // callback.
                SDKCallBacks.getIns().getPayCallBack().callback(-1, "cancel");
            }
        });
        confirm.show();
    }

    private void showSetting() {
        AlriTraAliPayFreeSettingDialog setting = new AlriTraAliPayFreeSettingDialog(act, TITLE,
                isShouldSign() ? "未开通免密支付，支付时将签约" : "已开通免密支付", isShouldSign());
        setting.setListener(new SDKDialog.One() {
            @Override
            public void onButtonClick(final Dialog dialog) {
                // For an unsigned user the button only closes the settings; for a signed user it
                // asks whether to end the agreement.
                if (isShouldSign()) {
                    dialog.dismiss();
                    return;
                }
                AlriTraAliPayFreeDealDialog deal = new AlriTraAliPayFreeDealDialog(act, TITLE, "确定解除免密支付？");
                deal.setListener(new SDKDialog.Two() {
                    @Override
                    public void onButtonClick(Dialog d, int which) {
                        // Only button 0 clears the flag and also closes the settings; any choice
                        // closes the question itself.
                        if (which == 0) {
                            setSigned(false);
                            dialog.dismiss();
                        }
                        d.dismiss();
                    }

                    @Override
                    public void onClose() {
                    }
                });
                deal.show();
            }

            @Override
            public void onClose() {
            }
        });
        setting.show();
    }

    /** True while the user has not signed the password-free agreement. */
    public boolean isShouldSign() {
        // Reads the flag on every call; with no saved value the user counts as unsigned.
        return !act.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_SIGNED, false);
    }

    private void setSigned(boolean signed) {
        // apply writes to disk asynchronously, but the next read in this process already sees the
        // new value.
        act.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_SIGNED, signed).apply();
    }

    /** Opens Alipay with the sign-and-pay url of the order. */
    public void signAndPay(PayEventData.PayData data) {
        payData = data;
        try {
            // A missing signUrl gives "" and so an empty Uri. An exception from startActivity,
            // such as no app able to open the url, fails the order with the message "Alipay client
            // not detected".
            act.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(data.orderInfo.chargeData.optString("signUrl"))));
        } catch (Exception e) {
            SDKLog.e(e.getMessage(), e);
            ActionRecord.cancelOrder(data.orderInfo.platformOrderId, data.orderInfo.chargeType, "未检测到支付宝客户端", ActionRecord.FAILED);
        }
    }

    /** The order is already deducted (or not): the server tells. */
    public void query(PayEventData.PayData data) {
        new QueryOrder().queryOrderStatus(data);
    }

    private void signBack(Boolean success) {
        // An answer with no pending order, such as a second callback for the same sign, is
        // ignored.
        if (payData == null || payData.orderInfo == null) {
            return;
        }
        PayEventData.PayData data = payData;
        OrderInfo order = data.orderInfo;
        // one answer per sign request
        payData = null;
        // Boolean.TRUE.equals treats a null answer as failure.
        if (Boolean.TRUE.equals(success)) {
            setSigned(true);
            new QueryOrder().queryOrderStatus(data);
        } else {
            ActionRecord.cancelOrder(order.platformOrderId, order.chargeType, "alipay free sign and pay failed", ActionRecord.FAILED);
        }
    }
}

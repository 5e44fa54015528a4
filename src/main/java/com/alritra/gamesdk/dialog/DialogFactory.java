package com.alritra.gamesdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.dialog.view.AlriTraCardPayDialog;
import com.alritra.gamesdk.dialog.view.AlriTraLoadingDialog;
import com.alritra.gamesdk.dialog.view.AlriTraLoginConfirmDialog;
import com.alritra.gamesdk.dialog.view.AlriTraOneBtnDialog;
import com.alritra.gamesdk.dialog.view.AlriTraPayExchangeDialog;
import com.alritra.gamesdk.dialog.view.AlriTraPayFailedDialog;
import com.alritra.gamesdk.dialog.view.AlriTraPaySuccessDialog;
import com.alritra.gamesdk.dialog.view.AlriTraPayTypeDialog;
import com.alritra.gamesdk.dialog.view.AlriTraPayWaitingDialog;
import com.alritra.gamesdk.dialog.view.AlriTraProtocolDialog;
import com.alritra.gamesdk.dialog.view.AlriTraSMSPayDialog;
import com.alritra.gamesdk.dialog.view.AlriTraTwoBtnDialog;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.pay.model.ProductInfo;
import com.alritra.gamesdk.util.ResourceUtil;

/**
 * 用于快速创建SDK中封装过的各种对话框，统一对话框接口调用
 *
 */
public class DialogFactory {
    /**
     * Resolved once, when the class is first used, from the SDK's current activity. Every dialog
     * below reuses this style, so that activity must be set before any factory method runs.
     */
    private static int styleId = ResourceUtil.getStyleId(SDKWrapper.getInstance()
            .getAct(), "sdk_dialog_style");

    /**
     * 显示一个等待对话框
     *
     * @return
     */
    public static Dialog loading() {
        // Uses the SDK's current activity, with no message, no custom animation and cancelable
        // true.
        return loading(SDKWrapper.getInstance()
                .getAct(), null, null, true);
    }

    /**
     * 在当前Activity中显示等待对话框
     *
     * @param msg
     * @return
     */
    public static Dialog loading(Context act, String msg) {
        return loading(act, msg, null, true);
    }

    /**
     * 在当前Activity中显示等待对话框
     *
     * @param msg
     * @return
     */
    public static Dialog loading(String msg) {
        return loading(SDKWrapper.getInstance()
                .getAct(), msg, null, true);
    }

    /**
     * 显示一个等待对话框
     *
     * @param act
     * @return
     */
    public static Dialog loading(Context act) {
        return loading(act, null, null, true);
    }

    /**
     * @param act
     * @param msg
     * @param anime
     * @param cancelable 外部是否停止loading
     * @return
     */
    public static Dialog loading(Context act, String msg, Drawable anime, boolean cancelable) {
        // All loading overloads end here. The dialog is already shown when it is returned, so
        // callers only need to dismiss it.
        AlriTraLoadingDialog loadingDialog = new AlriTraLoadingDialog(act, msg, anime, cancelable,
                styleId);
        loadingDialog.show();
        return loadingDialog;
    }

    /**
     * 创建一个带一个按钮的对话框
     *
     * @param content 内容信息
     * @param sure    按钮点击事件
     * @return
     */
    public static Dialog createOneButtonDialog(String content, final SDKDialog.One sure) {
        // Overloads without a Context take the SDK's current activity at the moment of the call.
        return createOneButtonDialog(SDKWrapper.getInstance().getAct(), content, sure);
    }
    
    /**
     * 创建一个带一个按钮的对话框
     *
     * @param content 内容信息
     * @param sure    按钮点击事件
     * @return
     */
    public static Dialog createOneButtonDialog(Context act, String content, final SDKDialog.One sure) {
        // Title and button text are null here. All one-button overloads end in the five-argument
        // version.
        return createOneButtonDialog(act, null, content, null, sure);
    }


    /**
     * 创建一个带一个按钮的对话框
     *
     * @param title   标题
     * @param content 内容信息
     * @param sure    按钮点击事件
     * @return
     */
    public static Dialog createOneButtonDialog(Context act, String title, String content, final SDKDialog.One sure) {
        return createOneButtonDialog(act, title, content, null, sure);
    }

    /**
     * 创建一个带一个按钮的对话框
     *
     * @param title        标题
     * @param content      内容信息
     * @param sure         按钮文字
     * @param sureListener 按钮点击事件
     * @return
     */
    public static Dialog createOneButtonDialog(Context act, String title, String content, String sure, final SDKDialog.One sureListener) {
        // Every factory method keeps the same order: build with the shared style, attach the
        // listener, show, then return. The listener is therefore in place before the dialog is
        // visible.
        AlriTraOneBtnDialog dialog = new AlriTraOneBtnDialog(act, title, content, sure,
                styleId);
        dialog.setListener(sureListener);
        dialog.show();
        return dialog;
    }

    /**
     * 创建一个带两个按钮的对话框
     *
     * @param content 内容信息
     * @param listener 按钮点击事件
     * @return
     */
    public static Dialog createTwoButtonsDialog(String content,
            final SDKDialog.Two listener) {
        return createTwoButtonsDialog(SDKWrapper.getInstance().getAct(), content, listener);
    }

    /**
     * 创建一个带两个按钮
     *
     * @param act  activity
     * @param content 内容信息
     * @param listener 按钮点击事件
     * @return
     */
    public static Dialog createTwoButtonsDialog(Context act, String content,
            final SDKDialog.Two listener) {
        // Title, cancel text and confirm text are all null here.
        return createTwoButtonsDialog(act, null, content, null, null, listener);
    }

    /**
     * 创建一个带两个按钮
     *
     * @param act  activity
     * @param title   标题
     * @param content 内容信息
     * @param listener 按钮点击事件
     * @return
     */
    public static Dialog createTwoButtonsDialog(Context act, String title, String content,
            final SDKDialog.Two listener) {
        return createTwoButtonsDialog(act, title, content, null, null, listener);
    }


    /**
     * 创建一个带两个按钮
     *
     * @param act  activity
     * @param title   标题
     * @param content 内容信息
     * @param listener 按钮对应点击事件
     * @return
     */
    public static Dialog createTwoButtonsDialog(Context act, String title, String content, String cancel,
            String sure, final SDKDialog.Two listener) {
        AlriTraTwoBtnDialog dialog = new AlriTraTwoBtnDialog(act, title, content, cancel,
                sure, styleId);
        dialog.setListener(listener);
        dialog.show();
        return dialog;
    }

    /**
     * 创建一个支付等待提示对话框
     *
     * @param listener 按钮点击事件
     * @return
     */
    public static Dialog createPayWaitingDialog(ProductInfo info,
            final SDKDialog.Base listener) {
        // Payment dialogs take no Context and always open on the SDK's current activity. Title and
        // content are null here.
        return createPayWaitingDialog(info, null, null, listener);
    }

    /**
     * 创建一个支付等待提示对话框
     *
     * @param content  需要显示的内容，如:请耐心等待，支付结果确认中...
     * @param listener 按钮点击事件
     * @return
     */
    public static Dialog createPayWaitingDialog(ProductInfo info, String content,
            final SDKDialog.Base listener) {
        return createPayWaitingDialog(info, null, content, listener);
    }

    /**
     * 创建一个支付等待提示对话框
     *
     * @param title    标题
     * @param content  需要显示的内容，如:请耐心等待，支付结果确认中...
     * @param listener 按钮点击事件
     * @return
     */
    public static Dialog createPayWaitingDialog(ProductInfo info, String title, String content,
            final SDKDialog.Base listener) {
        // Built on the SDK's current activity, whatever activity the caller is in.
        AlriTraPayWaitingDialog dialog = new AlriTraPayWaitingDialog(SDKWrapper.getInstance()
                .getAct(), info, title, content, styleId);
        dialog.setListener(listener);
        dialog.show();
        return dialog;
    }

    /**
     * 创建一个支付失败对话框
     *
     * @param content  需要显示的内容
     * @param listener 按钮点击事件
     * @return
     */
    public static Dialog createPayFailDialog(PayEventData.PayData data, String content,
            final SDKDialog.Fail listener) {
        return createPayFailDialog(data, null, content, listener);
    }

    /**
     * 创建一个支付失败对话框
     *
     * @param title    标题
     * @param content  需要显示的内容
     * @param listener 按钮点击事件
     * @return
     */
    public static Dialog createPayFailDialog(PayEventData.PayData data, String title, String content,
            final SDKDialog.Fail listener) {
        // The button is shown by default. To hide it, call the five-argument overload with showBtn
        // false.
        return createPayFailDialog(data, title, content, true, listener);
    }

    /**
     * 创建一个支付失败对话框
     *
     * @param title    标题
     * @param content  需要显示的内容
     * @param listener 按钮点击事件
     * @return
     */
    public static Dialog createPayFailDialog(PayEventData.PayData data, String title, String content,
            boolean showBtn, final SDKDialog.Fail listener) {
        AlriTraPayFailedDialog dialog = new AlriTraPayFailedDialog(SDKWrapper.getInstance()
                .getAct(), data, title, content, showBtn, styleId);
        dialog.setListener(listener);
        dialog.show();
        return dialog;
    }

    /**
     * 创建一个支付类型列表
     *
     * @param listener 点击事件
     * @return
     */
    public static AlriTraPayTypeDialog createPayTypesDialog(PayEventData.PayData data, final SDKDialog.More listener) {
        // Unlike the others, this returns the concrete dialog type, so callers can reach its own
        // members.
        AlriTraPayTypeDialog dialog = new AlriTraPayTypeDialog(SDKWrapper.getInstance().getAct(),
                data, styleId);
        dialog.setListener(listener);
        dialog.show();
        return dialog;
    }

    /**
     * 创建手机充值卡支付对话框
     *
     * @return
     */
    public static Dialog createCardPayDialog(PayEventData.PayData data, final SDKDialog.Card listener) {
        AlriTraCardPayDialog dialog = new AlriTraCardPayDialog(SDKWrapper.getInstance().getAct(),
                data, styleId);
        dialog.setListener(listener);
        dialog.show();
        return dialog;
    }

    /**
     * 创建短信支付对话框
     */
    public static Dialog createSMSPayDialog(PayEventData.PayData data, final SDKDialog.SMS listener) {
        AlriTraSMSPayDialog dialog = new AlriTraSMSPayDialog(SDKWrapper.getInstance().getAct(),
                data, styleId);
        dialog.setListener(listener);
        dialog.show();
        return dialog;
    }

    /**
     * 创建支付成功对话框
     *
     * @return
     */
    public static Dialog createPaySucessDialog(SDKDialog.One listener) {
        AlriTraPaySuccessDialog dialog = new AlriTraPaySuccessDialog(SDKWrapper.getInstance()
                .getAct(),
                styleId);
        dialog.setListener(listener);
        // The type is set before show, so the first display already uses it.
        dialog.setType(1);
        dialog.show();
        return dialog;
    }

    /**
     * 创建支付兑换对话框
     *
     * @return
     */
    public static Dialog createPayExchangeDialog(String prodName, String icon, SDKDialog.Base listener) {
        AlriTraPayExchangeDialog dialog = new AlriTraPayExchangeDialog(SDKWrapper.getInstance()
                .getAct(),
                prodName, icon, styleId);
        dialog.setListener(listener);
        dialog.show();
        return dialog;
    }

    /**
     * 创建协议网页对话框
     *
     * @return
     */
    public static Dialog createProtocolDialog(Context context, String protocolUrl, final SDKDialog.Base listener) {
        // The Context comes from the caller here, unlike the payment dialogs.
        AlriTraProtocolDialog dialog = new AlriTraProtocolDialog(context, protocolUrl, styleId);
        dialog.setListener(listener);
        dialog.show();
        return dialog;
    }

    /**
     * 登录确认弹窗
     * 
     * @param context
     * @param account
     * @param two
     * @return
     */
    public static Dialog createLoginConfirmDialog(Context context, String account, final SDKDialog.Two two) {
        // Both button texts are null here.
        return createLoginConfirmDialog(context, account, null, null, two);
    }

    /**
     * 登录确认弹窗
     * 
     * @param context
     * @param account
     * @param left
     *            左侧按钮内容
     * @param right
     *            右侧按钮内容
     * @param two
     * @return
     */
    public static Dialog createLoginConfirmDialog(Context context, String account, String left, String right, final SDKDialog.Two two) {
        // Argument order differs from the other dialogs: the style id comes second, before the
        // account.
        AlriTraLoginConfirmDialog dialog = new AlriTraLoginConfirmDialog(context, styleId, account, left, right);
        dialog.setListener(two);
        dialog.show();
        return dialog;
    }
}

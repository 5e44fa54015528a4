/*
 * Shows a two-button confirmation dialog with a title, a "product = price" line, a submit button
 * and a setting button, and reports which button was pressed to an SDKDialog.Two listener.
 * AlriTraDialog drives it: getContentView supplies the layout, bindView wires the views and click
 * handling, and onClick turns clicks into button indexes.
 */
package com.alritra.gamesdk.pay.view;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alritra.gamesdk.dialog.SDKDialog;
import com.alritra.gamesdk.dialog.view.AlriTraDialog;
import com.alritra.gamesdk.util.ResourceUtil;

/**
 * @name AlriTraAliPayFreeConfirmDialog
 * @description 支付宝签约确认弹窗
 */
public class AlriTraAliPayFreeConfirmDialog extends AlriTraDialog {

    private SDKDialog.Two listener = null;

    private String title    = null;
    private String price    = null;
    private String productName = null;

    private TextView titleView = null;
    private TextView setting = null;
    private TextView submit  = null;
    private TextView content  = null;

    /**
     * This constructor and the next are private, so the dialog can only be built with its display
     * texts and the SDK dialog style.
     */
    @SuppressWarnings("unused")
    private AlriTraAliPayFreeConfirmDialog(Context context){super(context);}

    @SuppressWarnings("unused")
    private AlriTraAliPayFreeConfirmDialog(Context context,
                                         boolean cancelable,
                                         DialogInterface.OnCancelListener cancelListener){super(context, cancelable, cancelListener);}

    /**
     * The strings are only stored here. They reach the views in bindView, so any change to them
     * has to happen before bindView runs.
     */
    public AlriTraAliPayFreeConfirmDialog(Context context, String title, String price,String productName) {
        super(context, ResourceUtil.getStyleId(context, "sdk_dialog_style"));
        this.title = title;
        this.price = price;
        this.productName = productName;
    }


    @Override protected View getContentView() {
        return getLayoutInflater().inflate(getLayoutId("sdk_dialog_alifree_confirm"), null);
    }

    @Override protected void bindView() {
        setSize(ResourceUtil.getDimens(getContext(), "sdk_pay_dialog_alifree_confirm_width"),
                ResourceUtil.getDimens(getContext(), "sdk_pay_dialog_alifree_confirm_height"));
        // The close button gets the listener value held at this moment, so setListener must be
        // called before bindView if the close button is to report to it.
        bindCloseBtn(this, "sdk_image_close", listener);

        titleView  = (TextView) findViewById("title");
        content    = (TextView) findViewById("content");
        submit     = (TextView) findViewById("submit");
        setting    = (TextView) findViewById("setting");

        // A null or empty title leaves the layout's own text in place.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        // Both parts are needed. For example, "Gem" and "6" show "Gem = 6", while a missing price
        // or name leaves the layout's default content.
        if (!TextUtils.isEmpty(price)  && !TextUtils.isEmpty(productName)) {
            content.setText(productName +" = "+ price);
        }
        setClickListener(submit);
        setClickListener(setting);
    }

    /**
     * super.onClick runs first so the base class handles the click before dispatch. Submit reports
     * index 0 and setting reports index 1; nothing is reported when no listener is set.
     */
    @Override public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == getId("submit")) {
            if (null != listener) {
                listener.onButtonClick(this, 0);
            }
        }
        else if (v.getId() == getId("setting")) {
            if (null != listener) {
                listener.onButtonClick(this, 1);
            }
        }
    }

    public void setListener(SDKDialog.Two listener) {
        this.listener = listener;
    }
}

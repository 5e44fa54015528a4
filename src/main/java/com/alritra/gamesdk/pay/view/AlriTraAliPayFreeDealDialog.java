/*
 * Shows a two-button dialog with a title and a message, and reports its unbind and cancel buttons
 * to an SDKDialog.Two listener as indexes 0 and 1. The constructor stores the texts, bindView
 * applies them to the views, and onClick turns clicks into indexes.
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
 * @name AlriTraAliPayFreeDealDialog
 * @description 支付宝解除签约弹窗
 */
public class AlriTraAliPayFreeDealDialog extends AlriTraDialog {

    private SDKDialog.Two listener = null;

    private String title       = null;
    private String contentText = null;

    private TextView titleView   = null;
    private TextView unbind      = null;
    private TextView cancel      = null;
    private TextView content  = null;

    /**
     * This constructor and the next are private, so every instance gets its title, message and the
     * SDK dialog style.
     */
    @SuppressWarnings("unused")
    private AlriTraAliPayFreeDealDialog(Context context){super(context);}

    @SuppressWarnings("unused")
    private AlriTraAliPayFreeDealDialog(Context context,
                                      boolean cancelable,
                                      DialogInterface.OnCancelListener cancelListener){super(context, cancelable, cancelListener);}

    /**
     * The texts are only stored here and are applied to the views in bindView.
     */
    public AlriTraAliPayFreeDealDialog(Context context, String title, String contentText) {
        super(context, ResourceUtil.getStyleId(context, "sdk_dialog_style"));
        this.title = title;
        this.contentText = contentText;
    }


    @Override protected View getContentView() {
        return getLayoutInflater().inflate(getLayoutId("sdk_dialog_alifree_deal"), null);
    }

    @Override protected void bindView() {
        setSize(ResourceUtil.getDimens(getContext(), "sdk_pay_dialog_alifree_deal_width"),
                ResourceUtil.getDimens(getContext(), "sdk_pay_dialog_alifree_deal_height"));
        // The close button gets whatever listener is set at this point; a later setListener does
        // not reach it.
        bindCloseBtn(this, "sdk_image_close", listener);

        titleView    = (TextView) findViewById("title");
        content      = (TextView) findViewById("content");
        unbind       = (TextView) findViewById("unbind");
        cancel       = (TextView) findViewById("cancel");

        // A null or empty title or message leaves the layout's default text.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        if (!TextUtils.isEmpty(contentText)) {
            content.setText(contentText);
        }
        setClickListener(unbind);
        setClickListener(cancel);
    }

    /**
     * Unbind reports 0 and cancel reports 1, both after the base class's own click handling.
     * Nothing is reported while the listener is null.
     */
    @Override public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == getId("unbind")) {
            if (null != listener) {
                listener.onButtonClick(this, 0);
            }
        }
        else if (v.getId() == getId("cancel")) {
            if (null != listener) {
                listener.onButtonClick(this, 1);
            }
        }
    }

    public void setListener(SDKDialog.Two listener) {
        this.listener = listener;
    }
}

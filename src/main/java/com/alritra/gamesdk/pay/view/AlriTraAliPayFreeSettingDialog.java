/*
 * Shows a dialog with a title, a message and a switch image. The switch's selected state is set
 * from the inverse of the sign flag given at construction, and tapping it notifies an
 * SDKDialog.One listener. The dialog never changes the switch state or the on field after
 * bindView, so any toggling is left to the listener.
 */
package com.alritra.gamesdk.pay.view;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alritra.gamesdk.dialog.SDKDialog;
import com.alritra.gamesdk.dialog.view.AlriTraDialog;
import com.alritra.gamesdk.util.ResourceUtil;

/**
 * @name AlriTraAliPayFreeSettingDialog
 * @description 支付宝免密设置弹窗
 */
public class AlriTraAliPayFreeSettingDialog extends AlriTraDialog {

    private SDKDialog.One listener = null;

    private String title       = null;
    private String contentText = null;
    private boolean on         = false;

    private TextView titleView  = null;
    private ImageView switcher  = null;
    private TextView content    = null;

    /**
     * This constructor and the next are private, so the dialog is always built with its texts, the
     * sign flag and the SDK dialog style.
     */
    @SuppressWarnings("unused")
    private AlriTraAliPayFreeSettingDialog(Context context){super(context);}

    @SuppressWarnings("unused")
    private AlriTraAliPayFreeSettingDialog(Context context,
                                         boolean cancelable,
                                         DialogInterface.OnCancelListener cancelListener){super(context, cancelable, cancelListener);}

    /**
     * on is the inverse of sign: sign true leaves the switch unselected, and sign false shows it
     * selected.
     */
    public AlriTraAliPayFreeSettingDialog(Context context, String title, String contentText,boolean     sign) {
        super(context, ResourceUtil.getStyleId(context, "sdk_dialog_style"));
        this.title = title;
        this.contentText = contentText;
        this.on = !sign;
    }


    @Override protected View getContentView() {
        return getLayoutInflater().inflate(getLayoutId("sdk_dialog_alifree_setting"), null);
    }

    @Override protected void bindView() {
        setSize(ResourceUtil.getDimens(getContext(), "sdk_pay_dialog_alifree_setting_width"),
                ResourceUtil.getDimens(getContext(), "sdk_pay_dialog_alifree_setting_height"));
        // The close button gets the listener held at this moment, so set the listener before
        // bindView runs.
        bindCloseBtn(this, "sdk_image_close", listener);

        titleView  = (TextView) findViewById("title");
        content    = (TextView) findViewById("content");
        switcher   = (ImageView) findViewById("switcher");

        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        if (!TextUtils.isEmpty(contentText)) {
            content.setText(contentText);
        }

        // The switch state is applied once here from the constructor value; later clicks do not
        // change it.
        switcher.setSelected(on);
        setClickListener(switcher);
    }

    /**
     * Only the switch reports a click, and the callback carries no index or switch state.
     */
    @Override public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == getId("switcher")) {
            if (null != listener) {
                listener.onButtonClick(this);
            }
        }
    }

    public void setListener(SDKDialog.One listener) {
        this.listener = listener;
    }
}

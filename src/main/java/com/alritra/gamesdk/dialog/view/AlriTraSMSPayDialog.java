/*
 * Asks the user to confirm an SMS payment. bindView sets a fixed title resource and the product
 * line, and the sure button goes to the SMS listener. Nothing in this class sends a message or
 * dismisses the dialog.
 */
package com.alritra.gamesdk.dialog.view;

import android.content.Context;
import android.view.View;

import com.alritra.gamesdk.dialog.SDKDialog;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.util.ResourceUtil;

/**
 * SMS pay: the product and its price; the button gives listener.onButtonClick (the listener sends
 * the SMS and dismisses).
 */
public class AlriTraSMSPayDialog extends AlriTraDialog {
    private final PayEventData.PayData data;
    private SDKDialog.SMS listener = null;

    public AlriTraSMSPayDialog(Context context, PayEventData.PayData data, int style) {
        super(context, style);
        this.data = data;
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected View getContentView() {
        return getLayoutInflater().inflate(getLayoutId("sdk_dialog_pay_result"), null);
    }

    @Override
    protected void bindView() {
        // The close view and back key report onClose only to a listener set before show().
        bindCloseBtn(this, "sdk_image_close", listener);
        setText("title", ResourceUtil.getString(getContext(), "sdk_pay_sms_title"));
        // Without productInfo, the product line keeps its layout text.
        if (data.productInfo != null) {
            setText("product", data.productInfo.prodName + "  " + data.productInfo.prodPrice);
        }
        setClickListener(findViewById("sure"));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // With no listener the button does nothing and the dialog stays open; only the close view
        // or the back key can end it then.
        if (v.getId() == getId("sure") && listener != null) {
            listener.onButtonClick(this);
        }
    }

    public void setListener(SDKDialog.SMS listener) {
        this.listener = listener;
    }
}

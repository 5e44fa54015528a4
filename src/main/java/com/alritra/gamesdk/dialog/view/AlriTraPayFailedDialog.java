/*
 * Reports a failed payment. bindView fills the title (a resource default when none is given), the
 * reason text and the product line, then shows or hides the single button. With a listener, the
 * dialog stays open until that listener dismisses it. A tap outside cannot close it, but the close
 * view and the back key can.
 */
package com.alritra.gamesdk.dialog.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alritra.gamesdk.dialog.SDKDialog;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.util.ResourceUtil;

/**
 * The pay failed: title, text, the product and, when showBtn, a button that gives listener.onButtonClick (the
 * listener dismisses); without a listener the button only dismisses.
 */
public class AlriTraPayFailedDialog extends AlriTraDialog {
    private final PayEventData.PayData data;
    private final String title;
    private final String content;
    private final boolean showBtn;
    private SDKDialog.Fail listener = null;

    public AlriTraPayFailedDialog(Context context, PayEventData.PayData data, String title, String content,
            boolean showBtn, int style) {
        super(context, style);
        this.data = data;
        this.title = title;
        this.content = content;
        this.showBtn = showBtn;
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected View getContentView() {
        return getLayoutInflater().inflate(getLayoutId("sdk_dialog_pay_result"), null);
    }

    @Override
    protected void bindView() {
        // The listener is captured here at first show; set it before show() for onClose to be
        // reported.
        bindCloseBtn(this, "sdk_image_close", listener);
        setText("title", TextUtils.isEmpty(title) ? ResourceUtil.getString(getContext(), "sdk_pay_failed_title") : title);
        setText("content", content);
        // Both data and productInfo may be null; the product line then keeps its layout text.
        if (data != null && data.productInfo != null) {
            setText("product", data.productInfo.prodName + "  " + data.productInfo.prodPrice);
        }
        View sure = findViewById("sure");
        // With showBtn false the button is gone, so only the close view or the back key can end
        // the dialog.
        sure.setVisibility(showBtn ? View.VISIBLE : View.GONE);
        // The click listener is set even when the button is hidden; a gone view receives no taps,
        // so it has no effect then.
        setClickListener(sure);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == getId("sure")) {
            if (listener != null) {
                listener.onButtonClick(this);
            } else {
                dismiss();
            }
        }
    }

    public void setListener(SDKDialog.Fail listener) {
        this.listener = listener;
    }
}

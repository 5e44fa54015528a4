/*
 * Lets the user choose how to pay for one product. bindView sizes the window, fills name and
 * price, and hands the product's pay types to PayTypeGroup. An item click writes the choice into
 * the shared PayData and passes that same object to the More listener. The group can ask for a
 * resize through its footer callback, which reuses refreshLayout.
 */
package com.alritra.gamesdk.dialog.view;

import android.content.Context;
import android.view.View;

import com.alritra.gamesdk.dialog.SDKDialog;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.pay.model.PayType;
import com.alritra.gamesdk.util.ResourceUtil;

/**
 * The pay type picker: the product and its pay types (PayTypeGroup). A click sets data.payType and
 * gives listener.onButtonClick(dialog, data); the dialog stays open until the pay flow closes it.
 * The close button and the back key give onClose().
 */
public class AlriTraPayTypeDialog extends AlriTraDialog {
    private final PayEventData.PayData data;
    private SDKDialog.More listener = null;

    public AlriTraPayTypeDialog(Context context, PayEventData.PayData data, int style) {
        super(context, style);
        this.data = data;
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected View getContentView() {
        return getLayoutInflater().inflate(getLayoutId("sdk_dialog_pay_type"), null);
    }

    @Override
    protected void bindView() {
        // Sized before the views are bound, so the window has its fixed width from the start while
        // its height wraps the content.
        refreshLayout();
        // The listener is captured here, at first show; set it before show() for onClose.
        bindCloseBtn(this, "sdk_image_close", listener);
        if (data.productInfo != null) {
            setText("product", data.productInfo.prodName);
            setText("price", data.productInfo.prodPrice);
        }
        PayTypeGroup group = (PayTypeGroup) findViewById("pay_type_group");
        group.setOnFooterInvisibleListener(new PayTypeGroup.OnFooterInvisibleListener() {
            @Override
            public void onInvisible() {
                refreshLayout();
            }
        });
        group.setPayTypeItemClickListener(new PayTypeGroup.PayTypeItemClickListener() {
            @Override
            public void onItemClick(PayType type) {
                // data is the caller's own object, so the choice is visible to anyone holding it,
                // and a later click overwrites it.
                data.payType = type;
                if (listener != null) {
                    // The dialog is not dismissed here. With no listener, a click only records the
                    // type.
                    listener.onButtonClick(AlriTraPayTypeDialog.this, data);
                }
            }
        });
        // setData runs after both listeners are attached. null is passed when productInfo is
        // missing.
        group.setData(data.productInfo != null ? data.productInfo.types : null);
    }

    /** Sizes the window again (after the activity resumed or the list grew). */
    public void refreshLayout() {
        // The width comes from a dimension resource. setSize skips the call when there is no
        // window yet.
        setSize(ResourceUtil.getDimens(getContext(), "sdk_pay_dialog_pay_type_width"),
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setListener(SDKDialog.More listener) {
        this.listener = listener;
    }
}

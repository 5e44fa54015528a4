/*
 * Two-button prompt. bindView fills the title, the text and both button labels. onClick maps the
 * clicked view to an index and passes it to the Two listener, or dismisses when there is none.
 * Subclasses reuse it by supplying texts.
 */
package com.alritra.gamesdk.dialog.view;

import android.content.Context;
import android.view.View;

import com.alritra.gamesdk.dialog.SDKDialog;

/**
 * Title, text and two buttons. The left button shows the first button text (DialogFactory's
 * "cancel" argument) and reports 0; the right one shows the second and reports 1. Null texts keep
 * the layout's defaults (left "confirm", right "cancel"). Without a listener a button only
 * dismisses.
 */
public class AlriTraTwoBtnDialog extends AlriTraDialog {
    private final String title;
    private final String content;
    private final String leftText;
    private final String rightText;
    private SDKDialog.Two listener = null;

    public AlriTraTwoBtnDialog(Context context, String title, String content, String leftText, String rightText,
            int style) {
        super(context, style);
        this.title = title;
        this.content = content;
        this.leftText = leftText;
        this.rightText = rightText;
    }

    @Override
    protected View getContentView() {
        return getLayoutInflater().inflate(getLayoutId("sdk_dialog_two_btn"), null);
    }

    @Override
    protected void bindView() {
        // The listener is captured at first show, so set it before show() for onClose to be heard.
        bindCloseBtn(this, "sdk_image_close", listener);
        setText("title", title);
        setText("content", content);
        // setText returns the button, so each call labels it and makes it clickable in one step.
        setClickListener(setText("btn_left", leftText));
        setClickListener(setText("btn_right", rightText));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Example: a tap on btn_right gives 1, and any other view id gives -1.
        int which = v.getId() == getId("btn_left") ? 0 : v.getId() == getId("btn_right") ? 1 : -1;
        if (which < 0) {
            // Clicks on other views stop here without dismissing.
            return;
        }
        if (listener != null) {
            // The listener must dismiss the dialog itself; otherwise it stays open after the
            // click.
            listener.onButtonClick(this, which);
        } else {
            dismiss();
        }
    }

    public void setListener(SDKDialog.Two listener) {
        this.listener = listener;
    }
}

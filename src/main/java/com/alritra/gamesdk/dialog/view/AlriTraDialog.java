/*
 * Common base of the SDK's dialogs. Subclasses only supply a content view and wire it in bindView,
 * using the name-based lookups here. Android calls onCreate on the first show(), so everything
 * bindView reads (listeners, type, texts) must be set before that call. The dialog is its own
 * click listener, and subclasses override onClick to check the clicked view's id.
 */
package com.alritra.gamesdk.dialog.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.alritra.gamesdk.dialog.SDKDialog;
import com.alritra.gamesdk.util.ResourceUtil;

/**
 * Base of the SDK dialogs: onCreate sets getContentView() as the content, then runs bindView().
 * Views, layouts and ids are found by resource name.
 */
public abstract class AlriTraDialog extends Dialog implements View.OnClickListener {

    public AlriTraDialog(Context context) {
        super(context);
    }

    public AlriTraDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public AlriTraDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Called once from onCreate; the returned view becomes the whole window content.
     */
    protected abstract View getContentView();

    /**
     * Runs right after the content is set, so lookups by name can find the layout's views.
     */
    protected abstract void bindView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because the platform rejects a feature request once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getContentView());
        bindView();
    }

    /** Window size in pixels. */
    protected void setSize(int width, int height) {
        Window window = getWindow();
        if (window != null) {
            window.setLayout(width, height);
        }
    }

    /**
     * The view idName closes the dialog and tells listener.onClose(); the back key does the same.
     */
    protected void bindCloseBtn(final Dialog dialog, String idName, final SDKDialog.Base listener) {
        View close = findViewById(idName);
        // A missing close view is tolerated, and the cancel listener below is still set.
        if (close != null) {
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // dismiss does not fire the cancel listener, so a close tap reports onClose
                    // exactly once.
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onClose();
                    }
                }
            });
        }
        // Replaces any earlier cancel listener. Calling this twice with the same listener, as some
        // dialogs do, still gives one onClose per cancel.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
    }

    public View findViewById(String name) {
        // Maps the name to an id through ResourceUtil, then uses the platform lookup, which
        // returns null when that id is not in this content.
        return findViewById(getId(name));
    }

    protected int getLayoutId(String name) {
        return ResourceUtil.getLayoutId(getContext(), name);
    }

    protected int getId(String name) {
        return ResourceUtil.getId(getContext(), name);
    }

    protected void setClickListener(View v) {
        if (v != null) {
            v.setOnClickListener(this);
        }
    }

    /** Sets the text of the TextView idName; null or empty text keeps the layout's own text. */
    protected TextView setText(String idName, String text) {
        TextView view = (TextView) findViewById(idName);
        // An empty string is treated like null, so passing "" cannot blank a label.
        if (!TextUtils.isEmpty(text)) {
            view.setText(text);
        }
        return view;
    }

    /**
     * Does nothing. Subclasses call super first, then compare v's id against their own button ids.
     */
    @Override
    public void onClick(View v) {
    }
}

/*
 * Builds a two-button confirmation from string resources, with the account formatted into the
 * message. All behaviour comes from the parent class.
 */
package com.alritra.gamesdk.dialog.view;

import android.content.Context;

import com.alritra.gamesdk.util.ResourceUtil;

/**
 * "Log in with this account?": the two-button dialog with the account in its text. Left reports 0,
 * right 1; null button texts keep the defaults.
 */
public class AlriTraLoginConfirmDialog extends AlriTraTwoBtnDialog {

    public AlriTraLoginConfirmDialog(Context context, int style, String account, String left, String right) {
        // The account fills the resource's format placeholder. String.format ignores extra
        // arguments, so a resource without a placeholder leaves the account out.
        super(context, ResourceUtil.getString(context, "sdk_login_confirm_title"),
                String.format(ResourceUtil.getString(context, "sdk_login_confirm_account"), account), left, right,
                style);
    }
}

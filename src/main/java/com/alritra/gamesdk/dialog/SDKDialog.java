/*
 * Groups the callback interfaces that each SDK dialog class takes through setListener. Every
 * subtype adds its own button callback, carrying the values that dialog collects.
 */
package com.alritra.gamesdk.dialog;

import android.app.Dialog;

import com.alritra.gamesdk.event.data.PayEventData;

/**
 * Listener types of the SDK dialogs. Every listener hears the close button (and the back key)
 * through onClose; the button callbacks are left to the listener, which dismisses the dialog when
 * it wants to.
 */
public interface SDKDialog {

    interface Base {
        /**
         * Fires after the close view dismisses the dialog, or when the dialog is cancelled with
         * the back key. It takes no dialog argument.
         */
        void onClose();
    }

    /** One button. */
    interface One extends Base {
        void onButtonClick(Dialog dialog);
    }

    /** Two buttons: 0 is the left (main) button, 1 the right one. */
    interface Two extends Base {
        /**
         * whichButton is always 0 or 1, because clicks on other views are filtered out before this
         * is called.
         */
        void onButtonClick(Dialog dialog, int whichButton);
    }

    /** The pay failed dialog's button. */
    interface Fail extends Base {
        void onButtonClick(Dialog dialog);
    }

    /** The pay type picker: data.payType is the type the user chose. */
    interface More extends Base {
        void onButtonClick(Dialog dialog, PayEventData.PayData data);
    }

    /** Phone card pay: the chosen amount, card number and card password. */
    interface Card extends Base {
        /**
         * amount is the amount picker's current level. cardNo and cardPwd are the raw field text
         * and may be empty.
         */
        void onButtonClick(Dialog dialog, int amount, String cardNo, String cardPwd);
    }

    /** SMS pay: the user confirmed sending the pay SMS. */
    interface SMS extends Base {
        void onButtonClick(Dialog dialog);
    }
}

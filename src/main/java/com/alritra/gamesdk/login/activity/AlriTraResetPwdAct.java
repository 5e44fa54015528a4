/*
 * Runs the password-reset screen as a thin view: it finds its fields, makes a ResetPwdPresenter
 * with itself, and forwards text edits, the get-code tap and the submit tap to it. The presenter
 * calls back into the public setters to mark fields normal or in error, to swap the editable
 * account for a fixed one, and to re-enable the get-code button. The listeners use presenter and
 * the fields that init assigns, so init must have run before setupComponent.
 */
package com.alritra.gamesdk.login.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alritra.gamesdk.event.data.ViewEventData;
import com.alritra.gamesdk.login.activity.presenter.ResetPwdPresenter;

/**
 * 重置密码: phone, new password and SMS code, then a login with the new password (ResetPwdPresenter).
 */
public class AlriTraResetPwdAct extends LoginBaseAct {
    private ResetPwdPresenter presenter;
    private EditText account;
    private TextView staticAccount;
    private EditText pwd;
    private EditText code;
    private Button codeBtn;

    public static void start(Context context) {
        start(context, AlriTraResetPwdAct.class, null);
    }

    /**
     * Puts the click data in as a Serializable extra under the key "clickData", so the screen can
     * read it back from its intent.
     */
    public static void start(Context context, ViewEventData.LoginClick clickData) {
        Bundle extras = new Bundle();
        extras.putSerializable("clickData", clickData);
        start(context, AlriTraResetPwdAct.class, extras);
    }

    @Override
    public int getContentLayoutId() {
        return getLayoutId("alritra_login_reset_pwd");
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        account = view("sdk_login_account");
        staticAccount = view("sdk_login_static_account");
        pwd = view("sdk_login_pwd");
        code = view("sdk_login_code");
        // This is the same view that startCodeCount in the base class finds by this id, so the
        // countdown and resetSmsCodeBtn both drive this one button.
        codeBtn = view("sdk_login_get_code");
        presenter = new ResetPwdPresenter(this);
        presenter.initViews();
    }

    @Override
    protected void setupComponent() {
        account.addTextChangedListener(new AfterText() {
            @Override
            public void afterTextChanged(Editable s) {
                presenter.onAccountTextChange(s);
            }
        });
        pwd.addTextChangedListener(new AfterText() {
            @Override
            public void afterTextChanged(Editable s) {
                presenter.onPwdTextChange(s);
            }
        });
        onClick(codeBtn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled before the request so a second tap cannot ask for another
                // code while the first is pending; it comes back through resetSmsCodeBtn or the
                // end of the countdown.
                if (presenter.validateAcc(true)) {
                    codeBtn.setEnabled(false);
                    presenter.requestVerifyCode();
                }
            }
        });
        onClick(view("sdk_login_submit"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming drops spaces around a pasted code before the presenter gets it.
                presenter.onSubmitClick(code.getText().toString().trim());
            }
        });
    }

    @Override
    protected void freeComponent() {
        presenter.free();
    }

    public void setDefault() {
        staticAccount.setVisibility(View.GONE);
        setAccountDefault();
        setPwdDefault();
        resetSmsCodeBtn();
    }

    /** Shows a fixed account instead of the input field. */
    public void setStaticAccount(String text) {
        // The hidden input keeps the same text, so anything that reads account still gets the
        // fixed value.
        account.setText(text);
        account.setVisibility(View.GONE);
        staticAccount.setText(text);
        staticAccount.setVisibility(View.VISIBLE);
    }

    public void setAccountDefault() {
        setState(account, false);
    }

    public void setAccountError() {
        setState(account, true);
    }

    public void setPwdDefault() {
        setState(pwd, false);
    }

    public void setPwdError() {
        setState(pwd, true);
    }

    public void resetSmsCodeBtn() {
        // stopCodeCount re-enables the button only when a count exists; this setEnabled also
        // covers a button that a tap disabled when no count was ever started.
        stopCodeCount();
        codeBtn.setEnabled(true);
    }
}

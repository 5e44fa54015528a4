/*
 * Phone register-and-login screen: it binds the views and creates a RegistPresenter that drives
 * validation, the SMS request and submit. The setters below let the presenter update the form, and
 * subclasses reuse the protected fields.
 */
package com.alritra.gamesdk.login.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alritra.gamesdk.login.activity.presenter.RegistPresenter;

/**
 * 手机号注册并登录: phone, SMS code, submit (RegistPresenter).
 */
public class AlriTraRegistAct extends LoginBaseAct {
    protected RegistPresenter presenter;
    protected TextView title;
    protected EditText account;
    protected EditText code;
    protected Button codeBtn;
    protected Button submit;

    public static void start(Context context) {
        start(context, AlriTraRegistAct.class, null);
    }

    @Override
    public int getContentLayoutId() {
        return getLayoutId("alritra_login_sms");
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        title = view("sdk_login_title");
        account = view("sdk_login_account");
        code = view("sdk_login_code");
        codeBtn = view("sdk_login_get_code");
        submit = view("sdk_login_submit");
        // Hidden here; AlriTraLoginAct shows it again after this runs.
        view("sdk_login_to_pwd").setVisibility(View.GONE);
        presenter = new RegistPresenter(this);
        // The presenter needs the views bound above before initViews runs.
        presenter.initViews();
    }

    @Override
    protected void setupComponent() {
        account.addTextChangedListener(new AfterText() {
            @Override
            public void afterTextChanged(Editable s) {
                // Every edit of the phone field goes to the presenter.
                presenter.onAccountTextChanged(s);
            }
        });
        onClick(codeBtn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled only once the phone passes validation, so a bad number
                // leaves it usable.
                if (presenter.validateAcc(true)) {
                    codeBtn.setEnabled(false);
                    presenter.onGetSmsCodeClick();
                }
            }
        });
        onClick(submit, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onSubmitClick(code.getText().toString().trim());
            }
        });
    }

    @Override
    protected void freeComponent() {
        // presenter is always set by init in this class.
        presenter.free();
    }

    /**
     * Returns the form to a clean state: the field leaves the error state and the code button is
     * usable again.
     */
    public void setDefaultState() {
        setAccountDefault();
        resetCodeBtn();
    }

    public void initTitle() {
        title.setText(getString("sdk_regist_title"));
    }

    public void setSubmitText(String text) {
        submit.setText(text);
    }

    public void resetCodeBtn() {
        // Used after a failed SMS request, so the user can ask again at once.
        stopCodeCount();
        codeBtn.setEnabled(true);
    }

    public void setAccountDefault() {
        setState(account, false);
    }

    public void setAccountError() {
        setState(account, true);
    }
}

/*
 * Runs the SMS-code login screen: a phone-number field, a button that requests a code, a code
 * field, a confirm button, a back button and a privacy checkbox with tappable agreement links.
 * Views and the layout are found by resource name at runtime, and each listener is wired once in
 * initLayout during onCreate. The two text watchers control whether the code-request and confirm
 * buttons are enabled, while the click handlers check the privacy box and the number again before
 * calling OtherLogin to send or verify the code. Back navigation, the back key and onDestroy all
 * go through the OtherLogin and YDRBStatus singletons, which are shared with the rest of the login
 * flow.
 */
package com.alritra.gamecenter.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.nis.quicklogin.ui.ProtocolDetailActivity;
import com.alritra.gamecenter.android.third.OtherLogin;
import com.alritra.gamecenter.android.third.YDRBStatus;
import com.alritra.gamecenter.android.third.YiDunSDKLogParams;
import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.log.gasdk.GASDKMnanger;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.util.SDKLog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CodeAuthLoginActivity extends Activity {
    private static final String TAG = "CodeAuthLoginActivity";
    //手机号验证
    String regex = "((\\+86|0086)?\\s*)((134[0-8]\\d{7})|(((13([0-3]|[5-9]))|(14[0-9])|15([0-3]|[5-9])|(16(2|[5-7]))|17([0-4]|[5-8])|18[0-9]|19([0-3]|[5-9]))\\d{8})|(14(0|1|4)[0-9]\\d{7})|(1740([0-5]|[6-9]|[10-12])\\d{7})|(17[0-8]))";
    /**
     * Held as a field, but only initLayout and the watchers it sets up use it; it is the same
     * button instance that is passed to OtherLogin.sendSmsCode.
     */
    private Button auth_code_verify_code;
    /**
     * Both link fields are filled by getURLSpan and read later, when a span is clicked, so a click
     * always uses the values from the most recent getURLSpan call.
     */
    private String yidun_protocol_link;
    private String yidun_privacy_link;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or Android throws; the fullscreen
        // flag is set in the same place so the layout starts without a title or status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The layout and every view id are looked up by name, so a missing resource gives id 0
        // rather than a compile error.
        setContentView(getLayoutResource("activity_code_auth_login"));
        // initLayout runs before OtherLogin is initialised with this activity, so every listener
        // is attached before the shared login helper sees the screen.
        initLayout();
        initOhterLogin();
        GASDKMnanger.getGASDK().track("sdk_c_auth_activity_oncreate", YiDunSDKLogParams.getInstance().newParamsBuilder());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Lifecycle events are forwarded so the shared OtherLogin instance can track this activity
        // while it is in the foreground.
        OtherLogin.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        OtherLogin.getInstance().onPause(this);
    }

    private void initOhterLogin() {
        OtherLogin.getInstance().initOtherLogin(CodeAuthLoginActivity.this);
    }

    private void initLayout() {
        String privacy_hint_content = ThirdSDKManager.getString(this, "privacy_hint_content");
        final EditText auth_code_phone_number = findViewById(getIdResource("auth_code_phone_number"));
        final EditText auth_code_phone_code = findViewById(getIdResource("auth_code_phone_code"));
        final CheckBox rb_privacy_check = findViewById(getIdResource("rb_privacy_check"));
        rb_privacy_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The checkbox state is copied into the shared YDRBStatus singleton each time it
                // changes, so other login screens can read the same agreement choice.
                YDRBStatus.getInstance().setCACheckBoxStatus(isChecked);
            }
        });
        auth_code_verify_code = findViewById(getIdResource("auth_code_verify_code"));
        // View hash codes are logged only as identifiers, so tracking events can be matched to
        // these particular view instances.
        GASDKMnanger.getGASDK().track("sdk_c_auth_init_other_login_view", YiDunSDKLogParams.getInstance().newParamsBuilder()
                .append("view_phone_number", String.valueOf(auth_code_phone_number.hashCode()))
                .append("view_phone_code", String.valueOf(auth_code_phone_code.hashCode()))
                .append("view_verify_code", String.valueOf(auth_code_verify_code.hashCode())));
        //获取短信验证码
        auth_code_verify_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SDKLog.i("--CodeAuthLoginActivity--auth_code_verify_code--onClick--");
                String phoneNumber = auth_code_phone_number.getText().toString();
                // The regex result is computed before the checks so it can be included in the
                // tracking event whatever happens next.
                boolean regx = phoneRegx(phoneNumber);
                GASDKMnanger.getGASDK().track("sdk_c_auth_click_other_login_view", YiDunSDKLogParams.getInstance().newParamsBuilder()
                        .append("click_view_name", "auth_code_verify_code")
                        .append("string_phone_regx", String.valueOf(regx))
                        .append("privacy_cb_state", String.valueOf(rb_privacy_check.isChecked()))
                );
                // The privacy check comes first, so with the box unchecked an invalid number only
                // gets the privacy toast and the field is not cleared.
                if (!rb_privacy_check.isChecked()) {
                    Toast.makeText(CodeAuthLoginActivity.this, privacy_hint_content, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!regx) {
                    // An invalid number clears the field; the phone watcher then sees length 0 and
                    // disables both buttons.
                    auth_code_phone_number.setText("");
                    Toast.makeText(CodeAuthLoginActivity.this, "输入的电话号码无效,格式不正确。", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The button and field themselves are passed on, which lets OtherLogin change the
                // button while the code is sent, such as during a countdown.
                OtherLogin.getInstance().sendSmsCode(CodeAuthLoginActivity.this, auth_code_phone_number, auth_code_verify_code);
            }
        });

        //确认登录
        final Button auth_code_confirm = findViewById(getIdResource("auth_code_confirm"));
        auth_code_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String phone = auth_code_phone_number.getText().toString();
                String verifyCode = auth_code_phone_code.getText().toString();
                GASDKMnanger.getGASDK().track("sdk_c_auth_click_other_login_view", YiDunSDKLogParams.getInstance().newParamsBuilder()
                        .append("click_view_name", "auth_code_confirm")
                        .append("privacy_cb_state", String.valueOf(rb_privacy_check.isChecked()))
                );
                // Confirm checks only the privacy box. It sends whatever is in the two fields,
                // relying on the watchers to have enabled it only for a valid number and a
                // 6-character code.
                if (!rb_privacy_check.isChecked()) {
                    Toast.makeText(CodeAuthLoginActivity.this, privacy_hint_content, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The raw field text is sent as it is, with no trimming or format check here.
                OtherLogin.getInstance().verifySmsCode(CodeAuthLoginActivity.this, phone, verifyCode);
                SDKLog.i("--CodeAuthLoginActivity--auth_code_confirm--");
                SDKLog.i("验证码登录");
            }
        });

        //返回按钮
        ImageView auth_code_back = findViewById(getIdResource("auth_code_back"));
        auth_code_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GASDKMnanger.getGASDK().track("sdk_c_auth_click_other_login_view", YiDunSDKLogParams.getInstance().newParamsBuilder()
                        .append("click_view_name", "auth_code_back"));
                // Leaving this screen either returns to the one-key login flow, when it is
                // supported, or reports a cancelled login with code 5; in both cases the activity
                // is then finished through OtherLogin rather than by calling finish().
                if (YDRBStatus.getInstance().isSupportOneKey()) {
                    OtherLogin.getInstance().startYDLogin(SDKWrapper.getInstance().getContext());
                } else {
                    LoginManager.getInstance().loginFailed(5, "登录取消");
                }
                OtherLogin.getInstance().finishCodeAuthLoginActivity();
            }
        });

        // From here on the watchers decide whether the buttons are enabled; confirm only becomes
        // enabled from the code watcher, so it needs a valid number first and then a code.
        addTextChangedListenerAndChangeState(auth_code_phone_number, auth_code_phone_code, auth_code_verify_code, auth_code_confirm);

        //隐私设置
        TextView privacy_txt = findViewById(getIdResource("tv_privacy_txt"));
        // LinkMovementMethod is needed for the ClickableSpans to get taps, and the transparent
        // highlight stops the tapped span from being shaded.
        privacy_txt.setMovementMethod(LinkMovementMethod.getInstance());
        privacy_txt.setHighlightColor(getResources().getColor(android.R.color.transparent));
        privacy_txt.setText(getURLSpan());
    }

    public SpannableString getURLSpan() {
        // Both links are read again on each call, and an empty value falls back to a built-in
        // default address.
        yidun_privacy_link = ThirdSDKManager.getString("yidun_privacy_link");
        yidun_protocol_link = ThirdSDKManager.getString("yidun_protocol_link");
        if (TextUtils.isEmpty(yidun_protocol_link)) {
            yidun_protocol_link = "https://terms.tuyooglobal.com/agreement_zh.html";
        }
        if (TextUtils.isEmpty(yidun_privacy_link)) {
            yidun_privacy_link = "https://privacy.tuyooglobal.com/agreement_zh.html";
        }
        // The third link is optional; if its text or its address is empty, the sentence ends after
        // the privacy policy and no third span is added.
        String yidun_children_protocol_text = ThirdSDKManager.getString("yidun_children_protocol_text");
        String yidun_children_protocol_link = ThirdSDKManager.getString("yidun_children_protocol_link");
        // The three spans differ only in the title and address they pass to the detail activity;
        // each draws in the same blue with no underline.
        ClickableSpan userProtocol = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(CodeAuthLoginActivity.this, ProtocolDetailActivity.class);
                intent.putExtra("title", "《用户协议》");
                intent.putExtra("url", yidun_protocol_link);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
                ds.setColor(Color.parseColor("#4B95FA"));
            }
        };

        ClickableSpan privacy = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(CodeAuthLoginActivity.this, ProtocolDetailActivity.class);
                intent.putExtra("title", "《隐私政策》");
                intent.putExtra("url", yidun_privacy_link);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
                ds.setColor(Color.parseColor("#4B95FA"));
            }
        };
        ClickableSpan yidun_children_protocol = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(CodeAuthLoginActivity.this, ProtocolDetailActivity.class);
                intent.putExtra("title", yidun_children_protocol_text);
                intent.putExtra("url", yidun_children_protocol_link);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
                ds.setColor(Color.parseColor("#4B95FA"));
            }
        };
        SpannableString spanableInfo;
        // The third span starts at index 21, the opening bracket right after the second "、", and
        // runs to the end of the string, so it covers the whole bracketed title whatever its
        // length.
        if (!TextUtils.isEmpty(yidun_children_protocol_text) && !TextUtils.isEmpty(yidun_children_protocol_link)) {
            spanableInfo = new SpannableString("我已阅读并同意《用户协议》、《隐私政策》、《" + yidun_children_protocol_text + "》");
            spanableInfo.setSpan(yidun_children_protocol, 21, spanableInfo.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        } else {
            spanableInfo = new SpannableString("我已阅读并同意《用户协议》、《隐私政策》");
        }
        // Worked indices: in "我已阅读并同意《用户协议》、《隐私政策》", index 7 is the first "《" and index 12 is the
        // matching "》", so [7,13) covers 《用户协议》, and [14,20) covers 《隐私政策》; these offsets are
        // fixed and must change if the prefix text changes.
        spanableInfo.setSpan(userProtocol, 7, 13, Spannable.SPAN_INCLUSIVE_INCLUSIVE);    //设置可点击的颜色
        spanableInfo.setSpan(privacy, 14, 20, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return spanableInfo;
    }

    /**
     * 文本输入框的监听事件
     *
     * @param auth_code_phone_number 输入电话号码的输入框
     * @param auth_code_phone_code   输入短信验证码的输入框
     * @param auth_code_verify_code  获取验证码的按钮
     * @param auth_code_confirm      确认登录按钮
     */
    private void addTextChangedListenerAndChangeState(final EditText auth_code_phone_number, final EditText auth_code_phone_code,
                                                      final Button auth_code_verify_code, final Button auth_code_confirm) {

        auth_code_phone_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {
                SDKLog.i(TAG, "输入文字中的状态，count是输入字符数");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                SDKLog.i(TAG, "输入文本之前的状态");
            }

            @Override
            public void afterTextChanged(Editable s) {
                SDKLog.i(TAG, "输入文字后的状态");
                // Only a length of exactly 11 is checked against the regex, so a number typed with
                // a +86 or 0086 prefix never enables the code button here, even if phoneRegx would
                // accept it.
                if (s.length() == 11) {
                    if (!phoneRegx(s.toString())) {
                        Toast.makeText(CodeAuthLoginActivity.this, "输入的电话号码无效,格式不正确。", Toast.LENGTH_SHORT).show();
                    } else {
                        // A valid 11-digit number enables only the code-request button and moves
                        // focus to the code field; confirm stays disabled until the code watcher
                        // enables it.
                        auth_code_verify_code.setEnabled(true);
                        auth_code_phone_code.setFocusable(true);
                        auth_code_phone_code.setFocusableInTouchMode(true);
                        auth_code_phone_code.requestFocus();
                    }
                    // The end-of-number event is logged for every 11-character entry, valid or
                    // not, with the regex result included.
                    GASDKMnanger.getGASDK().track("sdk_c_enter_number_end", YiDunSDKLogParams.getInstance().newParamsBuilder()
                            .append("string_phone_regx", String.valueOf(phoneRegx(s.toString()))));
                } else {
                    // Any length other than 11 disables both buttons, so editing the number after
                    // a code was entered also disables confirm until the code is edited again.
                    auth_code_verify_code.setEnabled(false);
                    auth_code_confirm.setEnabled(false);
                }
            }
        });

        auth_code_phone_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                SDKLog.i(TAG, "输入文本之前的状态");
            }

            @Override
            public void afterTextChanged(Editable s) {
                SDKLog.i(TAG, "输入文字后的状态");
                // Exactly 6 characters hides the keyboard and enables confirm if the number is
                // valid; any other length disables confirm again.
                if (s.length() == 6) {
                    GASDKMnanger.getGASDK().track("sdk_c_enter_code_end", YiDunSDKLogParams.getInstance().newParamsBuilder());
                    // Confirm is enabled only if the current number also passes the regex; for
                    // example, a 6-character code with "1381234567" (10 digits) leaves it
                    // disabled.
                    auth_code_confirm.setEnabled(phoneRegx(auth_code_phone_number.getText().toString()));
                    auth_code_confirm.setFocusable(true);
                    // The keyboard is hidden once six characters are entered, so the confirm
                    // button is in view.
                    hideKeyBorad(auth_code_phone_code);
                } else {
                    auth_code_confirm.setEnabled(false);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Teardown asks OtherLogin to close any open dialog and cancel any running timer, then
        // sets its return-cancel callback flag, before the framework destroys the activity.
        OtherLogin.getInstance().dismissDialog();
        OtherLogin.getInstance().cancelTimer();
        OtherLogin.getInstance().setReturnCancelCallback(true);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is handled here, and in the same way as the back button; returning
        // true stops the default back handling, so the activity closes only through
        // finishCodeAuthLoginActivity.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                GASDKMnanger.getGASDK().track("sdk_c_auth_click_other_login_view",
                        YiDunSDKLogParams.getInstance().newParamsBuilder().append("click_view_name", "on_key_down"));
                OtherLogin.getInstance().dismissDialog();
                if (YDRBStatus.getInstance().isSupportOneKey()) {
                    OtherLogin.getInstance().startYDLogin(SDKWrapper.getInstance().getContext());
                } else {
                    LoginManager.getInstance().loginFailed(5, "登录取消");
                }
                OtherLogin.getInstance().finishCodeAuthLoginActivity();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void hideKeyBorad(EditText editText) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    //手机号验证
    private boolean phoneRegx(String s) {
        // The pattern is compiled again on each call; matches() needs the whole string to fit,
        // with an optional +86 or 0086 prefix and spaces. For example, "13812345678" matches
        // through 13 plus [5-9], then eight digits.
        Pattern pm = Pattern.compile(regex);
        Matcher m = pm.matcher(s);
        return m.matches();
    }

    private int getIdResource(String name) {
        Resources resources = this.getResources();
        // getIdentifier looks up the name in this app's package and returns 0 when nothing
        // matches, so findViewById then returns null.
        return resources.getIdentifier(name, "id", this.getPackageName());
    }

    private int getLayoutResource(String name) {
        Resources resources = this.getResources();
        return resources.getIdentifier(name, "layout", this.getPackageName());
    }

}

/*
 * Singleton that runs the alternate login paths beside the main login screens. It inflates and
 * wires the alternate-login bar (weixin, guest and SMS-code buttons), sends and checks SMS codes,
 * and shows a loading dialog while a login is in flight. Each click first checks a checkbox status
 * in YDRBStatus and shows a privacy hint toast when it is false. Accepted third-party logins are
 * published on the EventBus as "THIRD_LOGIN" with extras taken from the request stored by
 * setLoginData. The SMS flow runs sendSmsCode, then onGetCode, which starts a 60 s resend
 * countdown, then verifySmsCode, which logs in by token.
 */
package com.alritra.gamecenter.android.third;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.barton.log.ebarton.EventType;
import com.google.gson.Gson;
import com.netease.nis.quicklogin.QuickLogin;
import com.alritra.gamecenter.android.activity.CodeAuthLoginActivity;
import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.api.SDKCallBacks;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.dialog.DialogFactory;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.event.data.LoginEventData;
import com.alritra.gamesdk.event.data.ViewEventData;
import com.alritra.gamesdk.log.gasdk.GASDKMnanger;
import com.alritra.gamesdk.log.gasdk.SDKParamsBuilder;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.login.model.TokenResult;
import com.alritra.gamesdk.login.model.VerifyCodeModel;
import com.alritra.gamesdk.login.network.LoginNetMsgCenter;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.SDKToast;

import java.util.HashMap;
import java.util.Objects;

import org.json.JSONObject;

import rx.Subscriber;

public class OtherLogin {
	/**
	 * Resend button that the countdown updates; onGetCode stores it, so until onGetCode has run
	 * the timer ticks without touching any view.
	 */
	private Button auth_code_verify_code;
	private QuickLogin quickLogin;
	/**
	 * Set from outside through setYdLoginActivity; the inflated bar's weixin and guest buttons
	 * pass it, not their own activity, to thirdLogin as the dialog context.
	 */
	private Activity ydLoginActivity;
	/**
	 * Code-login icon of the inflated bar; onGetCode re-enables it after a confirmed send.
	 */
	private ImageView verify_code;
	private CodeAuthLoginActivity codeAuthLoginActivity;
	/**
	 * Login request shared by every path: thirdLogin copies its extras, and verifySmsCode and
	 * startYDLogin pass it on, so setLoginData must run before any button is used.
	 */
	private LoginEventData.Login loginData;
	private Dialog loading;
	/**
	 * Set only when a "weixinPay" login starts, and cleared by FixWXMultiBoxingCallbackRunnable.
	 */
	private boolean wxLoginClicked;
	private final Runnable checkWxLoginClickedRunnable = new FixWXMultiBoxingCallbackRunnable();
	private final Runnable dialogTimeoutChecker = new DialogTimeoutCheckRunnable();
	/**
	 * Both Runnables and the resume check are posted to this main-looper Handler, so they touch
	 * the dialog and the flag on the UI thread.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Three seconds after the host resumes, closes the loading dialog if a weixin login was
	 * started, so the spinner does not wait for the 30 s timeout.
	 */
	public void onResume(Activity activity) {
		mainHandler.postDelayed(checkWxLoginClickedRunnable, 3000);
	}

	/**
	 * Cancels the pending resume check so it cannot fire while the host is paused.
	 */
	public void onPause(Activity activity) {
		mainHandler.removeCallbacks(checkWxLoginClickedRunnable);
	}

	/**
	 * 60 s countdown with 1 s ticks for the resend button; with 42999 ms left, integer division
	 * gives "重新发送(42s)" and the button stays disabled, and onFinish restores the enabled "获取验证码"
	 * label.
	 */
	final CountDownTimer timer = new CountDownTimer(60000, 1000) {

		@Override
		public void onTick(long millisUntilFinished) {
			String info = String.format("重新发送(%ss)", millisUntilFinished / 1000);
			SDKLog.i("========================>>>>>"+info+"， "+Objects.hashCode(auth_code_verify_code));
			if (auth_code_verify_code != null) {
				auth_code_verify_code.setEnabled(false);
				auth_code_verify_code.setText(info);
			}
		}

		@Override
		public void onFinish() {

			if (auth_code_verify_code != null) {
				auth_code_verify_code.setEnabled(true);
				auth_code_verify_code.setText("获取验证码");
			}


		}
	};

	/**
	 * The private constructor and the Holder class create the one instance lazily on the first
	 * getInstance call; JVM class initialization makes that creation thread-safe.
	 */
	private OtherLogin() {
	}

	private static class Holder {
		private final static OtherLogin ins = new OtherLogin();
	}

	public static OtherLogin getInstance() {
		return Holder.ins;
	}
	/**
	 * True by default; thirdLogin and phoneCodeVerify clear it when the user switches login path,
	 * and resetIntentToCodeActivity restores it.
	 */
	private boolean returnCancelCallback = true;
	/**
	 * 获取三方登录布局
	 *
	 * @param context
	 * @return
	 */
	public RelativeLayout getOtherLoginLayout(Context context) {
		// Resource ids are resolved by name at runtime, so the layout must exist in the host
		// package under "custom_other_login".
		RelativeLayout otherLoginRel = (RelativeLayout) LayoutInflater.from(context).
				inflate(getLayoutResource(context, "custom_other_login"), null);
		RelativeLayout.LayoutParams otherParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Centers the bar at the bottom of a RelativeLayout parent, 50 dp above the edge,
		// converted to pixels.
		otherParams.setMargins(0, 0, 0, Utils.dip2px(context, 50));
		otherParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		otherParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		otherLoginRel.setLayoutParams(otherParams);
		return otherLoginRel;
	}

	/**
	 * 初始化三方登录
	 *
	 * @param activity
	 */

	public void initOtherLogin( Activity activity) {
		// Variant for the code-auth screen. The activity must be a CodeAuthLoginActivity because
		// it is cast and kept for finishCodeAuthLoginActivity. Its buttons check
		// isCACheckBoxStatus, while the inflated bar checks isYDCheckBoxStatus.
		String privacy_hint_content = ThirdSDKManager.getString(activity, "privacy_hint_content");
		ThirdSDKManager.getString(activity, "hide_guest");
		codeAuthLoginActivity = (CodeAuthLoginActivity) activity;

		// With both guest and weixin disabled, the whole row is hidden and no listeners are
		// attached.
		if(!YDLoginSDK.getInstance().isShowGuestLogin() && !YDLoginSDK.getInstance().isShowWXLogin()){
			LinearLayout other_login_layout = activity.findViewById(getIdResource(activity,"other_login_on_code_auth_act"));
			other_login_layout.setVisibility(View.GONE);
			return;
		}


		int wx_id = getIdResource(activity, "weixin");
		int code_id = getIdResource(activity, "code");
		int guest_id = getIdResource(activity, "guest");
		// A hidden button still gets its listener; hiding only removes it from view.
		if(!YDLoginSDK.getInstance().isShowWXLogin())
			activity.findViewById(wx_id).setVisibility(View.GONE);
		activity.findViewById(wx_id).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (YDRBStatus.getInstance().isCACheckBoxStatus()) {
					thirdLogin("weixinPay", activity);
				} else {
					Toast.makeText(activity, privacy_hint_content, Toast.LENGTH_SHORT).show();
				}
			}
		});
		// This variant always hides the code-login icon and offers only weixin and guest.
		ImageView codeLoginIcon = activity.findViewById(code_id);
		codeLoginIcon.setVisibility(View.GONE);

		if(!YDLoginSDK.getInstance().isShowGuestLogin())
			activity.findViewById(guest_id).setVisibility(View.GONE);
		activity.findViewById(guest_id).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (YDRBStatus.getInstance().isCACheckBoxStatus()) {
					thirdLogin("tyGuest", activity);
				} else {
					Toast.makeText(activity, privacy_hint_content, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	/**
	 * Wires the bar returned by getOtherLoginLayout, finding views inside otherLoginRel. Weixin
	 * and guest use ydLoginActivity as the dialog context; when it is unset, ydDialog receives
	 * null and shows nothing. The code button goes to phoneCodeVerify.
	 */
	public void initOtherLogin(final Activity activity, RelativeLayout otherLoginRel) {
		String privacy_hint_content = ThirdSDKManager.getString(activity, "privacy_hint_content");

		int wx_id = getIdResource(activity, "weixin");
		int code_id = getIdResource(activity, "code");
		int guest_id = getIdResource(activity, "guest");

		ThirdSDKManager.getString(activity, "hide_guest");

		if(!YDLoginSDK.getInstance().isShowWXLogin())
			otherLoginRel.findViewById(wx_id).setVisibility(View.GONE);
		otherLoginRel.findViewById(wx_id).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (YDRBStatus.getInstance().isYDCheckBoxStatus()) {
					thirdLogin("weixinPay", ydLoginActivity);
				} else {
					Toast.makeText(activity, privacy_hint_content, Toast.LENGTH_SHORT).show();
				}
			}
		});
		verify_code = otherLoginRel.findViewById(code_id);
		verify_code.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (YDRBStatus.getInstance().isYDCheckBoxStatus()) {

					phoneCodeVerify(activity);
				} else {
					Toast.makeText(activity, privacy_hint_content, Toast.LENGTH_SHORT).show();
				}
			}
		});

		if(!YDLoginSDK.getInstance().isShowGuestLogin())
			otherLoginRel.findViewById(guest_id).setVisibility(View.GONE);
		otherLoginRel.findViewById(guest_id).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (YDRBStatus.getInstance().isYDCheckBoxStatus()) {
					thirdLogin("tyGuest", ydLoginActivity);
				} else {
					Toast.makeText(activity, privacy_hint_content, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Tracks the click, then asks ThirdSDKManager whether this package supports the login type. If
	 * it does, it marks weixin clicks, clears returnCancelCallback, shows the loading dialog and
	 * publishes a Login event carrying the SDK login listener, the app context and loginData's
	 * extras. If not, it closes any dialog and logs an error. The click handlers ignore the
	 * returned flag.
	 */
	private boolean thirdLogin(String type, Context context){
		GASDKMnanger.getGASDK().track("sdk_c_auth_click_other_login_view",
				YiDunSDKLogParams.getInstance().newParamsBuilder().append("click_view_name", type));
		boolean supported = ThirdSDKManager.getIns().validateLoginType(type);
		if (supported) {
			markClickEvent(type);
			setReturnCancelCallback(false);
			LoginEventData.Login data = new LoginEventData.Login();
			data.login = SDKCallBacks.getIns().getLoginListener();

			data.sdkName = type;
			data.context = SDKWrapper.getInstance().getContext(); // 三方登录需要Context来启动界面
			data.extras = loginData.extras;
			ydDialog(context);
			EventBus.publish("THIRD_LOGIN", data);
			SDKLog.i("third SDK Login:[" + type + "]");
		} else {
			dismissDialog();
			SDKLog.e("本包不存在SDK:" + type);
		}

		return supported;
	}

	private void markClickEvent(String type) {
		if ("weixinPay".equals(type)) {
			wxLoginClicked = true;
		}
	}

	/**
	 * Requests a login SMS code for the number typed in phone_number and logs start, fail and
	 * success tracking events. A JSON reply is parsed into VerifyCodeModel and passed, with the
	 * button, to onGetCode, which decides whether the countdown starts.
	 */
	public void sendSmsCode(final Activity activity, final EditText phone_number, final Button auth_code_verify_code) {
		HashMap<String, String> map = new HashMap<>();
		/**添加易盾埋点参数**/
		map.put("sdk_login_track_id", YiDunSDKLogParams.getInstance().getLoginTrackId());

		// The frame at index 2 of the current stack is recorded as sdk_interface_type; it is read
		// once here, so the later failure event reports the same name.
		final int depth = 2;
		final StackTraceElement[] trace = Thread.currentThread().getStackTrace();
		String methodName = trace[depth].getMethodName();

		GASDKMnanger.getGASDK().track("sdk_c_yidun_send_sms_start",
				YiDunSDKLogParams.getInstance().newParamsBuilder().append("string_phone_number", phone_number.getText().toString()));
		GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_send_sms_code_by_sdkserver_start",
				SDKParamsBuilder.newInstance()
						.append("sdk_send_sms_code_purpose", "login")
						.append("sdk_interface_type", methodName)
						//**添加易盾埋点参数**
						.append("sdk_login_track_id", YiDunSDKLogParams.getInstance().getLoginTrackId())
						.append("sdk_event_type", "normal"));
		ViewEventData.LoginClick smsData = new ViewEventData.LoginClick();
		smsData.typeVerifyCode = "register";
		smsData.account = phone_number.getText().toString();

		LoginNetMsgCenter.getInstance().requestVerifyCode(activity, smsData, map).subscribe(new Subscriber<JSONObject>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable throwable) {
						SDKLog.e(throwable.getLocalizedMessage(), throwable);
						// Toasts only when neither SDKWrapper handler claimed the error, so a
						// network or captcha error already shown is not shown twice.
						if (!SDKWrapper.getInstance().handledNetworkError(throwable)
								&& !SDKWrapper.getInstance().handledCaptchaError(throwable)) {
							SDKToast.Toast(throwable.getMessage());
						}
						GASDKMnanger.getGASDK().track("sdk_c_send_sms_code_by_sdkserver_fail",
								SDKParamsBuilder.newInstance()
										.append("sdk_send_sms_code_purpose", "login")
										.append("sdk_error_msg", throwable.getMessage())
										.append("sdk_interface_type", methodName)
										//*添加易盾埋点参数**
										.append("sdk_login_track_id", YiDunSDKLogParams.getInstance().getLoginTrackId())
										.append("sdk_event_type", "abnormal"));
						/**添加易盾埋点**/
						GASDKMnanger.getGASDK().track("sdk_c_yidun_send_sms_failed",
								YiDunSDKLogParams.getInstance().newParamsBuilder()
										.append("string_phone_number", phone_number.getText().toString())
										.append("sdk_channel_error_msg", throwable.getMessage()));
					}

					@Override
					public void onNext(JSONObject jsonObject) {
						VerifyCodeModel model = new Gson().fromJson(jsonObject.toString(), VerifyCodeModel.class);
						onGetCode(model,smsData,auth_code_verify_code,jsonObject,phone_number);
					}
				});
	}
	/**
	 * Stores the button before the null check, so the countdown can use it even when parsing
	 * produced nothing. Result code 0 counts as sent; any other code is tracked with its code and
	 * info and shown as a toast.
	 */
	public void onGetCode(VerifyCodeModel model, ViewEventData.LoginClick smsData, Button auth_code_verify_code, JSONObject jsonObject, EditText phone_number){
		this.auth_code_verify_code =auth_code_verify_code;
		if (model == null) {
			return;
		}

		if (model.getResult().getCode() == 0) {
			GASDKMnanger.getGASDK().track("sdk_c_send_sms_code_by_sdkserver_succ",
					SDKParamsBuilder.newInstance()
							.append("sdk_send_sms_code_purpose", "login")
							.append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName())
							//**添加易盾埋点参数**
							.append("sdk_login_track_id", YiDunSDKLogParams.getInstance().getLoginTrackId())
							.append("sdk_event_type", "normal"));

			/**添加易盾埋点**/
			GASDKMnanger.getGASDK().track("sdk_c_yidun_send_sms_succ",
					YiDunSDKLogParams.getInstance().newParamsBuilder()
							.append("string_phone_number", phone_number.getText().toString())
							.append("send_sms_resp", jsonObject.toString()));

			String callMobile = model.getResult().getMobile();
			// Starts the countdown only when the server echoes the requested number, e.g. a
			// request for number A with a reply mobile of A; an empty or different mobile leaves
			// the button and the timer untouched.
			if (!TextUtils.isEmpty(callMobile) && callMobile.equals(smsData.account)) {
				if(verify_code!=null)
					verify_code.setEnabled(true);
				if (auth_code_verify_code != null) {
					timer.start();
				}
			}
		} else {
			GASDKMnanger.getGASDK().track("sdk_c_send_sms_code_by_sdkserver_fail",
					SDKParamsBuilder.newInstance()
							.append("sdk_send_sms_code_purpose", "login")
							.append("sdk_error_msg", model.getResult().getInfo())
							.append("sdk_error_code",String.valueOf(model.getResult().getCode()))
							.append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName())
							//**添加易盾埋点参数**
							.append("sdk_login_track_id", YiDunSDKLogParams.getInstance().getLoginTrackId())
							.append("sdk_event_type", "abnormal"));
			/**添加易盾埋点**/
			GASDKMnanger.getGASDK().track("sdk_c_yidun_send_sms_failed",
					YiDunSDKLogParams.getInstance().newParamsBuilder()
							.append("string_phone_number", phone_number.getText().toString())
							.append("sdk_channel_error_code",String.valueOf(model.getResult().getCode()))
							.append("sdk_channel_error_msg", model.getResult().getInfo()));

			SDKToast.Toast(model.getResult().getInfo());
		}

	}
	/**
	 * CountDownTimer.cancel does not call onFinish, so the button keeps whatever the last tick
	 * set.
	 */
	public void cancelTimer() {
		timer.cancel();
	}
	/**
	 * Checks the code with the server. A reply whose code is nonzero shows its info as a toast. A
	 * zero code with a non-empty token publishes the raw reply as "REGISTER_SUCCESS_DATA" and then
	 * logs in by token with loginData. A zero code with an empty token does nothing further.
	 */
	public void verifySmsCode(final Activity activity, String phone_number, String phone_code) {
		GASDKMnanger.getGASDK().track("sdk_c_yidun_verify_sms_start",
				YiDunSDKLogParams.getInstance().newParamsBuilder()
						.append("string_phone_number", phone_number)
						.append("string_phone_code", phone_code));

		ViewEventData.LoginClick data = new ViewEventData.LoginClick();
		data.account = phone_number;
		data.smsCode = phone_code;
		LoginNetMsgCenter.getInstance().checkSmsVerifyCode(activity, data)
				.subscribe(new Subscriber<JSONObject>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable throwable) {
						SDKLog.e(throwable.getLocalizedMessage(), throwable);
						if (!SDKWrapper.getInstance().handledNetworkError(throwable)
								&& !SDKWrapper.getInstance().handledCaptchaError(throwable)) {
							SDKToast.Toast(throwable.getMessage());
						}
						/**添加易盾埋点**/
						GASDKMnanger.getGASDK().track("sdk_c_yidun_verify_sms_failed",
								YiDunSDKLogParams.getInstance().newParamsBuilder()
										//**添加易盾埋点参数**
										.append("sdk_error_msg", throwable.getMessage()));

					}

					@Override
					public void onNext(JSONObject result) {
						/**添加易盾埋点**/
						GASDKMnanger.getGASDK().track("sdk_c_yidun_verify_sms_succ",
								YiDunSDKLogParams.getInstance().newParamsBuilder()
										.append("verify_sms_resp", result.toString()));

						SDKLog.d("JSON====>"+result.toString());
						TokenResult tokenResult=new TokenResult().parse(result.toString());
						if(tokenResult.getCode()!=0){
							SDKToast.Toast(tokenResult.getInfo(),1);
							return;
						}
						String token = tokenResult.token;
						if (!TextUtils.isEmpty(token)) {
							EventBus.publish("REGISTER_SUCCESS_DATA", result);
							LoginManager.getInstance().loginByToken(SDKWrapper.getInstance().getContext(), token,loginData);
						}
					}

				});

	}

	/**
	 * Closes the QuickLogin screen if one was set and the code-auth activity if one was stored,
	 * then tracks the hide with the one-key support flag; both references are kept afterwards.
	 */
	public void finishCodeAuthLoginActivity() {
		if (quickLogin != null)
			quickLogin.quitActivity();
		if (codeAuthLoginActivity != null)
			codeAuthLoginActivity.finish();
		/**添加易盾埋点**/
		GASDKMnanger.getGASDK().track("sdk_c_yidun_login_act_hide",
				YiDunSDKLogParams.getInstance().newParamsBuilder()
						.append("sdk_flag_support_one_key", String.valueOf(YDRBStatus.getInstance().isSupportOneKey())));
	}

	public void startYDLogin(Context context) {
		// Clearing the checkbox status after starting the login means the next screen requires a
		// fresh tick.
		YiDunLogin.getInstance().login(context, loginData);
		//重置，避免下次直接通过
		YDRBStatus.getInstance().setYDCheckBoxStatus(false);
	}

	/**
	 * Tracks the click, closes the current login screens, clears returnCancelCallback and the CA
	 * login tag, then opens a new CodeAuthLoginActivity with the supportOneKey flag.
	 */
	public void phoneCodeVerify(Activity activity) {
		GASDKMnanger.getGASDK().track("sdk_c_auth_click_other_login_view",
				YiDunSDKLogParams.getInstance().newParamsBuilder().append("click_view_name", "code_auth_login_activity"));
		finishCodeAuthLoginActivity();
		setReturnCancelCallback(false);
		//清除CA记录，避免下次在easy界面进入唤端时直接通过
		YDRBStatus.getInstance().cleanLoginTag();
		Intent intent = new Intent(activity, CodeAuthLoginActivity.class);
		intent.putExtra("supportOneKey", YDRBStatus.getInstance().isSupportOneKey());
		activity.startActivity(intent);

	}



	public boolean isReturnCancelCallback() {
		return returnCancelCallback;
	}

	public void setReturnCancelCallback(boolean returnCancelCallback) {
		this.returnCancelCallback = returnCancelCallback;
	}

	public void resetIntentToCodeActivity() {
		returnCancelCallback = true;
	}

	/**
	 * Reuses the loading dialog when it belongs to the same context and shows it again if hidden.
	 * A dialog from another context is dismissed and replaced. A null context does nothing. Each
	 * call posts another 30 s timeout check.
	 */
	public void ydDialog(Context ctx) {
		if (ctx != null) {
			if (loading == null) {
				loading = DialogFactory.loading(ctx);
			} else if (loading.getContext() != ctx) {
				loading.dismiss();
				loading = DialogFactory.loading(ctx);
			} else {
				if (!loading.isShowing()) {
					loading.show();
				}
			}
			mainHandler.postDelayed(dialogTimeoutChecker, 30 * 1000);
		}
	}

	/**
	 * Clears the field so the next ydDialog builds a fresh dialog, and removeCallbacks drops every
	 * pending timeout check at once; a dialog that is not showing is left in place.
	 */
	public void dismissDialog() {
		if (loading != null && loading.isShowing()) {
			loading.dismiss();
			loading = null;
			mainHandler.removeCallbacks(dialogTimeoutChecker);
		}
	}

	public void setLoginData(LoginEventData.Login loginData) {
		this.loginData = loginData;
	}

	public void setQuickLoginInstance(QuickLogin quickLogin) {
		this.quickLogin = quickLogin;
	}

	public Activity getYdLoginActivity() {
		return ydLoginActivity;
	}

	public void setYdLoginActivity(Activity ydLoginActivity) {
		this.ydLoginActivity = ydLoginActivity;
	}

	private int getIdResource(Context context, String name) {
		return context.getResources().getIdentifier(name, "id", context.getPackageName());
	}

	private int getLayoutResource(Context context, String name) {
		return context.getResources().getIdentifier(name, "layout", context.getPackageName());
	}

	/**
	 * Acts only if a weixin login started since the last check; clearing the flag makes later
	 * resumes a no-op.
	 */
	private class FixWXMultiBoxingCallbackRunnable implements Runnable {
		@Override
		public void run() {
			SDKLog.d("FixWXMultiBoxingCallbackRunnable,run" + "   wxLoginClicked:" + wxLoginClicked);
			if (wxLoginClicked) {
				dismissDialog();
				wxLoginClicked = false;
			}
		}
	}

	/**
	 * Closes the loading dialog 30 s after the earliest still-pending ydDialog call.
	 */
	private class DialogTimeoutCheckRunnable implements Runnable {
		@Override
		public void run() {
			SDKLog.d("DialogTimeoutCheckRunnable,run");
			dismissDialog();
		}
	}
}

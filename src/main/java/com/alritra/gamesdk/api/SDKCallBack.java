/*
 * Defines the generic result callback and, as nested types, the listener interfaces and
 * result-code constants for each SDK feature. Many groups share 0 for success, 1 for failure and
 * -1 for cancel, then add values of their own. Because some values repeat across groups with
 * different meanings, a code must always be read together with the interface it came from. Sns
 * stands apart from the others: its callback returns an int.
 */
package com.alritra.gamesdk.api;

import java.io.Serializable;

public interface SDKCallBack<T> {
	int CODE_CANCEL = -1;
	int CODE_FAILED = 1;
	int CODE_SUCCESS = 0;

	void call(int code, T result, String msg);

	interface Base1 {
		/**
		 * 接口描述：基础回调接口
		 */
		void callback(int code, String msg);
	}

	interface Base {
		/**
		 * @param callbackCode 回调的状态码
		 * 接口描述：基础回调接口
		 */
		void callback(int callbackCode);
	}

	/**
	 * Because Pay is Serializable, a Pay callback can be stored as a Serializable extra in a
	 * Bundle or Intent. That works only if its implementation's fields are themselves
	 * serializable.
	 */
	interface Pay extends Base1, Serializable {
		/**
		 * 支付成功
		 */
		int PAY_CODE_SUCCESS = 0;
		/**
		 * 支付失败
		 */
		int PAY_CODE_FAILED = 1;
		/**
		 * 取消支付
		 */
		int PAY_CODE_CANCEL = -1;
		/**
		 * 支付超时
		 */
		int PAY_CODE_TIMEOUT = -2;
		/**
		 * SDK正在初始化，请稍候
		 */
		int PAY_CODE_INIT = 2;
		/**
		 * 需要登录
		 */
		int PAY_CODE_NEED_LOGIN = 3;
		/**
		 * 购买参数异常
		 */
		int PAY_CODE_ERRER = 4;
		/**
		 * 请勿重复购买
		 */
		int PAY_CODE_DUPLICATE_REQUEST=5;
	}

    /**
     * Logout results (3 and 4) are delivered through this same callback as login results.
     */
    interface Login extends Base1 {

		/**
		 * 登录成功
		 */
		int LOGIN_CODE_SUCCESS = 0;

		/**
		 * 登录失败
		 */
		int LOGIN_CODE_FAILED = 1;

		/**
		 * 取消登录
		 */
		int LOGIN_CODE_CANCEL = -1;

		/**
		 * 网络连接失败
		 */
		int LOGIN_CODE_CONNECT_FAILED = -2;

		/**
		 * 已经登录, 表示游戏中已经获得userId了
		 */
		int LOGIN_CODE_SINGLE = 2;

		/**
		 * 登出成功
		 */
		int LOGIN_CODE_LOGOUT = 3;

		/**
		 * 登出失败
		 */
		int LOGIN_CODE_LOGOUT_FAILED = 4;
    }

	interface UserInfo extends Base1 {
		int USERINFO_CODE_SUCCESS = 0;
		int USERINFO_CODE_FAILED = 1;
	}

	interface Extend extends Base1 {
		int EXTEND_CODE_SUCCESS = 0;
		int EXTEND_CODE_FAILED = 1;
	}
	
	interface UserAction extends Base {
		//退出游戏
		int USER_ACTION_CODE_EXIT = 0;
		//人工服务
		int USER_ACTION_CODE_SERVICE = 1;
		//切换账号,对应回调login callback
		int USER_ACTION_CODE_THIRD_IN = 2;
		//登出账号
		int USER_ACTION_CODE_THIRD_OUT = 3;
		//绑定手机号
		int USER_ACTION_CODE_BIND_MOBILE = 4;
		//关闭音乐
		int USER_ACTION_CODE_CLOSE_MUSIC = 5;
	}

    /**
     * In this group 1 means the SDK's own exit dialog is shown, not a failure as in Pay or Login.
     */
    interface Exit extends Base {
		/**
		 * 退出成功
		 */
		int EXIT_CODE_DONE = 0;

		/**
		 * 退出失败
		 */
		int EXIT_CODE_CANCEL = -1;

		/**
		 * 显示SDK退出弹框
		 */
		int EXIT_CODE_ALRITRA = 1;
	}

    interface Weixin extends Base {
		int WEIXIN_CODE_OK        =  0;
		int WEIXIN_CODE_COMM      = -1;
		int WEIXIN_CODE_USER_CANCEL   = -2;
		int WEIXIN_CODE_SENT_FAILED   = -3;
		int WEIXIN_CODE_AUTH_DENIED   = -4;
		int WEIXIN_CODE_UNSUPPORT = -5;
	}

	/**
	 * Does not extend Base1, because its callback returns an int to the caller.
	 */
	interface Sns {

		/**
		 * 登录成功
		 */
		int SNS_CODE_SUCCESS = 0;

		/**
		 * 登录失败
		 */
		int SNS_CODE_FAILED = 1;

		/**
		 * 取消登录
		 */
		int SNS_CODE_CANCEL = -1;

		int RESULT_CODE_STOP = 17;

		int RESULT_CODE_CONTINUE = 18;

		/**
		 * 接口描述：返回接口
		 *
		 * @param code 回调的状态码
		 */
		int callback(int code, String result);

	}

	interface SyncThird {

		int SYNC_CODE_SUCCESS = 0;

		int SYNC_CODE_FAILED = 1;

		int SYNC_CODE_CANCEL = -1;

		void callback(int code, String msg);
	}

	interface GetThirdCommon {

		int GET_CODE_SUCCESS = 0;

		int GET_CODE_FAILED = 1;

		int GET_CODE_CANCEL = -1;

		void callback(int code, String msg);
	}

	interface Cpp {

		void result(boolean honourPolicy);

	}

	interface Successful {
		void result(boolean successful);
	}

	interface DeviceInfo{
		void onOaid(String oaid);
		void onGoogleId(String googleId);
        void onOriginalDeviceID(String id);
        void onFingerPointId(String id);
	}

	/**
	 * Every DeviceInfo method here is empty, so a subclass can override only the ones it needs.
	 */
	class SimpleDeviceInfoCallback implements DeviceInfo{

		@Override
		public void onOaid(String oaid) {

		}

		@Override
		public void onGoogleId(String googleId) {

		}

		@Override
		public void onOriginalDeviceID(String id) {

		}

		@Override
		public void onFingerPointId(String id) {

		}
	}

	interface FingerPointInfo{
		int CHANNEL_NOT_EXIST = 7000000;
		int FUNCTION_NOT_OVERRIDE = 7000001;
		int BLACK_LIST = 7000002;
		int PARAM_EXCEPTION= 7000003;
		int CHANNEL_ERROR = 7000004;
		int CHANNEL_INIT_ERROR = 7000005;
		void onFingerPointInfo(int code,String msg,String extras);
	}

	interface LiveDetectInfo{
		/**
		 * This value equals FingerPointInfo.CHANNEL_ERROR, not FingerPointInfo.CHANNEL_NOT_EXIST,
		 * so the same number means different things in the two groups.
		 */
		int CHANNEL_NOT_EXIST = 7000004;
		int DETECT_SUCC = 0;

		int DETECT_CANCEL = 7001001;
		int DETECT_FAIL = 7001002;
		int DETECT_OVERTIME = 7001003;

		void onLiveDetectInfo(int code,String errMsg,String extra);
	}

	/**
	 * Holds constants only and declares no callback method.
	 */
	interface deviceAccountInfo{
		int DEVICE_ACCOUNT_EXIST = 0;
		int DEVICE_ACCOUNT_NOT_EXIST = 6002000;
	}

	/**
	 * Codes are grouped by range: 10xx for common failures, 11xx for login, and 12xx for email
	 * binding.
	 */
	interface EmailCodeLogin{
		int COMMON_SUCC = 0;
		int COMMON_FAIL = 1;

		int COMMON_FAIL_ILLEGAL_PARAM = 1001;
		int COMMON_FAIL_HTTP_NOT_COMPLETE = 1002;
		int COMMON_FAIL_HTTP_TIMEOUT = 1003;
		int COMMON_FAIL_NETWORK_ERROR= 1004;

		int BIND_FAIL_EMAIL_BEEN_BOUND = 1201;
		int BIND_FAIL_CODE_INVALID = 1202;

		int LOGIN_FAIL_CODE_INVALID = 1101;
	}
}

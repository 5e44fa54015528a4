/*
 * Holds the SDK's process-wide state and builds the HTTP clients that its network modules use.
 * init stores the server, app id, client id and activity, then sets up the other managers and
 * seeds the shared query parameters. getRetrofit clients pass each request through three
 * interceptors in order: one merges the shared parameters, one sets the User-Agent, and one
 * appends a "code" hash of the final query and logs timing. Login results, device identifiers and
 * the server language are kept here, and several setters also push their value into the shared
 * parameters. Other accessors forward to ThirdSDKManager string resources or to optional extension
 * SDKs.
 */
package com.alritra.gamesdk.api;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.alritra.component.device.DeviceInfo;
import com.alritra.component.listener.UniqueIdListener;
import com.alritra.gamecenter.android.thirdSDK.SDKExtend;
import com.alritra.gamecenter.android.thirdSDK.manager.ExtendSDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.data.ApiHelper;
import com.alritra.gamesdk.data.IDMappingManager;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.event.data.LoginEventData;
import com.alritra.gamesdk.exception.YiDunCaptchaError;
import com.alritra.gamesdk.gameutil.GameUtilManager;
import com.alritra.gamesdk.log.gasdk.GASDKMnanger;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.login.model.LoginResult;
import com.alritra.gamesdk.login.model.data.LoginConfig;
import com.alritra.gamesdk.login.model.data.LoginInfo;
import com.alritra.gamesdk.login.network.LoginNetMsgCenter;
import com.alritra.gamesdk.model.PhoneInfo;
import com.alritra.gamesdk.model.ServerLangEnum;
import com.alritra.gamesdk.pay.PayManager;
import com.alritra.gamesdk.pay.network.PayNetMsgCenter;
import com.alritra.gamesdk.util.AsyncImageLoader;
import com.alritra.gamesdk.util.Http;
import com.alritra.gamesdk.util.MD5Util;
import com.alritra.gamesdk.util.ResourceUtil;
import com.alritra.gamesdk.util.SDKBufDir;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.SDKToast;
import com.alritra.gamesdk.util.AlriTraUtil;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class SDKWrapper {
	static{
		System.loadLibrary("nicai");
	}

	/**
	 * Created lazily by getInstance; all callers share this one object.
	 */
	private static SDKWrapper instance=null;
	private String mAuthCode;// 登录返回的AuthorCode
	/**
	 * Starts as "0" and is replaced by saveLoginInfo or setUid; clearLoginInfo sets it to null,
	 * not back to "0".
	 */
	private String mUid = "0";// 用户ID
	private String mClientId;
	
	private Dialog curDialog;

	private String mAppId;// 大厅ID
	private PhoneInfo phoneInfoInstance;
	private LoginInfo loginInfo;
	private String mExitSDK;

	private Activity mAct;
	private String topAct;
	private Bundle topData;
	
	private String mServer;

	private ConnectivityManager manager;
	private LoginConfig loginConfig;

	/**
	 * Volatile because device ids may be set from listener callbacks and read from request
	 * threads.
	 */
	private volatile String deviceId = "";
	private volatile String oaid = "";

	private static final String METHOD_GET = "GET";
	private static final String METHOD_POST = "POST";
	private static final String USER_AGENT ="User-Agent";
	/**
	 * Shared by all instances and filled on the first getUserAgent call, so the system property is
	 * escaped only once.
	 */
	private static String cachedUserAgent;
	private boolean mLightMode;

	private ServerLangEnum mServerLanguage = null;

	private volatile String mGaid = null;

	/**
	 * Parameters added to every GET query by addCommonParamsInterceptor. It is a
	 * ConcurrentHashMap, which rejects null values, so the add methods store "" in place of null.
	 */
	private final Map<String, String> commonGetParams;// 公共参数

	/**
	 * Parameters merged into POST form bodies, or into the query of non-form POSTs.
	 */
	private final Map<String, String> commonPostParams;// 公共参数

	private SDKWrapper() {
		commonGetParams = new ConcurrentHashMap<>();
		commonPostParams = new ConcurrentHashMap<>();
		mUid = "0";
	}

	public  static  SDKWrapper getInstance(){
		if (instance==null){
			instance=new SDKWrapper();
		}
		return instance;
	}

	/**
	 * Precondition: server must be non-null, because setServer calls endsWith on it. mAct is
	 * assigned before ThirdSDKManager.onActCreate(getAct()) so that the call sees this activity.
	 * The "lang" parameter and the static Http parameters are added last, so they are already
	 * present for any request made after init returns.
	 */
	public void init(Activity act, int appId, String clientId, String server) {
		SDKLog.e("init SDK!");
		SDKLog.d("init server=====>" + server);
		SDKLog.d("init clientId=====>" + clientId);
		SDKLog.d("init appId=====>" + appId);

		setServer(server);
		mAct = act;
		mAppId = String.valueOf(appId);
		mClientId = clientId;

		LoginManager.getInstance().init();

		SDKCallBacks.getIns();
		PayManager.getIns();
		GameUtilManager.getIns();

		ThirdSDKManager.getIns().onActCreate(getAct());

		AsyncImageLoader.getInstance().init(getContext(), "sdk_header_default");

		updateServerLanguage();

		addCommonParams(Http.addStaticCommonParams());
	}

	public Retrofit getRetrofit() {
		return getRetrofit(true, null);
	}

	public Retrofit getRetrofit(String server) {
		return getRetrofit(true, server);
	}

	public Retrofit getRetrofit(boolean needEncrypt) {
		return getRetrofit(needEncrypt, null);
	}

	public Retrofit getRetrofit(boolean needEncrypt, String server) {
		String _server = getServer();
		if (!TextUtils.isEmpty(server)) {
			_server = server;
		}
		if (!_server.endsWith("/")) {
			_server += "/";
		}
		OkHttpClient okHttpClient  = getOkHttpClient(needEncrypt);
		return new Retrofit.Builder().baseUrl(_server).
				client(okHttpClient).
				addConverterFactory(GsonConverterFactory.create()).
				addCallAdapterFactory(RxJavaCallAdapterFactory.create()).build();
	}

	/**
	 * Uses a client with only the header interceptor and the JSON-body interceptor, so the request
	 * body comes entirely from the given bundle.
	 */
	public Retrofit getPostRetrofit(String server , Bundle bundle){
		String _server = getServer();
		if (!TextUtils.isEmpty(server)){
			_server = server;
		}
		if(!_server.endsWith("/"))_server += "/";
		OkHttpClient okHttpClient = getPostOkHttpClient(bundle,true);
		return new Retrofit.Builder().baseUrl(_server).client(okHttpClient).
				addConverterFactory(GsonConverterFactory.create()).addCallAdapterFactory(RxJavaCallAdapterFactory.create()).build();
	}

	/**
	 * A null or empty bundle yields "{}". Bundle.getString returns null for a value that is not a
	 * String, so such entries, like real null values, are written as "".
	 */
	private JSONObject bundle2JSONObject(Bundle parameters) {
		Set<String> keySet;
		JSONObject object;
		if(parameters != null && parameters.size() > 0){
			keySet = parameters.keySet();
			object = new JSONObject();
			for(String key : keySet){
				try {
					object.put(key, parameters.getString(key) != null ? parameters.getString(key) : "");
				} catch (Exception e) {
					e.fillInStackTrace();
				}
			}
		}else{
			object = new JSONObject();
		}
		return object;
	}

	/**
	 * Empty or null keys are only logged; a null value is stored as "" because the map cannot hold
	 * null.
	 */
	public void addGetCommonParams(String key , String value){
		if(!TextUtils.isEmpty(key)){
			commonGetParams.put(key, value != null ? value : "");
		}else
		{
			SDKLog.e("your key is null please check params");
		}
	}

	public void addGetCommonParams(HashMap<String ,String> params){
		for(Entry<String, String> entry : params.entrySet()){
			if(!TextUtils.isEmpty(entry.getKey())){
				commonGetParams.put(entry.getKey(), entry.getValue() != null ? entry.getValue() : "");
			}else{
				SDKLog.e("your key is null please check params");
			}
		}
	}

	public void addPostCommonParams(String key , String value){
		if(!TextUtils.isEmpty(key)){
			commonPostParams.put(key, value != null ? value : "");
		}else
		{
			SDKLog.e("your key is null please check params");
		}
	}

	public void addPostCommonParams(HashMap<String ,String> params){
		for(Entry<String, String> entry : params.entrySet()){
			if(!TextUtils.isEmpty(entry.getKey())){
				commonPostParams.put(entry.getKey(), entry.getValue() != null ? entry.getValue() : "");
			}else
			{
				SDKLog.e("your key is null please check params");
			}
		}
	}

	/**
	 * Writes the pair to both maps, so it reaches GET queries and POST bodies alike; an existing
	 * key is overwritten.
	 */
	public void addCommonParams(String key , String value){
		addGetCommonParams(key, value);
		addPostCommonParams(key, value);
	}

	public void addCommonParams(HashMap<String ,String> params){
		addGetCommonParams(params);
		addPostCommonParams(params);
	}

	private static String getUserAgent(Activity mAct) {
		if (!TextUtils.isEmpty(cachedUserAgent)){
			return cachedUserAgent;
		}
		String userAgent = System.getProperty("http.agent");
		StringBuilder sb = new StringBuilder();
		for (int i = 0, length = userAgent.length(); i < length; i++) {
			char c = userAgent.charAt(i);
			if (c <= '\u001f' || c >= '\u007f') {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		cachedUserAgent = sb.toString();
		return cachedUserAgent;
	}

	private Interceptor addHeaderIntercept(){
		return new Interceptor() {
			@Override
			public okhttp3.Response intercept(Chain chain) throws IOException {
				Request original = chain.request();
				Headers.Builder headerBuilder = original.headers().newBuilder();
				// Uses add, not set, so any User-Agent already on the request is kept and this
				// value is appended as a second header.
				headerBuilder.add(USER_AGENT, getUserAgent(mAct));
				Request request = original.newBuilder().headers(headerBuilder.build()).build();
				return chain.proceed(request);
			}
		};
	}

	private Interceptor addCommonParamsInterceptor(){
		return new Interceptor() {

			@Override
			public okhttp3.Response intercept(Chain chain) throws IOException {

				Request request = chain.request();
				// Form POSTs are rebuilt with their original encoded pairs plus the shared POST
				// parameters. Entries with an empty name are dropped and logged. Shared values are
				// added with addEncoded, so they are sent as given, without further escaping.
				if(METHOD_POST.equals(request.method())){
					if(request.body() instanceof FormBody){
						FormBody.Builder formBody = new FormBody.Builder();
						FormBody body = (FormBody) request.body();
						for(int i = 0 ; i< body.size(); i++){
							if(!TextUtils.isEmpty(body.encodedName(i))){
								formBody.addEncoded(body.encodedName(i), body.encodedValue(i)!=null?body.encodedValue(i):"");
							}else{
								SDKLog.i("[REQUEST].[PARAMS].[POST KEY NULL]", body.encodedName(i) + " = " + body.encodedValue(i) + "\n");
							}
						}

						for(Entry<String, String> entry : commonPostParams.entrySet()){
							if(!TextUtils.isEmpty(entry.getKey())){
								formBody.addEncoded(entry.getKey(), entry.getValue()!=null?entry.getValue():"");
							}else{
								SDKLog.i("[REQUEST].[PARAMS].[POST KEY NULL]", entry.getKey() + " = " + entry.getValue() + "\n");
							}
						}
						request = request.newBuilder().post(formBody.build()).build();
					}else{
						//处理非表单的 post 请求
						HttpUrl.Builder newbulder = request.url().newBuilder();
						for(Entry<String, String> entry : commonPostParams.entrySet()){
							if(!TextUtils.isEmpty(entry.getKey())){
								newbulder.setQueryParameter(entry.getKey(), entry.getValue()!=null?entry.getValue():"");
							}else{
								SDKLog.i("[REQUEST].[PARAMS].[POST KEY NULL]", entry.getKey() + " = " + entry.getValue() + "\n");
							}
						}

						request = request.newBuilder().url(newbulder.build()).post(request.body()).build();
					}

				}else if(METHOD_GET.equals(request.method())){
					HttpUrl.Builder newbulder = request.url().newBuilder();
					for(Entry<String, String> entry : commonGetParams.entrySet()){
						if(!TextUtils.isEmpty(entry.getKey())){
							// setQueryParameter replaces every existing value of that name, so a
							// shared parameter overrides one the caller set, such as "lang".
							newbulder.setQueryParameter(entry.getKey(), entry.getValue());
						}else{
							SDKLog.i("[REQUEST].[PARAMS].[GET KEY NULL]", entry.getKey() + " = " + entry.getValue() + "\n");
						}
					}
					request = request.newBuilder().url(newbulder.build()).build();
				}
				return chain.proceed(request);
			}
		};
	}

	/**
	 * Interceptors run in the order they are added: shared parameters, then header, then
	 * encryption. Because of this order the "code" hash covers the shared parameters, and moving
	 * encryptInterceptor earlier would leave them out of the hash.
	 */
	private OkHttpClient getOkHttpClient(final boolean needEncrypt){
		OkHttpClient.Builder builder  = new OkHttpClient.Builder();
		builder = IDMappingManager.instance().injectOkhttpClientBuilder(builder);
		return builder.addInterceptor(addCommonParamsInterceptor())
				      .addInterceptor(addHeaderIntercept())
				      .addInterceptor(encryptInterceptor(needEncrypt))
                      .connectTimeout(20, TimeUnit.SECONDS)
                      .writeTimeout(20, TimeUnit.SECONDS)
                      .readTimeout(20, TimeUnit.SECONDS)
                      .retryOnConnectionFailure(true).build();
	}

	private OkHttpClient getPostOkHttpClient(final Bundle bundle , final boolean needEncrypt){
		return new OkHttpClient.Builder().addInterceptor(addHeaderIntercept()).addInterceptor(addRequestBodyCommonParamsAndEncryptInterceptor(bundle,needEncrypt)).connectTimeout(20, TimeUnit.SECONDS).writeTimeout(20, TimeUnit.SECONDS).readTimeout(20, TimeUnit.SECONDS).retryOnConnectionFailure(true).build();
	}

	private Interceptor addRequestBodyCommonParamsAndEncryptInterceptor(final Bundle bundle , final boolean needEncrypt){
		return new Interceptor() {

			@Override
			public okhttp3.Response intercept(Chain chain) throws IOException {
				// The bundle object is captured once and changed in place, so the "code" key stays
				// in it for later calls that use the same bundle. The hash is computed before the
				// bundle becomes JSON, so "code" is part of the body.
				if(needEncrypt){
					String code = Http.createUrlEncryptCode(bundle);
					bundle.putString("code", code);
				}

				JSONObject data = bundle2JSONObject(bundle);

				RequestBody body = RequestBody.create(MediaType.parse("application/json"), data.toString());
				Request request = chain.request().newBuilder().post(body).build();
				// Rebuilt only so its query can be logged; the request keeps its original URL.
				HttpUrl newbulder = chain.request().url().newBuilder().build();
				if(!TextUtils.isEmpty(newbulder.query()))SDKLog.i("[REQUEST].[QUERY]", newbulder.query());
				SDKLog.i("[REQUEST].[BEGIN]", "\n============REQUEST BEGIN============\n");
				SDKLog.i("[REQUEST].[PARAMS]", data.toString());
				long begin = System.currentTimeMillis();
				Response response = chain.proceed(request);
				long timeCost = System.currentTimeMillis() - begin;
				SDKLog.i("[REQUEST].[END]", "============REQUEST END============== \ncost : [" + timeCost + " ms]  \n");
				return response;
			}
		};
	}

	private Interceptor encryptInterceptor(final boolean needEncrypt){
		return new Interceptor() {
			@Override
			public okhttp3.Response intercept(Chain chain) throws IOException {
				Request request = chain.request();

				HttpUrl url = request.url();

				HttpUrl newUrl;
				// With encryption on, "code" is appended to the query after all other interceptors
				// have set it. Otherwise the URL is copied unchanged, and only the logging and
				// timing below apply.
				if(needEncrypt){
					newUrl = encode(request, url);
				}else{
					newUrl = request.url().newBuilder().build();
				}
				Request newReq = request.newBuilder().url(newUrl).build();

				if(!TextUtils.isEmpty(newUrl.query()))SDKLog.i("[REQUEST].[QUERY]", newUrl.query());
				SDKLog.i("[REQUEST].[BEGIN]", "\n============REQUEST BEGIN============\n");
				for(int i = 0 , size = newUrl.querySize() ; i < size ; i++){
					SDKLog.i("[REQUEST].[PARAMS]" , newUrl.queryParameterName(i) + " = " + newUrl.queryParameterValue(i) + "\n");
				}
				long begin = System.currentTimeMillis();
				Response response = chain.proceed(newReq);
				long timeCost = System.currentTimeMillis() - begin;
				SDKLog.i("[REQUEST].[END]", "============REQUEST END============== \ncost : [" + timeCost + " ms]  \n");

				return response;
			}
		};
	}

	/**
	 * The hash covers one value per parameter name: queryParameter returns the first value, so
	 * repeated names count once. "code" is added with addQueryParameter, after any existing
	 * parameters.
	 */
	private static HttpUrl encode(Request request, HttpUrl url){
		Set<String> paramers = url.queryParameterNames();
		HashMap<String, String> map = new HashMap<String, String>();
		for (String key : paramers){
			String value = url.queryParameter(key);
			map.put(key, value);
		}
		String code = createUrlEncryptCode(map);
		HttpUrl newHttpUrl = request.url().newBuilder().addQueryParameter(
				"code", code).build();
		return newHttpUrl;
	}

	/**
	 * Null input yields "". Keys are sorted before joining, so the result does not depend on map
	 * order. For example {b=2, a=1} becomes "a=1&b=2", which is DES-encoded and then MD5-hashed. A
	 * null value would appear as the text "null".
	 */
	private static String createUrlEncryptCode(HashMap<String, String> params) {
		if (params == null) {
			return "";
		}
		StringBuilder buf = new StringBuilder();
		boolean first = true;
		Set<String> set = params.keySet();
		String keysArray[] = new String[set.size()];
		int index = 0;
		for (String key : set) {
			keysArray[index++] = key;
		}
		// 排序
		Arrays.sort(keysArray);
		for (int i = 0; i < keysArray.length; i++) {
			String key = keysArray[i];
			String value = params.get(key);
			if (first) {
				first = false;
			} else {
				buf.append("&");
			}
			buf.append(key);
			buf.append("=");
			buf.append(value);
		}
		return MD5Util.MD5(AlriTraUtil.desEncodeString(buf.toString()));
	}

	/**
	 * Copies the login result into the fields read by getUid, getAuthCode and getAppId, updates
	 * the analytics user id, and then publishes the info under "LOGIN_SUCCESS_DATA" so subscribers
	 * see the fields already set.
	 */
	public void saveLoginInfo(LoginResult loginResult) {
		loginInfo = loginResult.loginInfo;
		mAppId = loginInfo.appId;
		mAuthCode = loginInfo.authorCode;
		mUid = loginInfo.userId;
		mExitSDK= loginResult.exitSDK;

		GASDKMnanger.getInstance().setUserId(mUid);
		EventBus.publish("LOGIN_SUCCESS_DATA", loginInfo);
	}

	/**
	 * Returns a new, empty LoginInfo rather than null when no user id is known, for example after
	 * clearLoginInfo.
	 */
	public LoginInfo getLoginInfo() {
		if(TextUtils.isEmpty(getUid()))return new LoginInfo();
		return loginInfo;
	}

	/**
	 * mAppId and mExitSDK are kept; only the user-specific values are cleared.
	 */
	public void clearLoginInfo() {
		loginInfo = null;
		mAuthCode = null;
		mUid = null;
	}

	public String getForceLoginSDKName() {
		return SDKWrapper.getInstance().getStringData("alritra_thirdLogin");
	}

	/**
	 * Collects device, build and OS values; it is called lazily from getPhoneInfo the first time
	 * the info is needed.
	 */
	private void phoneInfoInit() {
		long begin = System.currentTimeMillis();
		phoneInfoInstance = new PhoneInfo();
		phoneInfoInstance.setDevice(AlriTraUtil.getDeviceId());
		phoneInfoInstance.setPhoneType(AlriTraUtil.getPhoneType());
		phoneInfoInstance.setCpuId(AlriTraUtil.getCpuId());
		phoneInfoInstance.setDeviceName(android.os.Build.MODEL);
		phoneInfoInstance.setPhoneNum(AlriTraUtil.getPhoneNum());
		phoneInfoInstance.setBuildName(android.os.Build.ID);
		phoneInfoInstance.setHardwareName(Build.HARDWARE);
		phoneInfoInstance.setOsVersion(android.os.Build.VERSION.RELEASE);
		phoneInfoInstance.setOsName("android");
		phoneInfoInstance.setApiLevel(String.valueOf(android.os.Build.VERSION.SDK_INT));
	}

	private void setServer(String server) {
		if (!server.endsWith("/")) {
			mServer = server + "/";
		}else{
			mServer = server;
		}
	}

	/**
	 * Stores the new base first, then calls refreshApi on each network holder.
	 */
	public void updateServer(String server) {
		setServer(server);
		refreshRetrofitApiServices();
	}

	private void refreshRetrofitApiServices() {
		ApiHelper.getInstance().refreshApi();
		LoginNetMsgCenter.getInstance().refreshApi();
		PayNetMsgCenter.getIns().refreshApi();
		GameUtilManager.getIns().refreshApi();
	}

	public String getStringData(String stringName) {
		return ThirdSDKManager.getString(stringName);
	}

	/**
	 * 获取当前dialog
	 */
	public Dialog getCurDialog() {
		return curDialog;
	}

	/**
	 * 设置当前Dialog 通过此方法得到当前Dialog在其他界面关闭
	 */
	public void setCurDialog(Dialog dialog) {
		this.curDialog = dialog;
	}

	/**
	 * 是否是为CP游戏
	 */
	public boolean isForCP() {
		// True only for numeric app ids above 9999 other than 10063. For example "10001" gives
		// true, while "9999" and "10063" give false. An empty id gives false before any parsing.
		return !TextUtils.isEmpty(mAppId) && Integer.parseInt(mAppId) > 9999
				&& Integer.parseInt(mAppId) != 10063;
	}

	/**
	 * 支付类型是否属于特殊支付类型（由客户端处理支付回调）
	 * @param payBackTag
	 */
	public boolean isPaybaceFromClient(String payBackTag) {
		// False for an empty tag or when ThirdSDKManager reports no special pay types; otherwise
		// true only on an exact match in that list.
		if (TextUtils.isEmpty(payBackTag))
			return false;
		if(ThirdSDKManager.getIns().getSpecialPayType() == null || ThirdSDKManager.getIns().getSpecialPayType().size() <= 0)return false;
		if(ThirdSDKManager.getIns().getSpecialPayType().contains(payBackTag)){
			return true;
		}
		return false;
	}

	/**
	 * Unlike setOaid, an empty value is stored and also sent as the "original_deviceid" shared
	 * parameter.
	 */
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
		addCommonParams("original_deviceid", deviceId);
	}

	public String getDeviceId() {
		return deviceId;
	}

	/**
	 * Reports only the original device id, with code 0; the GAID and OAID events are ignored.
	 */
	public void getDeviceId(final SDKCallBack.Base1 deviceInfoCallback){
		DeviceInfo.getInstance().getDeviceId(new UniqueIdListener() {
			@Override
			public void onGAID(boolean result, String deviceid) {

			}
			@Override
			public void onDeviceId(String deviceid) {
				deviceInfoCallback.callback(0,deviceid);
			}

			@Override
			public void onOAIDAvalid(boolean result, String deviceid,String OAID,String UDID) {

			}
		});
	}

	/**
	 * A null callback returns at once, before any device lookup starts. The three device-id events
	 * are forwarded as they arrive. When the "yidunzhiwen" extension is present, it is also asked
	 * for a fingerprint id, which is passed on only for code 0 with a non-empty value.
	 */
	public void getDeviceId(final SDKCallBack.DeviceInfo deviceInfoCallback){
		if (deviceInfoCallback==null){
			return;
		}
		DeviceInfo.getInstance().getDeviceId(new UniqueIdListener() {
			@Override
			public void onGAID(boolean result, String deviceid) {
				deviceInfoCallback.onGoogleId(deviceid);
			}
			@Override
			public void onDeviceId(String deviceid) {
				deviceInfoCallback.onOriginalDeviceID(deviceid);
			}

			@Override
			public void onOAIDAvalid(boolean result, String deviceid,String OAID,String UDID) {
				deviceInfoCallback.onOaid(OAID);
			}
		});
		SDKExtend yidunZhiWenSDK = ExtendSDKs.get().getSDK("yidunzhiwen");
		if(yidunZhiWenSDK!=null){
			LoginEventData.Login fingerPointRequest = new LoginEventData.Login();
			fingerPointRequest.thirdExtendInfo = "GET_FINGERPOINT_ID";
			fingerPointRequest.extend = new SDKCallBack.Extend() {

				@Override
				public void callback(int code, String extra) {
					if(code==0&&!TextUtils.isEmpty(extra)){
						deviceInfoCallback.onFingerPointId(extra);
					}
				}
			};
			yidunZhiWenSDK.command(fingerPointRequest);
		}
	}

	/**
	 * When the extension is missing or lacks the needed interface, the callback gets
	 * CHANNEL_NOT_EXIST with "{}" and an empty string, so callers always receive an answer.
	 */
	public void getYiDunZhiWenInfo(final SDKCallBack.FingerPointInfo deviceInfoCallback) {
		if (deviceInfoCallback==null){
			return;
		}
		SDKExtend yidunZhiWenSDK = ExtendSDKs.get().getSDK("yidunzhiwen");
		if (yidunZhiWenSDK instanceof SDKExtend.YiDunZhiWenAble) {
			((SDKExtend.YiDunZhiWenAble) yidunZhiWenSDK).getYiDunZhiWenInfo(deviceInfoCallback);
		}else{
			deviceInfoCallback.onFingerPointInfo(SDKCallBack.FingerPointInfo.CHANNEL_NOT_EXIST,new JSONObject().toString()
					,"");
		}
	}

	/**
	 * A null callback is logged and ignored. When the extension cannot detect, the callback gets
	 * CHANNEL_NOT_EXIST with an explanatory message.
	 */
	public void getLiveDetectInfo(final SDKCallBack.LiveDetectInfo liveDetectInfoCallback, JSONObject jsonConfig) {
		if (liveDetectInfoCallback==null){
			SDKLog.i("liveDetectInfoCallback is null");
			return;
		}
		SDKExtend livingSDK = ExtendSDKs.get().getSDK("yidunLiveDetect");
		if (livingSDK instanceof SDKExtend.LiveDetectAble) {
			((SDKExtend.LiveDetectAble) livingSDK).detect(liveDetectInfoCallback,jsonConfig);
		}else{
			liveDetectInfoCallback.onLiveDetectInfo(SDKCallBack.LiveDetectInfo.CHANNEL_NOT_EXIST,"",
					"yidunLiveDetect sdk not exist");
		}
	}

	/**
	 * Empty values are ignored, so an OAID already stored is never cleared by a later empty
	 * report.
	 */
	public void setOaid(String oaid) {
		if (TextUtils.isEmpty(oaid)){
			return;
		}
		this.oaid = oaid;
		addCommonParams("oaid", this.oaid);
	}

	public String getOaid() {
		return oaid;
	}

	public String getAppId() {
		return mAppId;
	}

	public String getClientId() {
		return mClientId;
	}

	/**
	 * Falls back to the literal "defualt_project_id" when the resource is empty or missing.
	 */
	public String getProjectId() {
		if(TextUtils.isEmpty(getStringData("proj_project_id"))) {
			return "defualt_project_id";
		}else {
			return getStringData("proj_project_id");
		}
	}

	public String getChannelName() {
		return getStringData("alritra_channelName");
	}

	/**
	 * 获取游戏大类
	 */
	public String getGameName() {
		return getStringData("alritra_gameName");
	}

	/**
	 * 获取游戏小类
	 */
	public String getSubGameName() {
		return getStringData("alritra_subGameName");
	}

	public String getPackageName() {
		return getStringData("alritra_packageName");
	}

	public String getVersionName() {
		return getStringData("alritra_versionName");
	}

	public String getCloudId() {
		return getStringData("alritra_cloudId");
	}

	public String getGameId() {
		return getStringData("alritra_gameId");
	}

	public String getMobile() {
		if (loginInfo != null) {
			return loginInfo.mobile;
		}else {
			return null;
		}
	}

	public String getUserName() {
		if (loginInfo != null) {
			return loginInfo.userName;
		}else {
			return null;
		}
	}

	public String getServer() {
		return mServer;
	}

	/**
	 * Built on first use and then reused; it is never rebuilt.
	 */
	public PhoneInfo getPhoneInfo() {
		if (phoneInfoInstance == null)
			phoneInfoInit();
		return phoneInfoInstance;
	}

	public void setCurAct(Activity act) {
		this.mAct = act;
	}

	public Activity getAct() {
		return mAct;
	}

	public Context getContext() {
		return ThirdSDKManager.getIns().getContext();
	}

	/**
	 * When no id is held, it retries from loginInfo. It can return null after clearLoginInfo,
	 * which getLoginInfo treats as logged out.
	 */
	public String getUid() {
		if (TextUtils.isEmpty(mUid)) {
			if (loginInfo != null) {
				mUid = loginInfo.userId;
			}
		}
		return mUid;
	}

	public String getSnsId() {
		if (loginInfo != null) {
			return loginInfo.snsId;
		}else {
			return "";
		}
	}

	public String getExitSDK() {
		return mExitSDK;
	}

	public void setUid(String _Uid) {
		this.mUid = _Uid;
	}

	public void setAuthCode(String _authCode) {
		this.mAuthCode = _authCode;
	}

	public String getAuthCode() {
		return mAuthCode;
	}

	/**
	 * Returns null for a null context. The resource app id "9999" uses the shared account DB file,
	 * and any other id uses a per-app file.
	 */
	public String getDBFolderPath(Context context) {
		if (context == null)
			return null;
		String appId = ResourceUtil.getString(context, "alritra_appId");
		if ("9999".equals(appId)) {
			return SDKBufDir.GetAccountDBFile(context);
		} else {
			return SDKBufDir.GetAccountDBFile(context, appId);
		}
	}

	/**
	 * Caches the ConnectivityManager on first use. It returns true only when there is an active
	 * network and that network is connected.
	 */
	public boolean isNetAvailable () {
		if (manager == null)
			manager = (ConnectivityManager) getContext().getSystemService(
					Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info == null) {
			return false;
		} else {
			if (info.isConnected()) {
				return true;
			} else {
				return false;
			}
		}
	}

	public void setTopAct(String actName, Bundle data) {
		this.topAct = actName;
		this.topData = data;
	}

	public String getTopAct() {
		return topAct;
	}

	public Bundle getTopData() {
		return topData;
	}

	public void setLoginConfig(LoginConfig config) {
		loginConfig = config;
	}

	public LoginConfig getLoginConfig() {
		if (loginConfig == null) {
			loginConfig = LoginManager.getInstance().getLocalConfig();
		}
		return loginConfig;
	}

    public boolean isNetWorkError(Throwable error) {
        return error instanceof InterruptedIOException
                || error instanceof SocketException
                || error instanceof URISyntaxException
                || error instanceof MalformedURLException
                || error instanceof UnknownHostException;
    }

	/**
	 * Only the five exception types of isNetWorkError count as handled. The message depends on
	 * whether a network is up at all. The toast is shown only when isOverSea is false, but the
	 * message is logged in every case.
	 */
	public boolean handledNetworkError(Throwable error) {
		if (isNetWorkError(error)) {
			String toastError = null;
			if (!isNetAvailable()) {
				toastError = ThirdSDKManager.getString("ty_sdk_net_error_1");
			} else {
				toastError = ThirdSDKManager.getString("ty_sdk_net_error_2");
			}
			SDKLog.e(toastError);
			if (!SDKAPI.getIns().isOverSea())
				SDKToast.Toast(toastError);
			return true;
		}else {
			SDKLog.i("not network error" + error.getClass().getSimpleName() + "\t" + error.toString());
			return false;
		}
	}

	/**
	 * Codes 1 and 7001002 show a toast and count as handled. Codes -1, 7001001 and 7001003 count
	 * as handled without a message. Any other code, or any other exception type, returns false.
	 */
	public boolean handledCaptchaError(Throwable error) {
		boolean ret = false;
		if (error instanceof YiDunCaptchaError) {
			YiDunCaptchaError captchaError = (YiDunCaptchaError) error;
			if(captchaError.getCode() == 1
					|| captchaError.getCode() == 7001002) {
				ret = true;
				SDKToast.Toast(ThirdSDKManager.getString("sdk_captcha_error_msg"));
			} else if(captchaError.getCode() == -1
					|| captchaError.getCode() == 7001001
					|| captchaError.getCode() == 7001003) {
				ret = true;
			}
		}
		return ret;
	}

	public void setLightMode(boolean isLightMode) {
		this.mLightMode = isLightMode;
	}

	public boolean isLightMode(){
		return mLightMode;
	}

	public ServerLangEnum getCurrentServerLanguage(){
		return mServerLanguage;
	}

	/**
	 * Setting the language also adds it as the "lang" shared parameter. Setting null leaves any
	 * earlier "lang" value in place.
	 */
	public void setServerLanguage(ServerLangEnum serverLanguage){
		this.mServerLanguage = serverLanguage;
		updateServerLanguage();
	}

	private void updateServerLanguage() {
		ServerLangEnum serverLanguage = getCurrentServerLanguage();
		if(serverLanguage != null) {
			addCommonParams("lang", serverLanguage.getValue());
		}
	}

	public void setGAID(String gaid){
		this.mGaid = gaid;
	}
	public String getGAID(){
		return this.mGaid;
	}
	/**
	 * True only when the resource equals "true", ignoring case; a missing resource gives false.
	 */
	public boolean enableUseGAID4UUID(){
		return "true".equalsIgnoreCase(SDKWrapper.getInstance().getStringData("ty_enable_gaid_4_uuid"));
	}
}

/*
 * Wraps the WeChat open SDK for the game SDK. It registers the app, logs in either silently with a
 * stored refresh token or through an authorization request, shares web pages, images, videos and
 * mini programs, launches mini programs and starts app payments. onActivityCreate must run first,
 * because it sets the activity, the API handle and the registration flag that the other methods
 * read. Requests go out through sendReq without waiting for a reply. The state, payTransaction,
 * payData and loginData fields keep what later code reads back through the getters. The refresh
 * token is kept in the package's private SharedPreferences under a key built from the client id,
 * and a logout or a "cleanToken" command empties it.
 */
package com.alritra.gamecenter.android.third;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import com.barton.log.builder.ParamsBuilder;
import com.barton.log.ebarton.EventType;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.alritra.gamecenter.android.thirdSDK.WeiXinPaySDK;
import com.alritra.gamesdk.android.SDKSnsLogin;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKCallBacks;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.event.data.LoginEventData;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.gameutil.model.GameUtilModel;
import com.alritra.gamesdk.log.gasdk.GASDKMnanger;
import com.alritra.gamesdk.log.gasdk.SDKParamsBuilder;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.pay.model.OrderInfo;
import com.alritra.gamesdk.pay.model.ProductInfo;
import com.alritra.gamesdk.util.GAUtil;
import com.alritra.gamesdk.util.ResourceUtil;
import com.alritra.gamesdk.util.SDKBitmapScale;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.SDKToast;
import com.alritra.gamesdk.util.WXUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single shared instance, created by getInstance. All fields are per instance except loginData,
 * which is static.
 */
public class CWeiXin {

    private static CWeiXin instance;

    /**
     * Created in onActivityCreate and null before it, so every method that calls it needs
     * onActivityCreate to have run.
     */
    private IWXAPI mWeChatApi;

    /**
     * Result of registerApp. Only SendApp, SendPicToWeChat and SendVideoToWeChat check it; login,
     * pay and mini-program calls go ahead either way.
     */
    private boolean isInit;

    /**
     * Order data from the latest AppPay call, handed out by getPayData.
     */
    private PayEventData.PayData payData;
    /**
     * Login request of the latest login call. It is set only after the installed-client check
     * passes.
     */
    private static LoginEventData.Login loginData;
    /**
     * Either "login" or "getSnsUserInfo". It is written at the start of those methods, before the
     * install check, and is public but not read in this class.
     */
    public String authType;

    /**
     * State string of the latest authorization request: a flow prefix, "@", and System.nanoTime().
     * It is read and reset through the synchronized getState and clearState.
     */
    private String state = null;

    private Activity activity;
    /**
     * Set by getSnsUserInfo only after the install check passes; not read in this class.
     */
    public GameUtilModel.USERINFO mUserinfo;
    /**
     * "pay" plus the current millis. It is set just before each payment request is sent and also
     * placed in that request's extData.
     */
    private String payTransaction = null;

    /**
     * Creates the instance on first call, with no locking.
     */
    public static CWeiXin getInstance() {
        if (instance == null) {
            instance = new CWeiXin();
        }
        return instance;
    }

    /**
     * Reads the WXAPPID resource, creates the API handle, registers it and adds a login listener.
     * Each call adds one more listener.
     */
    public void onActivityCreate(Activity act) {
        activity = act;
        String weixinAppID = ResourceUtil.getString(act, "WXAPPID");
        mWeChatApi = WXAPIFactory.createWXAPI(act, weixinAppID);
        // A false result blocks only the share methods that check isInit.
        isInit = mWeChatApi.registerApp(weixinAppID);
        SDKCallBacks.getIns().addLoginListener(new SDKCallBack.Login() {

            @Override
            public void callback(int code, String msg) {
                // A logout drops the stored refresh token, so the next login goes through authLogin
                // instead of a silent refresh.
                if (LOGIN_CODE_LOGOUT == code) {
                    clearToken();
                }
            }
        });
    }

    /**
     * Shows the text as a toast with duration 0; used by the share and pay failure paths.
     */
    private void tip(final String strErr) {
        SDKToast.Toast(strErr,0);
    }

    /**
     * Sends a start event, then fails with code 5 if the client is missing. Otherwise it refreshes
     * silently when a refresh token is stored, or falls back to authLogin when none is.
     */
    public void login(LoginEventData.Login loginInfo) {
        authType = "login";
        String trackId = "";
        // trackId, interfaceType and channelType only feed the tracking events. Each keeps its
        // default (empty, or the SDK name) when loginInfo or its extras are null.
        if(null != loginInfo && null != loginInfo.extras && !TextUtils.isEmpty(loginInfo.extras.get("sdk_login_track_id"))){
            trackId = loginInfo.extras.get("sdk_login_track_id");
        }
        String interfaceType = "";
        // This check uses containsKey, so a key stored with a null value gives a null
        // interfaceType. trackId instead needs a non-empty value.
        if(null != loginInfo && null != loginInfo.extras && loginInfo.extras.containsKey("sdk_interface_type")){
            interfaceType = loginInfo.extras.get("sdk_interface_type");
        }
        String channelType = WeiXinPaySDK.sdkName;
        if(null != loginInfo && !TextUtils.isEmpty(loginInfo.sdkName)){
            channelType = loginInfo.sdkName;
        }
        GASDKMnanger.getGASDK().track(EventType.LOGIN,"sdk_c_login_by_channel_start", GAUtil.appendInternalChannelName(loginInfo, SDKParamsBuilder.newInstance())
                .append("sdk_event_tips","login_for_login").append("sdk_login_channel_type",channelType)
                .append("sdk_interface_type",interfaceType).append("sdk_login_track_id", trackId).append("sdk_event_type","normal"));
        // Reports the missing client by toast, fail event and loginFailed(5, ...) and returns
        // before loginData is set.
        if (!mWeChatApi.isWXAppInstalled()) {
            SDKToast.Toast("没有安装微信客户端");
            GASDKMnanger.getGASDK().track(EventType.LOGIN,"sdk_c_login_by_channel_fail",GAUtil.appendInternalChannelName(loginInfo, SDKParamsBuilder.newInstance())
                    .append("sdk_event_tips","login_for_login").append("sdk_channel_error_msg","没有安装微信客户端")
                    .append("sdk_channel_error_code", "defualt_params").append("sdk_login_channel_type",channelType)
                    .append("sdk_interface_type",interfaceType).append("sdk_login_track_id", trackId).append("sdk_event_type","abnormal"));
            LoginManager.getInstance().loginFailed(5, "没有安装微信客户端", loginInfo);
            return;
        }
        String refreshToken = getRefreshToken();
        SDKLog.i("refresh token:" + (TextUtils.isEmpty(refreshToken) ? "empty" : "***"));
        loginData = loginInfo;
        if (TextUtils.isEmpty(refreshToken)) {
            authLogin();
        } else {
            // The success event, tagged silence_login, is sent before the refresh request has run.
            GASDKMnanger.getGASDK().track(EventType.LOGIN,"sdk_c_login_by_channel_succ",GAUtil.appendInternalChannelName(loginInfo, SDKParamsBuilder.newInstance())
                    .append("sdk_event_tips","login_for_login,silence_login").append("sdk_login_channel_type",channelType)
                    .append("sdk_interface_type",interfaceType).append("sdk_login_track_id", trackId).append("sdk_event_type","normal"));
            Bundle bundle = new Bundle();
            bundle.putString("weixin_appId", SDKWrapper.getInstance().getStringData("WXAPPID"));
            bundle.putString("refresh_token", getRefreshToken());
            // The stored token goes both into the "wx.refresh:" login string and into the bundle,
            // re-read from preferences each time.
            SDKSnsLogin.getIns().snsLogin("wx.refresh:" + getRefreshToken(), "", bundle,
                    new SDKCallBack.Sns() {
                        @Override
                        public int callback(int code, String result) {
                            // Any non-zero code starts a full authorization instead and returns
                            // RESULT_CODE_STOP.
                            if (code != 0) {
                                authLogin();
                                return RESULT_CODE_STOP;
                            }
                            // On success the token in result.refreshToken replaces the stored one.
                            // If that key is absent, optString gives "" and the next login uses
                            // authLogin. A JSON error is only logged, and the callback still
                            // returns RESULT_CODE_CONTINUE.
                            try {
                                JSONObject json = new JSONObject(result);
                                JSONObject jo = json.optJSONObject("result");
                                saveRefreshToken(jo.optString("refreshToken"));
                            } catch (JSONException e) {
                                SDKLog.e(e.getMessage(), e);
                            }
                            return RESULT_CODE_CONTINUE;
                        }
                    }, loginInfo);
        }
    }

    /**
     * Sends the same snsapi_userinfo authorization as authLogin, but tags the state with the
     * getSnsUserInfo prefix. If the client is missing it returns after a toast, a log line and a
     * fail event, with no callback.
     */
    public void getSnsUserInfo(GameUtilModel.USERINFO userinfo) {
        authType = "getSnsUserInfo";
        GASDKMnanger.getGASDK().track(EventType.LOGIN,"sdk_c_login_by_channel_start",SDKParamsBuilder.newInstance()
                .append("sdk_event_tips","login_for_snsinfo").append("sdk_login_channel_type",WeiXinPaySDK.sdkName).append("sdk_event_type","normal"));
        if (!mWeChatApi.isWXAppInstalled()) {
            SDKToast.Toast("没有安装微信客户端");
            SDKLog.e("getSnsUserInfo 没有安装微信客户端");
            GASDKMnanger.getGASDK().track(EventType.LOGIN,"sdk_c_login_by_channel_fail",SDKParamsBuilder.newInstance().append("sdk_channel_error_msg","没有安装微信客户端")
                    .append("sdk_channel_error_code", "defualt_params").append("sdk_event_tips","login_for_snsinfo").append("sdk_login_channel_type",WeiXinPaySDK.sdkName)
                    .append("sdk_event_type","abnormal"));
            return;
        }
        mUserinfo = userinfo;
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The prefix names the flow and nanoTime makes each request's state differ, so a reply can
        // be matched against getState.
        state = "getSnsUserInfo@" + String.valueOf(System.nanoTime());
        req.state = state;
        boolean result = mWeChatApi.sendReq(req);
        SDKLog.i("WeChat get user info api called result : " + result);
    }

    /**
     * The sendReq result is only logged, so a request that fails to send does not reach
     * loginFailed here.
     */
    private void authLogin() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        state = "authLogin@" + String.valueOf(System.nanoTime());
        req.state = state;
        boolean result = mWeChatApi.sendReq(req);
        SDKLog.i("WeChat authLogin api called result : " + result);
    }

    // id 和 strPic 为缩略图的资源id和sdcard路径
    // id 不为 0 时用 id，否则用路径
    public boolean SendApp(String strTitle, String strDes, int id,
                           String strUrl, int nType, String strPic) {
        // Returns false with only a log line. SendPicToWeChat and SendVideoToWeChat also report -3
        // through onWeixinCallback in this case.
        if (!isInit) {
            SDKLog.e("app registed failed...");
            return false;
        }

        if (!mWeChatApi.isWXAppInstalled()) {
            tip("没有安装微信客户端");
            return false;
        }

        SDKLog.i("Send WX web news, Check OK, begin to share...");


        WXWebpageObject wxmedia_obj = new WXWebpageObject();
        wxmedia_obj.webpageUrl = strUrl;

        WXMediaMessage wx_msg = new WXMediaMessage( wxmedia_obj );

        wx_msg.title = strTitle;
        wx_msg.description = strDes;

        Bitmap bmp = null;
        // A non-zero id wins and is decoded from SDKWrapper's activity resources. An empty or null
        // strPic with id 0 leaves bmp null.
        if (id != 0) {
            Resources res = SDKWrapper.getInstance().getAct().getResources();
            bmp = BitmapFactory.decodeResource(res, id);
        } else
        if (strPic != null && strPic.length() > 0){
            bmp = BitmapFactory.decodeFile(strPic);
        }
        if (bmp == null){
            SDKLog.e("微信分享用的缩略图为空，分享失败");
            tip("提取缩略图失败，分享失败");
            return false;
        }
        // Only the width is checked: a 40x200 bitmap is kept as is, while a 100x60 one goes to
        // scaleImg with 48, 48.
        if( bmp.getWidth() > 48 )
        {
            SDKLog.i("缩略图太大，压缩一下");
            bmp = SDKBitmapScale.scaleImg(bmp, 48, 48);
        }

        wx_msg.thumbData = WXUtil.bmpToByteArray(bmp, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = wx_msg;
        // nType 0 selects the timeline scene; any other value, such as 1 or -1, selects a chat
        // session.
        req.scene = (nType == 0) ? SendMessageToWX.Req.WXSceneTimeline
                : SendMessageToWX.Req.WXSceneSession;

        // true means the request was handed to the SDK, not that the user finished sharing.
        boolean result = mWeChatApi.sendReq(req);

        if (true == result) {
            SDKLog.i("Share OK>>>>");
        } else {
            tip("微信分享失败");
            SDKLog.i("Share failed>>>>>");
        }

        return result;
    }

    /**
     * Forwards only strPic and nType to the two-argument overload; title, description and id play
     * no part.
     */
    public boolean SendPicToWeChat(String strTitle, String strDes, int id,
                                   String strPic, int nType) {
        return SendPicToWeChat(strPic, nType);
    }

    /**
     * Always shares to a chat session. It checks neither isInit nor the client, and it returns
     * silently when no thumbnail can be made.
     */
    public void ShareWXMiniProgram(String webpageurl, int WXMiniProgramType, String WXMiniProgramUserName, String miniPath, String title, String des, String imagepath){
        SDKLog.i("小程序分享");
        WXMiniProgramObject miniProgram = new WXMiniProgramObject();
        miniProgram.webpageUrl = webpageurl; // 兼容低版本的网页链接
        miniProgram.miniprogramType = WXMiniProgramType;// 正式版:0，测试版:1，体验版:2
        miniProgram.userName = WXMiniProgramUserName;     // 小程序原始id
        miniProgram.path = miniPath;            //小程序页面路径
        WXMediaMessage msg = new WXMediaMessage(miniProgram);
        msg.title = title;                    // 小程序消息title
        msg.description = des;            // 小程序消息desc

        Bitmap bmp = null;
        if (imagepath != null && imagepath.length() > 0){
            bmp = BitmapFactory.decodeFile(imagepath);
        }
        // If the path decodes to nothing, imagepath is parsed as a resource id. Anything that is
        // neither a readable file path nor a decimal resource id leaves no thumbnail.
        if(bmp == null) {
            // 不是可读的文件路径时按资源id处理
            try {
                bmp = BitmapFactory.decodeResource(activity.getResources(), Integer.valueOf(imagepath));
            } catch (NumberFormatException e) {
                // not a resource id either, so bmp stays null
            }
        }
        if (bmp == null){
            SDKLog.i("小程序分享失败，提取缩略图失败");
            return ;
        }
        // The bitmap is passed through getZoomImage with 120.0 before it is encoded as the
        // thumbnail.
        bmp = WXUtil.getZoomImage(bmp, 120.0);
        msg.thumbData = WXUtil.bmpToByteArray(bmp, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        mWeChatApi.sendReq(req);
    }

    /**
     * Sends a launch request. An empty or null path leaves req.path unset.
     */
    public void LaunchMiniProgram(String userName, String path, int type){
        SDKLog.i("启动小程序");
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        if(!TextUtils.isEmpty(path)){
            req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        }
        req.miniprogramType = type;// 可选打开 开发版，体验版和正式版
        mWeChatApi.sendReq(req);
    }

    /**
     * Reports -3 through onWeixinCallback when the app is not registered or the file cannot be
     * decoded, and -2 when the client is missing. The sendReq outcome is reported only by the
     * return value and a toast.
     */
    public boolean SendPicToWeChat( String strPic, int nType ) {
        if( !isInit ) {
            SDKCallBacks.getIns().onWeixinCallback(-3);
            SDKLog.e("app registed failed...");
            return false;
        }

        if( !mWeChatApi.isWXAppInstalled() ) {
            SDKCallBacks.getIns().onWeixinCallback(-2);
            tip("没有安装微信客户端");
            return false;
        }

        SDKLog.i("Send WX pic news, Check OK, begin to share...");

        Bitmap bmp=BitmapFactory.decodeFile( strPic );

        if( bmp == null ) {
            SDKLog.e("bmp error...");
            SDKCallBacks.getIns().onWeixinCallback(-3);
            return false;
        }

        WXImageObject wxmedia_obj = new WXImageObject(bmp);

        WXMediaMessage wx_msg = new WXMediaMessage();
        wx_msg.mediaObject = wxmedia_obj;


        // 设置缩略图，短边缩放到48
        int nWidth = bmp.getWidth();
        int nHeight = bmp.getHeight();

        int nNewWidth;
        int nNewHeight;

        // Sets the shorter side to 48 and scales the longer side by integer division. For example,
        // 1920x1080 gives height 48 and width 1920*48/1080 = 85. A square 100x100 takes the else
        // branch and becomes 48x48.
        if( nWidth > nHeight ){
            nNewHeight = 48;
            nNewWidth = nWidth * 48 / nHeight;
        }else{
            nNewWidth = 48;
            nNewHeight = nHeight * 48 / nWidth;
        }

        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, nNewWidth, nNewHeight, true);
        bmp.recycle();
        wx_msg.thumbData = WXUtil.bmpToByteArray(thumbBmp, true);


        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = wx_msg;
        req.scene = nType == 0 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

        boolean result = mWeChatApi.sendReq(req);

        if( true == result ) {
            SDKLog.i("Share OK>>>>");
        }
        else {
            tip("微信分享失败");
            SDKLog.i("Share failed>>>>>");
        }

        return result;
    }

    /**
     * Sends a web-page card with a fixed link, title and description to a chat session.
     */
    public void helpPay(
            PayEventData.PayData payData) {
        WXWebpageObject web = new WXWebpageObject();

        web.webpageUrl = "http://www.gamesite.example";
        WXMediaMessage message = new WXMediaMessage(web);
        message.title = "帮我付个帐";
        message.description = "帮我买个道具吧";

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = message;
        req.scene = SendMessageToWX.Req.WXSceneSession;

        mWeChatApi.sendReq(req);
    }

    /**
     * Joins the type with System.currentTimeMillis(), e.g. "pay" + millis. A null type gives the
     * digits alone, and two calls within one millisecond give equal strings.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis())
                : type + System.currentTimeMillis();
    }

    /**
     * Stores the order and sends a start event. Only the paytypes "weixin" and "wxpap" go further;
     * any other paytype returns with no callback.
     */
    public void AppPay(final PayEventData.PayData data) {
        payData = data;

        String paytype = data.payType.paytype;
        SDKLog.i("weixinPay paytype is  " + paytype);
        GASDKMnanger.getGASDK().track(EventType.PAY,"sdk_c_request_channel_pay_start",getParamsBuilder(data).append("sdk_event_type","normal"));

        if ("weixin".equals(paytype) || "wxpap".equals(paytype)) {

            if (!mWeChatApi.isWXAppInstalled()){
                tip("没有安装微信客户端");
                GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_request_channel_pay_fail",getParamsBuilder (data).append("sdk_channel_error_msg","没有安装微信客户端")
                        .append("sdk_channel_error_code", "defualt_params").append("sdk_event_type","abnormal"));
                // The second fail event is sdk_c_pay_fail for CHARGE_DIRECT products and
                // sdk_c_diamond_consume_fail for all others. The pay callback then gets -1.
                GASDKMnanger.getGASDK().track(EventType.PAY, data.payReq.productType.equals(PayEventData.ProductType.CHARGE_DIRECT) ? "sdk_c_pay_fail" : "sdk_c_diamond_consume_fail", getParamsBuilder(data)
                        .append("sdk_error_msg","没有安装微信客户端").append("sdk_error_code",String.valueOf(-1)).append("sdk_event_type","abnormal"));
                SDKCallBacks.getIns().getPayCallBack().callback(-1, "没有安装微信客户端");
                return;
            }

            // Every one of the seven keys must be present. getString throws on a missing one, and
            // then no request is sent and the pay callback gets a failure.
            try {
                JSONObject json = data.orderInfo.chargeData;
                String appId = json.getString("appid");
                String partnerId = json.getString("partnerid");
                String prepayId = json.getString("prepayid");
                String packageValue = json.getString("package");
                String nonceStr = json.getString("noncestr");
                String timeStamp = json.getString("timestamp");
                String sign = json.getString("sign");

                PayReq req = new PayReq();
                req.appId = appId;
                req.partnerId = partnerId;
                req.prepayId = prepayId;
                req.packageValue = packageValue;
                req.nonceStr = nonceStr;
                req.timeStamp = timeStamp;
                req.sign = sign;
                // The same value is kept in payTransaction and sent in extData, so later code can
                // compare it with getPayTransaction.
                payTransaction = buildTransaction("pay");
                SDKLog.i("payTransaction before send req : " + payTransaction);
                req.extData = payTransaction;

                mWeChatApi.sendReq(req);
            } catch (JSONException e) {
                SDKLog.e("WeiXinPay JSON wrong");
                // A JSON failure reaches the pay callback as code 1 with the exception message.
                SDKCallBacks.getIns().getPayCallBack().callback(1, e.getMessage());
            }
        }
    }

    public String getPayTransaction() {
        return payTransaction;
    }

    public void setPayTransaction(String payTransaction) {
        this.payTransaction = payTransaction;
    }

    public PayEventData.PayData getPayData() {
        return payData;
    }

    public LoginEventData.Login getLoingData() {
        return loginData;
    }


    /**
     * Synchronized read of the latest authorization state.
     */
    public synchronized String getState() {
        return state;
    }
    /**
     * Resets the state to null under the same lock as getState.
     */
    public synchronized void clearState() {
        state = null;
    }

    /**
     * Reads clientId + "_refresh_token" from preferences named after the package. It returns ""
     * when the key is absent, which login treats as having no token.
     */
    private String getRefreshToken() {
        SharedPreferences prefer = activity.getSharedPreferences(activity.
                getPackageName(), Context.MODE_PRIVATE);
        return prefer.getString(SDKWrapper.getInstance().getClientId() + "_refresh_token", "");
    }

    /**
     * Writes with apply(), so the write happens in the background; the key is built the same way
     * as in getRefreshToken.
     */
    public void saveRefreshToken(String refreshToken) {
        SharedPreferences prefer = activity.getSharedPreferences(activity.
                getPackageName(), Context.MODE_PRIVATE);
        SDKLog.i("save refresh token:key:" + SDKWrapper.getInstance().getClientId() + "_refresh_token");
        prefer.edit().putString(SDKWrapper.getInstance().getClientId() + "_refresh_token",
                refreshToken).apply();
    }


    /**
     * Clears the token by storing "" rather than removing the key, which getRefreshToken reads the
     * same as no token.
     */
    public void clearToken() {
        SDKLog.i("--clearRefreshToken--");
        saveRefreshToken("");
    }

    /**
     * Only an action of "cleanToken" does anything. Other actions or a missing action are ignored,
     * and malformed JSON only prints a stack trace.
     */
    public void command(String param, SDKCallBack.Extend notify) {
        try {
            JSONObject object = new JSONObject(param);
            String action = object.optString("action");
            if (action.equals("cleanToken")) {
                clearToken();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //分享视频
    public boolean SendVideoToWeChat(String strTitle, String strDes, int id,
                                     String VideoUrl, int nType, String strPic) {
        // Reports -3 or -2 like SendPicToWeChat. A missing thumbnail or a failed send returns
        // false without a toast or callback.
        if( !isInit ) {
            SDKLog.e("app registed failed...");
            SDKCallBacks.getIns().onWeixinCallback(-3);
            return false;
        }

        if( !mWeChatApi.isWXAppInstalled() ) {
            SDKCallBacks.getIns().onWeixinCallback(-2);
            SDKToast.Toast("没有安装微信客户端");
            return false;
        }

        SDKLog.d("Send WX pic news, Check OK, begin to share...");

        WXVideoObject video = new WXVideoObject();
        video.videoUrl = VideoUrl;

        WXMediaMessage message = new WXMediaMessage();
        message.mediaObject = video;
        message.title = strTitle;
        message.description = strDes;

        Bitmap bmp = null;
        // The resource id is used first; the file path is tried only when id is 0 and strPic is
        // non-empty.
        if (id != 0) {
            Resources res = SDKWrapper.getInstance().getAct().getResources();
            bmp = BitmapFactory.decodeResource(res, id);
        } else
        if (strPic != null && strPic.length() > 0)
            bmp = BitmapFactory.decodeFile(strPic);
        if (bmp == null){
            SDKLog.e("微信分享用的缩略图为空，分享失败");
            return false;
        }
        if (bmp.getWidth()>48)
        {
            SDKLog.d("缩略图太大，压缩一下");
            bmp = SDKBitmapScale.scaleImg(bmp, 48, 48);
        }

        message.thumbData = WXUtil.bmpToByteArray(bmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("video");
        req.message = message;
        req.scene = nType == 0 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        boolean result = mWeChatApi.sendReq(req);
        if( true == result ) {
            SDKLog.d("Share OK>>>>");
        }
        else {
            SDKLog.d("Share failed>>>>>");
        }
        return result;
    }

    /**
     * Builds the tracking parameters for pay events. Null data yields only the pay type, set to
     * the SDK name; otherwise each missing part falls back to "" or the SDK name.
     */
    public ParamsBuilder getParamsBuilder(PayEventData.PayData data) {
        if (data == null) {
            return SDKParamsBuilder.newInstance()
                    .append("sdk_pay_type", WeiXinPaySDK.sdkName);
        }
        PayEventData.PayReq payReq = data.payReq;
        ProductInfo productInfo = data.productInfo;
        OrderInfo orderInfo = data.orderInfo;


        String interfaceType = "";
        if(null != payReq && null != payReq.extra && payReq.extra.containsKey("sdk_interface_type")){
            interfaceType = payReq.extra.get("sdk_interface_type");
        }
        String trackId = "";
        // Requires a non-null value, so a key stored with null keeps trackId as "". The interface
        // type check above has no such guard.
        if(null != payReq && null != payReq.extra && payReq.extra.containsKey("sdk_order_track_id") && null != payReq.extra.get("sdk_order_track_id")){
            trackId = payReq.extra.get("sdk_order_track_id");
        }
        // The count goes through String.valueOf, so prodCount 3 becomes "3", and a null
        // productInfo gives "".
        return SDKParamsBuilder.newInstance()
                .append("sdk_pay_type", orderInfo != null ?
                        orderInfo.chargeType : WeiXinPaySDK.sdkName)
                .append("sdk_order_id", orderInfo != null ?
                        orderInfo.platformOrderId : "")
                .append("sdk_product_id", productInfo != null ? productInfo.prodId : "")
                .append("sdk_product_count", String.valueOf(productInfo != null ? productInfo.prodCount : ""))
                .append("sdk_product_price", productInfo != null ? productInfo.prodPrice : "")
                .append("sdk_game_order_id", productInfo != null ? productInfo.appInfo : "")
                .append("sdk_order_track_id", trackId)
                .append("sdk_interface_type", interfaceType);
    }

}

/*
 * Gives the game one lazily created shared instance for avatar, profile, friend, report and
 * service-page requests. Avatar and profile calls pack their arguments into GameUtilModel objects
 * and publish them on EventBus, where GameUtilCallBack keeps the caller's callback until a
 * matching result event arrives. Friend calls build a Bundle of credentials read from SDKWrapper,
 * publish it as a NET_SEND_PARAM request, and turn the parsed reply into code 0 or 1. The report
 * call posts a signed form directly through Util.sendMsg. Every public method ends by sending the
 * same sdk_c_verify tracking event through GASDKMnanger.
 */
package com.alritra.gamesdk.gameutil;

import android.os.Bundle;

import com.google.gson.Gson;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.gameutil.model.FriendResult;
import com.alritra.gamesdk.gameutil.model.GameUtilModel;
import com.alritra.gamesdk.log.gasdk.GASDKMnanger;
import com.alritra.gamesdk.log.gasdk.SDKParamsBuilder;
import com.alritra.gamesdk.util.MD5Util;
import com.alritra.gamesdk.util.Util;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONException;
import org.json.JSONObject;

public class GameUtil {
    private static GameUtil gameUtil;
    /**
     * Returns the one instance, creating it on the first call; later calls get the same object
     * back.
     */
    public static GameUtil getIns(){
        if(gameUtil==null){
            gameUtil=new GameUtil();
        }
        return gameUtil;
    }

    /**
     * 上传预设头像
     * @param path
     */
    public void upLoadPreHead(String path, SDKCallBack.UserInfo uploadPicCallBack){
        // A preset avatar travels as headURL, and the callback rides inside the same PIC so
        // GameUtilCallBack can capture it from NET_POST_PREHEAD and answer it when
        // NET_POST_PIC_BACK arrives.
        GameUtilModel.PIC pic=new GameUtilModel.PIC();
        pic.headURL=path;
        pic.uploadCallBack=uploadPicCallBack;
        EventBus.publish("NET_POST_PREHEAD", pic);
        // Tags the tracking event with the method name and line number of frame index 2 in the
        // current thread's stack trace; it runs right after publishing, before any result can
        // arrive, so each call leaves one sdk_c_verify record whatever the outcome.
        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_event_tips", "GameUtil")
                .append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line",String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));

    }

    /**
     * 上传本地头像
     * @param path
     */
    public void upLoadNativeHead(String path,SDKCallBack.UserInfo uploadPicCallBack){
        GameUtilModel.PIC pic=new GameUtilModel.PIC();
        // Unlike the preset case, the local file path goes into headPath; the result still comes
        // back on the shared NET_POST_PIC_BACK event, so a preset and a native upload pending at
        // the same time share one stored callback.
        pic.headPath=path;
        pic.uploadCallBack=uploadPicCallBack;
        EventBus.publish("NET_POST_NATIVE_HEAD", pic);
        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_event_tips", "GameUtil")
                .append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line",String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));

    }

    public void upLoadLifePic(String path,SDKCallBack.UserInfo uploadPicCallBack){
        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_event_tips", "GameUtil")
                .append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line",String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));

    }

    /**
     * 设置用户信息
     */
    public void setUserInfo(String name, String truename, String address, String idcardno, String phonenumber,String strSex,String platform, SDKCallBack.UserInfo callback){
        GameUtilModel.USERINFO userinfo=new GameUtilModel.USERINFO();
        userinfo.platform=platform;
        userinfo.name=name;
        userinfo.trueName=truename;
        userinfo.address=address;
        userinfo.idcardno=idcardno;
        userinfo.phoneNumber=phonenumber;
        userinfo.sex=strSex;
        userinfo.callback=callback;

        // Only the exact lowercase string "weixin" selects the weixin event; null or any other
        // value, such as "Weixin", falls through to NET_SET_USERINFO. GameUtilCallBack records the
        // callback only from the NET_SET_USERINFO event.
        if(platform !=null && ("weixin".equals(platform))){
            EventBus.publish("NET_SET_USERINFO_WEIXIN",userinfo);
        }else {
            EventBus.publish("NET_SET_USERINFO", userinfo);
        }

        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_event_tips", "GameUtil")
                .append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line",String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));

    }

    public void getUserInfo(SDKCallBack.UserInfo callback){
        // The callback itself is the whole event payload, with no request data; GameUtilCallBack
        // stores it and answers with code 0 whenever NET_GET_USERINFO_BACK fires.
        EventBus.publish("NET_GET_USERINFO",callback);
        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_event_tips", "GameUtil")
                .append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line",String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));

    }

    /**
     * 添加好友
     * @param friendId---好友的用户id
     * @param callback
     */
    public void addFriend(String friendId,final SDKCallBack.UserInfo callback){
        // NETWORK carries the POST parameters, the target URL and a callback for whichever handler
        // takes NET_SEND_PARAM.
        GameUtilModel.NETWORK network=new GameUtilModel.NETWORK();
        Bundle bundle=new Bundle();
        // Credentials are read from SDKWrapper at call time, so they reflect the session that is
        // current when the friend call is made.
        bundle.putString("authorCode",	SDKWrapper.getInstance().getAuthCode());
        bundle.putString("userId",	SDKWrapper.getInstance().getUid());
        bundle.putString("clientId",	SDKWrapper.getInstance().getClientId());
        bundle.putString("appId",	SDKWrapper.getInstance().getAppId());
        bundle.putString("friend_uid",		friendId);
        network.sendParams=bundle;
        // The path is appended with no separator, so getServer() must end with a slash for the
        // result to read ".../open/v3/friend/addFriend".
        network.url=SDKWrapper.getInstance().getServer()+"open/v3/friend/addFriend";
        // Adapts the network layer's Login callback to the caller's UserInfo callback; the
        // transport code argument is ignored and success is decided only from the reply body.
        network.callback=new SDKCallBack.Login() {
            @Override
            public void callback(int code, String msg) {
                // Gson returns null for a null or empty msg, which leads to the failure branch;
                // malformed JSON makes Gson throw JsonSyntaxException, which is not caught here.
                FriendResult result=new Gson().fromJson(msg,FriendResult.class);
                if(result!=null&&result.getResult()!=null){
                    // Example: a reply whose parsed result code is 0 reports 0, while code 7 or a
                    // reply with no result object reports 1; the raw msg is passed on unchanged
                    // either way, so callers can read the server's details themselves.
                    if(result.getResult().getCode() ==0){
                        callback.callback(0,msg);
                    }else{
                        callback.callback(1,msg);
                    }
                }else{
                    callback.callback(1,msg);
                }

            }
        };
        EventBus.publish("NET_SEND_PARAM",network);
        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_event_tips", "GameUtil")
                .append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line",String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));

    }

    public void deleteFriend(String uid,final SDKCallBack.UserInfo callback){
        GameUtilModel.NETWORK network=new GameUtilModel.NETWORK();
        Bundle bundle=new Bundle();
        bundle.putString("authorCode",	SDKWrapper.getInstance().getAuthCode());
        bundle.putString("userId",	SDKWrapper.getInstance().getUid());
        bundle.putString("clientId",	SDKWrapper.getInstance().getClientId());
        bundle.putString("appId",	SDKWrapper.getInstance().getAppId());
        // Same request shape as addFriend apart from the delFriend path; uid names the friend to
        // remove and goes under the same friend_uid key.
        bundle.putString("friend_uid",		uid);
        network.sendParams=bundle;
        network.url=SDKWrapper.getInstance().getServer()+"open/v3/friend/delFriend";
        network.callback=new SDKCallBack.Login() {
            @Override
            public void callback(int code, String msg) {
                FriendResult result=new Gson().fromJson(msg,FriendResult.class);
                if(result!=null&&result.getResult()!=null){
                    if(result.getResult().getCode() ==0){
                        callback.callback(0,msg);
                    }else{
                        callback.callback(1,msg);
                    }
                }else{
                    callback.callback(1,msg);
                }

            }
        };
        EventBus.publish("NET_SEND_PARAM",network);
        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_event_tips", "GameUtil")
                .append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line",String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));

    }

    /**
     * 确认添加请求
     * @param friendId    申请者的用户id
     * @param isAgree    是否同意
     * @param callback
     */
    public void confirmFriendRequest(String friendId,int isAgree,final SDKCallBack.UserInfo callback){
        GameUtilModel.NETWORK network=new GameUtilModel.NETWORK();
        Bundle bundle=new Bundle();
        bundle.putString("authorCode",	SDKWrapper.getInstance().getAuthCode());
        bundle.putString("userId",	SDKWrapper.getInstance().getUid());
        bundle.putString("clientId",	SDKWrapper.getInstance().getClientId());
        bundle.putString("appId",	SDKWrapper.getInstance().getAppId());
        bundle.putString("friend_uid",		friendId);
        // isAgree is sent as its decimal text, so 1 becomes "1" and 0 becomes "0"; no check limits
        // it to those two values.
        bundle.putString("is_agree",		""+isAgree);
        network.sendParams=bundle;
        network.url=SDKWrapper.getInstance().getServer()+"open/v3/friend/confirmFriend";
        // Uses the same mapping as the other friend calls: parsed result code 0 gives 0, anything
        // else or an unparsable reply gives 1.
        network.callback=new SDKCallBack.Login() {
            @Override
            public void callback(int code, String msg) {
                FriendResult result=new Gson().fromJson(msg,FriendResult.class);
                if(result!=null&&result.getResult()!=null){
                    if(result.getResult().getCode() ==0){
                        callback.callback(0,msg);
                    }else{
                        callback.callback(1,msg);
                    }
                }else{
                    callback.callback(1,msg);
                }
            }
        };
        EventBus.publish("NET_SEND_PARAM",network);
        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_event_tips", "GameUtil")
                .append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line",String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));

    }

    /**
     *    好友列表
     * @param callback---成功时code为0，否则为1
     */
    public void getFriendList(final SDKCallBack.UserInfo callback){
        GameUtilModel.NETWORK network=new GameUtilModel.NETWORK();
        Bundle bundle=new Bundle();
        bundle.putString("authorCode",	SDKWrapper.getInstance().getAuthCode());
        bundle.putString("userId",	SDKWrapper.getInstance().getUid());
        bundle.putString("clientId",	SDKWrapper.getInstance().getClientId());
        bundle.putString("appId",	SDKWrapper.getInstance().getAppId());
        // The list request sends only the four credential fields, with no friend_uid.
        network.sendParams=bundle;
        network.url=SDKWrapper.getInstance().getServer()+"open/v3/friend/getFriendList";
        network.callback=new SDKCallBack.Login() {
            @Override
            public void callback(int code, String msg) {
                // The list itself stays inside msg; only the result code is inspected to choose
                // between 0 and 1.
                FriendResult result=new Gson().fromJson(msg,FriendResult.class);
                if(result!=null&&result.getResult()!=null){
                    if(result.getResult().getCode() ==0){
                        callback.callback(0,msg);
                    }else{
                        callback.callback(1,msg);
                    }
                }else{
                    callback.callback(1,msg);
                }

            }
        };
        EventBus.publish("NET_SEND_PARAM",network);
        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_event_tips", "GameUtil")
                .append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line",String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));

    }

    public void getFriendRequestList(final SDKCallBack.UserInfo callback){

        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_event_tips", "GameUtil")
                .append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line",String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));

    }

    public void getFriendListNearby(final SDKCallBack.UserInfo callback){

        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_event_tips", "GameUtil")
                .append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line",String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));

    }

    public void getFriendListContact(final SDKCallBack.UserInfo callback){

        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_event_tips", "GameUtil")
                .append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line",String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));

    }

    /**
     * 邀请通讯录好友
     * @param callback
     */
    public void inviteContact(SDKCallBack.UserInfo callback){

        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_event_tips", "GameUtil")
                .append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line",String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));

    }

    /**
     * 排行榜获取
     * @param type
     * @param rankName
     * @param topCount
     * @param callback
     */

    public void getRank(String type,String rankName,String topCount,SDKCallBack.UserInfo callback){

        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_event_tips", "GameUtil")
                .append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line",String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));

    }

    public void inviteFriend() {

        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_event_tips", "GameUtil")
                .append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line",String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));

    }

    /**
     * 上报位置信息
     * @param callback
     */
    public void reportLBS(SDKCallBack.UserInfo callback) {

        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_event_tips", "GameUtil")
                .append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line",String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));

    }

    /**
     * 设置密码
     * @param callback
     */
    public void setPassword(SDKCallBack.UserInfo callback) {

        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_event_tips", "GameUtil")
                .append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line",String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));

    }

    /**
     * @param url
     * @param params
     */

    public void reportRealLog(String url, Bundle params) {

        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_event_tips", "GameUtil")
                .append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line",String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));

    }

    /**
     * 举报用户
     * @param uid
     * @param type
     * @param callback
     */
    public void reportUser(final String uid, String type,final SDKCallBack.UserInfo callback){
        // The signature input joins the fixed marker, each key=value pair and the closing marker
        // with no separators, so the receiving side must rebuild exactly this string in this
        // order; for example uid "42" and type "2" put "accused_userid=42clientid=" and
        // "type=2-report.sdk.example-api" into it.
        String str = "report.sdk.example"
                + "-api-" + "userid=" + SDKWrapper.getInstance().getUid() + "accused_userid="
                + uid + "clientid=" + SDKWrapper.getInstance().getClientId()
                + "gameid=" + SDKWrapper.getInstance().getAppId() + "type=" + type
                + "-report.sdk.example-api";
        // The MD5 digest of that string is sent as the sign field next to the same values in plain
        // form.
        String sign = MD5Util.MD5(str);
        Bundle params = new Bundle();
        params.putString("act", "api.reportUser");
        params.putString("userid", SDKWrapper.getInstance().getUid());
        params.putString("clientid", SDKWrapper.getInstance().getClientId());
        params.putString("gameid", SDKWrapper.getInstance().getAppId());
        params.putString("accused_userid", uid);
        params.putString("type", type);
        params.putString("sign", sign);
        // The endpoint comes from the system property alritra.report.url when it is set, otherwise
        // from the built-in default; this request skips EventBus, so GameUtilCallBack plays no
        // part in it.
        Util.sendMsg(System.getProperty("alritra.report.url", "http://report.sdk.example"), params, false, new Util.RequestListener() {
            @Override
            public void onMalformedURLException(MalformedURLException ex) {
                // Every transport failure maps to code -1, with the exception's string form as the
                // message.
                callback.callback(-1, String.valueOf(ex));
            }
            @Override
            public void onIOException(IOException ex) {
                callback.callback(-1, String.valueOf(ex));
            }
            @Override
            public void onFileNotFoundException(FileNotFoundException ex) {
                callback.callback(-1, String.valueOf(ex));
            }
            @Override
            public void onComplete(String server, String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // optInt and optString give 0 and "" when a key is missing or not of that
                    // type, so a JSON reply without retcode is reported as code 0.
                    int retcode = jsonObject.optInt("retcode");
                    String retmsg = jsonObject.optString("retmsg");

                    // Rewraps the reply under "result" with code, info and reportuserid; for
                    // example, a response {"retcode":0,"retmsg":"ok"} for uid "42" becomes
                    // callback(0, {"result":{"code":0,"info":"ok","reportuserid":"42"}}). Unlike
                    // the friend calls, the server's retcode is passed through as the code rather
                    // than reduced to 0 or 1.
                    JSONObject reply = new JSONObject();
                    JSONObject result = new JSONObject();

                    result.put("code", retcode);
                    result.put("info", retmsg);
                    result.put("reportuserid", uid);
                    reply.put("result", result);
                    callback.callback(retcode, reply.toString());
                } catch (JSONException e) {
                    // A body that is not a JSON object ends up here and is handed back raw with
                    // code -1.
                    e.printStackTrace();
                    callback.callback(-1, response);
                }
            }
        }, null);

        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_event_tips", "GameUtil")
                .append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line",String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));

    }

    /**
     * @param bbslistener
     */
    public void showCSWithParent(SDKCallBack.UserInfo bbslistener) {

        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_event_tips", "GameUtil")
                .append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line",String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));


    }
    public void showService(String url,SDKCallBack.UserInfo callback){
        GameUtilModel.SERVICE service=new GameUtilModel.SERVICE();
        service.url=url;
        service.callback=callback;
        // The URL and callback are passed on unchanged as a SERVICE payload; this method neither
        // checks the URL nor produces a result itself.
        EventBus.publish("VIEW_SHOW_SERVICE", service);
        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_event_tips", "GameUtil")
                .append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line",String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));

    }

}

/*
 * An activity that hands WeChat OpenSDK intents to IWXAPI.handleIntent, which calls back onReq or
 * onResp. Every path ends in finish. The state stored in CWeiXin acts as a one-time token: it is
 * cleared as soon as a matching answer arrives, so a repeated delivery of the same answer is
 * ignored. Login answers carry on through SDKSnsLogin and LoginManager, together with the login
 * data CWeiXin kept for that flow.
 */
package com.alritra.gamesdk.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.alritra.gamecenter.android.third.CWeiXin;
import com.alritra.gamesdk.android.SDKSnsLogin;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKCallBacks;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.event.data.LoginEventData;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.util.ResourceUtil;
import com.alritra.gamesdk.util.SDKLog;

import org.json.JSONObject;

/**
 * Where the WeChat app answers auth and share requests. An auth answer counts only when its state is
 * the one CWeiXin sent last: a login goes on to the server with the code, a user-info request gets the
 * code back. A share answer goes to the game's WeChat callback with WeChat's own code.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The app id is read here from the host's string resource WXAPPID, while onLoginResp reads
        // WXAPPID from SDKWrapper instead.
        api = WXAPIFactory.createWXAPI(this, ResourceUtil.getString(this, "WXAPPID"));
        // handleIntent returns false when the intent is not a WeChat callback. Finishing then
        // keeps the activity from staying open with nothing to do.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the latest delivery when the existing activity is
        // reused.
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests coming from WeChat are not handled; the activity only closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        SDKLog.i("WXEntryActivity onResp type:" + resp.getType() + " errCode:" + resp.errCode);
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            SendAuth.Resp authResp = (SendAuth.Resp) resp;
            CWeiXin weiXin = CWeiXin.getInstance();
            // An auth answer is acted on only if its state equals the one CWeiXin last sent. A
            // stale or unknown state is dropped with no callback.
            if (authResp.state != null && authResp.state.equals(weiXin.getState())) {
                // Cleared before dispatch, so the same state can never be handled twice.
                weiXin.clearState();
                if (authResp.state.startsWith("authLogin@")) {
                    onLoginResp(authResp, weiXin.getLoingData());
                } else if (authResp.state.startsWith("getSnsUserInfo@") && weiXin.mUserinfo != null
                        && weiXin.mUserinfo.callback != null) {
                    // A success passes code 0 with the auth code, and any error passes 1 with
                    // WeChat's error text. A state with neither prefix is consumed but reported
                    // nowhere.
                    weiXin.mUserinfo.callback.callback(authResp.errCode == BaseResp.ErrCode.ERR_OK ? 0 : 1,
                            authResp.errCode == BaseResp.ErrCode.ERR_OK ? authResp.code : authResp.errStr);
                }
            }
        } else if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            // Share answers are not matched against any state, and WeChat's raw errCode is passed
            // on unchanged.
            SDKCallBacks.getIns().onWeixinCallback(resp.errCode);
        }
        // Reached for every response type, so the activity never stays open after a callback.
        finish();
    }

    /**
     * login is the data CWeiXin kept for this flow. It is passed to every LoginManager and
     * SDKSnsLogin call so the outcome is tied to that same login.
     */
    private void onLoginResp(SendAuth.Resp resp, LoginEventData.Login login) {
        if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
            // A user cancel is reported as a cancel (5), anything else as a failure (2).
            LoginManager.getInstance().loginFailed(resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL ? 5 : 2,
                    resp.errStr != null ? resp.errStr : "微信授权失败:" + resp.errCode, login);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("weixin_appId", SDKWrapper.getInstance().getStringData("WXAPPID"));
        // WeChat's one-time code is sent with the "wx.v2:" prefix, together with the app id, for
        // the server to complete the login.
        SDKSnsLogin.getIns().snsLogin("wx.v2:" + resp.code, "", bundle, new SDKCallBack.Sns() {
            @Override
            public int callback(int code, String result) {
                // On a server error the failure is reported as code 2 with the server's text, and
                // RESULT_CODE_STOP is returned.
                if (code != 0) {
                    LoginManager.getInstance().loginFailed(2, result, login);
                    return SDKCallBack.Sns.RESULT_CODE_STOP;
                }
                // The server's refresh token is kept, so the next login is a silent refresh.
                try {
                    // Expects a body such as {"result":{"refreshToken":"..."}}. If the result
                    // object is missing, optJSONObject gives null and the resulting
                    // NullPointerException lands in the catch.
                    CWeiXin.getInstance().saveRefreshToken(new JSONObject(result).optJSONObject("result").optString("refreshToken"));
                } catch (Exception e) {
                    SDKLog.e(e.getMessage(), e);
                }
                // CONTINUE is returned even when saving the token failed, so a successful login
                // never depends on the token being stored.
                return SDKCallBack.Sns.RESULT_CODE_CONTINUE;
            }
        }, login);
    }
}

/*
 * Serves a lightweight login screen. One method fetches the login-type configuration from the
 * server. The rest read locally stored login state through LoginManager, LocalDataManager,
 * UserSourceHelper and ThirdSDKManager. isCanGuestLogin combines several inputs to decide whether
 * guest login is offered: the last login type, the stored guest record, the Android version, the
 * phone-state permission and Http.getImei(). A single instance from getInstance() serves all
 * callers.
 */
package com.alritra.gamesdk.api;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.compat.ActivityCompat;
import com.alritra.gamesdk.data.ApiHelper;
import com.alritra.gamesdk.data.ApiResult;
import com.alritra.gamesdk.login.LocalDataManager;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.login.UserSourceHelper;
import com.alritra.gamesdk.login.model.data.LocalLoginDataWrapper;
import com.alritra.gamesdk.util.Http;
import com.alritra.gamesdk.util.SDKLog;

import org.json.JSONObject;

import rx.Subscriber;

public class LightModeHelper {

    private static final class LightModeHelperCreator {
        private static final LightModeHelper modeHelper = new LightModeHelper();
    }

    public static LightModeHelper getInstance() {
        return LightModeHelperCreator.modeHelper;
    }

    public void getLoginConfig(final SDKCallBack.Base1 callback) {
        StringBuilder builder = new StringBuilder();
        // The server address is used as a prefix, so it must end with "/" for the path to join
        // correctly.
        builder.append(SDKWrapper.getInstance().getServer()).append("open/v4/sdk/util/login/getLoginType");
        Bundle bundle = new Bundle();
        bundle.putString("appId", SDKWrapper.getInstance().getAppId());
        bundle.putString("packageName", SDKWrapper.getInstance().getContext().getPackageName());
        bundle.putString("clientId", SDKWrapper.getInstance().getClientId());
        ApiHelper.getInstance().get(builder.toString(), bundle, true, 0).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                SDKLog.i(e.toString());
                // A network error goes to SDKWrapper first, then reaches the caller as CODE_FAILED
                // with the exception's localized message.
                SDKWrapper.getInstance().handledNetworkError(e);
                if (callback != null) {
                    callback.callback(SDKCallBack.CODE_FAILED, e.getLocalizedMessage());
                }
            }

            @Override
            public void onNext(JSONObject jsonObject) {
                // A null response or a null callback produces no callback at all. Otherwise the
                // parsed ApiResult code and JSON are passed on, so a server-side failure arrives
                // here with its own code rather than through onError.
                if (jsonObject != null && callback != null) {
                    ApiResult result = new ApiResult().parse(jsonObject);
                    callback.callback(result.getCode(), result.getJson());
                }
            }
        });
    }

    public String getLastLoginType() {
        String lastLoginType = LoginManager.getInstance().getLastLoginType();
        SDKLog.i("sdk last login type" + lastLoginType);
        return lastLoginType;
    }

    public String getTypeName(String loginTypeName) {
        return ThirdSDKManager.getIns().getSDKLabel(loginTypeName);
    }

    public String getLoginData() {
        return LocalDataManager.getIns().getLocalLoginData();
    }

    public String getLocalGuestInfo() {
        return LocalDataManager.getIns().getLocalGuest();
    }

    public boolean isCanGuestLogin(Context context){
        // Starts as true; each branch below can only turn it false.
        boolean canGuestLogin = true;
        String lastLoginType = getInstance().getLastLoginType();
        // When there is no last login type, guest login is allowed only if a guest record is
        // stored and it is not "{}".
        if (TextUtils.isEmpty(lastLoginType)){
            String guestInfo = getInstance().getLocalGuestInfo();
            SDKLog.i("==guestInfo:=="+guestInfo);
            if (TextUtils.isEmpty(guestInfo) || guestInfo.equals("{}")) {
                canGuestLogin = false;
            }
        }else if (lastLoginType.equals("tyGuest")){
            // On Android 10 (Q) and later, guest login is refused only when the IMEI is empty and
            // no guest record is stored. For example, an empty IMEI with "{}" stored gives false,
            // while any non-empty IMEI gives true.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                String guestInfo = getInstance().getLocalGuestInfo();
                SDKLog.i("==guestInfo:=="+guestInfo);
                if (TextUtils.isEmpty(Http.getImei()) && (TextUtils.isEmpty(guestInfo) || guestInfo.equals("{}"))) {
                    canGuestLogin = false;
                }
            }else {
                // Below Q, a granted READ_PHONE_STATE permission keeps guest login allowed.
                // Without that permission, the same empty-IMEI-and-no-record check decides.
                if (ActivityCompat.checkSelfPermission(context,
                        Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    SDKLog.i("==checkSelfPermission:==");
                }else {
                    if (TextUtils.isEmpty(Http.getImei())) {
                        String guestInfo = getInstance().getLocalGuestInfo();
                        SDKLog.i("==guestInfo:=="+guestInfo);
                        if (TextUtils.isEmpty(guestInfo) || guestInfo.equals("{}")) {
                            canGuestLogin = false;
                        }
                    }
                }
            }
        }else {
            // 上次是其他登录方式，不可游客登录
            canGuestLogin = false;
        }
        return canGuestLogin;
    }

    public String getTyUidSource(String tyuid) {
        return UserSourceHelper.get(tyuid);
    }

    public boolean getTyUidDefaultVisibility(String tyuid) {
        LocalLoginDataWrapper wrapper = LocalDataManager.getIns().getUserInfoWrapperById(tyuid);
        // Gives true only for an id with stored local data that either has a phone number or is
        // marked visible by UserSourceHelper. An id with no stored data gives false.
        return wrapper != null && (!TextUtils.isEmpty(wrapper.getPhone()) || UserSourceHelper.visible(tyuid));
    }
}

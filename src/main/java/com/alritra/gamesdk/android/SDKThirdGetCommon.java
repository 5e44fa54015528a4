/*
 * Sends a GET to a caller-given URL with the caller's extras plus fixed app, device, user and
 * package identifiers, and returns the response's result object to a listener. No loading dialog
 * is shown, and no code inside result is checked.
 */
package com.alritra.gamesdk.android;

import android.os.Bundle;

import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.data.ApiHelper;
import com.alritra.gamesdk.util.CMacAddr2;
import com.alritra.gamesdk.util.AlriTraUtil;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class SDKThirdGetCommon {

    private static SDKThirdGetCommon getCommon;

    /**
     * Lazily created shared instance that holds no state of its own.
     */
    public static SDKThirdGetCommon getIns() {
        if (getCommon == null) {

            getCommon = new SDKThirdGetCommon();
        }
        return getCommon;
    }

    public void getCommon(String url, Bundle extras, final SDKCallBack.GetThirdCommon listener) {
        Bundle params = new Bundle();
        // Extras go in first and the common parameters after. So a common key such as appId or
        // userId always overrides an extras entry with the same name.
        if (extras != null) {
            for (String key : extras.keySet()) {
                params.putString(key, extras.getString(key));
            }
        }
        //添加通用参数
        params.putString("appId", SDKWrapper.getInstance().getAppId());
        params.putString("imei", AlriTraUtil.getIMEI());
        params.putString("imsi", AlriTraUtil.getIMSI());
        params.putString("androidId", AlriTraUtil.getAndroidId());
        params.putString("mac", AlriTraUtil.getEncryptMac());
        params.putString("uuid", CMacAddr2.getins().getUuid());
        params.putString("clientId", SDKWrapper.getInstance().getClientId());
        params.putString("userId", SDKWrapper.getInstance().getUid());
        params.putString("tyPackageName", SDKWrapper.getInstance().getPackageName());
        params.putString("tyGameName", SDKWrapper.getInstance().getGameName());
        params.putString("tySubGameName", SDKWrapper.getInstance().getSubGameName());
        params.putString("tyChannelName", SDKWrapper.getInstance().getChannelName());
        params.putString("tyVersionName", SDKWrapper.getInstance().getVersionName());

        // Both subscription and delivery are on the main thread; no io scheduler is named here.
        ApiHelper.getInstance()
                .get(url, params, true, null)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Every error goes to the wrapper's network handler, then to the listener
                        // as code 1 with the throwable's text.
                        SDKWrapper.getInstance().handledNetworkError(e);
                        if (listener != null) {
                            listener.callback(1, e.toString());
                        }
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        // Code 0 means only that a result object was present, and its content is
                        // passed as text whatever it holds. For example, {"result":{"code":3}}
                        // still yields 0 with {"code":3}. A result that is not an object gives 1
                        // with the exception text, and a missing result or a null response gives 1
                        // with a fixed message.
                        if (jsonObject != null) {
                            if (jsonObject.has("result")) {
                                try {
                                    JSONObject result = jsonObject.getJSONObject("result");
                                    if (listener !=null){
                                        listener.callback(0,result.toString());
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    if (listener !=null){
                                        listener.callback(1,e.toString());
                                    }
                                }
                            } else {
                                if (listener !=null){
                                    listener.callback(1,"updata sync callbace have no result");
                                }
                            }
                        } else {
                            if (listener !=null){
                                listener.callback(1,"updata sync callbace is null");
                            }
                        }
                    }
                });
    }
}

/*
 * Sends a third-party id, with app, device and user identifiers, to the server's sync/third
 * endpoint and reports the outcome to a listener as code 0 or 1. A loading dialog held by the
 * single shared instance is shown when the request is subscribed. It is closed when a result or an
 * error arrives.
 */
package com.alritra.gamesdk.android;

import android.app.Dialog;
import android.os.Bundle;

import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.data.ApiHelper;
import com.alritra.gamesdk.dialog.DialogFactory;
import com.alritra.gamesdk.util.CMacAddr2;
import com.alritra.gamesdk.util.AlriTraUtil;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class SDKSyncThird {

    private Dialog loading = null;
    /**
     * One instance for all sync requests; it keeps the last loading dialog.
     */
    private static SDKSyncThird syncThird;

    private void init() {

    }

    /**
     * Creates the instance on the first call. Later calls return the same object and so share its
     * dialog field.
     */
    public static SDKSyncThird getIns() {
        if (syncThird == null) {
            syncThird = new SDKSyncThird();
            syncThird.init();
        }
        return syncThird;
    }

    /**
     * Extras are copied after the fixed keys, so an extras entry named appId, snsId or the like
     * replaces the value set here. snsId is sent only after desEncodeString.
     */
    public void syncThird(String snsId, Bundle extras, final SDKCallBack.SyncThird listener) {

        Bundle params = new Bundle();
        params.putString("appId", SDKWrapper.getInstance().getAppId());
        params.putString("imei", AlriTraUtil.getIMEI());
        params.putString("imsi", AlriTraUtil.getIMSI());
        params.putString("androidId", AlriTraUtil.getAndroidId());
        params.putString("mac", AlriTraUtil.getEncryptMac());
        params.putString("uuid", CMacAddr2.getins().getUuid());
        params.putString("snsId", AlriTraUtil.desEncodeString(snsId));
        params.putString("clientId", SDKWrapper.getInstance().getClientId());
        params.putString("userId", SDKWrapper.getInstance().getUid());
        if (extras != null) {
            for (String key : extras.keySet()) {
                params.putString(key, extras.getString(key));
            }
        }

        String url = SDKWrapper.getInstance().getServer() + "open/v6/user/update/sync/third";
        // The request runs on the io scheduler. The later subscribeOn puts the doOnSubscribe
        // action, and so showLoading, on the main thread, and observeOn delivers the result there.
        ApiHelper.getInstance()
                .get(url, params, true, null)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        showLoading();
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Every error closes the dialog and goes to the wrapper's network handler.
                        // It then reaches the listener as code 1 with e.toString().
                        dismissLoading();
                        SDKWrapper.getInstance().handledNetworkError(e);
                        if (listener != null) {
                            listener.callback(1, e.toString());
                        }
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        dismissLoading();
                        // With no listener, nothing happens apart from closing the dialog. The
                        // listener gets 0 only when result.code reads as the integer 0. A missing
                        // result, missing code, unreadable code or non-object result gives 1; for
                        // example, {"result":{"code":5}} gives 1. The whole response text is
                        // passed in every case.
                        if (jsonObject != null && listener != null) {
                            if (jsonObject.has("result")) {
                                try {
                                    JSONObject result = jsonObject.getJSONObject("result");
                                    if (result.has("code")) {
                                        int code = result.getInt("code");
                                        listener.callback(code == 0 ? 0 : 1, jsonObject.toString());
                                    } else {
                                        listener.callback(1, jsonObject.toString());
                                    }
                                } catch (JSONException e) {
                                    listener.callback(1, jsonObject.toString());
                                    e.printStackTrace();
                                }
                            } else {
                                listener.callback(1, jsonObject.toString());
                            }
                        }
                    }
                });
    }


    private void showLoading() {
        // A dialog that is not showing is not reused: its screen may be gone. A new one opens on
        // the SDK's current activity.
        if (loading == null || !loading.isShowing()) {
            loading = DialogFactory.loading();
        }
    }

    /**
     * Clears the field so the next showLoading opens a new dialog.
     */
    private void dismissLoading() {
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
            loading = null;
        }
    }
}

/*
 * Turns Gson JsonObject replies from RxJava 1 request streams into org.json JSONObject values on
 * the main thread. It shows a loading dialog while a request is in flight and reports failures
 * through toasts or dialogs. The getJsonTransformer overloads build the same chain, and the
 * three-argument form adds a timeout whose expiry is only logged. ydVerifyTransformer sits on a
 * JSONObject stream; when a reply's result code asks for a captcha (11394) or live detection
 * (11978), it runs that check, writes the outcome into the caller's extraMap and resubscribes
 * upstream. The two verification helpers wrap SDK callbacks into single-item Observables.
 */
package com.alritra.gamesdk.android;

import android.app.Dialog;
import android.content.Context;

import com.google.gson.JsonObject;
import com.alritra.gamecenter.android.thirdSDK.SDKExtend;
import com.alritra.gamecenter.android.thirdSDK.manager.ExtendSDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.api.SDKAPI;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.dialog.DialogFactory;
import com.alritra.gamesdk.event.data.LoginEventData;
import com.alritra.gamesdk.exception.YiDunCaptchaError;
import com.alritra.gamesdk.log.gasdk.SDKParamsBuilder;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.SDKToast;

import java.net.ConnectException;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class TyTransformer {
    /**
     * This overload and the next two fill in showLoading=true and/or the context held by
     * SDKWrapper, then delegate to the two-argument form.
     */
    public static Observable.Transformer<JsonObject, JSONObject> getJsonTransformer() {
        return getJsonTransformer(true, SDKWrapper.getInstance().getContext());
    }

    public static Observable.Transformer<JsonObject, JSONObject> getJsonTransformer(boolean showLoading) {
        return getJsonTransformer(showLoading, SDKWrapper.getInstance().getContext());
    }

    public static Observable.Transformer<JsonObject, JSONObject> getJsonTransformer(Context context) {
        return getJsonTransformer(true, context);
    }

    public static Observable.Transformer<JsonObject, JSONObject> getJsonTransformer(
            final boolean showLoading, final Context context) {
        // A new Transformer is built on each call, so its loading field belongs to this instance;
        // applying one instance to several streams makes them share that field.
        return new Observable.Transformer<JsonObject, JSONObject>() {
            // Set in doOnSubscribe and read by map, doOnError and doOnUnsubscribe; stays null when
            // showLoading is false, context is null or dialog creation throws, and dismissLoading
            // tolerates that null.
            Dialog loading = null;
            @Override
            public Observable<JSONObject> call(Observable<JsonObject> old) {
                // The later subscribeOn(mainThread) runs the subscription, and so doOnSubscribe's
                // dialog creation, on the main thread; this one then moves the upstream
                // subscription, and so the request, onto the io scheduler.
                return old.subscribeOn(Schedulers.io())
                        .doOnSubscribe(new Action0() {
                            @Override
                            public void call() {
                                if (showLoading) {
                                    try {
                                        if (context != null) {
                                            loading = DialogFactory.loading(context);
                                        }
                                    } catch (Exception e) {
                                        SDKLog.i(e.getMessage());
                                    }
                                }
                            }
                        })
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .unsubscribeOn(Schedulers.io())
                        .map(new Func1<JsonObject, JSONObject>() {
                            @Override
                            public JSONObject call(JsonObject jsonObject) {
                                // Closes the spinner on the first reply; on any later item
                                // dismissLoading does nothing because the dialog is no longer
                                // showing.
                                if (showLoading) {
                                    dismissLoading(loading);
                                }

                                try {
                                    // A null reply shows a data-error toast and yields null, which
                                    // the filter below drops.
                                    if (jsonObject == null) {
                                        SDKToast.Toast(ThirdSDKManager.getString("ty_sdk_json_data_exception"));
                                        return null;
                                    }
                                    SDKLog.i("json : " + jsonObject.toString());
                                    // Re-parses Gson's serialized text with org.json; on
                                    // JSONException null is returned and the item is dropped the
                                    // same way, without a toast.
                                    return new JSONObject(jsonObject.toString());
                                } catch (JSONException e) {

                                }
                                return null;
                            }
                        })
                        .filter(new Func1<JSONObject, Boolean>() {
                            @Override
                            public Boolean call(JSONObject json) {
                                // Subscribers only ever receive parsed objects; if every item is
                                // dropped, the caller just sees onCompleted.
                                return (json != null);
                            }
                        })
                        .doOnError(new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // doOnError only observes; the error still reaches the caller's
                                // onError after this runs.
                                dismissLoading(loading);
                                // Connection failures get a fixed network toast, skipped when
                                // isOverSea() is true; every other error goes to onError, which
                                // may open a dialog.
                                if (throwable instanceof ConnectException) {
                                    if(!SDKAPI.getIns().isOverSea()) {
                                        SDKToast.Toast(ThirdSDKManager.getString("ty_sdk_net_error_0"));
                                    }
                                } else {
                                    onError(throwable, showLoading, context);
                                }
                            }
                        })
                        .doOnUnsubscribe(new Action0() {
                            // Also closes the dialog when the caller unsubscribes before the
                            // reply, or the source completes without an item.
                            @Override
                            public void call() {
                                dismissLoading(loading);
                            }
                        });
            }
        };
    }

    public static Observable.Transformer<JsonObject, JSONObject> getJsonTransformer(
            final boolean showLoading, final Context context, final int timeoutInSeconds) {
        return new Observable.Transformer<JsonObject, JSONObject>() {
            Dialog loading = null;
            @Override
            public Observable<JSONObject> call(Observable<JsonObject> old) {
                return old.subscribeOn(Schedulers.io())
                        .doOnSubscribe(new Action0() {
                            @Override
                            public void call() {
                                if (showLoading) {
                                    try {
                                        if (context != null) {
                                            loading = DialogFactory.loading(context);
                                        }
                                    } catch (Exception e) {
                                        SDKLog.i(e.getMessage());
                                    }
                                }
                            }
                        })
                        .timeout(timeoutInSeconds,TimeUnit.SECONDS)
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .unsubscribeOn(Schedulers.io())
                        .map(new Func1<JsonObject, JSONObject>() {
                            @Override
                            public JSONObject call(JsonObject jsonObject) {
                                if (showLoading) {
                                    dismissLoading(loading);
                                }

                                try {
                                    if (jsonObject == null) {
                                        SDKToast.Toast(ThirdSDKManager.getString("ty_sdk_json_data_exception"));
                                        return null;
                                    }
                                    SDKLog.i("json : " + jsonObject.toString());
                                    return new JSONObject(jsonObject.toString());
                                } catch (JSONException e) {

                                }
                                return null;
                            }
                        })
                        .filter(new Func1<JSONObject, Boolean>() {
                            @Override
                            public Boolean call(JSONObject json) {
                                return (json != null);
                            }
                        })
                        .doOnError(new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                dismissLoading(loading);
                                // A timeout is only logged; unlike the other branches it shows no
                                // toast or dialog, and the error still propagates to the caller.
                                if(throwable instanceof TimeoutException){
                                    SDKLog.e("TyTransformer, order timeout");
                                    return;
                                }else if (throwable instanceof ConnectException) {
                                    if(!SDKAPI.getIns().isOverSea()) {
                                        SDKToast.Toast(ThirdSDKManager.getString("ty_sdk_net_error_0"));
                                    }
                                } else {
                                    onError(throwable, showLoading, context);
                                }
                            }
                        })
                        .doOnUnsubscribe(new Action0() {
                            // Also closes the dialog when the caller unsubscribes before the
                            // reply, or the source completes without an item.
                            @Override
                            public void call() {
                                dismissLoading(loading);
                            }
                        });
            }
        };
    }

    private static void dismissLoading(Dialog loading) {
        // Guards against the null left when no dialog was created and against dismissing twice,
        // since map, doOnError and doOnUnsubscribe may all call this.
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
    }

    /**
     * Every error is logged, but user-facing handling happens only when showLoading is true:
     * handledNetworkError gets the first chance, and only if it returns false and isOverSea() is
     * false is a one-button dialog with the throwable text shown.
     */
    private static void onError(Throwable throwable, boolean showLoading, Context context) {
        SDKLog.e(throwable.toString());
        if (showLoading) {
            try {
                if (!SDKWrapper.getInstance().handledNetworkError(throwable)) {
                    if(!SDKAPI.getIns().isOverSea()) {
                        DialogFactory.createOneButtonDialog(context, throwable.toString(), null);
                    }
                }
            } catch (Exception e) {
                // Exceptions from the handler or from dialog creation are swallowed here, so the
                // error path itself never throws.
                SDKLog.i(e.toString());
            }
        }
    }

    /**
     * extraMap is changed in place and must be non-null; retries carry verification results only
     * through it, so upstream sees them only if it reads this map when resubscribed.
     */
    public static Observable.Transformer<JSONObject, JSONObject> ydVerifyTransformer(
            final HashMap<String, String> extraMap) {
        return new Observable.Transformer<JSONObject, JSONObject>() {
            @Override
            public Observable<JSONObject> call(Observable<JSONObject> observable) {
                return observable.flatMap(new Func1<JSONObject, Observable<JSONObject>>() {
                    @Override
                    public Observable<JSONObject> call(JSONObject jsonObject) {
                        // A missing "result" object or "code" field leaves code at 1, so such
                        // replies pass through unchanged.
                        JSONObject result = jsonObject.optJSONObject("result");
                        int code = 1;
                        if (result != null) {
                            code = result.optInt("code", 1);
                        }
                        // For example {"result":{"code":11394}} becomes a YiDunCaptchaError
                        // carrying the result object, which retryWhen below turns into a captcha
                        // round rather than a failure.
                        boolean isYiDun2ndVerifyCode = code == 11394;
                        if (isYiDun2ndVerifyCode) {
                            SDKLog.i("需要进行行为验证码");
                            return Observable.error(new YiDunCaptchaError(11394, "Need 2nd verify", result));
                        }
                        boolean isYiDunLiveDetect = code == 11978;
                        if (isYiDunLiveDetect) {
                            SDKLog.i("需要进行人脸识别");
                            return Observable.error(new YiDunCaptchaError(11978, "Need live detect verify", result));
                        }
                        return Observable.just(jsonObject);
                    }
                }).retryWhen(new Func1<Observable<? extends Throwable>, Observable<?>>() {
                    @Override
                    public Observable<?> call(final Observable<? extends Throwable> observable) {
                        return observable.flatMap(new Func1<Throwable, Observable<?>>() {
                            @Override
                            public Observable<?> call(final Throwable throwable) {
                                boolean isVerifyError = throwable instanceof YiDunCaptchaError;
                                if (isVerifyError && ((YiDunCaptchaError) throwable).getCode() == 11394) {
                                    return getYidunValidate(((YiDunCaptchaError) throwable).getExtraData())
                                            .flatMap(new Func1<String, Observable<?>>() {
                                                @Override
                                                public Observable<?> call(String validate) {
                                                    // Writes the validate string and the reply's ids
                                                    // into extraMap before emitting, so they are in
                                                    // place when the resubscription happens.
                                                    processYDCaptchaParams(extraMap,
                                                            ((YiDunCaptchaError) throwable).getExtraData(),
                                                            validate);
                                                    // The emitted value itself is ignored; only the fact
                                                    // that something is emitted triggers the retry.
                                                    return Observable.just(observable);
                                                }
                                            });
                                }
                                if (isVerifyError && ((YiDunCaptchaError) throwable).getCode() == 11978) {
                                    return getYDDetectToken(((YiDunCaptchaError) throwable).getExtraData())
                                            .flatMap(new Func1<String, Observable<?>>() {
                                                @Override
                                                public Observable<?> call(String token) {
                                                    processYDDetectParams(extraMap,
                                                            ((YiDunCaptchaError) throwable).getExtraData(),
                                                            token);
                                                    return Observable.just(observable);
                                                }
                                            });
                                }
                                // Errors that are not verification requests, including failures
                                // from the verification helpers, are passed on and end the stream.
                                return Observable.error(throwable);
                            }
                        });
                    }
                });
            }
        };
    }


    private static Observable<String> getYidunValidate(final JSONObject result) {
        // Emits one validate string from the captcha extension, or an error; the request is issued
        // anew on each subscription.
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(final Subscriber<? super String> subscriber) {
                // A missing extension becomes an error, so the retry loop fails instead of waiting
                // on a callback that cannot come.
                SDKExtend sdk = ExtendSDKs.get().getSDK("yidunCaptcha");
                if (sdk != null) {
                    LoginEventData.Login login = new LoginEventData.Login();
                    JSONObject extra = new JSONObject();
                    try {
                        extra.put("action", "REQUEST_YIDUN_CAPTCHA");
                        // The captcha id prefers the reply's "ydc" field and falls back to the
                        // yidun_captcha_id string resource.
                        extra.put(
                                "yidunCaptchaId",
                                result.optString("ydc", ThirdSDKManager.getString("yidun_captcha_id")));
                        login.thirdExtendInfo = extra.toString();
                        login.extend = new SDKCallBack.Extend() {

                            @Override
                            public void callback(int type, String msg) {
                                // Type 0 means success and msg carries the validate string; any
                                // other type becomes a YiDunCaptchaError with that type and
                                // message.
                                if (type == 0)
                                {
                                    subscriber.onNext( msg);
                                    subscriber.onCompleted();
                                }
                                else
                                    subscriber.onError(new YiDunCaptchaError(type, msg));
                            }
                        };
                        // The subscriber is finished only from the callback above, once the
                        // extension answers.
                        sdk.command(login);
                    } catch (Exception e) {
                        SDKLog.e(e.getMessage());
                        e.printStackTrace();
                    }
                } else {
                    subscriber.onError(new Throwable("缺少yidunCaptcha SDK"));
                }
            }
        });
    }

    private static void processYDCaptchaParams(HashMap<String, String> extraMap, JSONObject result,String validate) {
        // A missing track id is stored as ""; the same value is also registered through
        // addGACommonParams under sdk_yidun_captcha_track_id.
        extraMap.put("yidunCaptchaTrackId", result.optString("yidunCaptchaTrackId", ""));
        SDKParamsBuilder.addGACommonParams("sdk_yidun_captcha_track_id", result.optString("yidunCaptchaTrackId"));
        // Uses the same id rule as getYidunValidate, so the request reports the captcha id that
        // was actually shown.
        extraMap.put("yidunCaptchaId", result.optString("ydc", ThirdSDKManager.getString("yidun_captcha_id")));
        extraMap.put("yidunValidate", validate);
        //清除一下动态人脸的参数，避免同时存在两种参数
        extraMap.remove("dun_token");
        extraMap.remove("sdk_yidun_face_track_id");
    }

    private static void processYDDetectParams(HashMap<String, String> extraMap, JSONObject jsonObject, String token) {
        // The face track id is copied from the reply ("" if absent) and also registered as a
        // common param under the same key.
        extraMap.put("sdk_yidun_face_track_id", jsonObject.optString("sdk_yidun_face_track_id",""));
        SDKParamsBuilder.addGACommonParams("sdk_yidun_face_track_id",jsonObject.optString("sdk_yidun_face_track_id"));
        // token is the info string from the successful live-detect callback.
        extraMap.put("dun_token", token);
        // 清一下验证码的参数，避免同时存在两种参数
        extraMap.remove("yidunValidate");
        extraMap.remove("yidunCaptchaTrackId");
    }

    private static Observable<String> getYDDetectToken(final JSONObject result) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(final Subscriber<? super String> subscriber) {
                // Type 0 yields info as the token; any other type fails with a YiDunCaptchaError
                // built from type and msg.
                SDKCallBack.LiveDetectInfo liveDetectInfo = new SDKCallBack.LiveDetectInfo() {
                    @Override
                    public void onLiveDetectInfo(int type, String info, String msg) {
                        if (type == 0) {
                            subscriber.onNext(info);
                            subscriber.onCompleted();
                        } else {
                            subscriber.onError(new YiDunCaptchaError(type, msg));
                        }
                    }
                };
                JSONObject liveDetectParams = new JSONObject();
                try {
                    // optString returns "" for absent fields, so both params are always present,
                    // possibly empty.
                    liveDetectParams.put("sdk_yidun_face_track_id",result.optString("sdk_yidun_face_track_id"));
                    liveDetectParams.put("authorize_msg",result.optString("authorize_msg"));
                    // The result arrives later through the callback above, which is the only place
                    // this subscriber is finished.
                    SDKAPI.getIns().getLiveDetectInfo(liveDetectInfo,liveDetectParams);
                }
                catch (JSONException e){
                    SDKLog.e(e.getMessage());
                    e.printStackTrace();
                }
            }
        });
    }
}

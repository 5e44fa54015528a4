/*
 * Serves GameUtil's network requests over EventBus: init subscribes one handler per request topic,
 * and each handler builds its parameters and posts through ApiHelper or CUserInfo. It then
 * delivers the outcome either to the request's own callback (NET_SEND_PARAM, VIEW_SHOW_SERVICE) or
 * as text on a *_BACK topic. Success passes the server's JSON as text, and failure passes the text
 * that error builds. The singleton also holds the Retrofit service that postForm uses, which
 * refreshApi rebuilds.
 */
package com.alritra.gamesdk.gameutil;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.data.ApiHelper;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.event.EventHandler;
import com.alritra.gamesdk.gameutil.model.GameUtilModel;
import com.alritra.gamesdk.util.CUserInfo;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;
import org.json.JSONException;
import org.json.JSONObject;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.exceptions.Exceptions;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * The network side of GameUtil: serves the requests GameUtil publishes (NET_SEND_PARAM, NET_SET_USERINFO,
 * NET_GET_USERINFO, NET_POST_PREHEAD, NET_POST_NATIVE_HEAD) and publishes the *_BACK replies that
 * GameUtilCallBack hands to the game. A reply is the server's text; a failed request gives an
 * {"error":{...}} text. VIEW_SHOW_SERVICE opens its page in a viewer app.
 */
public class GameUtilManager {
    /**
     * Created and initialised on the first getIns; later calls return the same object.
     */
    private static GameUtilManager ins;
    /**
     * Cached Retrofit proxy; it keeps pointing at the server it was built for until refreshApi
     * runs again.
     */
    private GameUtilService service;

    public static GameUtilManager getIns() {
        if (ins == null) {
            ins = new GameUtilManager();
            // init runs once, right after creation, so each EventBus topic gets a single set of
            // handlers from here.
            ins.init();
        }
        return ins;
    }

    private void init() {
        // Builds the service first, so postForm works as soon as getIns returns.
        refreshApi();
        GameUtilCallBack.getIns();
        EventBus.subscribe("NET_SEND_PARAM", new EventHandler<GameUtilModel.NETWORK>() {
            @Override
            public void call(final GameUtilModel.NETWORK network) {
                // The url is used as given, not joined to the server, and the reply never goes
                // through EventBus: network.callback gets code 0 with the JSON as text.
                ApiHelper.getInstance().post(network.url, network.sendParams).subscribe(new Action1<JSONObject>() {
                    @Override
                    public void call(JSONObject reply) {
                        network.callback.callback(0, reply.toString());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        // Any failure gives code 1 and the error text, with code -2 and the
                        // throwable's string as info.
                        network.callback.callback(1, error(-2, String.valueOf(e)));
                    }
                });
            }
        });
        EventBus.subscribe("NET_SET_USERINFO", new EventHandler<GameUtilModel.USERINFO>() {
            @Override
            public void call(GameUtilModel.USERINFO info) {
                // Starts from the identity fields of the current login, then adds the profile
                // fields from the request.
                Bundle params = userParams();
                params.putString("platform", info.platform);
                params.putString("name", info.name);
                params.putString("trueName", info.trueName);
                params.putString("address", info.address);
                params.putString("idcardno", info.idcardno);
                params.putString("phoneNumber", info.phoneNumber);
                params.putString("sex", info.sex);
                publishReply("NET_SET_USERINFO_BACK", "open/v3/user/setUserInfo", params);
            }
        });
        EventBus.subscribe("NET_GET_USERINFO", new EventHandler<Object>() {
            @Override
            public void call(Object callback) {
                // The payload is ignored; only the current login's identity is sent, and the reply
                // goes to NET_GET_USERINFO_BACK.
                publishReply("NET_GET_USERINFO_BACK", "open/v3/user/getUserInfo", userParams());
            }
        });
        EventBus.subscribe("NET_POST_PREHEAD", new EventHandler<GameUtilModel.PIC>() {
            @Override
            public void call(GameUtilModel.PIC pic) {
                // A preset avatar uploads by headURL and a local file by headPath; both report on
                // NET_POST_PIC_BACK through picBack.
                CUserInfo.uploadPreHead(pic.headURL, picBack());
            }
        });
        EventBus.subscribe("NET_POST_NATIVE_HEAD", new EventHandler<GameUtilModel.PIC>() {
            @Override
            public void call(GameUtilModel.PIC pic) {
                CUserInfo.uploadHead(pic.headPath, picBack());
            }
        });
        EventBus.subscribe("VIEW_SHOW_SERVICE", new EventHandler<GameUtilModel.SERVICE>() {
            @Override
            public void call(GameUtilModel.SERVICE page) {
                try {
                    // Hands the url to any app that can view it; success means a viewer started,
                    // not that the page loaded.
                    SDKWrapper.getInstance().getAct().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(page.url)));
                    page.callback.callback(0, page.url);
                } catch (ActivityNotFoundException e) {
                    // Only a missing viewer app is caught; the callback then gets 1 and the
                    // exception text.
                    page.callback.callback(1, String.valueOf(e));
                }
            }
        });
    }

    /** Builds the service again from SDKWrapper's current server. */
    public void refreshApi() {
        // Call again after the server changes; otherwise postForm keeps posting to the old one.
        service = SDKWrapper.getInstance().getRetrofit(false).create(GameUtilService.class);
    }

    /** Posts fields the caller has signed itself as a form (no request signature added), reply text on the main thread. */
    public Observable<String> postForm(String url, Bundle fields) {
        // Fields go through toMap, so a null bundle sends an empty form.
        return service.postForm(url, toMap(fields))
                .subscribeOn(Schedulers.io())
                .map(new Func1<ResponseBody, String>() {
                    @Override
                    public String call(ResponseBody body) {
                        // Runs on the io thread because the map comes before observeOn, which
                        // keeps the body read off the main thread.
                        try {
                            return body.string();
                        } catch (IOException e) {
                            // Wraps the checked IOException so that it reaches the subscriber's
                            // onError.
                            throw Exceptions.propagate(e);
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Posts the identity-bearing params to getServer() plus path, joined with no separator, then
     * publishes either the reply text or the error text on topic; nothing is returned to the
     * caller.
     */
    private void publishReply(final String topic, String path, Bundle params) {
        ApiHelper.getInstance().post(SDKWrapper.getInstance().getServer() + path, params).subscribe(new Action1<JSONObject>() {
            @Override
            public void call(JSONObject reply) {
                EventBus.publish(topic, reply.toString());
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                EventBus.publish(topic, error(-2, String.valueOf(e)));
            }
        });
    }

    /**
     * Each call returns a new listener: a success publishes the uploaded url, and a failure
     * publishes error(errcode, errstr).
     */
    private static CUserInfo.IUploadHeadOb picBack() {
        return new CUserInfo.IUploadHeadOb() {
            @Override
            public void onUploadSucc(String headUrl) {
                EventBus.publish("NET_POST_PIC_BACK", headUrl);
            }

            @Override
            public void onUploadFail(int errcode, String errstr) {
                EventBus.publish("NET_POST_PIC_BACK", error(errcode, errstr));
            }
        };
    }

    /**
     * Read at call time, so the values reflect whoever is logged in when the request is made.
     */
    private static Bundle userParams() {
        Bundle bundle = new Bundle();
        bundle.putString("authorCode", SDKWrapper.getInstance().getAuthCode());
        bundle.putString("userId", SDKWrapper.getInstance().getUid());
        bundle.putString("clientId", SDKWrapper.getInstance().getClientId());
        bundle.putString("appId", SDKWrapper.getInstance().getAppId());
        return bundle;
    }

    /** The failure text: {"error":{"code":..,"info":..}}. */
    private static String error(int code, String info) {
        try {
            JSONObject error = new JSONObject();
            error.put("code", code);
            error.put("info", info);
            return new JSONObject().put("error", error).toString();
        } catch (JSONException e) {
            return "{\"error\":{\"code\":" + code + "}}";
        }
    }

    /**
     * Keeps string values only: for any other value getString returns null, which is sent as an
     * empty string, so every key still appears in the form. A null bundle yields an empty map.
     */
    private static HashMap<String, String> toMap(Bundle bundle) {
        HashMap<String, String> map = new HashMap<>();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                String value = bundle.getString(key);
                map.put(key, value == null ? "" : value);
            }
        }
        return map;
    }

    interface GameUtilService {
        @FormUrlEncoded
        @POST
        Observable<ResponseBody> postForm(@Url String url, @FieldMap Map<String, String> fields);
    }
}

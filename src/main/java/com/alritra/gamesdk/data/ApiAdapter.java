/*
 * Wraps one Retrofit call as an RxJava 1 Observable that turns Gson's JsonObject into an org.json
 * JSONObject and retries on error. ApiHelper creates adapters through the nested Builder, which
 * fixes the api, url, parameter map, backup url list and retry count; post() or get() then
 * assembles the stream. On each error the retry rule first switches to a backup url, taking it
 * from the end of the list. Only once the list is empty does it spend the retry count. Because
 * retries change url, backup and retryTimes, that state is used up across every subscription to
 * this adapter's streams.
 */
package com.alritra.gamesdk.data;

import com.google.gson.JsonObject;
import com.alritra.gamesdk.android.TyTransformer;
import com.alritra.gamesdk.exception.YiDunCaptchaError;
import com.alritra.gamesdk.util.Http;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.Util;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class ApiAdapter {


    /**
     * Retries left once the backups are gone; it is decremented in place, so it is not reset when
     * a stream is subscribed again.
     */
    private int retryTimes;

    /**
     * The same list object the Builder was given, so taking urls from it also shrinks the caller's
     * list.
     */
    private List<String> backup;

    private ApiHelper.Api api;

    private HashMap<String, String> map;

    /**
     * Current target, rewritten by the retry rule when a backup is taken; the deferred call reads
     * it on each subscription.
     */
    private String url;

    private ApiAdapter() {
    }

    public void setBackup(List<String> backup) {
        this.backup = backup;
    }

    public void setMap(HashMap<String, String> map) {
        this.map = Util.getRetrofitAcceptableMap(map);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setApi(ApiHelper.Api api) {
        this.api = api;
    }

    public void setRetryTimes(int retryTimes) {
        this.retryTimes = retryTimes;
    }

    public Observable<JSONObject> post() {
        // With no api set, this throws NullPointerException with that message before any stream is
        // built.
        Objects.requireNonNull(api, "create GameUtilService failed");
        // Fixed when post() is called; a map set later does not reach a stream that already
        // exists.
        HashMap<String, String> realMap = map == null ? new HashMap<>() : map;
        // Runs on the io scheduler and delivers on the Android main thread. A body that fails
        // conversion becomes null and is filtered out, so the stream completes with no item
        // instead of erroring, and no retry happens.
        // Deferred so that each subscription, a retry included, calls the url as it is then.
        return Observable.defer(new Func0<Observable<JsonObject>>() {
                    @Override
                    public Observable<JsonObject> call() {
                        return api.post(url, realMap);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<JsonObject, JSONObject>() {
                    @Override
                    public JSONObject call(JsonObject jsonObject) {
                        return jsonConvert(jsonObject);
                    }
                })
                .filter(new Func1<JSONObject, Boolean>() {
                    @Override
                    public Boolean call(JSONObject jsonObject) {
                        return jsonObject != null;
                    }
                })
                .retry(new Func2<Integer, Throwable, Boolean>() {
                    @Override
                    public Boolean call(Integer integer, Throwable throwable) {
                        // For example, backup [a, b] with retryTimes 3: errors switch the url to
                        // b, then to a, then retry a three times. That is five retries, six calls
                        // in all, before the error reaches the subscriber.
                        if (backup != null && backup.size() > 0) {
                            url = backup.remove(backup.size() - 1);
                            SDKLog.e("retry post backup urls:[" + url + "]");
                            return true;
                        }
                        if (retryTimes > 0) {
                            retryTimes--;
                            return true;
                        }
                        return false;
                    }
                });
    }

    /**
     * Builds the same stream as post(), but it calls api.get and passes the results through
     * TyTransformer.ydVerifyTransformer with the request map before the retry rule.
     */
    public Observable<JSONObject> get() {
        Objects.requireNonNull(api, "create GameUtilService failed");
        final HashMap<String, String> realMap = (map == null ? new HashMap<>() : map);
        return Observable.defer(new Func0<Observable<JsonObject>>() {
                    @Override
                    public Observable<JsonObject> call() {
                        return api.get(url, realMap);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<JsonObject, JSONObject>() {
                    @Override
                    public JSONObject call(JsonObject jsonObject) {
                        return jsonConvert(jsonObject);
                    }
                })
                .filter(new Func1<JSONObject, Boolean>() {
                    @Override
                    public Boolean call(JSONObject jsonObject) {
                        return jsonObject != null;
                    }
                })
                .compose(TyTransformer.ydVerifyTransformer(realMap))
                .retry(new Func2<Integer, Throwable, Boolean>() {
                    @Override
                    public Boolean call(Integer integer, Throwable throwable) {
                        // A YiDunCaptchaError stops retrying at once, so it reaches the subscriber
                        // without using up backups or the retry count.
                        if (throwable instanceof YiDunCaptchaError) {
                            return false;
                        }
                        if (backup != null && backup.size() > 0) {
                            url = backup.remove(backup.size() - 1);
                            SDKLog.e("retry get backup urls:[" + url + "]");
                            return true;
                        }
                        if (retryTimes > 0) {
                            retryTimes--;
                            return true;
                        }
                        return false;
                    }
                });
    }

    /**
     * Re-parses the Gson tree's text as an org.json object; null input or a JSONException gives
     * null, which the stream's filter then drops.
     */
    private synchronized JSONObject jsonConvert(JsonObject jsonObject) {
        try {
            return jsonObject != null ? new JSONObject(jsonObject.toString()) : null;
        } catch (JSONException e) {
            SDKLog.e(e.toString(), e);
            return null;
        }
    }

    /**
     * Collects the settings for one ApiAdapter; retryTimes starts at 3 when withRetryTimes is
     * never called.
     */
    public final static class Builder {
        private List<String> backup;
        private ApiHelper.Api api;
        private HashMap<String, String> map;
        private String url;
        private int retryTimes = 3;

        private Builder() {
        }


        public static Builder anApiAdapter() {
            return new Builder();
        }

        public Builder withMap(HashMap<String, String> map) {
            this.map = map;
            return this;
        }

        public Builder withUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder withBackup(List<String> backup) {
            this.backup = backup;
            return this;
        }

        public Builder withApi(ApiHelper.Api api) {
            this.api = api;
            return this;
        }

        public ApiAdapter build() {
            // Runs before setMap, so the common params (on a new map when map is null) are seen by
            // the conversion.
            map = Http.addCommonParames(map);
            ApiAdapter apiAdapter = new ApiAdapter();
            apiAdapter.setMap(map);
            apiAdapter.setUrl(url);
            apiAdapter.setBackup(backup);
            apiAdapter.setRetryTimes(retryTimes);
            apiAdapter.setApi(api);
            return apiAdapter;
        }

        /**
         * Unlike build(), it adds no common params and sets no map, so post() sends a new empty
         * HashMap as its query map.
         */
        public ApiAdapter postBuild() {

            ApiAdapter apiAdapter = new ApiAdapter();
            apiAdapter.setUrl(url);
            apiAdapter.setBackup(backup);
            apiAdapter.setRetryTimes(retryTimes);
            apiAdapter.setApi(api);
            return apiAdapter;
        }

        public Builder withRetryTimes(int retryTimes) {
            this.retryTimes = retryTimes;
            return this;
        }
    }
}

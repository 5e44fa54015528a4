/*
 * Builds request Observables for the SDK. Each post/get overload turns a Bundle into a string map,
 * gets a Retrofit from SDKWrapper, creates the Api interface and passes all of it to ApiAdapter.
 * The encrypted and the plain Retrofit are each cached in a static field after first use, chosen
 * only by the isEncr flag. The url given on that first call is the one SDKWrapper receives, until
 * refreshApi clears both. The overloads differ in taking backup urls or a retry count; the
 * shortest forms use encryption and zero retries.
 */
package com.alritra.gamesdk.data;

import android.os.Bundle;

import com.google.gson.JsonObject;
import com.alritra.gamesdk.api.SDKWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import rx.Observable;

public class ApiHelper {
    private static ApiHelper instance;
    private static Retrofit encrptRetrofit;
    private static Retrofit retrofit;

    public static synchronized ApiHelper getInstance() {
        if (instance == null) {
            instance = new ApiHelper();
        }
        return instance;
    }

    public Observable<JSONObject> plainPost(String url, Bundle parame) {
        return plainPost(url, parame, 0);
    }

    /**
     * Asks SDKWrapper for a new Retrofit on every call, from the url and the Bundle, and uses
     * postBuild, so the adapter adds neither common params nor a query map.
     */
    public Observable<JSONObject> plainPost(String url, Bundle parame, int retryTimes) {
        Retrofit plainRetrofit = getPostRetrofit(url, parame);
        Api plainApi = plainRetrofit.create(Api.class);

        return ApiAdapter.Builder.anApiAdapter()
                .withApi(plainApi).withRetryTimes(retryTimes)
                .withUrl(url)
                .postBuild().post();
    }

    /**
     * No retry count is set here, so once the backups are used up, the Builder's default of 3
     * retries applies.
     */
    public Observable<JSONObject> post(String url, Bundle parame, boolean isEncr, ArrayList<String> backup) {
        Retrofit apiRetrofit = getRetrofit(isEncr, url);
        Api api = apiRetrofit.create(Api.class);

        return ApiAdapter.Builder.anApiAdapter()
                .withApi(api).withBackup(backup)
                .withMap(bundle2Map(parame))
                .withUrl(url)
                .build().post();
    }

    public Observable<JSONObject> post(String url, Bundle parame, boolean isEncr, int retryTimes) {
        Retrofit apiRetrofit = getRetrofit(isEncr, url);
        Api api = apiRetrofit.create(Api.class);

        return ApiAdapter.Builder.anApiAdapter()
                .withApi(api).withRetryTimes(retryTimes)
                .withMap(bundle2Map(parame))
                .withUrl(url)
                .build().post();
    }

    public Observable<JSONObject> post(String url, Bundle parame, boolean isEncr) {
        return post(url, parame, isEncr, 0);
    }

    /**
     * Defaults to the encrypted Retrofit and no plain retries.
     */
    public Observable<JSONObject> post(String url, Bundle parame) {
        return post(url, parame, true, 0);
    }

    public Observable<JSONObject> get(String url, Bundle parame, boolean isEncr, ArrayList<String> backup) {
        Retrofit apiRetrofit = getRetrofit(isEncr, url);
        Api api = apiRetrofit.create(Api.class);

        return ApiAdapter.Builder.anApiAdapter()
                .withApi(api).withBackup(backup)
                .withMap(bundle2Map(parame))
                .withUrl(url)
                .build().get();
    }

    public Observable<JSONObject> get(String url, Bundle parame, boolean isEncr, int retryTimes) {
        Retrofit apiRetrofit = getRetrofit(isEncr, url);
        Api api = apiRetrofit.create(Api.class);

        return ApiAdapter.Builder.anApiAdapter()
                .withApi(api).withRetryTimes(retryTimes)
                .withMap(bundle2Map(parame))
                .withUrl(url)
                .build().get();
    }

    public Observable<JSONObject> get(String url, Bundle parame, boolean isEncr) {
        return get(url, parame, isEncr, 0);
    }

    public Observable<JSONObject> get(String url, Bundle parame) {
        return get(url, parame, true, 0);
    }

    /**
     * A null or empty bundle gives null, which build() passes to Http.addCommonParames. getString
     * returns null for missing or non-String values, and those become "": for example, {uid="7",
     * n=5} becomes {uid="7", n=""}.
     */
    private HashMap<String, String> bundle2Map(Bundle bundle) {
        if (bundle != null && bundle.size() > 0) {
            Set<String> keySet = bundle.keySet();
            HashMap<String, String> ret = new HashMap<>();
            for (String key : keySet) {
                ret.put(key, bundle.getString(key) == null ? "" : bundle.getString(key));
            }
            return ret;
        } else {
            return null;
        }
    }

    /**
     * Drops both cached Retrofits, so the next getRetrofit call asks SDKWrapper again with that
     * call's url.
     */
    public void refreshApi() {
        encrptRetrofit = null;
        retrofit = null;
    }

    private static Retrofit getRetrofit(boolean isEncr, String url) {
        if (isEncr) {
            if (encrptRetrofit == null) {
                encrptRetrofit = SDKWrapper.getInstance().getRetrofit(true, url);
            }
            return encrptRetrofit;
        } else {
            if (retrofit == null) {
                retrofit = SDKWrapper.getInstance().getRetrofit(false, url);
            }
            return retrofit;
        }
    }

    private static Retrofit getPostRetrofit(String url, Bundle parame) {
        return SDKWrapper.getInstance().getPostRetrofit(url, parame);
    }

    interface Api {
        @GET
        Observable<JsonObject> get(@Url String url, @QueryMap HashMap<String, String> map);

        @POST
        Observable<JsonObject> post(@Url String url, @QueryMap HashMap<String, String> map);
    }
}

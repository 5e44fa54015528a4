/*
 * Only the two query methods answer through ExtendCallBack. onEvent, jumpSpecialUrl and
 * configLoginWay return nothing and report no result.
 */
package com.alritra.gamesdk.api;

import android.app.Activity;

import com.alritra.gamesdk.model.QueryAllProductDetailsParams;

import org.json.JSONObject;

/**
 * Extension API for games, reached through SDKAPI.getIns().getExtendAPI().
 */
public interface ExtendAPI {

    void queryAllProductDetailsAsync(QueryAllProductDetailsParams params, ExtendCallBack<String> callBack);

    void getTiktokOpenExtraInfo(ExtendCallBack<String> callBack);

    void onEvent(String name, JSONObject param);

    void jumpSpecialUrl(Activity activity, String uri);

    void configLoginWay(String flag);
}

/*
 * A lazily built singleton that owns one SDK wrapper, one survey wrapper and one notification API
 * for the whole process. The two wrappers get this instance when they are built, so they can
 * answer the game through sendMessage and sendError. Both of those pass through
 * Interface.SendMessage.
 */
package com.raldarel.aggregate.api;

import android.util.Log;

import com.SDKAdapter.Interface;
import com.raldarel.aggregate.api.impl.LocalNotificationApiImpl;
import com.raldarel.aggregate.api.impl.SDKWrapperImpl;
import com.raldarel.aggregate.api.impl.SurveyWrapperImpl;

/**
 * The start a Unity game calls: AggregateAPI.getInstance() gives the SDK, survey and local
 * notification APIs, and carries their pushes and errors to the game as messages.
 */
public class AggregateAPI {

    private static final String TAG = "AggregateAPI";

    /**
     * volatile together with the double-checked lock in getInstance, so no thread sees a partly
     * built instance and the constructor runs at most once.
     */
    private static volatile AggregateAPI instance;

    private final SDKWrapper sdkWrapper;
    private final SurveyWrapper surveyWrapper;
    private final LocalNotificationApiImpl localNotificationApi;

    private AggregateAPI() {
        // The wrappers receive this before the constructor has finished and before the instance
        // field is set.
        sdkWrapper = new SDKWrapperImpl(this);
        surveyWrapper = new SurveyWrapperImpl(this);
        localNotificationApi = new LocalNotificationApiImpl();
    }

    public static AggregateAPI getInstance() {
        if (instance == null) {
            synchronized (AggregateAPI.class) {
                if (instance == null) {
                    instance = new AggregateAPI();
                }
            }
        }
        return instance;
    }

    public SDKWrapper getSDKWrapper() {
        return sdkWrapper;
    }

    public SurveyWrapper getSurveyWrapper() {
        return surveyWrapper;
    }

    public LocalNotificationApiImpl getLocalNotificationApi() {
        return localNotificationApi;
    }

    /**
     * Pushes a message to the game's method of this name, e.g. "InitSDK_CB" or "RefreshSurvey_CB".
     */
    public void sendMessage(String name, String message) {
        // A plain pass-through: the name selects the game method and the message is its single
        // string argument.
        Interface.SendMessage(name, message);
    }

    /**
     * A call the game made could not be carried out and has no callback to tell: the game gets the
     * text as an "Error_CB" message.
     */
    public void sendError(String message, Throwable e) {
        // The throwable goes only to the Android log; the game receives just the message text.
        Log.e(TAG, message, e);
        Interface.SendMessage("Error_CB", message);
    }
}

/*
 * Bridges a game-side caller to the survey SDK singleton: each call builds the SDK's request bean
 * from plain strings, calls SurveyAPI, and relays the outcome to an IUnityCallBack. SDK failures
 * go to the callback's onError and successes to its onSuccess, with the SDK message passed through
 * unchanged. A null callback drops the result. initSurvey configures the SDK from a SurveyInitInfo
 * and registers a listener that forwards later survey-info changes to the aggregate API as
 * "RefreshSurvey_CB" messages.
 */
package com.raldarel.aggregate.api.impl;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.SDKAdapter.IUnityCallBack;
import com.raldarel.aggregate.api.AggregateAPI;
import com.raldarel.aggregate.api.SurveyWrapper;
import com.raldarel.aggregate.api.impl.model.SurveyInitInfo;
import com.alritra.survey.SdkCallback;
import com.alritra.survey.SurveyAPI;
import com.alritra.survey.bean.ReSurveyBean;
import com.alritra.survey.bean.SurveyBean;
import com.alritra.survey.bean.SurveyConfig;
import com.alritra.survey.bean.UserInfoBean;

public class SurveyWrapperImpl implements SurveyWrapper {


    private static final String TAG = "SurveyWrapperImpl";

    /**
     * Logging is enabled when the tag is loggable at DEBUG level.
     */
    private static final boolean DEBUG = Log.isLoggable(TAG, Log.DEBUG);

    /**
     * May be null; the survey-info listener set in initSurvey checks it before forwarding.
     */
    private final AggregateAPI aggregateAPI;

    public SurveyWrapperImpl(AggregateAPI aggregateAPI) {
        this.aggregateAPI = aggregateAPI;
    }

    @Override
    public void onApplicationCreate(Application context) {
        SurveyAPI.getInstance().onApplicationCreate(context);
    }

    @Override
    public void survey(String citizenId,
                       String citizenName,
                       IUnityCallBack callBack) {
        if (DEBUG) {
            Log.d(TAG, "survey citizenId: " + citizenId + ", citizenName: " + citizenName);
        }
        SurveyBean surveyBean = new SurveyBean.Builder()
                .withCitizenId(citizenId)
                .withCitizenName(citizenName)
                .build();

        // The result arrives through this anonymous SdkCallback, and nothing here re-posts it, so
        // the Unity callback runs on whatever thread the SDK calls back on.
        SurveyAPI.getInstance().survey(surveyBean, new SdkCallback.Survey() {
            @Override
            public void onFail(String msg) {
                if (DEBUG) {
                    Log.d(TAG, "onFail: " + msg);
                }

                // callBack is optional; when it is null the result is only logged (if DEBUG) and
                // then discarded.
                if (callBack != null) {
                    callBack.onError(msg);
                }

            }

            @Override
            public void onSuccess(String msg) {
                if (DEBUG) {
                    Log.d(TAG, "onSuccess: " + msg);
                }
                if (callBack != null) {
                    callBack.onSuccess(msg);
                }
            }
        });

    }

    @Override
    public void surveyUpdate(String citizenId, String citizenName,
                             String oldCitizenId,
                             String oldCitizenName,
                             IUnityCallBack callBack) {
        // The new and old id/name pairs travel in one ReSurveyBean; failures and successes reach
        // callBack exactly as in survey().
        ReSurveyBean surveyBean = new ReSurveyBean.Builder()
                .withCitizenId(citizenId)
                .withCitizenName(citizenName)
                .withOldCitizenId(oldCitizenId)
                .withOldCitizenName(oldCitizenName)
                .build();

        SurveyAPI.getInstance().reSurvey(surveyBean, new SdkCallback.ReSurvey() {
            @Override
            public void onFail(String msg) {
                if (DEBUG) {
                    Log.d(TAG, "surveyUpdate onFail: " + msg);
                }

                if (callBack != null) {
                    callBack.onError(msg);
                }
            }

            @Override
            public void onSuccess(String msg) {
                if (DEBUG) {
                    Log.d(TAG, "surveyUpdate onSuccess: " + msg);
                }
                if (callBack != null) {
                    callBack.onSuccess(msg);
                }
            }
        });

    }

    @Override
    public void easySurvey(IUnityCallBack callBack) {
        // Takes no citizen data; apart from the log prefix, the callback wiring is the same as in
        // survey().
        SurveyAPI.getInstance().easySurvey(new SdkCallback.Survey() {
            @Override
            public void onFail(String msg) {
                if (DEBUG) {
                    Log.d(TAG, "easySurvey onFail: " + msg);
                }

                if (callBack != null) {
                    callBack.onError(msg);
                }
            }

            @Override
            public void onSuccess(String msg) {
                if (DEBUG) {
                    Log.d(TAG, "easySurvey onSuccess: " + msg);
                }
                if (callBack != null) {
                    callBack.onSuccess(msg);
                }
            }
        });
    }

    @Override
    public void getSurveyInfo(IUnityCallBack callBack) {
        // Synchronous: the current value is read and passed straight to onSuccess, even when it is
        // null or empty, so this method never reports an error.
        String surveyInfo = SurveyAPI.getInstance().getSurveyInfo();
        if (DEBUG) {
            Log.d(TAG, "getSurveyInfo surveyInfo: " + surveyInfo);
        }
        if (callBack != null) {
            callBack.onSuccess(surveyInfo);
        }

    }

    @Override
    public void refreshSurveyInfo() {
        if (DEBUG) {
            Log.d(TAG, "refreshSurveyInfo");
        }
        // Takes no callback, so nothing reports the outcome of this call directly to the caller.
        SurveyAPI.getInstance().refreshSurveyInfo();
    }

    @Override
    public void initSurvey(Activity activity, SurveyInitInfo info) {
        if (DEBUG) {
            Log.d(TAG, "initSurvey info: " + info);
        }
        // info must be non-null because every getter below is called on it; each getter feeds one
        // config field, and the builder is only built when it is passed to init.
        SurveyConfig.Builder config = new SurveyConfig.Builder();
        config.withCloudId(info.getCloudId())
                .withNamespace(info.getSpaceName())
                .withClientId(info.getClientId())
                .withProjectId(info.getProjectId())
                .withHttpServer(info.getSurveyHttpUrl())
                .withTcpServer(info.getSurveyTcpUrl())
                .withGameId(info.getGameID())
                .withAppId(info.getAppId())
                .withEnableSurvey(info.getEnableSurvey())
                .withDebug(info.isEnableDebug());

        SurveyAPI.getInstance().init(activity, config.build());
        // The listener is registered after init on every initSurvey call, so each repeated call
        // hands the SDK another listener.
        SurveyAPI.getInstance().setSurveyInfoChangedListener(new SdkCallback.SurveyInfoChanged() {
            @Override
            public void onSuccess(String msg) {
                if (DEBUG) {
                    Log.d(TAG, "initSurvey onSuccess: " + msg);
                }
                if (aggregateAPI != null) {
                    // Changes reach the game through aggregateAPI under the fixed name
                    // "RefreshSurvey_CB", so the receiving side must listen for exactly that name.
                    aggregateAPI.sendMessage("RefreshSurvey_CB", msg);
                }
            }
        });
    }

    @Override
    public void surveyUserInfo(int userId, String jwtToken) {
        if (DEBUG) {
            // Only the user id is logged; the JWT is passed on without being written to the log.
            Log.d(TAG, "surveyUserInfo userId: " + userId);
        }
        UserInfoBean userInfoBean = new UserInfoBean();
        userInfoBean.setUserId(userId);
        userInfoBean.setJwtToken(jwtToken);
        SurveyAPI.getInstance().setNewUserInfo(userInfoBean);

    }


}

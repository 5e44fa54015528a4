/*
 * Stand-in for the maker's survey SDK (com.alritra.survey.SurveyAPI, not available). It talks to
 * no server: it keeps the identity it is given (per user) and tells its listener of each change.
 */
package com.alritra.survey;

import android.app.Activity;
import android.app.Application;

import com.alritra.survey.bean.ReSurveyBean;
import com.alritra.survey.bean.SurveyBean;
import com.alritra.survey.bean.SurveyConfig;
import com.alritra.survey.bean.UserInfoBean;

import org.json.JSONException;
import org.json.JSONObject;

public class SurveyAPI {

    private static final SurveyAPI INSTANCE = new SurveyAPI();

    private SurveyConfig config;
    private SdkCallback.SurveyInfoChanged listener;
    private int userId;
    private String citizenId;
    private String citizenName;

    public static SurveyAPI getInstance() {
        return INSTANCE;
    }

    public void onApplicationCreate(Application application) {
    }

    public void init(Activity activity, SurveyConfig config) {
        this.config = config;
    }

    public void setSurveyInfoChangedListener(SdkCallback.SurveyInfoChanged listener) {
        this.listener = listener;
    }

    public void survey(SurveyBean bean, SdkCallback.Survey callback) {
        if (config == null || !config.isEnableSurvey()) {
            callback.onFail("survey not enabled");
            return;
        }
        citizenId = bean.getCitizenId();
        citizenName = bean.getCitizenName();
        callback.onSuccess(getSurveyInfo());
        changed();
    }

    public void reSurvey(ReSurveyBean bean, SdkCallback.ReSurvey callback) {
        if (citizenId == null || !citizenId.equals(bean.getOldCitizenId())
                || !String.valueOf(citizenName).equals(bean.getOldCitizenName())) {
            callback.onFail("old identity does not match");
            return;
        }
        citizenId = bean.getCitizenId();
        citizenName = bean.getCitizenName();
        callback.onSuccess(getSurveyInfo());
        changed();
    }

    public void easySurvey(SdkCallback.Survey callback) {
        if (citizenId == null) {
            callback.onFail("no identity");
        } else {
            callback.onSuccess(getSurveyInfo());
        }
    }

    public String getSurveyInfo() {
        try {
            return new JSONObject().put("userId", userId).put("surveyed", citizenId != null)
                    .put("citizenName", citizenName == null ? "" : citizenName).toString();
        } catch (JSONException e) {
            return null;
        }
    }

    public void refreshSurveyInfo() {
        changed();
    }

    public void setNewUserInfo(UserInfoBean userInfo) {
        if (userInfo.getUserId() != userId) {
            citizenId = null;
            citizenName = null;
        }
        userId = userInfo.getUserId();
        changed();
    }

    private void changed() {
        if (listener != null) {
            listener.onSuccess(getSurveyInfo());
        }
    }
}

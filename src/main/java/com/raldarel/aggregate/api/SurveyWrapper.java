/*
 * The game's entry points for surveys. onApplicationCreate and initSurvey set the layer up, the
 * survey methods answer through an IUnityCallBack, and refreshSurveyInfo and surveyUserInfo return
 * no result to the caller.
 */
package com.raldarel.aggregate.api;

import android.app.Activity;
import android.app.Application;

import com.SDKAdapter.IUnityCallBack;
import com.raldarel.aggregate.api.impl.model.SurveyInitInfo;

/**
 * What the game calls for the survey SDK (implemented by impl.SurveyWrapperImpl).
 */
public interface SurveyWrapper {

    void onApplicationCreate(Application context);

    void survey(String citizenId, String citizenName, IUnityCallBack callBack);

    /**
     * Takes the new id and name pair together with the old pair being replaced.
     */
    void surveyUpdate(String citizenId, String citizenName, String oldCitizenId, String oldCitizenName, IUnityCallBack callBack);

    void easySurvey(IUnityCallBack callBack);

    void getSurveyInfo(IUnityCallBack callBack);

    void refreshSurveyInfo();

    void initSurvey(Activity activity, SurveyInitInfo info);

    /**
     * Takes a numeric userId, unlike the string ids used by the survey calls.
     */
    void surveyUserInfo(int userId, String jwtToken);
}

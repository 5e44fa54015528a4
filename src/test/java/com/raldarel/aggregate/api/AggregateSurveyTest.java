/*
 * Runs the survey calls of AggregateAPI's SurveyWrapper in the order a game makes them. The order
 * is application create, initSurvey with config parsed by JSONHelper, user info, then survey,
 * getSurveyInfo, easySurvey and surveyUpdate. Each call answers its IUnityCallBack before it
 * returns, so results are read by index right after the call. Changes that are pushed to the game
 * are read from the RefreshSurvey_CB lines logged under the Unity tag.
 */
package com.raldarel.aggregate.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.SDKAdapter.IUnityCallBack;
import com.alritra.gamesdk.testsupport.SdkTestSupport;
import com.raldarel.aggregate.api.impl.model.SurveyInitInfo;
import com.raldarel.aggregate.api.utils.JSONHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** The survey calls as a Unity game makes them through AggregateAPI. */
@RunWith(RobolectricTestRunner.class)
public class AggregateSurveyTest {

    /**
     * Scans every Unity-tag line and keeps the payload of the last RefreshSurvey_CB one, so it
     * reflects the newest push; it returns null if there was none.
     */
    private static String lastPush() {
        String last = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            if (item.msg.startsWith("SDKAdapter.RefreshSurvey_CB: ")) {
                last = item.msg.substring("SDKAdapter.RefreshSurvey_CB: ".length());
            }
        }
        return last;
    }

    @Test
    public void surveyCallsReachTheGameAndPushTheChange() throws Exception {
        List<String> results = new ArrayList<>();
        IUnityCallBack callBack = SdkTestSupport.unity(results);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SurveyWrapper survey = AggregateAPI.getInstance().getSurveyWrapper();
        survey.onApplicationCreate(activity.getApplication());
        survey.initSurvey(activity, JSONHelper.fromJson("{\"cloudId\":\"1\",\"spaceName\":\"ns\",\"clientId\":\"c\","
                + "\"projectId\":\"p\",\"surveyHttpUrl\":\"http://127.0.0.1:1/\",\"surveyTcpUrl\":\"127.0.0.1:2\","
                + "\"gameID\":6,\"appId\":9999,\"enableSurvey\":true}", SurveyInitInfo.class));
        // Sets user 1001, whose id the pushed info must carry.
        survey.surveyUserInfo(1001, "jwt");

        survey.survey("110101199001011234", "Li Lei", callBack);
        assertTrue(results.get(0).startsWith("ok "));
        JSONObject info = new JSONObject(lastPush());
        assertEquals(1001, info.getInt("userId"));
        assertTrue(info.getBoolean("surveyed"));
        survey.getSurveyInfo(callBack);
        // getSurveyInfo must give the same JSON text as the last push.
        assertEquals("ok " + info, results.get(1));
        survey.easySurvey(callBack);
        assertTrue(results.get(2).startsWith("ok "));

        // The new id and name come first, then the old pair that survey recorded; the answer must
        // name the new citizen.
        survey.surveyUpdate("220101199202021234", "Han Meimei", "110101199001011234", "Li Lei", callBack);
        assertTrue(results.get(3), results.get(3).contains("Han Meimei"));
    }
}

package com.raldarel.aggregate.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.SDKAdapter.IUnityCallBack;
import com.raldarel.aggregate.api.impl.model.SurveyInitInfo;
import com.raldarel.aggregate.api.utils.JSONHelper;

import org.json.JSONObject;
import org.junit.Before;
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

    private final List<String> results = new ArrayList<>();
    private final IUnityCallBack callBack = new IUnityCallBack() {
        @Override
        public void onSuccess(String msg) {
            results.add("ok " + msg);
        }

        @Override
        public void onError(String msg) {
            results.add("error " + msg);
        }
    };
    private SurveyWrapper survey;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        survey = AggregateAPI.getInstance().getSurveyWrapper();
        survey.onApplicationCreate(activity.getApplication());
        survey.initSurvey(activity, JSONHelper.fromJson("{\"cloudId\":\"1\",\"spaceName\":\"ns\",\"clientId\":\"c\","
                + "\"projectId\":\"p\",\"surveyHttpUrl\":\"http://127.0.0.1:1/\",\"surveyTcpUrl\":\"127.0.0.1:2\","
                + "\"gameID\":6,\"appId\":9999,\"enableSurvey\":true}", SurveyInitInfo.class));
        survey.surveyUserInfo(1001, "jwt");
    }

    private static List<String> pushes() {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            if (item.msg.startsWith("SDKAdapter.RefreshSurvey_CB: ")) {
                out.add(item.msg.substring("SDKAdapter.RefreshSurvey_CB: ".length()));
            }
        }
        return out;
    }

    @Test
    public void surveyKeepsTheIdentityAndPushesTheChange() throws Exception {
        survey.survey("110101199001011234", "Li Lei", callBack);
        assertTrue(results.get(0).startsWith("ok "));
        JSONObject info = new JSONObject(pushes().get(pushes().size() - 1));
        assertEquals(1001, info.getInt("userId"));
        assertTrue(info.getBoolean("surveyed"));

        survey.getSurveyInfo(callBack);
        assertEquals("ok " + info, results.get(1));
        survey.easySurvey(callBack);
        assertTrue(results.get(2).startsWith("ok "));
    }

    @Test
    public void surveyUpdateNeedsTheOldIdentity() {
        survey.survey("110101199001011234", "Li Lei", null);
        survey.surveyUpdate("220101199202021234", "Han Meimei", "999", "Nobody", callBack);
        survey.surveyUpdate("220101199202021234", "Han Meimei", "110101199001011234", "Li Lei", callBack);
        assertTrue(results.get(0).startsWith("error "));
        assertTrue(results.get(1), results.get(1).contains("Han Meimei"));
    }

    @Test
    public void anotherUserStartsWithoutIdentity() throws Exception {
        survey.survey("110101199001011234", "Li Lei", null);
        survey.surveyUserInfo(1002, "jwt2");
        survey.refreshSurveyInfo();
        JSONObject info = new JSONObject(pushes().get(pushes().size() - 1));
        assertEquals(1002, info.getInt("userId"));
        survey.easySurvey(callBack);
        assertTrue(results.get(0).startsWith("error "));
    }
}

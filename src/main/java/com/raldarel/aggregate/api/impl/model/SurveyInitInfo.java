/*
 * Holds the survey settings as private fields with getters only and no setters. Gson fills the
 * fields through JSONHelper, matching each JSON key to a field name, so renaming a field changes
 * the key it reads. A key missing from the JSON leaves its String field null and its int or
 * boolean field at 0 or false.
 */
package com.raldarel.aggregate.api.impl.model;

/**
 * The game's survey settings, given to SurveyWrapper.initSurvey; the game can build it from JSON
 * with JSONHelper.fromJson.
 */
public class SurveyInitInfo {

    private String cloudId;
    private String spaceName;
    private String clientId;
    private String projectId;
    private String surveyHttpUrl;
    private String surveyTcpUrl;
    /**
     * The JSON key must be exactly gameID, with capital ID, to fill this field.
     */
    private int gameID;
    private int appId;
    private boolean enableSurvey;
    private boolean enableDebug;

    public String getCloudId() {
        return cloudId;
    }

    public String getSpaceName() {
        return spaceName;
    }

    public String getClientId() {
        return clientId;
    }

    public String getProjectId() {
        return projectId;
    }

    public String getSurveyHttpUrl() {
        return surveyHttpUrl;
    }

    public String getSurveyTcpUrl() {
        return surveyTcpUrl;
    }

    public int getGameID() {
        return gameID;
    }

    public int getAppId() {
        return appId;
    }

    public boolean getEnableSurvey() {
        return enableSurvey;
    }

    public boolean isEnableDebug() {
        return enableDebug;
    }

    /**
     * Lists every field by name and value, including the ids and both URLs, in declaration order.
     */
    @Override
    public String toString() {
        return "SurveyInitInfo{cloudId=" + cloudId + ", spaceName=" + spaceName + ", clientId=" + clientId
                + ", projectId=" + projectId + ", surveyHttpUrl=" + surveyHttpUrl + ", surveyTcpUrl=" + surveyTcpUrl
                + ", gameID=" + gameID + ", appId=" + appId + ", enableSurvey=" + enableSurvey
                + ", enableDebug=" + enableDebug + "}";
    }
}

/*
 * Stand-in for the maker's survey SDK (com.alritra.survey, not available): its settings. Each
 * withX changes the builder in place.
 */
package com.alritra.survey.bean;

public class SurveyConfig {

    private String cloudId;
    private String namespace;
    private String clientId;
    private String projectId;
    private String httpServer;
    private String tcpServer;
    private int gameId;
    private int appId;
    private boolean enableSurvey;
    private boolean debug;

    public boolean isEnableSurvey() {
        return enableSurvey;
    }

    public static class Builder {
        private final SurveyConfig config = new SurveyConfig();

        public Builder withCloudId(String cloudId) {
            config.cloudId = cloudId;
            return this;
        }

        public Builder withNamespace(String namespace) {
            config.namespace = namespace;
            return this;
        }

        public Builder withClientId(String clientId) {
            config.clientId = clientId;
            return this;
        }

        public Builder withProjectId(String projectId) {
            config.projectId = projectId;
            return this;
        }

        public Builder withHttpServer(String httpServer) {
            config.httpServer = httpServer;
            return this;
        }

        public Builder withTcpServer(String tcpServer) {
            config.tcpServer = tcpServer;
            return this;
        }

        public Builder withGameId(int gameId) {
            config.gameId = gameId;
            return this;
        }

        public Builder withAppId(int appId) {
            config.appId = appId;
            return this;
        }

        public Builder withEnableSurvey(boolean enableSurvey) {
            config.enableSurvey = enableSurvey;
            return this;
        }

        public Builder withDebug(boolean debug) {
            config.debug = debug;
            return this;
        }

        public SurveyConfig build() {
            return config;
        }
    }
}

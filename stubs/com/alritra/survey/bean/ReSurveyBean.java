/*
 * Stand-in for the maker's survey SDK (com.alritra.survey, not available): new and old identity.
 */
package com.alritra.survey.bean;

public class ReSurveyBean {

    private String citizenId;
    private String citizenName;
    private String oldCitizenId;
    private String oldCitizenName;

    public String getCitizenId() {
        return citizenId;
    }

    public String getCitizenName() {
        return citizenName;
    }

    public String getOldCitizenId() {
        return oldCitizenId;
    }

    public String getOldCitizenName() {
        return oldCitizenName;
    }

    public static class Builder {
        private final ReSurveyBean bean = new ReSurveyBean();

        public Builder withCitizenId(String citizenId) {
            bean.citizenId = citizenId;
            return this;
        }

        public Builder withCitizenName(String citizenName) {
            bean.citizenName = citizenName;
            return this;
        }

        public Builder withOldCitizenId(String oldCitizenId) {
            bean.oldCitizenId = oldCitizenId;
            return this;
        }

        public Builder withOldCitizenName(String oldCitizenName) {
            bean.oldCitizenName = oldCitizenName;
            return this;
        }

        public ReSurveyBean build() {
            return bean;
        }
    }
}

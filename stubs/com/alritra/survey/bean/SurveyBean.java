/*
 * Stand-in for the maker's survey SDK (com.alritra.survey, not available): identity to survey.
 */
package com.alritra.survey.bean;

public class SurveyBean {

    private String citizenId;
    private String citizenName;

    public String getCitizenId() {
        return citizenId;
    }

    public String getCitizenName() {
        return citizenName;
    }

    public static class Builder {
        private final SurveyBean bean = new SurveyBean();

        public Builder withCitizenId(String citizenId) {
            bean.citizenId = citizenId;
            return this;
        }

        public Builder withCitizenName(String citizenName) {
            bean.citizenName = citizenName;
            return this;
        }

        public SurveyBean build() {
            return bean;
        }
    }
}

/*
 * Stand-in for the maker's survey SDK (com.alritra.survey, not available): its callback types.
 */
package com.alritra.survey;

public interface SdkCallback {

    interface Survey {
        void onFail(String msg);

        void onSuccess(String msg);
    }

    interface ReSurvey {
        void onFail(String msg);

        void onSuccess(String msg);
    }

    interface SurveyInfoChanged {
        void onSuccess(String msg);
    }
}

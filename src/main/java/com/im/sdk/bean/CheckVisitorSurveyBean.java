package com.im.sdk.bean;

/**
 * Answer of survey/checkVisitorSurvey: whether the visitor already rated this session.
 */
public class CheckVisitorSurveyBean {
    private boolean isPostSurvey;

    public boolean isIsPostSurvey() {
        return isPostSurvey;
    }
}

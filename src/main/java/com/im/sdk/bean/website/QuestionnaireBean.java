package com.im.sdk.bean.website;

import com.im.sdk.bean.QuestionBean;

import java.util.List;

/**
 * One item of the website's pre-chat questionnaire; the "Route" item lists the questions that pick
 * the agent skill.
 */
public class QuestionnaireBean {
    public String ctl_type;
    public String title;
    public List<QuestionBean> items;

    public String getCtl_type() {
        return ctl_type;
    }

    public String getTitle() {
        return title;
    }

    public List<QuestionBean> getItems() {
        return items;
    }
}

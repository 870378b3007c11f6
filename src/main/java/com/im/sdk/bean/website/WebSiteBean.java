package com.im.sdk.bean.website;

import java.util.List;

/**
 * Answer of webSite/GetWebSiteFacade: the website's pre-chat questionnaire and chat texts.
 */
public class WebSiteBean {
    public SurveyBean survey;

    public SurveyBean getSurvey() {
        return survey;
    }

    public static class SurveyBean {
        public PrechatSurveyBean prechat_survey;
        public ChatSurveyBean chat_survey;

        public PrechatSurveyBean getPrechat_survey() {
            return prechat_survey;
        }

        public ChatSurveyBean getChat_survey() {
            return chat_survey;
        }
    }

    public static class PrechatSurveyBean {
        public List<QuestionnaireBean> questionnaire_items;

        public List<QuestionnaireBean> getQuestionnaire_items() {
            return questionnaire_items;
        }
    }

    public static class ChatSurveyBean {
        public ChattingBean chatting;
        public ImSdkBean IM_SDK;

        public ChattingBean getChatting() {
            return chatting;
        }

        public ImSdkBean getIM_SDK() {
            return IM_SDK;
        }
    }

    public static class ChattingBean {
        public String join_success;

        public String getJoin_success() {
            return join_success;
        }
    }

    /** Texts the website sets for the chat screen; a null text falls back to the app's string. */
    public static class ImSdkBean {
        public String transfer_cs;
        public String submit_rated;
        public String send_email_success;
        public String website_closed;
        public String input_empty;
        public String no_more;
        public String submit_send_email;
        public String email_input_empty;
        public String rating_input_empty;
        public String choose_yes_no;
    }
}

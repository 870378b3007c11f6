package com.im.sdk.bean;

/**
 * Socket receiveEndTalk event: the agent ended the talk; isValid "true" asks for the rating.
 */
public class ReceiveEndTalkBean {
    private boolean success;
    public DataBean data;

    public boolean isSuccess() {
        return success;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        public String isValid;
        public String cuewords;
        public String created_time;

        public String getIsValid() {
            return isValid;
        }

        public String getCuewords() {
            return cuewords;
        }

        public String getCreated_time() {
            return created_time;
        }
    }
}

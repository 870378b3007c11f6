package com.im.sdk.bean;

/**
 * Socket receiveCommon event: type 2 transferred to an agent, 1 no agent, 9 agent error, 3/4
 * agent disconnected/reconnecting.
 */
public class ReceiveCommonBean {
    public boolean success;
    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        public int type;
        public String agentId;
        public String agentName;

        public int getType() {
            return type;
        }

        public String getAgentId() {
            return agentId;
        }

        public String getAgentName() {
            return agentName;
        }
    }
}

package com.im.sdk.bean;

import java.util.List;

/**
 * Answer of visitor/checkVisitorStatus: status 1 an agent serves the visitor, 2 the session is
 * queued with its messages taken; other statuses wait for an agent after register.
 */
public class VisitorTypeBean {
    public int status;
    public String agentId;
    public String agentName;
    public List<MessagesBean> messages;

    public int getStatus() {
        return status;
    }

    public String getAgentId() {
        return agentId;
    }

    public String getAgentName() {
        return agentName;
    }

    public List<MessagesBean> getMessages() {
        return messages;
    }
}

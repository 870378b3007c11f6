/*
 * Plain data holder for session, agent, id, type and id-list values; fields are public and never
 * set or checked here, so each may be null until something assigns it.
 */
package com.im.sdk.bean;

import java.util.ArrayList;

public class CommonBean {
    public String curSessionId;
    public String agentId;
    public String agentName;
    public String _id;
    public String type;
    public ArrayList<String> idList;

    public String getType() {
        return type;
    }

    public String getCurSessionId() {
        return curSessionId;
    }

    public String getAgentId() {
        return agentId;
    }

    public String getAgentName() {
        return agentName;
    }

    public String get_id() {
        return _id;
    }

    public ArrayList<String> getIdList() {
        return idList;
    }
}

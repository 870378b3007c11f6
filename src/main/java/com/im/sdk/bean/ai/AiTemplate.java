/*
 * Holds an AI template payload whose data may arrive either as plain text or as a parsed JSON
 * object, and extracts the display text from whichever shape is present.
 */
package com.im.sdk.bean.ai;

import com.fz.common.utils.MessageIdUtil;
import com.google.gson.internal.LinkedTreeMap;

/**
 * ai 模板消息
 */
public class AiTemplate {

    private Object data;
    private String dataType;

    public Object getData() {
        return data;
    }

    public String getDataType() {
        return dataType;
    }


    /**
     * A String payload is returned through asString; a map payload must hold a nested eventData
     * map, whose kAIMessageKey entry is returned; any other shape yields null.
     */
    public String getMessage() {
        if (data instanceof String) {
            return MessageIdUtil.asString(data);
        } else {
            if (data instanceof LinkedTreeMap) {
                Object eventData = ((LinkedTreeMap) data).get("eventData");
                if (eventData instanceof LinkedTreeMap) {
                    return MessageIdUtil.asString(((LinkedTreeMap) eventData).get("kAIMessageKey"));
                }
            }
        }
        return null;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }
}

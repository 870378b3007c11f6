package com.valvato.app.rosegal.mvvm.home.bean;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * RGMapping.json: the S3 station code of each country, read from the answer's data object
 * (country code to station code).
 */
public class CmsMappingBean implements Serializable {

    private HashMap<String, String> mappingDatas = new HashMap<>();

    public CmsMappingBean parseJsonObj(JSONObject object) {
        JSONObject data = object == null ? null : object.getJSONObject("data");
        if (data != null) {
            for (Map.Entry<String, Object> entry : data.entrySet()) {
                mappingDatas.put(entry.getKey().toUpperCase(), String.valueOf(entry.getValue()));
            }
        }
        return this;
    }

    public Map<String, String> getMappingDatas() {
        return mappingDatas;
    }
}

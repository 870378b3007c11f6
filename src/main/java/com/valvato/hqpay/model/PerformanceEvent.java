package com.valvato.hqpay.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Device performance numbers reported with a "nativeEvent" (frame rates of the pay screens).
 */
public class PerformanceEvent {
    public long Highest_FPS;
    public long Lowest_FPS;
    public long FPS_start_time;
    public long fpsNum;
    public long fpsCounter;

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("Highest_FPS", Highest_FPS);
        json.put("Lowest_FPS", Lowest_FPS);
        json.put("FPS_start_time", FPS_start_time);
        json.put("fpsNum", fpsNum);
        json.put("fpsCounter", fpsCounter);
        return json;
    }
}

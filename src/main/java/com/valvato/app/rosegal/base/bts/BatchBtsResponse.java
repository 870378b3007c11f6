/*
 * Gson maps the JSON "result" array onto a list of BtsResult, alongside the code and description
 * inherited from BtsBase; toString prints a missing list as empty text instead of "null".
 */
package com.valvato.app.rosegal.base.bts;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BatchBtsResponse extends BtsBase {

    @SerializedName("result")
    private List<BtsResult> results;

    public List<BtsResult> getResults() {
        return results;
    }

    public void setResults(List<BtsResult> results) {
        this.results = results;
    }

    @Override
    public String toString() {
        return "BatchBtsResponse{" +
                "code='" + getCode() + '\'' +
                ", desc='" + getDesc() + '\'' +
                ", result=" + (results == null ? "" : results.toString()) +
                '}';
    }
}

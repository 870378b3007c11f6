// Stand-in for Huawei Mobile Services (com.huawei.hms, not served by any registry): push delivery is not
// rebuilt; without HMS on the device no push token can be had, so getToken fails.
package com.huawei.hms.aaid;

import android.content.Context;

import com.huawei.hms.common.ApiException;

public class HmsInstanceId {

    private HmsInstanceId() {
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId();
    }

    public String getToken(String appId, String scope) throws ApiException {
        throw new ApiException("HMS push is not available");
    }
}

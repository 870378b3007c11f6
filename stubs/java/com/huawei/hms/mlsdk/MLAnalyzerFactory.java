// Stand-in for Huawei Mobile Services (com.huawei.hms, not served by any registry): ML Kit's analyzer factory.
package com.huawei.hms.mlsdk;

import com.huawei.hms.mlsdk.productvisionsearch.cloud.MLRemoteProductVisionSearchAnalyzer;
import com.huawei.hms.mlsdk.productvisionsearch.cloud.MLRemoteProductVisionSearchAnalyzerSetting;

public class MLAnalyzerFactory {

    private static final MLAnalyzerFactory INSTANCE = new MLAnalyzerFactory();

    public static MLAnalyzerFactory getInstance() {
        return INSTANCE;
    }

    public MLRemoteProductVisionSearchAnalyzer getRemoteProductVisionSearchAnalyzer(
            MLRemoteProductVisionSearchAnalyzerSetting setting) {
        return new MLRemoteProductVisionSearchAnalyzer(setting);
    }
}

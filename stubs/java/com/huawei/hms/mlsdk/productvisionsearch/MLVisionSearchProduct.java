// Stand-in for Huawei Mobile Services (com.huawei.hms, not served by any registry): one catalogue product found by a product vision search.
package com.huawei.hms.mlsdk.productvisionsearch;

import java.io.Serializable;

public class MLVisionSearchProduct implements Serializable {

    private final String productId;
    private final String customContent;

    public MLVisionSearchProduct(String productId, String customContent) {
        this.productId = productId;
        this.customContent = customContent;
    }

    public String getProductId() {
        return productId;
    }

    public String getCustomContent() {
        return customContent;
    }
}

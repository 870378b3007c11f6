// Stand-in for Huawei Mobile Services (com.huawei.hms, not served by any registry): the products found for one object in the searched image.
package com.huawei.hms.mlsdk.productvisionsearch;

import java.util.List;

public class MLProductVisionSearch {

    private final List<MLVisionSearchProduct> productList;

    public MLProductVisionSearch(List<MLVisionSearchProduct> productList) {
        this.productList = productList;
    }

    public List<MLVisionSearchProduct> getProductList() {
        return productList;
    }
}

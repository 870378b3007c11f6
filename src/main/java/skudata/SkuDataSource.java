package skudata;

import java.util.Map;

/**
 * Callback of the SKU picker: the id of the SKU now selected and the selected value of each
 * attribute (attribute name to value).
 */
public interface SkuDataSource {
    void onSkuChanged(String skuId, Map<String, String> params);
}

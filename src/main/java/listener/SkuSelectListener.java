package listener;

/**
 * Told which SKU the shopper picked in a size/colour picker, and which attribute ("color" or
 * "size") the tap changed.
 */
public interface SkuSelectListener {
    void onSkuSelected(String skuId, String clickType);
}

/*
 * Holds the SKU picker settings that SkuAdapter reads when it is built and when it binds each row.
 * Instances are filled through SkuConfigBuilder, which writes straight into a single config; only
 * itemPaddingEnd and the view provider can be changed afterwards. Paddings default to 0 and
 * selectable defaults to true.
 */
package skuconfig;

import skuprovider.SkuViewProvider;

/**
 * Settings of the SKU picker: item paddings, the view provider, the SKU selected at start
 * (sortBy, a SKU id) and whether sold-out and unavailable values can be tapped.
 */
public class SkuConfig {
    private int itemPaddingTop;
    private int itemPaddingEnd;
    private int itemPaddingBottom;
    private SkuViewProvider viewProvider;
    private String sortBy;
    /**
     * True lets sold-out and unavailable values be tapped, so a tap switches the selection to an
     * item that has that value.
     */
    private boolean selectable = true;

    public int getItemPaddingTop() {
        return itemPaddingTop;
    }

    public int getItemPaddingEnd() {
        return itemPaddingEnd;
    }

    /**
     * Rows bound after this call use the new gap, because each bind reads the value anew.
     */
    public void setItemPaddingEnd(int itemPaddingEnd) {
        this.itemPaddingEnd = itemPaddingEnd;
    }

    public int getItemPaddingBottom() {
        return itemPaddingBottom;
    }

    public SkuViewProvider getViewProvider() {
        return viewProvider;
    }

    public void setViewProvider(SkuViewProvider viewProvider) {
        this.viewProvider = viewProvider;
    }

    /**
     * A SKU id. When it is null the picker starts with nothing selected.
     */
    public String getSortBy() {
        return sortBy;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public static class SkuConfigBuilder {
        /**
         * build() returns this same instance every time, so builder calls made after build() still
         * change the config already handed out.
         */
        private final SkuConfig config = new SkuConfig();

        public SkuConfigBuilder itemPaddingTop(int padding) {
            config.itemPaddingTop = padding;
            return this;
        }

        public SkuConfigBuilder itemPaddingEnd(int padding) {
            config.itemPaddingEnd = padding;
            return this;
        }

        public SkuConfigBuilder itemPaddingBottom(int padding) {
            config.itemPaddingBottom = padding;
            return this;
        }

        public SkuConfigBuilder viewProvider(SkuViewProvider provider) {
            config.viewProvider = provider;
            return this;
        }

        public SkuConfigBuilder sortBy(String skuId) {
            config.sortBy = skuId;
            return this;
        }

        public SkuConfigBuilder selectable(boolean selectable) {
            config.selectable = selectable;
            return this;
        }

        public SkuConfig build() {
            return config;
        }
    }
}

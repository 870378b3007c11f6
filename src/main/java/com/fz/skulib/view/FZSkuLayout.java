/*
 * Shows SKU option lists in a vertical RecyclerView. setData hides the view for empty input.
 * Otherwise it settles on a config and stores the items in a SkuAnalysis, looked up in a static
 * map by this instance's random cacheKey. It then binds a fresh SkuAdapter that gets that same
 * analysis. DefaultSkuViewFactory supplies value cells and header labels whenever the caller's
 * config lacks a view provider.
 */
package com.fz.skulib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fz.skulib.R;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import skuadapter.SkuAdapter;
import skuconfig.SkuConfig;
import skudata.SkuDataSource;
import skuprovider.SkuViewProvider;
import app.support.CollectionUtils;
import skuutil.DpUtils;
import skuutil.SkuAnalysis;

public class FZSkuLayout<T> extends RecyclerView {

    /**
     * This map is static and shared by every instance, keyed by cacheKey. Its keys are weak, so an
     * entry goes when the layout holding that cacheKey string is gone.
     */
    public static Map<String, SkuAnalysis> analysisByKey = new WeakHashMap<>();

    /**
     * Replaced by a random UUID in initView during construction, so each instance has its own key
     * into analysisByKey.
     */
    public String cacheKey = "shopapp_";
    private SkuAdapter adapter;
    /**
     * Null until the first setData with non-empty items, and setItemPaddingEnd does nothing before
     * then.
     */
    private SkuConfig config;

    public FZSkuLayout(Context context) {
        this(context, null);
    }

    /**
     * Default config: 12dp top and bottom item padding, converted to pixels for this view's
     * context, plus the default view factory.
     */
    private SkuConfig createDefaultConfig() {
        SkuConfig config = new SkuConfig.SkuConfigBuilder()
                .itemPaddingTop(DpUtils.dp2px(getContext(), 12))
                .itemPaddingBottom(DpUtils.dp2px(getContext(), 12))
                .viewProvider(new DefaultSkuViewFactory()).build();
        return config;
    }

    private void initView() {
        // A key per layout keeps two layouts on screen from sharing one SkuAnalysis and its items.
        cacheKey = UUID.randomUUID().toString();
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup
                .LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        this.setLayoutManager(layoutManager);
    }

    /**
     * Builds a new adapter on every call instead of reusing the old one. The null guard never
     * trips from setData, which assigns config first.
     */
    private void bindAdapter(SkuDataSource dataSource) {
        if (config != null) {
            adapter = new SkuAdapter(config, getSkuAnalysis());
            this.setAdapter(adapter);
            adapter.setDataSource(dataSource);
        }
    }

    /**
     * Creates the analysis lazily on first use of this key and returns the same object afterwards.
     * Because of this, setData and the adapter built in bindAdapter work on the same items.
     */
    private SkuAnalysis getSkuAnalysis() {
        if (!analysisByKey.containsKey(cacheKey)) {
            analysisByKey.put(cacheKey, new SkuAnalysis<T>());
        }
        return analysisByKey.get(cacheKey);
    }

    public void setData(List<T> items, SkuConfig config, SkuDataSource dataSource) {
        // Null or empty items hide the view and keep the previous config and adapter. Non-empty
        // items make the view visible again.
        if (CollectionUtils.isEmpty(items)) {
            setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(this, View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(this, View.VISIBLE);
        if (config == null) {
            config = createDefaultConfig();
        }
        // A caller-supplied config without a provider is changed in place, so the caller's own
        // object gains the default factory.
        if (config.getViewProvider() == null) {
            config.setViewProvider(new DefaultSkuViewFactory());
        }
        this.config = config;
        SkuAnalysis<T> skuAnalysis = getSkuAnalysis();
        skuAnalysis.setItems(items);
        bindAdapter(dataSource);
    }

    /**
     * Changes the stored config object, which the current adapter also received in bindAdapter.
     */
    public void setItemPaddingEnd(int itemPaddingEnd) {
        if (config != null) {
            config.setItemPaddingEnd(itemPaddingEnd);
        }
    }

    /**
     * The one-argument constructor chains here, so initView runs for every instance.
     */
    public FZSkuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    class DefaultSkuViewFactory implements SkuViewProvider {

        /**
         * State 1 gets the selected flag and red text. States 2 and 3 get the plain shape and grey
         * text. Any other value gets the selector background and dark text.
         */
        @Override
        public View getValueView(String name, String text, int state) {
            // Inflated with a null parent, so the root's layout params from the XML are not
            // applied here.
            View root = View.inflate(getContext(), R.layout.item_sku_def, null);
            TextView tvSize = root.findViewById(R.id.tv_size);

            if (state == 2 || state == 3) {
                tvSize.setBackgroundResource(R.drawable.shape_sku_normal);
            } else {
                tvSize.setBackgroundResource(R.drawable.sku_item_selector);
            }
            tvSize.setText(text);
            tvSize.setSelected(state == 1);
            int colorResId;
            if (state == 1) {
                colorResId = R.color.color_red;
            } else if (state == 2 || state == 3) {
                colorResId = R.color.color_cccccc;
            } else {
                colorResId = R.color.color_333333;
            }
            tvSize.setTextColor(getContext().getResources().getColor(colorResId));
            return root;
        }

        @Override
        public List<String> getAttrValues(String text) {
            return null;
        }

        /**
         * Builds a full-width, vertically centred label with 12dp top padding in pixels, with no
         * layout file involved.
         */
        @Override
        public View getHeaderView(String label) {
            TextView tvLabel = new TextView(getContext());
            tvLabel.setText(label);
            tvLabel.setGravity(Gravity.CENTER_VERTICAL);
            tvLabel.setPadding(0, DpUtils.dp2px(getContext(), 12), 0, 0);
            ViewGroup.LayoutParams layoutParams = new ViewGroup
                    .LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tvLabel.setLayoutParams(layoutParams);
            return tvLabel;
        }

        @Override
        public View getFooterView(String header) {
            return null;
        }
    }
}

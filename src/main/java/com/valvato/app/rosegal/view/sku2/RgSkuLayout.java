/*
 * Renders a product's colour and size choices from a JSON payload and hands them to the library
 * base layout. bindData reads the attribute groups into attrMap (type 7 treated as size, 8 as
 * colour) and valueImages, then turns every variant into a SkuBean and calls setData with a
 * SkuConfig. The inner SkuLayoutAdapter builds each header, value cell and footer from that shared
 * state. Suit goods and the page tag decide which headers and cells are returned as null. A size
 * cell drawn with status 1 records selectedValue, which the footer later uses to look up size
 * tips.
 */
package com.valvato.app.rosegal.view.sku2;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fz.skulib.view.FZSkuLayout;
import com.valvato.app.rosegal.brower.BaseWebViewActivity;
import com.valvato.app.rosegal.entitys.SkuAttrBean;
import com.valvato.app.rosegal.entitys.SkuBean;
import com.valvato.app.rosegal.glide.ImageLoader;
import com.valvato.app.rosegal.util.DensityUtils;
import com.rosegal.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import skudata.SkuDataSource;
import skuconfig.SkuConfig;
import skuprovider.SkuViewProvider;

/*
 * @description 商品规格选择布局
 */
public class RgSkuLayout extends FZSkuLayout {


    private Context                   context;
    /**
     * Maps attr_value to a thumbnail URL for colour entries or to tips text for size entries.
     */
    private Map<String, String>       valueImages;
    /**
     * Attribute groups keyed by their numeric type; parsing a second group with the same type
     * replaces the first.
     */
    private Map<Integer, SkuAttrBean> attrMap;
    /**
     * Last size value drawn with status 1; it is null until such a cell has been built.
     */
    private String                    selectedValue;
    private boolean                   showSizeGuide     = false;
    private boolean                   isSuitGoods;
    /**
     * Used for both top and end item padding when the config is built.
     */
    private int                       itemPaddingTop;
    private String                    pageType;
    private String                    sizeGuideUrl;
    private List<SkuBean>             skuBeans;
    private SkuDataSource             dataCallback;
    private SizeGuideListener         sizeGuideListener;


    public RgSkuLayout(Context context) {
        this(context,null);
    }

    /**
     * Starts item padding at 12dp and turns off nested scrolling before any data is bound.
     */
    public RgSkuLayout(Context context, AttributeSet attrs) {
        super(context,attrs);
        this.context = context;
        setNestedScrollingEnabled(false);
        itemPaddingTop = DensityUtils.dp2px(this.context, 12.0f);
        DensityUtils.dp2px(this.context, 12.0f);
    }

    public void setItemPaddingTop(int itemPaddingTop){
        this.itemPaddingTop = itemPaddingTop;
    }

    /**
     * Overridden to do nothing; end padding comes from itemPaddingTop in createAdapterConfig.
     */
    @Override
    public void setItemPaddingEnd(int itemPaddingEnd) {

    }

    public void setShowSizeGuide(boolean showSizeGuide) {
        this.showSizeGuide = showSizeGuide;
    }

    public void setSizeGuideListener(SizeGuideListener sizeGuideListener){
        this.sizeGuideListener = sizeGuideListener;
    }

    /**
     * 绑定默认页数据
     * @param skuData json数据
     * @param sortBy 颜色、尺码顺序
     */
    public void bindDefaultData(JSONObject skuData, String sortBy, SkuDataSource dataSource) {
        // The "default" tag matches neither "product_detail" nor "add_cart_pop", so only the suit
        // header style and non-selectable config apply to suit goods here.
        bindData(skuData, sortBy, "default", dataSource);
    }

    /**
     * 绑定 sku 数据
     * @param skuData json数据
     * @param sortBy 颜色、尺码顺序
     */
    public void bindData(JSONObject skuData, String sortBy, String pageTag, SkuDataSource dataSource) {
        // With null data even dataCallback and pageType keep their previous values.
        if(skuData==null){
            return;
        }

        this.dataCallback = dataSource ;
        this.pageType = pageTag ;

        // A missing flag reads as 0, so the goods count as non-suit.
        isSuitGoods = skuData.optInt("is_suit_goods") == 1;
        // Both lists must be present or nothing is rebound and visibility is left as it was. When
        // present but empty, the layout is hidden until a later call with goods shows it again.
        if (skuData.has("all_same_goods_list") && skuData.has("same_goods_list")) {
            sizeGuideUrl = skuData.optString("size_guide_url");
            JSONArray sameGoodsList = skuData.optJSONArray("same_goods_list");
            JSONArray allSameGoodsList = skuData.optJSONArray("all_same_goods_list");
            //有效性判断
            if (sameGoodsList != null && sameGoodsList.length() != 0 && allSameGoodsList != null && allSameGoodsList.length() != 0) {
                // 解析属性
                parseAttrs(sameGoodsList);
                // 解析规格
                loadSkus(allSameGoodsList, sortBy);
            } else {
                setVisibility(GONE);
            }
        }
    }


    /**
     * 属性解析
     */
    private void parseAttrs(JSONArray sameGoodsList) {
        // Both maps are replaced, not merged, so values from an earlier bind do not carry over.
        if (sameGoodsList != null) {
            valueImages = new HashMap<>();
            attrMap = new HashMap<>();
            for (int i = 0; i < sameGoodsList.length(); i++) {
                JSONObject json = sameGoodsList.optJSONObject(i);
                int type = json.optInt("type");
                String nameEn = json.optString("nameEn");
                String name = json.optString("name");

                JSONObject jsonObject = json.optJSONObject("list");
                Iterator<String> iterator = jsonObject.keys();
                List<String> list = new ArrayList<>();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    JSONObject list_json = jsonObject.optJSONObject(key);
                    // Size entries store their tips text, not an image, so the footer can read it
                    // back through the same map.
                    if (type == 7) {
                        //尺码列表
                        valueImages.put(list_json.optString("attr_value"), list_json.optString("data_tips"));
                    } else {
                        //颜色列表
                        valueImages.put(list_json.optString("attr_value"), list_json.optString("goods_thumb"));
                    }
                    // The group's value list holds the keys of the "list" object in iterator
                    // order, not the attr_value fields.
                    list.add(key);
                }
                SkuAttrBean skuAttrBean = new SkuAttrBean(type, nameEn, name, list);
                attrMap.put(type, skuAttrBean);
            }
        }
    }

    /**
     * 解析sku
     * @param sortBy 颜色、尺码
     */
    private void loadSkus(JSONArray allSameGoodsList, String sortBy) {
        if (allSameGoodsList != null) {
            skuBeans = new ArrayList<>();
            for (int i = 0; i < allSameGoodsList.length(); i++) {
                JSONObject json = allSameGoodsList.optJSONObject(i);
                String goodId = json.optString("goods_id");
                int goodsNumber = json.optInt("goods_number");
                int is_on_sale = json.optInt("is_on_sale");
                //获取属性
                String curColor = attrMap.containsKey(8) ? json.optString(attrMap.get(8).getName()) : null;
                String curSize = attrMap.containsKey(7) ? json.optString(attrMap.get(7).getName()) : null;
                SkuBean skuBean = new SkuBean(goodId, curColor, curSize, goodsNumber, is_on_sale);
                skuBeans.add(skuBean);
            }

            buildSkuLayout(sortBy);
        }
    }

    private boolean isColorAttr(String attr) {
        // Header keys are compared with nameEn, so a key matches only the English name of the
        // group.
        return attrMap.containsKey(8) && attrMap.get(8).getNameEn().equals(attr);
    }

    private boolean isSizeAttr(String attr) {
        return attrMap.containsKey(7) && attrMap.get(7).getNameEn().equals(attr);

    }

    private boolean isProductDetailSuit() {
        return isSuitGoods && "product_detail".equals(pageType);
    }

    /**
     * True only for suit goods in the add-cart popup with exactly one colour and at least one
     * size; the colour header and colour cells are then hidden.
     */
    private boolean isAddCartPopBundle() {
        return isSuitGoods && "add_cart_pop".equals(pageType)
                && attrMap != null
                && attrMap.containsKey(8) && attrMap.get(8).getAttrs().size() == 1
                && attrMap.containsKey(7) && attrMap.get(7).getAttrs().size() > 0;
    }

    //点击事件
    private void onSizeGuideClick(View v) {
        // Without a listener a web view activity opens with the size guide title and URL; with
        // one, only the URL is passed on.
        if(sizeGuideListener == null){
            Intent intent = new Intent(getContext(), BaseWebViewActivity.class);
            intent.putExtra("WEB_VIEW_TITLE", getResources().getString(R.string.text_size_guide));
            intent.putExtra("WEB_VIEW_URL", sizeGuideUrl);
            getContext().startActivity(intent);
        }else{
            sizeGuideListener.onSizeGuideRequested(sizeGuideUrl);
        }
    }

    //构建sku 布局
    private void buildSkuLayout(String sortBy) {
        setData(skuBeans, createAdapterConfig(sortBy), dataCallback);
    }

    private SkuConfig createAdapterConfig(String sortBy) {
        // Suit goods get a non-selectable config, and the end padding reuses itemPaddingTop.
        return new SkuConfig.SkuConfigBuilder()
                .itemPaddingTop(itemPaddingTop)
                .itemPaddingEnd(itemPaddingTop)
                .viewProvider(new SkuLayoutAdapter())
                .sortBy(sortBy)
                .selectable(!isSuitGoods)
                .build();
    }

    private View createColorView(String value, int level) {
        View view = View.inflate(context, R.layout.item_sku_color, null);
        ImageView imageView = view.findViewById(R.id.iv_color);
        // The thumbnail is requested at 40dp by 40dp; a value with no entry passes null as the
        // URL.
        ImageLoader.loadUrlWithConfig(imageView, valueImages.get(value), ImageLoader.createConfig(DensityUtils.dp2px(context, 40), DensityUtils.dp2px(context, 40)));
        // Status 2 or 3 gets the plain background and half opacity, status 1 is marked selected,
        // and any other status uses the selector background at full opacity.
        if (level == 2 || level == 3) {
            imageView.setBackgroundResource(R.drawable.goods_color_normal);
        } else {
            imageView.setBackgroundResource(R.drawable.goods_color_selector);
        }
        imageView.setSelected(level == 1);
        imageView.setAlpha((level == 2 || level == 3) ? 0.5f : 1f);
        return view;
    }

    private View createSizeView(String size, int level) {
        View view = View.inflate(context, R.layout.item_sku_size, null);
        TextView tvSize = view.findViewById(R.id.tv_size);
        int textColor = com.im.sdk.R.color.color_333333;
        if (level == 2 || level == 3) {
            textColor = R.color.color_cccccc;
            tvSize.setBackgroundResource(R.drawable.goods_size_normal);
        } else {
            tvSize.setBackgroundResource(R.drawable.goods_size_selector);
        }
        tvSize.setText(size);
        tvSize.setSelected(level == 1);
        textColor = level == 1 ? R.color.color_brand : textColor;
        tvSize.setTextColor(context.getResources().getColor(textColor));
        return view;
    }

    /**
     * 构建sku Header
     * @param key 属性 color/size
     */
    private View createHeaderView(String key) {
        if (isSuitGoods) {
            return createSuitHeaderView(key);
        }
        View view = View.inflate(context, R.layout.item_sku_header, null);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        TextView tvSizeGuide = view.findViewById(R.id.tv_size_guide);
        tvTitle.setText(getAttrDisplayName(key));
        // The link only applies to the size header when a guide URL exists. If showSizeGuide is
        // false, the visibility is left as the inflated layout sets it, but the click listener is
        // still attached.
        if (isSizeAttr(key) && !TextUtils.isEmpty(sizeGuideUrl)) {
            if (showSizeGuide) {
                tvSizeGuide.setVisibility(View.VISIBLE);
            }
            tvSizeGuide.setOnClickListener(RgSkuLayout.this::onSizeGuideClick);
        } else {
            tvSizeGuide.setVisibility(View.GONE);
        }
        return view;
    }

    private View createSuitHeaderView(String key) {
        // On the product detail page the size header of a suit is dropped entirely.
        if ("product_detail".equals(pageType) && isSizeAttr(key)) {
            return null;
        }
        if (isColorAttr(key) && isAddCartPopBundle()) {
            return null;
        }
        View view = View.inflate(context, R.layout.item_sku_header, null);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        // On a product-detail suit the colour header shows the bundle-set text instead of the
        // group name.
        if (isColorAttr(key) && isProductDetailSuit()) {
            tvTitle.setText(R.string.detail_bundle_choose_set);
        } else {
            tvTitle.setText(getAttrDisplayName(key));
        }
        return view;
    }

    /**
     * Linear search for the group whose nameEn equals the key; with no match or no attrMap, the
     * key itself is shown.
     */
    private String getAttrDisplayName(String key) {
        String name = key;
        if (attrMap != null) {
            for (Integer i : attrMap.keySet()) {
                if (attrMap.get(i).getNameEn().equals(key)) {
                    name = attrMap.get(i).getName();
                    break;
                }
            }
        }
        return name;
    }

    class SkuLayoutAdapter implements SkuViewProvider {
        @Override
        public View getHeaderView(String key) {
            return createHeaderView(key);
        }

        @Override
        public View getFooterView(String key) {
            // Product-detail suits never get a footer.
            if (isProductDetailSuit()) {
                return null;
            }
            //构建尺码提醒
            String tips = valueImages.get(selectedValue);
            if (isSizeAttr(key) && !TextUtils.isEmpty(tips)) {
                View view = View.inflate(context, R.layout.item_sku_footer, null);
                TextView tvTip = view.findViewById(R.id.tv_size_tips);
                tvTip.setText(tips);
                return view;
            }
            return null;
        }

        @Override
        public List<String> getAttrValues(String key) {
            // Keys that match neither group give null.
            if (isColorAttr(key)) {
                return attrMap.get(8).getAttrs();
            } else if (isSizeAttr(key)) {
                return attrMap.get(7).getAttrs();
            }
            return null;
        }

        @Override
        public View getValueView(String key, String value, int status) {
            if (isColorAttr(key)) {
                //加购弹窗套装不展示颜色
                if (isAddCartPopBundle()) {
                    return null;
                }
                return createColorView(value, status);
            } else {
                // Runs before the suit check below, so the selected size is recorded even when its
                // cell is hidden; colour cells never update it.
                if (status == 1) {
                    selectedValue = value;
                }
                if (isProductDetailSuit()) {
                    return null;
                }
                return createSizeView(value, status);
            }
        }
    }

    /**
     * Lets the host handle the size guide link itself instead of the built-in web view launch.
     */
    public interface SizeGuideListener{
        void onSizeGuideRequested(String url);
    }
}

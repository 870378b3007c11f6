/*
 * Models one page component as parsed from response data: its type, styles, content block, goods
 * list, pagination and countdown, with nested types for the content block, its banner entries and
 * the products. isValid decides whether a component has content to show, and fills in missing
 * style objects as it does so. normalizeData then prunes and labels the filter trees held in the
 * content block. Goods arrive through addItems, which appends, or setList, which replaces. Several
 * getters hand back a fresh empty list or style object instead of null, without storing it.
 */
package app.galvinex.bean;

import androidx.core.util.ObjectsCompat;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.fz.common.utils.ObjectUtilKt;
import com.valvato.app.rosegal.galvinex.entities.GalviNexAttributes;
import com.valvato.app.rosegal.galvinex.entities.GalviNexFilterData;
import com.valvato.app.rosegal.util.ResourceUtils;
import com.google.common.base.Objects;
import com.rosegal.R;

import ui.section.CodeFlagMapper;
import ui.section.ImageItem;
import ui.section.ItemTypeResolver;
import ui.section.Linkable;

import collection.ListUtils;
import com.valvato.app.rosegal.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 模块
 */
public class ComponentBean {

    public String parentComponentId;//父模块id
    public String parentComponentTitle;//父模块标题
    public String component_id;
    public int component_type;
    public String type;

    /**
     * May be null after parsing. isValid stores a new empty attributes object here, while
     * getComponentStyle only returns one and does not store it.
     */
    private GalviNexAttributes component_style;
    public String url;
    public ComponentData component_data;
    public String component_name;
    public List<ProductBean> list;
    public GalviNexAttributes discount_style;
    public GalviNexAttributes shopPrice_style;
    /**
     * Bit set tested by hasRowFlag; the bits read in this class are 1 and 4.
     */
    private int rowType;
    public PageBean pagination;
    public CountdownInfo tsk_info;
    public int position;

    /**
     * Appends rather than replaces. The list is created on first use even when items is null or
     * empty, so afterwards list is never null. Appending writes into whatever list is held,
     * including one shared with a copy from the copy constructor or one passed to setList.
     */
    public void addItems(List<ProductBean> items) {

        if (list == null) {
            list = new ArrayList<>();
        }

        if (items != null && items.size() > 0) {
            list.addAll(items);
        }

    }

    /**
     * Returns whether the component has content to show. As a side effect it makes component_style
     * non-null for every component, and both price styles non-null in the branch taken when the
     * mapped flag is 8.
     */
    public boolean isValid() {
        if (component_style == null) {
            component_style = new GalviNexAttributes();
        }
        // Components whose type maps to flag 8 are judged by their goods list, and an empty list
        // makes them invalid. Every other type is judged only by whether component_data exists,
        // even if its lists are empty.
        if (CodeFlagMapper.mapCodeToFlag(component_type) == 8) {
            if (discount_style == null) {
                discount_style = new GalviNexAttributes();
            }
            if (shopPrice_style == null) {
                shopPrice_style = new GalviNexAttributes();
            }
            //组合商品排除空数据
            return list != null && list.size() != 0;
        } else {
            //其余过滤空数据
            return component_data != null;
        }
    }

    /**
     * Never returns null. When no style is set, a new empty one is returned on each call, so
     * changes made to it are not kept.
     */
    public GalviNexAttributes getComponentStyle() {
        return component_style == null ? new GalviNexAttributes() : component_style;
    }

    /**
     * Gives an empty string rather than null when there is no content block, though connection
     * itself may still be null.
     */
    public String getConnection() {
        return component_data != null ? component_data.connection : "";
    }

    /**
     * Returns the stored list itself when it has entries, so edits reach the component. Otherwise
     * it returns a new empty list that is not stored.
     */
    public List<BannerItem> getBannerItems() {
        if (component_data != null && component_data.list != null && component_data.list.size() > 0) {
            return component_data.list;
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Content block of a component: display fields, banner entries and three filter lists. Its
     * list setters ignore empty input, and the sanitize methods rewrite the filter trees in place.
     */
    public static class ComponentData implements Linkable {
        public String goods;
        public String floor_id;
        public String name;
        public String title;
        public String connection;
        public List<BannerItem> list;
        public String ad_name;
        public String ad_id;
        public String jump_link;
        //过滤筛选
        public List<GalviNexFilterData> sort_list;
        public List<GalviNexFilterData> category_list;
        public List<GalviNexFilterData> refine_list;

        @Override
        public String getJumpLink() {
            return jump_link;
        }

        // Sets the level and item type of each entry; a leaf with a price range is merged into its parent
        void normalizeItems(GalviNexFilterData parent, List<GalviNexFilterData> data, int level) {
            // Incremented before use. The top call with 0 labels its entries level 1 and passes 1
            // into the recursion, which labels their children level 2, and so on.
            level++;
            // Null or empty lists are left alone.
            if (data != null && data.size() > 0) {
                for (GalviNexFilterData bean : data) {
                    bean.setLevel(level);
                    // A node with children is marked 4353, and its children are processed with it
                    // as their parent, so the whole tree is labelled depth first.
                    if (bean.hasSubItem()) {
                        bean.setItemType(4353);
                        normalizeItems(bean, bean.getSubItems(), level);
                    } else if (bean.price_max > 0) {
                        // Under a parent, the parent is rewritten instead of the leaf. It keeps
                        // its own item_title and loses child_item, and it is forced to level 1 and
                        // type 4353 whatever its depth. The leaf keeps the level set above, and
                        // its item type is not set here.
                        if (parent != null) {
                            String title = parent.item_title;
                            ObjectUtilKt.firstNonNull(parent, bean);
                            parent.setLevel(1);
                            parent.item_title = title;
                            parent.setItemType(4353);
                            parent.child_item = null;
                        } else {
                            // A top-level leaf with price_max above zero has no parent to rewrite,
                            // so it is marked 4353 itself.
                            bean.setItemType(4353);
                        }
                    } else {
                        bean.setItemType(4354);
                    }
                }
            }
        }

        // Removes entries that have neither sub items nor a price range
        void removeInvalidItems(List<GalviNexFilterData> data) {
            if (data != null && data.size() > 0) {
                // The index advances only when an entry is kept, so a removal never skips the next
                // entry. For [a kept, b dropped, c kept], the loop visits a at 0, removes b at 1,
                // then finds c at 1. Only the top level is pruned; entries nested in sub items are
                // not checked.
                for (int i = 0; i < data.size(); ) {
                    GalviNexFilterData bean = data.get(i);
                    if (bean.hasSubItem() || bean.price_max > 0) {
                        i++;
                    } else {
                        data.remove(i);
                    }
                }
            }
        }

        /**
         * Labels the category tree without pruning it, unlike the refine list.
         */
        public void sanitizeCategories() {
            normalizeItems(null, category_list, 0);
        }

        public void sanitizeRefineItems() {
            // Pruning runs before labelling, so dropped entries are never labelled. A top-level
            // entry with sub items survives even when its children would fail the same test.
            removeInvalidItems(refine_list);
            normalizeItems(null, refine_list, 0);
        }

        /**
         * Keeps the current list when ListUtils.isEmpty reports the input as empty, so empty input
         * never clears filters already held. The sort and refine setters below do the same.
         */
        public void setCategoryList(List<GalviNexFilterData> categoryList) {
            if (ListUtils.isEmpty(categoryList)) {
                return;
            }
            this.category_list = categoryList;
        }

        public void setSortList(List<GalviNexFilterData> sortList) {
            if (ListUtils.isEmpty(sortList)) {
                return;
            }
            this.sort_list = sortList;
        }

        public void setRefineList(List<GalviNexFilterData> refineList) {
            if (ListUtils.isEmpty(refineList)) {
                return;
            }
            this.refine_list = refineList;
        }
    }

    /**
     * One banner or ad entry in a content block. Its link falls back from jump_link to link_app,
     * and its item type comes from ItemTypeResolver.
     */
    public static class BannerItem implements ImageItem, Linkable {
        public String ad_name;
        public String ad_id;
        public String jump_link;
        public String link_m;
        public String link_app;
        public String component_id;
        public String image;
        public String name;
        public String title;
        public String component_title;
        public String floor_id;

        @Override
        public String getImageUrl() {
            return image;
        }

        @Override
        public String getJumpLink() {
            // Uses jump_link when StringUtils.isNotEmpty accepts it, otherwise link_app, which may
            // itself be null.
            return StringUtils.isNotEmpty(jump_link) ? jump_link : link_app;
        }

        @Override
        public int getItemType() {
            // Computed on each call by ItemTypeResolver from this entry rather than stored.
            return ItemTypeResolver.resolveItemType(this);
        }

        /**
         * Compares ten fields, all but name, with null-tolerant equality. hashCode uses the same
         * ten, so equal entries hash equally.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            BannerItem that = (BannerItem) o;

            if (!ObjectsCompat.equals(image, that.image)) {
                return false;
            }
            if (!ObjectsCompat.equals(link_m, that.link_m)) {
                return false;
            }
            if (!ObjectsCompat.equals(link_app, that.link_app)) {
                return false;
            }
            if (!ObjectsCompat.equals(component_id, that.component_id)) {
                return false;
            }
            if (!ObjectsCompat.equals(jump_link, that.jump_link)) {
                return false;
            }
            if (!ObjectsCompat.equals(title, that.title)) {
                return false;
            }
            if (!ObjectsCompat.equals(component_title, that.component_title)) {
                return false;
            }
            if (!ObjectsCompat.equals(floor_id, that.floor_id)) {
                return false;
            }
            if (!ObjectsCompat.equals(ad_id, that.ad_id)) {
                return false;
            }
            return ObjectsCompat.equals(ad_name, that.ad_name);

        }

        @Override
        public int hashCode() {
            return ObjectsCompat.hash(image, link_m, link_app, component_id, jump_link, title, component_title, floor_id, ad_id, ad_name);
        }
    }

    /**
     * One product as parsed: identity, pricing, promotion dates and times, ratings, stock and
     * countdown sale counts.
     */
    public static class ProductBean implements MultiItemEntity {
        public int goods_type;
        public String goods_id;
        public String goods_sn;
        public String is_on_sale;
        public int goods_number;
        public String promte_percent;
        public String activity_number;
        public String activity_volume_number;
        public String goods_title;
        public String url_quick;
        public String url_title;
        public String goods_img;
        public String market_price;
        public String shop_price;
        public int discount;
        public String warehousecode;
        public String cateid;
        public String catename;
        public String promote_start_date;
        public String promote_end_date;
        public int promote_start_time;
        public int promote_end_time;
        public int score_rank;
        public int review_total;
        public int left_time;
        public int is_show;
        public String catid;
        public String category;
        public String warecode;
        public List<?> promotions;
        private GalviNexAttributes attributes;
        private int is_productphoto;
        public int stock_num;
        public String tsk_price;
        public boolean isInvalid;
        public int left_percent;
        public int goods_left;
        public int tsk_sale_num;
        public int tsk_total_num;
        public String detail_url;

        @Override
        public int getItemType() {
            // Constant 0, so every product uses the same adapter item type.
            return 0;
        }

        public GalviNexAttributes getAttributes() {
            return attributes;
        }

        public String getGoodsTitle() {
            return goods_title;
        }

        public String getMarketPrice() {
            return market_price;
        }

        public String getShopPrice() {
            return shop_price;
        }

        public String getImageUrl() {
            return goods_img;
        }


        /**
         * Type 0 puts a minus sign in front, and type 1 adds a line break and the text_off string;
         * any other type gives just the number and a percent sign. With discount 30, type 0 gives
         * -30%, type 2 gives 30%, and type 1 gives 30% followed by a new line and the localized
         * text.
         */
        public String getDiscountText(int type) {
            StringBuilder builder = new StringBuilder();
            if (type == 0) {
                builder.append("-");
            }
            builder.append(discount);
            builder.append("%");
            if (type == 1) {
                builder.append("\n");
                builder.append(ResourceUtils.getStringById(R.string.text_off));
            }
            return builder.toString();
        }

        /**
         * Sets only isInvalid; every other field keeps its default.
         */
        public ProductBean(boolean isInvalid) {
            this.isInvalid = isInvalid;
        }

        public ProductBean() {
        }

        /**
         * Copies the fields through is_productphoto, sharing promotions and attributes by
         * reference. The fields declared after is_productphoto, including stock_num, the countdown
         * sale counts, isInvalid and detail_url, keep their defaults.
         */
        public ProductBean(ProductBean bean) {
            this.goods_type = bean.goods_type;
            this.goods_id = bean.goods_id;
            this.goods_sn = bean.goods_sn;
            this.is_on_sale = bean.is_on_sale;
            this.goods_number = bean.goods_number;
            this.promte_percent = bean.promte_percent;
            this.activity_number = bean.activity_number;
            this.activity_volume_number = bean.activity_volume_number;
            this.goods_title = bean.goods_title;
            this.url_quick = bean.url_quick;
            this.url_title = bean.url_title;
            this.goods_img = bean.goods_img;
            this.market_price = bean.market_price;
            this.shop_price = bean.shop_price;
            this.discount = bean.discount;
            this.warehousecode = bean.warehousecode;
            this.cateid = bean.cateid;
            this.catename = bean.catename;
            this.promote_start_date = bean.promote_start_date;
            this.promote_end_date = bean.promote_end_date;
            this.promote_start_time = bean.promote_start_time;
            this.promote_end_time = bean.promote_end_time;
            this.score_rank = bean.score_rank;
            this.review_total = bean.review_total;
            this.left_time = bean.left_time;
            this.is_show = bean.is_show;
            this.catid = bean.catid;
            this.category = bean.category;
            this.warecode = bean.warecode;
            this.promotions = bean.promotions;
            this.attributes = bean.attributes;
            this.is_productphoto = bean.is_productphoto;
        }

        public void setAttributes(GalviNexAttributes attributes) {
            this.attributes = attributes;
        }

        /**
         * Compares the parsed fields through is_productphoto plus isInvalid. stock_num, tsk_price,
         * left_percent, goods_left, the two sale counts and detail_url are ignored.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            ProductBean bean = (ProductBean) o;

            if (goods_type != bean.goods_type) {
                return false;
            }
            if (!Objects.equal(goods_id, bean.goods_id)) {
                return false;
            }
            if (!Objects.equal(goods_sn, bean.goods_sn)) {
                return false;
            }
            if (!Objects.equal(is_on_sale, bean.is_on_sale)) {
                return false;
            }
            if (goods_number != bean.goods_number) {
                return false;
            }
            if (!Objects.equal(promte_percent, bean.promte_percent)) {
                return false;
            }
            if (!Objects.equal(activity_number, bean.activity_number)) {
                return false;
            }
            if (!Objects.equal(activity_volume_number, bean.activity_volume_number)) {
                return false;
            }
            if (!Objects.equal(goods_title, bean.goods_title)) {
                return false;
            }
            if (!Objects.equal(url_quick, bean.url_quick)) {
                return false;
            }
            if (!Objects.equal(url_title, bean.url_title)) {
                return false;
            }
            if (!Objects.equal(goods_img, bean.goods_img)) {
                return false;
            }
            if (!Objects.equal(market_price, bean.market_price)) {
                return false;
            }
            if (!Objects.equal(shop_price, bean.shop_price)) {
                return false;
            }
            if (discount != bean.discount) {
                return false;
            }
            if (!Objects.equal(warehousecode, bean.warehousecode)) {
                return false;
            }
            if (!Objects.equal(cateid, bean.cateid)) {
                return false;
            }
            if (!Objects.equal(catename, bean.catename)) {
                return false;
            }
            if (!Objects.equal(promote_start_date, bean.promote_start_date)) {
                return false;
            }
            if (!Objects.equal(promote_end_date, bean.promote_end_date)) {
                return false;
            }
            if (promote_start_time != bean.promote_start_time) {
                return false;
            }
            if (promote_end_time != bean.promote_end_time) {
                return false;
            }
            if (score_rank != bean.score_rank) {
                return false;
            }
            if (review_total != bean.review_total) {
                return false;
            }
            if (left_time != bean.left_time) {
                return false;
            }
            if (is_show != bean.is_show) {
                return false;
            }
            if (isInvalid != bean.isInvalid) {
                return false;
            }
            if (!Objects.equal(catid, bean.catid)) {
                return false;
            }
            if (!Objects.equal(category, bean.category)) {
                return false;
            }
            if (!Objects.equal(warecode, bean.warecode)) {
                return false;
            }
            if (!Objects.equal(promotions, bean.promotions)) {
                return false;
            }
            if (!Objects.equal(attributes, bean.attributes)) {
                return false;
            }
            return is_productphoto == bean.is_productphoto;

        }

        @Override
        public int hashCode() {
            // Hashes the fields that equals compares, except is_productphoto, so equal products
            // still produce equal hashes.
            return Objects.hashCode(goods_type, goods_id, goods_sn, is_on_sale, goods_number, promte_percent, activity_number, activity_volume_number, goods_title, url_quick, url_title, goods_img, market_price, shop_price, discount, warehousecode, cateid, catename, promote_start_date, promote_end_date, promote_start_time, promote_end_time, score_rank, review_total, left_time, is_show, catid, category, warecode, promotions, attributes, isInvalid);
        }

        /**
         * Leaves out is_productphoto, stock_num, tsk_price, the two sale counts and detail_url.
         */
        @Override
        public String toString() {
            return "ProductBean{" +
                    "goods_type=" + goods_type +
                    ", goods_id='" + goods_id + '\'' +
                    ", goods_sn='" + goods_sn + '\'' +
                    ", is_on_sale='" + is_on_sale + '\'' +
                    ", goods_number=" + goods_number +
                    ", promte_percent='" + promte_percent + '\'' +
                    ", activity_number='" + activity_number + '\'' +
                    ", activity_volume_number='" + activity_volume_number + '\'' +
                    ", goods_title='" + goods_title + '\'' +
                    ", url_quick='" + url_quick + '\'' +
                    ", url_title='" + url_title + '\'' +
                    ", goods_img='" + goods_img + '\'' +
                    ", market_price='" + market_price + '\'' +
                    ", shop_price='" + shop_price + '\'' +
                    ", discount=" + discount +
                    ", warehousecode='" + warehousecode + '\'' +
                    ", cateid='" + cateid + '\'' +
                    ", catename='" + catename + '\'' +
                    ", promote_start_date='" + promote_start_date + '\'' +
                    ", promote_end_date='" + promote_end_date + '\'' +
                    ", promote_start_time=" + promote_start_time +
                    ", promote_end_time=" + promote_end_time +
                    ", score_rank=" + score_rank +
                    ", review_total=" + review_total +
                    ", left_time=" + left_time +
                    ", is_show=" + is_show +
                    ", catid='" + catid + '\'' +
                    ", category='" + category + '\'' +
                    ", warecode='" + warecode + '\'' +
                    ", promotions=" + promotions +
                    ", attributes=" + attributes +
                    ", isInvalid=" + isInvalid +
                    ", left_percent=" + left_percent +
                    ", goods_left=" + goods_left +
                    '}';
        }
    }

    /**
     * Works like getBannerItems: the live list when it has entries, otherwise a fresh empty list
     * that is not stored. Adding to that empty result changes nothing, so use addItems instead.
     */
    public List<ProductBean> getGoodsList() {
        return list != null && list.size() > 0 ? list : new ArrayList<>();
    }

    /**
     * The component's layout type (type), sent first when its goods are requested again.
     */
    public String getLayoutType() {
        return type;
    }

    /**
     * False when pagination is missing; otherwise the pagination decides from its page number,
     * page size and total count.
     */
    public boolean hasMorePages() {
        return pagination != null
                && pagination.hasNextPage();
    }

    /**
     * Ignored when component_data is null, because there is no content block to hold the list. The
     * sort and refine setters below behave the same.
     */
    public void setCategoryList(List<GalviNexFilterData> categoryList) {
        if (component_data == null) {
            return;
        }
        component_data.setCategoryList(categoryList);
    }

    /**
     * Replaces the list by reference, but only when data has entries. Null or empty data keeps the
     * existing list, so this cannot clear the goods.
     */
    public void setList(List<ProductBean> data) {
        if (data != null && data.size() > 0) {
            list = data;
        }
    }

    public void setSortList(List<GalviNexFilterData> sortList) {
        if (component_data == null) {
            return;
        }
        component_data.setSortList(sortList);
    }

    public void setRefineList(List<GalviNexFilterData> refineList) {
        if (component_data == null) {
            return;
        }
        component_data.setRefineList(refineList);
    }

    /**
     * hasRowFlagA tests bit 1 and hasRowFlagB tests bit 4 of the value set here.
     */
    public void setRowType(int rowType) {
        this.rowType = rowType;
    }

    public boolean hasRowFlagA() {
        return hasRowFlag(1);
    }

    public boolean hasRowFlagB() {
        return hasRowFlag(4);
    }

    /**
     * True only when every bit of flag is set. rowType 5 (binary 101) passes flags 1 and 4,
     * rowType 4 passes only 4, and a flag of 0 always passes.
     */
    boolean hasRowFlag(int flag) {
        return (rowType & flag) == flag;
    }

    /**
     * Labels the categories first, then prunes and labels the refine entries; the sort list is
     * left untouched. Does nothing without a content block.
     */
    public void normalizeData() {

        if (component_data != null) {
            component_data.sanitizeCategories();
            component_data.sanitizeRefineItems();
        }
    }


    public ComponentBean() {
    }

    /**
     * Shallow copy: component_style, component_data, list, the two price styles and pagination are
     * shared with the source, so addItems or sanitizing on one shows in the other. tsk_info and
     * position are not copied and stay at their defaults.
     */
    public ComponentBean(ComponentBean component) {
        this.parentComponentId = component.parentComponentId;
        this.component_id = component.component_id;
        this.component_type = component.component_type;
        this.type = component.type;
        this.component_style = component.component_style;
        this.url = component.url;
        this.component_data = component.component_data;
        this.component_name = component.component_name;
        this.list = component.list;
        this.discount_style = component.discount_style;
        this.shopPrice_style = component.shopPrice_style;
        this.rowType = component.rowType;
        this.pagination = component.pagination;
        this.parentComponentTitle = component.parentComponentTitle;

    }

    /**
     * Covers type, rowType, the ids, layout type, styles, url, content block, name and goods list.
     * Pagination, tsk_info, position and parentComponentTitle do not affect equality.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        ComponentBean that = (ComponentBean) o;

        if (component_type != that.component_type) {
            return false;
        }
        if (rowType != that.rowType) {
            return false;
        }
        if (!Objects.equal(parentComponentId, that.parentComponentId)) {
            return false;
        }
        if (!Objects.equal(component_id, that.component_id)) {
            return false;
        }
        if (!Objects.equal(type, that.type)) {
            return false;
        }
        if (!Objects.equal(component_style, that.component_style)) {
            return false;
        }
        if (!Objects.equal(url, that.url)) {
            return false;
        }
        if (!Objects.equal(component_data, that.component_data)) {
            return false;
        }
        if (!Objects.equal(component_name, that.component_name)) {
            return false;
        }
        if (!Objects.equal(list, that.list)) {
            return false;
        }
        if (!Objects.equal(discount_style, that.discount_style)) {
            return false;
        }
        return Objects.equal(shopPrice_style, that.shopPrice_style);

    }

    @Override
    public int hashCode() {
        // Uses the same twelve fields as equals.
        return Objects.hashCode(parentComponentId, component_id, component_type, type, component_style, url, component_data, component_name, list, discount_style, shopPrice_style, rowType);
    }
}

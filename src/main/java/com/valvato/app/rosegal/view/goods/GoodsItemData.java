/*
 * Holds the display state of one goods card; mappers fill it from cart, favorite, list and
 * similar-goods records, and views such as RecommendGoodsView read it. It has no logic beyond
 * getters and setters. Boolean fields default to false, except enabled, which starts true, and
 * numeric fields default to 0. So a value a mapper never set reads as false or 0.
 */
package com.valvato.app.rosegal.view.goods;

import com.valvato.app.rosegal.entitys.ColorGoodsList;

import java.util.List;

public class GoodsItemData {
    /**
     * Starts true, unlike the other flags, and none of the mappers changes it.
     */
    private boolean enabled = true;

    public boolean isShowStyle(){
        return showStyle;
    }

    public void setCanBuy(boolean canBuy) {
        this.canBuy = canBuy;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setNewGoods(boolean newGoods) {
        isNewGoods = newGoods;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setColorGoodsList(List<ColorGoodsList> colorGoodsList) {
        this.colorGoodsList = colorGoodsList;
    }

    /**
     * Writes the public isCustomGoods field. FavoriteGoodsMapper sets it when is_custom_goods is
     * 1.
     */
    public void setCustomGoods(boolean is_custom_goods) {
        isCustomGoods = is_custom_goods;
    }

    public void setPythonTips(String pythonTips) {
        this.pythonTips = pythonTips;
    }

    private String catName;
    private String goodsId;// 商品编号
    private String goodsImg;// 商品图片
    /**
     * The cart mapper sets this to 0 when the entry is out of stock.
     */
    private int goodsNumber;// 商品可购买数量
    private String goodsSn;// 商品代码
    private String goodsTitle;// 商品titile

    /**
     * The favorite mapper sets this when is_on_sale is 0.
     */
    private boolean offSale;// 下架
    private double marketPrice;// 商品市场价格
    /**
     * Holds the parsed rush-buy price only when a mapper copied rush-buy data; otherwise it is 0.
     */
    private double secPrice;// 秒杀价格
    private double shopPrice;// 商品本店售价
    /**
     * RecommendGoodsView passes this to GoodsPriceHelper.isShopPrice to pick the price text color.
     */
    private String priceLabel;

    /**
     * Kept as text, unparsed, as the favorite record supplies it.
     */
    private String reducePrice;
    /**
     * Both rush-buy times stay 0 when no rush-buy data was copied.
     */
    private long rushBuyStartMillis;// 抢购开始时间
    private long rushBuyEndMillis;// 抢购结束时间
    private boolean showStyle;//是否展示抢购样式
    private double userExclusivePrice;//会员专享价

    /**
     * Mappers set this from an int flag equal to 1, except the cart mapper, which always sets
     * false.
     */
    private boolean isPromote;
    private boolean suitGoods; // 是否是套装商品

    /**
     * The favorite mapper sets this only in cart mode outside read-only mode. The cart and
     * similar-goods mappers always set it true.
     */
    private boolean canBuy;

    private boolean editable;

    /**
     * FavoriteGoodsMapper sets this in read-only mode, and the other mappers set it false.
     */
    private boolean selectable;

    private boolean isNewGoods;

    /**
     * Copied from the favorite record's own selection state.
     */
    private boolean selected;

    /**
     * Defaults to false. FavoriteGoodsMapper sets it true, and the other mappers leave it
     * unchanged.
     */
    private boolean visible;

    //定制商品字段
    public boolean isCustomGoods;

    private String pythonTips;

    /**
     * Null unless set. SimilarGoodsMapper substitutes an empty list when the bean has none.
     */
    private List<ColorGoodsList> colorGoodsList;

    /**
     * Set only when the source bean carries python data; otherwise null.
     */
    private String themeListImg;

    public void setCatName(String catName) {
        this.catName = catName;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setGoodsImg(String goodsImg) {
        this.goodsImg = goodsImg;
    }

    public void setGoodsNumber(int goodsNumber) {
        this.goodsNumber = goodsNumber;
    }

    public void setGoodsSn(String goodsSn) {
        this.goodsSn = goodsSn;
    }

    public void setGoodsTitle(String goodsTitle) {
        this.goodsTitle = goodsTitle;
    }

    public void setUserExclusivePrice(double user_exclusive_price) {
        this.userExclusivePrice = user_exclusive_price;
    }

    public void setOffSale(boolean offSale) {
        this.offSale = offSale;
    }

    public void setMarketPrice(double marketPrice) {
        this.marketPrice = marketPrice;
    }

    public void setSecPrice(double secPrice) {
        this.secPrice = secPrice;
    }

    public void setShopPrice(double shopPrice) {
        this.shopPrice = shopPrice;
    }

    public void setPriceLabel(String priceLabel) {
        this.priceLabel = priceLabel;
    }

    public void setPromote(boolean isPromote) {
        this.isPromote = isPromote;
    }

    public void setReducePrice(String reducePrice) {
        this.reducePrice = reducePrice;
    }

    public void setRushBuyEndMillis(long rushBuyEndMillis) {
        this.rushBuyEndMillis = rushBuyEndMillis;
    }

    public void setRushBuyStartMillis(long rushBuyStartMillis) {
        this.rushBuyStartMillis = rushBuyStartMillis;
    }

    public List<ColorGoodsList> getColorGoodsList() {
        return colorGoodsList;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getPythonTips() {
        return pythonTips;
    }

    public void setShowStyle(boolean showStyle) {
        this.showStyle = showStyle;
    }

    public String getCatName() {
        return catName;
    }

    public void setSuitGoods(boolean suitGoods) {
        this.suitGoods = suitGoods;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setThemeListImg(String themeListImg) {
        this.themeListImg = themeListImg;
    }

    public String getGoodsImg() {
        return goodsImg;
    }

    public int getGoodsNumber() {
        return goodsNumber;
    }

    public String getGoodsSn() {
        return goodsSn;
    }

    public String getGoodsTitle() {
        return goodsTitle;
    }

    public double getUserExclusivePrice() {
        return userExclusivePrice;
    }

    public double getMarketPrice() {
        return marketPrice;
    }

    public double getSecPrice() {
        return secPrice;
    }

    public double getShopPrice() {
        return shopPrice;
    }

    public String getPriceLabel() {
        return priceLabel;
    }

    public String getReducePrice() {
        return reducePrice;
    }

    public long getRushBuyEndMillis() {
        return rushBuyEndMillis;
    }

    public long getRushBuyStartMillis() {
        return rushBuyStartMillis;
    }

    public String getThemeListImg() {
        return themeListImg;
    }

    public boolean canBuy() {
        return canBuy;
    }

    public boolean isEditable() {
        return editable;
    }

    public boolean isNewGoods() {
        return isNewGoods;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isOffSale() {
        return offSale;
    }

    public boolean isPromote() {
        return isPromote;
    }

    public boolean isSelected() {
        return selected;
    }
}

/*
 * Models one product entry for list screens. The JSONObject constructor reads it field by field
 * with defaults, fills the name and title from each other, takes width and height from the nested
 * image size, and parses python_data and sec_kill with fastjson. The static list parsers walk a
 * JSON array text and build one bean per object entry. They can also set styleType, which
 * getItemType hands to the multi-item list adapter to pick a layout. writeToParcel and the Parcel
 * constructor move most fields between components and must keep one shared field order.
 */
package com.valvato.app.rosegal.entitys;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.valvato.app.rosegal.util.Json.HandlerJson;
import com.valvato.app.rosegal.util.CommonUtils;
import app.utils.StringUtil;

import com.valvato.app.rosegal.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.annotations.ListGoodsAttrTag;
import app.annotations.CatNameTag;
import app.annotations.GoodsIdTag;
import app.annotations.ListGoodsImgTag;
import app.annotations.ListIsBfTag;
import app.annotations.MarketPriceTag;
import app.annotations.ListOriginMarketPriceTag;
import app.annotations.PriceLabelTag;
import app.annotations.PythonTipsTag;
import app.annotations.GoodsNumberTag;
import app.annotations.PriceTag;
import app.annotations.GoodsSnTag;
import app.annotations.GoodsNameTag;

public class GoodsBean implements Parcelable, MultiItemEntity {
    /**
     * The JSON constructor does not set this, so beans built from JSON keep it null until
     * setGoods_thumb is called.
     */
    public String goods_thumb;
    @GoodsNumberTag
    public int goodsNumber;//商品数量
    public String catId;//类型id
    public String goodsName;//商品名称
    @GoodsNameTag
    public String goodsTitle;
    @GoodsSnTag
    public String goodsSn;//商品号
    @GoodsIdTag
    public String goodsId;//商品id
    public String goodsGrid;
    @ListGoodsImgTag
    public String goodsImg;//商品图片
    @PriceTag
    public double shopPrice;//商品价格
    @MarketPriceTag
    public double marketPrice; // 市场价，市场中额定价格
    @ListOriginMarketPriceTag
    public double origin_market_price; //原始市场价
    public int isPromote;
    public int isDailydeal;
    public double shopExtraPrice; //特殊商品价格

    public double saveprice;
    public int saveperce;
    @CatNameTag
    public String catName;

    @PriceLabelTag
    private String price_label;
    /**
     * Read with optInt, so a missing is_new_goods key gives 0.
     */
    private int is_new_goods;
    @PythonTipsTag
    private String python_tips;//python标签提示语


    /**
     * Read from is_collect with optInt, so a missing key gives 0.
     */
    public int isCollect;

    /**
     * Set by parsePythonData from the python_data object. It stays null when that key is absent or
     * fastjson fails, and it is not written to the parcel.
     */
    private PythonData python_data;

    /**
     * Item view type returned by getItemType. It starts at GOODS and is not parceled, so a bean
     * read back from a Parcel is GOODS again.
     */
    private int styleType = GOODS;

    /**
     * The two item types must stay distinct, because the adapter picks a layout by this number: 1
     * for recommend cards, 0 for plain goods.
     */
    public static final int GOODS_RECOMMEND = 1;

    public static final int GOODS = 0;

    /**
     * Built from the image_size object in the constructor and read by initImageSize. It is null
     * when the JSON has no image_size object.
     */
    public GoodsImageSize imageSize;


    /**
     * 0 means no color has been chosen yet. getResouce fills it lazily, and the value is parceled,
     * so a bean keeps its color after crossing a Parcel.
     */
    public int resouce = 0;

    public GoodsBean() {
    }

    /**
     * Uses canStyle false, so each bean keeps its initial styleType of GOODS.
     */
    public static List<GoodsBean> arrayGoodsBeanFromData(String json, boolean isJsonArray) {
        return arrayGoodsBeanFromData(json, isJsonArray, false);
    }

    /**
     * Returns a fresh list when isJsonArray is true. Otherwise it returns whatever
     * HandlerJson.parseList gives for the same text, and null when the text is not a valid JSON
     * array.
     */
    public static List<GoodsBean> arrayGoodsBeanFromData(String json, boolean isJsonArray, boolean canStyle) {
        List<GoodsBean> goodsBeanList = null;
        JSONArray jsonArray;
        JSONObject jsonObject;
        GoodsBean bean;
        try {
            // The text is parsed as an array even when isJsonArray is false. Malformed or
            // non-array text therefore lands in the catch on both paths and the method returns
            // null.
            jsonArray = new JSONArray(json);
            if (isJsonArray) {
                goodsBeanList = new ArrayList<>();
                int size = jsonArray.length();
                for (int i = 0; i < size; i++) {
                    // optJSONObject gives null for entries that are not objects, such as numbers
                    // or JSON null. Those entries are skipped, so the list can be shorter than the
                    // array.
                    jsonObject = jsonArray.optJSONObject(i);
                    if (jsonObject != null) {
                        bean = new GoodsBean(jsonObject);
                        // GOODS is also the initial value of styleType, so beans from this parser
                        // have item type 0 whether or not canStyle is set.
                        if (canStyle)
                            bean.styleType = GOODS;
                        goodsBeanList.add(bean);
                    }
                }
                return goodsBeanList;
            }
            // Skips the manual walk and hands the whole text to HandlerJson.parseList. canStyle
            // has no effect on this path.
            return (List) HandlerJson.parseList(json, GoodsBean.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return goodsBeanList;
    }


    /**
     * Unwraps one level, e.g. for {"list":[...]} with key "list" it parses the inner array text.
     * If the key is missing, optString gives "", the inner JSONArray parse fails, and the result
     * is null.
     */
    public static List<GoodsBean> arrayGoodsBeanFromData(String json, String key, boolean isJsonArray) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            String arrayJson = jsonObject.optString(key);
            return arrayGoodsBeanFromData(arrayJson, isJsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Same walk as arrayGoodsBeanFromData. The only difference is that canStyle marks each bean
     * GOODS_RECOMMEND, so the adapter renders it with the recommend layout.
     */
    public static List<GoodsBean> arrayRecommendGoodsFromData(String json, boolean isJsonArray, boolean canStyle) {
        List<GoodsBean> recommendGoodsList = null;
        JSONArray jsonArray;
        JSONObject jsonObject;
        GoodsBean bean;
        try {
            jsonArray = new JSONArray(json);
            if (isJsonArray) {
                recommendGoodsList = new ArrayList<>();
                int size = jsonArray.length();
                for (int i = 0; i < size; i++) {
                    jsonObject = jsonArray.optJSONObject(i);
                    if (jsonObject != null) {
                        bean = new GoodsBean(jsonObject);
                        if (canStyle)
                            bean.styleType = GOODS_RECOMMEND;
                        recommendGoodsList.add(bean);
                    }
                }
                return recommendGoodsList;
            }
            return (List) HandlerJson.parseList(json, GoodsBean.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return recommendGoodsList;
    }

    /**
     * Copies the original image's width and height into the fields the list reads. It does nothing
     * when imageSize or its range is null, and it swallows any exception, leaving the sizes
     * unchanged.
     */
    public void initImageSize() {
        if (imageSize != null) {
            try {
                Range range = imageSize.getOriginalImg();
                if (range != null) {
                    width = range.getWidth();
                    height = range.getHeight();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * width and height stay 0 unless image_size supplies an original range or a setter is used.
     * zhekoulv is read with optInt, so it defaults to 0.
     */
    public int width, height, zhekoulv;
    public long remaining_time;
    public int special_goods_number; //商品可抢购数量

    @ListIsBfTag
    private String is_bf;

    /**
     * Parsed from the sec_kill object by parseRushBean.
     */
    private RushBuyBean rushBuyBean;

    /**
     * Parsed from color_goods_list with fastjson and carried through the parcel as a list.
     */
    private List<ColorGoodsList> colorGoodsList;

    /**
     * Throws only for a null argument. Every other failure is caught inside, and the caller gets a
     * bean that is filled only up to the failing step.
     */
    public GoodsBean(JSONObject jsonObject) throws NullPointerException {
        // The only exception that leaves the constructor.
        if (jsonObject == null)
            throw new NullPointerException("jsonObject = null");
        // All assignments share one try, so an exception at any step stops the rest. Later fields
        // keep their Java defaults (null or 0) and nothing is rethrown.
        try {
            goodsNumber = jsonObject.optInt("goods_number");
            catId = jsonObject.optString("cat_id");
            cat_path = jsonObject.optString("cat_path");
            goodsName = jsonObject.optString("goods_name");
            goodsTitle = jsonObject.optString("goods_title");
            // Fills each name from the other. For example, goods_name "" and goods_title "Dress"
            // make both "Dress"; if both are empty, both stay empty.
            if (StringUtils.isBlank(goodsName))
                goodsName = goodsTitle;
            if (StringUtil.isEmpty(goodsTitle))
                goodsTitle = goodsName;
            zhekoulv = jsonObject.optInt("zhekoulv");
            goodsSn = jsonObject.optString("goods_sn");
            goodsId = jsonObject.optString("goods_id");
            // optString gives "" for a missing goods_id. The exception thrown here is caught by
            // this constructor's own catch, so parsing stops and every field read after this line
            // keeps its default.
            if (StringUtil.isEmpty(goodsId))
                throw new NullPointerException("goodsId == " + goodsId);
            goodsGrid = jsonObject.optString("goods_grid");
            goodsImg = jsonObject.optString("goods_img");
            // optDouble with a 0 default turns a missing or non-numeric price into 0.0 instead of
            // NaN.
            shopPrice = jsonObject.optDouble("shop_price", 0d);
            marketPrice = jsonObject.optDouble("market_price", 0d);
            origin_market_price = jsonObject.optDouble("origin_market_price", 0d);
            isPromote = jsonObject.optInt("is_promote");

            shelfDownType = jsonObject.optString("shelf_down_type");
            price_label = jsonObject.optString("price_label");

            is_new_goods = jsonObject.optInt("is_new_goods");

            python_tips = jsonObject.optString("python_tips");

            isDailydeal = jsonObject.optInt("is_dailydeal");

            shopExtraPrice = jsonObject.optDouble("shop_extra_price", 0d);

            saveprice = jsonObject.optDouble("saveprice", 0d);
            saveperce = jsonObject.optInt("saveperce");
            catName = jsonObject.optString("cat_name");

            isCollect = jsonObject.optInt("is_collect");

            remaining_time = jsonObject.optLong("remaining_time");

            special_goods_number = jsonObject.optInt("special_goods_number");
            is_bf = jsonObject.optString("is_bf");
            is_suit_goods = jsonObject.optInt("is_suit_goods");

            // imageSize must be assigned before initImageSize runs, because that call reads it to
            // set width and height.
            JSONObject imageSizeObject = jsonObject.optJSONObject("image_size");
            if (imageSizeObject != null) {
                imageSize = GoodsImageSize.newGoodsImageSizeFromData(imageSizeObject.toString(), true);
            }

            initImageSize();

            // color_goods_list is read as text and handed to fastjson. An exception here skips
            // is_on_sale, user_exclusive_price and the two nested parses below.
            colorGoodsList = JSON.parseArray(jsonObject.optString("color_goods_list"), ColorGoodsList.class);


            is_on_sale = jsonObject.optString("is_on_sale");

            user_exclusive_price = jsonObject.optDouble("user_exclusive_price", 0d);

            // Each helper has its own try, so a bad python_data cannot stop the sec_kill parse.
            parsePythonData(jsonObject);
            parseRushBean(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-reads the nested object as JSON text with optString and maps it with fastjson. Without
     * the key, python_data is left as it was.
     */
    private void parsePythonData(JSONObject jsonObject) {
        try {
            if (jsonObject != null && jsonObject.has("python_data")) {
                PythonData pythonData =
                        JSON.parseObject(jsonObject.optString("python_data"), PythonData.class);
                python_data = pythonData;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The parsed object is stored first and then calcRushBuyTime is called on it once. A null
     * parse result is stored as null and the call is skipped.
     */
    private void parseRushBean(JSONObject jsonObject) {
        try {
            if (jsonObject != null && jsonObject.has("sec_kill")) {
                RushBuyBean rushBuyBean = JSON.parseObject(jsonObject.optString("sec_kill"), RushBuyBean.class);
                this.rushBuyBean = rushBuyBean;
                if (rushBuyBean != null) {
                    rushBuyBean.calcRushBuyTime();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Read with optDouble and a 0 default, so it is 0.0 when the key is missing.
     */
    private double user_exclusive_price;//专享价
    /**
     * Read from shelf_down_type. It is not written to the parcel.
     */
    public String shelfDownType;
    /**
     * Read as a string from is_on_sale. It is not written to the parcel.
     */
    private String is_on_sale;

    /**
     * Read with optInt, so it is 0 when is_suit_goods is absent.
     */
    private int is_suit_goods;

    public int getIs_suit_goods() {
        return is_suit_goods;
    }

    public void setIs_suit_goods(int is_suit_goods) {
        this.is_suit_goods = is_suit_goods;
    }

    @Override
    public String toString() {
        // Prints the core scalar fields. Nested objects, and fields such as is_bf, cat_path and
        // styleType, are not included.
        return "GoodsBean{" +
                "goods_thumb='" + goods_thumb + '\'' +
                ", goodsNumber=" + goodsNumber +
                ", catId='" + catId + '\'' +
                ", goodsName='" + goodsName + '\'' +
                ", goodsTitle='" + goodsTitle + '\'' +
                ", goodsSn='" + goodsSn + '\'' +
                ", goodsId='" + goodsId + '\'' +
                ", goodsGrid='" + goodsGrid + '\'' +
                ", goodsImg='" + goodsImg + '\'' +
                ", shopPrice=" + shopPrice +
                ", marketPrice=" + marketPrice +
                ", origin_market_price=" + origin_market_price +
                ", isPromote=" + isPromote +
                ", isDailydeal=" + isDailydeal +
                ", shopExtraPrice=" + shopExtraPrice +
                ", saveprice=" + saveprice +
                ", saveperce=" + saveperce +
                ", catName='" + catName + '\'' +
                ", price_label='" + price_label + '\'' +
                ", is_new_goods=" + is_new_goods +
                ", python_tips='" + python_tips + '\'' +
                ", isCollect=" + isCollect +
                ", resouce=" + resouce +
                ", width=" + width +
                ", height=" + height +
                ", zhekoulv=" + zhekoulv +
                ", remaining_time=" + remaining_time +
                ", special_goods_number=" + special_goods_number +
                '}';
    }

    public PythonData getPython_data() {
        return python_data;
    }


    /**
     * Returns the same URL as getGoodsImg.
     */
    public String getClearImage() {
        return goodsImg;
    }

    /**
     * Lazily picks a random color the first time it is called and caches it in resouce, so later
     * calls return the same value. If the picker returns 0, the next call picks again.
     */
    public int getResouce() {
        if (resouce == 0) {
            resouce = CommonUtils.getInstance().getRandomColor();
        }
        return resouce;
    }

    public int getStyleType() {
        return styleType;
    }

    public String getPrice_label() {
        return price_label;
    }

    public int getIs_new_goods() {
        return is_new_goods;
    }

    public String getPython_tips() {
        return python_tips;
    }

    public int getIsCollect() {
        return isCollect;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.goods_thumb);
        dest.writeInt(this.goodsNumber);
        dest.writeString(this.catId);
        dest.writeString(this.goodsName);
        dest.writeString(this.goodsTitle);
        dest.writeString(this.goodsSn);
        dest.writeString(this.goodsId);
        dest.writeString(this.goodsGrid);
        dest.writeString(this.goodsImg);
        dest.writeDouble(this.shopPrice);
        dest.writeDouble(this.marketPrice);
        dest.writeDouble(this.origin_market_price);
        dest.writeInt(this.isPromote);
        dest.writeInt(this.isDailydeal);
        dest.writeDouble(this.shopExtraPrice);
        dest.writeDouble(this.saveprice);
        dest.writeInt(this.saveperce);
        dest.writeString(this.catName);
        dest.writeString(this.price_label);
        dest.writeInt(this.is_new_goods);
        dest.writeString(this.python_tips);
        dest.writeInt(this.isCollect);
        // writeParcelable accepts null and readParcelable returns null for it, so beans without
        // image size or sec_kill data survive the round trip.
        dest.writeParcelable(this.imageSize, flags);
        dest.writeInt(this.resouce);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeInt(this.zhekoulv);
        dest.writeLong(this.remaining_time);
        dest.writeInt(this.special_goods_number);
        dest.writeString(this.is_bf);
        dest.writeParcelable(this.rushBuyBean, flags);
        // Written with writeList and read back with readArrayList, so the restored list is an
        // ArrayList.
        dest.writeList(this.colorGoodsList);
        dest.writeString(this.goods_attr);
        dest.writeDouble(this.user_exclusive_price);
        dest.writeInt(this.is_suit_goods);
        dest.writeString(this.cat_path);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them. Fields not in the parcel keep
     * their declared initial values, so styleType comes back as GOODS.
     */
    protected GoodsBean(Parcel in) {
        this.goods_thumb = in.readString();
        this.goodsNumber = in.readInt();
        this.catId = in.readString();
        this.goodsName = in.readString();
        this.goodsTitle = in.readString();
        this.goodsSn = in.readString();
        this.goodsId = in.readString();
        this.goodsGrid = in.readString();
        this.goodsImg = in.readString();
        this.shopPrice = in.readDouble();
        this.marketPrice = in.readDouble();
        this.origin_market_price = in.readDouble();
        this.isPromote = in.readInt();
        this.isDailydeal = in.readInt();
        this.shopExtraPrice = in.readDouble();
        this.saveprice = in.readDouble();
        this.saveperce = in.readInt();
        this.catName = in.readString();
        this.price_label = in.readString();
        this.is_new_goods = in.readInt();
        this.python_tips = in.readString();
        this.isCollect = in.readInt();
        // The class loader is passed so the nested Parcelable types can be found when reading.
        this.imageSize = in.readParcelable(GoodsImageSize.class.getClassLoader());
        this.resouce = in.readInt();
        this.width = in.readInt();
        this.height = in.readInt();
        this.zhekoulv = in.readInt();
        this.remaining_time = in.readLong();
        this.special_goods_number = in.readInt();
        this.is_bf = in.readString();
        this.rushBuyBean = in.readParcelable(RushBuyBean.class.getClassLoader());
        this.colorGoodsList = in.readArrayList(ColorGoodsList.class.getClassLoader());
        this.goods_attr = in.readString();
        this.user_exclusive_price = in.readDouble();
        this.is_suit_goods = in.readInt();
        this.cat_path = in.readString();
    }

    /**
     * Required by the Parcelable contract. It rebuilds beans through the protected Parcel
     * constructor.
     */
    public static final Creator<GoodsBean> CREATOR = new Creator<GoodsBean>() {
        @Override
        public GoodsBean createFromParcel(Parcel source) {
            return new GoodsBean(source);
        }

        @Override
        public GoodsBean[] newArray(int size) {
            return new GoodsBean[size];
        }
    };

    public String getCatId() {
        return catId;
    }

    public String getCatName() {
        return catName;
    }

    public String getGoodsGrid() {
        return goodsGrid;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getGoodsImg() {
        return goodsImg;
    }

    public String getGoodsName() {
        return goodsName;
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

    public String getGoods_thumb() {
        return goods_thumb;
    }

    public int getHeight() {
        return height;
    }

    public int getIsDailydeal() {
        return isDailydeal;
    }

    public int getIsPromote() {
        return isPromote;
    }

    public double getMarketPrice() {
        return marketPrice;
    }

    public double getOrigin_market_price() {
        return origin_market_price;
    }

    public double getSaveprice() {
        return saveprice;
    }

    public double getShopExtraPrice() {
        return shopExtraPrice;
    }

    public double getShopPrice() {
        return shopPrice;
    }

    @Override
    public int getItemType() {
        return styleType;
    }

    public int getWidth() {
        return width;
    }

    public int getZhekoulv() {
        return zhekoulv;
    }

    public long getRemaining_time() {
        return remaining_time;
    }

    public void setSpecial_goods_number(int special_goods_number) {
        this.special_goods_number = special_goods_number;
    }

    public int getSpecial_goods_number() {
        return special_goods_number;
    }

    public int getSaveperce() {
        return saveperce;
    }

    public void setSaveperce(int saveperce) {
        this.saveperce = saveperce;
    }


    public RushBuyBean getRushBuyBean() {
        return rushBuyBean;
    }

    public void setStyleType(int styleType) {
        this.styleType = styleType;
    }

    public String getGoods_attr() {
        return goods_attr;
    }

    /**
     * Not read by the JSON constructor. It is filled only through setGoods_attr or the parcel.
     */
    @ListGoodsAttrTag
    private String goods_attr;

    public double getUser_exclusive_price() {
        return user_exclusive_price;
    }


    public void setGoodsNumber(int goodsNumber) {
        this.goodsNumber = goodsNumber;
    }


    public void setGoodsTitle(String goodsTitle) {
        this.goodsTitle = goodsTitle;
    }


    public void setShopPrice(double shopPrice) {
        this.shopPrice = shopPrice;
    }


    public void setPrice_label(String price_label) {
        this.price_label = price_label;
    }

    public void setIs_new_goods(int is_new_goods) {
        this.is_new_goods = is_new_goods;
    }

    public void setIsCollect(int isCollect) {
        this.isCollect = isCollect;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setZhekoulv(int zhekoulv) {
        this.zhekoulv = zhekoulv;
    }

    public void setRemaining_time(long remaining_time) {
        this.remaining_time = remaining_time;
    }

    public String getIs_bf() {
        return is_bf;
    }

    public void setIs_bf(String is_bf) {
        this.is_bf = is_bf;
    }

    public List<ColorGoodsList> getColorGoodsList() {
        return colorGoodsList;
    }

    public void setColorGoodsList(List<ColorGoodsList> colorGoodsList) {
        this.colorGoodsList = colorGoodsList;
    }

    public void setGoods_attr(String goods_attr) {
        this.goods_attr = goods_attr;
    }

    public void setUser_exclusive_price(double user_exclusive_price) {
        this.user_exclusive_price = user_exclusive_price;
    }

    public String getIs_on_sale() {
        return is_on_sale;
    }

    public void setIs_on_sale(String is_on_sale) {
        this.is_on_sale = is_on_sale;
    }

    /**
     * Read from cat_path in the constructor and carried as the last field of the parcel.
     */
    private String cat_path;

    public String getCat_path() {
        return cat_path;
    }

    public void setCat_path(String cat_path) {
        this.cat_path = cat_path;
    }

    public void setCatId(String catId) {
        this.catId = catId;
    }

    public void setCatName(String catName) {
        this.catName = catName;
    }

    public void setGoodsGrid(String goodsGrid) {
        this.goodsGrid = goodsGrid;
    }

    public void setGoodsImg(String goodsImg) {
        this.goodsImg = goodsImg;
    }

    public void setGoods_thumb(String goods_thumb) {
        this.goods_thumb = goods_thumb;
    }

    public void setMarketPrice(double marketPrice) {
        this.marketPrice = marketPrice;
    }

    public void setSaveprice(double saveprice) {
        this.saveprice = saveprice;
    }

    public void setShopExtraPrice(double shopExtraPrice) {
        this.shopExtraPrice = shopExtraPrice;
    }

    public void setIsDailydeal(int isDailydeal) {
        this.isDailydeal = isDailydeal;
    }

    public void setIsPromote(int isPromote) {
        this.isPromote = isPromote;
    }

    public void setOrigin_market_price(double origin_market_price) {
        this.origin_market_price = origin_market_price;
    }

    public void setPython_data(PythonData python_data) {
        this.python_data = python_data;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setGoodsSn(String goodsSn) {
        this.goodsSn = goodsSn;
    }

    public void setPython_tips(String python_tips) {
        this.python_tips = python_tips;
    }
}

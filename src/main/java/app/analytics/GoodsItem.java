/*
 * Mutable record of one product line: ids, names and prices are strings, while quantity,
 * goodsNumber, changeColorOrSize and rank are ints.
 */
package app.analytics;

public class GoodsItem {
    public String pythonTips;
    public String goodsId;
    public String goodsName;
    public String goodsSn;
    public String priceLabel;
    public String price;
    public int quantity;
    public int changeColorOrSize;
    public String priceDiscount;
    public String catPath;
    public int goodsNumber;
    public String marketPrice;
    public int rank;
}

/*
 * Holds a theme/"atmosphere" configuration response: a Data block of image URLs and on/off flags,
 * plus now_time. The outer class reads Data's private fields directly and offers checked
 * accessors. Top logos count only when is_top is 1 and the URL is non-empty. Each bottom tab icon
 * pair is returned only when both its unselected and selected images are present. Otherwise those
 * accessors return false or null. The nested Elf, Category and Product types carry per-screen
 * display flags, and each keeps its Android-specific colours and images in an "android"
 * sub-object.
 */
package com.valvato.app.rosegal.entitys;

import android.text.TextUtils;

import java.util.List;

public class AtmosphereBean extends RgBaseBean {

    private Data data;
    /**
     * Copied as-is with no unit conversion; this class only stores and returns it.
     */
    private long now_time;

    @Override
    public String toString() {
        // Concatenation renders data with its own toString, or "null" when absent.
        return "AtmosphereBean{" +
                "data=" + data +
                ", now_time=" + now_time +
                '}';
    }

    /**
     * True only when data exists, is_top is exactly 1 and logo is non-empty. For example, is_top 1
     * with logo "" gives false, and is_top 2 gives false whatever logo holds.
     */
    public boolean isLogoOk() {
        if (data != null && data.getIs_top() == 1) {
            return !TextUtils.isEmpty(data.logo);
        } else {
            return false;
        }
    }

    /**
     * Same gate as isLogoOk, with the non-empty check applied to new_top_url instead of logo.
     */
    public boolean isNewLogoOk() {
        if (data != null && data.getIs_top() == 1) {
            return !TextUtils.isEmpty(data.new_top_url);
        } else {
            return false;
        }
    }

    /**
     * Same gate as isLogoOk, with the non-empty check applied to inspiration_top_url.
     */
    public boolean isInspirationLogoOk() {
        if (data != null && data.getIs_top() == 1) {
            return !TextUtils.isEmpty(data.inspiration_top_url);
        } else {
            return false;
        }
    }

    /**
     * Checks only the is_bottom flag, not the tab images; each tab's URL method applies its own
     * image check separately.
     */
    public boolean isBottomOk() {
        return data != null && data.getIs_bottom() == 1;
    }

    /**
     * Requires both the unselected and selected home images, so a tab is never given one state
     * without the other; is_bottom is not consulted here.
     */
    private boolean isHomeOk() {
        if (data != null) {
            return !TextUtils.isEmpty(data.home_img) && !TextUtils.isEmpty(data.home_img_select);
        } else {
            return false;
        }
    }

    private boolean isNewOk() {
        if (data != null) {
            return !TextUtils.isEmpty(data.new_img) && !TextUtils.isEmpty(data.new_img_select);
        } else {
            return false;
        }
    }

    private boolean isInspirationOk() {
        if (data != null) {
            return !TextUtils.isEmpty(data.inspiration_img) && !TextUtils.isEmpty(data.inspiration_img_select);
        } else {
            return false;
        }
    }

    private boolean isAccountOk() {
        if (data != null) {
            return !TextUtils.isEmpty(data.account_img) && !TextUtils.isEmpty(data.account_img_select);
        } else {
            return false;
        }
    }

    /**
     * Unlike isLogoOk, this skips the is_top and empty checks and may return an empty string, so
     * callers should test isLogoOk first.
     */
    public String logoUrl() {
        return (data != null) ? data.logo : null;
    }

    public String newTopLogoUrl() {
        return (data != null) ? data.new_top_url : null;
    }

    public String inspirationTopLogoUrl() {
        return (data != null) ? data.inspiration_top_url : null;
    }

    /**
     * isHomeOk has already confirmed that data is non-null, so the dereference cannot hit null.
     * For example, home_img set but home_img_select empty returns null for both true and false.
     */
    public String homeUrl(boolean isSelected) {
        if (isHomeOk()) {
            return isSelected ? data.home_img_select : data.home_img;
        } else {
            return null;
        }
    }

    /**
     * Same both-or-neither rule as homeUrl, using new_img and new_img_select.
     */
    public String newUrl(boolean isSelected) {
        if (isNewOk()) {
            return isSelected ? data.new_img_select : data.new_img;
        } else {
            return null;
        }
    }

    /**
     * Same both-or-neither rule as homeUrl, using inspiration_img and inspiration_img_select.
     */
    public String inspirationUrl(boolean isSelected) {
        if (isInspirationOk()) {
            return isSelected ? data.inspiration_img_select : data.inspiration_img;
        } else {
            return null;
        }
    }

    /**
     * Same both-or-neither rule as homeUrl, using account_img and account_img_select.
     */
    public String accountUrl(boolean isSelected) {
        if (isAccountOk()) {
            return isSelected ? data.account_img_select : data.account_img;
        } else {
            return null;
        }
    }

    /**
     * Returns the live Data object, so changes made through its setters are seen by every checked
     * accessor above.
     */
    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public long getNow_time() {
        return now_time;
    }

    public void setNow_time(long now_time) {
        this.now_time = now_time;
    }

    /**
     * Flat field set of one configuration entry. The integer flags are treated as on only when
     * equal to 1; the default 0 and any other value read as off.
     */
    public static class Data extends RgBaseBean {
        private String id;
        private String logo;
        /**
         * Read by isLogoOk, isNewLogoOk and isInspirationLogoOk; only the value 1 enables the top
         * logos.
         */
        private int is_top;
        private String home_img;
        private String home_img_select;
        private String new_img;
        private String new_img_select;
        private String inspiration_img;
        private String inspiration_img_select;
        private String account_img;
        private String account_img_select;
        /**
         * Read by isBottomOk; only the value 1 counts as enabled.
         */
        private int is_bottom;
        private String start_time;
        private String end_time;
        private String inspiration_top_url;
        private String new_top_url;
        private String goods_detail_img;
        private int is_goods_detail;
        /**
         * Nested display settings; may be null when the response omits the block, and nothing in
         * this class checks it.
         */
        private Elf elf;

        public Elf getElf() {
            return elf;
        }

        public void setElf(Elf elf) {
            this.elf = elf;
        }

        public String getLogo() {
            return logo;
        }

        public int getIs_top() {
            return is_top;
        }

        public int getIs_bottom() {
            return is_bottom;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public String getNew_top_url() {
            return new_top_url;
        }

        public void setNew_top_url(String new_top_url) {
            this.new_top_url = new_top_url;
        }

        public String getInspiration_top_url() {
            return inspiration_top_url;
        }

        public void setInspiration_top_url(String inspiration_top_url) {
            this.inspiration_top_url = inspiration_top_url;
        }

        public void setIs_top(int is_top) {
            this.is_top = is_top;
        }

        public void setIs_bottom(int is_bottom) {
            this.is_bottom = is_bottom;
        }

        public void setIs_goods_detail(int is_goods_detail) {
            this.is_goods_detail = is_goods_detail;
        }

        public int getIs_goods_detail() {
            return is_goods_detail;
        }

        public String getGoods_detail_img() {
            return goods_detail_img;
        }

        public void setGoods_detail_img(String goods_detail_img) {
            this.goods_detail_img = goods_detail_img;
        }

        public String getHome_img() {
            return home_img;
        }

        public void setHome_img(String home_img) {
            this.home_img = home_img;
        }

        public String getHome_img_select() {
            return home_img_select;
        }

        public void setHome_img_select(String home_img_select) {
            this.home_img_select = home_img_select;
        }

        public String getNew_img() {
            return new_img;
        }

        public void setNew_img(String new_img) {
            this.new_img = new_img;
        }

        public String getNew_img_select() {
            return new_img_select;
        }

        public void setNew_img_select(String new_img_select) {
            this.new_img_select = new_img_select;
        }

        public String getInspiration_img() {
            return inspiration_img;
        }

        public void setInspiration_img(String inspiration_img) {
            this.inspiration_img = inspiration_img;
        }

        public String getInspiration_img_select() {
            return inspiration_img_select;
        }

        public void setInspiration_img_select(String inspiration_img_select) {
            this.inspiration_img_select = inspiration_img_select;
        }

        public String getAccount_img() {
            return account_img;
        }

        public void setAccount_img(String account_img) {
            this.account_img = account_img;
        }

        public String getAccount_img_select() {
            return account_img_select;
        }

        public void setAccount_img_select(String account_img_select) {
            this.account_img_select = account_img_select;
        }
    }

    /**
     * Groups category and product display settings; unlike Data, it extends BaseBean rather than
     * RgBaseBean.
     */
    public static class Elf extends BaseBean {
        /**
         * Integer flag; this class only stores it and does not interpret its values.
         */
        private int is_theme_show;
        private Category category;
        private Product product;

        public Category getCategory() {
            return category;
        }

        public int getIs_theme_show() {
            return is_theme_show;
        }

        public Product getProduct() {
            return product;
        }

        public void setIs_theme_show(int is_theme_show) {
            this.is_theme_show = is_theme_show;
        }

        public void setProduct(Product product) {
            this.product = product;
        }

        public void setCategory(Category category) {
            this.category = category;
        }

        /**
         * Product-page settings: three integer show flags plus Android-specific images and
         * colours.
         */
        public static class Product extends BaseBean {
            private int is_show;
            private int is_countdown_show;
            private int is_countdown_bg_show;
            /**
             * May be null, so callers must check getAndroid() before reading the colours inside
             * it.
             */
            private ProductAndroid android;

            /**
             * Colour values are kept as strings exactly as received; nothing here parses or
             * validates them.
             */
            public static class ProductAndroid extends BaseBean {
                private String atb_pic;
                private String good_top_img;
                private String atb_bcolor;
                private String atb_fcolor;
                private String good_countdown_bg_color;
                private String good_countdown_font_color;
                private String good_countdown_end_font_color;

                /**
                 * Boxed Long elements, so the list and any of its entries may be null. The getter
                 * returns this same list reference.
                 */
                private List<Long> good_countdown;

                public String getGood_top_img() {
                    return good_top_img;
                }

                public String getAtb_pic() {
                    return atb_pic;
                }

                public String getAtb_bcolor() {
                    return atb_bcolor;
                }

                public String getAtb_fcolor() {
                    return atb_fcolor;
                }

                public String getGood_countdown_bg_color() {
                    return good_countdown_bg_color;
                }

                public String getGood_countdown_font_color() {
                    return good_countdown_font_color;
                }

                public String getGood_countdown_end_font_color() {
                    return good_countdown_end_font_color;
                }

                public List<Long> getGood_countdown() {
                    return good_countdown;
                }

                public void setAtb_pic(String atb_pic) {
                    this.atb_pic = atb_pic;
                }

                public void setGood_top_img(String good_top_img) {
                    this.good_top_img = good_top_img;
                }

                public void setAtb_bcolor(String atb_bcolor) {
                    this.atb_bcolor = atb_bcolor;
                }

                public void setAtb_fcolor(String atb_fcolor) {
                    this.atb_fcolor = atb_fcolor;
                }

                public void setGood_countdown_bg_color(String good_countdown_bg_color) {
                    this.good_countdown_bg_color = good_countdown_bg_color;
                }

                public void setGood_countdown_font_color(String good_countdown_font_color) {
                    this.good_countdown_font_color = good_countdown_font_color;
                }

                public void setGood_countdown_end_font_color(String good_countdown_end_font_color) {
                    this.good_countdown_end_font_color = good_countdown_end_font_color;
                }

                public void setGood_countdown(List<Long> good_countdown) {
                    this.good_countdown = good_countdown;
                }
            }

            public ProductAndroid getAndroid() {
                return android;
            }

            public int getIs_show() {
                return is_show;
            }

            public int getIs_countdown_show() {
                return is_countdown_show;
            }

            public int getIs_countdown_bg_show() {
                return is_countdown_bg_show;
            }

            public void setIs_show(int is_show) {
                this.is_show = is_show;
            }

            public void setIs_countdown_show(int is_countdown_show) {
                this.is_countdown_show = is_countdown_show;
            }

            public void setIs_countdown_bg_show(int is_countdown_bg_show) {
                this.is_countdown_bg_show = is_countdown_bg_show;
            }

            public void setAndroid(ProductAndroid android) {
                this.android = android;
            }
        }

        /**
         * Category-page settings: one integer show flag plus Android-specific discount image and
         * colours.
         */
        public static class Category extends BaseBean {

            private int is_show;
            /**
             * Like Product.android, this may be null and must be checked before use.
             */
            private CategoryAndroid android;

            public CategoryAndroid getAndroid() {
                return android;
            }

            public int getIs_show() {
                return is_show;
            }

            public void setIs_show(int is_show) {
                this.is_show = is_show;
            }

            public void setAndroid(CategoryAndroid android) {
                this.android = android;
            }

            /**
             * Discount image and colour strings, stored without parsing; an empty or null value
             * passes through unchanged.
             */
            public static class CategoryAndroid extends BaseBean {
                private String discount_pic;
                private String discount_bcolor;
                private String discount_fcolor;

                public String getDiscount_pic() {
                    return discount_pic;
                }

                public String getDiscount_bcolor() {
                    return discount_bcolor;
                }

                public String getDiscount_fcolor() {
                    return discount_fcolor;
                }

                public void setDiscount_pic(String discount_pic) {
                    this.discount_pic = discount_pic;
                }

                public void setDiscount_bcolor(String discount_bcolor) {
                    this.discount_bcolor = discount_bcolor;
                }

                public void setDiscount_fcolor(String discount_fcolor) {
                    this.discount_fcolor = discount_fcolor;
                }
            }
        }
    }
}

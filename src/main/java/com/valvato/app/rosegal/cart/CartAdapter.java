/*
 * Binds the shopping-cart list for a RecyclerView. convert routes each CartEntity by its item type
 * to a binder for tip rows, cart goods, the expand/collapse row, gifts, free items and
 * recommendation rows. Goods rows split into valid and invalid paths. A valid row shows either a
 * rush-buy price or a regular price with a discount label, chosen from the RushBuyTextView
 * countdown state, and it is rebound when that state changes. Quantity edits and removals go out
 * through the CartActionListener, while tags on child views carry row data for click handling.
 * toggleExpand edits the adapter's own data list in place and notifies the changed range.
 */
package com.valvato.app.rosegal.cart;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemLoadMoreAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valvato.app.rosegal.glide.ImageLoader;
import com.valvato.app.rosegal.util.Json.PriceParser;
import com.valvato.app.rosegal.util.CommonUtils;
import com.valvato.app.rosegal.util.HtmlUtil;
import com.valvato.app.rosegal.util.DisplayUtil;
import com.valvato.app.rosegal.view.NumberSelectView;
import com.valvato.app.rosegal.view.RushBuyTextView;
import com.valvato.app.rosegal.view.SpiderGoodsTipsLayout;
import com.valvato.app.rosegal.view.goods.RecommendGoodsView;
import com.valvato.app.rosegal.view.goods.GoodsItemData;
import com.rosegal.R;

import app.support.NumberUtils;
import com.valvato.app.rosegal.util.StringUtils;
import app.price.GoodsPriceHelper;
import compat.ContextDrawables;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class CartAdapter extends BaseMultiItemLoadMoreAdapter<CartEntity, BaseViewHolder> {
    /**
     * Receives quantity changes and removal requests from the number selectors. It may be null, so
     * every call site checks it first.
     */
    private CartActionListener listener;

    /**
     * Maps item types to layouts before any row is bound. Types 4 and 7 share the extra-goods
     * layout but are bound by different methods. The child view ids registered below are the views
     * whose clicks and long clicks the base adapter dispatches.
     */
    CartAdapter(List<CartEntity> data, CartActionListener listener) {
        super(data);
        this.listener = listener;
        addItemType(1, R.layout.item_cart_goods_tip);
        addItemType(2, R.layout.item_cart_goods);
        addItemType(3, R.layout.item_cart_goods_expand);
        addItemType(4, R.layout.item_cart_extra_goods);
        addItemType(7, R.layout.item_cart_extra_goods);
        addItemType(5, R.layout.item_cart_recommend_tip);
        addItemType(6, R.layout.item_recommends);
        //提示
        addChildClickViewIds(R.id.rl_tip, R.id.tv_tip_clear);
        //普通商品
        addChildClickViewIds(R.id.tv_goods_name, R.id.iv_pic, R.id.iv_goods_del);
        //Attribute 可点击 定制商品或非定制
        addChildClickViewIds(R.id.cb_select, R.id.tv_goods_name, R.id.iv_pic, R.id.iv_goods_del, R.id.tv_similar,
                R.id.iv_del, R.id.tv_goods_attribute, R.id.tv_view_my_design);
        addChildClickViewIds(R.id.cb_select, R.id.tv_goods_name, R.id.iv_pic, R.id.iv_goods_del);
        addChildClickViewIds(R.id.tv_new_user_label);
        addChildLongClickViewIds(R.id.iv_pic);
        addChildLongClickViewIds(R.id.iv_pic);
    }

    /**
     * 格式化属性：替换 <code>,</code> 为 <code> / </code>
     */
    private Spanned formatAttribute(String goods_attr) {
        // Each comma becomes a slash padded with HTML non-breaking spaces, so "Red,M" renders as
        // "Red / M" once parsed by fromHtmlCompat. goods_attr must be non-null, since replaceAll
        // is called on it directly.
        String replaceStr = "&#160;/&#160;";
        String target = goods_attr.replaceAll(",", replaceStr);
        return HtmlUtil.fromHtmlCompat(target);
    }

    private void loadImage(ImageView iv, String url) {
        ImageLoader.loadUrlWithListener(iv, url,
                null, null);
    }

    /**
     * Sets the row's top margin and picks the background from it. Margin 0, used for cart goods,
     * gets the layered item drawable. Any positive margin, used for gift and free rows at 8dp,
     * gets plain white.
     */
    private void setItemTopMargin(BaseViewHolder holder, int margin) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        params.setMargins(0, margin, 0, 0);
        holder.itemView.setBackgroundResource(margin > 0 ? R.color.white : R.drawable.layer_cart_good_item);
    }

    private void bindMarketPrice(TextView marketPriceView, CartGoods goods, boolean isRushBuy) {
        // Hidden first so that invalid goods always end up without a market price. For valid goods
        // the price helper then decides visibility from the market price, price label and rush-buy
        // flag.
        marketPriceView.setVisibility(View.GONE);
        if (!goods.invalid) {
            GoodsPriceHelper.getInstance().bindPriceVisibility("shopping_cart", marketPriceView, NumberUtils.toDouble(goods.originMarketPrice), goods.priceLabel, isRushBuy);
        }
    }

    private void applyNewUserLabelStyle(TextView tvNewUserLabel) {
        NewUserLabelHelper.applyLabel(getContext(), tvNewUserLabel);
    }

    /**
     * 正常商品，可选中，可编辑数量
     */
    private void bindValidGoods(BaseViewHolder holder, CartGoods goods) {
        // The red price colour is decided from the effective price, which is the same price
        // bindPriceAndDiscount displays. For example, effective 40 against market 50 gives
        // showReduceOff and the brand colour.
        float price = NumberUtils.toFloat(getEffectivePrice(goods));
        float marketPrice = NumberUtils.toFloat(goods.originMarketPrice);
        boolean showPointsReceive = !StringUtils.isBlank(goods.scoreTip);
        boolean showReduceOff = price < marketPrice;
        boolean isSuit = "1".equals(goods.isSuitGoods);
        boolean isCustom = goods.is_custom_goods == 1;
        // Resets every optional view for a reused holder before the price logic runs. Suit and
        // custom goods hide the number selector and show iv_del instead. Custom goods also show
        // the design link and tag.
        holder.setTextColor(R.id.tv_price, ContextCompat.getColor(getContext(), showReduceOff ? R.color.color_brand : R.color.common_txt))
                .setTextColor(R.id.tv_goods_attribute, ContextCompat.getColor(getContext(), R.color.common_txt_tips))
                .setVisible(R.id.tv_unavailable_status, false)
                .setVisible(R.id.tv_price_off, false)
                .setVisible(R.id.tv_market_price, false)
                .setVisible(R.id.nsv_number, !isSuit && !isCustom)
                .setVisible(R.id.tv_similar, false)
                .setVisible(R.id.spider_goods_tips, false)
                .setVisible(R.id.v_points_line, showPointsReceive)
                .setVisible(R.id.tv_goods_points, showPointsReceive)
                .setVisible(R.id.iv_del, isSuit || isCustom)
                .setVisible(R.id.iv_goods_del, true)
                .setVisible(R.id.cb_select, true)
                .setVisible(R.id.tv_new_user_label, false)
                .setVisible(R.id.tv_bundle_label, isSuit)
                .setVisible(R.id.tv_view_my_design, isCustom)
                .setVisible(R.id.iv_my_design_tag, isCustom)
                .setChecked(R.id.cb_select, "1".equals(goods.isChecked));
        //积分返点提示
        if (showPointsReceive) {
            holder.setText(R.id.tv_goods_points, HtmlUtil.fromHtmlCompat(goods.scoreTip));
        }
        TextView tvMarketPrice = holder.getView(R.id.tv_market_price);
        RushBuyTextView rushBuyTextView = holder.getView(R.id.tv_rush_buy);
        if (goods.rushBuyBean != null) {
            // A new-user exclusive price takes precedence over a rush-buy campaign. The countdown
            // is cleared with zero times, so the row falls back to the regular price binding
            // below.
            if (!isNewUserPriceLabel(goods.priceLabel)) {
                rushBuyTextView.setRushBuyTime(goods.rushBuyBean.getRushBuyStartMillis(),
                        goods.rushBuyBean.getRushBuyEndMillis(), goods.rushBuyBean.isShow_style());
            } else {
                rushBuyTextView.setRushBuyTime(0, 0, false);
            }
        } else {
            rushBuyTextView.setRushBuyTime(0, 0, false);
        }
        // The state is read back from the view after the times are set, so the choice between
        // rush-buy and regular price follows what the countdown computed.
        int rushBuyState = rushBuyTextView.getRushBuyState();
        // 2: 抢购中
        if (rushBuyState == 2) {
            bindRushBuyPrice(holder, goods);
        } else {
            bindPriceAndDiscount(holder, goods);
        }
        // Rebinds the price and market price when the countdown crosses a boundary while the row
        // is on screen, for example when a rush buy starts or ends. It uses the holder and goods
        // captured at this bind.
        rushBuyTextView.setOnRushBuyStateChangeListener(new RushBuyTextView.OnRushBuyStateChangeListener() {
            @Override
            public void onRushBuyStateChanged(int oldState, int curState) {
                if (curState == 2) {
                    bindRushBuyPrice(holder, goods);
                } else {
                    bindPriceAndDiscount(holder, goods);
                }
                bindMarketPrice(tvMarketPrice, goods, curState == 2);
            }
        });
        bindMarketPrice(tvMarketPrice, goods, rushBuyTextView.getRushBuyState() == 2);
        int maxNum = NumberUtils.toInt(goods.maxGoodsNumber);
        NumberSelectView nsvNumber = holder.getView(R.id.nsv_number);
        // New-user-priced and suit goods are locked to a quantity of 1 with editing disabled.
        // Other goods get the edit field re-enabled, because a reused holder may have been
        // disabled before, and they are capped at maxGoodsNumber.
        if (isNewUserPriceLabel(goods.priceLabel) ||
                "1".equals(goods.isSuitGoods)) {
            disableNumberSelect(nsvNumber);
        } else {
            nsvNumber.findViewById(R.id.et_number_center).setEnabled(true);
            nsvNumber.setMax(maxNum);
            nsvNumber.setCurNumber(NumberUtils.toInt(goods.goodsNumber));
        }
        // The listener is attached in both branches, so a locked selector still reports changes
        // the same way as an editable one.
        bindNumberChangeListener(nsvNumber, maxNum,
                goods.recId, false, null);
        holder.getView(R.id.cb_select).setEnabled(true);
        // Stock status is derived from maxGoodsNumber, the same value that caps the quantity.
        int totalNum = NumberUtils.toInt(goods.maxGoodsNumber);
        bindStockStatus(totalNum, holder);
    }

    private void bindRushBuyPrice(BaseViewHolder holder, CartGoods goods) {
        // Uses the campaign price only when a rush-buy bean exists and its parsed sec_price is
        // above zero. For example, a sec_price of "0" falls back to the effective goods price.
        // Reduce and percent-off labels are hidden in both cases.
        String goodsPrice = getEffectivePrice(goods);
        holder.setVisible(R.id.tv_price_off, false)
                .setVisible(R.id.tv_reduce, false);
        String priceText;
        if (goods.rushBuyBean == null ||
                PriceParser.parse(goods.rushBuyBean.getSec_price()).doubleValue() <= 0) {
            priceText = goodsPrice;
        } else {
            priceText = goods.rushBuyBean.getSec_price();
        }
        holder.setText(R.id.tv_price, CommonUtils.formatPriceFromJson(priceText));
    }

    private void bindInvalidGoods(BaseViewHolder holder, CartGoods goods) {
        int color = ContextCompat.getColor(getContext(), R.color.color_cccccc);
        // isOnSale "0" selects the sold-out text. Any other value shows the out-of-stock text.
        boolean isOffShelf = "0".equals(goods.isOnSale);
        RushBuyTextView rushBuyTextView = holder.getView(R.id.tv_rush_buy);
        // Stops any countdown left over from a reused holder, because invalid goods never show
        // rush-buy pricing.
        rushBuyTextView.setRushBuyTime(0, 0, false);
        String goodsPrice = getEffectivePrice(goods);
        // Invalid rows are greyed out and lose quantity editing, selection, points, stock and
        // labels. They keep the "similar" entry and the iv_del removal icon.
        holder.setTextColor(R.id.tv_price, color)
                .setText(R.id.tv_price, CommonUtils.formatPriceFromJson(goodsPrice))
                .setTextColor(R.id.tv_goods_attribute, color)
                .setVisible(R.id.tv_unavailable_status, true)
                .setVisible(R.id.tv_price_off, false)
                .setVisible(R.id.tv_market_price, false)
                .setVisible(R.id.nsv_number, false)
                .setVisible(R.id.tv_similar, true)
                .setVisible(R.id.v_points_line, false)
                .setVisible(R.id.tv_goods_points, false)
                .setVisible(R.id.tv_stock_status, false)
                .setVisible(R.id.tv_rush_buy, false)
                .setVisible(R.id.tv_reduce, false)
                .setVisible(R.id.iv_del, true)
                .setVisible(R.id.tv_view_my_design, false)
                .setVisible(R.id.iv_my_design_tag, false)
                .setVisible(R.id.iv_goods_del, false)
                .setVisible(R.id.tv_new_user_label, false)
                .setText(R.id.tv_unavailable_status, isOffShelf ? R.string.sold_out : R.string.out_of_stock_)
                .setChecked(R.id.cb_select, false)
                .setVisible(R.id.cb_select, false)
        ;
        holder.getView(R.id.cb_select).setEnabled(false);
        TextView tvMarketPrice = holder.getView(R.id.tv_market_price);
        bindMarketPrice(tvMarketPrice, goods, false);
        // spiderCountryList is parsed as a JSON array. The tips show only when both the tip text
        // and the array are non-empty.
        SpiderGoodsTipsLayout spiderView = holder.getView(R.id.spider_goods_tips);
        try {
            String spiderGoodsTip = goods.spiderSoldOutTip;
            String spiderCountryList = goods.spiderCountryList;
            JSONArray countryArray = new JSONArray(spiderCountryList);
            boolean showSpiderTips = !TextUtils.isEmpty(spiderGoodsTip) && countryArray.length() > 0;
            spiderView.setVisibility(showSpiderTips ? View.VISIBLE : View.GONE);
            if (showSpiderTips) {
                List<String> countryList = new ArrayList<>();
                for (int i = 0; i < countryArray.length(); i++) {
                    countryList.add(countryArray.optString(i));
                }
                spiderView.setTips(spiderGoodsTip, countryList);
            }
        } catch (Exception e) {
            spiderView.setVisibility(View.GONE);
        }
    }

    /**
     * Locks a selector to exactly 1: not clickable, max 1, current 1, and not editable. Null views
     * are ignored.
     */
    private void disableNumberSelect(NumberSelectView numberSelectView) {
        if (numberSelectView != null) {
            numberSelectView.setClickable(false);
            numberSelectView.setMax(1);
            numberSelectView.setCurNumber(1);
            numberSelectView.disableEditing();
        }
    }

    /**
     * Regular goods pass their recId with isGift false. Gifts pass a null recId, isGift true and
     * their manzengId, so the listener can tell which kind of item to remove.
     */
    private void bindNumberChangeListener(NumberSelectView nsvNumber, final int maxNum, final String recId,
                                          final boolean isGift, final String manzengId) {
        nsvNumber.setOnNumChangeListener(new NumberSelectView.OnNumChangeListener() {
            @Override
            public void onNumChanged(NumberSelectView numberSelectView, int num, int flag) {
                // A quantity of zero is treated as a removal request, not a quantity update.
                if (num == 0) {
                    if (listener != null) {
                        listener.onRemoveRequested(isGift, recId, manzengId);
                    }
                } else {
                    // Typed input clears focus and hides the soft keyboard before reporting, so
                    // the change is sent once the user has committed the number.
                    if (flag == NumberSelectView.SOURCE_INPUT) {
                        nsvNumber.clearFocus();
                        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(nsvNumber.getWindowToken(), 0);
                    }
                    if (listener != null) {
                        // Forwards both the new number and the selector's current number, together
                        // with the cap and the source flag, for the listener to compare.
                        listener.onQuantityChanged(numberSelectView, num, flag, maxNum,
                                numberSelectView.getCurNumber(), recId);
                    }
                }
            }
        });
    }

    /**
     * Shows or hides the rows held in disableHide directly in the adapter's data list. For expand
     * row at index 5 with size 3, expanding inserts at 5–7 and the expand row moves to 8.
     * Collapsing then finds it at 8 and removes range 8−3=5 for 3 items. A size below 1 does
     * nothing.
     */
    private void toggleExpand(View expandView, CartEntity cartEntity) {
        CartExpand cartExpand = (CartExpand) cartEntity;
        if (cartExpand.size < 1) {
            return;
        }
        int position = getData().indexOf(cartEntity);
        if (cartExpand.isExpand) {
            // The hidden rows are removed by identity with removeAll, so disableHide must hold the
            // same instances that were inserted.
            getData().removeAll(cartExpand.disableHide);
            notifyItemRangeRemoved(position - cartExpand.size, cartExpand.size);
        } else {
            getData().addAll(position, cartExpand.disableHide);
            notifyItemRangeInserted(position, cartExpand.size);
        }
        // The flag flips only after the list change. The label and arrow are then updated on the
        // clicked view itself, because the expand row is not rebound.
        cartExpand.isExpand = !cartExpand.isExpand;
        TextView expand = expandView.findViewById(R.id.tv_expand);
        ImageView arrow = expandView.findViewById(R.id.iv_arrow);
        expand.setText(cartExpand.isExpand ? getContext().getString(R.string.minimize) : getContext().getString(R.string.see_all));
        arrow.setRotation(cartExpand.isExpand ? 180f : 0f);
    }

    private void onExpandClick(CartEntity cartEntity, View expandView) {
        toggleExpand(expandView, cartEntity);
    }

    /**
     * 格式化属性，可点击
     */
    private void styleAttributeView(BaseViewHolder helper, int textViewId, boolean invalid, boolean isCustom) {
        // Custom goods show the attribute as plain text with no background, arrow or side padding.
        // Other goods get a boxed background and a down arrow, tinted lighter when invalid is
        // true. Gift and free rows always pass true.
        TextView attributeView = helper.getView(textViewId);
        if (isCustom) {
            attributeView.setBackgroundResource(0);
            attributeView.setCompoundDrawablesRelative(null, null, null, null);
            attributeView.setPadding(0, DisplayUtil.dpToPx(2), 0, DisplayUtil.dpToPx(2));
        } else {
            Drawable arrow = ContextDrawables.getDrawable(getContext(), R.drawable.upg_ic_arrow_down);
            arrow.setBounds(0, 0, arrow.getIntrinsicWidth(), arrow.getIntrinsicHeight());
            DrawableCompat.setTint(arrow,
                    ContextCompat.getColor(getContext(), invalid ? R.color.color_cccccc
                            : R.color.color_999999));
            attributeView.setCompoundDrawablesRelative(null, null, arrow, null);
            attributeView.setCompoundDrawablePadding(getContext().getResources().getDimensionPixelSize(R.dimen.x4));
            attributeView.setBackgroundResource(R.drawable.cart_item_attr);
            attributeView.setPadding(DisplayUtil.dpToPx(8), DisplayUtil.dpToPx(2), DisplayUtil.dpToPx(8), DisplayUtil.dpToPx(2));
        }
    }

    public void convertTip(BaseViewHolder helper, CartEntity item) {
        CartTip cartTip = (CartTip) item;
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                helper.getView(R.id.rl_tip).getLayoutParams();
        // Every tip row gets an 8dp top margin.
        params.setMargins(0, DisplayUtil.dpToPx(8), 0, 0);
        String tips = cartTip.tips;
        // Free tips replace the server text with a built title. freeNum 3 gives "3", while 1 or
        // less gives the "a free" string, together with a formatted zero price.
        if (cartTip.isFree) {
            String free = getContext().getResources().getString(R.string.a_free);
            //有多个时显示数量
            String quantity = cartTip.freeNum > 1 ? String.valueOf(cartTip.freeNum) : free;
            tips = getContext().getResources().getString(R.string.free_title, quantity, CommonUtils.formatPrice(0.0));
        }
        // The clear action shows only on invalid-goods tips. The more arrow shows only when
        // specialUrl is non-empty, and that url is stored as a tag for the tip click.
        helper.setBackgroundColor(R.id.rl_tip, ContextCompat.getColor(getContext(), R.color.white))
                .setVisible(R.id.iv_tip_more, !TextUtils.isEmpty(cartTip.specialUrl))
                .setVisible(R.id.tv_tip_clear, cartTip.invalid)
                .setText(R.id.tv_tip_title, HtmlUtil.fromHtmlCompat(tips))
                .setTag(R.id.rl_tip, R.id.cart_item_tip_special_url, cartTip.specialUrl);
    }

    public void convertGoods(BaseViewHolder helper, CartEntity item) {
        CartGoods cartGoods = (CartGoods) item;
        // The valid and invalid binders set visibility and prices first. The name, attribute,
        // image and tags below are common to both.
        if (cartGoods.invalid) {
            bindInvalidGoods(helper, cartGoods);
        } else {
            bindValidGoods(helper, cartGoods);
        }
        helper.setText(R.id.tv_goods_name, cartGoods.goodsTitle)
                .setTextColor(R.id.tv_goods_name, ContextCompat.getColor(getContext(),
                        cartGoods.invalid ? R.color.color_cccccc : R.color.color_999999));
        // Suit goods show a fixed multi-size text instead of their attribute string.
        if ("1".equals(cartGoods.isSuitGoods)) {
            helper.setText(R.id.tv_goods_attribute, R.string.cart_multi_size);
        } else {
            helper.setText(R.id.tv_goods_attribute, formatAttribute(cartGoods.goodsAttr));
        }
        boolean isCustomGoods = cartGoods.is_custom_goods == 1;
        styleAttributeView(helper, R.id.tv_goods_attribute, cartGoods.invalid, isCustomGoods);
        loadImage(helper.getView(R.id.iv_pic), cartGoods.goodsImg);
        setItemTopMargin(helper, 0);
        // Each clickable child carries the data its click needs as keyed tags, so a click can be
        // handled from the view alone. iv_goods_del also records whether a wishlist option
        // applies, which is only for valid goods, and it is marked as a non-extra item with an
        // empty manzeng id.
        helper.setTag(R.id.tv_goods_name, R.id.cart_item_goods_id, cartGoods.goodsId)
                .setTag(R.id.tv_goods_name, R.id.cart_item_goods_img, cartGoods.goodsImg)
                .setTag(R.id.tv_goods_name, R.id.cart_item_rec_id, cartGoods.recId)
                .setTag(R.id.tv_goods_name, R.id.cart_item_invalid, cartGoods.invalid)
                .setTag(R.id.tv_goods_name, R.id.cart_item_is_custom, isCustomGoods)
                .setTag(R.id.iv_pic, R.id.cart_item_goods_id, cartGoods.goodsId)
                .setTag(R.id.iv_pic, R.id.cart_item_goods_img, cartGoods.goodsImg)
                .setTag(R.id.iv_pic, R.id.cart_item_rec_id, cartGoods.recId)
                .setTag(R.id.iv_pic, R.id.cart_item_invalid, cartGoods.invalid)
                .setTag(R.id.iv_pic, R.id.cart_item_is_custom, isCustomGoods)
                .setTag(R.id.tv_similar, R.id.cart_item_goods_sn, cartGoods.goodsSn)
                .setTag(R.id.iv_del, R.id.cart_item_rec_id, cartGoods.recId)
                .setTag(R.id.cb_select, R.id.cart_item_rec_id, cartGoods.recId)
                .setTag(R.id.tv_goods_attribute, R.id.cart_item_goods_id, cartGoods.goodsId)
                .setTag(R.id.tv_goods_attribute, R.id.cart_item_rec_id, cartGoods.recId)
                .setTag(R.id.tv_goods_attribute, R.id.cart_item_goods, cartGoods)

                .setTag(R.id.iv_goods_del, R.id.cart_item_show_wishlist, !cartGoods.invalid)
                .setTag(R.id.iv_goods_del, R.id.cart_item_is_extra, false)
                .setTag(R.id.iv_goods_del, R.id.cart_item_manzeng, "")
                .setTag(R.id.iv_goods_del, R.id.cart_item_rec_id, cartGoods.recId)
                .setTag(R.id.iv_goods_del, R.id.cart_item_goods_id, cartGoods.goodsId)
                .setTag(R.id.iv_goods_del, R.id.cart_item_goods_sn, cartGoods.goodsSn)
                .setTag(R.id.iv_goods_del, R.id.cart_item_good_price, cartGoods.goodsPrice)
                .setTag(R.id.iv_goods_del, R.id.cart_item_cat_path, cartGoods.catPath)
                .setTag(R.id.tv_new_user_label, R.id.cart_item_goods_id, cartGoods.goodsId)

                .setTag(R.id.tv_view_my_design, R.id.cart_item_goods, cartGoods);
    }

    @Override
    protected void convert(BaseViewHolder helper, CartEntity item) {
        // Types 1 to 7 match the layouts registered in the constructor. Any other type leaves the
        // holder unbound.
        switch (item.getItemType()) {
            case 1:
                convertTip(helper, item);
                break;
            case 2:
                convertGoods(helper, item);
                break;
            case 3:
                convertExpand(helper, item);
                break;
            case 4:
                convertGift(helper, item);
                break;
            case 5:
                convertRecommendTip(helper, item);
                break;
            case 6:
                convertRecommend(helper, item);
                break;
            case 7:
                convertFree(helper, item);
                break;
            default:
                break;
        }
    }

    /**
     * Binds the label and arrow from the stored isExpand flag, so a recycled expand row shows the
     * right state. The click listener is replaced on each bind.
     */
    public void convertExpand(BaseViewHolder helper, CartEntity item) {
        helper.setVisible(R.id.ll_expand, true);
        CartExpand cartExpand = (CartExpand) item;
        helper.setText(R.id.tv_expand, cartExpand.isExpand ? getContext().getString(R.string.minimize) : getContext().getString(R.string.see_all));
        helper.getView(R.id.iv_arrow).setRotation(cartExpand.isExpand ? 180f : 0f);
        helper.getView(R.id.ll_expand).setOnClickListener(v ->
                onExpandClick(item, v));
    }

    /**
     * Free items use the extra-goods layout with the brand price colour, a yellow free label and
     * an enabled checkbox that reflects isChecked. The quantity is locked to 1 and removal goes
     * through recId with isGift false.
     */
    public void convertFree(BaseViewHolder helper, CartEntity item) {
        CartFree cartFree = (CartFree) item;
        //金额
        helper.setText(R.id.tv_price, CommonUtils.formatPriceFromJson(cartFree.goodsPrice))
                .setTextColor(R.id.tv_price, ContextCompat.getColor(getContext(),
                        R.color.color_brand))
                .setText(R.id.tv_goods_name, cartFree.goodsTitle)
                //属性
                .setText(R.id.tv_goods_attribute, formatAttribute(cartFree.goodsAttr))
                //可选中
                .setEnabled(R.id.cb_select, true)
                //选中
                .setChecked(R.id.cb_select, "1".equals(cartFree.isChecked))
                //Label
                .setBackgroundResource(R.id.tv_label, R.drawable.btn_status_label_yellow)
                .setText(R.id.tv_label, R.string.free_label)
                .setTextColor(R.id.tv_label, ContextCompat.getColor(getContext(), R.color.white))
        ;
        loadImage(helper.getView(R.id.iv_pic), cartFree.goodsImg);
        styleAttributeView(helper, R.id.tv_goods_attribute, true, false);
        NumberSelectView nsvNumber = helper.getView(R.id.nsv_number);
        disableNumberSelect(nsvNumber);
        bindNumberChangeListener(nsvNumber, 1, cartFree.recId, false, null);
        setItemTopMargin(helper, DisplayUtil.dpToPixels(8));
        helper.setTag(R.id.tv_goods_name, R.id.cart_item_goods_id, cartFree.goodsId)
                .setTag(R.id.iv_pic, R.id.cart_item_goods_id, cartFree.goodsId)
                .setTag(R.id.cb_select, R.id.cart_item_rec_id, cartFree.recId)
                .setTag(R.id.iv_goods_del, R.id.cart_item_show_wishlist, false)
                .setTag(R.id.iv_goods_del, R.id.cart_item_is_extra, false)
                .setTag(R.id.iv_goods_del, R.id.cart_item_rec_id, cartFree.recId)
                .setTag(R.id.iv_goods_del, R.id.cart_item_goods_id, cartFree.goodsId)
                .setTag(R.id.iv_goods_del, R.id.cart_item_goods_sn, cartFree.goodsSn)
                .setTag(R.id.iv_goods_del, R.id.cart_item_good_price, cartFree.goodsPrice)
                .setTag(R.id.iv_goods_del, R.id.cart_item_cat_path, cartFree.catPath)
        ;
    }

    /**
     * Gift rows cannot be selected by the user. The checkbox is disabled and is checked only while
     * in stock, and out-of-stock gifts get a grey background, a disabled label and no quantity
     * selector.
     */
    public void convertGift(BaseViewHolder helper, CartEntity item) {
        CartGift cartGift = (CartGift) item;
        boolean isOutOfStock = cartGift.outOfStock == 1;
        helper.setBackgroundResource(R.id.ll_item_root, isOutOfStock ? R.color.color_f4f4f4 :
                R.color.white)
                .setText(R.id.tv_price, CommonUtils.formatPriceFromJson(cartGift.goodsPrice))
                .setTextColor(R.id.tv_price, ContextCompat.getColor(getContext(),
                        isOutOfStock ? R.color.color_999999 : R.color.color_brand))
                .setVisible(R.id.tv_unavailable_status, isOutOfStock)
                .setText(R.id.tv_goods_name, cartGift.goodsTitle)
                .setTextColor(R.id.tv_goods_name, ContextCompat.getColor(getContext(), R.color.color_999999))
                .setText(R.id.tv_goods_attribute, formatAttribute(cartGift.goodsAttr))
                .setTextColor(R.id.tv_goods_attribute, ContextCompat.getColor(getContext(),
                        R.color.color_999999))
                .setVisible(R.id.nsv_number, !isOutOfStock)
                .setChecked(R.id.cb_select, !isOutOfStock)
                .setBackgroundResource(R.id.tv_label, isOutOfStock ?
                        R.drawable.btn_status_label_disable : R.drawable.btn_status_label)
                .setText(R.id.tv_label, R.string.gift)
                .setTextColor(R.id.tv_label, ContextCompat.getColor(getContext(), R.color.white))
                .setEnabled(R.id.cb_select, false)
        ;
        loadImage(helper.getView(R.id.iv_pic), cartGift.goodsImg);
        styleAttributeView(helper, R.id.tv_goods_attribute, true, false);
        NumberSelectView nsvNumber = helper.getView(R.id.nsv_number);
        disableNumberSelect(nsvNumber);
        // Gifts have no recId. Removal is keyed by manzengId with isGift true, which matches the
        // extra flag and manzeng tag set on iv_goods_del below.
        bindNumberChangeListener(nsvNumber, 1, null
                , true, cartGift.manzengId);
        setItemTopMargin(helper, DisplayUtil.dpToPixels(8));
        helper.setTag(R.id.tv_goods_name, R.id.cart_item_goods_id, cartGift.goodsId)
                .setTag(R.id.tv_goods_name, R.id.cart_item_goods_img, cartGift.goodsImg)
                .setTag(R.id.iv_pic, R.id.cart_item_goods_id, cartGift.goodsId)
                .setTag(R.id.iv_pic, R.id.cart_item_goods_img, cartGift.goodsImg)
                .setTag(R.id.iv_goods_del, R.id.cart_item_show_wishlist, false)
                .setTag(R.id.iv_goods_del, R.id.cart_item_is_extra, true)
                .setTag(R.id.iv_goods_del, R.id.cart_item_manzeng, cartGift.manzengId)
        ;
    }

    /**
     * True when the price helper classes the label as a user-exclusive price. Such goods skip
     * rush-buy pricing and lock their quantity.
     */
    public boolean isNewUserPriceLabel(String priceLabel) {
        return GoodsPriceHelper.getInstance().isUserExclusivePrice(priceLabel);
    }

    /**
     * Returns goodsPrice when pythonId is empty or oldGoodsPrice is not above zero, and returns
     * oldGoodsPrice otherwise. For example, pythonId "x" with oldGoodsPrice "0" gives goodsPrice.
     * With a non-empty pythonId, oldGoodsPrice must be a numeric string, because the BigDecimal
     * constructor throws otherwise.
     */
    private String getEffectivePrice(CartGoods item) {
        if (TextUtils.isEmpty(item.pythonId)
                || new BigDecimal(item.oldGoodsPrice).compareTo(BigDecimal.ZERO) <= 0) {
            return item.goodsPrice;
        }
        return item.oldGoodsPrice;
    }

    /**
     * Tries three cases in order and returns after the first match: a new-user price gets its
     * label and the brand colour, a reduce price gets the reduce text, and otherwise a percent-off
     * label may be shown.
     */
    private void bindPriceAndDiscount(BaseViewHolder helper, CartGoods cartGoods) {
        String goodsPrice = getEffectivePrice(cartGoods);
        float marketPrice = NumberUtils.toFloat(cartGoods.originMarketPrice);
        helper.setText(R.id.tv_price, CommonUtils.formatPriceFromJson(goodsPrice));
        boolean hasReducePrice = !TextUtils.isEmpty(cartGoods.reducePrice);
        boolean isNewUserPrice = isNewUserPriceLabel(cartGoods.priceLabel);
        if (isNewUserPrice) {
            helper.setVisible(R.id.tv_price_off, false)
                    .setVisible(R.id.tv_reduce, false)
                    .setVisible(R.id.tv_new_user_label, true);
            helper.setTextColor(R.id.tv_price,
                    ContextCompat.getColor(getContext(), R.color.color_brand));
            applyNewUserLabelStyle((TextView) helper.getView(R.id.tv_new_user_label));
            return;
        }
        if (hasReducePrice) {
            helper.setVisible(R.id.tv_price_off, false)
                    .setVisible(R.id.tv_new_user_label, false)
                    .setTextColor(R.id.tv_price, ContextCompat.getColor(getContext(),
                            R.color.common_txt))
                    .setVisible(R.id.tv_reduce, true)
                    .setText(R.id.tv_reduce, getContext().getResources().getString(R.string.reduce_price,
                            CommonUtils.formatPriceFromJson(cartGoods.reducePrice)));
            return;
        }
        helper.setVisible(R.id.tv_reduce, false)
                .setVisible(R.id.tv_new_user_label, false);
        // The discount below is computed from goodsPrice, not the effective price shown above.
        float price = NumberUtils.toFloat(cartGoods.goodsPrice);
        boolean showReduceOff = price < marketPrice;
        boolean isShowDiscount = "1".equals(cartGoods.isPromote);
        String priceLabel = cartGoods.priceLabel;
        // Any label the helper does not class as a shop price colours the price with the brand
        // colour.
        boolean shouldUsePrimaryColor = !GoodsPriceHelper.getInstance().isShopPrice(priceLabel);
        helper.setTextColor(R.id.tv_price,
                ContextCompat.getColor(getContext(), shouldUsePrimaryColor ? R.color.color_brand : R.color.common_txt));
        // priceLabel must be non-null here, because a switch on a null String throws
        // NullPointerException. The app-only and promote labels force the discount on, whatever
        // isPromote says.
        switch (priceLabel) {
            case "app_only_price":
            case "promote_price":
                isShowDiscount = true;
                break;
            default:
                break;
        }
        // Rounded percentage off the market price. Market 50 and price 40 give rint(10×100/50)=20,
        // so "20" is shown. Market 100 and price 95 give 5, which is under the 10 threshold, so
        // the label is hidden.
        int discount = (int) Math.rint((marketPrice - price) * 100f / marketPrice);
        if (showReduceOff && isShowDiscount && discount >= 10) {
            String discountPercent = String.valueOf(discount);
            helper.setVisible(R.id.tv_price_off, true)
                    .setText(R.id.tv_price_off, getContext().getResources().getString(R.string.price_off, discountPercent));
            return;
        }
        helper.setVisible(R.id.tv_price_off, false);
    }

    private void bindStockStatus(int totalNum, BaseViewHolder helper) {
        // Shows the low-stock text below 10. For example, 3 gives the "only x left" string with
        // "3", and 10 or more hides the view.
        if (totalNum < 10) {
            helper.getView(R.id.tv_stock_status).setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_stock_status, getContext().getResources().getString(R.string.only_x_left, String.valueOf(totalNum)));
        } else {
            helper.getView(R.id.tv_stock_status).setVisibility(View.GONE);
        }
    }

    /**
     * Binds nothing: the recommend-tip layout is shown as inflated.
     */
    public void convertRecommendTip(BaseViewHolder helper, CartEntity item) {
    }

    public void convertRecommend(BaseViewHolder helper, CartEntity item) {
        // Recommendation rows carry their goods data in item.value, which must be a GoodsItemData
        // for this cast to succeed.
        GoodsItemData goodsItemData = (GoodsItemData) item.value;
        RecommendGoodsView productViewV2d = helper.getView(R.id.recommendGoodsView);
        productViewV2d.setData(goodsItemData);
    }

    /**
     * Callbacks raised from the number selectors' change listener. Removal is sent when a quantity
     * reaches zero, and quantity changes are sent for any other value.
     */
    public interface CartActionListener {
        void onQuantityChanged(NumberSelectView numberSelectView, int num, int flag, int maxNum, int curNum, String recId);

        void onRemoveRequested(boolean isGift, String recId, String manzengId);
    }
}

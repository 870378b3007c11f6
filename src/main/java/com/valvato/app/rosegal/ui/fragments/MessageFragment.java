/*
 * Shows one category of user messages as a single-column list of cards. The "type" argument is an
 * index into two parallel string arrays: one gives the title, the other the value sent with the
 * request. initViews finds the views, then initData reads type, attaches the adapter and layout
 * manager, and starts loadMessages(). A successful response replaces the whole list with the
 * parsed "list" array. An empty list or a failure shows the empty layout. Pull-to-refresh asks the
 * parent fragment to hide this type's tab count and then loads again. Each card shows a date, an
 * unread marker, an optional banner and up to four product thumbnails, followed by a count cell.
 */
package com.valvato.app.rosegal.ui.fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvato.app.rosegal.R;
import com.valvato.app.rosegal.entitys.BannerBean;
import com.valvato.app.rosegal.entitys.GoodsBean;
import com.valvato.app.rosegal.entitys.MessageBean;
import com.valvato.app.rosegal.glide.ImageLoader;
import com.valvato.app.rosegal.ui.activitys.GoodsDetailActivity;
import com.valvato.app.rosegal.util.convert.NumberParser;
import app.utils.LogUtil;
import com.valvato.app.rosegal.util.BannerRepository;
import com.valvato.app.rosegal.view.RecyclerView.LoadMoreRecyclerView;
import com.valvato.app.rosegal.view.RecyclerView.MultiSwipeRefreshLayout;
import com.valvato.app.rosegal.callback.ResponseCallback;
import com.fenvatec.library.Header;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageFragment extends BackHandleFragment {
    private LoadMoreRecyclerView recyclerView;
    /**
     * Sent as the page number with pageSize (20 items) on every request. Each load replaces the
     * list rather than appending to it.
     */
    private int page = 1;
    private int pageSize = 20;
    private MultiSwipeRefreshLayout refreshLayout;
    private List<MessageBean> messages;
    private LinearLayout emptyLayout;
    private MessageAdapter adapter;
    /**
     * Index into both message_array and message_array_value. It stays 0 when the arguments or the
     * "type" key are missing, because Bundle.getInt defaults to 0.
     */
    private int type;
    /**
     * Shared by every card. It is attached only at bind time, so it must be set before rows are
     * bound for them to respond.
     */
    private View.OnClickListener onMoreClickListener;

    @Override
    public void initViews(View rootView, Bundle savedInstanceState) {
        recyclerView = f(R.id.message_recycleView);
        refreshLayout = f(R.id.multi_swipe_refresh_layout);
        emptyLayout = f(R.id.layout_empty);
        emptyLayout.setVisibility(View.GONE);
    }

    @Override
    public void initData(View rootView, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            type = arguments.getInt("type");
        }
        adapter = new MessageAdapter();
        recyclerView.setAdapter(adapter);
        // Paging is turned off, so the list grows only through a full reload, not by scrolling to
        // the end.
        recyclerView.setAutoLoadMoreEnable(false);
        // A staggered grid with one vertical span gives a plain vertical list.
        StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(
                1,
                StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        loadMessages();
    }

    @Override
    @Keep
    public String getItemTitleText() {
        // Reads type from the arguments itself, so the title does not depend on initData having
        // run first.
        Bundle arguments = getArguments();
        if (arguments != null) {
            type = arguments.getInt("type");
        }
        String[] stringArray = getResources().getStringArray(R.array.message_array);
        return stringArray[type];
    }

    private void loadMessages() {
        try {
            // Uses the same index as the title array, so both arrays must stay in the same order.
            // For example, type 1 takes the second entry of each.
            String[] typeArray = getResources().getStringArray(R.array.message_array_value);
            BannerRepository.getInstance().getMessages(getContext(), page, pageSize, typeArray[type], new ResponseCallback() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    // The spinner is stopped before parsing, so it stops even when parsing throws
                    // and the catch below only logs.
                    refreshLayout.setRefreshing(false);
                    try {
                        JSONObject object = new JSONObject(responseString);
                        JSONArray list = object.optJSONArray("list");
                        if (list != null && list.length() > 0) {
                            emptyLayout.setVisibility(View.GONE);
                            int length = list.length();
                            // A new list replaces the previous one, so a refresh shows only the
                            // latest response.
                            messages = new ArrayList<>();
                            for (int i = 0; i < length; i++) {
                                JSONObject json = list.optJSONObject(i);
                                MessageBean message = new MessageBean(json);
                                messages.add(message);
                            }
                            // The adapter gets the same list the fragment holds. onBindViewHolder
                            // reads the fragment's field and getItemCount reads the adapter's, so
                            // both must refer to one list.
                            adapter.setData(messages);
                            adapter.notifyDataSetChanged();
                        } else {
                            // An empty response shows the empty layout but leaves the adapter's
                            // earlier data in place.
                            emptyLayout.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    LogUtil.log("requestMessageList>>>onFailure>>>>responseString:" + responseString);
                    refreshLayout.setRefreshing(false);
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            });
        } catch (JSONException e) {
            // A JSONException thrown while making the request is handled like a network failure:
            // empty layout shown, spinner stopped.
            e.printStackTrace();
            emptyLayout.setVisibility(View.VISIBLE);
            refreshLayout.setRefreshing(false);
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_message;
    }

    @Override
    public void setListeners() {

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){

            @Override
            public void onRefresh() {
                // Asks the enclosing fragment to hide the count for this type before fetching
                // again. Nothing is hidden when there is no parent fragment.
                MessageMainFragment fragment = (MessageMainFragment) getParentFragment();
                if (fragment != null) {
                    fragment.hideTabCount(type);
                }
                loadMessages();
            }
        });
    }

    class MessageAdapter extends RecyclerView.Adapter {
        private List<MessageBean> messages;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = View.inflate(getContext(), R.layout.item_msg_deals, null);
            return new MessageViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final MessageBean message = MessageFragment.this.messages.get(position);
            // Packs the message's target page type, page id (as url), title and position into a
            // BannerBean. It is stored as the card's tag so the shared click listener can read it
            // from the clicked view.
            BannerBean bannerBean = new BannerBean();
            bannerBean.setActionType(message.getApp_page_type());
            bannerBean.setUrl(message.getApp_page_id());
            bannerBean.setName(message.getTitle());
            bannerBean.setViewType(position);
            // add_time holds seconds, so it is multiplied by 1000L to get milliseconds. "1"
            // becomes 1000 ms. The pattern has no zero padding, so month 3, day 5 prints as "3-5".
            // Locale.US keeps the digits ASCII.
            Date date = new Date(NumberParser.parseLong(message.getAdd_time())  * 1000L);
            String dateFormat = new SimpleDateFormat("yyyy-M-d", Locale.US).format(date);
            MessageViewHolder viewHolder = (MessageViewHolder) holder;
            viewHolder.timeView.setText(dateFormat);
            viewHolder.titleView.setText(message.getTitle());
            if (onMoreClickListener != null) {
                viewHolder.cardView.setTag(bannerBean);
                viewHolder.cardView.setOnClickListener(onMoreClickListener);
            }
            viewHolder.descView.setText(message.getContent());
            // The marker shows only when is_view is exactly "0". Any other value, null included,
            // hides it, and calling equals on the literal avoids an exception on null.
            viewHolder.unreadView.setVisibility("0".equals(message.getIs_view()) ? View.VISIBLE : View.GONE);
            if (TextUtils.isEmpty(message.getBanner())) {
                viewHolder.bannerView.setVisibility(View.GONE);
            } else {
                viewHolder.bannerView.setVisibility(View.VISIBLE);
                ImageLoader.load(viewHolder.bannerView, message.getBanner(), null, null);
            }

            // Holders are reused, so the thumbnails added for an earlier row must be removed
            // before the new ones are added.
            viewHolder.goodsContainer.removeAllViews();
            final List<GoodsBean> goodsBeanList = message.getGoodsBeanList();
                if (goodsBeanList != null && goodsBeanList.size() > 0) {
                    viewHolder.goodsContainer.setVisibility(View.VISIBLE);
                    for (int i = 0; i < goodsBeanList.size(); i++) {
                        // Only the first four goods get a thumbnail: a square of x128 with an x16
                        // right margin that opens the product detail on tap.
                        if (i < 4) {
                            final GoodsBean goods = goodsBeanList.get(i);
                            ImageView imageView = new ImageView(getContext());
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                    getResources().getDimensionPixelOffset(R.dimen.x128),
                                    getResources().getDimensionPixelOffset(R.dimen.x128));
                            layoutParams.setMargins(0, 0, getResources().getDimensionPixelOffset(R.dimen.x16), 0);
                            imageView.setLayoutParams(layoutParams);
                            ImageLoader.load(imageView, goods.getGoods_thumb(), null, null);
                            imageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(context, GoodsDetailActivity.class);
                                    intent.putExtra("goods_id", goods.getGoodsId());
                                    startActivity(intent);
                                }
                            });
                            viewHolder.goodsContainer.addView(imageView);
                        }
                    }
                    // A fifth or later item adds a text cell with the total. For example, 6 goods
                    // give four thumbnails plus "(6)" over "...".
                    if (goodsBeanList.size() > 4) {
                        TextView moreView = new TextView(getContext());
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                getResources().getDimensionPixelOffset(R.dimen.x64),
                                getResources().getDimensionPixelOffset(R.dimen.x128));
                        lp.gravity = Gravity.CENTER;
                        moreView.setLayoutParams(lp);
                        moreView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                        moreView.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_333333));
                        Typeface font = Typeface.defaultFromStyle(Typeface.BOLD);
                        moreView.setTypeface(font);
                        moreView.setText("(" + goodsBeanList.size() + ")" + "\n...");
                        viewHolder.goodsContainer.addView(moreView);
                    }
                } else {
                    viewHolder.goodsContainer.setVisibility(View.GONE);
                }
        }

        @Override
        public int getItemCount() {
            // Returns 0 until setData has been called, so nothing is bound before the first
            // successful load.
            return messages == null ? 0 : messages.size();
        }

        public void setData(List<MessageBean> messages) {
            this.messages = messages;
        }

        /**
         * Finds each child view once when the row is created, so binding does not search the
         * layout again.
         */
        class MessageViewHolder extends RecyclerView.ViewHolder {

            public TextView timeView;
            public TextView titleView;
            public TextView moreView;
            public CardView cardView;
            public TextView descView;
            public LinearLayout goodsContainer;
            public ImageView bannerView;
            public ImageView unreadView;

            public MessageViewHolder(View itemView) {
                super(itemView);
                timeView = itemView.findViewById(R.id.tv_message_time);
                titleView = itemView.findViewById(R.id.tv_message_tittle);
                moreView = itemView.findViewById(R.id.tv_message_more);
                cardView = itemView.findViewById(R.id.card_click);
                descView = itemView.findViewById(R.id.tv_message_desc);
                goodsContainer = itemView.findViewById(R.id.ll_message);
                bannerView = itemView.findViewById(R.id.img_message);
                unreadView = itemView.findViewById(R.id.img_unread);
            }
        }
    }

    /**
     * Sends the same request again with the current type and page.
     */
    public void reload() {
        loadMessages();
    }

    /**
     * Rows bound before this call keep no click listener until they are bound again.
     */
    public void setOnMoreClickListener(View.OnClickListener onMoreClickListener) {
        this.onMoreClickListener = onMoreClickListener;
    }
}

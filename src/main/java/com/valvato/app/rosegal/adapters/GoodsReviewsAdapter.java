/*
 * Lists a product's reviews in a RecyclerView with one header row, one row per review and one
 * trailing footer row. The header shows the rate and count given through setOverallRate and
 * setReviewNumber. Each review row is filled from a JSON string of images, a JSON user string, a
 * date in seconds, and size and color. The footer shows a loading view until the state is
 * LOAD_END. addReviews, setLoadState and the header setters only change fields and never notify,
 * so the caller triggers the refresh. Taps on a review with images open
 * GoodsDetailReviewImageActivity with that review as an extra.
 */
package com.valvato.app.rosegal.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valvato.app.rosegal.entitys.GoodsReviews;
import com.valvato.app.rosegal.glide.ImageLoader2;
import com.valvato.app.rosegal.ui.activitys.GoodsDetailReviewImageActivity;
import com.valvato.app.rosegal.util.DensityUtils;
import com.valvato.app.rosegal.util.Json.JsonUtil;
import app.utils.LogUtil;
import app.utils.StringUtil;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rosegal.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoodsReviewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Tag for the LogUtil call made at the start of each adapter callback.
     */
    private final String TAG = GoodsReviewsAdapter.class.getSimpleName();
    /**
     * Starts as LOADING, so the footer shows its loading view until setLoadState(LOAD_END) is
     * followed by a rebind.
     */
    private LOAD_STATE loadState;
    private final Context context;
    private final Resources resources;
    private final ArrayList<GoodsReviews> reviews;
    /**
     * Both this and headerCount are fixed at 1 and added to the review count in getItemCount. The
     * position checks in getItemViewType and the position - 1 in onBindViewHolder assume exactly
     * one header.
     */
    private final int footerCount;
    private final int headerCount;

    // review header
    private String reviewNumber;
    /**
     * Stays 0.0 until setOverallRate is called, and the header shows it as is.
     */
    private double overallRate;
    /**
     * Read only when a header holder is created, so it has to be set before the header row is
     * first laid out.
     */
    private View.OnClickListener clickListener;

    public GoodsReviewsAdapter(Context context) {
        this.context = context;
        resources = context.getResources();
        reviews = new ArrayList<>();
        headerCount = 1;
        footerCount = 1;

        loadState = LOAD_STATE.LOADING;
    }

    /**
     * Appends the elements to the adapter's own list; the passed list itself is not kept.
     */
    public void addReviews(ArrayList<GoodsReviews> reviews) {
        this.reviews.addAll(reviews);
    }

    public void setLoadState(LOAD_STATE loadState) {
        this.loadState = loadState;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        LogUtil.log(TAG, "getItemCount");
        // One row per review plus header and footer. With 3 reviews this returns 5; with none it
        // returns 2, only header and footer.
        return reviews.size() + headerCount + footerCount;
    }

    // view types: header = MIN_VALUE + 2, review item = MIN_VALUE, footer = MIN_VALUE + 1
    @Override
    public int getItemViewType(int position) {
        LogUtil.log(TAG, "getItemViewType");
        // Position 0 is always the header. With 3 reviews, positions 1 to 3 pass position <= size
        // and are reviews, and position 4 is the footer. With an empty list, every position after
        // 0 is the footer.
        if (position == 0) {
            return Integer.MIN_VALUE + 2;
        }
        if (reviews != null && reviews.size() > 0 && position <= reviews.size()) {
            return Integer.MIN_VALUE;
        } else {
            return Integer.MIN_VALUE + 1;
        }

    }

    public void setReviewNumber(String reviewNumber) {
        this.reviewNumber = reviewNumber;
    }

    public void setOverallRate(double overallRate) {
        this.overallRate = overallRate;
    }

    /**
     * Picks the branch by the holder's class, which onCreateViewHolder chose from the view type.
     * Each branch sets every view it touches on each bind, because holders are recycled across
     * positions.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        LogUtil.log(TAG, "onBindViewHolder");
        if (holder instanceof ReviewViewHolder) {
            final ReviewViewHolder reviewHolder = (ReviewViewHolder) holder;
            // The minus one skips the header row, so position 1 reads reviews.get(0) and position
            // 3 reads reviews.get(2).
            final GoodsReviews review = reviews.get(position - 1);
            final String userJsonObject = review.getUserJsonObject();
            String imagesJsonArray = review.getPicJsonArray();
            String content = review.getContent();
            String dateSeconds = review.getDate();
            String goodsSize = review.getSize();
            String goodsColor = review.getColor();

            String nicknameText = "";
            String avatarUrl = "";
            // One params object, the configured image size with 5dp side margins, is shared by
            // every image view built in this bind.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams
                    (resources.getDimensionPixelSize(R.dimen.review_item_width),
                            resources.getDimensionPixelSize(R.dimen.review_item_height));
            layoutParams.setMargins(DensityUtils.dp2px(5.0F), 0, DensityUtils.dp2px(5.0F), 0);
            try {
                // A null or malformed string makes this constructor throw, and the catch turns
                // that into a hidden image strip.
                JSONArray imageList = new JSONArray(imagesJsonArray);
                if (imageList.length() > 0) {
                    HorizontalScrollView containerView = reviewHolder.getContainerView();
                    containerView.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(containerView, View.VISIBLE);
                    // Clears images left by the previously bound review before adding this one's.
                    // The empty branch leaves old children in place but hides the strip.
                    reviewHolder.getDetailLayout().removeAllViews();
                    for (int i = 0; i < imageList.length(); i++) {
                        JSONObject imageObject = imageList.optJSONObject(i);
                        // An element that is not an object yields null from optJSONObject, so this
                        // call throws into the catch and the whole strip is hidden.
                        String imageUrl = imageObject.optString("big_img");
                        ImageView imageView = new ImageView(context);
                        imageView.setLayoutParams(layoutParams);
                        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        ImageLoader2.load(imageView, imageUrl, null);
                        reviewHolder.getDetailLayout().addView(imageView);
                    }
                } else {
                    HorizontalScrollView containerView = reviewHolder.getContainerView();
                    containerView.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(containerView, View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                HorizontalScrollView containerView = reviewHolder.getContainerView();
                containerView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(containerView, View.GONE);
            }

            try {
                // If the user string does not parse, nickname and avatar stay empty strings and
                // the rest of the row still binds.
                JSONObject user = new JSONObject(userJsonObject);
                avatarUrl = user.optString("avatar").trim();
                nicknameText = user.optString("nickname").trim();
                LogUtil.log(TAG, "use json:" + user.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The string holds seconds, and Date expects milliseconds, so 90 becomes 90000. The
            // 1000L factor keeps the product in long arithmetic.
            Date date = new Date(JsonUtil.toLong(dateSeconds) * 1000L);
            // Locale.US keeps the month abbreviation in English whatever the device language is.
            DateFormat format = new SimpleDateFormat("MMM dd,yyyy HH:mm", Locale.US);

            reviewHolder.getNicknameView().setText(nicknameText);
            reviewHolder.getContentView().setText(content);
            reviewHolder.getDateView().setText(format.format(date));

            // The color and size row is hidden only when both values are empty. Otherwise each
            // label is shown or hidden on its own, so a recycled holder never keeps the previous
            // review's labels.
            if (StringUtil.isEmpty(goodsSize) && StringUtil.isEmpty(goodsColor)) {
                LinearLayout colorSizeLayout = reviewHolder.getColorSizeLayout();
                colorSizeLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(colorSizeLayout, View.GONE);
            } else {
                LinearLayout colorSizeLayout = reviewHolder.getColorSizeLayout();
                colorSizeLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(colorSizeLayout, View.VISIBLE);

                if (!StringUtil.isEmpty(goodsSize)) {
                    reviewHolder.getSizeView().setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(reviewHolder.getSizeView(), View.VISIBLE);
                    String textFormat = resources.getString(R.string.goods_size_title_format, goodsSize);
                    reviewHolder.getSizeView().setText(textFormat);
                } else {
                    reviewHolder.getSizeView().setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(reviewHolder.getSizeView(), View.GONE);
                }
                if (!StringUtil.isEmpty(goodsColor)) {
                    reviewHolder.getColorView().setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(reviewHolder.getColorView(), View.VISIBLE);
                    String textFormat = resources.getString(R.string.goods_color_title_format, goodsColor);
                    reviewHolder.getColorView().setText(textFormat);
                } else {
                    reviewHolder.getColorView().setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(reviewHolder.getColorView(), View.GONE);
                }


            }

            // avatarUrl is empty when the user JSON was missing or did not parse; the default
            // avatar is passed as the third argument.
            ImageLoader2.load(reviewHolder.getAvatarView(), avatarUrl, ImageLoader2.defaultAvatar);

            // Returning false lets the scroll view keep handling scrolling. An ACTION_UP opens
            // the viewer only when the finger stayed within the touch slop, so a scroll does not.
            reviewHolder.getContainerView().setOnTouchListener(new View.OnTouchListener() {
                // Raw screen X of the last ACTION_DOWN. A new listener replaces the previous one
                // on each bind, so this never carries over between reviews.
                private float downX;

                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Only horizontal travel between down and up is measured, so vertical movement
                    // alone does not stop the viewer from opening.
                    int action = motionEvent.getAction();
                    if (action == MotionEvent.ACTION_DOWN) {
                        downX = motionEvent.getRawX();
                    } else if (action == MotionEvent.ACTION_UP
                            && Math.abs(motionEvent.getRawX() - downX)
                            <= ViewConfiguration.get(view.getContext()).getScaledTouchSlop()) {
                        // Starting an activity without FLAG_ACTIVITY_NEW_TASK needs an Activity
                        // context. The putExtra call compiles only because GoodsReviews is
                        // Serializable or Parcelable.
                        Intent intent = new Intent(context, GoodsDetailReviewImageActivity.class);
                        intent.putExtra("current_review", review);
                        context.startActivity(intent);
                    }
                    return false;
                }
            });

            reviewHolder.getContentView().setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    // A tap on the content opens the viewer only when this review has images,
                    // judged by the strip visibility set earlier in this bind.
                    if (reviewHolder.getContainerView().getVisibility() == View.GONE) {
                        return;
                    }
                    Intent intent = new Intent(context, GoodsDetailReviewImageActivity.class);
                    intent.putExtra("current_review", review);
                    context.startActivity(intent);
                }
            });

            reviewHolder.getColorSizeLayout().setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    // Same rule as the content tap: a review whose image strip is hidden ignores
                    // the tap.
                    if (reviewHolder.getContainerView().getVisibility() == View.GONE) {
                        return;
                    }
                    Intent intent = new Intent(context, GoodsDetailReviewImageActivity.class);
                    intent.putExtra("current_review", review);
                    context.startActivity(intent);
                }
            });
            // Cast because RatingBar takes a float.
            reviewHolder.getRatingBar().setRating((float) review.getRateOverall());

        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerHolder = (FooterViewHolder) holder;
            // The footer stays in getItemCount after loading ends, so it is collapsed to zero
            // height rather than removed, which keeps every position stable.
            if (loadState == LOAD_STATE.LOAD_END) {
                footerHolder.getFooterLayout().setLayoutParams(new ViewGroup.LayoutParams
                        (ViewGroup.LayoutParams.MATCH_PARENT, 0));
            } else {
                footerHolder.getFooterLayout().setLayoutParams(new ViewGroup.LayoutParams
                        (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

        } else if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
            // The rating bar and the text both come from overallRate. Double.toString renders 4.5
            // as "4.5" and 4 as "4.0".
            headerHolder.getRatingBar().setRating((float) overallRate);
            headerHolder.getAvgRateView().setText(Double.toString(overallRate));
            // reviewNumber is inserted into the formatted resource string exactly as it was set.
            headerHolder.getNumberView().setText(context.getString(R.string.review_number_format, reviewNumber));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LogUtil.log(TAG, "onCreateViewHolder");
        View view;
        // These match getItemViewType: MIN_VALUE + 1 is the footer, MIN_VALUE + 2 the header, and
        // any other value a review row.
        if (viewType == Integer.MIN_VALUE + 1) {
            view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.include_loading_view, viewGroup, false);
            return new FooterViewHolder(view);
        } else if (viewType == Integer.MIN_VALUE + 2) {
            view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.goods_review_header, viewGroup, false);
            return new HeaderViewHolder(view);
        }

        view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.goods_review_item, viewGroup, false);
        return new ReviewViewHolder(view);
    }

    /**
     * Looks up the header views once and wires the two underlined texts and the stars image to the
     * adapter's listener.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {

        private final RatingBar ratingBar;
        private final TextView avgRateView;
        private final TextView numberView;
        private final TextView writeReviewView;
        private final TextView postImagesView;
        private final ImageView risingStarsView;

        HeaderViewHolder(View itemView) {
            super(itemView);
            ratingBar = itemView.findViewById(R.id.goods_review_header_rating);
            numberView = itemView.findViewById(R.id.goods_review_header_number);
            avgRateView = itemView.findViewById(R.id.goods_review_avg_rate);
            writeReviewView = itemView.findViewById(R.id.tv_write_a_review);
            // setFlags replaces all paint flags with underline plus anti-aliasing, dropping any
            // others the layout had set.
            writeReviewView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            postImagesView = itemView.findViewById(R.id.tv_post_images);
            postImagesView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            risingStarsView = itemView.findViewById(R.id.img_rising_stars);

            // set listener
            writeReviewView.setOnClickListener(clickListener);
            // Each setOnClickListener here passes the value clickListener holds now, so a later
            // setClickListener does not reach an existing header holder.
            postImagesView.setOnClickListener(clickListener);
            risingStarsView.setOnClickListener(clickListener);
            // Runs after setOnClickListener, which turns clicking on, so the stars view ends up
            // not clickable although it keeps the listener.
            risingStarsView.setClickable(false);
        }

        TextView getAvgRateView() {
            return avgRateView;
        }

        TextView getNumberView() {
            return numberView;
        }

        RatingBar getRatingBar() {
            return ratingBar;
        }
    }

    /**
     * Looks up each review row view once per holder, so binds reuse them instead of calling
     * findViewById again.
     */
    class ReviewViewHolder extends RecyclerView.ViewHolder {

        private final RatingBar ratingBar;
        private final HorizontalScrollView containerView;
        private final LinearLayout detailLayout;
        private final LinearLayout colorSizeLayout;
        private final TextView colorView;
        private final TextView sizeView;
        private final ImageView avatarView;
        private final TextView nicknameView;
        private final TextView dateView;
        private final TextView contentView;

        ReviewViewHolder(View itemView) {
            super(itemView);
            ratingBar = itemView.findViewById(R.id.ratingBar);
            containerView = itemView.findViewById(R.id.detail_review_container);
            detailLayout = itemView.findViewById(R.id.detail_review_layout);
            colorSizeLayout = itemView.findViewById(R.id.review_color_size_layout);
            colorView = itemView.findViewById(R.id.review_color);
            sizeView = itemView.findViewById(R.id.review_size);
            avatarView = itemView.findViewById(R.id.avatar_circleimageview);
            nicknameView = itemView.findViewById(R.id.review_nickname_text_view);
            dateView = itemView.findViewById(R.id.review_date_text_view);
            contentView = itemView.findViewById(R.id.review_content_textview);

        }

        ImageView getAvatarView() {
            return avatarView;
        }

        TextView getContentView() {
            return contentView;
        }

        TextView getDateView() {
            return dateView;
        }

        TextView getNicknameView() {
            return nicknameView;
        }

        HorizontalScrollView getContainerView() {
            return containerView;
        }

        LinearLayout getDetailLayout() {
            return detailLayout;
        }

        RatingBar getRatingBar() {
            return ratingBar;
        }

        LinearLayout getColorSizeLayout() {
            return colorSizeLayout;
        }

        TextView getColorView() {
            return colorView;
        }

        TextView getSizeView() {
            return sizeView;
        }
    }

    /**
     * Wraps the loading layout whose height onBindViewHolder switches between zero and wrap
     * content.
     */
    class FooterViewHolder extends RecyclerView.ViewHolder {

        private final LinearLayout footerLayout;

        FooterViewHolder(View itemView) {
            super(itemView);
            footerLayout = itemView.findViewById(R.id.footer_loading_layout);

        }

        LinearLayout getFooterLayout() {
            return footerLayout;
        }
    }


    /**
     * LOADING keeps the footer at wrap content; LOAD_END collapses it to zero height.
     */
    public enum LOAD_STATE {
        LOADING, LOAD_END
    }
}

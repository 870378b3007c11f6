/*
 * Recycler adapter that places up to two header rows above the regular items of a staggered grid:
 * an auto-scrolling, looping pager of timed banners and a row of up to three promotion images.
 * getItemViewType and getItemCount reserve the first one or two positions for whichever banner
 * lists are non-empty, and getRealPosition maps a row back to an index in items. The loop pager
 * shares the loopBanners list with its BannerPagerAdapter, so a countdown that drops an expired
 * banner changes both. Clicks on either kind of banner go to the listener set by
 * setOnItemClickListener, with the banner and its index.
 */
package app.home.banner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.PagerAdapter;

import app.adapter.BaseRecyclerAdapter;
import app.listener.BannerItemListener;

import com.valvato.app.rosegal.entitys.BannerBean;
import com.valvato.app.rosegal.glide.ImageLoader;
import com.valvato.app.rosegal.util.DeviceUtil;
import com.valvato.app.rosegal.util.LocaleUtil;
import app.utils.LogUtil;
import com.valvato.app.rosegal.view.viewPager.AutoScrollLoopViewPager;
import com.rosegal.R;

import java.util.Collections;
import java.util.List;

import viewpagerindicator.CirclePageIndicator;

public abstract class HomeBannerAdapter<T> extends BaseRecyclerAdapter<T> {

    /**
     * Created on the first bind of the loop row and reused afterwards; it holds a reference to
     * loopBanners rather than a copy, so a removal from either side shows in the pager.
     */
    private BannerPagerAdapter bannerPagerAdapter;

    private BannerItemListener itemClickListener2;

    /**
     * View type for the promotion row, 0x102 (258); the loop row uses 257, so the two never
     * collide.
     */
    private final int smallBannerViewType = 0x102;

    /**
     * Replaced in the constructor by a square size that is applied to the left promotion slot
     * only.
     */
    private LinearLayout.LayoutParams bannerLayoutParams = new LinearLayout.LayoutParams(-1, -1);

    /**
     * Loop pager height, 440/700 of the screen width; for a 720 px screen, 720 * 440 / 700 =
     * 452.57, truncated to 452.
     */
    protected final int loopBannerHeight;

    private List<BannerBean> loopBanners;

    private List<BannerBean> promotionBanners;

    /**
     * Page the loop pager returns to on rebind; it is reset to 0 whenever it is no longer a valid
     * index after banners are removed.
     */
    private int currentBannerPosition = 0;

    /**
     * Set once the loop list has been reversed for right-to-left order, so a later rebind does not
     * flip it back.
     */
    private boolean loopBannersReversed = false;


    protected final int screenWidth;

    public HomeBannerAdapter(Context context) {
        super(context);
        screenWidth = DeviceUtil.getScreenWidth();
        // Square side for the left promotion slot, 43/72 of the screen width; for 720 px this is
        // 720 * 43 / 72 = 430.
        int bannerHeight = (int) (screenWidth * 43.0f / 72.0f);
        loopBannerHeight = (int) (screenWidth * 440.0f / 700.0f);
        bannerLayoutParams = new LinearLayout.LayoutParams(bannerHeight, bannerHeight);
    }

    /**
     * Makes every header row span all grid columns with no side margins, then picks the holder by
     * view type. The cast assumes the inflated view already carries StaggeredGridLayoutManager
     * params, and any type other than the two banner types returns null.
     */
    protected BaseViewHolder2 createViewHolder(View view, int viewType) {
        StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
        layoutParams.setFullSpan(true);
        layoutParams.leftMargin = 0;
        layoutParams.rightMargin = 0;
        view.setLayoutParams(layoutParams);

        switch (viewType) {
            // loop banner view type
            case 257:
                return new LoopBannerViewHolder(view);
            case smallBannerViewType:
                return new SmallBannerViewHolder(view);
        }
        return null;
    }

    /**
     * Holds the loop pager, its page indicator and the wrapper that is hidden when no loop banners
     * remain; the pager height is fixed here to loopBannerHeight.
     */
    public class LoopBannerViewHolder extends BaseViewHolder2 {
        private final CirclePageIndicator indicator;
        private final View bannerLayout;
        private final AutoScrollLoopViewPager viewPager;

        public LoopBannerViewHolder(View view) {
            super(view);
            bannerLayout = view.findViewById(R.id.auto_scroll_loop_banner_layout);
            viewPager = (AutoScrollLoopViewPager) view.findViewById(R.id.auto_scroll_loop_view_pager);
            viewPager.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, loopBannerHeight));
            indicator = (CirclePageIndicator) view.findViewById(R.id.circle_indicator);
        }
    }

    /**
     * Holds the three promotion images, the clickable views over them, which carry the index tag
     * read by BannerClickListener, and the left and right containers.
     */
    class SmallBannerViewHolder extends BaseViewHolder2 {
        private final ImageView promotionOne;
        private final ImageView promotionTwo;
        private final ImageView promotionThree;
        private final View ripplePromotionOne;
        private final View ripplePromotionTwo;
        private final View ripplePromotionThree;
        private final View smallBannerLeftLayout;
        private final View smallBannerRightLayout;

        public SmallBannerViewHolder(View view) {
            super(view);
            promotionOne = (ImageView) view.findViewById(R.id.promotion_one);
            promotionTwo = (ImageView) view.findViewById(R.id.promotion_two);
            promotionThree = (ImageView) view.findViewById(R.id.promotion_three);
            ripplePromotionOne = view.findViewById(R.id.ripple_promotion_one);
            ripplePromotionTwo = view.findViewById(R.id.ripple_promotion_two);
            ripplePromotionThree = view.findViewById(R.id.ripple_promotion_three);
            smallBannerLeftLayout = view.findViewById(R.id.small_banner_left_layout);
            smallBannerRightLayout = view.findViewById(R.id.small_banner_right_layout);
        }
    }

    @Override
    protected BaseViewHolder2 createOtherViewHolder(View view, int viewType) {
        return createViewHolder(view, viewType);
    }


    @Override
    protected int getLayoutResId(int viewType) {
        switch (viewType) {
            case 257:
                return R.layout.include_buyer_show_banner;

            case smallBannerViewType:
                return R.layout.item_home_samll_banner_layout;
        }
        return 0;
    }

    /**
     * Position 0 is the loop row when loopBanners is non-empty, and the promotion row takes the
     * next position (1, or 0 without loop banners). With both lists non-empty, positions 0 and 1
     * give 257 and 258 and position 2 falls through to the fixed value at the end, which neither
     * createViewHolder nor getLayoutResId here handles.
     */
    @Override
    public int getItemViewType(int position) {
        if (hasLoopBanners()) {
            if (position == 0) {
                return 257;
            } else {
                if (hasPromotionBanners() && position == 1) {
                    return smallBannerViewType;
                }
            }
        } else {
            if (hasPromotionBanners() && position == 0) {
                return smallBannerViewType;
            }
        }
        return -2147483635;
    }

    public boolean hasLoopBanners() {
        return loopBanners != null && loopBanners.size() > 0;
    }

    public boolean hasPromotionBanners() {
        return promotionBanners != null && promotionBanners.size() > 0;
    }


    /**
     * One extra row per non-empty banner list; for 10 items with both lists present the count is
     * 12.
     */
    @Override
    public int getItemCount() {
        return (items != null ? items.size() : 0) + (hasLoopBanners() ? 1 : 0) + (hasPromotionBanners() ? 1 : 0);
    }

    @Override
    protected void bindOtherView(BaseViewHolder2 holder, int viewType, int position) {
        // Loop row: attach the pager adapter, restore the saved page, install the countdown
        // listener, then decide cycling and auto-scroll by banner count.
        if (viewType == 257) {
            final LoopBannerViewHolder bannerViewHolder = (LoopBannerViewHolder) holder;
            if (loopBanners != null && loopBanners.size() > 0) {
                if (bannerPagerAdapter == null) {
                    bannerPagerAdapter = new BannerPagerAdapter();
                }
                bannerPagerAdapter.setBanners(loopBanners);
                bannerViewHolder.bannerLayout.setVisibility(View.VISIBLE);
                bannerViewHolder.viewPager.setAdapter(bannerPagerAdapter);
                // The list may have shrunk since the page was saved, so an out-of-range page falls
                // back to the first.
                if (currentBannerPosition >= loopBanners.size()) {
                    currentBannerPosition = 0;
                }

                LogUtil.logInfo("onBindOtherView>>>>>currentBannerPosition:" + currentBannerPosition);

                bannerViewHolder.viewPager.setCurrentItem(currentBannerPosition);
                bannerViewHolder.viewPager.setOnLoopBannerChangeTimeListener(new AutoScrollLoopViewPager.OnLoopBannerChangeTimeListener() {
                    @Override
                    public void onTimeChanged(long timeMills) {
                        try {
                            if (loopBanners != null && loopBanners.size() > 0) {
                                for (int i = 0; i < loopBanners.size(); i++) {
                                    if (!loopBanners.get(i).isAlways()) {
                                        if (loopBanners.get(i).getLeftTime() > 0) {
                                            loopBanners.get(i).changeLeftTime(timeMills / 1000);
                                        } else {
                                            bannerViewHolder.viewPager.stopAutoScroll();
                                            loopBanners.remove(i);
                                            currentBannerPosition = bannerViewHolder.viewPager.getCurrentItem();
                                            if (currentBannerPosition == i) {
                                                currentBannerPosition++;
                                            }
                                            if (currentBannerPosition >= loopBanners.size()) {
                                                currentBannerPosition = 0;
                                            }
                                            bannerPagerAdapter.setBanners(loopBanners);
                                            bannerViewHolder.viewPager.setAdapter(bannerPagerAdapter);
                                            bannerViewHolder.viewPager.startAutoScroll();
                                            // Once the last banner is gone hasLoopBanners turns
                                            // false, so refreshing the outer adapter removes the
                                            // loop row from the count.
                                            if (loopBanners.isEmpty()) {
                                                HomeBannerAdapter.this.notifyDataSetChanged();
                                            }
                                            // Steps back so the banner that moved into index i is
                                            // checked in this same pass.
                                            i--;
                                        }
                                    }
                                }
                            } else {
                                // Empty list: clear the shared list, refresh the pager and hide
                                // the whole banner area.
                                bannerViewHolder.viewPager.stopAutoScroll();
                                bannerPagerAdapter.clear();
                                bannerPagerAdapter.notifyDataSetChanged();
                                bannerViewHolder.bannerLayout.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                bannerViewHolder.viewPager.setInterval(4000L);
                bannerViewHolder.indicator.setViewPager(bannerViewHolder.viewPager);
                bannerViewHolder.indicator.setVisibility(View.VISIBLE);
                // With a single banner there is nothing to page through, so the indicator is
                // hidden, cycling is off and this bind starts auto-scroll only for two or more
                // banners.
                if (loopBanners.size() < 2) {
                    bannerViewHolder.indicator.setVisibility(View.GONE);
                    bannerViewHolder.viewPager.setCycle(false);
                } else {
                    bannerViewHolder.indicator.setVisibility(View.VISIBLE);
                    // Right-to-left locale: the list is reversed once and the pager jumps to the
                    // last index, which now holds the original first banner. Example: banners A,
                    // B, C become C, B, A and paging starts on A.
                    if (LocaleUtil.isArabic()) {
                        bannerViewHolder.viewPager.setDirection(0);
                        if (!loopBannersReversed) {
                            Collections.reverse(loopBanners);
                            loopBannersReversed = true;
                            bannerViewHolder.viewPager.setAdapter(bannerPagerAdapter);
                        }
                        bannerViewHolder.viewPager.setCurrentItem(loopBanners.size() - 1);
                    }
                    bannerViewHolder.viewPager.startAutoScroll();
                }
            } else {
                bannerViewHolder.bannerLayout.setVisibility(View.GONE);
            }
        } else if (viewType == smallBannerViewType) {
            final SmallBannerViewHolder smallBannerViewHolder = (SmallBannerViewHolder) holder;
            if (promotionBanners != null && promotionBanners.size() > 0) {
                for (int i = 0; i < promotionBanners.size(); i++) {
                    BannerBean bannerBean = promotionBanners.get(i);
                    if (bannerBean != null) {
                        switch (i) {
                            case 0: {
                                smallBannerViewHolder.smallBannerLeftLayout.setLayoutParams(bannerLayoutParams);
                                ImageLoader.loadUrlWithListener(smallBannerViewHolder.promotionOne, bannerBean.getImage(),null,null);
                                // The tag is the banner's index, which BannerClickListener uses to
                                // look the banner up again at click time.
                                smallBannerViewHolder.ripplePromotionOne.setTag(R.id.grid_view_item_click_tag_key, 0);
                                smallBannerViewHolder.ripplePromotionOne.setOnClickListener(new BannerClickListener());
                                break;
                            }
                            case 1: {
                                ImageLoader.loadUrlWithListener(smallBannerViewHolder.promotionTwo, bannerBean.getImage(),null,null);
                                smallBannerViewHolder.ripplePromotionTwo.setTag(R.id.grid_view_item_click_tag_key, 1);
                                smallBannerViewHolder.ripplePromotionTwo.setOnClickListener(new BannerClickListener());
                                break;
                            }
                            case 2: {
                                ImageLoader.loadUrlWithListener(smallBannerViewHolder.promotionThree, bannerBean.getImage(),null,null);
                                smallBannerViewHolder.ripplePromotionThree.setTag(R.id.grid_view_item_click_tag_key, 2);
                                smallBannerViewHolder.ripplePromotionThree.setOnClickListener(new BannerClickListener());
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads the promotion banner index from the clicked view's tag; an index at or beyond the
     * current list size, a null banner or a missing listener makes the click do nothing.
     */
    public class BannerClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int position = (int) v.getTag(R.id.grid_view_item_click_tag_key);
            if (promotionBanners != null && promotionBanners.size() > 0 && promotionBanners.size() > position) {
                BannerBean bannerBean = promotionBanners.get(position);
                if (bannerBean != null && itemClickListener2 != null) {
                    itemClickListener2.onBannerClick(bannerBean, position);
                }
            }
        }
    }

    /**
     * Maps an adapter position to an index in items by subtracting one for each header row
     * present; position 5 with both rows gives 3.
     */
    public int getRealPosition(int position) {
        if (hasLoopBanners()) position -= 1;
        if (hasPromotionBanners()) position -= 1;
        return position;
    }

    public void setOnItemClickListener(BannerItemListener itemClickListener) {
        this.itemClickListener2 = itemClickListener;
    }

    /**
     * Pager adapter over the list passed to setBanners; each page key is the inflated view itself,
     * which is why isViewFromObject compares by identity.
     */
    class BannerPagerAdapter extends PagerAdapter {

        List<BannerBean> banners;

        @Override
        public int getCount() {
            return banners != null ? banners.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Inflates one page, adds it to the container and returns it as the page key; a null
         * banner still yields an empty page, so pages stay aligned with list indices.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View bannerView = LayoutInflater.from(context).inflate(R.layout.include_image_view, container, false);
            BannerBean bannerBean = banners.get(position);
            if (bannerBean != null) {
                // A page gets a click handler only if a listener is already set when the page is
                // created.
                if (itemClickListener2 != null) {
                    bannerView.setTag(R.id.grid_view_item_click_tag_key, position);
                    bannerView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (itemClickListener2 != null) {
                                int position = (int) v.getTag(R.id.grid_view_item_click_tag_key);
                                // The list can shrink after this page was made, so the stored
                                // index is checked against the current size before use.
                                if (BannerPagerAdapter.this.banners != null && position >= 0 && position < BannerPagerAdapter.this.banners.size()) {
                                    BannerBean bannerBean = BannerPagerAdapter.this.banners.get(position);
                                    if (bannerBean != null) {
                                        itemClickListener2.onBannerClick(bannerBean, position);
                                    }
                                }
                            }
                        }
                    });
                }
                ImageView bannerImage = (ImageView) bannerView.findViewById(R.id.image_view);
                loadImage(bannerImage, bannerBean.getImage());
            }
            container.addView(bannerView);
            return bannerView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * Clears the list object itself, which is the same instance as loopBanners when it was set
         * from bindOtherView.
         */
        public void clear() {
            if (banners != null) {
                banners.clear();
            }
        }

        public void setBanners(List<BannerBean> banners) {
            this.banners = banners;
        }
    }

    @Override
    public T getItem(int position) {
        return super.getItem(position);
    }
}

/*
 * Renders a home-page list where each banner row picks its layout from its item type: full-width
 * images (6, 8), a two-column grid (4), a horizontal goods or category strip with an optional
 * header image (7, 9), a row of up to five images (11), and a tabbed channel ViewPager footer
 * (4098). Image sizes come from each bean's height-to-width ratio scaled to a target width, and
 * are written into the view's layout params before loading. Nested adapters for the grid and
 * strips share loadImage, setItemClickListener and bindGoodsItem, so their images report their
 * bean through the one OnBannerClickListener. setChannels must run before the footer row binds,
 * because setupViewPager iterates the channel list.
 */
package com.valvato.app.rosegal.adapters;

import android.graphics.Bitmap;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseMultiItemLoadMoreAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valvato.app.rosegal.adapters.layoutmanager.WrapGridLayoutManager;
import com.valvato.app.rosegal.adapters.layoutmanager.WrapLinearLayoutManager;
import com.valvato.app.rosegal.entitys.RgBaseBean;
import com.valvato.app.rosegal.entitys.home.HomeChannelBean;
import com.valvato.app.rosegal.entitys.home.RhomeBannerBean;
import com.valvato.app.rosegal.glide.ImageLoadCallback;
import com.valvato.app.rosegal.glide.ImageLoader2;
import com.valvato.app.rosegal.home.BannerPagerAdapter;
import com.valvato.app.rosegal.util.DensityUtils;
import com.valvato.app.rosegal.util.ScreenUtil;
import com.valvato.app.rosegal.util.DimenUtils;
import com.google.android.material.tabs.TabLayout;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rosegal.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import common.CollectionUtil;

public class HomeBannerAdapter extends BaseMultiItemLoadMoreAdapter<RhomeBannerBean.DataBean.BannerListBean, BaseViewHolder> {
    private ViewPager viewPager;
    /**
     * Cached across rebinds of the footer so pages are not rebuilt each time; setChannels clears
     * it so the next bind builds a new one from the new channels.
     */
    private BannerPagerAdapter pagerAdapter;
    private final OnBannerClickListener clickListener;
    private RecyclerView recyclerView;
    /**
     * Page index restored when the footer rebinds; updated in onPageSelected and reset to 0 by
     * setChannels.
     */
    private int currentPage;
    private OnBannerScrollListener scrollListener;
    private List<HomeChannelBean> channels;
    /**
     * When true, the grid and category strips keep only beans whose is_new_user is "0"; other row
     * types are not filtered.
     */
    private boolean newUserOnly;

    public HomeBannerAdapter(List data, OnBannerClickListener clickListener) {
        super(data);
        // Runs before any item type is registered, so it only notifies observers of the list
        // passed to super.
        refresh();

        addItemType(4, R.layout.home_baner_small);
        addItemType(6, R.layout.home_baner_bottom);
        addItemType(7, R.layout.home_baner_category);
        addItemType(8, R.layout.home_baner_shipping);
        // Types 7 and 9 share one layout; convert tells them apart by showing or hiding the header
        // image and choosing which child list feeds the strip.
        addItemType(9, R.layout.home_baner_category);//list-category
        addItemType(11, R.layout.special_baner_1);
        addItemType(4098,R.layout.main_category_footer);
        this.clickListener = clickListener;
    }

    /**
     * Looks up the current pager page and casts it to RecyclerView; a page of another view type
     * throws here and is caught, leaving no listener attached.
     */
    private void bindScrollListener() {
        try {
            recyclerView = (RecyclerView) getCurrentPageView();
            if (recyclerView != null) {
                // Clearing first keeps repeated calls (each page selection plus the delayed call)
                // from stacking several listeners that would each report the same scroll.
                recyclerView.clearOnScrollListeners();
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        // Deltas of 10 px or less are ignored so small jitters do not report; e.g.
                        // dy=15 passes true, dy=-12 passes false, dy=8 reports nothing.
                        if (scrollListener != null && Math.abs(dy) > 10) {
                            scrollListener.onScrollDirectionChanged(dy > 0);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setChannels(List<HomeChannelBean> channels) {
        this.channels = channels;
        this.pagerAdapter = null;
        this.currentPage=0;
    }

    public void setNewUserOnly(boolean newUserOnly) {
        this.newUserOnly = newUserOnly;
    }

    public void setScrollListener(OnBannerScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    private void setItemClickListener(View view, Object object) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // Reports the click to the VdsAgent instrumentation before handing the bound bean
                // to the listener.
                VdsAgent.onClick(this, v);
                if (clickListener != null) {
                    clickListener.onBannerClick(object);
                }
            }
        });
    }

    /**
     * With newUserOnly false the same list instance is returned, null included; with it true a new
     * list is built, and a null input throws in the loop.
     */
    private List<RhomeBannerBean.DataBean.BannerListBean> filterNewUserBanners(List<RhomeBannerBean.DataBean.BannerListBean> data) {
        List<RhomeBannerBean.DataBean.BannerListBean> result = new ArrayList<>();
        if (newUserOnly) {
            for (RhomeBannerBean.DataBean.BannerListBean bean : data) {
                if ("0".equals(bean.getIs_new_user())) {
                    result.add(bean);
                }
            }
        } else {
            result = data;
        }
        return result;
    }

    @Override
    protected void convert(BaseViewHolder helper, RhomeBannerBean.DataBean.BannerListBean mainBannerBean) {
        try {
            // Height keeps the bean's aspect ratio at the available width, e.g. width 1080 and a
            // 750x300 banner gives 1080*300/750 = 432; a zero bean width throws in divide, is
            // caught below, and the row stays unbound.
            if (mainBannerBean.getItemType() == 6 || mainBannerBean.getItemType() == 8) {
                ImageView mImageView = helper.getView(R.id.iv_banner);
                int areaWidth = ScreenUtil.getScreenWidth() - ((ViewGroup) mImageView.getParent()).getPaddingLeft();
                int areaHeight = new BigDecimal(areaWidth).multiply(new BigDecimal(mainBannerBean.getHeight())).divide(new BigDecimal(mainBannerBean.getWidth()), 2, BigDecimal.ROUND_HALF_UP).intValue();
                loadImage(mImageView, mainBannerBean.getImage(), areaWidth, areaHeight, mainBannerBean.getItemType());
                setItemClickListener(mImageView, mainBannerBean);
            } else if (mainBannerBean.getItemType() == 4) {
                RecyclerView rvSmallList = helper.getView(R.id.rv_small_list);
                setupSmallList(rvSmallList, mainBannerBean);
            } else if (mainBannerBean.getItemType() == 7 || mainBannerBean.getItemType() == 9) {
                RecyclerView rvCatList = helper.getView(R.id.rv_cat_list);
                ImageView mainIv = helper.getView(R.id.iv_banner);
                LinearLayout container = helper.getView(R.id.ll_container);
                // Header image plus goods strip; the strip and its 12dp bottom padding appear only
                // when goods_list is non-empty.
                if (mainBannerBean.getItemType() == 7) {//横条
                    mainIv.setVisibility(View.VISIBLE);
                    int areaWidth = ScreenUtil.getScreenWidth() - ((ViewGroup) mainIv.getParent()).getPaddingLeft();
                    int areaHeight = new BigDecimal(areaWidth).multiply(new BigDecimal(mainBannerBean.getHeight())).divide(new BigDecimal(mainBannerBean.getWidth()), 2, BigDecimal.ROUND_HALF_UP).intValue();

                    loadImage(mainIv, mainBannerBean.getImage(), areaWidth, areaHeight, mainBannerBean.getItemType());

                    rvCatList.setVisibility((mainBannerBean.getGoods_list() == null || mainBannerBean.getGoods_list().size() == 0) ? View.GONE : View.VISIBLE);
                    VdsAgent.onSetViewVisibility(rvCatList, rvCatList.getVisibility());
                    container.setPaddingRelative(0, 0, 0, DimenUtils.dp2px((mainBannerBean.getGoods_list() == null || mainBannerBean.getGoods_list().size() == 0) ? 0 : 12));
                } else {//list-category
                    // No header; padding is the reverse of type 7: 12dp when the list is empty, 0
                    // when the strip shows. Visibility checks the unfiltered list, while the strip
                    // receives the filtered one.
                    mainIv.setVisibility(View.GONE);

                    rvCatList.setVisibility((mainBannerBean.getList() == null || mainBannerBean.getList().size() == 0) ? View.GONE : View.VISIBLE);
                    VdsAgent.onSetViewVisibility(rvCatList, rvCatList.getVisibility());
                    container.setPaddingRelative(0, 0, 0, DimenUtils.dp2px((mainBannerBean.getList() == null || mainBannerBean.getList().size() == 0) ? 12 : 0));
                }

                // Attached for type 9 as well, though the image is hidden there and so cannot be
                // tapped.
                setItemClickListener(mainIv, mainBannerBean);
                setupChildList(rvCatList, mainBannerBean);
            } else if (mainBannerBean.getItemType() == 4098) {
                setupViewPager(helper);
            }else if(mainBannerBean.getItemType()==11){
                bindImageRow(helper,mainBannerBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a fresh horizontal layout manager and child adapter on every bind of the row.
     */
    private void setupChildList(RecyclerView recyclerView, RhomeBannerBean.DataBean.BannerListBean mainBannerBean) {
        RecyclerView.LayoutManager manager = new WrapLinearLayoutManager(getContext());
        ((LinearLayoutManager) manager).setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(manager);

        // Each goods item is stamped with its parent banner's type, action type, name and url, so
        // the click listener, which receives only the goods item, still has the banner's target.
        if (mainBannerBean.getItemType() == 7) {
            List<RhomeBannerBean.DataBean.BannerListBean.GoodsListBean> goodsList = mainBannerBean.getGoods_list();
            if (CollectionUtil.isNotEmpty(goodsList)) {
                for (RhomeBannerBean.DataBean.BannerListBean.GoodsListBean listBean : goodsList) {
                    listBean.setItemType(mainBannerBean.getItemType());
                    listBean.setBannerActionType(mainBannerBean.getActionType());
                    listBean.setBannerName(mainBannerBean.getName());
                    listBean.setBannerUrl(mainBannerBean.getUrl());
                }
            }

            recyclerView.setAdapter(new GoodsItemAdapter(goodsList));
        } else if (mainBannerBean.getItemType() == 9) {
            recyclerView.setAdapter(new CategoryItemAdapter(filterNewUserBanners(mainBannerBean.getList())));
        }
    }

    /**
     * Two columns; SmallItemAdapter sizes each cell to half the screen width.
     */
    private void setupSmallList(RecyclerView recyclerView, RhomeBannerBean.DataBean.BannerListBean mainBannerBean) {
        RecyclerView.LayoutManager manager = new WrapGridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(new SmallItemAdapter(filterNewUserBanners(mainBannerBean.getList())));
    }

    /**
     * The row is rebuilt from scratch on every bind; without removeAllViews a recycled holder
     * would keep the previous row's images.
     */
    private void bindImageRow(BaseViewHolder helper,RhomeBannerBean.DataBean.BannerListBean bean) {
        LinearLayout view = helper.getView(R.id.ll_root_container);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.removeAllViews();
        List<RhomeBannerBean.DataBean.BannerListBean> list = bean.getList();
        int size=0;
        if (list != null && list.size() > 0) {
            // Capped at five images, each taking an equal share of the screen, e.g. 3 items on a
            // 1080 px screen get 360 px each.
            size=list.size()>5?5:list.size();
            for (int index = 0; index <size; index++) {
                RhomeBannerBean.DataBean.BannerListBean itemBean = list.get(index);
                int width=ScreenUtil.getScreenWidth()/size;
                int height = new BigDecimal(width).multiply(new BigDecimal(itemBean.getHeight())).divide(new BigDecimal(itemBean.getWidth()), 2, BigDecimal.ROUND_HALF_UP).intValue();

                ImageView iv=new ImageView(getContext());
                iv.setScaleType(ImageView.ScaleType.CENTER);
                // Adding the view first gives it LayoutParams, which loadImage then reads and
                // overwrites with the computed pixel width and height, keeping the weight of 1.
                view.addView(iv,new LinearLayout.LayoutParams(-1,-1,1));
                loadImage(iv, itemBean.getImage(), width, height,bean.getItemType());
                setItemClickListener(iv,itemBean);
            }
        }
    }

    private void setupViewPager(BaseViewHolder helper) {
        TabLayout tabLayout = helper.getView(R.id.tabs);
        viewPager = helper.getView(R.id.viewpager);
        // Throws if setChannels was never called; convert catches it and the footer stays empty.
        for (int i=0; i< channels.size(); i++) {
            TabLayout.Tab tab=tabLayout.newTab().setText("");
            tabLayout.addTab(tab);
        }
        if(pagerAdapter==null) {
            pagerAdapter = new BannerPagerAdapter(getContext(), channels);
        }
        viewPager.setAdapter(pagerAdapter);
        // Cleared before setupWithViewPager, which registers TabLayout's own page listener;
        // clearing afterwards would cut the tabs off from page changes.
        viewPager.clearOnPageChangeListeners();
        // setupWithViewPager rebuilds the tab list from the pager adapter, replacing the blank
        // tabs added above.
        tabLayout.setupWithViewPager(viewPager);
        // Restores the page chosen before the rebind, or page 0 after setChannels.
        viewPager.setCurrentItem(currentPage);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                bindScrollListener();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Waits 1500 ms so the pager has built its current page before the lookup; if the page is
        // still missing, bindScrollListener finds null and does nothing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                bindScrollListener();
            }
        }, 1500);
    }

    /**
     * Sets exact pixel dimensions before loading, so the view keeps its final size while the
     * placeholder shows. The scale type switches to CENTER_CROP only on success, so the
     * placeholder keeps the view's earlier scale type.
     */
    private void loadImage(ImageView view, String url, int width, int height,int type) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width;
        params.height = height;
        view.setLayoutParams(params);
        ImageLoader2.display(view, url,ImageLoader2.placeholder, new ImageLoadCallback() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }

            @Override
            public void onError() {
            }
        });
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public interface OnBannerClickListener {
        void onBannerClick(Object object);
    }

    /**
     * Returns null until the footer row has bound both the pager and its adapter.
     */
    public View getCurrentPageView() {
        if (viewPager != null && pagerAdapter != null) {
            return pagerAdapter.getItemView(viewPager.getCurrentItem());
        }
        return null;
    }

    private class SmallItemAdapter extends BaseQuickAdapter<RhomeBannerBean.DataBean.BannerListBean, BaseViewHolder> {
        SmallItemAdapter(List<RhomeBannerBean.DataBean.BannerListBean> data) {
            super(R.layout.home_baner_small_item,data);
        }

        @Override
        protected void convert(BaseViewHolder helper, RhomeBannerBean.DataBean.BannerListBean bannerListBean) {
            ImageView mImageView= helper.getView(R.id.iv_banner);
            // Cells are half the screen wide to match the two-column grid, with height from the
            // bean's ratio.
            int screenWidth = ScreenUtil.getScreenWidth()/2;
            int height = new BigDecimal(screenWidth).multiply(new BigDecimal(bannerListBean.getHeight())).divide(new BigDecimal(bannerListBean.getWidth()), 2, BigDecimal.ROUND_HALF_UP).intValue();
            loadImage(mImageView, bannerListBean.getImage(), screenWidth, height,bannerListBean.getItemType());
            setItemClickListener(mImageView, bannerListBean);
        }
    }

    /**
     * Shared by both strip adapters. A banner bean gets a ratio-based card and no label; a goods
     * bean gets a fixed 3:4 card with its formatted price shown; any other bean falls back to
     * 100x100 px with an empty url.
     */
    private void bindGoodsItem(BaseViewHolder helper, RgBaseBean bannerListBean,int index,int type) {
        ImageView mImageView= helper.getView(R.id.iv_banner);
        TextView nameTv=helper.getView(R.id.tv_goodsname);
        LinearLayout container=helper.getView(R.id.ll_banner_container);
        int screenWidth, height;
        String imgUrl="";
        if (bannerListBean instanceof RhomeBannerBean.DataBean.BannerListBean) {
            RhomeBannerBean.DataBean.BannerListBean banner=(RhomeBannerBean.DataBean.BannerListBean) bannerListBean;
            // Width divided by 1.8 so roughly 1.8 cards fit across, e.g. screen 1080, dp2px(8)=24,
            // padding 0: (1080-48)/1.8 = 573.
            screenWidth = (int) ((ScreenUtil.getScreenWidth()- DimenUtils.dp2px(8)*2-((ViewGroup)mImageView.getParent()).getPaddingLeft()*2)/1.8);
            height = new BigDecimal(screenWidth).multiply(new BigDecimal(banner.getHeight())).divide(new BigDecimal(banner.getWidth()), 2, BigDecimal.ROUND_HALF_UP).intValue();
            imgUrl=banner.getImage();
            nameTv.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(nameTv, View.GONE);
        } else if(bannerListBean instanceof RhomeBannerBean.DataBean.BannerListBean.GoodsListBean) {
            RhomeBannerBean.DataBean.BannerListBean.GoodsListBean goods= (RhomeBannerBean.DataBean.BannerListBean.GoodsListBean) bannerListBean;
            screenWidth = (ScreenUtil.getScreenWidth()- DimenUtils.dp2px(12)*4)/4;
            // 4/3 is rounded to 1.33 before multiplying, and intValue truncates, e.g. width 234
            // gives 234*1.33 = 311.22, so 311.
            height = new BigDecimal(screenWidth).multiply(new BigDecimal(4).divide(new BigDecimal(3),2,BigDecimal.ROUND_HALF_UP)).intValue();//3:4
            imgUrl=goods.getGoods_img();
            nameTv.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(nameTv, View.VISIBLE);
            nameTv.setText(DensityUtils.formatPrice(goods.getShop_price()));
        }else{
            screenWidth=height=100;
        }
        // Only the first item gets a 12dp start inset, while every item gets 12dp at the end. The
        // index comes from indexOf, so an item equal to the first one also counts as first.
        container.setPaddingRelative(DimenUtils.dp2px(index==0?12:0), 0, DimenUtils.dp2px(12), 0);
        loadImage(mImageView, imgUrl, screenWidth, height,type);
        setItemClickListener(mImageView, bannerListBean);
    }

    private class GoodsItemAdapter extends BaseQuickAdapter<RhomeBannerBean.DataBean.BannerListBean.GoodsListBean, BaseViewHolder> {
        GoodsItemAdapter(List<RhomeBannerBean.DataBean.BannerListBean.GoodsListBean> data) {
            super(R.layout.home_baner_category_item,data);
        }

        @Override
        protected void convert(BaseViewHolder helper, RhomeBannerBean.DataBean.BannerListBean.GoodsListBean goodsListBean) {
            // 4097 is passed as the type for goods cards, while category cards pass their parent
            // type 9.
            bindGoodsItem(helper,goodsListBean,getData().indexOf(goodsListBean),4097);
        }
    }

    private class CategoryItemAdapter extends BaseQuickAdapter<RhomeBannerBean.DataBean.BannerListBean, BaseViewHolder> {
        CategoryItemAdapter(List<RhomeBannerBean.DataBean.BannerListBean> data) {
            super(R.layout.home_baner_category_item,data);
        }
        
        @Override
        protected void convert(BaseViewHolder helper, RhomeBannerBean.DataBean.BannerListBean bannerListBean) {
            bindGoodsItem(helper,bannerListBean,getData().indexOf(bannerListBean),9);
        }
    }

   public interface OnBannerScrollListener {
        /**
         * Receives true when the page's RecyclerView scrolls with a positive dy over 10 px, false
         * for a negative one.
         */
        void onScrollDirectionChanged(boolean isUp);
    }
}

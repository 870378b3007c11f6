/*
 * Shows the products that a cloud product visual search finds for one image, which the launching
 * intent passes either as bitmap bytes or as a file path. onCreate reads the extras, then init
 * starts the search: a path is compressed, decoded and sent to the remote analyzer, and a
 * successful result fills products, groups them by the catName field of each product's custom
 * JSON, and builds an All tab plus up to 14 category tabs of result fragments. Failures, missing
 * files and empty results switch to the empty view and report an empty-result event. The crop and
 * camera pages return new images through onActivityResult, which runs the search again. onDestroy
 * stops the analyzer and clears the image cache directory in the background.
 */
package com.valvato.app.rosegal.visionsearch;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import a5.AppConfig;

import com.valvato.app.rosegal.base.RGBaseActivity;
import com.valvato.app.rosegal.cart.CartActivity;
import com.valvato.app.rosegal.dialogs.LoadingDialogFragment;
import com.valvato.app.rosegal.remote.config.NetResultObserver;
import com.valvato.app.rosegal.util.BitmapUtils;
import com.valvato.app.rosegal.util.DimenUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.huawei.hms.mlsdk.MLAnalyzerFactory;
import com.huawei.hms.mlsdk.common.MLException;
import com.huawei.hms.mlsdk.common.MLFrame;
import com.huawei.hms.mlsdk.productvisionsearch.MLProductVisionSearch;
import com.huawei.hms.mlsdk.productvisionsearch.MLVisionSearchProduct;
import com.huawei.hms.mlsdk.productvisionsearch.cloud.MLRemoteProductVisionSearchAnalyzer;
import com.huawei.hms.mlsdk.productvisionsearch.cloud.MLRemoteProductVisionSearchAnalyzerSetting;
import com.rosegal.R;

import d3.FileUtils;

import e4.TaskExecutor;

import io.reactivex.annotations.NonNull;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import common.CollectionUtil;
import commons.StringChecker;

import o8.ImLogger;

import org.json.JSONObject;

import p4.AppPaths;

import u5.AnalyticsTracker;

public class HwImageSearchProductResultActivity extends RGBaseActivity {

    @BindView(R.id.tl_goods_tab)
    TabLayout tabLayout;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.app_bar_layout)
    AppBarLayout appBarLayout;
    @BindView(R.id.v_search_empty_view)
    View emptyView;
    @BindView(R.id.csl_header)
    ConstraintLayout cslHeader;
    @BindView(R.id.csl_crop)
    ConstraintLayout cslCrop;
    @BindView(R.id.iv_camera)
    ImageView ivCamera;
    @BindView(R.id.iv_crop_image)
    ImageView ivCropImage;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    /**
     * Replaced by showResultTabs after each successful search; resetResults notifies it, so
     * setupTabs must create it before any search result arrives.
     */
    private ResultPagerAdapter pagerAdapter;
    /**
     * Created lazily in showLoading and reused for every later search.
     */
    private LoadingDialogFragment loadingDialog;
    /**
     * Passed to every result fragment and to the empty-result analytics event.
     */
    private String entryFlag;
    /**
     * Current source image path; crop and camera results replace it, and openCropPage hands it to
     * the crop page.
     */
    private String imagePath;
    private String pageFrom;
    private boolean fromSimilar;
    /**
     * When present, init searches this bitmap directly and ignores imagePath.
     */
    private Bitmap uploadedBitmap;
    /**
     * Last crop rectangle returned by the crop page, sent back to it on the next open.
     */
    private Rect cropRect;
    /**
     * Guards trackSearchShow so the search-show event is sent once per activity instance, even
     * after repeated searches.
     */
    private boolean searchTracked;
    /**
     * A new analyzer is created on every searchByBitmap call; it is stopped after each callback
     * and again in onDestroy.
     */
    private MLRemoteProductVisionSearchAnalyzer analyzer;
    /**
     * Shared by reference with ResultPagerAdapter, so clearing or filling this list changes what
     * the adapter returns.
     */
    private ArrayList<HwImageSearchProductsResultFragment> fragments = new ArrayList<>();
    /**
     * Index-aligned with fragments, because getPageTitle reads it by pager position; both lists
     * must grow together.
     */
    private ArrayList<String> tabTitles = new ArrayList<>();
    /**
     * Flat list of the products from all search results, also used as the All tab's list.
     */
    private ArrayList<MLVisionSearchProduct> products = new ArrayList<>();
    /**
     * key:catName
     * value : 该分类下的产品
     */
    private HashMap<String, ArrayList<MLVisionSearchProduct>> productsByCategory = new HashMap<>();
    /**
     * Source label sent with the search-show analytics event.
     */
    private String searchSource = "pic_search";

    @Override
    protected Fragment getFragment() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_hw_image_search_product_result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read before init, which needs imagePath, uploadedBitmap and fromSimilar to
        // choose the search path and the header state.
        if (getIntent() != null) {
            imagePath = getIntent().getStringExtra("upload_image_path");
            entryFlag = getIntent().getStringExtra("flag");
            pageFrom = getIntent().getStringExtra("page_from");
            fromSimilar = getIntent().getBooleanExtra("from_similar", false);
            byte[] imageBytes = getIntent().getByteArrayExtra("upload_image_bitmap");
            if (imageBytes != null) {
                uploadedBitmap = BitmapUtils.bytesToBitmap(imageBytes);
            }
        }
        init();
    }

    /**
     * Groups products by the catName field of each product's custom content JSON. Products with
     * empty content or an empty catName are skipped and appear only under All, and a parse failure
     * is printed and skips only that product. Example: catNames dress, dress, shoes give dress
     * with 2 items and shoes with 1.
     */
    private void groupProductsByCategory() {
        if (products != null && products.size() > 0) {
            for (MLVisionSearchProduct p : products) {
                String customContent = p.getCustomContent();
                try {
                    if (!TextUtils.isEmpty(customContent)) {
                        JSONObject jsonObject = new JSONObject(customContent);
                        String catName = jsonObject.optString("catName");
                        if (StringChecker.isEmpty(catName)) {
                            continue;
                        }
                        // The first product of a category creates its list and later ones append,
                        // so each list keeps the result order.
                        if (!hasCategory(catName)) {
                            ArrayList<MLVisionSearchProduct> list = new ArrayList<>();
                            list.add(p);
                            productsByCategory.put(catName, list);
                        } else {
                            productsByCategory.get(catName).add(p);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Binds an initial adapter over the still-empty fragments list, so resetResults can notify it
     * before any search completes; showResultTabs later swaps in a new adapter.
     */
    private void setupTabs() {
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        pagerAdapter = new ResultPagerAdapter(getSupportFragmentManager(), fragments);

        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Called first in showResultTabs, so All is always tab 0 and shows the flat product list.
     */
    private void addAllProductsTab() {
        Bundle bundle = new Bundle();
        HwImageSearchProductsResultFragment fragment = HwImageSearchProductsResultFragment.newInstance(entryFlag, products);
        fragments.add(fragment);
        tabTitles.add(getString(R.string.text_all));
    }

    private boolean hasCategory(String category) {
        return productsByCategory.containsKey(category);
    }

    /**
     * Deletes the whole image cache directory, then calls FileUtils.refreshMedia for it;
     * cleanCacheAsync runs this off the main thread.
     */
    private void clearImageCache() {
        File cacheDir = new File(AppPaths.Cache.imageDir);
        if (cacheDir.exists()) {
            FileUtils.delete(cacheDir);
            FileUtils.refreshMedia(cacheDir, this);
        }
    }

    /**
     * Clears earlier results, appends every result's product list to the products field, and lets
     * onResultCount build the tabs unless the activity is finishing. An empty result list shows
     * the empty view and reports it. In both branches the analyzer is stopped, the searched bitmap
     * is recycled and the loading dialog is dismissed, so that bitmap must not be drawn or
     * searched again.
     */
    private void onSearchSuccess(Bitmap bitmap, List<MLProductVisionSearch> result) {
        resetResults();
        if (CollectionUtil.isNotEmpty(result)) {
            for (MLProductVisionSearch productVisionSearch : result) {
                List<MLVisionSearchProduct> products = productVisionSearch.getProductList();
                // The local products shadows the field; this.products is the list kept for the
                // tabs.
                this.products.addAll(products);
            }
            if (!isFinishing()) {
                onResultCount(this.products != null ? this.products.size() : 0);
            }
        } else {
            showEmptyView();
            reportEmptyResult();
        }
        if (analyzer != null) {
            analyzer.stop();
        }
        bitmap.recycle();
        dismissLoading();
    }

    /**
     * Takes the code and message only from an MLException; any other exception is logged with -1
     * and empty text. It then shows the empty view, stops the analyzer, recycles the bitmap,
     * dismisses loading and reports an empty result. Earlier results stay in the lists, but the
     * pager is hidden.
     */
    private void onSearchError(Bitmap bitmap, Exception e) {
        int errorCode = -1;
        String errorMessage = "";
        if (e instanceof MLException) {
            MLException mlException = (MLException) e;
            errorCode = mlException.getErrCode();
            errorMessage = mlException.getMessage();
        }
        ImLogger.error("华为拍照购数据异常>>>errorCode=" + errorCode + ";errorMessage=" + errorMessage);
        showEmptyView();
        if (analyzer != null) {
            analyzer.stop();
        }
        bitmap.recycle();
        dismissLoading();
        reportEmptyResult();
    }

    /**
     * Sorts entries by list size, largest first: sizes 5 and 2 give 2 - 5 = -3, which puts the
     * 5-item category ahead.
     */
    private static int compareByProductCount(Map.Entry<String, ArrayList<MLVisionSearchProduct>> e1, Map.Entry<String, ArrayList<MLVisionSearchProduct>> e2) {
        return e2.getValue().size() - e1.getValue().size();
    }

    /**
     * An empty path does nothing. With compression, the compressed file is searched and shown as
     * the crop preview once the observer delivers it, and a compression error shows the empty
     * view. Without compression the path is used as is, which is how cropped images from
     * onActivityResult are searched.
     */
    private void loadImage(final String imagePath, boolean useCompressedImage) {
        if (StringChecker.isEmpty(imagePath)) {
            return;
        }
        if (useCompressedImage) {
            ImageCompressor.getInstance().compress(imagePath, new NetResultObserver<File>() {
                @Override
                public void onNext(File file) {
                    searchByFileIfExists(file);
                    showCropImage(file);
                }

                @Override
                public void onError(@NonNull Throwable e) {
                    super.onError(e);
                    showEmptyView();
                }
            });
        } else {
            File file = new File(imagePath);
            searchByFileIfExists(file);
            showCropImage(file);
        }
    }

    /**
     * Shows a non-cancelable loading dialog, then builds a new remote analyzer that asks for up to
     * 100 products from the test or production product set, chosen by AppConfig.isTestEnv. The
     * bitmap is analysed asynchronously, and the success and failure listeners pass that same
     * bitmap to onSearchSuccess or onSearchError, which both recycle it.
     */
    private void searchByBitmap(final Bitmap bitmap) {
        showLoading(false);
        MLRemoteProductVisionSearchAnalyzerSetting settings = new MLRemoteProductVisionSearchAnalyzerSetting.Factory()
                .setLargestNumOfReturns(100)
                .setProductSetId(AppConfig.isTestEnv ? "test_rg" : "product_rg")
                .setRegion(1004)//设置华为地区
                .create();
        analyzer = MLAnalyzerFactory.getInstance().getRemoteProductVisionSearchAnalyzer(settings);
        // Create an MLFrame object using the bitmap, which is the image data in bitmap format.
        MLFrame frame = new MLFrame.Creator().setBitmap(bitmap).create();
        analyzer.asyncAnalyseFrame(frame)
                .addOnSuccessListener(result -> onSearchSuccess(bitmap, result))
                .addOnFailureListener(e -> onSearchError(bitmap, e));
    }

    private void searchByFile(File imgFile) {
        Bitmap bitmap = BitmapFactory.decodeFile(imgFile.getPath());
        searchByBitmap(bitmap);
    }

    /**
     * A null or missing file shows the empty view instead of starting a search.
     */
    private void searchByFileIfExists(File imgFile) {
        if (imgFile != null && imgFile.exists()) {
            searchByFile(imgFile);
        } else {
            showEmptyView();
        }
    }

    /**
     * Empties all four result collections before a new result is applied; notifying the adapter
     * keeps the pager in step with the fragments list it shares.
     */
    private void resetResults() {
        products.clear();
        productsByCategory.clear();
        fragments.clear();
        tabTitles.clear();
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Sends the search-show event at most once, whether the search found products or not.
     */
    private void trackSearchShow() {
        if (!searchTracked) {
            AnalyticsTracker.trackSearchShow(pageFrom, searchSource, null);
            searchTracked = true;
        }
    }

    /**
     * Tab order is All first, then categories by product count, largest first, capped at 14.
     * Example: 20 categories give 15 tabs, All plus the 14 largest, and products in the dropped
     * categories are still listed under All. A new adapter is set at the end so the pager picks up
     * the rebuilt fragment list.
     */
    private void showResultTabs() {
        //添加"all"的Tab 页
        addAllProductsTab();

        //按产品的数量降序排序
        List<Map.Entry<String, ArrayList<MLVisionSearchProduct>>> sortedList = new ArrayList<>(productsByCategory.entrySet());
        Collections.sort(sortedList, (e1, e2) -> compareByProductCount(e1, e2));
        int tabCount = sortedList.size();
        //最多添加14个分类tab（不含“All”）
        tabCount = Math.min(tabCount, 14);
        for (int i = 0; i < tabCount; i++) {
            Map.Entry<String, ArrayList<MLVisionSearchProduct>> entry = sortedList.get(i);
            HwImageSearchProductsResultFragment fragment = HwImageSearchProductsResultFragment.newInstance(entryFlag, entry.getValue());
            this.fragments.add(fragment);
            this.tabTitles.add(entry.getKey());
            ImLogger.debug("Map Sort --- >" + entry.getKey() + " : " + entry.getValue().size());
        }
        productsByCategory.put(getString(R.string.text_all), products);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        appBarLayout.setVisibility(tabTitles.size() > 0 ? View.VISIBLE : View.GONE);
        // With only the All tab the tab strip is hidden, while the pager still shows that tab.
        tabLayout.setVisibility(tabTitles.size() > 1 ? View.VISIBLE : View.GONE);
        // The 12dp bottom padding is used only when there are no tab titles.
        cslHeader.setPadding(0, 0, 0, DimenUtils.dpToPx(tabTitles.size() > 0 ? 0 : 12));
        // More than three tabs scroll: All plus three categories makes 4 tabs and switches to
        // scrollable mode.
        tabLayout.setTabMode(tabTitles.size() > 3 ? TabLayout.MODE_SCROLLABLE : TabLayout.MODE_FIXED);
        pagerAdapter = new ResultPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * Shows the pager and hides the empty view; skipped while finishing, or when unbind has
     * already nulled the views.
     */
    private void showResultList() {
        if (!isFinishing()) {
            if (emptyView != null && viewPager != null) {
                emptyView.setVisibility(View.GONE);
                viewPager.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Mirror of showResultList with the same finishing and null-view guards.
     */
    private void showEmptyView() {
        if (!isFinishing()) {
            if (emptyView != null && viewPager != null) {
                emptyView.setVisibility(View.VISIBLE);
                viewPager.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Request code 1 brings the crop result back through onActivityResult; the current path and
     * the last crop rectangle go with it.
     */
    private void openCropPage() {
        Intent intent = new Intent(this, ImageCropActivity.class);
        intent.putExtra("filePath", imagePath);
        intent.putExtra("cropRect", cropRect);
        startActivityForResult(intent, 1);
    }

    private void showCropImage(File file) {
        if (file != null) {
            ivCropImage.setImageURI(Uri.fromFile(file));
        }
    }

    /**
     * A positive count shows the list, groups the products and builds the tabs; zero shows the
     * empty view. In both cases the show event is tracked.
     */
    private void onResultCount(int count) {
        if (count > 0) {
            showResultList();
            //对返回的产品进行分类
            groupProductsByCategory();
            //按分好的分类生成tabs和分别显示在Fragment中
            showResultTabs();
        } else {
            showEmptyView();
        }
        trackSearchShow();
    }

    /**
     * Runs after super.onCreate has bound the views and the extras are read. setupTabs must come
     * before the search, because result handling notifies the adapter. Similar-search mode uses
     * its own title and hides the camera and crop controls.
     */
    private void init() {
        tvTitle.setText(fromSimilar ? R.string.title_similar : R.string.hw_search_title);
        setupTabs();
        if (uploadedBitmap != null) {
            //传入bitmap
            searchByBitmap(uploadedBitmap);
        } else {
            //使用imagePath
            loadImage(imagePath, true);
        }
        ivCamera.setVisibility(fromSimilar ? View.GONE : View.VISIBLE);
        cslCrop.setVisibility(fromSimilar ? View.GONE : View.VISIBLE);
    }

    /**
     * Runs clearImageCache on the shared TaskExecutor instead of the main thread.
     */
    public void cleanCacheAsync() {
        TaskExecutor.getInstance().execute(this::clearImageCache);
    }

    /**
     * dismissAllowingStateLoss lets a callback that arrives after the state is saved close the
     * dialog without throwing.
     */
    protected void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismissAllowingStateLoss();
        }
    }

    public void reportEmptyResult() {
        AnalyticsTracker.trackEmptyResult(entryFlag, null);
    }

    /**
     * Reuses one dialog instance and always shows it under the same tag.
     */
    protected void showLoading(boolean cancelable) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialogFragment();
        }
        loadingDialog.setCancelable(cancelable);
        loadingDialog.show(getSupportFragmentManager(), "loading_dialog");
    }

    /**
     * Request 1 is the crop page: its crop rectangle is always kept, and its new path is searched
     * without compression. Request 2 is the camera page: its photo is compressed before the
     * search. Nothing happens for either request when data is null or the path is empty.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && data != null) {
            //crop image page
            String newImagePath = data.getStringExtra("newImagePath");
            cropRect = data.getParcelableExtra("cropRect");
            if (!StringChecker.isEmpty(newImagePath)) {
                imagePath = newImagePath;
                showCropImage(new File(newImagePath));
                loadImage(newImagePath, false);
            }
        } else if (requestCode == 2 && data != null) {
            //take photo page
            String newImagePath = data.getStringExtra("upload_image_path");
            if (!StringChecker.isEmpty(newImagePath)) {
                imagePath = newImagePath;
                showCropImage(new File(newImagePath));
                loadImage(newImagePath, true);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The generated binding routes these four clicks here. The camera button opens the photo page
     * with request code 2 and a flag marking it as opened from the results page.
     */
    @OnClick({R.id.cart_badge, R.id.iv_crop_image, R.id.iv_back, R.id.iv_camera})
    public void onBtnClick(View view) {
        switch (view.getId()) {
            case R.id.cart_badge:
                startActivity(new Intent(this, CartActivity.class));
                AnalyticsTracker.trackCartClick("searchbyphoto_resultpage");
                break;
            case R.id.iv_crop_image:
                openCropPage();
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_camera:
                Intent intent = new Intent(this, TakePhotoSearchActivity.class);
                intent.putExtra("is_from_result", true);
                startActivityForResult(intent, 2);
                break;
        }
    }

    /**
     * Stops any running analysis and deletes the image cache in the background.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (analyzer != null) {
            analyzer.stop();
        }
        //clear the image caches
        cleanCacheAsync();
    }

    /**
     * Inner class, so getPageTitle can read the activity's tabTitles; it keeps the fragments list
     * it is given rather than a copy.
     */
    public class ResultPagerAdapter extends androidx.fragment.app.s_2 {

        List<HwImageSearchProductsResultFragment> fragments;

        public ResultPagerAdapter(FragmentManager fm, List<HwImageSearchProductsResultFragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            // A null list counts as zero pages.
            return fragments != null ? fragments.size() : 0;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles.get(position);
        }
    }
}

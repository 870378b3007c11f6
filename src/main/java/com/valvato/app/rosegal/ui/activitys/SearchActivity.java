/*
 * Search screen where the user types a query, sees server suggestions, popular keywords from group
 * settings, and a locally cached history, and then opens the results screen. onCreate runs
 * initData, initViews3, setupAdapters and bindListeners in that order, because each later step
 * uses views or adapters created by an earlier one. History lives in the cache table
 * "goods_search_history". Static helpers read and write it on an io thread, and the results are
 * delivered on the main thread. Every submit path goes through doSearch, which saves the keyword,
 * starts the results screen and records analytics. The history list is reloaded when that screen
 * returns.
 */
package com.valvato.app.rosegal.ui.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.valvato.app.rosegal.base.RGBaseActivity;
import com.valvato.app.rosegal.entitys.PopularSearchesBean;
import com.valvato.app.rosegal.googleanalytics.AnalyticsTracker;
import com.valvato.app.rosegal.util.CommonUtils;
import com.valvato.app.rosegal.util.GroupSettings;
import com.valvato.app.rosegal.util.StringUtils;
import app.utils.LogUtil;
import app.utils.StringUtil;
import com.valvato.app.rosegal.util.TypefaceManager;
import com.valvato.app.rosegal.view.MSearchView;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.gms.analytics.ecommerce.Promotion;
import com.rosegal.R;

import app.adapter.PopularSearchAdapter;
import app.adapter.SearchKeywordAdapter;
import app.events.TrackingEvents;
import app.network.AppApi;
import app.network.ResponseCallback;
import app.network.crypto.AsyncLoadTask;
import app.support.CollectionUtils;

import http.HttpHeader;
import app.search.OnKeywordClickListener;
import cache.CacheManager;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.reactivestreams.Publisher;

public class SearchActivity extends RGBaseActivity {
    private String TAG = SearchActivity.class.getSimpleName();

    private RelativeLayout historyContainer;
    private MSearchView searchView;
    private LinearLayout tipsContainer;
    private ListView categoryListView;
    private LinearLayout hintContainer;//提示

    private TextView hotTitle;
    private TextView historyTitle;
    private FlexboxLayout hotKeywordsList;
    private FlexboxLayout historyList;
    private PopularSearchesBean popularSearches;
    private ImageView clearHistoryButton;

    private SearchKeywordAdapter suggestionAdapter;
    private PopularSearchAdapter hotKeywordsAdapter;
    private List<String> historyKeywords;

    private TextView searchTextView;
    /**
     * Read by the query listener and the suggestion callback, but no line in this class sets it to
     * true, so those checks only matter if another class changes it.
     */
    private boolean searchCancelled = false;
    /**
     * Set to true when the box is cleared and false when text is typed; the suggestion callback
     * checks it so that a reply arriving after the box was emptied does not reopen the suggestion
     * list.
     */
    private boolean queryEmpty = false;//输入框搜索内容是否为空
    /**
     * Passed to startActivityForResult in doSearch and compared in onActivityResult, so only
     * results from the search results screen trigger a finish or a history reload.
     */
    private final int requestCode = 0x101;
    /**
     * Taken from the launching intent's "af_screen_name" extra, so it is null when the caller did
     * not set it; it is passed to every TrackingEvents call as-is.
     */
    private String screenName;//Google Analytics Screen name

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    /**
     * Loads the popular-keyword config, which setupAdapters binds later. It also starts the async
     * history load. That load can run before historyKeywords and the views exist because its
     * result is queued to the main thread, and onCreate is already running there, so showHistory
     * runs only after onCreate returns.
     */
    public void initData() {
        AnalyticsTracker.getInstance().trackScreen(mContext,getResources().getString(R.string.screen_name_search),null);
        popularSearches = GroupSettings.getValue("group_json", "json_search_keywords", null);
        screenName = getIntent().getStringExtra("af_screen_name");
        loadSearchHistory();
    }

    @Override
    protected Fragment getFragment() {
        return null;
    }

    /**
     * Static so it can be called without an activity instance. Empty or null input is ignored.
     * Otherwise three steps run in sequence on an io thread: store the keyword, count the stored
     * rows, then trim the table. The final true is only logged on the main thread.
     */
    public static void saveSearchHistory(final String searchWords) {
        if (TextUtils.isEmpty(searchWords)) {
            return;
        }

        Flowable.create(new FlowableOnSubscribe<Integer>() {
            @Override
            public void subscribe(FlowableEmitter<Integer> emitter) throws Exception {
                SearchActivity.saveHistoryItem(searchWords, emitter);
            }
        }, BackpressureStrategy.BUFFER)
                .flatMap(new Function<Integer, Publisher<Integer>>() {
                    @Override
                    public Publisher<Integer> apply(Integer integer) throws Exception {
                        return SearchActivity.countHistory(integer);
                    }
                })
                .flatMap(new Function<Integer, Flowable<Boolean>>() {
                    @Override
                    public Flowable<Boolean> apply(Integer integer) throws Exception {
                        return SearchActivity.trimHistory(integer);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AsyncLoadTask<Boolean>() {
                    @Override
                    public void onNext(Boolean aBoolean) {
                        LogUtil.logDebug("pzj", "add success");
                    }
                });
    }

    /**
     * Linear scan of the popular keywords for an exact, case-sensitive text match; the first
     * match's id is returned. It returns null when the config, its data or its list is missing or
     * empty, or when nothing matches. doSearch then passes that null on as the keyword id extra.
     */
    private String findKeywordId(String keyword) {
        if (popularSearches != null && popularSearches.getData() != null
                && popularSearches.getData().getKeywords() != null
                && popularSearches.getData().getKeywords().size() > 0) {
            for (PopularSearchesBean.Data.Keywords item : popularSearches.getData().getKeywords()) {
                if (item.getKeywords().equals(keyword)) {
                    return item.getId();
                }
            }
        }
        return null;
    }

    /**
     * Reads history off the main thread and renders it on the main thread; called at start-up,
     * after clearing, and when the results screen returns.
     */
    private void loadSearchHistory() {
        Flowable.create(new FlowableOnSubscribe<List>() {
            @Override
            public void subscribe(FlowableEmitter<List> emitter) throws Exception {
                SearchActivity.queryHistoryList(emitter);
            }
        }, BackpressureStrategy.BUFFER)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AsyncLoadTask<List>() {
                    @Override
                    public void onNext(List list) {
                        showHistory(list);
                    }
                });
    }

    /**
     * Stores the keyword as both key and value. The emitted 1 only triggers the next step;
     * countHistory ignores it.
     */
    private static void saveHistoryItem(String keyword, FlowableEmitter<Integer> emitter) throws Exception {
        CacheManager.save("goods_search_history", keyword, 0, keyword);
        emitter.onNext(1);
    }

    private static Flowable countHistory(Integer integer) throws Exception {
        // The count is read after the insert, so it includes the keyword just saved.
        return Flowable.just(CacheManager.count("goods_search_history"));
    }

    // 历史记录超过 10 条时删除多余的记录
    private static Flowable trimHistory(Integer integer) throws Exception {
        if (integer > 10) {
            CacheManager.removeOldest("goods_search_history");
        }
        return Flowable.just(true);
    }

    /**
     * A null or empty result becomes a new empty list, so showHistory always gets a list. The list
     * is then reversed, so keywords are shown in the opposite of the order queryAll returns them.
     */
    private static void queryHistoryList(FlowableEmitter<List> emitter) throws Exception {
        List localList = CacheManager.queryAll("goods_search_history");
        if (CollectionUtils.isEmpty(localList)) {
            localList = new ArrayList<>();
        }
        Collections.reverse(localList);
        emitter.onNext(localList);
    }

    /**
     * With no config or data, the whole popular section is hidden. Otherwise the keyword chips are
     * built. A non-empty default keyword is also shown in the search view and tracked.
     */
    private void bindPopularSearches(PopularSearchesBean popularSearches) {
        if (popularSearches != null && popularSearches.getData() != null) {
            showHotKeywords(popularSearches.getData().getKeywords());
            if (popularSearches.getData().getSearch_default() != null
                    && !TextUtils.isEmpty(popularSearches.getData().getSearch_default().getKeywords())) {
                String keyword = popularSearches.getData().getSearch_default().getKeywords();
                searchView.setSeachDefault(keyword);
                TrackingEvents.trackSearchResults("search_page", "dark search banner", keyword);
            }
        } else {
            hotTitle.setVisibility(View.GONE);
            hotKeywordsList.setVisibility(View.GONE);
        }
    }

    /**
     * Free-text paths have no popular-keyword id, so null is passed as the id.
     */
    private boolean submitSearch(String searchWords, int searchSource) {
        return doSearch(searchWords, null, searchSource);
    }

    /**
     * The keyboard is hidden even when the text is null or empty; in that case nothing else
     * happens. The keyword is queued for saving before the results screen starts. The return value
     * is always false. searchSource is set by the callers: 0 for typed or submitted text, 1 for
     * history, 3 for popular keywords and 4 for suggestions.
     */
    private boolean doSearch(String searchWords, String keywordId, int searchSource) {
        LogUtil.logDebug(TAG, "onQueryTextSubmit");
        CommonUtils.hideKeyboard(mContext, searchView);

        // Only null and "" are rejected here, so whitespace-only text is still searched and saved.
        if (searchWords != null && !"".equals(searchWords)) {
            saveSearchHistory(searchWords);
            //启动搜索结果页
            Intent intent = new Intent(mContext, SearchResultActivity.class);
            intent.putExtra("searched_keyword", searchWords);
            intent.putExtra("searched_keyword_id", keywordId);
            intent.putExtra("is_from_search", true);
            intent.putExtra("search_source", searchSource);
            startActivityForResult(intent, requestCode);
            trackSearchImpression(searchWords);
        }
        return false;
    }

    private void clearHistory() {
        CacheManager.clear("goods_search_history");
    }

    /**
     * Each history chip gets its own listener that captures its keyword, and searches it with
     * source 1.
     */
    private void bindHistoryClick(View view, final String keyword) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SearchActivity.this.submitSearch(keyword, 1);
                AnalyticsTracker.getInstance().trackEvent(mContext,"Search","Search","Search_"+keyword);

                TrackingEvents.trackSearchScreen(screenName, "History_search", keyword);
            }
        });
    }

    /**
     * An empty or null list hides the title and the chip area, and the method returns. Otherwise
     * the chips are rebuilt from scratch.
     */
    private void showHotKeywords(List<PopularSearchesBean.Data.Keywords> datas) {
        if (datas == null || datas.size() == 0) {
            hotTitle.setVisibility(View.GONE);
            hotKeywordsList.setVisibility(View.GONE);
            return;
        }

        hotTitle.setVisibility(View.VISIBLE);
        hotKeywordsList.setVisibility(View.VISIBLE);

        // The adapter must hold the list before getView and getItem are called by index in the
        // loop.
        hotKeywordsAdapter.setKeywords(datas);
        // Clears earlier chips so that binding again does not duplicate them.
        hotKeywordsList.removeAllViews();
        List<String> keywordList = new ArrayList<>();
        for (int j = 0; j < datas.size(); j++) {
            // Each chip is created with no recycled view and no parent, and then added to the flex
            // layout directly instead of through an AdapterView.
            View view = hotKeywordsAdapter.getView(j, null, null);
            hotKeywordsList.addView(view);
            // The keyword is trimmed for tracking only; the chip shows whatever the adapter
            // renders.
            String keyword = hotKeywordsAdapter.getItem(j).getKeywords().trim();
            keywordList.add(keyword);
            TrackingEvents.trackSearchResults(screenName, "popular search banner", keyword);
        }
        trackImpressions(keywordList);
    }

    /**
     * Records one promotion for the searched text, with id, name and creative all built from it
     * and position fixed at "1". Exceptions are printed and swallowed, so tracking never
     * interrupts the search.
     */
    public static void trackSearchImpression(String searched){
        if(TextUtils.isEmpty(searched)) {
            return;
        }
        try {
            Promotion promotion = new Promotion();
            promotion.setId(searched);
            promotion.setName("impression_search_" + searched);
            promotion.setCreative("search:" + searched);
            promotion.setPosition("1");

            AnalyticsTracker.getInstance().trackPromotion(promotion);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Uses a blank check, so unlike doSearch it skips whitespace-only text. It wraps the single
     * keyword in a list so it can reuse the batch impression call.
     */
    private void trackSearchKeyword(String searched){
        if(StringUtils.isBlank(searched)) {
            return;
        }
        List<String> datas = new ArrayList<>();
        datas.add(searched);
        trackImpressions(datas);
    }

    /**
     * Builds one promotion per keyword in the same format as trackSearchImpression. All of them
     * share position "1". They are sent as one impression batch under the product search screen
     * name. Exceptions are printed and swallowed.
     */
    private void trackImpressions(List<String> datas){
        if(datas == null || datas.size() == 0) {
            return;
        }
        try {
            List<Promotion> promotions = new ArrayList<>();
            for (String keyword : datas) {
                Promotion promotion = new Promotion();
                promotion.setId(keyword);
                promotion.setName("impression_search_" + keyword);
                promotion.setCreative("search:" + keyword);
                promotion.setPosition("1");

                promotions.add(promotion);
            }
            AnalyticsTracker.getInstance().trackPromotionImpressions(this, getString(R.string.screen_name_product_search), promotions);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The raw List from the cache query is copied into the typed historyKeywords, which is why the
     * unchecked warning is suppressed.
     */
    @SuppressWarnings("unchecked")
    private void showHistory(List historys) {
        // historyKeywords is reused, so it is cleared first to avoid keeping keywords from an
        // earlier load.
        historyKeywords.clear();
        if (CollectionUtils.isNotEmpty(historys)) historyKeywords.addAll(historys);
        if (CollectionUtils.isEmpty(historyKeywords)) {
            // The chip area becomes INVISIBLE but its parent container becomes GONE, so the whole
            // section takes no space.
            historyList.setVisibility(View.INVISIBLE);
            historyContainer.setVisibility(View.GONE);
        } else {
            historyList.setVisibility(View.VISIBLE);
            historyContainer.setVisibility(View.VISIBLE);
        }
        // Old chips are removed before inflating new ones, so a reload after returning from the
        // results screen does not stack duplicates.
        historyList.removeAllViews();
        for (int i = 0; i < historyKeywords.size(); i++) {
            View view = View.inflate(this, R.layout.popwindow_search_item, null);
            TextView keywordText = (TextView) view.findViewById(R.id.popup_key_word);
            keywordText.setText(historyKeywords.get(i));
            historyList.addView(view);
            bindHistoryClick(view, historyKeywords.get(i));
            TrackingEvents.trackSearchResults(screenName, "search history banner", historyKeywords.get(i));
        }
        // All shown history keywords are reported as a single impression batch; an empty list is
        // ignored by trackImpressions.
        trackImpressions(historyKeywords);
    }

    /**
     * Must run before setupAdapters, which uses categoryListView and the popular-section views,
     * and before bindListeners, which attaches listeners to these views.
     */
    public void initViews3() {
        searchView = (MSearchView) this.findViewById(R.id.searchview);
        tipsContainer = (LinearLayout) findViewById(R.id.popup_tips_container);
        categoryListView = (ListView) findViewById(R.id.category_search_list_view);
        hintContainer = (LinearLayout) findViewById(R.id.popup_hint_container);


        searchTextView = (TextView) findViewById(R.id.top_bar_tv_search);
        hotTitle = (TextView) findViewById(R.id.popup_hot_title);
        historyTitle = (TextView) findViewById(R.id.popup_history_title);
        historyContainer = (RelativeLayout) findViewById(R.id.popup_history_containter);
        hotKeywordsList = (FlexboxLayout) findViewById(R.id.popup_hot_list_view);
        historyList = (FlexboxLayout) findViewById(R.id.popup_history_list_view);
        clearHistoryButton = (ImageView) findViewById(R.id.popup_clear_history);

        TypefaceManager.getInstance().applyTypeface(hotTitle, 1);
        TypefaceManager.getInstance().applyTypeface(historyTitle, 1);
    }

    /**
     * Requires setupAdapters to have run first, because it attaches listeners to both adapters.
     */
    public void bindListeners() {
        searchTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String keyword = searchView.getSearchText();
                // The search button uses TextUtils.isEmpty, so whitespace-only text passes this
                // check and reaches doSearch.
                if (TextUtils.isEmpty(keyword)) {
                    //点击搜索时，关键词为空，直接返回
                    return;
                } else {
                    trackSearchKeyword(keyword);
                    submitSearch(keyword, 0);
                    AnalyticsTracker.getInstance().trackEvent(mContext,"Search","Search","Search_"+keyword);

                    TrackingEvents.trackSearchScreen(screenName, "Normal_search", keyword);
                }
            }
        });

        // The history section is hidden right away because the reload below is async; its result
        // later renders the empty list, which keeps the section hidden.
        clearHistoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearHistory();
                loadSearchHistory();
                historyList.setVisibility(View.INVISIBLE);
                historyContainer.setVisibility(View.GONE);
            }
        });

        // Popular keywords are the only path that passes a keyword id, which is looked up by exact
        // text. They use source 3.
        hotKeywordsAdapter.setSelectionListener(new OnKeywordClickListener() {
            @Override
            public void onKeywordClick(String s) {
                String keywordId = findKeywordId(s);
                SearchActivity.this.doSearch(s, keywordId, 3);
                AnalyticsTracker.getInstance().trackEvent(mContext,"Search","Search","Search_"+s);

                TrackingEvents.trackSearchScreen(screenName, "Poppopular_search", s);
            }
        });

        // Tapping a suggestion searches it with source 4.
        suggestionAdapter.setSelectionListener(new OnKeywordClickListener() {
            @Override
            public void onKeywordClick(String s) {
                trackSearchKeyword(s);
                SearchActivity.this.submitSearch(s, 4);
                AnalyticsTracker.getInstance().trackEvent(mContext,"Search","Search","Search_"+s);

                TrackingEvents.trackSearchScreen(screenName, "Normal_search", s);
            }
        });

        searchView.setOnQueryTextListener(new MSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                LogUtil.logDebug(TAG, "onQueryTextChange:result=>" + newText);
                // While the flag is set, suggestions are cleared and no request is made.
                if (searchCancelled) {
                    if (suggestionAdapter != null) {
                        suggestionAdapter.clearKeywords();
                    }
                    return false;
                }

                queryEmpty = false;

                // Any non-empty text starts a request. No debounce appears here, so each change
                // sends its own request.
                if (newText != null && newText.length() > 0) {
                    LogUtil.logDebug(TAG, "postSearchKeywords>>>mSearch:" + newText);
                    try {
                        // The text at request time is captured here; the reply is later matched
                        // against this value, not against the text currently in the box.
                        final String mSearch = newText;
                        AppApi.searchKeyword(mContext, newText, new ResponseCallback() {
                            @Override
                            public void onError(int i, HttpHeader[] headers, String errorResponse, Throwable throwable) {
                                LogUtil.logDebug(TAG, "postSearchKeywords>>>onFailure>>>responseString:" + errorResponse + " \n" + throwable.getMessage());
                            }

                            @Override
                            public void onSuccess(int statusCode, HttpHeader[] headers, String responseString) {
                                LogUtil.logDebug(TAG, "postSearchKeywords>>>responseString:" + responseString);
                                try {
                                    if (!StringUtil.isEmpty(responseString)) {

                                        JSONObject resJson = new JSONObject(responseString);

                                        // "res" is expected to hold a JSON array encoded as a
                                        // string. "input_keyword" is the text the server echoes
                                        // back.
                                        String searchResultStr = resJson.optString("res");
                                        final String inputKeyword = resJson.optString("input_keyword");

                                        final ArrayList<String> result = new ArrayList<>();

                                        // A reply is used only if its echoed keyword equals the
                                        // text this request sent and the box has not been emptied
                                        // since then. For example, a reply for "dr" that arrives
                                        // after the user clears the box is dropped because
                                        // queryEmpty is true.
                                        if (mSearch.equals(inputKeyword) && !queryEmpty && !searchCancelled) {
                                            //Http 回调后判断当前搜索框的内容与返回的关键词是否一致
                                            if (!StringUtil.isEmpty(searchResultStr) && !"null".equalsIgnoreCase(searchResultStr)) {
                                                JSONArray searchResultArray = new JSONArray(searchResultStr);
                                                int length = searchResultArray.length();
                                                if (length > 0) {
                                                    for (int i = 0; i < length; i++) {
                                                        String searchResultItem = searchResultArray.getString(i);
                                                        result.add(searchResultItem);
                                                    }
                                                }
                                            }

                                            // Posting to a view queues the UI update on the main
                                            // thread, whatever thread the network callback runs
                                            // on.
                                            searchTextView.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (suggestionAdapter != null) {
                                                        suggestionAdapter.updateKeywords(inputKeyword, result);

                                                        // With suggestions showing, the tips list replaces
                                                        // the hint area, and the clear-history button is
                                                        // hidden.
                                                        if (tipsContainer != null && tipsContainer.getVisibility() == View.GONE) {
                                                            tipsContainer.setVisibility(View.VISIBLE);
                                                        }

                                                        if (hintContainer != null && hintContainer.getVisibility() == View.VISIBLE) {
                                                            hintContainer.setVisibility(View.GONE);
                                                        }

                                                        if (clearHistoryButton != null && clearHistoryButton.getVisibility() == View.VISIBLE) {
                                                            clearHistoryButton.setVisibility(View.GONE);
                                                        }
                                                    } else {
                                                        suggestionAdapter.clearKeywords();
                                                    }
                                                }
                                            });
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // true means the change was handled by starting a request; empty text falls
                    // through to the reset below and returns false.
                    return true;
                }

                // Empty text marks the box as empty, clears the suggestions, and restores the hint
                // area and the clear-history button. This is the reverse of the swap done when
                // suggestions arrive.
                queryEmpty = true;

                if(suggestionAdapter != null) {
                    suggestionAdapter.clearKeywords();
                }

                if (tipsContainer != null && tipsContainer.getVisibility() == View.VISIBLE) {
                    tipsContainer.setVisibility(View.GONE);
                }

                if (hintContainer != null && hintContainer.getVisibility() == View.GONE) {
                    hintContainer.setVisibility(View.VISIBLE);
                }

                if (clearHistoryButton != null && clearHistoryButton.getVisibility() == View.GONE) {
                    clearHistoryButton.setVisibility(View.VISIBLE);
                }

                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                trackSearchKeyword(query);
                SearchActivity.this.submitSearch(query, 0);
                AnalyticsTracker.getInstance().trackEvent(mContext,"Search","Search","Search_"+query);
                TrackingEvents.trackSearchScreen(screenName,"Normal_search", query);
                return true;
            }
        });

        findViewById(R.id.top_bar_left_image_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtils.hideKeyboard(mContext, searchView);
                finish();
            }
        });
    }

    /**
     * historyKeywords is created here, after loadSearchHistory has already been started in
     * initData. That works only because showHistory is queued until onCreate returns.
     */
    public void setupAdapters() {
        historyKeywords = new ArrayList<>();
        hotKeywordsAdapter = new PopularSearchAdapter(mContext);
        suggestionAdapter = new SearchKeywordAdapter(mContext);
        categoryListView.setAdapter(suggestionAdapter);
        // popularSearches was loaded in initData, so this must run after it.
        bindPopularSearches(popularSearches);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.logDebug(TAG, "onActivityResult:" + resultCode + "==" + requestCode);
        if (requestCode == this.requestCode) {
            boolean isAddToCart = data != null && data.getBooleanExtra("SEARCH_TO_CART", false);
            if (isAddToCart) {
                finish();
                return;
            }

            loadSearchHistory();
        }

    }

    //监听返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here so the keyboard is hidden before the screen finishes; other keys
        // go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            CommonUtils.hideKeyboard(mContext, searchView);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initViews3();
        setupAdapters();
        bindListeners();
    }

}

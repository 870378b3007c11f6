/*
 * Stores recently viewed entries in two cache buckets, one for viewed data and one for goods ids.
 * Each uses the same three-step Flowable chain on an IO thread: save the entry, count the bucket,
 * then trim the bucket if the count passes its cap. Only the viewed-data chain notifies listeners
 * through the event bus when it finishes; the goods-id chain ends silently.
 */
package com.valvato.app.rosegal.util;

import app.events.EventBusManager;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import app.network.crypto.AsyncLoadTask;

import cache.CacheManager;

public class RecentlyViewedUtil {
    /*保存最近浏览记录，超出上限时清理，完成后通知刷新*/
    public static void saveRecentlyViewed(final String data) {
        // Each stage emits one value that only triggers the next flatMap. The saver emits 1, the
        // counter emits the bucket size, and the trimmer emits true once it has decided whether to
        // trim.
        io.reactivex.Flowable<Boolean> flowable = io.reactivex.Flowable.create((FlowableEmitter<Integer> e) -> saveRecentlyViewedEmit(data, e)
                , BackpressureStrategy.BUFFER)
                .flatMap((Function<Integer, org.reactivestreams.Publisher<Integer>>) integer -> queryRecentlyViewedCount(integer))
                .flatMap((Function<Integer, org.reactivestreams.Publisher<Boolean>>) integer -> trimRecentlyViewed(integer));
        (flowable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()))
                .subscribe(new AsyncLoadTask<Boolean>() {
                    @Override
                    public void onNext(Boolean s) {
                        EventBusManager.getInstance().notifyRecentlyViewedChanged();
                    }
                });
    }

    private static void saveRecentlyViewedEmit(final String data, FlowableEmitter<Integer> e) throws Exception {
        CacheManager.save("goods_recently_view", data, 0, data);
        // The emitter is never completed, so the chain delivers its single value through onNext
        // only.
        e.onNext(1);
    }

    private static Flowable queryRecentlyViewedCount(Integer integer) throws Exception {
        int count = CacheManager.count("goods_recently_view");
        return Flowable.just(count);
    }

    private static Flowable trimRecentlyViewed(Integer integer) throws Exception {
        // Trimming starts only once the count exceeds the cap. With a cap of 50, a count of 50
        // leaves the bucket as it is and 51 calls trim. How much trim removes is up to
        // CacheManager.
        if (integer > MAX_RECENTLY_VIEWED_COUNT) {
            CacheManager.trim("goods_recently_view");
        }
        return Flowable.just(true);
    }

    private static void saveGoodsIdEmit(final String data, FlowableEmitter<Integer> e) throws Exception {
        CacheManager.save("goods_id_recently_view", data, 0, data);
        e.onNext(1);
    }

    private static Flowable queryGoodsIdCount(Integer integer) throws Exception {
        int count = CacheManager.count("goods_id_recently_view");
        return Flowable.just(count);
    }

    private static Flowable trimGoodsIdRecentlyViewed(Integer integer) throws Exception {
        // Same rule with a cap of 10 for goods ids, so storing the 11th id triggers a trim.
        if (integer > MAX_GOODS_ID_RECENTLY_VIEWED_COUNT) {
            CacheManager.trim("goods_id_recently_view");
        }
        return Flowable.just(true);
    }

    /*保存最近浏览的商品id，超出上限时清理*/
    public static void saveRecentlyViewedGoodsId(final String data) {
        io.reactivex.Flowable<Boolean> flowable = io.reactivex.Flowable.create((FlowableEmitter<Integer> e) -> saveGoodsIdEmit(data, e)
                , BackpressureStrategy.BUFFER)
                .flatMap((Function<Integer, org.reactivestreams.Publisher<Integer>>) integer -> queryGoodsIdCount(integer))
                .flatMap((Function<Integer, org.reactivestreams.Publisher<Boolean>>) integer -> trimGoodsIdRecentlyViewed(integer));
        (flowable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()))
                .subscribe(new AsyncLoadTask<Boolean>() {
                    @Override
                    public void onNext(Boolean s) {
                    }
                });
    }

    /**
     * Caps compared against the bucket counts after each save.
     */
    private static final int MAX_RECENTLY_VIEWED_COUNT = 50;
    private static final int MAX_GOODS_ID_RECENTLY_VIEWED_COUNT = 10;
}

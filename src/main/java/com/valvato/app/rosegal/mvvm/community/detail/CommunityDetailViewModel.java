/*
 * Backs a community review detail view: it fetches the detail and sends likes, point requests and
 * rewards, shares and follows, exposing each server reply through its own LiveData. Each request
 * method follows the same path. It builds a JSONObject, puts it as m_param next to an m_action
 * name, calls the matching ApiService method through ApiClient2, subscribes on the io scheduler
 * and observes on the main thread. A successful reply is posted as the typed bean, while a failure
 * reported to onError or thrown while building the request is posted as null. The methods share no
 * state besides these holders and the stored user values they read, so they can be called
 * independently.
 */
package com.valvato.app.rosegal.mvvm.community.detail;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.valvato.app.rosegal.entitys.RgBaseBean;
import com.valvato.app.rosegal.mvvm.community.detail.bean.CommunityDetailBean;
import com.valvato.app.rosegal.mvvm.community.detail.bean.LikeResultBean;
import com.valvato.app.rosegal.mvvm.community.detail.bean.PointLikeBean;
import com.valvato.app.rosegal.mvvm.community.detail.bean.ReviewShareBean;
import com.valvato.app.rosegal.mvvm.community.detail.bean.RewardPointRespond;
import com.valvato.app.rosegal.net.ApiClient2;
import com.valvato.app.rosegal.net.ApiService;
import com.valvato.app.rosegal.net.core.ApiObserver;
import com.valvato.app.rosegal.net.core.RequestParams;
import com.valvato.app.rosegal.util.SharedPrefsUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;

public class CommunityDetailViewModel extends AndroidViewModel {

    /**
     * Parsed detail of the last requested review, or null when loading it failed.
     */
    private MutableLiveData<CommunityDetailBean> detailData = new MutableLiveData<>();

    /**
     * Reply to the last like request, or null when that request failed.
     */
    private MutableLiveData<LikeResultBean> likeData = new MutableLiveData<>();

    /**
     * Reply to requestPointLike, or null on failure.
     */
    private MutableLiveData<PointLikeBean> pointLikeData = new MutableLiveData<>();

    /**
     * Reply to the last point reward sent with sendPointToLike, or null on failure.
     */
    private MutableLiveData<RewardPointRespond> rewardPointData = new MutableLiveData<>();

    /**
     * Reply to the last share request, or null on failure.
     */
    private MutableLiveData<ReviewShareBean> reviewShareData = new MutableLiveData<>();

    /**
     * Reply to the last follow request, or null on failure.
     */
    private MutableLiveData<RgBaseBean> followData = new MutableLiveData<>();

    public CommunityDetailViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Like the other getters here, this returns the mutable holder itself, so callers observe the
     * holder that the request methods post to.
     */
    public MutableLiveData<CommunityDetailBean> getDetailData() {
        return detailData;
    }

    public MutableLiveData<LikeResultBean> getLikeData() {
        return likeData;
    }

    public MutableLiveData<PointLikeBean> getPointLikeData() {
        return pointLikeData;
    }

    public MutableLiveData<RewardPointRespond> getRewardPointData() {
        return rewardPointData;
    }

    public MutableLiveData<ReviewShareBean> getReviewShareData() {
        return reviewShareData;
    }

    public MutableLiveData<RgBaseBean> getFollowData() {
        return followData;
    }

    /**
     * Sends the stored user id, defaulting to "0", together with the review id as rid, so a
     * request is still built when no user is stored.
     */
    public void loadDetail(String reviewId) {
        try {
            RequestParams params = new RequestParams();
            params.put("m_action", "v4_2.community.get_buyer_show_detail");
            JSONObject jsonObject = new JSONObject();
            // The value from get is put without a cast, so it is serialized with whatever type was
            // stored, whereas requestPointLike casts the same value to String.
            jsonObject.put("user_id", SharedPrefsUtil.get("group_user", "user_id", "0"));
            jsonObject.put("rid", reviewId);
            params.put("m_param", jsonObject.toString());

            ApiClient2.getService(ApiService.class).getBuyerShowDetail(params.build())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiObserver(getApplication()) {
                        @Override
                        public void onNext(Object o) {
                            handleResult((CommunityDetailBean) o);
                        }

                        // Delivered on the main thread by observeOn, then handed to observers
                        // again through postValue.
                        public void handleResult(CommunityDetailBean bean) {
                            if (null != detailData) {
                                detailData.postValue(bean);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            if (null != detailData) {
                                detailData.postValue(null);
                            }
                        }
                    });
        } catch (Exception e) {
            if (null != detailData) {
                detailData.postValue(null);
            }
        }
    }


    /**
     * 点赞逻辑
     */
    public void likeReview(String rid, int flag) {

        // The review id and flag are passed through unchanged; only the user id is read from
        // preferences.
        try {
            RequestParams params = new RequestParams();
            params.put("m_action", "v4_2.community.do_like");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("user_id", SharedPrefsUtil.get("group_user", "user_id", "0"));
            jsonObject.put("rid", rid);
            jsonObject.put("flag", flag);
            params.put("m_param", jsonObject.toString());

            ApiClient2.getService(ApiService.class).doLike(params.build())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiObserver(getApplication()) {
                        @Override
                        public void onNext(Object o) {
                            handleResult((LikeResultBean) o);
                        }

                        public void handleResult(LikeResultBean bean) {
                            if (null != likeData) {
                                // postValue dispatches later on the main thread, so when several
                                // values are posted before it runs, observers receive only the
                                // last of them.
                                likeData.postValue(bean);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            if (null != likeData) {
                                likeData.postValue(null);
                            }
                        }
                    });
        } catch (Exception e) {
            // Covers a failure before the request was sent; no onError follows in this path, so
            // this is the only null post.
            if (null != likeData) {
                likeData.postValue(null);
            }
        }
    }

    public void requestPointLike() {
        try {
            RequestParams params = new RequestParams();
            // Uses an action name with no prefix and sends the user id as f_uid, the same key that
            // sendPointToLike uses for its first user id.
            params.put("m_action", "point_to_like");
            // The stored value is cast to String, so a non-String value would throw
            // ClassCastException, which the catch below turns into a null post.
            String uid = (String) SharedPrefsUtil.get("group_user", "user_id", "0");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("f_uid", uid);
            params.put("m_param", jsonObject.toString());

            ApiClient2.getService(ApiService.class).pointToLike(params.build())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiObserver(getApplication()) {
                        @Override
                        public void onNext(Object o) {
                            handleResult((PointLikeBean) o);
                        }

                        public void handleResult(PointLikeBean bean) {
                            if (null != pointLikeData) {
                                pointLikeData.postValue(bean);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            if (null != pointLikeData) {
                                pointLikeData.postValue(null);
                            }
                        }
                    });

        } catch (Exception e) {
            if (null != pointLikeData) {
                pointLikeData.postValue(null);
            }
        }
    }

    /**
     * The caller supplies both user ids, the review id and the point amount, and nothing is read
     * from preferences here.
     */
    public void sendPointToLike(String fUid, String tUid, String rid, int point) {
        try {
            RequestParams params = new RequestParams();
            params.put("m_action", "send_point_to_like");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("f_uid", fUid);
            jsonObject.put("t_uid", tUid);
            jsonObject.put("rid", rid);
            // point is sent as a JSON number, while the ids are sent as strings.
            jsonObject.put("point", point);
            params.put("m_param", jsonObject.toString());

            ApiClient2.getService(ApiService.class).sendPointToLike(params.build())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiObserver(getApplication()) {
                        @Override
                        public void onNext(Object o) {
                            handleResult((RewardPointRespond) o);
                        }

                        public void handleResult(RewardPointRespond bean) {
                            if (null != rewardPointData) {
                                rewardPointData.postValue(bean);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            if (null != rewardPointData) {
                                rewardPointData.postValue(null);
                            }
                        }
                    });
        } catch (Exception e) {
            if (null != rewardPointData) {
                rewardPointData.postValue(null);
            }
        }
    }

    /**
     * Sends the stored api token, defaulting to empty, rather than a user id, and adds m_param
     * through params.add instead of put.
     */
    public void shareReview(String reviewId) {
        try {
            RequestParams params = new RequestParams();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("api_token", (String) SharedPrefsUtil.get("group_user", "user_api_token", ""));
            jsonObject.put("review_id", reviewId);
            params.put("m_action", "v3_2.review.share");
            params.add("m_param", jsonObject.toString());

            ApiClient2.getService(ApiService.class).shareReview(params.build())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiObserver(getApplication()) {
                        @Override
                        public void onNext(Object o) {
                            handleResult((ReviewShareBean) o);
                        }

                        public void handleResult(ReviewShareBean bean) {
                            if (null != reviewShareData) {
                                reviewShareData.postValue(bean);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            if (null != reviewShareData) {
                                reviewShareData.postValue(null);
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
            if (null != reviewShareData) {
                reviewShareData.postValue(null);
            }
        }
    }

    /**
     * Both user ids and type are forwarded unchanged, and the generic RgBaseBean reply is posted
     * to followData.
     */
    public void followUser(String fUid, String tUid, int type) {
        try {
            RequestParams params = new RequestParams();
            params.put("m_action", "v4_2.community.do_follow");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("f_uid", fUid);
            jsonObject.put("t_uid", tUid);
            // type goes into the body as a number next to the two string user ids.
            jsonObject.put("type", type);
            params.put("m_param", jsonObject.toString());

            ApiClient2.getService(ApiService.class).doFollow(params.build())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiObserver(getApplication()) {
                        @Override
                        public void onNext(Object o) {
                            handleResult((RgBaseBean) o);
                        }

                        public void handleResult(RgBaseBean bean) {
                            if (null != followData) {
                                followData.postValue(bean);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            if (null != followData) {
                                followData.postValue(null);
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
            if (null != followData) {
                followData.postValue(null);
            }
        }
    }
}

/*
 * Provides shared behaviour for buyer-show list fragments: toggling likes, spending points on a
 * review, opening the detail screen, and keeping the list in step with EventBus events. Item
 * clicks come from the adapter through ItemListener. The points flow is asynchronous and spans
 * several calls: onPointsLikeClick stores reviewId, requestPointsToLike fetches the balance,
 * showPointsDialog stores pointsUserId and opens the input dialog, and onPointsSelected sends the
 * chosen amount. Subclasses supply the list type, adapter, reload and refresh logic. EventBus
 * registration runs from initData to onDetach.
 */
package com.valvato.app.rosegal.buyershow;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;

import app.events.BuyerShowHolder;
import app.events.EventBusManager;
import app.events.IntHolder;
import app.events.LoginSucceedEvent;
import app.events.LogoutEvent;
import app.network.ResponseCallback;
import app.support.ToastHelper;
import http.HttpHeader;
import com.valvato.app.rosegal.dialogs.InputPointsDialogFragment;
import com.valvato.app.rosegal.entitys.RgBaseBean;
import com.valvato.app.rosegal.entitys.buyershow.BuyerShowBean;
import com.valvato.app.rosegal.entitys.enums.BuyerShowListType;
import com.valvato.app.rosegal.mvvm.login.LoginActivity;
import com.valvato.app.rosegal.mvvm.login.UserSessionHelper;
import com.valvato.app.rosegal.ui.fragments.BackHandleFragment;
import com.valvato.app.rosegal.util.BuyerShowNavigator;
import com.valvato.app.rosegal.util.CommunityRequest;
import app.utils.LogUtil;
import com.valvato.app.rosegal.viewmodel.CommunityViewModel;
import com.rosegal.R;

import listener.PointsDialogListener;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BuyerShowBaseFragment extends BackHandleFragment implements BuyerShowListAdapter.ItemListener, PointsDialogListener {
    private static final String TAG = "BuyerShowBaseFragment";
    protected String userId;
    protected BuyerShowListAdapter adapter;
    protected BuyerShowListType listType;
    /**
     * While true, every click handler returns at once; the subclasses are expected to manage it.
     */
    protected boolean requesting;
    protected int page = 1;
    protected int pageSize = 20;
    protected int initialPage = 1;
    /**
     * Adapter position of the last like or points click, kept so the points flow can be replayed
     * after login returns.
     */
    private int position = 0;
    private CommunityViewModel viewModel;
    private int pendingPosition;;
    private String reviewId;
    private String pointsUserId;
    /**
     * Request codes must stay distinct, because onActivityResult and onPointsSelected tell
     * results apart by them.
     */
    private final int pointsRequestCode = 259;
    private final int likeLoginRequestCode = 0x1001;
    private final int secondaryRequestCode = 0x1002;
    private final int pointsLoginRequestCode = 0x1003;

    /**
     * Follow results from the view model are delivered to onOperationResult for as long as this
     * fragment's lifecycle is active.
     */
    private void observeViewModel() {
        viewModel.getFollowResultRespond().observe(this, this::onOperationResult);
    }

    /**
     * Sends the chosen points for a review. The current user's id goes with the target user_id and
     * review_id. On code 1, the response's avaid_point is subtracted from the stored balance
     * (stored 100, response 20 leaves 80), and a points-changed event is posted. The loading
     * dialog is dismissed on every path.
     */
    private void sendPointsToLike(int pointsValue, String user_id, String review_id) {
        String userId = UserSessionHelper.getUserId();
        try {
            showLoadingDialog();
            CommunityRequest.getInstance().requestSendPointToLike(hostContext, userId, user_id, review_id, pointsValue, new ResponseCallback() {
                @Override
                public void onSuccess(int statusCode, HttpHeader[] headers, String responseString) {
                    try {
                        LogUtil.logInfo("sendPointToLike>>>onSuccess>>>responseString:" + responseString);
                        JSONObject jsonObject = new JSONObject(responseString);
                        // Read before the code check; a missing field gives 0 from optInt.
                        int avaid_point = jsonObject.optInt("avaid_point");
                        if (jsonObject.optInt("code") == 1) {
                            ToastHelper.showShortResource(R.string.succeed);
                            UserSessionHelper.setAvaidPoint(UserSessionHelper.getAvaidPoint() - avaid_point);
                            EventBusManager.getInstance().postPointsChanged();
                        } else {
                            ToastHelper.showShortResource(R.string.failed);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        dismissProgressDialog();
                    }
                }

                @Override
                public void onError(int statusCode, HttpHeader[] headers, String responseString, Throwable throwable) {
                    LogUtil.logInfo("sendPointToLike>>>onFailure>>>responseString:" + responseString);
                    dismissProgressDialog();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            dismissProgressDialog();
        }
    }

    /**
     * Fetches the user's current points. On code 1 it stores them as the new balance and opens the
     * input dialog for user_id; any other code shows a "not enough points" alert instead.
     */
    private void requestPointsToLike(final String user_id) {
        try {
            showLoadingDialog();
            CommunityRequest.getInstance().requestPointToLike(hostContext, new ResponseCallback() {

                @Override
                public void onSuccess(int statusCode, HttpHeader[] headers, String responseString) {
                    try {
                        LogUtil.logInfo("requestPointToLike>>>onSuccess>>>responseString:" + responseString);
                        JSONObject jsonObject = new JSONObject(responseString);
                        if (jsonObject.optInt("code") == 1) {
                            int avaid_point = jsonObject.optInt("avaid_point");
                            UserSessionHelper.setAvaidPoint(avaid_point);
                            showPointsDialog(avaid_point, user_id);
                        } else {
                            new AlertDialog.Builder(hostContext).setMessage(R.string.tips_not_have_enough_points).setPositiveButton(R.string.ok, null).create().show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        dismissProgressDialog();
                    }
                }

                @Override
                public void onError(int statusCode, HttpHeader[] headers, String responseString, Throwable throwable) {
                    LogUtil.logInfo("requestPointToLike>>>onFailure>>>responseString:" + responseString);
                    dismissProgressDialog();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            dismissProgressDialog();
        }
    }

    private void showPointsDialog(int points, String user_id) {
        this.pointsUserId = user_id;
        // The dialog reports back to this fragment through onPointsSelected with
        // pointsRequestCode, which is why that code has to match the switch there.
        InputPointsDialogFragment dialogFragment = InputPointsDialogFragment.newInstanceForTarget(this, pointsRequestCode, points);
        dialogFragment.show(getFragmentManager(), "point_dialog");
    }

    /**
     * Reports success or failure of a follow change. On success, pendingPosition is broadcast so
     * listeners can refresh follow state.
     */
    private void onOperationResult(RgBaseBean rgBaseBean) {
        dismissProgressDialog();
        dismissProgressDialog();
        if (rgBaseBean == null || !rgBaseBean.isSuccess()) {
            ToastHelper.showShortResource(R.string.failed);
        } else {
            ToastHelper.showShortResource(R.string.succeed);
            EventBusManager.getInstance().postFollowStatusChanged(pendingPosition);
        }
    }

    /**
     * A logged-out user is sent to login with pointsLoginRequestCode; onActivityResult replays
     * this method with the stored position once login succeeds.
     */
    public void onPointsLikeClick(int position) {
        if (requesting) {
            return;
        }
        this.position = position;
        if (!UserSessionHelper.isLoggedIn()) {
            Intent intent = new Intent(hostContext, LoginActivity.class);
            startActivityForResult(intent, pointsLoginRequestCode);
            return;
        }

        // Adapter positions can include non-data rows, so they are mapped to a data index before
        // lookup.
        BuyerShowBean dataItem = (BuyerShowBean) adapter.getItem(adapter.toDataPosition(position));
        if (dataItem != null) {
            reviewId = dataItem.getReview_id();
            requestPointsToLike(dataItem.getUser().getUser_id());
        }
    }

    @Override
    public void onPointsSelected(int requestCode, int value) {
        LogUtil.logInfo("onPointsSelected>>>values[0]:" + value);
        // Only the points dialog's request code is handled; other codes are ignored.
        switch (requestCode) {
            case pointsRequestCode:
                sendPointsToLike(value, pointsUserId, reviewId);
                break;
        }
    }

    @Override
    public void initData(View rootView, Bundle savedInstanceState){
        super.initData(rootView, savedInstanceState);
        // Registration here is balanced by unregister in onDetach.
        EventBusManager.getInstance().register(this);
        listType = getListType();
        setupAdapter();
        if (null != adapter) {
            adapter.setListener(this);
        }
        // The view model is scoped to this fragment, so its follow results are observed only here.
        viewModel = new ViewModelProvider(this).get(CommunityViewModel.class);
        observeViewModel();
    }

    /**
     * Toggles the like on one review. likeValue is 0 when already liked and 1 otherwise. A
     * logged-out user is sent to login with likeLoginRequestCode, but onActivityResult replays
     * only the points flow.
     */
    @Override
    public void onItemClick(final int position) {
        if (requesting) {
            return;
        }
        this.position = position;
        if (!UserSessionHelper.isLoggedIn()) {
            Intent intent = new Intent(hostContext, LoginActivity.class);
            startActivityForResult(intent, likeLoginRequestCode);
            return;
        }

        final BuyerShowBean dataItem = (BuyerShowBean) adapter.getItem(adapter.toDataPosition(position));
        if (dataItem != null) {
            final int likeValue = dataItem.getIs_like() ? 0 : 1;
            try {
                showLoadingDialog();
                CommunityRequest.getInstance().requestDoLike(hostContext, dataItem.getReview_id(), likeValue, new ResponseCallback() {

                    @Override
                    public void onSuccess(int statusCode, HttpHeader[] headers, String responseString) {
                        dismissProgressDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(responseString);
                            // This endpoint signals success with status 0, unlike the points
                            // endpoints, which use code 1.
                            if (jsonObject.optInt("status") == 0) {
                                dataItem.setIs_like(likeValue == 1);
                                ToastHelper.showShortResource(R.string.like_succeed);
                                // The count is adjusted locally, not reloaded: a liked item with 5
                                // likes becomes unliked with 4.
                                if (likeValue == 1) {
                                    dataItem.setLike_count(dataItem.getLike_count() + 1);
                                } else {
                                    dataItem.setLike_count(dataItem.getLike_count() - 1);
                                }
                                // The updated item is broadcast, and this fragment receives it as
                                // well in onBuyerShowChangerLikeCountEvent, so every list showing
                                // it refreshes.
                                EventBusManager.getInstance().post(new BuyerShowHolder(dataItem));
                            } else {
                                ToastHelper.showShortResource(R.string.failed);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastHelper.showShortResource(R.string.failed);
                        }
                    }

                    @Override
                    public void onError(int statusCode, HttpHeader[] headers, String responseString, Throwable throwable) {
                        dismissProgressDialog();
                        ToastHelper.showShortResource(R.string.failed);
                    }

                });
            } catch (JSONException e) {
                e.printStackTrace();
                dismissProgressDialog();
                ToastHelper.showShortResource(R.string.failed);
            }
        }
    }

    @Override
    public void onLikeClick(int position) {
        if (requesting) {
            return;
        }
        // Handled exactly like a share click: it opens the review detail screen.
        onShareClick(position);
    }

    @Override
    public void onShareClick(int position){
        if (requesting) {
            return;
        }
        BuyerShowBean dataItem = (BuyerShowBean) adapter.getItem(adapter.toDataPosition(position));
        if (dataItem != null) {
            BuyerShowNavigator.openBuyerShowDetail(getContext(), dataItem.getReview_id());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful login started from the points flow is retried; cancelled logins and
        // other codes are ignored.
        if (requestCode == pointsLoginRequestCode && resultCode == Activity.RESULT_OK) {
            onPointsLikeClick(this.position);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBuyerShowChangerLikeCountEvent(BuyerShowHolder holder) {
        BuyerShowBean buyerShow = holder.buyerShow;
        if (adapter != null && buyerShow != null) {
            // Lists that show reviews update the item's like state in place; the user's own likes
            // list uses updateSelfLikes instead. Other list types change nothing, but the list is
            // still refreshed.
            switch (listType) {
                case TYPE_BUYER_SHOW_HOME:
                case TYPE_MY_SELF_SHOW:
                case TYPE_OTHERS_SHOW:
                case TYPE_OTHERS_LIKES:
                    adapter.updateLikeState(buyerShow);
                    LogUtil.logInfo("TAG:" + TAG + "buyerShowListType(0):" +  listType.toString());
                    break;
                case TYPE_MY_SELF_LIKES:
                    LogUtil.logInfo("TAG:" + TAG + "buyerShowListType(1):" +  listType.toString());
                    adapter.updateSelfLikes(buyerShow);
                    break;
                default:
                    break;
            }
            notifyDataChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangerUserFollowStatusEvent(IntHolder holder) {
        reloadData(false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBusManager.getInstance().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSucceedEvent(LoginSucceedEvent event) {
        // Only lists that belong to the signed-in user take the new user id before reloading; all
        // types reload.
        switch (listType){
            case TYPE_MY_SELF_SHOW:
            case TYPE_MY_SELF_LIKES:
                userId = UserSessionHelper.getUserId();
                break;
        }
        reloadData(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutEvent(LogoutEvent event) {
        reloadData(false);
    }

    public abstract BuyerShowListType getListType();

    protected abstract void reloadData(boolean showLoading);

    protected abstract void setupAdapter();

    protected abstract void notifyDataChanged();
}

/*
 * Shows a list of users fetched through CommunityRequest.requestFollowList and opens
 * MyStyleActivity for the tapped one. onCreate takes the title from the intent, attaches the
 * adapter to the RecyclerView, then sends one request. The response's data.list replaces the
 * adapter's rows, and an error or a missing data object empties them.
 */
package com.valvato.app.rosegal.buyershow;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valvato.app.rosegal.adapters.layoutmanager.WrapLinearLayoutManager;
import com.valvato.app.rosegal.base.RGBaseActivity;
import com.valvato.app.rosegal.entitys.buyershow.UserBean;
import com.valvato.app.rosegal.entitys.enums.RequestActionType;
import com.valvato.app.rosegal.glide.ImageLoader;
import com.valvato.app.rosegal.util.CommunityRequest;
import com.rosegal.R;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

import app.network.ResponseCallback;
import http.HttpHeader;

/**
 * The followers of a user, or the users they follow (extras user_id, request_type, title_text);
 * tapping one opens that user's style page.
 */
public class BuyerShowUserListActivity extends RGBaseActivity {
    /**
     * The adapter starts with an empty mutable list, so the screen stays blank until the request
     * returns. Each row shows the avatar, loaded with the avatar config, and the nickname.
     */
    private final BaseQuickAdapter<UserBean, BaseViewHolder> adapter = new BaseQuickAdapter<UserBean, BaseViewHolder>(R.layout.item_buyer_show_user, new ArrayList<>()) {
        @Override
        protected void convert(BaseViewHolder holder, UserBean item) {
            ImageLoader.loadUrlWithConfig((ImageView) holder.getView(R.id.iv_user_avatar), item.getAvatar(), ImageLoader.avatarConfig);
            holder.setText(R.id.tv_user_nickname, item.getNickname());
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_buyer_show_user_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(getIntent().getStringExtra("title_text"));
        RecyclerView recyclerView = findViewById(R.id.rv_user_list);
        recyclerView.setLayoutManager(new WrapLinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // Reads user_id and is_attention from the item at the tapped position. An is_attention of
        // 1 becomes true for the follow flag that MyStyleActivity receives as
        // buyer_show_user_isfoloow.
        adapter.setOnItemClickListener((a, v, position) -> {
            android.content.Intent intent = new android.content.Intent(this, MyStyleActivity.class);
            intent.putExtra("buyer_show_user_id", adapter.getItem(position).getUser_id());
            intent.putExtra("buyer_show_user_isfoloow", adapter.getItem(position).getIs_attention() == 1);
            startActivity(intent);
        });
        // The request_type extra is compared by reference with the enum constant. TYPE_FOLLOW maps
        // to type 1, and any other value or a missing extra maps to 0.
        int type = getIntent().getSerializableExtra("request_type") == RequestActionType.TYPE_FOLLOW ? 1 : 0;
        try {
            // The user whose list is fetched comes from the user_id extra.
            CommunityRequest.getInstance().requestFollowList(this, type, 1, 100, getIntent().getStringExtra("user_id"), new ResponseCallback() {
                @Override
                public void onSuccess(int statusCode, HttpHeader[] headers, String response) {
                    // A null data object gives an empty list, so rows from an earlier result are
                    // not kept.
                    JSONObject data = JSON.parseObject(response).getJSONObject("data");
                    List<UserBean> users = data == null ? null : data.getJSONArray("list").toJavaList(UserBean.class);
                    adapter.setNewData(users == null ? new ArrayList<>() : users);
                }

                @Override
                public void onError(int statusCode, HttpHeader[] headers, String responseString, Throwable throwable) {
                    showEmptyList();
                }
            });
        } catch (JSONException e) {
            // requestFollowList declares JSONException. When it is thrown, only the stack trace is
            // printed and the list keeps the empty data it was created with.
            e.printStackTrace();
        }
    }

    private void showEmptyList() {
        adapter.setNewData(new ArrayList<>());
    }
}

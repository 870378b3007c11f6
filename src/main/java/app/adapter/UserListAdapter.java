/*
 * Shows users with an avatar, a nickname and a follow button, using BaseRecyclerAdapter with a
 * single item view type. Each bind stores the row position as a tag on the follow button for
 * OnFollowClickListener, hides the divider on the last row and styles the button from the user's
 * follow flag. The current user's id is read once at construction, and the button is hidden on
 * that user's own row. updateFollowState and removeUser find the first entry that equals the given
 * bean and refresh the whole list.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.valvato.app.rosegal.entitys.buyershow.UserBean;
import com.valvato.app.rosegal.glide.ImageLoader;
import com.valvato.app.rosegal.mvvm.login.UserSessionHelper;
import com.rosegal.R;

import java.util.List;

/**
 * 用户列表Adapter
 */
public class UserListAdapter extends BaseRecyclerAdapter<UserBean>{

    private OnFollowClickListener listener;
    /**
     * Read once when the adapter is created, so a later session change is not seen by this
     * adapter.
     */
    private final String currentUserId=UserSessionHelper.getUserId();


    public UserListAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutResId(int viewType) {
        return R.layout.item_user_list_layout;
    }

    @Override
    protected void bindItemView(BaseViewHolder2 holder, int viewType, int position) {
        try {
            UserViewHolder userViewHolder = (UserViewHolder) holder;
            // A button listener is set only if a listener exists at bind time; the inner null
            // check covers a listener cleared later.
            if (listener != null) {
                userViewHolder.followButton.setTag(R.id.grid_view_item_click_tag_key, position);
                userViewHolder.followButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onFollowClick((Integer) v.getTag(R.id.grid_view_item_click_tag_key));
                        }
                    }
                });
            }
            // The last row has no divider; for example, with 4 items, position 3 hides it and
            // positions 0 to 2 show it.
            if (position >= items.size() - 1) {
                userViewHolder.dividerView.setVisibility(View.GONE);
            } else {
                userViewHolder.dividerView.setVisibility(View.VISIBLE);
            }
            UserBean userBean = getItem(position);
            if (userBean != null) {
                userViewHolder.nicknameView.setText(userBean.getNickname());
                ImageLoader.loadUrlWithConfig(userViewHolder.avatarView,userBean.getAvatar(),ImageLoader.avatarConfig);
                // An is_attention value of 1 marks the button selected, with grey text and the
                // following label; any other value gives brand-colored text and the add-follow
                // label.
                boolean followButtonSelected = userBean.getIs_attention() == 1;
                // The follow button is hidden on the signed-in user's own row, compared by user
                // id.
                userViewHolder.followButton.setVisibility(currentUserId.equals(userBean.getUser_id())?View.GONE:View.VISIBLE);
                userViewHolder.followButton.setSelected(followButtonSelected);
                userViewHolder.followButton.setTextColor(ContextCompat.getColor(context,
                        followButtonSelected ? R.color.color_666666 : R.color.color_brand));
                userViewHolder.followButton.setText(followButtonSelected ? R.string.following : R.string.add_follow);
            }
    } catch (Exception e) {
        // Any exception during binding is only logged, so the row keeps whatever it showed before.
        e.printStackTrace();
    }
   }

    @Override
    protected BaseViewHolder2 createItemViewHolder(View itemView, int viewType) {
        return new UserViewHolder(itemView);
    }


    /**
     * Copies is_attention from the given bean into the first entry that equals it, then redraws
     * every row.
     */
    public void updateFollowState(UserBean userBean) {
        if (items != null && items.size() > 0) {
            for (UserBean userBean2 : items) {
                if (userBean2.equals(userBean)) {
                    userBean2.setIs_attention(userBean.getIs_attention());
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * The loop stops right after removing the entry, so it never continues over a list it has
     * changed.
     */
    public void removeUser(UserBean userBean) {
        if (items != null && items.size() > 0) {
            for (UserBean userBean2 : items) {
                if (userBean2.equals(userBean)) {
                    items.remove(userBean2);
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * Every row uses the item type code, so the base class calls createItemViewHolder and
     * bindItemView.
     */
    @Override
    public int getItemViewType(int i) {
        // 条目类型
        return -2147483635;
    }

    public void setOnFollowClickListener(OnFollowClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        List<UserBean> list = items;
        return list != null ? list.size(): 0;
    }

    static class UserViewHolder extends BaseViewHolder2 {
        private final ImageView avatarView;
        private final TextView nicknameView;
        private final Button followButton;
        private final View dividerView;

        UserViewHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.style_gallery_head_image_view);
            nicknameView = (TextView) itemView.findViewById(R.id.review_nickname_text_view);
            followButton = (Button) itemView.findViewById(R.id.follow_button);
            dividerView = itemView.findViewById(R.id.user_list_divider_view);
        }
    }

    public interface OnFollowClickListener {
        void onFollowClick(int i);
    }
}

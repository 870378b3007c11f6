/*
 * Shows a two-level expandable list of setting groups and their articles in one RecyclerView. Type
 * 0 rows are SettingBean groups and type 1 rows are SettingArticleBean entries, both drawn with
 * the same layout, and convert styles each row by its type. Tapping a group toggles it through the
 * base adapter's expand and collapse. Tapping an article opens it in BaseWebViewActivity.
 */
package com.valvato.app.rosegal.about;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiTreeAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valvato.app.rosegal.SettingItemView;
import com.valvato.app.rosegal.brower.BaseWebViewActivity;
import com.valvato.app.rosegal.entitys.SettingArticleBean;
import com.valvato.app.rosegal.entitys.SettingBean;
import com.valvato.app.rosegal.util.DisplayUtil;
import com.valvato.app.rosegal.util.TypefaceManager;
import com.rosegal.R;

import compat.ContextDrawables;

import java.util.List;

public class ArticleListAdapter extends BaseMultiTreeAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * Both item types map to one layout; the rows differ only in what convert sets on them.
     */
    public ArticleListAdapter(List<MultiItemEntity> dataList) {
        super(dataList);
        addItemType(0, R.layout.setting_article_item);
        addItemType(1, R.layout.setting_article_item);
    }

    @Override
    protected void convert(BaseViewHolder holder, MultiItemEntity multiItemEntity) {
        SettingItemView settingItemView = holder.getView(R.id.v_setting_item);
        // Any item type other than 0 is treated as an article and cast to SettingArticleBean.
        boolean isGroupItem = multiItemEntity.getItemType() == 0;

        if (isGroupItem) {
            SettingBean moduleBean = (SettingBean) multiItemEntity;
            settingItemView.setItemTitle(moduleBean.getGroupName());
            // The arrow points up while the group is expanded and down while it is collapsed, and
            // it is set again on every bind.
            setEndDrawable(settingItemView.titleView, moduleBean.isExpanded() ? R.drawable.upg_ic_arrow_up : R.drawable.upg_ic_arrow_down);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than captured at bind time,
                    // because expanding or collapsing an earlier group shifts the rows below it.
                    int position = holder.getBindingAdapterPosition();
                    SettingBean clickBean = (SettingBean) getData().get(position);
                    if (clickBean.isExpanded()) {
                        collapse(position);
                    } else {
                        expand(position);
                    }
                }
            });
        } else {
            SettingArticleBean bean = (SettingArticleBean) multiItemEntity;
            settingItemView.setItemTitle(bean.getTitle());
            setEndDrawable(settingItemView.titleView, R.drawable.arrow_end);

            holder.itemView.setOnClickListener(v -> openArticle(holder, v));
        }
        // Groups get 8dp of top padding to separate them; articles get none.
        holder.getView(R.id.cslroot).setPadding(0, isGroupItem ? DisplayUtil.dpToPx(8) : 0, 0, 0);

        // Group titles use typeface style 1 and article titles style 0.
        TypefaceManager.getInstance().applyTypeface(settingItemView.titleView, isGroupItem ? 1 : 0);
    }

    private void openArticle(BaseViewHolder holder, View v) {
        int position = holder.getBindingAdapterPosition();
        // The adapter position is taken from the holder when the row is tapped, so it matches the
        // current list after any expand or collapse.
        SettingArticleBean clickBean = (SettingArticleBean) getData().get(position);
        if (clickBean != null) {
            Intent intent = new Intent(getContext(), BaseWebViewActivity.class);
            intent.putExtra("WEB_VIEW_TITLE", clickBean.getTitle());
            intent.putExtra("WEB_VIEW_URL", clickBean.getUrl());
            getContext().startActivity(intent);
        }
    }

    private void setEndDrawable(TextView tv, int r) {
        Drawable end = ContextDrawables.getDrawable(getContext(), r);
        // setCompoundDrawablesRelative draws with the drawable's current bounds, so they are set
        // to its intrinsic size first; with zero bounds the arrow would not appear.
        end.setBounds(0, 0, end.getIntrinsicWidth(), end.getIntrinsicHeight());
        tv.setCompoundDrawablesRelative(null, null, end, null);
    }
}

/*
 * Lists the entries of the language_array resource, marks the saved choice, lets a tap move the
 * mark, and on the use button saves the new choice, closes the activity and posts a
 * language-changed event. selectedPosition is the state shared by the tap handler, the row
 * renderer and the button handler. initData must run after initView, because it sets the adapter
 * on the RecyclerView that initView gave a layout manager.
 */
package com.valvato.app.rosegal.language;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valvato.app.rosegal.adapters.layoutmanager.WrapLinearLayoutManager;
import com.valvato.app.rosegal.base.RGBaseFragment;
import com.valvato.app.rosegal.util.GroupSettings;
import com.valvato.app.rosegal.util.LocaleUtil;
import com.valvato.app.rosegal.util.TypefaceManager;
import com.rosegal.R;

import java.util.ArrayList;
import java.util.List;

import cache.CacheManager;
import app.events.EventBusManager;
import model.LanguageItem;
import app.currency.AppSettingsCache;

public class LanguageFragment extends RGBaseFragment {
    /**
     * Index of the checked row. It starts as the saved position and changes on each tap. It
     * indexes both the adapter list and LocaleUtil.SUPPORTED_LANGUAGES, so those two lists must
     * stay in the same order.
     */
    private int selectedPosition;
    /**
     * The same list object is kept and refilled in place on each initData.
     */
    private List<LanguageItem> languages;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_language;
    }

    @BindView(R.id.rv_lang)
    RecyclerView rvLang;
    @BindView(R.id.btn_use)
    Button mBtnUse;

    public LanguageFragment() {
        this.languages = new ArrayList<>();
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        rvLang.setLayoutManager(new WrapLinearLayoutManager(mActivity));
        TypefaceManager.getInstance().applyTypeface(mBtnUse, 1);
    }

    @Override
    protected void initData() {
        // Default 0 checks the first array entry when no position has been saved yet.
        selectedPosition = GroupSettings.getValue("group_setting", "language_array_position", 0);
        if (languages.size() > 0) languages.clear();
        // This local shadows the field, so the loop adds to the field through this.languages.
        String[] languages = getResources().getStringArray(R.array.language_array);
        for (int i = 0; i < languages.length; i++) {
            LanguageItem languageItem =
                    new LanguageItem(languages[i]);
            this.languages.add(languageItem);
        }

        BaseQuickAdapter adapter = new LanguageAdapter(this.languages);

        adapter.setOnItemClickListener((adapter1, view, position) -> onItemClick(adapter1, view, position));

        rvLang.setAdapter(adapter);
        showContent();
    }


    @OnClick(R.id.btn_use)
    public void onViewClick(View view) {
        // Pressing use on the already-saved position does nothing: the activity stays open and no
        // event is sent.
        if (selectedPosition == GroupSettings.getValue("group_setting", "language_array_position", 0))
            return;
        // Example: position 2 takes the third supported language code, which must match the third
        // row of language_array.
        String languageCode = LocaleUtil.SUPPORTED_LANGUAGES.get(selectedPosition);
        // A failure while saving is only printed; the activity still closes and the change event
        // is still posted.
        try {
            CacheManager.putInt("group_setting", "language_array_position", selectedPosition);
            AppSettingsCache.INSTANCE.setLanguageCode(languageCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mActivity.finish();
        EventBusManager.getInstance().notifyLanguageChanged();
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        selectedPosition = position;
        // The whole list is refreshed so that both the old and the new row redraw their check
        // icon.
        adapter.notifyDataSetChanged();
    }


    private class LanguageAdapter extends BaseQuickAdapter<LanguageItem, BaseViewHolder> {
        public LanguageAdapter(List<LanguageItem> data) {
            super(R.layout.item_selectable, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, LanguageItem item) {
            TextView textView = helper.getView(R.id.tv_label);
            textView.setText(item.name);
            // Only the row whose adapter position equals selectedPosition gets the end icon.
            // Passing 0 clears the icon on recycled rows that showed it before.
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, selectedPosition == helper.getAdapterPosition() ? R.drawable.icon_selected : 0, 0);
        }
    }
}

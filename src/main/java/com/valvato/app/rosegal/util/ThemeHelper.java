/*
 * Applies fixed side-menu colours and images from app resources to views the caller already holds;
 * the one shared instance keeps no state.
 */
package com.valvato.app.rosegal.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.rosegal.R;

import java.util.List;

/**
 * 侧边栏的样式：默认头像、头部背景与昵称颜色、菜单项文字和图标的选中/普通颜色。
 */
public class ThemeHelper {
    private static final ThemeHelper INSTANCE = new ThemeHelper();

    public static ThemeHelper getInstance() {
        return INSTANCE;
    }

    public void applyAvatar(ImageView avatar) {
        avatar.setImageResource(R.drawable.ic_default_avatar);
    }

    public void applyHeader(ConstraintLayout header, TextView nick) {
        // Both colours are resolved through the header's own context.
        header.setBackgroundColor(ContextCompat.getColor(header.getContext(), R.color.splash_background));
        nick.setTextColor(ContextCompat.getColor(header.getContext(), R.color.white));
    }

    public void applyMenuItems(Context context, List<ViewGroup> items, List<TextView> texts, List<ImageView> icons) {
        // The selected state is listed first because a ColorStateList uses the first matching
        // entry. The empty state set matches every other state and gives the normal colour.
        ColorStateList colors = new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_selected}, new int[]{}},
                new int[]{ContextCompat.getColor(context, R.color.splash_background), ContextCompat.getColor(context, R.color.common_txt)});
        for (TextView text : texts) {
            text.setTextColor(colors);
        }
        for (ImageView icon : icons) {
            // Icons are tinted with the same list, so they follow the same selected rule as the
            // texts.
            icon.setImageTintList(colors);
        }
    }
}

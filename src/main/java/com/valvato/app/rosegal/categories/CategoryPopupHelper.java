package com.valvato.app.rosegal.categories;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The drop-down of the goods-list tabs: a list of the adapter's rows under the tapped tab. The
 * caller shows it (showAsDropDown) and dismisses it after a pick.
 */
public class CategoryPopupHelper {

    public static PopupWindow createPopup(Activity activity, RecyclerView.Adapter<?> adapter, View anchor) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        list.setBackgroundColor(0xFFFFFFFF);
        PopupWindow popupWindow = new PopupWindow(list, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x66000000));
        popupWindow.setOutsideTouchable(true);
        return popupWindow;
    }
}

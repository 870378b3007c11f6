/*
 * A LinearLayout row that inflates widget_setting_item_view into itself and exposes its title
 * TextView. setItemTitle replaces the text only when the title is not blank.
 */
package com.valvato.app.rosegal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rosegal.R;

import com.valvato.app.rosegal.util.StringUtils;

public class SettingItemView  extends LinearLayout {

	public TextView titleView;

	public SettingItemView(Context context) {
		this(context, null);
	}

	public SettingItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		// Passing this view as the root attaches the inflated layout to it, so item is this view
		// and the title is found among its children.
		View item = View.inflate(context, R.layout.widget_setting_item_view, this);
		titleView = (TextView) item.findViewById(R.id.tv_item_title);
	}

	public void setItemTitle(String title) {
		// A blank or null title keeps the text the view already shows.
		if (!StringUtils.isBlank(title)) {
			titleView.setText(title);
		}
	}

}

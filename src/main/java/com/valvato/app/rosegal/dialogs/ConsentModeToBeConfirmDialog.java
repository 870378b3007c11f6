/*
 * Shows a full-screen consent prompt that cannot be cancelled. As soon as its view is built, it
 * applies per-country consent flags read from a JSON setting and fills its text. The user then
 * either accepts everything, which sets both flags to true, or opens ConsentModeSettingActivity.
 * Either button closes the dialog. Butter Knife binds the views and the click handler in
 * onCreateView, so the fields stay null until then.
 */
package com.valvato.app.rosegal.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fz.gson.GsonHolder;
import com.valvato.app.rosegal.about.ConsentModeSettingActivity;
import com.valvato.app.rosegal.googleanalytics.AnalyticsTracker;
import com.valvato.app.rosegal.util.GroupSettings;
import com.valvato.app.rosegal.util.LocaleUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.rosegal.R;

import logging.Logger;

public class ConsentModeToBeConfirmDialog extends BaseDialogFragment {
	@BindView(R.id.btn_i_agree) TextView btnIagree;
	@BindView(R.id.btn_to_setting_consent) TextView btnConfirm;
	@BindView(R.id.tv_content) TextView tvContent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@OnClick(value = { R.id.btn_i_agree, R.id.btn_to_setting_consent })
	public void onClick(View v) {
		int id = v.getId();
		// Accepting overwrites whatever applyConsentConfig wrote when the view was built: the
		// tracker and both group settings get true.
		if (id == R.id.btn_i_agree) { // i agree
			Logger.log("RGAPP", "updateConsentSettingToAcceptAll(context),同意所有consent设置");

			AnalyticsTracker.getInstance().updateConsent(getContext(), true, true);

			GroupSettings.queryInGroup("group_setting", "consent_performance_status", true);
			GroupSettings.queryInGroup("group_setting", "consent_marketing_status", true);
			this.dismiss();
		} else if (id == R.id.btn_to_setting_consent) { // to setting
			// to consent details
			Logger.log("RGAPP", "updateConsentSettingToAcceptAll(context),进入具体设置consent mode详情页");
			// No flag changes on this path, so the values applyConsentConfig wrote at view
			// creation stay as they are.
			Intent intent = new Intent(getContext(), ConsentModeSettingActivity.class);
			startActivity(intent);

			this.dismiss();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_consent_tobe_confirm, container, false);
		// Binding has to come before updateContent, which writes to tvContent.
		ButterKnife.bind(this, view);
		// Together with the non-cancelable Dialog from onCreateDialog, this stops back presses and
		// outside touches from closing the prompt, so the user leaves through a button.
		setCancelable(false);
		updateContent();
		return view;
	}

	private void updateContent() {
		// The consent defaults are written every time the view is created, before any button is
		// pressed.
		applyConsentConfig();

		String us_content = GroupSettings.getValue("group_setting", "consent_simple_dialog_content_us", getResources().getString(R.string.consent_dialog_content));
		String fr_content = GroupSettings.getValue("group_setting", "consent_simple_dialog_content_fr", getResources().getString(R.string.consent_dialog_content));
		String countryCode = LocaleUtil.getDefaultCountryCode();
		// Any country code other than FR in any letter case, including null, gets the US text.
		// Both lookups pass the same string resource as their default.
		tvContent.setText("FR".equalsIgnoreCase(countryCode) ? fr_content : us_content);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The window fills the screen and has a transparent background, so only the inflated
		// layout's own drawing is visible.
		final Dialog dialog = new Dialog(getContext());
		dialog.setCancelable(false);
		final Window window = dialog.getWindow();
		if (window != null) {
			WindowManager.LayoutParams layoutParams = window.getAttributes();

			layoutParams.gravity = Gravity.CENTER;
			layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
			layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;

			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			window.setAttributes(layoutParams);
		}

		return dialog;
	}

	/**
	 * apply config's setting
	 */
	private void applyConsentConfig() {
		try {
			// The built-in table is keyed by country code and has a Default entry. Only positions
			// 1 and 2 of each array are read below.
			String default_config = "{\"SG\":[2,1,0,2],\"CN\":[2,1,0,2],\"HK\":[2,1,0,2],\"US\":[1,1,1,1],\"FR\":[2,0,0,2],\"Default\":[0,1,1,1]}";
			String apollo_configs = GroupSettings.getValue("group_setting", "consent_mode_apollo_config", default_config);
			JsonObject json = GsonHolder.getGson().fromJson(apollo_configs, JsonObject.class);
			// A country absent from the table falls back to Default. If Default is absent too, arr
			// stays null, arr.get throws, and the generic catch swallows it without touching
			// either flag.
			JsonArray arr = json.getAsJsonArray(LocaleUtil.getDefaultCountryCode());
			if (arr == null) {
				arr = json.getAsJsonArray("Default");
			}

			// A flag is true only when its entry is exactly 1. With the built-in table, US
			// [1,1,1,1] gives true and true, FR [2,0,0,2] gives false and false, and SG [2,1,0,2]
			// gives true and false.
			boolean speedSetting = 1 == arr.get(1).getAsInt();
			boolean AdsetSetting = 1 == arr.get(2).getAsInt();

			GroupSettings.queryInGroup("group_setting", "consent_performance_status", speedSetting);
			GroupSettings.queryInGroup("group_setting", "consent_marketing_status", AdsetSetting);

			AnalyticsTracker.getInstance().updateConsent(getContext(), speedSetting, AdsetSetting);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

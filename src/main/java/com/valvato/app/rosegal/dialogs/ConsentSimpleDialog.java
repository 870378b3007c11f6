/*
 * Presents a simplified full-screen consent notice that cannot be cancelled and has a single
 * accept button. Building the view applies country-based consent flags from a JSON setting and
 * picks the FR or the US text. Accepting sets both consent flags to true and closes the dialog.
 */
package com.valvato.app.rosegal.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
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
import com.valvato.app.rosegal.googleanalytics.AnalyticsTracker;
import com.valvato.app.rosegal.util.GroupSettings;
import com.valvato.app.rosegal.util.LocaleUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.rosegal.R;

import logging.Logger;

/**
 * 简化版——隐私及consent mode说明
 */
public class ConsentSimpleDialog extends BaseDialogFragment {
	@BindView(R.id.btn_i_agree) TextView btnIagree;
	@BindView(R.id.tv_content) TextView tvContent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@OnClick(value = { R.id.btn_i_agree })
	public void onClick(View v) {
		int id = v.getId();
		// Overwrites the per-country values that applyConsentConfig wrote at view creation,
		// setting both tracker and stored flags to true, then closes. Since the dialog is not
		// cancelable, this button is the user's only way out.
		if (id == R.id.btn_i_agree) { // i agree
			Logger.log("RGAPP", "updateConsentSettingToAcceptAll(context),同意所有consent设置");

			AnalyticsTracker.getInstance().updateConsent(getContext(), true, true);

			GroupSettings.queryInGroup("group_setting", "consent_performance_status", true);
			GroupSettings.queryInGroup("group_setting", "consent_marketing_status", true);
			this.dismiss();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_consent_simple, container, false);
		ButterKnife.bind(this, view);
		// Combined with dialog.setCancelable(false) in onCreateDialog, this blocks dismissal by
		// back press or outside touch.
		setCancelable(false);
		updateContent();

		return view;
	}

	private void updateContent() {
		// Flags are applied before the text is set, each time the view is created, whether or not
		// the user ever accepts.
		applyConsentConfig();

		String us_content = GroupSettings.getValue("group_setting", "consent_simple_dialog_content_us", getResources().getString(R.string.consent_dialog_content));
		String fr_content = GroupSettings.getValue("group_setting", "consent_simple_dialog_content_fr", getResources().getString(R.string.consent_dialog_content));
		String countryCode = LocaleUtil.getDefaultCountryCode();
		// A case-insensitive FR match selects the French text; any other code, or null, gets the
		// US text.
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
		// The window is stretched to the full screen and given a transparent background, leaving
		// the layout's own drawing as the only visible surface.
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
			String default_config = "{\"SG\":[2,1,0,2],\"CN\":[2,1,0,2],\"HK\":[2,1,0,2],\"US\":[1,1,1,1],\"FR\":[2,0,0,2],\"Default\":[0,1,1,1]}";
			String apollo_configs = GroupSettings.getValue("group_setting", "consent_mode_apollo_config", default_config);
			JsonObject json = GsonHolder.getGson().fromJson(apollo_configs, JsonObject.class);
			// Unknown countries use the Default array. If neither is present, arr.get throws and
			// the catch-all swallows it without changing any flag.
			JsonArray arr = json.getAsJsonArray(LocaleUtil.getDefaultCountryCode());
			if (arr == null) {
				arr = json.getAsJsonArray("Default");
			}

			// Each flag is true only for the value 1 at index 1 or 2. For HK in the built-in
			// table, [2,1,0,2] makes the performance flag true and the marketing flag false.
			// Default [0,1,1,1] makes both true.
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

/*
 * Opens the help URL from AppApi in the app's web-view activity, titled with the contact-us
 * string.
 */
package com.valvato.app.rosegal.util;

import android.content.Context;

import com.valvato.app.rosegal.brower.BaseWebViewActivity;
import com.rosegal.R;

import app.network.AppApi;

public class ContactUsNavigator {

    public void openContactUs(Context context) {
        BaseWebViewActivity.start(context,
                context.getString(R.string.contact_us),
                AppApi.getInstance().getHelpUrl());
    }
}

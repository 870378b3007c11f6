/*
 * Turns parts of a TextView's text into colored, underlined, clickable links that open the privacy
 * policy or the terms page in BaseWebViewActivity. applyLinkSpans finds each link text inside the
 * full text and attaches a color span plus a LinkSpan to it. A click dispatches on the span's
 * linkType to one of the two page openers.
 */
package com.valvato.app.rosegal.util;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.network.AppApi;
import com.valvato.app.rosegal.brower.BaseWebViewActivity;
import com.rosegal.R;

/**
 * 协议链接工具类
 */
public class PolicyLinkUtil {

    static void openPrivacyPolicy(Context context) {
        openPrivacyPolicyPage(context);
    }

    /**
     * linkType 0 opens the privacy policy and any other value opens the terms page. The stored
     * context is the one used to start the activity.
     */
    static class LinkSpan extends ClickableSpan {

        private int linkType;
        private Context context;

        public LinkSpan(Context context, int linkType) {
            this.context = context;
            this.linkType = linkType;
        }

        @Override
        public void onClick(View widget) {
            if (linkType == 0) {
                PolicyLinkUtil.openPrivacyPolicy(context);
            } else {
                PolicyLinkUtil.openTermsPage(context);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // super is not called, so the default link color is not applied; the color comes from
            // the ForegroundColorSpan set on the same range, and only the underline is forced on.
            ds.bgColor = 0Xffffff;
            ds.setUnderlineText(true);
        }

    }

    private static void openPrivacyPolicyPage(Context context) {
        Intent intent = new Intent(context, BaseWebViewActivity.class);
        // The title and URL travel as the extras "WEB_VIEW_TITLE" and "WEB_VIEW_URL"; the URL
        // comes from AppApi.getHelpPageUrl.
        intent.putExtra("WEB_VIEW_TITLE", context.getString(R.string.privacy_policy));
        intent.putExtra("WEB_VIEW_URL", AppApi.getInstance().getHelpPageUrl());
        context.startActivity(intent);
    }

    public static void setLinkText(TextView textView, String text, String linktext, boolean black) {
        // Here linktext becomes the privacy-policy link, whereas setSingleLinkText makes it the
        // terms link.
        applyLinkSpans(textView, text, linktext, null, black);
    }


    private static void openTermsPage(Context context) {
        Intent intent = new Intent(context, BaseWebViewActivity.class);
        intent.putExtra("WEB_VIEW_TITLE", context.getString(R.string.terms_and_conditions));
        intent.putExtra("WEB_VIEW_URL", AppApi.getInstance().getTermsUrl());
        context.startActivity(intent);
    }

    public static void setSingleLinkText(TextView textView, String text, String linktext, boolean black) {
        applyLinkSpans(textView, text, null, linktext, black);
    }

    /**
     * TextView中 带下划线的带链接的文字
     */
    public static void applyLinkSpans(TextView tv, String text, String privacyPolicyText, String termsText, boolean black) {
        Context context = tv.getContext();
        SpannableString spannableString = new SpannableString(text);
        // black selects color_222222 and otherwise color_666666; both links use the same color.
        int colorId = black ? R.color.color_222222 : R.color.color_666666;
        if (!TextUtils.isEmpty(termsText)) {
            int start = text.indexOf(termsText);
            if (start >= 0) {
                // SPAN_INCLUSIVE_EXCLUSIVE means text inserted at the start of the range joins the
                // span, but text inserted at its end does not.
                spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, colorId)), start, start + termsText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new LinkSpan(context, 1), start, start + termsText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        if (!TextUtils.isEmpty(privacyPolicyText)) {
            int start = text.indexOf(privacyPolicyText);
            if (start >= 0) {
                spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, colorId)), start, start + privacyPolicyText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new LinkSpan(context, 0), start, start + privacyPolicyText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        tv.setText(spannableString);
        // Without LinkMovementMethod the TextView does not deliver touches to the ClickableSpans,
        // so clicks would do nothing.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

}

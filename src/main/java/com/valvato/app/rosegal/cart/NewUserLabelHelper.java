/*
 * Sets a TextView to the new-user label string, with its first # drawn as a 14dp help icon span.
 */
package com.valvato.app.rosegal.cart;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.widget.TextView;

import com.valvato.app.rosegal.util.DisplayUtil;
import com.rosegal.R;

import span.DrawableSpan;

public class NewUserLabelHelper {

    // replaces the "#" placeholder in the label with the help icon
    public static void applyLabel(Context context, TextView textView) {
        String label = context.getString(R.string.cart_new_user_label);
        int index = label.indexOf("#");
        // Without a #, the TextView is left untouched, not even given the plain label.
        if (index==-1){
            return;
        }
        SpannableString spannableString = new SpannableString(label);
        Drawable drawable = context.getResources().getDrawable(R.drawable.ic_help_red);
        int dp14 = DisplayUtil.dpToPx(14);
        drawable.setBounds(0,0,dp14,dp14);
        // The span covers exactly the # character: with # at index 4 it spans 4 to 5.
        spannableString.setSpan(new DrawableSpan(drawable), index, index + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
    }
}

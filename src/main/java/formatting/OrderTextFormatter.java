package formatting;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.widget.TextView;

import com.valvato.app.rosegal.util.HtmlUtil;

/**
 * Sets the texts of the order screens: HTML texts, and plain texts with one part in bold.
 */
public class OrderTextFormatter {

    public static void setHtmlText(TextView textView, String html) {
        textView.setText(html == null ? "" : HtmlUtil.fromHtmlCompat(html));
    }

    /**
     * The first occurrence of highlight in text is bold; text without it is shown plain.
     */
    public static void setHighlightText(TextView textView, String text, String highlight) {
        SpannableString spannable = new SpannableString(text);
        int start = highlight == null || highlight.isEmpty() ? -1 : text.indexOf(highlight);
        if (start >= 0) {
            spannable.setSpan(new StyleSpan(Typeface.BOLD), start, start + highlight.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(spannable);
    }
}

/*
 * A text view that highlights tag words and lets a TagHelper claim touches on them. Every text
 * assignment passes through the overridden setText, which highlights a copy before handing it to
 * the base class. Text set inside the base constructor arrives while tagHelper is still null, so
 * init sets the current text again to highlight it.
 */
package com.valvato.app.rosegal.view.tags;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.valvato.app.rosegal.R;

import v8.OnTagClickListener;
import v8.TagHelper;

public class TagTextView extends AppCompatTextView {
    TagHelper tagHelper;

    public TagTextView(Context context) {
        super(context);
        init(context, null);
    }

    public TagTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TagTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        tagHelper = new TagHelper(this);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TagTextView);
            int tagWordColor = a.getColor(0, Color.parseColor("#ffa800"));
            tagHelper.setTagWordColor(tagWordColor);

            a.recycle();
        }
        // re-apply the current text so the tag spans get highlighted
        setText(getText());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The helper gets the first look at each touch; when it returns true the event counts as
        // consumed and the base view never sees it, so normal TextView handling runs only when the
        // helper declines.
        boolean result = tagHelper.handleTouchEvent(event);
        if (result) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // A null tagHelper means the base constructor is still running; empty or null text passes
        // through unchanged.
        if (tagHelper != null && !TextUtils.isEmpty(text)) {
            // Highlighting a SpannableStringBuilder copy leaves the caller's CharSequence
            // untouched, so a plain String comes back as a spanned copy.
            SpannableStringBuilder sb = new SpannableStringBuilder(text);
            tagHelper.highlightTags(sb);
            text = sb;
        }
        super.setText(text, type);
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        tagHelper.setOnTagClickListener(onTagClickListener);
    }

    public void setTagWordColor(int tagWordColor) {
        tagHelper.setTagWordColor(tagWordColor);
    }
}

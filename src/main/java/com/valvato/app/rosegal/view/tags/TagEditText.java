/*
 * An editable text field that highlights tag words as the user types, handing span work and click
 * listeners to a TagHelper created in init. The tag color comes from the first TagEditText
 * styleable attribute, falls back to an orange default, and can be changed later through
 * setTagWordColor.
 */
package com.valvato.app.rosegal.view.tags;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

import com.valvato.app.rosegal.R;

import v8.OnTagClickListener;
import v8.TagHelper;

public class TagEditText extends AppCompatEditText {
    TagHelper tagHelper;

    public TagEditText(Context context) {
        super(context);
        init(context, null);
    }

    public TagEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TagEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // The base constructor can report text changes before init runs, while tagHelper is still
        // null, which is why onTextChanged checks it.
        tagHelper = new TagHelper(this);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TagEditText);
            // Index 0 is the first attribute declared in the TagEditText styleable; the default
            // applies when the layout leaves it unset.
            int tagWordColor = a.getColor(0, Color.parseColor("#ffa800"));
            tagHelper.setTagWordColor(tagWordColor);

            a.recycle();
        }
        // re-apply the current text so the tag spans get highlighted
        setText(getText());
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Highlights in place on the live Editable returned by getText(), not on the passed
        // CharSequence, and skips empty text.
        if (tagHelper != null && !TextUtils.isEmpty(text)) {
            tagHelper.highlightTags(getText());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        tagHelper.setOnTagClickListener(onTagClickListener);
    }

    public void setTagWordColor(int tagWordColor) {
        tagHelper.setTagWordColor(tagWordColor);
    }
}

/*
 * Wraps an inflated EditText and delete button into a search bar that reports typed changes and
 * submissions to one OnQueryTextListener. Text changes are forwarded only when they differ from
 * lastQuery, the IME search or unspecified action submits, and the delete button empties the
 * field. When the field is empty, submitQuery and getSearchText fall back to the hint text.
 */
package com.valvato.app.rosegal.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rosegal.R;

public class MSearchView extends LinearLayout {

    private EditText editText;

    private OnQueryTextListener queryListener;
    /**
     * 上次搜索内容
     */
    private CharSequence lastQuery;
    private boolean cleared = false;

    public MSearchView(Context context) {
        super(context);
        init(context);
    }

    public MSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Returns early once editText is set, so the layout is never inflated twice into this view.
     */
    private void init(Context context) {
        if (editText != null) {
            return;
        }

        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.view_searchview, this);

        editText = (EditText) findViewById(R.id.edittext);
        final View deleteView = findViewById(R.id.v_delete);

        deleteView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {//清除
                cleared = true;
                // Setting empty text fires the text watcher, so the listener gets
                // onQueryTextChange("") when the previous text was not empty.
                editText.setText("");
                editText.requestFocus();
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // lastQuery is updated after every change, but the listener only hears about text
                // that differs from it.
                if (null != queryListener && !TextUtils.equals(s, lastQuery)) {
                    queryListener.onQueryTextChange(s.toString());
                }
                lastQuery = s.toString();
                cleared = false;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The delete button is visible only while the field has text.
                deleteView.setVisibility(TextUtils.isEmpty(s.toString()) ? GONE : VISIBLE);
            }
        });

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Both action ids submit and consume the event; any other action falls through to
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                    submitQuery();
                    return true;
                }
                return false;
            }
        });

        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });
        editText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                editText.requestFocus();
                // Returning false lets the EditText handle the touch as usual, such as placing the
                // cursor.
                return false;
            }
        });
    }

    /**
     * Submits the trimmed text; if it is empty, the hint is submitted instead unless it matches
     * the search_hint string ignoring case, in which case an empty string is sent. Example: empty
     * field with hint "dress" submits "dress".
     */
    private void submitQuery() {
        if (editText == null) {
            return;
        }
        String query = editText.getText().toString().trim();
        String hint = editText.getHint().toString().trim();
        if (query == null || TextUtils.getTrimmedLength(query) <= 0) {
            if (!getResources().getString(R.string.search_hint).equalsIgnoreCase(hint)) {
                query = hint;
            } else {
                query = "";
            }
        }
        if (queryListener != null) {
            queryListener.onQueryTextSubmit(query);
        }
    }

    /**
     * Unlike submitQuery, this returns the hint even when it is the default search_hint text.
     */
    public String getSearchText() {
        final String text = editText.getText().toString().trim();
        return TextUtils.isEmpty(text) ? editText.getHint().toString().trim() : text;
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        queryListener = listener;
    }

    public interface OnQueryTextListener {
        boolean onQueryTextSubmit(String query);

        boolean onQueryTextChange(String newText);
    }

    public void setOnSearchViewFocusChangeListener(OnSearchViewFocusChangeListener onSearchViewFocusChangeListener) {

    }

    public void setOnSearchViewTouchListener(OnSearchViewTouchListener onSearchViewTouchListener) {

    }


    public interface OnSearchViewFocusChangeListener {

    }

    public interface OnSearchViewTouchListener {

    }

    /**
     * The hint set here becomes the fallback query for submitQuery and getSearchText.
     */
    public void setSeachDefault(String seachText) {
        editText.setHint(seachText);
    }

    public void setSeachText(String text) {
        // Setting text fires the text watcher, so a listener already set receives
        // onQueryTextChange when the text differs from lastQuery.
        editText.setText(text);
    }
}

/*
 * A singleton loads the app's regular and medium font resources once per type, keeps them in a
 * SparseArray, and applies them to text views. applyTypeface asks loadTypeface for the cached or
 * newly loaded font. For type 1 it swaps in the platform default bold when the default locale is
 * not English.
 */
package com.valvato.app.rosegal.util;

import android.graphics.Typeface;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.rosegal.R;
import com.fenvatec.library.BaseApplication;

public class TypefaceManager {

    private SparseArray<Typeface> typefaceCache = new SparseArray<>();

    private volatile static TypefaceManager instance;

    public static TypefaceManager getInstance() {
        if (instance == null) {
            synchronized (TypefaceManager.class) {
                if (instance == null) {
                    instance = new TypefaceManager();
                }
            }
        }
        return instance;
    }

    /**
     * 加载字体，给textView | Button
     *
     * @param type 0：常规，1：粗体
     */
    public void applyTypeface(View view, int type) {
        Typeface typeface = loadTypeface(type);
        // If the font failed to load, the view is left unchanged, even when the locale would have
        // used default bold.
        if (view == null || typeface == null) {
            return;
        }
        // LocaleUtil.isEnglish reads the default Locale, so this follows the locale LocaleUtil
        // applied most recently.
        if (type == 1 && !LocaleUtil.isEnglish()) {
            typeface = Typeface.DEFAULT_BOLD;
        }
        // Views that are not text views keep their typeface.
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(typeface);
        } else if (view instanceof Button) {
            ((Button) view).setTypeface(typeface);
        } else if (view instanceof EditText) {
            ((EditText) view).setTypeface(typeface);
        }
    }

    /**
     * 加载字体，如果已有缓存，则从缓存中取出来
     *
     * @param type 0：常规，1：粗体
     */
    private Typeface loadTypeface(int type) {
        Typeface typeface = typefaceCache.get(type);
        if (typeface == null) {
            try {
                int fontId = R.font.rubik_regular;
                // Type 1 loads rubik_medium; 0 and any other value load rubik_regular, each cached
                // under its own type key.
                if (type != 0 && type == 1) {
                    fontId = R.font.rubik_medium;
                }
                typeface = ResourcesCompat.getFont(BaseApplication.getAppContext(), fontId);
                // If getFont returns null, that null is stored, but get returns null for it as
                // well, so the next call tries to load again.
                typefaceCache.put(type, typeface);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return typeface;
    }

}

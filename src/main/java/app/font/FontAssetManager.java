/*
 * Turns Lottie font descriptions into Typeface objects. getTypeface looks up a family-and-style
 * key and, on a miss, gets the family's typeface from loadTypeface, applies bold and italic from
 * the style string with applyStyle, and stores the styled result. loadTypeface keeps its own
 * per-family map and reads missing families from the assets folder fonts/ with the current
 * extension. Assets come from the callback's View context, so asset loading depends on the
 * callback being a View.
 */
package app.font;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.airbnb.lottie.model.MutablePair;

import logging.Logger;

import java.util.HashMap;
import java.util.Map;

public class FontAssetManager {
    /**
     * One reused lookup key, refilled on every getTypeface call instead of allocating a new pair.
     */
    private final MutablePair<String> tempKey = new MutablePair<>();
    private final Map<MutablePair<String>, Typeface> fontsByKey = new HashMap<>();
    private final Map<String, Typeface> fontsByFamily = new HashMap<>();
    private String extension = ".ttf";
    private final AssetManager assets;

    public FontAssetManager(Drawable.Callback callback, com.airbnb.lottie.FontAssetDelegate fontAssetDelegate) {
        // Try to get a View context for assets
        assets = callback instanceof View
            ? ((View) callback).getContext().getAssets()
            : null;

        // When the callback is not a View, assets stays null and this warning is logged once, on
        // construction.
        if (!(callback instanceof View)) {
            Logger.warning("LottieDrawable must be inside of a view for images to work.");
        }
    }

    /**
     * Only typefaces not yet in the family map use the new extension; cached families keep the
     * file they were loaded from.
     */
    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setDelegate(com.airbnb.lottie.FontAssetDelegate delegate) {
    }

    public Typeface getTypeface(com.airbnb.lottie.model.Font font) {
        tempKey.set(font.getFamily(), font.getStyle());
        Typeface typeface = fontsByKey.get(tempKey);
        if (typeface != null) {
            return typeface;
        }
        // The family typeface is shared, and only the styled result goes into the family-and-style
        // map.
        Typeface typefaceForStyle = applyStyle(loadTypeface(font), font.getStyle());
        fontsByKey.put(tempKey, typefaceForStyle);
        return typefaceForStyle;
    }

    private Typeface loadTypeface(com.airbnb.lottie.model.Font font) {
        String fontFamily = font.getFamily();
        Typeface cachedTypeface = fontsByFamily.get(fontFamily);
        if (cachedTypeface != null) {
            return cachedTypeface;
        }
        font.getStyle();
        font.getName();
        // A typeface supplied by the font itself is returned without caching
        if (font.d() != null) {
            return font.d();
        }
        // With the default extension, the family "Serif" reads fonts/Serif.ttf.
        Typeface typefaceFromAsset = Typeface.createFromAsset(assets, "fonts/" + fontFamily + extension);
        fontsByFamily.put(fontFamily, typefaceFromAsset);
        return typefaceFromAsset;
    }

    private Typeface applyStyle(Typeface typeface, String style) {
        // Matching is case-sensitive: "Bold Italic" gives 1 | 2 = 3 (BOLD_ITALIC), "Regular" gives
        // 0 (NORMAL), and "bold" sets no flag.
        boolean italic = style.contains("Italic");
        int boldFlag = style.contains("Bold") ? 1 : 0;
        int typefaceStyle = boldFlag | (italic ? 2 : 0);
        // A new typeface is derived only when the loaded style differs; otherwise the loaded
        // instance is returned as is.
        return (typeface.getStyle() != typefaceStyle) ? Typeface.create(typeface, typefaceStyle) : typeface;
    }
}

/*
 * Collects a message and an optional placement on a builder made by with, then show creates a
 * short Toast from them; text and textRes overwrite each other, so the last call wins.
 */
package toast;

import android.content.Context;
import android.widget.Toast;

/**
 * Builder for a short toast with text or a string resource and an optional position.
 */
public class Toastify {
    private final Context context;
    private CharSequence text;
    /**
     * -1 marks that no position was set, so show leaves the toast's default gravity and offsets
     * alone.
     */
    private int gravity = -1;
    private int xOffset;
    private int yOffset;

    private Toastify(Context context) {
        this.context = context;
    }

    public static Toastify with(Context context) {
        return new Toastify(context);
    }

    public Toastify text(CharSequence text) {
        this.text = text;
        return this;
    }

    public Toastify textRes(int resId) {
        this.text = context.getString(resId);
        return this;
    }

    public Toastify setPosition(int gravity, int xOffset, int yOffset) {
        this.gravity = gravity;
        this.xOffset = xOffset;
        this.yOffset = yOffset;
        return this;
    }

    public void show() {
        // Null or empty text shows nothing rather than an empty toast.
        if (text == null || text.length() == 0) return;
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        if (gravity != -1) {
            toast.setGravity(gravity, xOffset, yOffset);
        }
        toast.show();
    }
}

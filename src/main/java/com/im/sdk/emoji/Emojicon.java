/*
 * Holds one emoji panel cell: a picture resource id paired with the text it inserts. It can cross
 * Android Parcels. The code-point constructor builds the text from the code point and asks
 * EmojiProcessHelper for the picture. The other constructor takes both values as given.
 */
package com.im.sdk.emoji;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One cell of the emoji panel: its picture and the emoji text it inserts ("" for the delete key,
 * icon 0 for an empty cell).
 */
public class Emojicon implements Parcelable {
    private final int icon;
    private final String emoji;

    public Emojicon(int codePoint) {
        // Character.toChars gives two chars for code points above U+FFFF, so the text may be a
        // surrogate pair. An invalid code point throws IllegalArgumentException.
        this.emoji = new String(Character.toChars(codePoint));
        this.icon = EmojiProcessHelper.getIcon(codePoint);
    }

    public Emojicon(int icon, String emoji) {
        this.icon = icon;
        this.emoji = emoji;
    }

    /**
     * Reads in the order writeToParcel writes: the int icon first, then the emoji string.
     */
    protected Emojicon(Parcel in) {
        icon = in.readInt();
        emoji = in.readString();
    }

    public int getIcon() {
        return icon;
    }

    public String getEmoji() {
        return emoji;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(icon);
        dest.writeString(emoji);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Emojicon> CREATOR = new Creator<Emojicon>() {
        @Override
        public Emojicon createFromParcel(Parcel in) {
            return new Emojicon(in);
        }

        @Override
        public Emojicon[] newArray(int size) {
            return new Emojicon[size];
        }
    };
}

/*
 * Declares two decode options keyed by fixed strings: the decode format, defaulting to
 * DecodeFormat.DEFAULT, and a flag that disables GIF animation, defaulting to false.
 */
package app.gif;

import com.bumptech.glide.load.DecodeFormat;

import decoding.DecodeOption;

public final class GifOptions {

    public static final DecodeOption<DecodeFormat> decodeFormat = DecodeOption.create("com.bumptech.glide.load.resource.gif.GifOptions.DecodeFormat", DecodeFormat.DEFAULT);

    public static final DecodeOption<Boolean> disableAnimation = DecodeOption.create("com.bumptech.glide.load.resource.gif.GifOptions.DisableAnimation", false);
}

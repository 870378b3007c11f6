/*
 * Base class that an application's Glide configuration extends: manifest parsing is on by default
 * and applyOptions leaves the builder unchanged.
 */
package app.config;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.GlideBuilder;

public abstract class AppConfigModule extends LibraryConfigModule {
    public boolean isManifestParsingEnabled() {
        return true;
    }

    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
    }
}

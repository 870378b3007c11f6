/*
 * Deprecated Glide setup contract: implementers change the GlideBuilder in applyOptions and add
 * components to Glide's Registry in registerComponents.
 */
package app.config;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;

@Deprecated
public interface ConfigModule {
    void applyOptions(@NonNull Context context, @NonNull GlideBuilder glideBuilder);

    void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry);
}

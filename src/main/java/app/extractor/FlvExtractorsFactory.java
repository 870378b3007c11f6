/*
 * Supplies extractors for the FLV format from the media library.
 */
package app.extractor;

import android.net.Uri;

import androidx.media3.extractor.flv.FlvExtractor;

import media.Extractor;
import media.ExtractorsFactory;
import media.ExtractorsFactoryDefaults;

import java.util.Map;

public final class FlvExtractorsFactory implements ExtractorsFactory {
    @Override
    public Extractor[] createExtractors(Uri uri, Map map) {
        // Passes this factory to the shared helper so that the URI and map can shape the result.
        return ExtractorsFactoryDefaults.createExtractors(this, uri, map);
    }

    @Override
    public final Extractor[] createDefaultExtractors() {
        return FlvExtractor.d();
    }
}

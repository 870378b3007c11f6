package gla;

import okhttp3.MediaType;

/**
 * Content type of the events the GLA reporter posts.
 */
public final class GlaMediaTypes {

    public static final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    private GlaMediaTypes() {
    }
}

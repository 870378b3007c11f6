package sharecallback;

/**
 * Hands the share link back to the share sheet once it is ready; null or "" keeps the sheet's own
 * link.
 */
public interface ShareResultCallback {
    void onResult(String result);
}

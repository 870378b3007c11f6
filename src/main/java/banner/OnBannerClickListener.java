package banner;

/**
 * Told which page of the banner was tapped (its index in the banner's own list).
 */
public interface OnBannerClickListener {
    void onBannerClick(int position);
}

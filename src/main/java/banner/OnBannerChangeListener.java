package banner;

/**
 * Told which page of the banner is shown after each change of page.
 */
public interface OnBannerChangeListener {
    void onBannerSelected(int position);
}

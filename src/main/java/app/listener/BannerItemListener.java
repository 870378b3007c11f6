/*
 * Callback that reports which banner was tapped and its position in the list.
 */
package app.listener;

import com.valvato.app.rosegal.entitys.BannerBean;

public interface BannerItemListener {
    void onBannerClick(BannerBean bannerBean, int position);
}

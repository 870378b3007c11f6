/*
 * Declares the data-binding base for a banner list item. It holds the item's image and text views
 * and the bean they show, and it leaves setBean to a subclass that records the change and
 * schedules a rebind.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.valvato.app.rosegal.mvvm.home.bean.HomeBannerServerBean;

public abstract class BannerItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView text;

  /**
   * Read by the subclass's executeBindings. It stays null until setBean runs, and until then the
   * views are bound with a null image and zero prices.
   */
  protected HomeBannerServerBean.ComponentListBean.ListBean bean;

  protected BannerItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView image, TextView text) {
    super(_bindingComponent, _root, _localFieldCount);
    this.image = image;
    this.text = text;
  }

  public abstract void setBean(HomeBannerServerBean.ComponentListBean.ListBean bean);
}

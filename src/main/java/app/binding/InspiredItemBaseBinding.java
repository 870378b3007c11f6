/*
 * Base binding for an inspired list item that exposes its one ImageView and holds the bound item
 * in mItem for a subclass to fill.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.valvato.app.rosegal.mvvm.community.inspired.InspiredServerBean;

public abstract class InspiredItemBaseBinding extends ViewDataBinding {
  // views
  @NonNull
  public final ImageView imageView;
  // variables
  protected InspiredServerBean.DataBean.ListBean mItem;

  /**
   * _localFieldCount goes to the base binding as the number of observed fields;
   * InspiredItemBinding passes 1 for its single item slot.
   */
  protected InspiredItemBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imageView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageView = imageView;
  }
  public abstract void setItem(@Nullable com.valvato.app.rosegal.mvvm.community.inspired.InspiredServerBean.DataBean.ListBean item);

}

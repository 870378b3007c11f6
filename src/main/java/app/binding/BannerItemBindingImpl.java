/*
 * Binds one banner item's bean to its views through a small dirty mask. Bit 0x1 marks the bean as
 * changed and is set by setBean or by a field-0 notification from the observed bean. Bit 0x2 is
 * set by invalidateAll and forces a full pass. Both paths call requestRebind. executeBindings
 * later takes and clears the mask under the object lock, reads the bean's fields, and pushes the
 * image, both prices and the shop-price visibility to the views.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.valvato.app.rosegal.mvvm.home.bean.HomeBannerServerBean;

public class BannerItemBindingImpl extends BannerItemBinding {
  /**
   * Null, so mapBindings is given no id-only views to collect and every slot comes from the
   * layout's binding tags.
   */
  private static final SparseIntArray sViewsWithIds;

  static  {
    sViewsWithIds = null;
  }

  @NonNull
  private final LinearLayout rootLayout;

  @NonNull
  private final TextView shopPriceView;

  /**
   * Pending-change bits, read and written only under synchronized(this). 0x1 marks the bean and
   * 0x2 marks invalidate-all, and executeBindings acts when either bit is set.
   */
  private long mDirtyFlags;

  public BannerItemBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
    // mapBindings fills four slots: 0 is the root layout, 1 the image, 2 the shop price and 3 the
    // text, matching the casts in the private constructor.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
  }

  private BannerItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // A local field count of 1 reserves one observed slot, index 0, which setBean fills through
    // updateRegistration.
    super(bindingComponent, root, 1, (ImageView) bindings[1], (TextView) bindings[3]);
    this.mDirtyFlags = -1L;
    this.image.setTag(null);
    this.rootLayout = (LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.shopPriceView = (TextView) bindings[2];
    this.shopPriceView.setTag(null);
    this.text.setTag(null);
    // invalidateAll schedules the first binding pass, so the views get their default values even
    // before any bean is set.
    setRootTag(root);
    invalidateAll();
  }

  public void invalidateAll() {
    synchronized(this) {
        // This assigns rather than ORs, so a pending 0x1 is replaced. 0x2 still falls inside the
        // 0x3 test in executeBindings, so the full pass happens anyway.
        mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public void setBean(HomeBannerServerBean.ComponentListBean.ListBean Bean) {
    // Registers the bean in observed slot 0 before storing it, so its later change notifications
    // reach onFieldChange.
    updateRegistration(0, Bean);
    this.bean = Bean;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    // Id 1 is the same id setVariable accepts for the bean.
    notifyPropertyChanged(1);
    super.requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // 1 is the id of the bean variable, the one setBean notifies.
    if (1 == variableId) {
      setBean((HomeBannerServerBean.ComponentListBean.ListBean) variable);
      return true;
    }
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        // Slot 0 is the bean registered in setBean; changes from any other slot are ignored.
        return onChangeBean((HomeBannerServerBean.ComponentListBean.ListBean) object, fieldId);
    }
    return false;
  }
  private boolean onChangeBean(HomeBannerServerBean.ComponentListBean.ListBean Bean, int fieldId) {
    // Only field id 0 marks the bean dirty. Any other field id returns false and leaves the mask
    // unchanged.
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Copying and zeroing the mask in one locked step means a change that arrives during this pass
    // sets fresh bits for the next pass instead of being lost.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    double beanMarketPrice = 0.0;
    java.lang.String beanImage = null;
    int beanIs_sku = 0;
    double beanShop_price = 0.0;
    int beanIsSkuShopPriceVSGONE = 0;
    int beanHeight = 0;
    int beanWidth = 0;
    boolean beanIs_skuEqual1 = false;
    HomeBannerServerBean.ComponentListBean.ListBean bean = this.bean;

    if ((dirtyFlags & 0x3L) != 0) {



      // With a null bean, every local keeps its default: a null image, a width and height of 0,
      // prices of 0.0, and is_sku 0, which hides the shop price.
      if (bean != null) {
        // read bean.height
        beanHeight = bean.getHeight();
        // read bean.market_price
        beanMarketPrice = bean.getMarket_price();
        // read bean.shop_price
        beanShop_price = bean.getShop_price();
        // read bean.is_sku
        beanIs_sku = bean.getIs_sku();
        // read bean.image
        beanImage = bean.getImage();
        // read bean.width
        beanWidth = bean.getWidth();
      }


      // read bean.is_sku == 1
      beanIs_skuEqual1 = (beanIs_sku) == (1);
      if((dirtyFlags & 0x3L) != 0) {
        // For example, is_sku 1 gives VISIBLE; 0, 2 or any other value gives GONE, which also
        // frees the view's space in the layout.
        if(beanIs_skuEqual1) {
            dirtyFlags |= 0x8L;
        }
        else {
            dirtyFlags |= 0x4L;
        }
      }


      // read bean.is_sku == 1 ? View.VISIBLE : View.GONE
      beanIsSkuShopPriceVSGONE = ((beanIs_skuEqual1) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
    }
    if ((dirtyFlags & 0x3L) != 0) {

      // is_sku goes to the image loader as well as deciding visibility. The shop price text is set
      // even while its view is GONE.
      ImageViewHelper.loadImage(this.image, beanImage, beanWidth, beanHeight, beanIs_sku, 0);
      this.shopPriceView.setVisibility(beanIsSkuShopPriceVSGONE);
      TextViewBindingAdapter.setText(this.shopPriceView, ImageViewHelper.formatPrice(beanShop_price));
      // The text view shows the market price, formatted by the same helper as the shop price.
      TextViewBindingAdapter.setText(this.text, ImageViewHelper.formatPrice(beanMarketPrice));
    }
  }
}

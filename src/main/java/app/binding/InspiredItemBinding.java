/*
 * Binds one inspired list item to its ImageView. setItem, directly or through setVariable, stores
 * the item, registers it for change callbacks and sets bit 0x1; executeBindings then reads the
 * item's ins_img string and real width and height and passes them to ImageViewHelper.loadImage.
 * Bit 0x2 is the invalidate-all bit, and the mask 0x3 lets either bit trigger the load.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class InspiredItemBinding extends InspiredItemBaseBinding  {

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = null;
    }

    public InspiredItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings returns a single-slot array, and slot 0 holds the ImageView passed to the
        // base class.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, null, sViewsWithIds));
    }
    private InspiredItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[0]
            );
        this.imageView.setTag(null);
        setRootTag(root);
        // Forces a first full pass, so loadImage runs with a null image and zero sizes before any
        // item is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 & 0x3 is nonzero, so this single bit makes the next pass load the image.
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
    public void setItem(@Nullable com.valvato.app.rosegal.mvvm.community.inspired.InspiredServerBean.DataBean.ListBean Item) {
        // Slot 0 must match case 0 in onFieldChange; a null item makes the next pass call
        // loadImage with null and zero sizes.
        updateRegistration(0, Item);
        this.mItem = Item;
        synchronized(this) {
            // The bit is set under the lock executeBindings uses, so it is not lost if a pass is
            // taking the flags at the same time.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // 2 is the id setItem notifies.
        if (2 == variableId) {
            setItem((com.valvato.app.rosegal.mvvm.community.inspired.InspiredServerBean.DataBean.ListBean) variable);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeItem((com.valvato.app.rosegal.mvvm.community.inspired.InspiredServerBean.DataBean.ListBean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItem(com.valvato.app.rosegal.mvvm.community.inspired.InspiredServerBean.DataBean.ListBean Item, int fieldId) {
        // Only field id 0 marks the item dirty and returns true; other field ids return false and
        // cause no rebind.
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
        // Flags are read and zeroed together under the lock, so a setItem during the pass sets a
        // fresh bit for another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String itemIns_img = null;
        int itemRealWidth = 0;
        int itemRealHeight = 0;
        com.valvato.app.rosegal.mvvm.community.inspired.InspiredServerBean.DataBean.ListBean item = mItem;

        if ((dirtyFlags & 0x3L) != 0) {



                if (item != null) {
                    // read item.ins_img
                    itemIns_img = item.getIns_img();
                    // read item.realHeight
                    itemRealHeight = item.getRealHeight();
                    // read item.realWidth
                    itemRealWidth = item.getRealWidth();
                }
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {

            // Runs after all three values are read, so the string, width and height all come from
            // the same item.
            ImageViewHelper.loadImage(this.imageView, itemIns_img, itemRealWidth, itemRealHeight, 0, 0);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): null
    flag mapping end*/
}

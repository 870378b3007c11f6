/*
 * Keeps an explore list item's image, like count, caption, avatar and nickname in step with three
 * bound objects: imgInfo, user and arrPic. Each setter registers its object for change callbacks,
 * sets that object's dirty bit and asks for a rebind, and onFieldChange sets the same bit when a
 * registered object reports a change. executeBindings later takes and clears the bits under the
 * lock, reads only the groups whose own bit or the invalidate-all bit 0x8 is set, and then writes
 * those values to the views. The bits in mDirtyFlags are the state shared by the setters, the
 * change callbacks and the rebind pass.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import com.valvato.app.rosegal.mvvm.community.explore.ExploreAdapter;

public class ExploreItemBinding extends ExploreItemBaseBinding  {

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // With this left null, mapBindings has no extra id-to-slot table to consult and places
        // views only by their binding positions.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final ConstraintLayout mboundView0;

    public ExploreItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root and returns an array of 6 slots; the private constructor reads
        // slots 0 to 5, with slot 0 the root ConstraintLayout and slots 1 to 5 the child views
        // handed to the base class.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
    }
    private ExploreItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 is the number of observed local fields, matching registration slots 0, 1 and 2
        // used by the setters with updateRegistration.
        super(bindingComponent, root, 3
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[5]
            , (widget.CircleImageView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[2]
            );
        this.ivImage.setTag(null);
        this.tvLike.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.civAvatar.setTag(null);
        this.tvNickname.setTag(null);
        this.tvContent.setTag(null);
        // setRootTag records this binding on root, and invalidateAll then forces a first full pass
        // that writes null text and zero counts until setters supply objects.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: bit 0x8 is part of every mask in executeBindings (0x9,
                // 0xa, 0xc), so it alone makes all three groups rebind, and any per-variable bits
                // it overwrites are not needed.
                mDirtyFlags = 0x8L;
        }
        // requestRebind schedules executeBindings instead of running it here.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Only the dirty bits are checked, since this binding holds no nested bindings whose state
        // would also count.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setImgInfo(@Nullable com.valvato.app.rosegal.mvvm.community.explore.ExploreServerBean.DataBean.ImgInfoBean imgInfo) {
        // Slot 0 is the local field id that onFieldChange later receives for imgInfo, so it must
        // match case 0 there. A null imgInfo makes the next pass feed null content and zero counts
        // to the views.
        updateRegistration(0, imgInfo);
        this.mImgInfo = imgInfo;
        synchronized(this) {
            // The bit is set under the same lock executeBindings uses to take and clear the flags,
            // so a bit set during a pass survives for the next one.
            mDirtyFlags |= 0x1L;
        }
        // 3 is the same id setVariable maps to setImgInfo, so listeners on this binding learn that
        // the imgInfo variable changed.
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    @Override
    public void setUser(@Nullable com.valvato.app.rosegal.mvvm.community.explore.ExploreServerBean.DataBean.ImgInfoBean.UserBean user) {
        // Slot 1 must match case 1 in onFieldChange; a null user leads to a null avatar and
        // nickname in the next pass.
        updateRegistration(1, user);
        this.mUser = user;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    @Override
    public void setArrPic(@Nullable com.valvato.app.rosegal.mvvm.community.explore.ExploreServerBean.DataBean.ImgInfoBean.ArrPicBean arrPic) {
        // Slot 2 must match case 2 in onFieldChange; a null arrPic leads to a null thumbnail and
        // zero sizes in the next pass.
        updateRegistration(2, arrPic);
        this.mArrPic = arrPic;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    /**
     * Dispatches a generic variable id to the typed setter; an object of the wrong type for a
     * known id fails the cast with ClassCastException, and an unknown id returns false with
     * nothing changed.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // 3, 5 and 4 are the ids the setters notify for imgInfo, user and arrPic.
        if (3 == variableId) {
            setImgInfo((com.valvato.app.rosegal.mvvm.community.explore.ExploreServerBean.DataBean.ImgInfoBean) variable);
        } else if (5 == variableId) {
            setUser((com.valvato.app.rosegal.mvvm.community.explore.ExploreServerBean.DataBean.ImgInfoBean.UserBean) variable);
        } else if (4 == variableId) {
            setArrPic((com.valvato.app.rosegal.mvvm.community.explore.ExploreServerBean.DataBean.ImgInfoBean.ArrPicBean) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateRegistration: 0 imgInfo, 1 user, 2 arrPic; any
        // other slot returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeImgInfo((com.valvato.app.rosegal.mvvm.community.explore.ExploreServerBean.DataBean.ImgInfoBean) object, fieldId);
            case 1 :
                return onChangeUser((com.valvato.app.rosegal.mvvm.community.explore.ExploreServerBean.DataBean.ImgInfoBean.UserBean) object, fieldId);
            case 2 :
                return onChangeArrPic((com.valvato.app.rosegal.mvvm.community.explore.ExploreServerBean.DataBean.ImgInfoBean.ArrPicBean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeImgInfo(com.valvato.app.rosegal.mvvm.community.explore.ExploreServerBean.DataBean.ImgInfoBean ImgInfo, int fieldId) {
        // Only field id 0 marks imgInfo dirty and returns true; a change reported under any other
        // field id is ignored.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeUser(com.valvato.app.rosegal.mvvm.community.explore.ExploreServerBean.DataBean.ImgInfoBean.UserBean User, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeArrPic(com.valvato.app.rosegal.mvvm.community.explore.ExploreServerBean.DataBean.ImgInfoBean.ArrPicBean ArrPic, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copying the flags and zeroing them in one locked step means a setter that runs during
        // this pass sets fresh bits and schedules another pass instead of being wiped.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String imgInfoContent = null;
        int arrPicRealHeight = 0;
        int arrPicRealWidth = 0;
        long imgInfoReview_like_num = 0;
        int imgInfoIsIs_like = 0;
        java.lang.String arrPicThumbSize = null;
        // The bound objects are read once into locals, so the whole pass works from one snapshot
        // even if a setter replaces a field meanwhile.
        com.valvato.app.rosegal.mvvm.community.explore.ExploreServerBean.DataBean.ImgInfoBean imgInfo = mImgInfo;
        com.valvato.app.rosegal.mvvm.community.explore.ExploreServerBean.DataBean.ImgInfoBean.UserBean user = mUser;
        java.lang.String userAvatar = null;
        java.lang.String userNickname = null;
        com.valvato.app.rosegal.mvvm.community.explore.ExploreServerBean.DataBean.ImgInfoBean.ArrPicBean arrPic = mArrPic;

        // 0x9 is imgInfo (0x1) plus invalidate-all (0x8). Example: after only setUser the flags
        // are 0x2; 0x2 & 0x9 is 0, so this group and the caption and like writes are skipped,
        // while 0x2 & 0xa is 0x2 and the user group runs.
        if ((dirtyFlags & 0x9L) != 0) {



                // When imgInfo is null the locals keep their defaults, so the caption is set to
                // null and setLikeCount gets 0 and 0.
                if (imgInfo != null) {
                    // read imgInfo.content
                    imgInfoContent = imgInfo.getContent();
                    // read imgInfo.review_like_num
                    imgInfoReview_like_num = imgInfo.getReview_like_num();
                    // read imgInfo.is_like
                    imgInfoIsIs_like = imgInfo.isIs_like();
                }
        }
        if ((dirtyFlags & 0xaL) != 0) {



                if (user != null) {
                    // read user.nickname
                    userNickname = user.getNickname();
                    // read user.avatar
                    userAvatar = user.getAvatar();
                }
        }
        // 0xc is arrPic (0x4) plus invalidate-all; a null arrPic leaves a null thumbnail and zero
        // width and height for loadImage.
        if ((dirtyFlags & 0xcL) != 0) {



                if (arrPic != null) {
                    // read arrPic.realHeight
                    arrPicRealHeight = arrPic.getRealHeight();
                    // read arrPic.realWidth
                    arrPicRealWidth = arrPic.getRealWidth();
                    // read arrPic.thumbSize
                    arrPicThumbSize = arrPic.getThumbSize();
                }
        }
        // batch finished
        if ((dirtyFlags & 0xcL) != 0) {

            // All values are read before any view is written, so each write uses a complete set
            // from this pass.
            ImageViewHelper.loadImage(this.ivImage, arrPicThumbSize, arrPicRealWidth, arrPicRealHeight, 0, 1);
        }
        if ((dirtyFlags & 0x9L) != 0) {

            // The like state and the count go to setLikeCount together, so both always come from
            // the same imgInfo.
            ExploreAdapter.setLikeCount(this.tvLike, imgInfoIsIs_like, imgInfoReview_like_num);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvContent, imgInfoContent);
        }
        if ((dirtyFlags & 0xaL) != 0) {

            ExploreAdapter.loadAvatar(this.civAvatar, userAvatar);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvNickname, userNickname);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): imgInfo
        flag 1 (0x2L): user
        flag 2 (0x4L): arrPic
        flag 3 (0x8L): null
    flag mapping end*/
}

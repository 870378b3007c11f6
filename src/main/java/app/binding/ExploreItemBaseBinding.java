/*
 * Abstract data binding for one explore feed item. Its constructor receives the child views
 * already found and keeps them as public fields. The three protected fields hold the data
 * variables that the setters fill; the concrete binding implements the setters.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.valvato.app.rosegal.mvvm.community.explore.ExploreServerBean;

import widget.CircleImageView;

/**
 * Declares the views and variables of one explore feed item (item_show_explore). Setting the
 * variables and rebinding are left to the subclass.
 */
public abstract class ExploreItemBaseBinding extends ViewDataBinding {
  // views
  @NonNull
  public final ImageView ivImage;
  @NonNull
  public final TextView tvLike;
  @NonNull
  public final CircleImageView civAvatar;
  @NonNull
  public final TextView tvNickname;
  @NonNull
  public final TextView tvContent;
  // variables
  protected ExploreServerBean.DataBean.ImgInfoBean mImgInfo;
  /**
   * Kept apart from mImgInfo, so each must be set on its own; nothing here derives them from
   * mImgInfo.
   */
  protected ExploreServerBean.DataBean.ImgInfoBean.UserBean mUser;
  protected ExploreServerBean.DataBean.ImgInfoBean.ArrPicBean mArrPic;

  /**
   * _localFieldCount goes to ViewDataBinding, which sizes its table of observed local fields from
   * it.
   */
  protected ExploreItemBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivImage, TextView tvLike, CircleImageView civAvatar, TextView tvNickname,
      TextView tvContent) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivImage = ivImage;
    this.tvLike = tvLike;
    this.civAvatar = civAvatar;
    this.tvNickname = tvNickname;
    this.tvContent = tvContent;
  }

  public abstract void setImgInfo(@Nullable ExploreServerBean.DataBean.ImgInfoBean imgInfo);

  public abstract void setUser(@Nullable ExploreServerBean.DataBean.ImgInfoBean.UserBean user);

  public abstract void setArrPic(@Nullable ExploreServerBean.DataBean.ImgInfoBean.ArrPicBean arrPic);
}

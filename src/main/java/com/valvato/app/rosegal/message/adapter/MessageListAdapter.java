/*
 * Renders message rows of three item types. Types 1 and 2 share one layout whose image and text
 * are rearranged per row by show type, and type 3 uses a separate customer-service layout. convert
 * fills the time, title and content, sets the dot view, shows the expired overlay, and loads the
 * cover image. The overlay and image are looked up with getViewOrNull, so a layout without them is
 * skipped.
 */
package com.valvato.app.rosegal.message.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.chad.library.adapter.base.BaseMultiItemLoadMoreAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valvato.app.rosegal.glide.ImageLoader;
import com.valvato.app.rosegal.message.bean.MessageListBean;
import com.valvato.app.rosegal.util.DeviceUtil;
import com.valvato.app.rosegal.util.DisplayUtil;
import com.rosegal.R;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MessageListAdapter extends BaseMultiItemLoadMoreAdapter<MessageListBean.MessageBean, BaseViewHolder> {

  public MessageListAdapter(List<MessageListBean.MessageBean> data) {
    super(data);
    // Item types 1 and 2 share a layout; the arrangement inside it is chosen later from the bean's
    // show type, not its item type.
    addItemType(1, R.layout.message_list_item);
    addItemType(2, R.layout.message_list_item);
    addItemType(3, R.layout.item_customer_service_message_layout);
  }

  private String formatTime(long timestamp) {
    // The timestamp is taken as seconds and multiplied by 1000 for Date, which expects
    // milliseconds. The long multiplication cannot overflow int.
    Date date = new Date(timestamp * 1000);
    // US month names and 24-hour time are used, whatever the device locale is.
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM.dd,yyyy 'at' HH:mm:ss", Locale.US);
    return simpleDateFormat.format(date);
  }

  /**
   * Returns {width, height} in pixels. The width is the screen width minus the x56 padding on both
   * sides, and the height keeps the image's aspect ratio. Example: screen 1080, padding 56, image
   * 750x1000 gives w = 968 and h = 968*1000/750 = 1290.67, which intValue cuts to 1290. A zero
   * width makes divide throw ArithmeticException.
   */
  private int[] computeImageSize(float width, float height) {
    int padding = getContext().getResources().getDimensionPixelOffset(R.dimen.x56);
    int w = DeviceUtil.getScreenWidth() - 2 * padding;
    // Building BigDecimal from String.valueOf uses the printed decimal form of each float.
    int h = new BigDecimal(String.valueOf(w)).multiply(new BigDecimal(String.valueOf(height))).divide(
        new BigDecimal(String.valueOf(width)), 2, BigDecimal.ROUND_HALF_UP).intValue();
    return new int[]{w, h};
  }

  // 布局不同，灵活处理
  private void layoutItem(ConstraintLayout root, int showType, float imgWidth, float imgHeight) {
    ConstraintSet constraintSet = new ConstraintSet();
    // Cloning keeps every other view's constraints. The clears below are needed because rows are
    // recycled, so a row may still carry the connections of the other show type.
    constraintSet.clone(root);
    constraintSet.clear(R.id.tv_content, ConstraintSet.TOP);
    constraintSet.clear(R.id.tv_content, ConstraintSet.START);
    constraintSet.clear(R.id.iv_image, ConstraintSet.TOP);
    constraintSet.clear(R.id.iv_image, ConstraintSet.START);
    constraintSet.clear(R.id.iv_image, ConstraintSet.END);
    // 左图右文
    if (showType == 1) {
      // Show type 1 places a fixed 50x66 dp thumbnail 11 dp under the title, with the content 12
      // dp to its right and aligned with its top.
      constraintSet.connect(R.id.tv_content, ConstraintSet.TOP, R.id.iv_image, ConstraintSet.TOP);
      constraintSet.connect(R.id.tv_content, ConstraintSet.START, R.id.iv_image, ConstraintSet.END, DisplayUtil.dpToPx(12));
      constraintSet.connect(R.id.iv_image, ConstraintSet.TOP, R.id.tv_title, ConstraintSet.BOTTOM, DisplayUtil.dpToPx(11));
      constraintSet.connect(R.id.iv_image, ConstraintSet.START, R.id.tv_title, ConstraintSet.START);
      constraintSet.constrainWidth(R.id.iv_image, DisplayUtil.dpToPx(50));
      constraintSet.constrainHeight(R.id.iv_image, DisplayUtil.dpToPx(66));
    } else { // 上文下图
      // In this branch the content sits 11 dp under the title, and the image is centered between
      // the parent edges 12 dp below the content, sized by computeImageSize. Both calls below give
      // the same result.
      constraintSet.connect(R.id.tv_content, ConstraintSet.TOP, R.id.tv_title, ConstraintSet.BOTTOM, DisplayUtil.dpToPx(11));
      constraintSet.connect(R.id.tv_content, ConstraintSet.START, R.id.tv_title, ConstraintSet.START);
      constraintSet.connect(R.id.iv_image, ConstraintSet.TOP, R.id.tv_content, ConstraintSet.BOTTOM, DisplayUtil.dpToPx(12));
      constraintSet.connect(R.id.iv_image, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
      constraintSet.connect(R.id.iv_image, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
      constraintSet.constrainWidth(R.id.iv_image, computeImageSize(imgWidth, imgHeight)[0]);
      constraintSet.constrainHeight(R.id.iv_image, computeImageSize(imgWidth, imgHeight)[1]);
    }
    constraintSet.applyTo(root);
  }

  /**
   * True only for show type 2 messages flagged as expired; an expired show type 1 message gets no
   * overlay.
   */
  private boolean isExpired(MessageListBean.MessageBean bean) {
    if (bean.getShow_type() == 2 && bean.getIs_expire() == 1) {
      return true;
    } else {
      return false;
    }
  }

  @Override
  protected void convert(BaseViewHolder helper, MessageListBean.MessageBean item) {
    // Type 3 rows use the customer-service layout and are not rearranged.
    if (item.getItemType() != 3) {
      ConstraintLayout cls = helper.getView(R.id.cls_root);
      layoutItem(cls, item.getShow_type(), item.getImg_width(), item.getImg_height());
    }

    helper.setText(R.id.tv_time, formatTime(item.getAdd_time()))
        .setText(R.id.tv_title, item.getTitle())
        .setText(R.id.tv_content, item.getContent())
        .setGone(R.id.tv_point, item.getIs_expire() == 0 && item.getIs_read() == 0);

    // 过期
    View expiredGroup = helper.getViewOrNull(R.id.group_expired);
    if (expiredGroup != null) {
      expiredGroup.setVisibility(isExpired(item) ? View.VISIBLE : View.GONE);
    }

    // 封面图
    ImageView imageView = (ImageView) helper.getViewOrNull(R.id.iv_image);
    if (imageView != null) {
      // Show type 1 thumbnails load with ImageLoader.defaultConfig; every other show type loads
      // plainly.
      if (item.getShow_type() == 1) {
        ImageLoader.loadUrlWithConfig(imageView, item.getImg(), ImageLoader.defaultConfig);
      } else {
        ImageLoader.loadUrl(imageView, item.getImg());
      }
    }
  }
}

/*
 * Base for RecyclerView adapters that route holder creation and binding by view type: a header, an
 * item and a footer code, plus any other type. onCreateViewHolder gets the layout from
 * getLayoutResId, inflates it and passes the view to the matching create hook. bindViewHolder asks
 * getItemViewType again and calls the matching bind hook. It then tags the item view with its
 * position and adds a click listener that reports that position to OnItemClickListener2. The
 * default hooks throw, so a subclass must override each one for every type it returns. The class
 * also holds the item list and offers list helpers and a rounded-corner image loader.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valvato.app.rosegal.util.StringUtils;

import com.valvato.app.rosegal.glide.ImageLoadListener;
import com.valvato.app.rosegal.glide.ImageLoader;
import com.valvato.app.rosegal.glide.RoundedCornersTransformation;
import com.valvato.app.rosegal.util.CommonUtils;
import app.utils.LogUtil;
import com.rosegal.R;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView Adapter基类
 * 视图类型：-2147483636 头部，-2147483635 条目，-2147483634 底部，其余为其他类型
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected final Context context;
    protected List<T> items = new ArrayList<>();
    protected final LayoutInflater inflater;

    protected int itemWidth;
    protected int itemHeight;

    public BaseRecyclerAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        // Both default to 200dp converted to pixels; the base class only stores them, for
        // subclasses to use.
        this.itemWidth = CommonUtils.dpToPxContext(context, 200f);
        this.itemHeight = CommonUtils.dpToPxContext(context, 200f);
    }

    @Deprecated
    @Override
    public final BaseViewHolder2 onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        final int layoutResId = getLayoutResId(viewType);
        // Returns null rather than inflating, so getLayoutResId must give a valid id for every
        // type the adapter reports.
        if(layoutResId <= 0) {
            return null;
        }
        View view = inflater.inflate(layoutResId, viewGroup, false);
        BaseViewHolder2 viewHolder = null;
        switch (viewType) {
            case -2147483636:
                viewHolder = createHeadViewHolder(view, viewType);
                break;
            case -2147483635:
                viewHolder = createItemViewHolder(view, viewType);
                break;
            case -2147483634:
                viewHolder = createFooterViewHolder(view, viewType);
                break;
            default:
                viewHolder = createOtherViewHolder(view, viewType);
                break;
        }
        return viewHolder;
    }

    /**
     * Only the header case of onCreateViewHolder calls this, so it always throws unless a subclass
     * overrides it.
     */
    protected BaseViewHolder2 createHeadViewHolder(final View header, int viewType) {
        if (viewType == -2147483636) {
            throw new RuntimeException("子类必须重写createHeadViewHolder方法！");
        }
        return null;
    }

    protected BaseViewHolder2 createFooterViewHolder(final View footer, int viewType) {
        if (viewType == -2147483634) {
            throw new RuntimeException("子类必须重写createFooterViewHolder方法！");
        }
        return null;
    }

    protected abstract BaseViewHolder2 createItemViewHolder(View itemView, int viewType);

    /**
     * Any view type other than the three codes ends up here and throws unless it is overridden.
     */
    protected BaseViewHolder2 createOtherViewHolder(final View view, int viewType) {
        throw new RuntimeException("子类必须重写createOtherViewHolder方法！");
    }

    protected abstract int getLayoutResId(int viewType);

    /**
     * Final, so every bind goes through bindViewHolder; the cast relies on onCreateViewHolder only
     * making BaseViewHolder2 instances.
     */
    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((BaseViewHolder2)holder, position);
    }

    public final void bindViewHolder(BaseViewHolder2 holder, int position) {
        int viewType = getItemViewType(position);
        switch (viewType) {
            case -2147483636:
                bindHeadView(holder, viewType, position);
                break;
            case -2147483635:
                bindItemView(holder, viewType, position);
                break;
            case -2147483634:
                bindFooterView(holder,viewType,position);
                break;
            default:
                bindOtherView(holder,viewType,position);
                break;
        }
        // The click listener reads the tag when the click happens, so it reports the position from
        // the view's most recent bind.
        final View itemView = holder.getItemView();
        if (itemView != null) {//此处需要设置TAG，在下面点击事件中获取TAG
            itemView.setTag(R.id.recycler_view_item_id,position);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, (Integer) v.getTag(R.id.recycler_view_item_id));
                    }
                }
            });
        }
    }

    @Override
    public abstract int getItemViewType(int position);

    protected void bindFooterView(final BaseViewHolder2 viewHolder, int viewType, int position) {
        throw new RuntimeException("子类必须重写onBindFooterView方法！");
    }

    protected void bindHeadView(final BaseViewHolder2 viewHolder, int viewType, int position) {
        throw new RuntimeException("子类必须重写onBindHeadView方法！");
    }

    protected void bindItemView(final BaseViewHolder2 viewHolder, int viewType, int position) {
        throw new RuntimeException("子类必须重写onBindItemView方法！");
    }

    protected void bindOtherView(final BaseViewHolder2 viewHolder, int viewType, int position) {
        throw new RuntimeException("子类必须重写onBindOtherView方法！");
    }

    public interface OnItemClickListener2 {
        void onItemClick(View v, int position);
    }

    private OnItemClickListener2 itemClickListener;

    public final void setOnItemClickListener(OnItemClickListener2 itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Returns null instead of throwing when the list is null or the position is out of range; for
     * example, with 3 items, position 3 or -1 gives null.
     */
    public T getItem(int position) {
       return items != null && items.size() > position && position >= 0 ? items.get(position) : null;
    }

    @Override
    public abstract int getItemCount();

    public static class BaseViewHolder2 extends RecyclerView.ViewHolder {

        private final View itemView;

        public BaseViewHolder2(View itemView) {
            super(itemView);
            this.itemView = itemView;
        }

        View getItemView() {
            return itemView;
        }
    }

    /**
     * Only URLs starting with "http:" or "https:" are loaded; anything else is logged and skipped,
     * which leaves the view's current image in place.
     */
    protected final void loadImage(ImageView imageView, String pictureUrl) {
        if(StringUtils.isInvalid(pictureUrl) || (!pictureUrl.startsWith("http:") && !pictureUrl.startsWith("https:"))){
            LogUtil.logInfo("loadImage>>>>地址不合法!,imagePath:"+pictureUrl);
            return;
        }
        ImageLoader.loadUrlWithTransformation(imageView, pictureUrl, ImageLoader.bitmapConfig, new ImageLoadListener() {
            @Override
            public void onLoaded(Bitmap bitmap){
                // On success the bitmap is stretched with FIT_XY; load errors are ignored.
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setImageBitmap(bitmap);
            }

            @Override
            public void onError(){
            }
        }, new RoundedCornersTransformation());
    }

    /**
     * Creates the list if it is null and appends, but does not notify the adapter.
     */
    public void appendItems(List<T> items) {
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        this.items.addAll(items);
    }

    public void clearItems(){
        this.items.clear();
    }

    /**
     * If no list exists yet, the given list is kept by reference without notifying. Otherwise its
     * contents are copied in after a removal and an insertion notice; for example, 5 old and 3 new
     * items send a removal of 5 from index 0, then an insertion of 3. A null argument is ignored.
     */
    public void setItems(List<T> items) {
        if(this.items == null) {
            this.items = items;
        } else if(items != null) {
            int oldItemCount = this.items.size();
            this.items.clear();
            notifyItemRangeRemoved(0, oldItemCount);
            this.items.addAll(items);
            notifyItemRangeInserted(0, items.size());
        }
    }
}

/*
 * A FrameLayout holding a touch-gated ViewPager and a bottom row of round points, one page per
 * item. setData turns each item into the object the image loader receives, sets a new adapter,
 * rebuilds the points and starts auto play. When looping, it also jumps to the middle of a long
 * virtual page list. realPosition folds any pager position back to an item index, which is used
 * for the points, the change listener, page binding and clicks. Auto play is a Runnable on a
 * main-thread Handler that re-posts itself; it is removed on setData and on detach. The config is
 * read live, so touch scrolling, looping and point colors follow the current ConfigBuilder.
 */
package com.welneren.banner;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import banner.BannerImageLoader;
import banner.OnBannerChangeListener;
import banner.OnBannerClickListener;

/**
 * Image carousel: one page per item, a row of indicator points, optional looping, auto play and
 * touch scrolling as the {@link ConfigBuilder} says. Each page shows the item's image, read through
 * the item class's getImage() (the item itself when the class has none), drawn by the image loader
 * that the caller sets.
 */
public class Xbanner<T> extends FrameLayout {

    /** Pages a looping banner offers on each side of its start, so it can be swiped round. */
    private static final int LOOP_ROUNDS = 500;

    /**
     * images holds the values resolved in setData, not the caller's items; its size drives the
     * page count, the points and looping. config starts as a default build so the pager's touch
     * checks work before setData.
     */
    private final BannerPager pager;
    private final LinearLayout indicator;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Object> images = new ArrayList<>();
    private ConfigBuilder config = new ConfigBuilder.Builder().build();
    private BannerImageLoader imageLoader;
    private OnBannerClickListener clickListener;
    private OnBannerChangeListener changeListener;

    /**
     * Moves one page forward with animation and re-posts itself at the configured interval. With
     * fewer than two items it returns without re-posting, which stops the cycle.
     */
    private final Runnable autoPlay = new Runnable() {
        @Override
        public void run() {
            if (images.size() > 1) {
                pager.setCurrentItem(pager.getCurrentItem() + 1, true);
                handler.postDelayed(this, config.getInterval());
            }
        }
    };

    public Xbanner(Context context) {
        this(context, null);
    }

    public Xbanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new BannerPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        indicator.setOrientation(LinearLayout.HORIZONTAL);
        addView(indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The virtual position is folded before use: with 3 items, position 1501 reports
                // item 1.
                int real = realPosition(position);
                selectIndicator(real);
                if (changeListener != null) {
                    changeListener.onBannerSelected(real);
                }
            }
        });
    }

    /**
     * Shows the items, one page each, with the given settings. The item class names where the
     * image is read from.
     */
    public void setData(List<? extends T> list, Class<?> clazz, ConfigBuilder config) {
        this.config = config;
        // The pending auto play is removed first, so calling setData again does not leave two
        // runnables posting.
        handler.removeCallbacks(autoPlay);
        images.clear();
        if (list != null) {
            Method getter = null;
            try {
                // getMethod finds public methods only, inherited ones included. It runs once per
                // call rather than per item, and any failure, including a null class, leaves the
                // items to be used as they are.
                getter = clazz.getMethod("getImage");
            } catch (Exception e) {
                // No getImage(): the item itself is handed to the image loader.
            }
            for (Object item : list) {
                Object image = item;
                // A null item stays null. If getImage throws, image still holds the item, so the
                // item itself is used.
                if (getter != null && item != null) {
                    try {
                        image = getter.invoke(item);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                images.add(image);
            }
        }
        // A new adapter makes the pager drop all old pages and build them again from the new list.
        pager.setAdapter(new BannerAdapter());
        buildIndicator();
        if (loops()) {
            // The start index size*LOOP_ROUNDS is the middle of the virtual count and a multiple
            // of size, so the first item shows and swiping back goes as far as forward. Example: 4
            // items give 4000 pages, starting at 2000.
            pager.setCurrentItem(images.size() * LOOP_ROUNDS, false);
        }
        // The first point is colored directly, so the points are right even when the pager reports
        // no page change.
        selectIndicator(0);
        // Auto play needs more than one item, the same condition the runnable checks.
        if (config.isAutoPlay() && images.size() > 1) {
            handler.postDelayed(autoPlay, config.getInterval());
        }
    }

    public void setCustomerImageLoader(BannerImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        // Because getItemPosition returns POSITION_NONE, notifyDataSetChanged rebuilds every live
        // page with the new loader, so a loader set after setData still applies.
        if (pager.getAdapter() != null) {
            pager.getAdapter().notifyDataSetChanged();
        }
    }

    public void setOnBannerClickListener(OnBannerClickListener listener) {
        this.clickListener = listener;
    }

    public void setOnBannerChangeListener(OnBannerChangeListener listener) {
        this.changeListener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing the callback stops the self-posting runnable once the view leaves the window;
        // auto play restarts only with the next setData.
        handler.removeCallbacks(autoPlay);
    }

    private boolean loops() {
        // A single item never loops; it stays one fixed page.
        return config.isLoop() && images.size() > 1;
    }

    private int realPosition(int position) {
        // An empty list gives 0, which avoids a modulo by zero.
        return images.isEmpty() ? 0 : position % images.size();
    }

    private void buildIndicator() {
        indicator.removeAllViews();
        // The points show only when the config asks for them and there are at least two items.
        indicator.setVisibility(config.isIndicatorVisible() && images.size() > 1 ? VISIBLE : GONE);
        indicator.setBackgroundColor(color(config.getIndicatorBgColor()));
        int gravity;
        // A null gravity counts as RIGHT, and every value other than LEFT or CENTER ends up at the
        // end side.
        switch (config.getIndicatorGravity() == null ? ConfigBuilder.IndicatorGravity.RIGHT : config.getIndicatorGravity()) {
            case LEFT:
                gravity = Gravity.START;
                break;
            case CENTER:
                gravity = Gravity.CENTER_HORIZONTAL;
                break;
            default:
                gravity = Gravity.END;
                break;
        }
        indicator.setGravity(gravity | Gravity.CENTER_VERTICAL);
        // The X margin pads left and right, and the Y margin pads top and bottom.
        indicator.setPadding(config.getIndicatorMarginX(), config.getIndicatorMarginY(),
                config.getIndicatorMarginX(), config.getIndicatorMarginY());
        int size = config.getIndicatorSize();
        for (int i = 0; i < images.size(); i++) {
            View point = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            // Each point is a size-by-size square with half a size of margin on both sides, so
            // neighboring points sit one size apart.
            lp.leftMargin = size / 2;
            lp.rightMargin = size / 2;
            indicator.addView(point, lp);
        }
    }

    private void selectIndicator(int selected) {
        for (int i = 0; i < indicator.getChildCount(); i++) {
            // A new oval is made for each point on every call; an index with no matching point
            // leaves all points in the normal color.
            GradientDrawable point = new GradientDrawable();
            point.setShape(GradientDrawable.OVAL);
            point.setColor(color(i == selected ? config.getIndicatorSelectedColor() : config.getIndicatorNormalColor()));
            indicator.getChildAt(i).setBackground(point);
        }
    }

    private int color(int colorRes) {
        try {
            // ContextCompat.getColor throws for an id that is not a color resource; the value is
            // then used as a color itself, so the config may hold either a resource id or a color.
            return ContextCompat.getColor(getContext(), colorRes);
        } catch (Exception e) {
            return colorRes;
        }
    }

    private class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // When looping, the count is size*LOOP_ROUNDS*2 virtual pages, which realPosition
            // folds back onto the items.
            return loops() ? images.size() * LOOP_ROUNDS * 2 : images.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Each virtual page gets a new ImageView bound to the folded item's image; with no
            // loader set, the page stays blank.
            final int real = realPosition(position);
            ImageView view = new ImageView(container.getContext());
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (imageLoader != null) {
                imageLoader.displayImage(container.getContext(), view, images.get(real));
            }
            // A click reports the item index, not the virtual position.
            view.setOnClickListener(v -> {
                if (clickListener != null) {
                    clickListener.onBannerClick(real);
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes every notifyDataSetChanged destroy and recreate all live pages.
            return POSITION_NONE;
        }
    }

    /** The pager, which follows the finger only when the settings allow touch scrolling. */
    private class BannerPager extends ViewPager {
        BannerPager(Context context) {
            super(context);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            // With touch scrolling off, the pager neither takes touches from its pages nor follows
            // a drag, so taps still reach the ImageViews' click listeners.
            return config.isTouchScroll() && super.onInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return config.isTouchScroll() && super.onTouchEvent(ev);
        }
    }
}

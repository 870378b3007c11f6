/*
 * A ViewPager that remembers which page is selected and answers whether that page's content can
 * still scroll upward. The constructor's listener keeps currentPosition in step with page
 * selection. canCurrentPageScrollUp takes the fragment for that position from a
 * FragmentTabPagerAdapter and, using its root view, either lets the first LoadMoreRecyclerView
 * found inside decide or falls back to the root's own vertical-scroll check. A missing adapter,
 * another adapter type, a null fragment or a null view all give false.
 */
package com.valvato.app.rosegal.view.viewPager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.adapter.FragmentTabPagerAdapter;
import app.utils.LogUtil;
import com.valvato.app.rosegal.view.RecyclerView.LoadMoreRecyclerView;

public class CustomViewPager extends ViewPager{

    /**
     * Starts at 0, so page 0 is assumed until the first onPageSelected call; nothing else in this
     * class writes it.
     */
    int currentPosition = 0;

    public CustomViewPager(Context context) {
        this(context, null);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Registered at construction, so selection tracking is in place before any adapter is set
        // or other listeners are added.
        super.addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageScrollStateChanged(int state) {
                // Do nothing
            }
        });
    }


    /**
     * Walks adapter, fragment and root view in that order, returning false as soon as any step is
     * unavailable.
     */
    public boolean canCurrentPageScrollUp(){
        LogUtil.logInfo("canViewScrollUp>>>>(6)currentPosition:" + currentPosition);
        PagerAdapter pagerAdapter = getAdapter();
        if(pagerAdapter != null){
            LogUtil.logInfo("canViewScrollUp>>>>(7)");
            if(pagerAdapter instanceof FragmentTabPagerAdapter){
                LogUtil.logInfo("canViewScrollUp>>>>(8)");
                FragmentTabPagerAdapter adapter = (FragmentTabPagerAdapter) pagerAdapter;
                // Uses the tracked position rather than getCurrentItem, so the result depends on
                // onPageSelected having fired for the page shown.
                Fragment fragment = adapter.getItem(currentPosition);
                if(fragment != null){
                    LogUtil.logInfo("canViewScrollUp>>>>(9)");
                    View view = fragment.getView();
                    if(view != null){
                        LogUtil.logInfo("canViewScrollUp>>>>(10)");
                        // Group roots are searched for a nested list; a plain view is asked
                        // directly.
                        if(view instanceof ViewGroup){
                            LogUtil.logInfo("canViewScrollUp>>>>(11)");
                            return canGroupScrollUp((ViewGroup) view);
                        }
                        return canViewScrollUp(view);
                    }
                }
            }
        }
        return false;
    }

    /**
     * A LoadMoreRecyclerView anywhere inside this group decides the result, and the first one
     * found wins; otherwise the group's own upward scroll is checked.
     */
    private static boolean canGroupScrollUp(ViewGroup viewGroup){
        int count = viewGroup.getChildCount();
        // Children are checked in index order and each is searched depth-first before the next: if
        // child 0 is a layout holding a list and child 1 is itself a LoadMoreRecyclerView, the
        // list inside child 0 decides.
        for (int i = 0;i < count; i++){
            View view = viewGroup.getChildAt(i);
            if(view instanceof LoadMoreRecyclerView){
                LogUtil.logInfo("canViewScrollUp>>>>(12)>>>ClassName:" + view.getClass().getSimpleName());
                return ((LoadMoreRecyclerView)view).canScrollUp();
            }
            if(view instanceof ViewGroup){
                // a list nested deeper inside this child decides the result
                LoadMoreRecyclerView nested = findLoadMoreRecyclerView((ViewGroup) view);
                if(nested != null){
                    return nested.canScrollUp();
                }
            }
        }
        // Reached only when no LoadMoreRecyclerView exists anywhere below the group.
        return  canViewScrollUp(viewGroup);
    }

    /**
     * Depth-first pre-order search, returning the first match or null when the subtree has none.
     */
    private static LoadMoreRecyclerView findLoadMoreRecyclerView(ViewGroup viewGroup){
        for (int i = 0; i < viewGroup.getChildCount(); i++){
            View child = viewGroup.getChildAt(i);
            if(child instanceof LoadMoreRecyclerView){
                return (LoadMoreRecyclerView) child;
            }
            if(child instanceof ViewGroup){
                LoadMoreRecyclerView found = findLoadMoreRecyclerView((ViewGroup) child);
                if(found != null){
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean canViewScrollUp(View view){
        LogUtil.logInfo("canViewScrollUp>>>>(13)>>>ClassName:" + view.getClass().getSimpleName());
        // Direction -1 means upward, so this is true when the content is scrolled away from its
        // top.
        boolean isCanScrollUp = view.canScrollVertically(-1);
        LogUtil.logInfo("canViewScrollUp>>>>(14)>>isCanScrollUp:" + isCanScrollUp);
        return isCanScrollUp;
    }

}

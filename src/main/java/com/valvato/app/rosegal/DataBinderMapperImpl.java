/*
 * Maps four layout resource IDs and their root-view tags to generated data-binding classes. A
 * layout ID is first translated through the static sparse array into a local code from 1 to 4.
 * getDataBinder then checks that the root view's tag equals the expected "layout/<name>_0" string
 * before it builds the binding. getLayoutId works in the other direction, from a tag string to a
 * layout resource ID, through the nested map. Layouts not listed here give null or 0, so callers
 * can fall back to the mappers returned by collectDependencies.
 */
package com.valvato.app.rosegal;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.binding.BannerItemBindingImpl;
import app.binding.ExploreItemBinding;
import app.binding.InspiredItemBinding;
import app.binding.PopGoodsDetailsSelectBindingImpl;

import com.rosegal.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * The local codes start at 1 because SparseIntArray.get returns 0 for an unknown key, and
     * getDataBinder treats 0 as "not handled here".
     */
    private static final int LAYOUT_HOMEBANNERSCROLLITEM = 1;

    private static final int LAYOUT_ITEMSHOWEXPLORE = 2;

    private static final int LAYOUT_ITEMSHOWINSPIRED = 3;

    private static final int LAYOUT_POPGOODSDETAILSSELECT1 = 4;

    /**
     * Keys are R.layout IDs and values are the local codes. The capacity of 4 matches the four
     * entries put below.
     */
    private static final SparseIntArray layoutIds = new SparseIntArray(4);

    static {
        layoutIds.put(R.layout.home_banner_scroll_item, LAYOUT_HOMEBANNERSCROLLITEM);
        layoutIds.put(R.layout.item_show_explore, LAYOUT_ITEMSHOWEXPLORE);
        layoutIds.put(R.layout.item_show_inspired, LAYOUT_ITEMSHOWINSPIRED);
        layoutIds.put(R.layout.pop_goods_details_select1, LAYOUT_POPGOODSDETAILSSELECT1);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // Lists two further mappers, the base-adapters one and the one from com.chad.library, for
        // layouts this class does not handle.
        ArrayList<DataBinderMapper> result = new ArrayList<>(2);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.chad.library.DataBinderMapperImpl());
        return result;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent mapper, View view, int layoutId) {
        // An unlisted layout ID yields 0, which skips the whole block and returns null.
        int localizedLayoutId = layoutIds.get(layoutId);
        if(localizedLayoutId > 0) {
            // For a listed layout, the root view's tag must be present. A null tag throws before
            // any case is chosen.
            final Object tag = view.getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch(localizedLayoutId) {
                case  LAYOUT_HOMEBANNERSCROLLITEM: {
                    if("layout/home_banner_scroll_item_0".equals(tag)) {
                        return new BannerItemBindingImpl(mapper, view);
                    }
                    throw new IllegalArgumentException("The tag for home_banner_scroll_item is invalid. Received: " + tag);
                }
                // Example: a view inflated from item_show_explore with the tag
                // "layout/item_show_explore_0" gets an ExploreItemBinding. Any other tag on that
                // layout throws and reports the tag it received.
                case  LAYOUT_ITEMSHOWEXPLORE: {
                    if("layout/item_show_explore_0".equals(tag)) {
                        return new ExploreItemBinding(mapper, view);
                    }
                    throw new IllegalArgumentException("The tag for item_show_explore is invalid. Received: " + tag);
                }
                case  LAYOUT_ITEMSHOWINSPIRED: {
                    if("layout/item_show_inspired_0".equals(tag)) {
                        return new InspiredItemBinding(mapper, view);
                    }
                    throw new IllegalArgumentException("The tag for item_show_inspired is invalid. Received: " + tag);
                }
                case  LAYOUT_POPGOODSDETAILSSELECT1: {
                    if("layout/pop_goods_details_select1_0".equals(tag)) {
                        return new PopGoodsDetailsSelectBindingImpl(mapper, view);
                    }
                    throw new IllegalArgumentException("The tag for pop_goods_details_select1 is invalid. Received: " + tag);
                }
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent mapper, View[] views, int layoutId) {
        // A null or empty array returns null before any lookup.
        if(views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = layoutIds.get(layoutId);
        // For a listed layout, only the first view's tag is checked. No case builds a multi-view
        // binding, so the method returns null once the check passes.
        if(localizedLayoutId > 0) {
            final Object tag = views[0].getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // No BR IDs are mapped, so every ID converts to null.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // A null tag returns 0 without touching the map.
        if (tag == null) {
            return 0;
        }
        // The first use of TagLayoutMap here loads the nested class and runs its static block. A
        // tag that is not in the map gives 0.
        Integer tmpVal = TagLayoutMap.tagToLayoutId.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    /**
     * Holds the reverse of layoutIds: the key is the expected root tag and the value is the
     * R.layout ID.
     */
    private static class TagLayoutMap {
        final static HashMap<String, Integer> tagToLayoutId = new HashMap<String, Integer>(4);

        static {
            tagToLayoutId.put("layout/home_banner_scroll_item_0", R.layout.home_banner_scroll_item);
            tagToLayoutId.put("layout/item_show_explore_0", R.layout.item_show_explore);
            tagToLayoutId.put("layout/item_show_inspired_0", R.layout.item_show_inspired);
            tagToLayoutId.put("layout/pop_goods_details_select1_0", R.layout.pop_goods_details_select1);
        }
  }
}

/*
 * Pages a list of items, each of which must be a Fragment, in a FragmentPagerAdapter, with tab
 * titles taken from a reflective getItemTitleText call. getItemPosition returns POSITION_NONE, so
 * every notifyDataSetChanged makes the pager rebuild its pages.
 */
package app.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Fragmentadapter
 */
public class FragmentTabPagerAdapter<T> extends FragmentPagerAdapter {

    private List<T> items = null;

    public FragmentTabPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setItems(List<T> items) {
        this.items = items;
    }

    /**
     * Tries getItemTitleText by reflection; if that fails, a Fragment falls back to its simple
     * class name and any other object to its toString.
     */
    private String getTitle(Object o) {
        String info = o.toString();
        try {
            if (o instanceof Fragment) {
                info = o.getClass().getSimpleName();
            }
            info = o.getClass().getMethod("getItemTitleText").invoke(o).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return info;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (items != null && position < items.size()) {
            return getTitle(items.get(position));
        } else {
            return "";
        }
    }

    @Override
    public Fragment getItem(int position) {
        if (items != null) {
            if (position < items.size()) {
                return (Fragment) items.get(position);
            } else {
                // A position past the end returns the first fragment.
                return (Fragment) items.get(0);
            }
        }
        return null;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }
}

/*
 * Shows filter entries as check-box rows in a scrolling column above Clear and Apply buttons, and
 * writes each tick straight into its entry. setData supplies the entries, the list that gathers
 * touched entries and the listener, then draws the rows. Backups taken by refresh and Apply are
 * the restore point that collapse returns to. Every redraw rebuilds all rows from the entries'
 * current state.
 */
package com.valvato.app.rosegal.categories;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.rosegal.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The filter panel as a list of check boxes (a group's values under its name) with Clear and Apply
 * buttons. Choices are backed up when the panel opens or applies and restored when it closes.
 */
public class PropertyView extends AbstractPropertyView {

    private final LinearLayout rows;
    /**
     * Empty lists by default, so the buttons and forEachEntry can run before setData.
     */
    private List<FilterEntry> items = new ArrayList<>();
    private List<FilterEntry> selected = new ArrayList<>();
    private PropertyListener listener;

    public PropertyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(context);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(rows);
        // A height of 0 with weight 1 gives the scroll view all the space left above the button
        // row.
        root.addView(scroll, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout buttons = new LinearLayout(context);
        Button clear = new Button(context);
        clear.setId(R.id.btn_filter_clear);
        clear.setText(R.string.filter_clear);
        // Clears each entry and every sub item of an Item, then redraws. Nothing is backed up or
        // reported, so closing afterwards brings back the last backup.
        clear.setOnClickListener(v -> {
            for (FilterEntry item : items) {
                item.unSl();
                if (item instanceof Item && ((Item) item).getSubItems() != null) {
                    for (FilterItem sub : ((Item) item).getSubItems()) sub.unSl();
                }
            }
            showRows();
        });
        Button apply = new Button(context);
        apply.setId(R.id.btn_filter_apply);
        apply.setText(R.string.filter_apply);
        // The backup comes first, so the applied choices are what a later collapse restores.
        apply.setOnClickListener(v -> {
            forEachEntry(FilterEntry::backups);
            if (listener != null) listener.onApply();
        });
        buttons.addView(clear, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(apply, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        addView(root, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setData(List<FilterEntry> items, List<FilterEntry> selected, PropertyListener listener) {
        // The lists are kept by reference, so select adds to the caller's own selected list.
        this.items = items;
        this.selected = selected;
        this.listener = listener;
        showRows();
    }

    @Override
    public void refresh() {
        // Makes the current choices the restore point: if the panel opens with A checked, a later
        // collapse brings A back.
        forEachEntry(FilterEntry::backups);
        showRows();
    }

    @Override
    public void collapse() {
        // For example, with A applied and B ticked, closing the panel unticks B and keeps A.
        forEachEntry(FilterEntry::restore);
        showRows();
    }

    private interface EntryAction {
        void run(FilterEntry entry);
    }

    private void forEachEntry(EntryAction action) {
        for (FilterEntry item : items) {
            action.run(item);
            // A type 2 entry must be an Item or the cast throws. Its sub items get the same action
            // right after the group.
            if (item.getItemType() == 2 && ((Item) item).getSubItems() != null) {
                for (FilterItem sub : ((Item) item).getSubItems()) action.run(sub);
            }
        }
    }

    private void showRows() {
        // The old boxes are dropped together with their listeners, so only the new ones react.
        rows.removeAllViews();
        for (FilterEntry entry : items) {
            if (entry.getItemType() == 1) {
                Item item = (Item) entry;
                // A switch is checked while briefNum is non-empty. Ticking it stores the keyword
                // as briefNum, and unticking stores null.
                addBox(item.getKeyword(), !TextUtils.isEmpty(item.getBriefNum()), checked -> {
                    item.setBriefNum(checked ? item.getKeyword() : null);
                    select(item);
                });
            } else if (entry.getItemType() == 2) {
                Item group = (Item) entry;
                TextView title = new TextView(getContext());
                title.setText(group.getKeyword());
                rows.addView(title);
                if (group.getSubItems() == null) continue;
                for (FilterItem sub : group.getSubItems()) addFilterBox(sub);
            } else if (entry instanceof FilterItem) {
                addFilterBox((FilterItem) entry);
            }
        }
    }

    private void addFilterBox(FilterItem item) {
        addBox(item.getKeyword(), item.isSelected(), checked -> {
            item.setSelected(checked);
            select(item);
        });
    }

    private void select(FilterEntry entry) {
        // Adds the entry on any change, tick or untick, and at most once; nothing here removes it.
        if (!selected.contains(entry)) selected.add(entry);
    }

    private interface CheckAction {
        void run(boolean checked);
    }

    private void addBox(String text, boolean checked, CheckAction action) {
        CheckBox box = new CheckBox(getContext());
        box.setText(text);
        // The box is checked before its listener is attached, so drawing it does not count as a
        // change.
        box.setChecked(checked);
        box.setOnCheckedChangeListener((b, isChecked) -> action.run(isChecked));
        rows.addView(box);
    }
}

/*
 * Shows a single-choice list of string-array entries inside an AlertDialog and reports the chosen
 * index when OK is pressed. The title, preselected index and array come from resource ids in the
 * arguments Bundle. selectedPosition holds the current choice and is shared between the OK handler
 * and the inner adapter, which changes it on row taps and redraws the check icons. The listener is
 * taken from the host activity in onAttach and replaced in onActivityCreated by the target
 * fragment when that fragment implements PointsDialogListener.
 */
package com.valvato.app.rosegal.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.rosegal.R;

import listener.PointsDialogListener;

public class CustomListDialogFragment extends BaseDialogFragment {

    /**
     * -1 means nothing chosen; onCreateDialog overwrites it with the dialog_position argument.
     */
    protected int selectedPosition = -1;
    private StringListAdapter adapter = null;

    private PointsDialogListener listener;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // onActivityCreated runs after onAttach, so a matching target fragment takes precedence
        // over the activity.
        Fragment targetFragment = getTargetFragment();
        if (targetFragment != null && targetFragment instanceof PointsDialogListener) {
            listener = (PointsDialogListener) targetFragment;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // The instanceof check comes before the cast, so the cast here does not throw.
            if (activity instanceof PointsDialogListener) {
                listener = (PointsDialogListener) activity;
            }
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Arguments must be set; getInt returns 0 for an absent key, so a missing dialog_position
        // preselects the first row.
        Bundle args = getArguments();
        int title = args.getInt("dialog_title");
        int position = args.getInt("dialog_position");
        int array = args.getInt("dialog_array");
        selectedPosition = position;

        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        View contentView = layoutInflater.inflate(R.layout.dialog_custom_list, null);
        ListView listView = contentView.findViewById(R.id.dialog_custom_listview);
        String[] list = getResources().getStringArray(array);
        // The adapter is created only for a non-empty array; for an empty one the list gets a null
        // adapter and shows no rows.
        if (list != null && list.length > 0) {
            adapter = new StringListAdapter(list);
        }
        listView.setAdapter(adapter);

        return new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setView(contentView)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (listener != null) {
                            listener.onPointsSelected(requestCode, selectedPosition);
                        }
                    }
                })
                .setNegativeButton(R.string.text_cancel, null).create();
    }

    class StringListAdapter extends BaseAdapter {

        private String[] items;
        /**
         * Holds only the holder of the row most recently bound, reassigned on each getView call.
         */
        private ViewHolder holder;

        public StringListAdapter(String[] items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public Object getItem(int position) {
            return items[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Child views are looked up once per inflated row and cached in its tag, so recycled
            // rows skip findViewById.
            if (convertView == null) {
                LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
                convertView = layoutInflater.inflate(R.layout.dialog_sort_list_item_view, parent, false);
                holder = new ViewHolder();
                holder.iconView = convertView.findViewById(R.id.list_dialog_item_ico);
                holder.titleView = convertView.findViewById(R.id.list_dialog_item_textview);
                holder.selectedIconView = convertView.findViewById(R.id.list_dialog_item_select_ico);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.titleView.setText(items[position]);

            // With selectedPosition 2, only row 2 gets the check icon; resource 0 clears the image
            // so a recycled row does not keep a stale check.
            if (selectedPosition == position) {
                holder.selectedIconView.setImageResource(R.drawable.item_selected);
            } else {
                holder.selectedIconView.setImageResource(0);
            }

            // A new listener is set on every bind so it captures this row's position; a tap stores
            // it and notifyDataSetChanged redraws every visible row's icon.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getOuterFragment().selectedPosition = position;
                    notifyDataSetChanged();
                }
            });

            return convertView;
        }

        class ViewHolder {
            ImageView iconView;
            TextView titleView;
            ImageView selectedIconView;
        }

        /**
         * Lets the inner row listener write the outer fragment's field explicitly.
         */
        final CustomListDialogFragment getOuterFragment() {
            return CustomListDialogFragment.this;
        }
    }
}

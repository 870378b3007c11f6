/*
 * Shows a list dialog of share targets, each row an icon with a title. A tap reports its position,
 * with the inherited requestCode, to an ItemSelectListener. The listener is first taken from the
 * attaching activity and is replaced in onActivityCreated by the target fragment when that
 * fragment implements the interface, so a target fragment takes priority.
 */
package com.valvato.app.rosegal.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.appcompat.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvato.app.rosegal.R;
import com.valvato.app.rosegal.listener.ItemSelectListener;

public class ShareGoodsDialogFragment extends BaseDialogFragment{
	
	public static String TAG = "ShareGoodsDialogFragment";	
	private ItemSelectListener itemSelectListener;
	@Override
  public void onAttach(Activity activity) {
  	super.onAttach(activity);
  	try {
      // A host that does not implement the interface only has the ClassCastException printed,
      // leaving the listener null unless a target fragment supplies one.
      itemSelectListener = (ItemSelectListener) activity;
    } catch (ClassCastException e) {
      e.printStackTrace();
    }
  }
	@Override
  public void onActivityCreated(Bundle savedInstanceState) {
  	super.onActivityCreated(savedInstanceState);
  	
  	Fragment targetFragment = getTargetFragment();
  	if(targetFragment != null){
  		if(targetFragment instanceof ItemSelectListener){
  			itemSelectListener = (ItemSelectListener) targetFragment;
  		}
  	}
  }
	@Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
		
		return new AlertDialog.Builder(getActivity())
		  .setTitle(R.string.choose_an_action)
		  .setAdapter(new ShareItemAdapter(), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if(itemSelectListener != null){
						itemSelectListener.onItemSelected(requestCode, which);
					}
					
				}
			})
		  .create();
  }
	
	public class ShareItemAdapter extends BaseAdapter{
		/**
		 * Icons are paired with titles by position, so the all_share_item array must list titles
		 * in this order and hold at most four entries, or getView indexes past this array.
		 */
		int[] iconResIds = {R.drawable.share_printerest_selector,
				R.drawable.share_facebook_selector,R.drawable.share_twitter_selector,
				R.drawable.share_clipboard_selector};
		String[] titles = getResources().getStringArray(R.array.all_share_item);
		@Override
    public int getCount() {
	    return titles.length;
    }

		@Override
    public Object getItem(int position) {
	    return titles[position];
    }

		@Override
    public long getItemId(int position) {
	    return position;
    }

		@Override
    public View getView(int position, View convertView, ViewGroup parent) {
	    ShareItemViewHolder holder;
	    // Reuses a recycled row and its tagged holder when one is given, inflating and tagging a
	    // new row only otherwise.
	    if(convertView == null){
	    	holder = new ShareItemViewHolder();
	    	convertView = LayoutInflater.from(getActivity()).inflate(R.layout.share_to_item, null);
	    	holder.icon = (ImageView) convertView.findViewById(R.id.dialog_share_icon);
	    	holder.titleView = (TextView) convertView.findViewById(R.id.dialog_share_title);
	    	convertView.setTag(holder);
	    }else{
	    	holder = (ShareItemViewHolder) convertView.getTag();
	    }
	    
	    holder.icon.setImageResource(iconResIds[position]);
	    holder.titleView.setText(getItem(position).toString());
	    
	    return convertView;
    }
		
		class ShareItemViewHolder{
			ImageView icon;
			TextView titleView;
		}
		
	}
}

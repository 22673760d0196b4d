package com.alderex.upark.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.alderex.upark.R;
import com.alderex.upark.element.ParkElement;
import com.alderex.upark.records.MyCollectRecords;

import java.util.HashMap;
import java.util.List;

/*
 * 收藏多选>>数据适配器
 */
public class CollectSelectAdapter extends BaseAdapter {

	/**
	 * Checked state by row position. It is static, so it is shared by every instance; the
	 * constructor and delAllItem reset it to one false entry per row.
	 */
	public static HashMap<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();
	
	private LayoutInflater inflater;
	private List<ParkElement> parkArr;
	private CompoundButton.OnCheckedChangeListener mListener;
	
	/**
	 * Keeps the caller's list itself, not a copy. listener hears every check change made by the
	 * user, after isSelected has been updated; it may be null.
	 */
	public CollectSelectAdapter(Context context, List<ParkElement> items,
			CompoundButton.OnCheckedChangeListener listener) {
		this.inflater = LayoutInflater.from(context);
		this.parkArr = items;
		this.mListener = listener;
		initSelected();
	}
	
	public static HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}
	
	private void initSelected() {
		isSelected = new HashMap<Integer, Boolean>();
		for (int i = 0; i < parkArr.size(); i++) {
			isSelected.put(i, false);
		}
	}
	
	/**
	 * Removes the checked entries from arr and from MyCollectRecords, saves the records, then
	 * clears every check.
	 */
	public void delAllItem(List<ParkElement> arr) {
		MyCollectRecords records = MyCollectRecords.getInstance();
		for (int i = arr.size() - 1; i >= 0; i--) {
			Boolean checked = isSelected.get(i);
			if (checked != null && checked) {
				ParkElement parkEl = arr.remove(i);
				records.parkArr.remove(parkEl);
			}
		}
		records.saveRecord();
		initSelected();
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return parkArr.size();
	}

	@Override
	public Object getItem(int position) {
		return parkArr.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_item_selected, null);
			
			holder.itemCheck = (CheckBox) convertView.findViewById(R.id.item_check_selected);
			holder.itemName = (TextView) convertView.findViewById(R.id.item_selected_name);
			holder.itemAddress = (TextView) convertView.findViewById(R.id.item_selected_addr);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		ParkElement parkEl = parkArr.get(position);
		holder.itemName.setText(parkEl.pName);
		holder.itemAddress.setText(parkEl.pAddress);
		// The listener is detached while the row is bound, so showing a recycled row does not
		// count as a user check.
		holder.itemCheck.setOnCheckedChangeListener(null);
		holder.itemCheck.setTag(position);
		Boolean checked = isSelected.get(position);
		holder.itemCheck.setChecked(checked != null && checked);
		holder.itemCheck.setOnCheckedChangeListener(checkedListener);
		
		return convertView;
	}
	
	private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			isSelected.put((Integer) buttonView.getTag(), isChecked);
			if (mListener != null) {
				mListener.onCheckedChanged(buttonView, isChecked);
			}
		}
	};

	class ViewHolder {
		public CheckBox itemCheck;
		public TextView itemName;
		public TextView itemAddress;
	}
}

/*
 * List adapter for saved parks, with each row showing the name and address through a cached
 * ViewHolder. addItems appends to the adapter's own list and clear empties it, and both refresh
 * the view, so a reload means clear followed by addItems.
 */
package com.alderex.upark.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alderex.upark.R;
import com.alderex.upark.element.ParkElement;

import java.util.ArrayList;

/*
 * 我的收藏>>数据适配器
 */
public class MyCollectAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Owned by the adapter; getView, getItem and getCount read only from this list.
	 */
	private ArrayList<ParkElement> parkArr = new ArrayList<ParkElement>();
	
	public MyCollectAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
	}
	
	/**
	 * Copies the entries, so a later clear leaves the caller's list, such as
	 * MyCollectRecords.parkArr, untouched.
	 */
	public void addItems(ArrayList<ParkElement> arr) {
		for (ParkElement c : arr) {
			parkArr.add(c);
		}
		// Calling addItems twice without clear in between shows every park twice.
		notifyDataSetChanged();
	}
	
	public void clear() {
		parkArr.clear();
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return parkArr.size();
	}

	/**
	 * The ParkElement shown in that row.
	 */
	@Override
	public Object getItem(int position) {
		return parkArr.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the id, so ids shift when earlier entries are removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		// A new row is inflated once and its TextViews cached in the tag; a recycled row reuses
		// the cached views and only gets new text.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_item_collect, null);
			
			holder.itemName = (TextView) convertView.findViewById(R.id.item_collect_name);
			holder.itemAddress = (TextView) convertView.findViewById(R.id.item_collect_addr);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		ParkElement parkEl = parkArr.get(position);
		holder.itemName.setText(parkEl.pName);
		holder.itemAddress.setText(parkEl.pAddress);
		
		return convertView;
	}

	class ViewHolder {
		public TextView itemName;
		public TextView itemAddress;
	}
}

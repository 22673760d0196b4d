/*
 * Lists parking areas as one text row each, with the free-space count per area. Callers fill the
 * list through setDataSource, addItems, addItem or clear, and each of these calls
 * notifyDataSetChanged so the bound list view asks again for getCount and getView.
 */
package com.alderex.upark.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alderex.upark.R;
import com.alderex.upark.element.AreaElement;

import java.util.ArrayList;

/*
 * 停车场区域分布>>数据适配器
 */
public class ParkZoningAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<AreaElement> areaArr = new ArrayList<AreaElement>();
	
	public ParkZoningAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
	}
	
	/**
	 * Keeps the passed list itself rather than a copy, so later addItem, addItems or clear calls
	 * change the caller's list too.
	 */
	public void setDataSource(ArrayList<AreaElement> items) {
		this.areaArr = items;
		notifyDataSetChanged();
	}
	
	public void addItems(ArrayList<AreaElement> arr) {
		for (AreaElement c : arr) {
			areaArr.add(c);
		}
		notifyDataSetChanged();
	}
	
	public void addItem(AreaElement c) {
		areaArr.add(c);
		notifyDataSetChanged();
	}
	
	public void clear() {
		areaArr.clear();
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return areaArr.size();
	}

	@Override
	public Object getItem(int position) {
		return areaArr.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		// A recycled row already carries its ViewHolder in its tag, so findViewById runs only once
		// per inflated row.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_item_zoning, null);
			
			holder.areaZoning = (TextView) convertView.findViewById(R.id.item_area);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		AreaElement areaEl = areaArr.get(position);
		// Example: parkName "无分区" with freeNum 3 gives "无分区：3个空余车位"; floor "B1", parkName "A" and
		// freeNum 3 give "B1--A区：3个空余车位". parkName must be non-null here.
		if (areaEl.parkName.equals("无分区")) {
			holder.areaZoning.setText(areaEl.parkName + "：" + areaEl.freeNum + "个空余车位");
		} else {
			holder.areaZoning.setText(areaEl.floor + "--" + areaEl.parkName + "区：" + areaEl.freeNum + "个空余车位");
		}
		
		return convertView;
	}

	class ViewHolder {
		public TextView areaZoning;
	}
	
}

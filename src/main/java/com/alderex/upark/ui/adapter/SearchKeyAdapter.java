/*
 * Holds a full list of keyword entries and a filtered list that backs the list view. Each change
 * to the full list applies the last filter key again, so getCount, getItem and getView only ever
 * see the filtered list. Rows are reused through a ViewHolder cached in the row tag.
 */
package com.alderex.upark.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alderex.upark.R;
import com.alderex.upark.element.KeyElement;
import com.alderex.upark.util.StringUtil;

import java.util.ArrayList;

/*
 * 搜索适配器
 */
public class SearchKeyAdapter extends BaseAdapter {

	private ArrayList<KeyElement> dataArr = new ArrayList<KeyElement>();
	/**
	 * Rebuilt from dataArr by fliter; apart from that, only clear touches it.
	 */
	private ArrayList<KeyElement> fliterArr = new ArrayList<KeyElement>();
	/**
	 * Last filter key in lower case, reused when items are added.
	 */
	private String mKey = "";
	
	private LayoutInflater inflater;
	
	public SearchKeyAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
	}
	
	public void addItems(ArrayList<KeyElement> arr) {
		for (KeyElement c : arr) {
			dataArr.add(c);
		}
		fliter(mKey);
	}
	
	public void addItem(KeyElement c) {
		dataArr.add(c);
		fliter(mKey);
	}
	
	public void clear() {
		dataArr.clear();
		// Empties both lists but keeps mKey, so items added later are still filtered by it.
		fliterArr.clear();
		notifyDataSetChanged();
	}
	
	/**
	 * Matches substrings without regard to case: key "Park" is stored as "park" and keeps an entry
	 * named "City Park". When StringUtil.isNull judges the key empty, every entry is copied
	 * across. key must be non-null.
	 */
	public void fliter(String key) {
		mKey = key.toLowerCase();
		fliterArr.clear();
		if (StringUtil.isNull(mKey)) {
			for (KeyElement el : dataArr) {
				fliterArr.add(el);
			}
		} else {
			for (KeyElement el : dataArr) {
				if (el.mKeyName.toLowerCase().contains(mKey)) {
					fliterArr.add(el);
				}
			}
		}
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return fliterArr.size();
	}

	@Override
	public Object getItem(int position) {
		return fliterArr.get(position);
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
			convertView = inflater.inflate(R.layout.list_item_key, null);
			
			holder.itemName = (TextView) convertView.findViewById(R.id.item_name);
			holder.itemAddress = (TextView) convertView.findViewById(R.id.item_addr);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		KeyElement el = fliterArr.get(position);
		holder.itemName.setText(el.mKeyName);
		holder.itemAddress.setText(el.mKeyAddr);
		
		return convertView;
	}

	private class ViewHolder {
		public TextView itemName;
		public TextView itemAddress;
	}
	
}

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
 * 搜索历史适配器
 */
public class HistoryKeyAdapter extends BaseAdapter {

	/**
	 * dataArr holds every entry. fliterArr holds the entries matching mKey, and getCount, getItem
	 * and getView read only fliterArr.
	 */
	private ArrayList<KeyElement> dataArr = new ArrayList<KeyElement>();
	private ArrayList<KeyElement> fliterArr = new ArrayList<KeyElement>();
	private String mKey = "";
	
	private LayoutInflater inflater;
	
	public HistoryKeyAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
	}
	
	/**
	 * Copies the entries, so a later clear leaves the caller's list, such as
	 * SearchHistoryRecords.keywordArr, untouched. The current key still applies.
	 */
	public void addItems(ArrayList<KeyElement> arr) {
		for (KeyElement c : arr) {
			dataArr.add(c);
		}
		fliter(mKey);
	}
	
	public void clear() {
		dataArr.clear();
		fliterArr.clear();
		notifyDataSetChanged();
	}
	
	/**
	 * Keeps the entries whose mKeyName contains key, ignoring case. A key for which
	 * StringUtil.isNull is true, null included, shows every entry.
	 */
	public void fliter(String key) {
		mKey = key == null ? "" : key.toLowerCase();
		fliterArr.clear();
		if (StringUtil.isNull(mKey)) {
			fliterArr.addAll(dataArr);
		} else {
			for (KeyElement el : dataArr) {
				if (el.mKeyName != null && el.mKeyName.toLowerCase().contains(mKey)) {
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

	/**
	 * The KeyElement shown in that row.
	 */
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
		// A keyword saved without an address shows on one line.
		if (StringUtil.isNull(el.mKeyAddr)) {
			holder.itemAddress.setVisibility(View.GONE);
		} else {
			holder.itemAddress.setVisibility(View.VISIBLE);
			holder.itemAddress.setText(el.mKeyAddr);
		}
		
		return convertView;
	}

	private class ViewHolder {
		public TextView itemName;
		public TextView itemAddress;
	}
	
}

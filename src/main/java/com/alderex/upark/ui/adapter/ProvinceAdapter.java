/*
 * Backs a list of short strings, one per row, such as plate province abbreviations. addItem
 * appends strings and refreshes the list, and getView shows each string in the item_text view of
 * list_item_text, reusing recycled rows through a ViewHolder tag.
 */
package com.alderex.upark.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alderex.upark.R;

import java.util.ArrayList;

/*
 * 车牌省份简称>>数据适配器
 */
public class ProvinceAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * The list only grows: addItem appends and nothing here removes, so calling it twice with the
	 * same array lists every entry twice.
	 */
	private ArrayList<String> provinceArr = new ArrayList<String>();
	
	public ProvinceAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
	}
	
	/**
	 * Appends every abbreviation in order, for example R.array.province.
	 */
	public void addItem(String[] items) {
		for (String s : items) {
			provinceArr.add(s);
		}
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return provinceArr.size();
	}

	/**
	 * The abbreviation itself, a String.
	 */
	@Override
	public Object getItem(int position) {
		return provinceArr.get(position);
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
			// Inflated with a null parent, so the row is not attached here; the holder is stored
			// as the tag so recycled rows skip findViewById.
			convertView = inflater.inflate(R.layout.list_item_text, null);
			
			holder.itemText = (TextView) convertView.findViewById(R.id.item_text);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.itemText.setText(provinceArr.get(position));
		
		return convertView;
	}

	class ViewHolder {
		public TextView itemText;
	}
}

/*
 * ArrayAdapter of ParkElement that shows only each park's name; setData replaces every row.
 */
package com.alderex.upark.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.alderex.upark.R;
import com.alderex.upark.element.ParkElement;

import java.util.List;

/*
 * 管理员的车场列表>>数据适配器
 */
public class ParkListAdapter extends ArrayAdapter<ParkElement> {

	public ParkListAdapter(Context context) {
		super(context, R.layout.list_item_text, R.id.item_text);
	}

	public void setData(List<ParkElement> items) {
		clear();
		addAll(items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// super.getView inflates or recycles the row and writes the element's toString, and the
		// name then replaces that text.
		View view = super.getView(position, convertView, parent);
		ParkElement el = getItem(position);
		((TextView) view.findViewById(R.id.item_text)).setText(el.pName);
		return view;
	}
}

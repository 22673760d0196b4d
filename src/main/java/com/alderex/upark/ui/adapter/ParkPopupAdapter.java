/*
 * ArrayAdapter of income filter choices that shows each DetailElement's name; setData replaces
 * every row with the new choices.
 */
package com.alderex.upark.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.alderex.upark.R;
import com.alderex.upark.element.DetailElement;

import java.util.List;

/*
 * 收入筛选列表>>数据适配器
 */
public class ParkPopupAdapter extends ArrayAdapter<DetailElement> {

	public ParkPopupAdapter(Context context) {
		super(context, R.layout.list_item_text, R.id.item_text);
	}

	public void setData(List<DetailElement> items) {
		clear();
		addAll(items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The parent inflates or recycles list_item_text and fills it with toString, so the next
		// line overwrites that text with the name.
		View view = super.getView(position, convertView, parent);
		DetailElement el = getItem(position);
		((TextView) view.findViewById(R.id.item_text)).setText(el.name);
		return view;
	}
}

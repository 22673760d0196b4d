/*
 * ArrayAdapter of DayElement rows that shows the date, parking count and formatted money in one
 * text view. setData replaces the rows and addData appends the next page.
 */
package com.alderex.upark.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.alderex.upark.R;
import com.alderex.upark.element.DayElement;
import com.alderex.upark.util.StringUtil;

import java.util.List;

/*
 * 日收入>>数据适配器，分页
 */
public class DayAdapter extends ArrayAdapter<DayElement> {

	/**
	 * Only stored here; nothing in this class reads or updates them.
	 */
	public int page = 1, pageSize;

	public DayAdapter(Context context) {
		super(context, R.layout.list_item_text, R.id.item_text);
	}

	public void setData(List<DayElement> items) {
		clear();
		addAll(items);
	}

	public void addData(List<DayElement> items) {
		addAll(items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// super.getView inflates or recycles list_item_text and writes the element's toString,
		// which the line below then overwrites.
		View view = super.getView(position, convertView, parent);
		DayElement el = getItem(position);
		((TextView) view.findViewById(R.id.item_text)).setText(el.date + "  " + el.count + "次  " + StringUtil.formatMoney(el.money) + "元");
		return view;
	}
}

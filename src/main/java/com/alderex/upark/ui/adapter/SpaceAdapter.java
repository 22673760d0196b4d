/*
 * Shows per-space usage rows through ArrayAdapter: setData replaces the contents, and getView lets
 * the base class inflate or recycle list_item_text, then overwrites its text with name, count,
 * hours and formatted money.
 */
package com.alderex.upark.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.alderex.upark.R;
import com.alderex.upark.element.SpaceElement;
import com.alderex.upark.util.StringUtil;

import java.util.List;

/*
 * 车位使用状况>>数据适配器
 */
public class SpaceAdapter extends ArrayAdapter<SpaceElement> {

	public SpaceAdapter(Context context) {
		super(context, R.layout.list_item_text, R.id.item_text);
	}

	public void setData(List<SpaceElement> items) {
		// Clearing first makes setData a replace, not an append.
		clear();
		addAll(items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		SpaceElement el = getItem(position);
		((TextView) view.findViewById(R.id.item_text)).setText(el.name + "  " + el.count + "次  " + el.hours + "小时  " + StringUtil.formatMoney(el.money) + "元");
		return view;
	}
}

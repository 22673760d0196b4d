/*
 * Shows weekly income rows: setData clears and refills the ArrayAdapter, and getView takes the
 * recycled or inflated list_item_text row from the base class, then replaces its text with the
 * label and the money formatted by StringUtil.
 */
package com.alderex.upark.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.alderex.upark.R;
import com.alderex.upark.element.WeekElement;
import com.alderex.upark.util.StringUtil;

import java.util.List;

/*
 * 周收入>>数据适配器
 */
public class WeekAdapter extends ArrayAdapter<WeekElement> {

	public WeekAdapter(Context context) {
		super(context, R.layout.list_item_text, R.id.item_text);
	}

	public void setData(List<WeekElement> items) {
		clear();
		addAll(items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		WeekElement el = getItem(position);
		((TextView) view.findViewById(R.id.item_text)).setText(el.label + "  " + StringUtil.formatMoney(el.money) + "元");
		return view;
	}
}

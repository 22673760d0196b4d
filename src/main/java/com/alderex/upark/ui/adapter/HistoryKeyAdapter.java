/*
 * SearchKeyAdapter whose rows hide the address line when it is empty.
 */
package com.alderex.upark.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alderex.upark.R;
import com.alderex.upark.util.StringUtil;

/*
 * 搜索历史适配器：同搜索适配器，没有地址的关键字只显示一行
 */
public class HistoryKeyAdapter extends SearchKeyAdapter {

	public HistoryKeyAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		TextView address = (TextView) view.findViewById(R.id.item_addr);
		// Reads back the text the parent just bound, and sets the visibility both ways so a
		// recycled row that was hidden shows again.
		address.setVisibility(StringUtil.isNull(address.getText().toString()) ? View.GONE : View.VISIBLE);
		return view;
	}
}

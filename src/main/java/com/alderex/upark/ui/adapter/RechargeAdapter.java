/*
 * Shows recharge and payment records as rows of name, time and signed amount. setDataSource
 * replaces the list and refreshes the view. getView reuses rows through a ViewHolder cached in
 * each row's tag and colours the amount by record type.
 */
package com.alderex.upark.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alderex.upark.R;
import com.alderex.upark.element.PayElement;

import java.util.ArrayList;

public class RechargeAdapter extends BaseAdapter {

	/**
	 * Kept only to resolve colour resources in getView.
	 */
	private Context cxt;
	private LayoutInflater inflater;
	private ArrayList<PayElement> payArr = new ArrayList<PayElement>();
	
	public RechargeAdapter(Context context) {
		this.cxt = context;
		this.inflater = LayoutInflater.from(context);
	}
	
	public void setDataSource(ArrayList<PayElement> items) {
		this.payArr = items;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return payArr.size();
	}

	@Override
	public Object getItem(int position) {
		return payArr.get(position);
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
			convertView = inflater.inflate(R.layout.list_item_recharge, null);
			
			holder.type = (TextView) convertView.findViewById(R.id.list_item_type);
			holder.time = (TextView) convertView.findViewById(R.id.list_item_time);
			holder.money = (TextView) convertView.findViewById(R.id.list_item_money);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		PayElement payEl = payArr.get(position);
		holder.type.setText(payEl.pname);
		// Cuts the time at its first ".", so "12:30:05.0" shows as "12:30:05". ptime must contain
		// a dot, since indexOf then returns -1 and substring throws.
		holder.time.setText(payEl.ptime.substring(0, payEl.ptime.indexOf(".")));
		// Type 2 shows the fee in blue with a "+" prefix and type 1 in red with "-". Any other
		// type leaves the money view's text and colour as they were.
		if (payEl.ptype == 2) {
			holder.money.setTextColor(cxt.getResources().getColor(R.color.color_blue));
			holder.money.setText("+" + payEl.pfees);
		} else if (payEl.ptype == 1) {
			holder.money.setTextColor(cxt.getResources().getColor(R.color.color_red));
			holder.money.setText("-" + payEl.pfees);
		}
		
		return convertView;
	}

	class ViewHolder {
		public TextView type;
		public TextView time;
		public TextView money;
	}
}

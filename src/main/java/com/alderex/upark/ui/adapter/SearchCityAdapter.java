/*
 * Lists AMap offline map cities. setCities swaps in a new list and refreshes, and each row is
 * built by the static bindRow, which shows the name, the size in MB and a state label, plus an
 * optional button whose text comes from buttonText. The base buttonText returns null, so rows have
 * no button unless a subclass overrides it; the protected listener receives button clicks with the
 * city as the button's tag.
 */
package com.alderex.upark.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alderex.upark.R;
import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.amap.api.maps.offlinemap.OfflineMapStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * 离线地图城市列表：城市名、大小、下载状态，行右侧的按钮交给listener
 */
public class SearchCityAdapter extends BaseAdapter {
	protected Context context;
	protected View.OnClickListener listener;
	private List<OfflineMapCity> cities = new ArrayList<OfflineMapCity>();

	public SearchCityAdapter(Context context) {
		this.context = context;
	}

	public void setCities(List<OfflineMapCity> cities) {
		this.cities = cities;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return cities.size();
	}

	@Override
	public Object getItem(int position) {
		return cities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OfflineMapCity city = cities.get(position);
		return bindRow(context, convertView, city, buttonText(city), listener);
	}

	/** 按钮文字，null不显示按钮 */
	protected String buttonText(OfflineMapCity city) {
		return null;
	}

	static View bindRow(Context context, View row, OfflineMapCity city, String button, View.OnClickListener listener) {
		if (row == null) {
			row = LayoutInflater.from(context).inflate(R.layout.list_item_offline, null);
		}
		// The label stays empty for any status other than loading, unzip, pause and success; the
		// size divides getSize() by 1024*1024, so 5242880 shows as 5.00MB.
		String state = "";
		if (city.getState() == OfflineMapStatus.LOADING) {
			state = " 下载中" + city.getcompleteCode() + "%";
		} else if (city.getState() == OfflineMapStatus.UNZIP) {
			state = " 解压中";
		} else if (city.getState() == OfflineMapStatus.PAUSE) {
			state = " 已暂停" + city.getcompleteCode() + "%";
		} else if (city.getState() == OfflineMapStatus.SUCCESS) {
			state = " 已下载";
		}
		((TextView) row.findViewById(R.id.item_text)).setText(city.getCity() + " "
				+ String.format("%.2f", city.getSize() / (1024 * 1024f)) + "MB" + state);
		TextView btn = (TextView) row.findViewById(R.id.item_button);
		// GONE rather than INVISIBLE, so a row without a button keeps no space for it; text, tag
		// and listener are set on each bind, so a recycled row never keeps the previous city.
		btn.setVisibility(button == null ? View.GONE : View.VISIBLE);
		btn.setText(button);
		btn.setTag(city);
		btn.setOnClickListener(listener);
		return row;
	}
}

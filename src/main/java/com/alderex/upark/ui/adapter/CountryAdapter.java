/*
 * Expandable list of provinces and their cities for offline map downloads, with every row drawn by
 * SearchCityAdapter.bindRow. setData swaps in three things: the province list, a map from group
 * position to city list, and an expanded array. The adapter writes back into that array as the
 * list expands or collapses groups, so the caller's array tracks which groups are open. A city row
 * gets a download button only when the city has a code and its state is CHECKUPDATES.
 */
package com.alderex.upark.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.amap.api.maps.offlinemap.OfflineMapStatus;
import com.amap.api.maps.offlinemap.OfflineMapProvince;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 省（一级）和市（二级）的离线地图列表，市的按钮下载
 */
public class CountryAdapter extends BaseExpandableListAdapter {
	private Context context;
	private View.OnClickListener listener;
	private List<OfflineMapProvince> provinces = new ArrayList<OfflineMapProvince>();
	/**
	 * The keys are declared as Object, but lookups use the Integer group position, so the map must
	 * be keyed by boxed group index.
	 */
	private HashMap<Object, List<OfflineMapCity>> cityMap = new HashMap<Object, List<OfflineMapCity>>();
	/**
	 * Set only by setData, so setData must run before any group expands, and the array needs one
	 * slot per province.
	 */
	private boolean[] expanded;

	public CountryAdapter(Context context, View.OnClickListener listener) {
		this.context = context;
		this.listener = listener;
	}

	public void setData(List<OfflineMapProvince> provinces, HashMap<Object, List<OfflineMapCity>> cityMap, boolean[] expanded) {
		this.provinces = provinces;
		this.cityMap = cityMap;
		this.expanded = expanded;
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return provinces.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A group position with no entry in cityMap throws NullPointerException here.
		return cityMap.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return provinces.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return cityMap.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// Wraps the province name and size in a new OfflineMapCity, so the group row reuses the
		// city row layout, with no button text and no listener.
		OfflineMapCity head = new OfflineMapCity();
		head.setCity(provinces.get(groupPosition).getProvinceName());
		head.setSize(provinces.get(groupPosition).getSize());
		return SearchCityAdapter.bindRow(context, convertView, head, null, null);
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		OfflineMapCity city = (OfflineMapCity) getChild(groupPosition, childPosition);
		return SearchCityAdapter.bindRow(context, convertView, city,
				city.getCode() != null && city.getState() == OfflineMapStatus.CHECKUPDATES ? "下载" : null, listener);
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public void onGroupExpanded(int groupPosition) {
		// Writes into the caller's array, which keeps the open state outside the adapter across
		// setData calls.
		expanded[groupPosition] = true;
	}

	@Override
	public void onGroupCollapsed(int groupPosition) {
		expanded[groupPosition] = false;
	}
}

/*
 * Expandable list where each DayElement is a group showing its date and money, with its items
 * strings as the children. Every row is a single text view from list_item_text. setData replaces
 * the days with a copy of the given list and addData appends the next page; both refresh the list.
 */
package com.alderex.upark.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.alderex.upark.R;
import com.alderex.upark.element.DayElement;
import com.alderex.upark.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/*
 * 月收入>>数据适配器：每天一组，组下为当天每次停车，分页
 */
public class IncomeAdapter extends BaseExpandableListAdapter {

	/**
	 * Stored for the caller's paging only; nothing here reads them.
	 */
	public int page = 1, pageSize;
	private LayoutInflater inflater;
	private List<DayElement> dayArr = new ArrayList<DayElement>();

	public IncomeAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
	}

	public void setData(List<DayElement> items) {
		// Copies the list, so later changes to the caller's list, such as a reply's dayList, do
		// not reach the adapter.
		dayArr = new ArrayList<DayElement>(items);
		notifyDataSetChanged();
	}

	public void addData(List<DayElement> items) {
		dayArr.addAll(items);
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return dayArr.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The number of item strings for that day, which may be zero, so a group can expand to
		// nothing.
		return dayArr.get(groupPosition).items.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return dayArr.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return dayArr.get(groupPosition).items.get(childPosition);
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
		DayElement el = dayArr.get(groupPosition);
		return textView(convertView, el.date + "  " + StringUtil.formatMoney(el.money) + "元");
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		return textView(convertView, dayArr.get(groupPosition).items.get(childPosition));
	}

	/**
	 * Group and child rows share one layout, so a recycled view of either kind can be rebound as
	 * the other.
	 */
	private View textView(View convertView, String text) {
		View view = convertView != null ? convertView : inflater.inflate(R.layout.list_item_text, null);
		((TextView) view.findViewById(R.id.item_text)).setText(text);
		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Child rows report as not selectable, so the list does not treat them as selectable
		// items.
		return false;
	}
}

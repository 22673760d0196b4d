/*
 * Lists nearby parks read from the Session under parkArr, with the latitude and longitude stored
 * beside it. Tapping a row or its detail button puts the location and park back into the Session
 * and opens ParkDetailActivity; the go-here button does the same without cid and opens
 * GoHereActivity. The list is read once in onCreate and the inner adapter reads that same field,
 * so the screen does not follow later Session changes.
 */
package com.alderex.upark.ui.screen;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alderex.upark.R;
import com.alderex.upark.client.NavigationActivity;
import com.alderex.upark.element.ParkElement;
import com.alderex.upark.util.Session;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近停车场列表：显示地图页放进Session的"parkArr"
 */
public class ParkListActivity extends NavigationActivity {
	private Double lat;
	private Double lng;
	private List<ParkElement> parkArr;

	private ListView lvPark;
	private ParkListAdapter padapter;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// MainMapActivity puts parkArr, latitude and longitude before opening this screen.
		parkArr = (List<ParkElement>) Session.getSession().get("parkArr");
		lat = (Double) Session.getSession().get("latitude");
		lng = (Double) Session.getSession().get("longitude");
		// A missing list becomes empty so the adapter's getCount and the row click handler never
		// meet null.
		if (parkArr == null) {
			parkArr = new ArrayList<ParkElement>();
		}
		setContentView(R.layout.screen_park_list);

		registerHeadComponent();
		totalPanel.setBackgroundResource(R.color.color_blue);
		setHeadTitle("附近停车场");
		getRightImg().setVisibility(View.GONE);

		lvPark = (ListView) findViewById(R.id.listView1);
		padapter = new ParkListAdapter(this);
		lvPark.setAdapter(padapter);
		lvPark.setCacheColorHint(Color.TRANSPARENT);
		lvPark.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row positions match parkArr indexes because the adapter reads the same list in
				// order.
				onParkDetailAction(parkArr.get(position));
			}
		});
	}

	/**
	 * <b>function:</b>停车场详情，与地图页点击标记时放入Session的内容相同
	 */
	private void onParkDetailAction(ParkElement parkEl) {
		// lat and lng may be null if the Session had none, and are put back exactly as they were
		// read.
		Session.getSession().put("latitude", lat);
		Session.getSession().put("longitude", lng);
		Session.getSession().put("parkEl", parkEl);
		// cid 1 is set only on the detail path; the route path leaves whatever cid the Session
		// already holds.
		Session.getSession().put("cid", 1);
		startActivity(ParkDetailActivity.class);
	}

	/**
	 * <b>function:</b>到这里去（路线规划）
	 */
	private void onRoutePlanAction(ParkElement parkEl) {
		Session.getSession().put("latitude", lat);
		Session.getSession().put("longitude", lng);
		Session.getSession().put("parkEl", parkEl);
		startActivity(GoHereActivity.class);
	}

	/*
	 * 停车场列表>>数据适配器
	 */
	private class ParkListAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		ParkListAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return parkArr.size();
		}

		@Override
		public Object getItem(int position) {
			return parkArr.get(position);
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
				convertView = inflater.inflate(R.layout.list_item_dis, null);
				holder.name = (TextView) convertView.findViewById(R.id.item_park_name);
				holder.addr = (TextView) convertView.findViewById(R.id.item_park_addr);
				holder.dis = (TextView) convertView.findViewById(R.id.item_park_dis);
				holder.empty = (TextView) convertView.findViewById(R.id.item_park_empty);
				holder.fee = (TextView) convertView.findViewById(R.id.item_park_fee);
				holder.goHere = convertView.findViewById(R.id.item_go_here);
				holder.detail = convertView.findViewById(R.id.item_park_detail);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final ParkElement parkEl = parkArr.get(position);
			holder.name.setText(parkEl.pName);
			holder.addr.setText(parkEl.pAddress);
			// Casting to long drops any fraction, so a distance of 123.9 shows as 123米.
			holder.dis.setText((long) parkEl.pDistance + "米");
			holder.empty.setText("空余车位：" + parkEl.pEmpty);
			holder.fee.setText(parkEl.pTariff);
			// New listeners are set on each bind so a recycled row's buttons act on the park now
			// shown, not the one it held before.
			holder.goHere.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onRoutePlanAction(parkEl);
				}
			});
			holder.detail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onParkDetailAction(parkEl);
				}
			});
			return convertView;
		}
	}

	/**
	 * Caches the row's views in the row tag so getView looks them up only when it inflates a new
	 * row.
	 */
	static class ViewHolder {
		TextView name, addr, dis, empty, fee;
		View goHere, detail;
	}
}

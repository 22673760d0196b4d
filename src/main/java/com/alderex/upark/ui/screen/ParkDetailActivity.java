/*
 * Shows one park's details and zones: onCreate reads the park, the coordinates and a caller id
 * from the shared Session, fills the text views from the park element, and requests the park's
 * space data. onNetworkAction turns that data into the zone list or a plain label. The buttons
 * lead to navigation, to payment or to toggling the park in the saved-parks records; the last two
 * work only when logged in. The caller id decides how back leaves: normally for 1, and with result
 * 503 for 2.
 */
package com.alderex.upark.ui.screen;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.commu.parse.Response;
import com.alderex.upark.R;
import com.alderex.upark.client.NavigationActivity;
import com.alderex.upark.element.AreaElement;
import com.alderex.upark.element.ParkElement;
import com.alderex.upark.network.CommuConst;
import com.alderex.upark.network.ConnectionManager;
import com.alderex.upark.records.MyCollectRecords;
import com.alderex.upark.records.UserLoginRecords;
import com.alderex.upark.response.ParkSpaceResponse;
import com.alderex.upark.ui.adapter.ParkZoningAdapter;
import com.alderex.upark.util.Session;

import java.util.ArrayList;

/*停车场详情*/

public class ParkDetailActivity extends NavigationActivity {
	private double lat;
	private double lng;
	private int cid;

	private MyCollectRecords mRecords;
	private UserLoginRecords loginRecords;

	private TextView tvParkName;
	private TextView tvParkAddr;
	private TextView tvParkDis;
	private TextView tvParkTime;
	private TextView tvParkEmpty;
	private TextView tvParkTotal;
	private TextView tvZoning;

	private ListView lvZoing;
	private TextView tvParkFee;
	private View goView;
	private View payView;
	private View zoningView;
	private View colView;
	private ImageView imgCollect;
	private ParkElement pEl;

	private ParkZoningAdapter zadapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// All four Session keys must be set by the caller before this screen starts; the casts
		// unbox, so an absent latitude, longitude or cid throws.
		lat = (Double) Session.getSession().get("latitude");
		lng = (Double) Session.getSession().get("longitude");
		pEl = (ParkElement) Session.getSession().get("parkEl");
		cid = (Integer) Session.getSession().get("cid");
		setContentView(R.layout.screen_park_detail);

		registerHeadComponent();
		totalPanel.setBackgroundResource(R.color.color_blue);
		setHeadTitle("停车场详情");
		getRightImg().setVisibility(View.GONE);
		loginRecords = UserLoginRecords.getInstance();
		mRecords = MyCollectRecords.getInstance();
		registerComponent();
		ConnectionManager.getInstance().requestParkSpace(pEl.pId, true, this);
	}

	@Override
	protected void onBackAction() {
		// For any cid other than 1 or 2 neither branch runs, so back does nothing here.
		if (cid == 1) {
			super.onBackAction();
		}
		if (cid == 2) {
			// 503 is the result code on which MyCollectActivity refreshes its list, since the
			// park's collected state may have changed here.
			onBackAction(503);
		}
	}

	private void registerComponent() {
		tvParkName = (TextView) findViewById(R.id.text_park_name);
		tvParkAddr = (TextView) findViewById(R.id.text_park_addr);
		tvParkDis = (TextView) findViewById(R.id.text_park_dis);
		tvParkTime = (TextView) findViewById(R.id.text_park_time);
		tvParkEmpty = (TextView) findViewById(R.id.text_park_empty);
		tvParkTotal = (TextView) findViewById(R.id.text_park_total);

		zoningView = findViewById(R.id.layout_zoning);// 分区的总控件
		lvZoing = (ListView) findViewById(R.id.list_zoning);
		zadapter = new ParkZoningAdapter(this);
		lvZoing.setAdapter(zadapter);
		lvZoing.setCacheColorHint(Color.TRANSPARENT);

		tvZoning = (TextView) findViewById(R.id.text_zoning);
		tvParkFee = (TextView) findViewById(R.id.text_park_fee);
		goView = findViewById(R.id.layout_go_here);
		payView = findViewById(R.id.layout_pay);
		colView = findViewById(R.id.layout_collect);
		imgCollect = (ImageView) findViewById(R.id.imageView3);

		// parkArr.contains relies on ParkElement equality (same park id).
		if (mRecords.parkArr.contains(pEl)) {
			// The icon shows the stored state when the screen opens; onCollectAction keeps it in
			// step after each toggle.
			imgCollect.setImageResource(R.drawable.detail_park_colleted);
		} else {
			imgCollect.setImageResource(R.drawable.detail_park_collect);
		}
		goView.setOnClickListener(listener);
		payView.setOnClickListener(listener);
		colView.setOnClickListener(listener);
		onInitAction();
	}

	private void onInitAction() {
		tvParkName.setText(pEl.pName);
		tvParkAddr.setText(pEl.pAddress);

		String dis = String.valueOf(pEl.pDistance);
		// Cuts the distance text at its first dot, so 1234.5 shows as 1234米; the text must contain
		// a dot, or substring throws.
		tvParkDis.setText(dis.substring(0, dis.indexOf("."))+"米");
		tvParkTime.setText("24小时全天");
		tvParkEmpty.setText(pEl.pEmpty);
		tvParkTotal.setText(pEl.pTotalNum);
		tvParkFee.setText(pEl.pTariff);
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.layout_go_here: {// go here
				// Re-stores the coordinates read at creation, so Session carries this screen's
				// values to GoHereActivity.
				Session.getSession().put("latitude", lat);
				Session.getSession().put("longitude", lng);
				startActivity(GoHereActivity.class);
				break;
			}
			case R.id.layout_pay: {
				// Without login, pay and collect both open UserVerifyActivity for result;
				// onActivityResult runs onBackAction on result 201, whatever the request.
				if (!loginRecords.isLogin()) {
					startActivityForResult(UserVerifyActivity.class, 401);
				} else {
					Session.getSession().put("latitude", lat);
					Session.getSession().put("longitude", lng);
					Session.getSession().put("parkEl", pEl);
					startActivity(PayParkActivity.class);
				}
				break;
			}
			case R.id.layout_collect: {
				if (!loginRecords.isLogin()) {
					startActivityForResult(UserVerifyActivity.class, 401);
				} else {
					onCollectAction();
				}
				break;
			}

			}

		}
	};

	/**
	 * Toggles the park's membership in parkArr and saves after each change, so the stored record
	 * matches the icon.
	 */
	private void onCollectAction() {
		if (mRecords.parkArr.contains(pEl)) {
			mRecords.remove(pEl);
			mRecords.saveRecord();
			imgCollect.setImageResource(R.drawable.detail_park_collect);
			showToast("取消收藏");
		} else {
			mRecords.addItem(pEl);
			mRecords.saveRecord();
			showToast("收藏");
			imgCollect.setImageResource(R.drawable.detail_park_colleted);
		}
	}

	private void onUpdateAction(ArrayList<AreaElement> items) {
		if (items.size() > 0) {
			// Each item overwrites the visibility set by the one before, so the last item decides:
			// if it is named 无分区 the label shows, otherwise the list shows all items, including
			// any named 无分区.
			for (AreaElement el : items) {
				if(el.parkName.equals("无分区")){
					tvZoning.setVisibility(View.VISIBLE);
					lvZoing.setVisibility(View.GONE);
					tvZoning.setText("无分区");
				} else {
					lvZoing.setVisibility(View.VISIBLE);
					tvZoning.setVisibility(View.GONE);
					zadapter.setDataSource(items);
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 701) {

		} else if (resultCode == 201) {
			onBackAction();
		}
	}

	@Override
	protected void onNetworkAction(int cmd, Response resp) {
		if (cmd == CommuConst.Request_Park_Space) {
			ParkSpaceResponse spaceResp = (ParkSpaceResponse) resp;

			// spaceResp.err must be non-null; after the six error codes, a detail of 无数据 hides the
			// whole zoning panel.
			if (spaceResp.err.equals("1101")) {
				showToast("服务器访问错误");
			} else if (spaceResp.err.equals("1102")) {
				showToast("接口访问错误");
			} else if (spaceResp.err.equals("1104")) {
				showToast("无数据");
			} else if (spaceResp.err.equals("1103")) {
				showToast("接口通用返回错误");
			} else if (spaceResp.err.equals("1105")) {
				showToast("手机黑名单");
			} else if (spaceResp.err.equals("1106")) {
				showToast("功能接口关闭");
			}else if(spaceResp.detail.equals("无数据")){
				zoningView.setVisibility(View.GONE);
			}else {
				// An empty areaArr leaves the zoning views as the layout set them.
				if (spaceResp.areaArr.size() > 0) {
					onUpdateAction(spaceResp.areaArr);
				}
			}
		}
	}

}

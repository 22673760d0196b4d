/*
 * Lists the user's saved parks from the MyCollectRecords singleton, switching between the list and
 * an empty-state view by whether parkArr has items. Tapping a park opens ParkDetailActivity with
 * cid 2, and the header's right action opens CollectSelectActivity. When either returns result 502
 * or 503, the adapter is rebuilt from parkArr and the empty view and header icon are reset.
 */
package com.alderex.upark.ui.screen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alderex.upark.R;
import com.alderex.upark.client.NavigationActivity;
import com.alderex.upark.element.ParkElement;
import com.alderex.upark.records.MyCollectRecords;
import com.alderex.upark.ui.adapter.MyCollectAdapter;
import com.alderex.upark.util.Session;

/*我的收藏*/

public class MyCollectActivity extends NavigationActivity {
	private MyCollectRecords mRecords;
	private ListView ListCollect;
	private MyCollectAdapter adapter;
	private View noCollectView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_my_collect);
		mRecords = MyCollectRecords.getInstance();
		// Must load before anything below reads parkArr; loading replaces the list, so it never doubles.
		mRecords.loadRecord();

		registerHeadComponent();
		totalPanel.setBackgroundResource(R.color.color_blue);
		setHeadTitle("我的收藏");

		if (mRecords.parkArr.size() > 0) {
			getRightImg().setImageResource(R.drawable.head_collect_img);
		} else {
			getRightPanel().setVisibility(View.INVISIBLE);
		}
		registerComponent();
	}

	@Override
	protected void onRightAction() {
		if (mRecords.parkArr.size() > 0) {
			// The list goes into the shared Session under parkArr only when it is non-empty, so
			// the selection screen may find that key absent or still holding a value from an
			// earlier call.
			Session.getSession().put("parkArr", mRecords.parkArr);
		}
		startActivityForResult(CollectSelectActivity.class, 205);
	}

	private void registerComponent() {
		noCollectView = findViewById(R.id.layout_no_collect);
		ListCollect = (ListView) findViewById(R.id.list_collect);
		adapter = new MyCollectAdapter(this);
		// The adapter is filled from parkArr as loaded above; later changes reach the screen only
		// through the refresh in onActivityResult.
		adapter.addItems(mRecords.parkArr);
		ListCollect.setAdapter(adapter);
		ListCollect.setOnItemClickListener(itemListener);

		if (mRecords.parkArr.size() > 0) {// 0个 还是 非0个
			noCollectView.setVisibility(View.GONE);
			ListCollect.setVisibility(View.VISIBLE);
		} else {
			noCollectView.setVisibility(View.VISIBLE);
			ListCollect.setVisibility(View.GONE);
		}
	}

	private AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			ParkElement parkEl = (ParkElement) adapter.getItem(position);
			Session.getSession().put("parkEl", parkEl);
			// cid 2 makes ParkDetailActivity finish with result 503 on back, which
			// onActivityResult below turns into a list refresh.
			Session.getSession().put("cid", 2);

			startActivityForResult(ParkDetailActivity.class, 305);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 502: the checked parks were deleted; the list shows what is left.
		if (resultCode == 502) {
			adapter.clear();
			adapter.addItems(mRecords.parkArr);
			if (mRecords.parkArr.size() > 0) {
				noCollectView.setVisibility(View.GONE);
				ListCollect.setVisibility(View.VISIBLE);
				getRightImg().setImageResource(R.drawable.head_collect_img);
			} else {
				noCollectView.setVisibility(View.VISIBLE);
				ListCollect.setVisibility(View.GONE);
				getRightPanel().setVisibility(View.INVISIBLE);
			}
		} else if (resultCode == 503) {
			// 503 comes from ParkDetailActivity when it was opened from here, where the park may
			// have been added or removed, so the list is rebuilt the same way as for 502.
			adapter.clear();
			adapter.addItems(mRecords.parkArr);

			if (mRecords.parkArr.size() > 0) {
				noCollectView.setVisibility(View.GONE);
				ListCollect.setVisibility(View.VISIBLE);
				getRightImg().setImageResource(R.drawable.head_collect_img);
			} else {
				noCollectView.setVisibility(View.VISIBLE);
				ListCollect.setVisibility(View.GONE);
				getRightPanel().setVisibility(View.INVISIBLE);
			}
		}
	}
}

/*
 * Lets the user tick entries of a park list taken from the session and delete the ticked ones. The
 * adapter's isSelected map, keyed by row position, holds which rows are ticked, and num counts
 * them for the header title. onRightAction toggles every row at once, and onCheckedListener
 * follows single checkbox changes. Both keep num and the right-hand icon in step with the map. The
 * bottom panel hands the ticked rows to the adapter for deletion and leaves with result code 502.
 */
package com.alderex.upark.ui.screen;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.alderex.upark.R;
import com.alderex.upark.client.NavigationActivity;
import com.alderex.upark.element.ParkElement;
import com.alderex.upark.ui.adapter.CollectSelectAdapter;
import com.alderex.upark.util.Session;

import java.util.List;

public class CollectSelectActivity extends NavigationActivity {

	private ListView listSelected;
	private CollectSelectAdapter adapter;
	@SuppressWarnings("unused")
	private boolean isChecked;
	private List<ParkElement> parkArr;
	private int temp;
	private View delView;
	private int num = 0;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The caller must put the list under "parkArr" in the session first. It is read before
		// registerComponent because the adapter is built from it.
		parkArr = (List<ParkElement>) Session.getSession().get("parkArr");
		setContentView(R.layout.screen_collect_select);
		registerHeadComponent();
		totalPanel.setBackgroundResource(R.color.color_blue);
		getLeftImg().setImageResource(R.drawable.head_cancel_img);
		setHeadTitle("已选择 " + num + " 项");
		getRightImg().setImageResource(R.drawable.head_all_img);
		registerComponent();
	}

	@Override
	protected void onBackAction() {
		super.onBackAction();
	}

	/**
	 * If any row is unticked, every row is ticked and num becomes the list size. Otherwise every
	 * row is unticked and num is counted down from the size, so three ticked rows end at 0. Either
	 * way the icon flips between select-all and clear-all.
	 */
	@Override
	protected void onRightAction() {
		// isSelected is static on the adapter, so this selection state belongs to the class, not
		// to the adapter instance.
		if (CollectSelectAdapter.isSelected.containsValue(false)) {
			getRightImg().setImageResource(R.drawable.head_no_img);
			for (int i = 0; i < parkArr.size(); i++) {
				CollectSelectAdapter.getIsSelected().put(i, true);
			}
			num = parkArr.size();
			adapter.notifyDataSetChanged();
			setHeadTitle("已选择 " + num + " 项");
		} else {
			getRightImg().setImageResource(R.drawable.head_all_img);
			num = parkArr.size();
			for (int i = parkArr.size() - 1; i >= 0; i--) {
				// The Boolean is unboxed here, so the map needs an entry for every index from 0 to
				// size - 1.
				if (CollectSelectAdapter.getIsSelected().get(i)) {
					CollectSelectAdapter.getIsSelected().put(i, false);
					num--;
				}
			}
			adapter.notifyDataSetChanged();
			setHeadTitle("已选择 " + num + " 项");
		}
	}

	private CompoundButton.OnCheckedChangeListener onCheckedListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
			// A change is counted only once the map has one entry per row. Until then, num stays
			// as it is.
			if (adapter.isSelected.size() == parkArr.size()) {
				if (checked) {
					num++;
					setHeadTitle("已选择 " + num + " 项");
					// The icon shows clear-all when every row is ticked and select-all when none
					// is. In between it keeps its last image.
					if (num == parkArr.size()) {
						getRightImg().setImageResource(R.drawable.head_no_img);
					} else if (num == 0) {
						getRightImg().setImageResource(R.drawable.head_all_img);
					}
				} else {
					num--;
					setHeadTitle("已选择 " + num + " 项");
					if (num == parkArr.size()) {
						getRightImg().setImageResource(R.drawable.head_no_img);
					} else if (num == 0) {
						getRightImg().setImageResource(R.drawable.head_all_img);
					}
				}
			}
		}
	};

	private void registerComponent() {
		listSelected = (ListView) findViewById(R.id.list_selected);
		adapter = new CollectSelectAdapter(this, parkArr, onCheckedListener);
		listSelected.setAdapter(adapter);
		delView = findViewById(R.id.layout_bottom);
		delView.setOnClickListener(listener);
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Deletion needs at least one ticked row. The adapter removes the rows from parkArr,
			// and the screen then closes with 502.
			if (adapter.isSelected.containsValue(true)) {
				adapter.delAllItem(parkArr);
				onBackAction(502);
			} else {
				showToast("请选择要删除的信息");
			}

		}
	};
}

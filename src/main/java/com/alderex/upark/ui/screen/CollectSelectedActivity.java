/*
 * Multi-select screen for deleting entries from the park list stored in the session under parkArr.
 * Selection state lives in the static CollectSelectAdapter.isSelected map, keyed by list position.
 * selectedCount mirrors how many entries are true and drives the header title and the delete icon.
 * Row taps toggle one entry, onRightAction either selects all or inverts the selection, and the
 * bottom bar hands parkList to the adapter's delAllItem and closes with 502.
 */
package com.alderex.upark.ui.screen;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alderex.upark.R;
import com.alderex.upark.client.NavigationActivity;
import com.alderex.upark.element.ParkElement;
import com.alderex.upark.ui.adapter.CollectSelectAdapter;
import com.alderex.upark.util.Session;

import java.util.ArrayList;
import java.util.List;

public class CollectSelectedActivity extends NavigationActivity{
	CollectSelectAdapter adapter;
	ImageView deleteIcon;
	TextView deleteText;
	List<ParkElement> parkList;
	ParkElement currentPark;
	private ListView listView;
	private View bottomLayout;
	int selectedPosition = -1;
	int selectedCount;// 已选择的
	List<ParkElement> selectedParks = new ArrayList<ParkElement>();
	
	private AdapterView.OnItemClickListener itemClickListener=new ItemClickListener(this);
	private View.OnClickListener bottomClickListener=new BottomClickListener(this);
	
	private void initViews(){
		listView=(ListView) findViewById(R.id.list_selected);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
		bottomLayout=findViewById(R.id.layout_bottom);
		bottomLayout.setOnClickListener(bottomClickListener);
		deleteIcon=(ImageView) findViewById(R.id.collect_del_img);
		deleteText=(TextView) findViewById(R.id.collect_del_text);
	}

	@Override
	protected void onRightAction(){
		// The selection map is static on CollectSelectAdapter, so it is shared with every other adapter
		// instance. If any item is unselected, every item is selected and the count is set to the
		// list size.
		if (CollectSelectAdapter.isSelected.containsValue(false)) {
			getRightImg().setImageResource(R.drawable.head_no_img);
			for (int i = 0; i < parkList.size(); i++) {
				CollectSelectAdapter.getIsSelected().put(i, true);
			}
			// The count is set outright rather than adjusted, so it is right whatever was selected
			// before.
			selectedCount = parkList.size();
			adapter.notifyDataSetChanged();
			setHeadTitle("已选择 " + selectedCount + " 项");
			deleteIcon.setImageResource(R.drawable.bottom_delete_img);
			deleteText.setTextColor(getResources().getColor(R.color.color_black));
		} else {
			getRightImg().setImageResource(R.drawable.head_all_img);
			for (int i = 0; i < parkList.size(); i++) {
				// This branch runs only when no entry is false, so each true entry is cleared and
				// the count drops to match: with 3 parks all selected, the count goes from 3 to 0.
				// Unboxing get(i) needs an entry for every position below parkList.size().
				if (CollectSelectAdapter.getIsSelected().get(i)) {
					CollectSelectAdapter.getIsSelected().put(i, false);
					selectedCount=selectedCount-1;
				} else {
					CollectSelectAdapter.getIsSelected().put(i, true);
					selectedCount=selectedCount+1;
				}
			}
			adapter.notifyDataSetChanged();
			setHeadTitle("已选择 " + selectedCount + " 项");
			deleteIcon.setImageResource(R.drawable.bottom_delete_imged);
			deleteText.setTextColor(getResources().getColor(R.color.color_gray));
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		parkList=(List<ParkElement>) Session.getSession().get("parkArr");
		setContentView(R.layout.screen_collect_select);
		registerHeadComponent();
    	totalPanel.setBackgroundResource(R.color.color_blue);
    	getLeftImg().setImageResource(R.drawable.head_cancel_img);
    	// selectedCount is still 0 here, so the title starts at zero selected.
    	setHeadTitle("已选择 "+selectedCount+" 项");
    	getRightImg().setImageResource(R.drawable.head_all_img);	
    	// The adapter is built before initViews, which attaches it to the list.
    	adapter=new CollectSelectAdapter(this, parkList, null);
    	initViews();
	}

	/** 点击一行：勾选或取消勾选，标题显示已选数量 */
	class ItemClickListener implements AdapterView.OnItemClickListener {
		ItemClickListener(CollectSelectedActivity activity) {
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The count moves by one per tap: with 2 selected, tapping a selected row leaves 1.
			// The delete icon shows as active only while the count is above zero.
			boolean checked = !CollectSelectAdapter.getIsSelected().get(position);
			CollectSelectAdapter.getIsSelected().put(position, checked);
			selectedCount += checked ? 1 : -1;
			adapter.notifyDataSetChanged();
			setHeadTitle("已选择 " + selectedCount + " 项");
			deleteIcon.setImageResource(selectedCount > 0 ? R.drawable.bottom_delete_img : R.drawable.bottom_delete_imged);
		}
	}

	/** 底部删除：删掉勾选的收藏，以502返回 */
	class BottomClickListener implements View.OnClickListener {
		BottomClickListener(CollectSelectedActivity activity) {
		}

		@Override
		public void onClick(View v) {
			// The check reads the shared map rather than selectedCount, so any true entry allows
			// deletion.
			if (CollectSelectAdapter.isSelected.containsValue(true)) {
				adapter.delAllItem(parkList);
				onBackAction(502);
			} else {
				showToast("请选择要删除的信息");
			}
		}
	}
}

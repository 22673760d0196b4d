package com.alderex.upark.ui.screen;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alderex.upark.R;
import com.alderex.upark.client.NavigationActivity;
import com.alderex.upark.util.AppStore;

import java.util.ArrayList;
import java.util.List;

import adapter.ParkAdapter;
import model.ParkInfo;

public class CollectSelectedActivity extends NavigationActivity{
	ParkAdapter adapter;
	ImageView deleteIcon;
	TextView deleteText;
	List<ParkInfo> parkList;
	ParkInfo currentPark;
	private ListView listView;
	private View bottomLayout;
	/**
	 * -1 means no row is selected.
	 */
	int selectedPosition = -1;
	int selectedCount;// 已选择的
	List<ParkInfo> selectedParks = new ArrayList<ParkInfo>();
	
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
	protected void toggleSelectAll(){
		// The selection map is static on ParkAdapter, so it is shared with every other adapter
		// instance. If any item is unselected, every item is selected and the count is set to the
		// list size.
		if (ParkAdapter.selections.containsValue(false)) {
			getRightButton().setImageResource(R.drawable.head_no_img);
			for (int i = 0; i < parkList.size(); i++) {
				ParkAdapter.getSelections().put(i, true);
			}
			selectedCount = parkList.size();
			adapter.notifyDataSetChanged();
			setTitle("已选择 " + selectedCount + " 项");
			deleteIcon.setImageResource(R.drawable.bottom_delete_img);
			deleteText.setTextColor(getResources().getColor(R.color.color_black));
		} else {
			getRightButton().setImageResource(R.drawable.head_all_img);
			// This branch runs only when no entry is false, so each flip clears a selection and
			// lowers the count by one. A full list ends at 0.
			for (int i = 0; i < parkList.size(); i++) {
				if (ParkAdapter.getSelections().get(i)) {
					ParkAdapter.getSelections().put(i, false);
					selectedCount=selectedCount-1;
				} else {
					ParkAdapter.getSelections().put(i, true);
					selectedCount=selectedCount+1;
				}
			}
			adapter.notifyDataSetChanged();
			setTitle("已选择 " + selectedCount + " 项");
			deleteIcon.setImageResource(R.drawable.bottom_delete_imged);
			deleteText.setTextColor(getResources().getColor(R.color.color_gray));
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		parkList=(List<ParkInfo>) AppStore.getInstance().get("parkArr");
		setContentView(R.layout.screen_collect_select);
		initTitleBar();
    	titleBar.setBackgroundResource(R.color.color_blue);
    	getLeftButton().setImageResource(R.drawable.head_cancel_img);
    	setTitle("已选择 "+selectedCount+" 项");
    	getRightButton().setImageResource(R.drawable.head_all_img);	
    	// The adapter must exist before initViews attaches it to the list.
    	adapter=new ParkAdapter(this, parkList);
    	initViews();
	}
}

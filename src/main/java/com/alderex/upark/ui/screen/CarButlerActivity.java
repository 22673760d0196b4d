/*
 * Menu hub with nine tiles. Only the first tile opens a screen, the rule query; each of the other
 * eight shows a "not yet open" toast.
 */
package com.alderex.upark.ui.screen;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.alderex.upark.R;
import com.alderex.upark.client.NavigationActivity;

/**
 * 车管家功能模块
 * 
 * @see CarButlerActivity
 * @see NavigationActivity
 */
public class CarButlerActivity extends NavigationActivity {

	/**
	 * There are nine slots, one per tile id, and registerComponent fills them all before looping
	 * over them, so every slot must hold a view.
	 */
	private View[] views = new View[9];
	
	private OnClickListener listener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId()) {
			case R.id.layout_first:
				// The only tile that leads to a working screen.
				startActivity(QueryRuleActivity.class);
				break;
			case R.id.layout_second:
				showToast("此功能暂未开放");
				break;
			case R.id.layout_third:
				showToast("此功能暂未开放");
				break;
			case R.id.layout_forth:
				showToast("此功能暂未开放");
				break;
			case R.id.layout_fifth:
				showToast("此功能暂未开放");
				break;
			case R.id.layout_sixth:
				showToast("此功能暂未开放");
				break;
			case R.id.layout_seven:
				showToast("此功能暂未开放");
				break;
			case R.id.layout_eight:
				showToast("此功能暂未开放");
				break;
			case R.id.layout_nineth:
				showToast("此功能暂未开放");
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_car_butler);
		registerHeadComponent();
		totalPanel.setBackgroundResource(R.color.color_blue);
		setHeadTitle("车管家");
		getRightImg().setVisibility(View.GONE);
		registerComponent();
	}
	
	private void registerComponent() {
		views[0] = findViewById(R.id.layout_first);
		views[1] = findViewById(R.id.layout_second);
		views[2] = findViewById(R.id.layout_third);
		views[3] = findViewById(R.id.layout_forth);
		views[4] = findViewById(R.id.layout_fifth);
		views[5] = findViewById(R.id.layout_sixth);
		views[6] = findViewById(R.id.layout_seven);
		views[7] = findViewById(R.id.layout_eight);
		views[8] = findViewById(R.id.layout_nineth);
		
		// Every tile shares the one listener, which tells them apart by view id.
		for(int i=0;i<views.length;i++) {
			views[i].setOnClickListener(listener);
		}
	}
}

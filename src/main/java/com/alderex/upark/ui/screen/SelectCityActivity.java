/*
 * Sets up the city selection screen: it loads the layout, gives the shared header a blue
 * background and title, and hides the right-hand header image, while registerComponent adds
 * nothing further.
 */
package com.alderex.upark.ui.screen;

import android.os.Bundle;
import android.view.View;

import com.alderex.upark.R;
import com.alderex.upark.client.NavigationActivity;

/**
 * 选择城市
 */
public class SelectCityActivity extends NavigationActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_select_city);
		registerHeadComponent();
		totalPanel.setBackgroundResource(R.color.color_blue);
		setHeadTitle("选择城市");
		getRightImg().setVisibility(View.GONE);
		registerComponent();
	}

	private void registerComponent() {

	}
}

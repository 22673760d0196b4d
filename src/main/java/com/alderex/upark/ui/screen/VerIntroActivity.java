/*
 * Shows the version-introduction screen: it inflates its layout, sets up the inherited header,
 * paints the panel blue, sets the header title and hides the header's right-hand image.
 */
package com.alderex.upark.ui.screen;

import android.os.Bundle;
import android.view.View;

import com.alderex.upark.R;
import com.alderex.upark.client.NavigationActivity;

public class VerIntroActivity extends NavigationActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_version_intro);
		registerHeadComponent();
		totalPanel.setBackgroundResource(R.color.color_blue);
		setHeadTitle("版本介绍");
		getRightImg().setVisibility(View.GONE);
		registerComponent();
	}
	
	private void registerComponent(){
		
	}
	
}

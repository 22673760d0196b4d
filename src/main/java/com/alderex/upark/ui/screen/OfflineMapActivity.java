/*
 * Sets up the offline map screen: loads its layout, registers the shared header with a blue
 * background and its title, hides the right header image, then calls registerComponent.
 */
package com.alderex.upark.ui.screen;

import android.os.Bundle;
import android.view.View;

import com.alderex.upark.R;
import com.alderex.upark.client.NavigationActivity;

/*离线地图*/

public class OfflineMapActivity extends NavigationActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_offline_map);

		registerHeadComponent();
		totalPanel.setBackgroundResource(R.color.color_blue);
		setHeadTitle("离线地图");
		getRightImg().setVisibility(View.GONE);

		registerComponent();
	}

	private void registerComponent() {

	}

}

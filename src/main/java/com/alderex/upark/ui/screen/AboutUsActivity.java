/*
 * Shows the about screen and opens one of three sub-screens from its rows. registerComponent binds
 * each row to one shared click listener, which picks the target activity by view id.
 */
package com.alderex.upark.ui.screen;

import android.os.Bundle;
import android.view.View;

import com.alderex.upark.R;
import com.alderex.upark.client.NavigationActivity;

/*
 * 关于泊霸
 */
public class AboutUsActivity extends NavigationActivity {

	/**
	 * The three clickable rows, in the order service, version, contact.
	 */
	private View[] views = new View[3];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_about_us);
		
		registerHeadComponent();
		totalPanel.setBackgroundResource(R.color.color_blue);
		setHeadTitle("关于泊霸");
		getRightImg().setVisibility(View.GONE);
		
		registerComponent();
	}

	private void registerComponent() {
		views[0] = findViewById(R.id.layout_service);
		views[1] = findViewById(R.id.layout_version);
		views[2] = findViewById(R.id.layout_contact);
		
		views[0].setOnClickListener(listener);
		views[1].setOnClickListener(listener);
		views[2].setOnClickListener(listener);
	}
	
	/**
	 * Field initialisers run when the activity is constructed, so this listener already exists
	 * when onCreate calls registerComponent.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.layout_service:
				startActivity(ServiceActivity.class);
				break;
			case R.id.layout_version:
				startActivity(VerIntroActivity.class);
				break;
			case R.id.layout_contact:
				startActivity(ContactUsActivity.class);
				break;
			default:
				break;
			}
		}
	};
	
}

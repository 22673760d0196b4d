/*
 * Shows a fixed contact screen with a blue header and no right-hand button. The phone and email
 * views keep the text from the layout.
 */
package com.alderex.upark.ui.screen;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alderex.upark.R;
import com.alderex.upark.client.NavigationActivity;

public class ContactUsActivity extends NavigationActivity{
	
	private TextView tvPhone;
	private TextView tvEmail;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_contact_us);
		registerHeadComponent();
		totalPanel.setBackgroundResource(R.color.color_blue);
		setHeadTitle("联系我们");
		getRightImg().setVisibility(View.GONE);
		registerComponent();
	}
	
	private void registerComponent(){
		tvPhone = (TextView) findViewById(R.id.text_phone);
		tvEmail = (TextView) findViewById(R.id.text_email);
	}
}

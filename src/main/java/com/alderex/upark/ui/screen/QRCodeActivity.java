/*
 * Screen with no logic of its own: it shows the screen_qr_code layout under a blue header with the
 * QR code title and hides the header's right image.
 */
package com.alderex.upark.ui.screen;

import android.os.Bundle;
import android.view.View;

import com.alderex.upark.R;
import com.alderex.upark.client.NavigationActivity;

/**
 * 我的二维码
 */
public class QRCodeActivity extends NavigationActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_qr_code);

		registerHeadComponent();
		totalPanel.setBackgroundResource(R.color.color_blue);
		setHeadTitle("我的二维码");
		getRightImg().setVisibility(View.GONE);
	}
}

/*
 * Shows the account phone number and opens AlterMsgPPActivity to change it. When that screen
 * returns result code 601, the number is read again from the UserLoginRecords singleton.
 */
package com.alderex.upark.ui.screen;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alderex.upark.R;
import com.alderex.upark.client.NavigationActivity;
import com.alderex.upark.records.UserLoginRecords;

/*
 * 更改登录手机号
 */
public class AlterMsgPActivity extends NavigationActivity {

	private TextView tvOldPhone;
	private View layoutMsgPhone;
	private UserLoginRecords uRecords;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		uRecords = UserLoginRecords.getInstance();
		
		setContentView(R.layout.screen_alter_phone);
		
		registerHeadComponent();
		totalPanel.setBackgroundResource(R.color.color_blue);
		setHeadTitle("绑定手机");
		getRightImg().setVisibility(View.GONE);
		
		registerComponent();
	}

	private void registerComponent() {
		tvOldPhone = (TextView) findViewById(R.id.text_old_phone);
		// Long numbers are shortened in the middle on one line; valueOf("MIDDLE") yields
		// TruncateAt.MIDDLE.
		tvOldPhone.setEllipsize(TextUtils.TruncateAt.valueOf("MIDDLE"));
		tvOldPhone.setSingleLine(true);
		tvOldPhone.setText(uRecords.getUserAccount());
		
		layoutMsgPhone = findViewById(R.id.layout_msg_phone);
		layoutMsgPhone.setOnClickListener(listener);
	}
	
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Request code 106 is sent, but onActivityResult checks only the result code.
			startActivityForResult(AlterMsgPPActivity.class, 106);
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result code leaves the shown number unchanged.
		if (resultCode == 601) {
			tvOldPhone.setText(uRecords.getUserAccount());
		}
	}
}

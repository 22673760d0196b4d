/*
 * Lets the user change the phone number bound to the account. First an SMS code is requested for
 * the typed number, then the number and code are sent together with the stored user id and
 * password. Requesting a code disables the code button and starts a background countdown that
 * posts a what-100 message each second; onSubHandleAction shows the remaining seconds and
 * re-enables the button at zero. Server replies reach onNetworkAction keyed by command, and a
 * successful change stores the number in UserLoginRecords, saves it and leaves with 601. The
 * countdown ends at zero or when onDestroy sets the shared exit flag.
 */
package com.alderex.upark.ui.screen;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.android.commu.parse.Response;
import com.alderex.upark.R;
import com.alderex.upark.client.NavigationActivity;
import com.alderex.upark.network.CommuConst;
import com.alderex.upark.network.ConnectionManager;
import com.alderex.upark.records.UserLoginRecords;
import com.alderex.upark.response.UserStatusResponse;
import com.alderex.upark.util.StringUtil;

/**
 * 更改绑定手机号码
 * 
 * @see AlterMsgPPActivity
 * @see NavigationActivity
 */
public class AlterMsgPPActivity extends NavigationActivity {

	private Button btnMsgCode, btnComplete;
	private EditText editMsgPhone, editMsgCode;

	/**
	 * One listener serves both buttons and dispatches on view id; clicks from any other id do
	 * nothing.
	 */
	private OnClickListener listener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId()) {
			case R.id.btn_msg_code:
				onVerifyAccount();
				break;
			case R.id.btn_complete:
				onCompleteAction();
				break;
			}
		}
	};
	
	/**
	 * The records singleton supplies the user id and password for the change request and receives
	 * the new account number on success.
	 */
	private UserLoginRecords mRecords;
	/**
	 * Holds the number exactly as it was submitted, so the reply handler saves that value rather
	 * than reading the field again after the user may have edited it.
	 */
	private String msgPhone;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_alter_msgpp);
		mRecords = UserLoginRecords.getInstance();
		registerHeadComponent();
		totalPanel.setBackgroundResource(R.color.color_blue);
		setHeadTitle("更改绑定手机");
		getRightImg().setVisibility(View.GONE);
		registerComponent();
	}
	
	private void registerComponent() {
		editMsgPhone = (EditText) findViewById(R.id.edit_msg_phone);
		editMsgCode = (EditText) findViewById(R.id.edit_msg_code);
		
		btnMsgCode = (Button) findViewById(R.id.btn_msg_code);
		btnMsgCode.setOnClickListener(listener);
		
		btnComplete = (Button) findViewById(R.id.btn_complete);
		btnComplete.setOnClickListener(listener);
	}
	
	private void onVerifyAccount() {
		String userAccount = editMsgPhone.getText().toString();
		
		if(StringUtil.isNull(userAccount)) {
			showToast("请输入您绑定的手机号");
		} else {
			// The countdown starts when the request is issued, not when the reply arrives, and it
			// disables the button at once, so one tap starts one countdown.
			ConnectionManager.getInstance().requestVerifyCode(userAccount, 2, true, this);
			btnMsgCode.setEnabled(false);
			new Thread(new TimerThread()).start();
		}
	}
	
	private void onCompleteAction() {
		String mAccount = editMsgPhone.getText().toString();
		String verify = editMsgCode.getText().toString();
		
		if(StringUtil.isNull(mAccount)) {
			showToast("请输入您绑定的手机号");
		} else if(StringUtil.isNull(verify)) {
			showToast("请输入验证码");
		} else {
			msgPhone = mAccount;
			ConnectionManager.getInstance().requestModifyMsgPhone(mRecords.getUserId(), mRecords.getPassword(), 
					mAccount, verify, true, this);
		}
	}
	
	@Override
	protected void onSubHandleAction(Message msg) {
		// Only countdown ticks are handled, and arg1 carries the seconds left. The first tick, one
		// second after the request, has arg1 59 and shows "请稍后(59)秒" on a disabled button. The
		// last tick has arg1 0, which restores the label, the normal background and the enabled
		// state.
		if(msg.what == 100) {
			if(msg.arg1 > 0) {
				btnMsgCode.setText("请稍后("+msg.arg1 +")秒");
				btnMsgCode.setEnabled(false);
				btnMsgCode.setBackgroundResource(R.drawable.verify_btn_imged);	
			} else {
				btnMsgCode.setText("获取验证码");
				btnMsgCode.setEnabled(true);
				btnMsgCode.setBackgroundResource(R.drawable.verify_btn_img);
			}
		}
	}
	
	/**
	 * From count 60 it sleeps one second, decrements and posts, so it sends 60 messages with arg1
	 * 59 down to 0 over about a minute.
	 */
	private class TimerThread implements Runnable {

		int count = 60;
		
		@Override
		public void run() {
			// Clears the flag that an earlier countdown may have left true, so a new countdown can
			// loop at all.
			exit = false;
			
			while(!exit) {
				try {
					Thread.sleep(1000);
					count--;
					
					if(count <= 0) {
						// The flag is set before posting, so the final message with count 0 is
						// still sent and re-enables the button.
						exit = true;
					}
					
					Message msg = new Message();
					msg.what = 100;
					msg.arg1 = count;
					sendMessage(msg);
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
			
		}
		
	}
	
	/**
	 * Volatile because the UI thread writes it in onDestroy and the timer thread reads it in its
	 * loop.
	 */
	private volatile boolean exit = false;
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the countdown loop; a thread already sleeping can still post one more tick before
		// it checks the flag.
		exit = true;
	}
	@Override
	protected void onNetworkAction(int cmd, Response response) {
		// The err code is checked first, and each of the six known codes shows its own toast. Only
		// for any other err is status examined, and a status outside the four listed shows
		// nothing.
		if(cmd == CommuConst.Request_Verify_Code) {
			UserStatusResponse resp = (UserStatusResponse) response;
			if(resp.err.equals("1101")) {
				showToast("服务器访问错误");
			} else if(resp.err.equals("1102")) {
				showToast("接口访问错误");
			} else if(resp.err.equals("1104")) {
				showToast("无数据");
			} else if(resp.err.equals("1103")) {
				showToast("接口通用返回错误");
			} else if(resp.err.equals("1105")) {
				showToast("手机黑名单");
			} else if(resp.err.equals("1106")) {
				showToast("功能接口关闭");
			} else {
				if(resp.status.equals("succeed")) {
					showToast("验证码发送成功");
				} else if(resp.status.equals("failure")) {
					showToast("验证码获取失败");
				} else if(resp.status.equals("overmuch")) {
					showToast("30分钟内获取次数过多");
				} else if(resp.status.equals("illphone")) {
					showToast("非法手机号码");
				}
			}
		} else if(cmd == CommuConst.Request_Modify_MsgPhone) {
			// The err codes are handled the same way as for the code request. Only "succeed"
			// changes stored data and leaves the screen; every other status just shows a toast and
			// keeps the screen open for another try.
			UserStatusResponse resp = (UserStatusResponse) response;
			if(resp.err.equals("1101")) {
				showToast("服务器访问错误");
			} else if(resp.err.equals("1102")) {
				showToast("接口访问错误");
			} else if(resp.err.equals("1104")) {
				showToast("无数据");
			} else if(resp.err.equals("1103")) {
				showToast("接口通用返回错误");
			} else if(resp.err.equals("1105")) {
				showToast("手机黑名单");
			} else if(resp.err.equals("1106")) {
				showToast("功能接口关闭");
			} else {
				if(resp.status.equals("succeed")) {
					showToast("绑定手机号修改成功");
					// The phone was kept in msgPhone when the
					// request was sent. It becomes the stored account before returning with 601.
					mRecords.setUserAccount(msgPhone);
					mRecords.saveRecord(this);
					
					onBackAction(601);
				} else if(resp.status.equals("failure")) {
					showToast("绑定手机号修改失败");
				} else if(resp.status.equals("illphone")) {
					showToast("手机号格式不正确");
				} else if(resp.status.equals("notonly")) {
					showToast("手机号已存在");
				} else if(resp.status.equals("errvcode")) {
					showToast("验证码错误");
				}
			}
		}
	}
}

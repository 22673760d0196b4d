/*
 * Changes the account password. Three fields are checked locally, and the request is sent with the
 * stored user id. On success the new password is written to UserLoginRecords, saved, and the
 * screen closes. Cancel only clears the fields.
 */
package com.alderex.upark.ui.screen;

import android.os.Bundle;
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
 * 修改密码
 * 
 * @see AlterPwdActivity
 * @see NavigationActivity
 */
public class AlterPwdActivity extends NavigationActivity {

	private EditText editOld, editNew, editConfirm;
	private Button btnSure, btnCancel;
	
	/**
	 * Dispatches on view id to confirm or cancel; other ids are ignored.
	 */
	private OnClickListener listener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId()) {
			case R.id.btn_confirm:
				onConfirmAction();
				break;
			case R.id.btn_cancel:
				onCancelAction();
				break;
			}
		}
	};
	
	private UserLoginRecords records;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		records = UserLoginRecords.getInstance();
		setContentView(R.layout.screen_alter_pwd);
		registerHeadComponent();
		totalPanel.setBackgroundResource(R.color.color_blue);
		setHeadTitle("修改密码");
		getRightImg().setVisibility(View.GONE);
		registerComponent();
	}
	
	private void registerComponent() {
		editOld = (EditText) findViewById(R.id.edit_old_pwd);
		editNew = (EditText) findViewById(R.id.edit_new_pwd);
		editConfirm = (EditText) findViewById(R.id.edit_confirm_pwd);
		
		btnSure = (Button) findViewById(R.id.btn_confirm);
		btnSure.setOnClickListener(listener);
		
		btnCancel = (Button) findViewById(R.id.btn_cancel);
		btnCancel.setOnClickListener(listener);
	}
	
	/**
	 * The checks run in order and the first failure shows a toast and stops. For example, new
	 * "abc12" fails the six-character check before the two new entries are compared, and new and
	 * confirm "abc123" with old "abc123" passes everything up to the last check, which rejects a
	 * password equal to the old one.
	 */
	private void onConfirmAction() {
		String oldPwd = editOld.getText().toString();
		String newPwd = editNew.getText().toString();
		String confirmPwd = editConfirm.getText().toString();
		
		if(StringUtil.isNull(oldPwd)) {
			showToast("旧密码不能为空");
		} else if(StringUtil.isNull(newPwd)) {
			showToast("新密码不能为空");
		} else if(newPwd.length() < 6) {
			showToast("密码不能少于6位");
		} else if(!newPwd.equals(confirmPwd)) {
			showToast("两次密码不一致");
		} else if(newPwd.equals(oldPwd)) {
			showToast("新旧密码不能一致");
		} else {
			// Nothing is stored locally here; the records change only when a successful reply
			// arrives.
			ConnectionManager.getInstance().requestModifyPwd(records.getUserId(), oldPwd, newPwd, true, this);
		}
		
	}
	
	/**
	 * Resets the form only; a request already sent is not withdrawn.
	 */
	private void onCancelAction() {
		editOld.setText("");
		editNew.setText("");
		editConfirm.setText("");
	}
	
	@Override
	protected void onNetworkAction(int cmd, Response response) {
		// Each of the six listed err codes shows its own toast. Any other err falls to the status
		// check, where only "succeed" and "failure" produce a toast.
		if(cmd == CommuConst.Request_Modify_Pwd) {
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
					showToast("修改密码成功");
					// The new password is read back from its field at reply time, and it is saved
					// before the screen is left.
					records.setPassword(editNew.getText().toString());
					records.saveRecord(this);
					onBackAction();
				} else if(resp.status.equals("failure")) {
					showToast("修改密码失败");
				}
			}
		}
	}
}

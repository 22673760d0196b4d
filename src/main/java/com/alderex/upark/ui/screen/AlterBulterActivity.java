/*
 * Lets the user replace the bound licence plate. A province prefix and a letter are chosen from
 * two lists in a half-screen popup, and the rest of the plate is typed. Pressing the alter button
 * asks for the login password in a second popup. Confirming sends a modify request through
 * ConnectionManager; onNetworkAction later gets the result, and on success it stores the new plate
 * in UserLoginRecords, saves it and leaves the screen. The chosen prefix lives in pro and upp, and
 * the full plate lives in value, which the success branch reads.
 */
package com.alderex.upark.ui.screen;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.commu.parse.Response;
import com.alderex.upark.R;
import com.alderex.upark.client.DeviceConfig;
import com.alderex.upark.client.NavigationActivity;
import com.alderex.upark.network.CommuConst;
import com.alderex.upark.network.ConnectionManager;
import com.alderex.upark.records.UserLoginRecords;
import com.alderex.upark.response.UserStatusResponse;
import com.alderex.upark.ui.adapter.ProvinceAdapter;
import com.alderex.upark.ui.adapter.UpperAdapter;
import com.alderex.upark.util.StringUtil;

/*
 * 车牌照绑定
 */
public class AlterBulterActivity extends NavigationActivity {

	private EditText etCcode;
	private TextView tvOcode;
	private TextView tvBulter;
	private Button btnModify;
	
	/**
	 * Prefix used until the user picks one, so the label starts as "湘|A".
	 */
	private String pro = "湘";
	private String upp = "A";
	
	private UserLoginRecords loginRecords;
	
	private PopupWindow popupWindow, pwdWindow;
	private View popupWindowView;
	private EditText pEditPwd;
	private TextView pBtnSure;
	private TextView pBtnCancel;
	
	private ListView pProvince;
	private ListView pUpper;
	private ProvinceAdapter padapter;
	private UpperAdapter uadapter;
	private String[] province;
	private String[] upper;
	/**
	 * Plate last built by onAlterAction; onNetworkAction saves this value, so it has to match the
	 * request that was sent.
	 */
	private String value;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_car_license);
		
		this.loginRecords = UserLoginRecords.getInstance();
		
		registerHeadComponent();
		totalPanel.setBackgroundResource(R.color.color_blue);
		setHeadTitle("修改车牌号");
		getRightImg().setVisibility(View.GONE);
		
		registerComponent();
		
		// The arrays are only read when the picker opens, so loading them after registerComponent
		// is enough.
		province = getResources().getStringArray(R.array.province);
		upper = getResources().getStringArray(R.array.upper);
	}

	private void registerComponent() {
		tvOcode = (TextView) findViewById(R.id.text_old_ccode);
		if (!StringUtil.isNull(loginRecords.getCcode())) {
			tvOcode.setText(loginRecords.getCcode());
		} else {
			tvOcode.setText("");
		}
		
		tvBulter = (TextView) findViewById(R.id.text_new_bulter);
		tvBulter.setText(pro + "|" + upp);
		tvBulter.setOnClickListener(listener);
		
		etCcode = (EditText) findViewById(R.id.edit_new_ccode);
		
		btnModify = (Button) findViewById(R.id.btn_alter);
		btnModify.setOnClickListener(listener);
	}
	
	/**
	 * Builds a new password popup on each call; value is captured for the confirm button.
	 */
	private void showPopupWindow(View view, final String value) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		popupWindowView = inflater.inflate(R.layout.popup_pwd_view, null);
		
		// Fills the screen and is focusable so the password field can take input; the empty
		// BitmapDrawable background lets the back key or outside touches dismiss it.
		pwdWindow = new PopupWindow(popupWindowView, android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT, true);
		pwdWindow.setBackgroundDrawable(new BitmapDrawable());
		
		pEditPwd = (EditText) popupWindowView.findViewById(R.id.popup_edit_pwd);
		pBtnSure = (TextView) popupWindowView.findViewById(R.id.popup_text_sure);
		pBtnCancel = (TextView) popupWindowView.findViewById(R.id.popup_text_cancel);
		
		pBtnSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onPopupSureAction(value);
			}
		});
		
		pBtnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pwdWindow.dismiss();
			}
		});
		
		pwdWindow.showAtLocation(view, Gravity.TOP  , 0, 0);
	}
	
	private void onPopupSureAction(String value) {
		String ppwd = pEditPwd.getText().toString();
		// An empty password only shows a toast and keeps the popup open for another try.
		if (StringUtil.isNull(ppwd)) {
			showToast("登录密码不能为空");
		} else {
			ConnectionManager.getInstance().requestMoifyBulter(loginRecords.getUserId(), ppwd, value, true, AlterBulterActivity.this);
			pwdWindow.dismiss();
		}
	}
	
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.text_new_bulter:
				onBulterAction(v);
				break;
			case R.id.btn_alter:
				onAlterAction(v);
				break;
			default:
				break;
			}
		}
	};
	
	private void onBulterAction(View view) {
		// The picker is built once and reused; later taps go straight to showing it.
		if (popupWindow == null) {
			View v = inflate(R.layout.popup_bulter_view);
			// Sized to half the screen width and height recorded in DeviceConfig.
			popupWindow = new PopupWindow(v, DeviceConfig.mWidth / 2, DeviceConfig.mHeight / 2, true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setOutsideTouchable(true);
			
			pProvince = (ListView) v.findViewById(R.id.plist_province);
			padapter = new ProvinceAdapter(this);
			padapter.addItem(province);
			pProvince.setAdapter(padapter);
			pProvince.setItemsCanFocus(false);
			pProvince.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			pProvince.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Only records the province; the label changes when a letter is picked.
					pro = (String) padapter.getItem(position);
				}
			});
			
			pUpper = (ListView) v.findViewById(R.id.plist_upper);
			uadapter = new UpperAdapter(this);
			uadapter.addItem(upper);
			pUpper.setAdapter(uadapter);
			pUpper.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			if (StringUtil.isNull(pro)) {
				showToast("请选择省份地址");
				return;
			}
			pUpper.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Picking the letter completes the prefix, updates the label, for example to
					// "湘|A", and closes the picker.
					upp = (String) uadapter.getItem(position);
					tvBulter.setText(pro + "|" + upp);
					popupWindow.dismiss();
				}
			});
		}
		
		// When hidden, the picker drops down under the tapped label; if it is already showing, it
		// is placed at the bottom-right corner with a 60-pixel offset.
		if (!popupWindow.isShowing()) {
			popupWindow.showAsDropDown(view, 0, 0);
		} else {
			popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.RIGHT , 60, 60);
		}
	}
	
	private void onAlterAction(View view) {
		tvBulter.getText().toString();
		String cCode = etCcode.getText().toString();
		if (StringUtil.isNull(cCode)) {
			showToast("请输入车牌号码");
		} else if (cCode.length() < 5) {
			showToast("请输入后5位车牌号码");
		} else {
			// Example: pro "湘", upp "A" and cCode "12345" give value "湘A12345".
			value = pro + upp + cCode;
			showPopupWindow(view, value);
			hideInputPanel(etCcode);
		}
	}
	
	@Override
	protected void onNetworkAction(int cmd, Response response) {
		switch (cmd) {
		case CommuConst.Request_Modify_Bulter:
			UserStatusResponse resp = (UserStatusResponse) response;
			// Error codes are checked before status, so a listed err code wins and status is read
			// only when err matches none of them. A status not listed below shows nothing.
			if (resp.err.equals("1101")) {
				showToast("服务器访问错误");
			} else if (resp.err.equals("1102")) {
				showToast("接口访问错误");
			} else if (resp.err.equals("1104")) {
				showToast("无数据");
			} else if (resp.err.equals("1103")) {
				showToast("接口通用返回错误");
			} else if (resp.err.equals("1105")) {
				showToast("手机黑名单");
			} else if (resp.err.equals("1106")) {
				showToast("功能接口关闭");
			} else if (resp.status.equals("succeed")) {
				showToast("车牌修改成功");
				// Keeps the current account and passes value as the new plate, then saves the
				// record before going back.
				loginRecords.setAccount(loginRecords.getUserAccount(), value);
				loginRecords.saveRecord(this);
				onBackAction();
			} else if (resp.status.equals("failure")) {
				showToast("车牌修改失败");
			} else if (resp.status.equals("notonly")) {
				showToast("车牌号已存在");
			} else if (resp.status.equals("illcarnumber")) {
				showToast("车牌号格式不正确");
			}
			break;
		default:
			break;
		}
	}
}

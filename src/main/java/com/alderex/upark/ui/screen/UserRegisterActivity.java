/*
 * Registration screen that collects a phone number, a licence plate built from a province prefix,
 * a letter and the typed rest, an SMS verification code and a password, then sends them to the
 * server. Taps on the verify, plate-prefix, protocol and confirm views all go through one click
 * listener. An SMS content observer watches the inbox and copies a six-character code into the
 * verification field. After a code is sent, a background countdown thread re-enables the verify
 * button through messages. Server replies arrive in onNetworkAction, and a successful registration
 * is saved to the login records before the screen returns with code 501.
 */
package com.alderex.upark.ui.screen;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.alderex.upark.response.UserInfoResponse;
import com.alderex.upark.response.UserStatusResponse;
import com.alderex.upark.ui.adapter.ProvinceAdapter;
import com.alderex.upark.ui.adapter.UpperAdapter;
import com.alderex.upark.util.StringUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UserRegisterActivity extends NavigationActivity {
	
	private EditText etPhone;
	private EditText etCcode;
	private EditText etVcode;
	private EditText etPwd;
	private Button btnVerify;
	private Button btnSure;
	private TextView tvBulter;
	private ListView pProvince;
	private ListView pUpper;
	private TextView tvPro;
	private CheckBox checkPro;
	
	private PopupWindow popupWindow;
	private ProvinceAdapter padapter;
	private UpperAdapter uadapter;
	/**
	 * Defaults for the plate prefix, shown in tvBulter as pro + "|" + upp until the user picks
	 * from the popup.
	 */
	private String pro = "湘";
	private String upp = "A";
	private UserLoginRecords loginRecords;
	private String[] province;
	private String[] upper;
	private SmsContent content;
	
	/**
	 * One listener shared by all four clickable views, dispatched by view id.
	 */
	private View.OnClickListener listener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.btn_verify:
				onVerifyAction();
				break;
			case R.id.text_bulter:
				onBulterAction(v);
				break;
			case R.id.text_protocol:
				onProtocolAction();
				break;
			case R.id.btn_sure:
				onRegisterAction();
				break;
			}
		}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
              
		// setContentView must come first so the findViewById calls in registerComponent can find
		// the views.
		setContentView(R.layout.screen_modify_carb);

        loginRecords = UserLoginRecords.getInstance();
        
        registerHeadComponent();
        totalPanel.setBackgroundResource(R.color.color_blue);
        setHeadTitle("注册");
        getRightImg().setVisibility(View.GONE);

        registerComponent();
        
        province = getResources().getStringArray(R.array.province);
        upper = getResources().getStringArray(R.array.upper);
        
        // The observer is registered on the whole SMS provider, subfolders included, and must be
        // unregistered in onDestroy.
        content = new SmsContent(new Handler());
        //注册短信变化监听
        getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, 
            content);
        
    }
    
    private void registerComponent(){
    	etPhone = (EditText) findViewById(R.id.edit_phone);
    	
    	btnVerify = (Button) findViewById(R.id.btn_verify);
    	btnVerify.setOnClickListener(listener);
    	
    	tvBulter = (TextView) findViewById(R.id.text_bulter);
    	tvBulter.setText(pro + "|" + upp);
    	tvBulter.setOnClickListener(listener);
    	
    	etCcode = (EditText) findViewById(R.id.edit_ccode);
    	etVcode = (EditText) findViewById(R.id.edit_vcode);
    	etPwd = (EditText) findViewById(R.id.edit_pwd);
    	
    	checkPro = (CheckBox) findViewById(R.id.check_protocol);
    	// setChecked runs before the listener is attached and before btnSure is assigned, so it
    	// fires no callback and cannot touch a null button.
    	checkPro.setChecked(true);
    	checkPro.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Unchecking the protocol box disables and greys the confirm button, so
				// registration is only possible with the box checked.
				if(isChecked){
					btnSure.setBackgroundResource(R.drawable.login_btn_img);
					btnSure.setEnabled(true);
				} else {
					btnSure.setBackgroundResource(R.drawable.login_btn_imged);
					btnSure.setEnabled(false);
				}
			}
    		
    	});
    	
    	tvPro = (TextView) findViewById(R.id.text_protocol);
    	tvPro.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    	tvPro.setOnClickListener(listener);
    	
    	btnSure = (Button) findViewById(R.id.btn_sure);
    	btnSure.setOnClickListener(listener);
    	
    }
    
    private void onBulterAction(View view){
    	// The popup and its two lists are built once on first tap and reused after that.
    	if (popupWindow == null) {  
            // 绑定布局文件  
            View v = inflate(R.layout.popup_bulter_view);  
            // Sized to half the screen width and height; the last argument makes the popup
            // focusable.
            popupWindow = new PopupWindow(v, DeviceConfig.mWidth/2, 
            		DeviceConfig.mHeight/2, true);  
            // A background drawable together with setOutsideTouchable lets a tap outside the popup
            // dismiss it.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());  
            popupWindow.setOutsideTouchable(true);  

            pProvince = (ListView) v.findViewById(R.id.plist_province);
            padapter = new ProvinceAdapter(UserRegisterActivity.this);
            padapter.addItem(province);
            pProvince.setAdapter(padapter);
            pProvince.setItemsCanFocus(false);
            //设置为单选模式
            pProvince.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            pProvince.setOnItemClickListener(new AdapterView.OnItemClickListener(){

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Choosing a province only updates pro; the label is refreshed when a letter
					// is chosen.
					pro = (String) padapter.getItem(position);
				}
            	
            });

            pUpper = (ListView) v.findViewById(R.id.plist_upper);
            uadapter = new UpperAdapter(UserRegisterActivity.this);
            uadapter.addItem(upper);
            pUpper.setAdapter(uadapter);
            //设置为单选模式
            pUpper.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            
            if(StringUtil.isNull(pro)){
            	showToast("请选择省份地址");
            	return;
            }
            pUpper.setOnItemClickListener(new AdapterView.OnItemClickListener(){

    			@Override
    			public void onItemClick(AdapterView<?> parent, View view,
    					int position, long id) {
    				// Picking a letter completes the prefix, e.g. pro "湘" and upp "A" show "湘|A",
    				// and closes the popup.
    				upp = (String) uadapter.getItem(position);
    				tvBulter.setText(pro + "|" + upp);
    				popupWindow.dismiss();
    			}
            	
            });
          
        }

        // If the popup is already showing, it is placed again at the bottom-right corner with a 60
        // by 60 offset instead of below the tapped view.
        if (!popupWindow.isShowing()) {  
        	popupWindow.showAsDropDown(view, 0, 0);
        } else {  
            popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.RIGHT, 60, 60);  
        }  
    	
    }
    
    private void onVerifyAction() {
    	String sPhone = etPhone.getText().toString();
    	if(StringUtil.isMobile(sPhone)){
    		ConnectionManager.getInstance().requestVerifyCode(sPhone, 0, true, this);
    	} else {
    		showToast("请输入正确的手机号");
    	}
    }
    
    private void onRegisterAction(){
    	String phone = etPhone.getText().toString();
    	String cCode = etCcode.getText().toString();
    	String vCode = etVcode.getText().toString();
    	String pwd = etPwd.getText().toString();
    	
    	// Checks run in field order and stop at the first failure, so only one toast is shown per
    	// tap.
    	if(!StringUtil.isMobile(phone)){
    		showToast("请输入正确的手机号");
    		return;
    	}
    	
    	if(StringUtil.isNull(cCode)){
    		showToast("请输入车牌号码");
    		return;
    	}
    	
    	// Only the length is checked here, so any text of at least five characters passes, e.g.
    	// "12345".
    	if(cCode.length() < 5){
    		showToast("请输入后5位车牌号码");
    		return;
    	}
    	
    	if(StringUtil.isNull(vCode)){
    		showToast("请输入验证码");
    		return;
    	}
    	
    	if(StringUtil.isNull(pwd)){
    		showToast("请输入密码");
    		return;
    	}
    	
    	// The full plate joins prefix and typed part: "湘" + "A" + "12345" gives "湘A12345", stored
    	// before the request and sent with it.
    	loginRecords.setAccount(phone, pro + upp + cCode);
    	
    	ConnectionManager.getInstance().requestUserRegister(phone, 
    			DeviceConfig.imei, pro + upp + cCode, vCode, pwd, true, this);
    }
    
    private void onProtocolAction(){
    	startActivity(UserProtocolActivity.class);
    }


    /**
     * Always returns a non-empty string: the device ID, or the current time in milliseconds as
     * text when the ID is null or empty.
     */
    public static String getMobileID(Context c) {  
        TelephonyManager telephonemanage = (TelephonyManager) c  
                .getSystemService(Context.TELEPHONY_SERVICE);  
        String phoneID = telephonemanage.getDeviceId();  

        if (phoneID == null || "".equals(phoneID)) {  
            phoneID = String.valueOf(System.currentTimeMillis());  
        }  
        return phoneID;  

    }   


    /**
     * Scans for runs of digits and dots and keeps the last run exactly six characters long. For
     * "code 123456, valid 5 min" the runs are "123456" and "5", so "123456" is returned; with no
     * such run the result is "".
     */
    public static String getDynamicPassword(String str){  
          Pattern continuousNumberPattern = Pattern.compile("[0-9\\.]+");  
          Matcher m = continuousNumberPattern.matcher(str);  
          String dynamicPassword = "";  
          while(m.find()){            
               if(m.group().length()==6){  
                   System.out.print(m.group());  
                   dynamicPassword = m.group();  
               }  
          }  
          return dynamicPassword;  
       }  

    
	@Override
	protected void onSubHandleAction(Message msg) {
		// Countdown messages built by TimerThread carry what 100 and the seconds left in arg1; a
		// positive count keeps the button disabled with a label, and zero restores it.
		if(msg.what == 100){
			if(msg.arg1 > 0){
				btnVerify.setText("请稍后(" + msg.arg1 + ")秒");
				btnVerify.setEnabled(false);
				btnVerify.setBackgroundResource(R.drawable.verify_btn_imged);
			} else {
				btnVerify.setText("验证");
				btnVerify.setEnabled(true);
				btnVerify.setBackgroundResource(R.drawable.verify_btn_img);
			}
		}
	}
	
	/**
	 * Shared between the UI thread and TimerThread, hence volatile; onDestroy sets it so a running
	 * countdown loop ends.
	 */
	private volatile boolean exit = false;
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		exit = true;
		getContentResolver().unregisterContentObserver(content);
	}

	  @Override  
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
	        super.onActivityResult(requestCode, resultCode, data);  
	        // Forwards result code 501, the same code used after a successful registration, to
	        // onBackAction.
	        if (resultCode == 501){  
	        	onBackAction(resultCode);
	        }  
	    }  
	
	class SmsContent extends ContentObserver {
		   
		private Cursor cursor = null;   
		 
		public SmsContent(Handler handler) { 
			super(handler); 
		} 
		 
		/**
		 * Runs on any SMS change. It asks for unread inbox messages from one fixed sender, newest
		 * first, reads the body of the top row and puts the extracted six-character code into the
		 * verification field.
		 */
		public void onChange(boolean selfChange) { 
			super.onChange(selfChange); 
		   
			//读取收件箱中指定号码的短信 
			cursor = managedQuery(Uri.parse("content://sms/inbox"), new String[] { "_id", "address", "read", "body" },     
			                " address=? and read=?", 
			                new String[] { "106550000000", "0" }, "_id desc");      
			if(null!=cursor&&cursor.getCount()>0)   
			{       
				ContentValues values = new ContentValues();   
				values.put("read", "1");
				
				cursor.moveToNext();     
				int smsbodyColumn = cursor.getColumnIndex("body");       
				String smsBody = cursor.getString(smsbodyColumn);   
				etVcode.setText(getDynamicPassword(smsBody));
			} 
			// The managed cursor is closed here only on versions below Ice Cream Sandwich.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) 
			{ 
				cursor.close(); 
			} 
		} 
    };
	
    /**
     * Counts down from 60, one step per second, sending the remaining count each time; on the step
     * that reaches 0 it sets exit, sends that last message, and the loop ends.
     */
    private class TimerThread implements Runnable{

		@Override
		public void run() {
			// Clears exit at start so a new countdown can run after a previous one ended.
			exit = false;
			int count = 60;
			while(!exit){
				try {
					Thread.sleep(1000);
					count--;
					if(count <= 0){
						exit = true;
					}
					Message msg = new Message();
					msg.what = 100;
					msg.arg1 = count;
					sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
    	
    }
    
	@Override
	protected void onNetworkAction(int cmd, Response response) {
		if (cmd == CommuConst.Request_Verify_Code){
			UserStatusResponse resp = (UserStatusResponse) response;
			// err is checked before status: a known error code decides the toast and status is
			// then not read. Status values not listed here show no toast.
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
			} else if(resp.status.equals("succeed")) {
				showToast("验证码发送成功");
				// The countdown starts only after the server confirms the code was sent.
				new Thread(new TimerThread()).start();
			} else if(resp.status.equals("failure")) {
				showToast("验证码获取失败");
			} else if(resp.status.equals("overmuch")) {
				showToast("30分钟内获取次数过多");
			} else if(resp.status.equals("illphone")) {
				showToast("非法手机号码");
			}
		} else if (cmd == CommuConst.Request_User_Register){
			UserInfoResponse resp = (UserInfoResponse) response;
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
			} else if(resp.status.equals("succeed")) {
				showToast("用户注册成功");
				// Marks the app as logged in and saves the returned user, id, typed password and
				// account, then closes the screen with code 501.
				uapp.islogin = true;
				uapp.userEl = resp.userEl;
				loginRecords.setUser(resp.userEl);
				loginRecords.setLogin(true);
				loginRecords.setUserId(resp.userEl.userId);
				loginRecords.setPassword(etPwd.getText().toString());
				loginRecords.setAccount(resp.userEl.phone, resp.userEl.carCode);
				loginRecords.saveRecord(this);
				onBackAction(501);
			} else if(resp.status.equals("failure")) {
				showToast("用户注册失败");
			} else if(resp.status.equals("notonly")) {
				showToast("车牌号或手机号已存在");
			} else if(resp.status.equals("illphone")) {
				showToast("手机号码格式不对");
			} else if(resp.status.equals("illcarnumber")) {
				showToast("车牌号码格式不对");
			} else if(resp.status.equals("errvcode")) {
				showToast("验证码错误");
			}
		}
	}
    
	

}

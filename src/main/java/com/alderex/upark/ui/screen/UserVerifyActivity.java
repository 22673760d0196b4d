/*
 * Login and registration screen with two swipeable pages, a login form and a registration form,
 * under a tab header whose sliding cursor marks the active page. Tab taps, swipes and the "tab"
 * intent extra all go through setSelectedIndex, which keeps the header highlight and the ViewPager
 * in step. Form actions check the input locally, then call ConnectionManager with this activity as
 * the callback; onNetworkAction handles each reply by its command. On success the user is stored
 * in UserLoginRecords and the screen is left through onBackAction. A 60-second countdown thread
 * and an SMS inbox observer support the verification-code step, and both stop or are removed in
 * onDestroy.
 */
package com.alderex.upark.ui.screen;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.alderex.upark.ui.adapter.GeneralPagerAdapter;
import com.alderex.upark.ui.adapter.ProvinceAdapter;
import com.alderex.upark.ui.adapter.UpperAdapter;
import com.alderex.upark.util.StringUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The login or register screen.
 */
public class UserVerifyActivity extends NavigationActivity {

	/**
	 * Holds one page per tab; adapter position equals tab index because registerComponent adds the
	 * pages in index order.
	 */
	private ViewPager mPager;
	private ImageView cursor;
	/**
	 * Left margin that centres the cursor image under a tab, computed in initCursor.
	 */
	private int offset = 0;
	/**
	 * Tab index the cursor was last moved to; onPageSelected uses it as the start point of the
	 * slide animation.
	 */
	private int currIndex = 0;
	/**
	 * Assumed width of the cursor image in pixels, used by both the initial centring and the slide
	 * distances.
	 */
	private int bmpW = 50;
	
	private UserLoginRecords loginRecords;
	private GeneralPagerAdapter pAdapter;
	
	// container.
	private View page;
	/**
	 * Number of tabs; mTexts and mLabels are sized from it, so indexes passed to setSelectedIndex
	 * must be 0 or 1.
	 */
	private int pages = 2;
	private TextView[] mTexts = new TextView[pages];
	private ImageView[] mLabels = new ImageView[pages];
	
	// login page.
	private EditText editPhone;
	private EditText editPwd;
	private Button btnLogin;
	private TextView tvForget;
	
	// register page.
	private EditText etPhone;
	private EditText etCcode;
	private EditText etVcode;
	private EditText etPwd;
	private Button btnVerify;
	private Button btnSure;
	private CheckBox checkPro;
	private TextView tvBulter;
	private TextView tvPro;
	
	private PopupWindow popupWindow;
	private String[] province;
	private ListView pProvince;
	private ProvinceAdapter padapter;
	
	private String[] upper;
	private ListView pUpper;
	private UpperAdapter uadapter;
	
	/**
	 * Plate prefix parts chosen in the popup; tvBulter shows them as pro|upp, and registration
	 * concatenates them in front of the typed plate digits.
	 */
	private String pro = "湘";
	private String upp = "A";
	
	/**
	 * Watches the SMS provider so an incoming code can be copied into the verification field;
	 * registered in onCreate and unregistered in onDestroy.
	 */
	private SmsContent content;//the sms content observer.
	
	/**
	 * Shared by both header tabs; the tag set in registerTopView is the page index to select.
	 */
	private OnClickListener listener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			int index = (Integer) v.getTag();
			setSelectedIndex(index);
		}
	};
	
	private OnClickListener loginListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.text_forget:
				onForgetAction();
				break;
				
			case R.id.btn_login:
				onLoginAction();
				break;
				
			default:
				break;
			}
		}
	};
	
	private OnClickListener registerListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.text_bulter:
				onBulterAction(v);
				break;
				
			case R.id.btn_verify:
				onVerifyAction();
				break;
				
			case R.id.text_protocol:
				onProtocolAction();
				break;
				
			case R.id.btn_sure:
				onRegisterAction();
				break;
				
			default:
				break;
			}
		}
	};
	
	/**
	 * Slides the cursor from the old tab position to the new one. With a 720-pixel screen, offset
	 * = (360 - 50) / 2 = 155, so one = 155 * 2 + 50 = 360 (one tab width) and two = 720.
	 */
	private OnPageChangeListener pagerListener = new OnPageChangeListener() {
		@Override
		public void onPageSelected(int index) {
			Animation animation	= null;
			int one = offset * 2 + bmpW;
			int two = one * 2;
			
			switch (index) {
			case 0:
				if (currIndex == 1) {
					animation = new TranslateAnimation(one, 0, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, 0, 0, 0);
				}
				break;
				
			case 1:
				if (currIndex == 0) {
					animation = new TranslateAnimation(offset, one, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, one, 0, 0);
				}
				break;
			case 2:
				if (currIndex == 0) {
					animation = new TranslateAnimation(offset, two, 0, 0);
				} else if (currIndex == 1) {
					animation = new TranslateAnimation(one, two, 0, 0);
				}
				break;

			default:
				break;
			}
			
			currIndex = index;
			// Fill-after keeps the cursor at its end position once the 300 ms animation finishes
			// instead of snapping back.
			animation.setFillAfter(true);
			animation.setDuration(300);
			cursor.startAnimation(animation);
			setSelectedIndex(currIndex);
			// request data.
			request(currIndex, 1);
		}
		
		@Override
		public void onPageScrollStateChanged(int index) {
			
		}
		
		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_user_verify);
		loginRecords = UserLoginRecords.getInstance();
		
		// registerTopView must run before registerComponent, because setSelectedIndex in
		// registerComponent writes to mTexts and mLabels, which registerTopView fills.
		registerHeadComponent();
		getLeftImg().setImageResource(R.drawable.nav_back_ic);
		registerTopView();
		getRightImg().setVisibility(View.GONE);
		
		// Loaded before any popup is built, since onBulterAction feeds these arrays into its list
		// adapters.
		province = getResources().getStringArray(R.array.province);
		upper  = getResources().getStringArray(R.array.upper);
		
		registerComponent();
		content = new SmsContent(new Handler());
		//register the sms observer.
		getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, content);
	}
	
	/**
	 * register the top menu.
	 */
	private void registerTopView(){
		// The header replaces whatever the centre panel holds; initCursor needs the cursor view,
		// so it runs right after the lookup.
		View slideView = inflate(R.layout.screen_head_slide);
		cursor = (ImageView) slideView.findViewById(R.id.page_cursor);
		initCursor();
		mTexts[0] = (TextView) slideView.findViewById(R.id.text_login);
		mTexts[1] = (TextView) slideView.findViewById(R.id.text_register);
		mLabels[0] = (ImageView) slideView.findViewById(R.id.img_login);
		mLabels[1] = (ImageView) slideView.findViewById(R.id.img_register);
		
		View v;
		v = slideView.findViewById(R.id.layout_login);
		v.setTag(0);
		v.setOnClickListener(listener);
		
		v = slideView.findViewById(R.id.layout_register);
		v.setTag(1);
		v.setOnClickListener(listener);
		
		getCenterPanel().removeAllViews();
		getCenterPanel().addView(slideView);
	}
	
	/**
	 * register the components.
	 */
	private void registerComponent() {
		mPager = (ViewPager) findViewById(R.id.vPager);
		mPager.setOnPageChangeListener(pagerListener);
		pAdapter = new GeneralPagerAdapter();
		mPager.setAdapter(pAdapter);
		
		// Each pass inflates one page, wires its views to fields and listeners, then adds it to
		// the adapter in tab order.
		for (int i = 0; i < pages; i++) {
			if (i == 0) {
				page = inflate(R.layout.page_login);
				editPhone = (EditText) page.findViewById(R.id.edit_phone);
				editPwd   = (EditText) page.findViewById(R.id.edit_pwd);
				btnLogin  = (Button) page.findViewById(R.id.btn_login);
				btnLogin.setOnClickListener(loginListener);
				tvForget  = (TextView) page.findViewById(R.id.text_forget);
				tvForget.setOnClickListener(loginListener);
			} else if(i == 1){
				page = inflate(R.layout.page_register);
				etPhone   = (EditText) page.findViewById(R.id.edit_phone);
				btnVerify = (Button) page.findViewById(R.id.btn_verify);
				btnVerify.setOnClickListener(registerListener);
				tvBulter  = (TextView) page.findViewById(R.id.text_bulter);
				tvBulter.setText(pro+"|"+upp);
				tvBulter.setOnClickListener(registerListener);
				etCcode = (EditText) page.findViewById(R.id.edit_ccode);
				etVcode = (EditText) page.findViewById(R.id.edit_vcode);
				etPwd   = (EditText) page.findViewById(R.id.edit_pwd);
				checkPro = (CheckBox) page.findViewById(R.id.check_protocol);
				// Set before the listener is attached, so no callback fires here; btnSure, used
				// inside the callback, is only assigned a few lines below and is non-null by the
				// time the user can toggle the box.
				checkPro.setChecked(true);
				checkPro.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if(isChecked){
							btnSure.setBackgroundResource(R.drawable.login_btn_img);
							btnSure.setEnabled(true);
						}else{
							btnSure.setBackgroundResource(R.drawable.login_btn_imged);
							btnSure.setEnabled(false);
						}
					}
				});
				tvPro = (TextView) page.findViewById(R.id.text_protocol);
				tvPro.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
				tvPro.setOnClickListener(registerListener);
				btnSure    = (Button) page.findViewById(R.id.btn_sure);
				btnSure.setOnClickListener(registerListener);
			}
			
			pAdapter.addView(page);
		}
		
		// start set index.
		setSelectedIndex(getIntent().getIntExtra("tab", 0));
	}

	
	/**
	 * Greys both tabs, clears both markers, then highlights the chosen one and moves the pager to
	 * it; the index must be within the two-entry arrays.
	 */
	private void setSelectedIndex(int index) {
		mTexts[0].setTextColor(getResources().getColor(R.color.color_gray));
		mTexts[1].setTextColor(getResources().getColor(R.color.color_gray));
		mLabels[0].setImageDrawable(null);
		mLabels[1].setImageDrawable(null);
		
		mTexts[index].setTextColor(getResources().getColor(R.color.color_blue));
		mLabels[index].setImageResource(R.drawable.head_title_img);
		mPager.setCurrentItem(index);
		
		// request data.
		request(index, 1);
	}
	
	/**
	 * request call for the page; currently does nothing.
	 */
	private void request(int index, int page) {
	}
	
	/**
	 * login action.
	 */
	private void onLoginAction(){
		// Phone must pass StringUtil.isMobile and the password must be non-empty; otherwise only a
		// toast is shown and nothing is sent. The reply arrives in onNetworkAction under
		// Request_User_Login.
		String phone = editPhone.getText().toString();
		String pwd = editPwd.getText().toString();
		if(!StringUtil.isMobile(phone)){
			showToast("请输入正确的手机号");
		}else if(StringUtil.isNull(pwd)){
			showToast("请输入正确的密码");
		}else{
			ConnectionManager.getInstance().requestUserLogin(phone, DeviceConfig.imei, pwd, true, UserVerifyActivity.this);
		}
	}
	
	/**
	 * jump to the forget page.
	 */
	private void onForgetAction(){
		startActivity(SafeVerifyActivity.class);
	}
	
	/**
	 * show the dialog.
	 */
	private void onBulterAction(View view){
		// The popup and its two lists are built only on first use and reused afterwards. Picking a
		// province only stores pro; picking the letter in the second list stores upp, refreshes
		// tvBulter and closes the popup.
		if(popupWindow == null){
			final View v = inflate(R.layout.popup_bulter_view);
			// Sized to half the screen in each dimension; the empty BitmapDrawable background
			// together with outside-touchable lets taps outside the popup dismiss it.
			popupWindow = new PopupWindow(v, DeviceConfig.mWidth/2, DeviceConfig.mHeight/2, true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setOutsideTouchable(true);
			 
			pProvince = (ListView) v.findViewById(R.id.plist_province);
			padapter  = new ProvinceAdapter(this);
			padapter.addItem(province);
			pProvince.setAdapter(padapter);
			pProvince.setItemsCanFocus(false);
			pProvince.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			pProvince.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					pro = (String) padapter.getItem(position);
				}
			});
			
			pUpper = (ListView) v.findViewById(R.id.plist_upper);
			uadapter = new UpperAdapter(this);
			uadapter.addItem(upper);
			pUpper.setAdapter(uadapter);
			pUpper.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			if(StringUtil.isNull(pro)){
				showToast("请选择省份地址");
				return;
			}
			pUpper.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					upp = (String) uadapter.getItem(position);
					tvBulter.setText(pro+"|"+upp);
					popupWindow.dismiss();
				}
			});
			
		}
		
		// A popup not yet showing drops down under the tapped label; otherwise it is placed at the
		// bottom-right, 60 pixels in from each edge.
		if(!popupWindow.isShowing()){
			popupWindow.showAsDropDown(view, 0, 0);
		}else{
			popupWindow.showAtLocation(view, Gravity.BOTTOM|Gravity.RIGHT, 60, 60);
		}
	}
	
	/**
	 * send verify code.
	 */
	private void onVerifyAction(){
		// The code request is only sent for a number passing isMobile; a succeed reply starts the
		// countdown that locks btnVerify.
		String sPhone = etPhone.getText().toString();
		if(StringUtil.isMobile(sPhone)){
			ConnectionManager.getInstance().requestVerifyCode(sPhone, 0, true, this);
		}else{
			showToast("请输入正确的手机号");
		}
	}
	
	/**
	 * register action.
	 */
	private void onRegisterAction(){
		// Checks run in order and stop at the first failure: phone, plate digits present, at least
		// 5 plate characters, verification code, password.
		String phone = etPhone.getText().toString();
		String cCode = etCcode.getText().toString();
		String vCode = etVcode.getText().toString();
		String pwd = etPwd.getText().toString();
		if(!StringUtil.isMobile(phone)){
			showToast("请输入正确的手机号");
		}else if(StringUtil.isNull(cCode)){
			showToast("请输入车牌号码");
		}else if(cCode.length()<5){
			showToast("请输入后5位车牌号码");
		}else if(StringUtil.isNull(vCode)){
			showToast("请输入验证码");
		}else if(StringUtil.isNull(pwd)){
			showToast("请输入密码");
		}else{
			// The full plate is pro + upp + digits, e.g. "湘" + "A" + "12345" gives "湘A12345"; the
			// account is stored before the request is sent, independent of the outcome.
			loginRecords.setAccount(phone, pro+upp+cCode);
			ConnectionManager.getInstance().requestUserRegister(phone, DeviceConfig.imei, pro+upp+cCode, vCode, pwd, true, UserVerifyActivity.this);			
		}
	}
	
	/**
	 * show the protocol.
	 */
	private void onProtocolAction(){
		startActivity(UserProtocolActivity.class);
	}
	
	/**
	 * 获取手机的唯一 标示
	 * @param context 上下文
	 * @return String 返回手机唯一标识,失败返回当前时间戳
	 */
	public static String getMobileID(Context context) {
		// Uses the telephony device id; when it is null or empty, the current time in milliseconds
		// is returned instead, so the value is not stable across calls.
		TelephonyManager telephonemanage = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String PhoneID = telephonemanage.getDeviceId();
		if (PhoneID == null || "".equals(PhoneID)) {
			PhoneID = String.valueOf(System.currentTimeMillis());
		}
		return PhoneID;
	}
	
	private void initCursor(){
		// Centres the cursor under the first tab: each tab is mWidth / pages wide, and half of
		// what remains after the 50-pixel image becomes the left margin.
		offset = (DeviceConfig.mWidth / pages - bmpW) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);
	}
	
	@Override
	protected void onSubHandleAction(Message msg) {
		// Handles the countdown ticks posted by TimerThread; while seconds remain the button shows
		// them and stays disabled, and at 0 it is re-enabled with its normal text and background.
		if(msg.what == 100){
			if(msg.arg1>0){
				btnVerify.setText("请稍后("+msg.arg1+")秒");
				btnVerify.setEnabled(false);
				btnVerify.setBackgroundResource(R.drawable.verify_btn_imged);
			}else{
				btnVerify.setText("验证");
				btnVerify.setEnabled(true);
				btnVerify.setBackgroundResource(R.drawable.verify_btn_img);
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Raising the shared flag ends the TimerThread loop after its current one-second sleep so
		// it stops posting ticks.
		exit = true;
		//unregister the content observer.
		getContentResolver().unregisterContentObserver(content);
	}
	
	/**
	 * extract the dynamic password.
	 * @param text the message content.
	 * @return the password.
	 */
	public static String getDynamicPassword(String text) {
		// Scans runs of digits and dots and keeps the last run exactly 6 characters long. For
		// "code 123456, valid 5 min" it returns "123456"; with no such run it returns "".
		Pattern continuousNumberPattern = Pattern.compile("[0-9\\.]+");
		Matcher m = continuousNumberPattern.matcher(text);
		String dynamicPassword = "";
		while (m.find()) {
			if (m.group().length() == 6) {
				dynamicPassword = m.group();
			}
		}
		return dynamicPassword;
	}
	
	/**
	 * Counts down from 60 once per second, posting each remaining value as message 100, and stops
	 * when the count reaches 0 or exit is set elsewhere.
	 */
	private class TimerThread implements Runnable {
		@Override
		public void run() {
			// Cleared at start so a countdown can run again after an earlier one ended by setting
			// exit.
			exit = false;
			int count = 60;//60s to exit.
			while(!exit){
				try {
					Thread.sleep(1000);
					count--;
					if(count<=0){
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
	
	/**
	 * Shared between the UI thread and TimerThread; volatile makes a write from onDestroy visible
	 * to the running loop.
	 */
	private volatile boolean exit = false;
	
	class SmsContent extends ContentObserver {  
		private Cursor cursor = null;  
		
	    public SmsContent(Handler handler) {  
	        super(handler);
	    }
	  
	    @Override
	    public void onChange(boolean selfChange) {  
	        super.onChange(selfChange);
			//读取收件箱中指定号码的短信  
	        cursor = managedQuery(Uri.parse("content://sms/inbox"), new String[] {"_id", "address", "read","body" }, 
	        		" address=? and read=?",new String[] { "106500000000", "0" }, "_id desc");
	        // Rows are sorted by _id descending, so the first row is the newest unread message
	        // from that address; its body supplies the 6-digit code.
	        if (cursor != null && cursor.getCount() > 0) {
	        	ContentValues values = new ContentValues();
	        	values.put("read", "1");
	        	cursor.moveToNext();
	        	int smsbodyColumn = cursor.getColumnIndex("body");  
	        	String smsBody = cursor.getString(smsbodyColumn);
	        	etVcode.setText(getDynamicPassword(smsBody));
	        }
	        // Below Ice Cream Sandwich the cursor is closed here; on later versions it is left to
	        // the activity, which manages cursors obtained through managedQuery.
	        if (cursor != null && android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				cursor.close();
			}
	    }
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results 501 and 701 from a started screen are passed on through onBackAction, the same
		// codes used after registration and login succeed.
		if(resultCode == 501){
			onBackAction(resultCode);
		}else if(resultCode == 701){
			onBackAction(resultCode);
		}
	}

	@Override
	protected void onNetworkAction(int cmd, Response response) {
		// For each command the err code is checked first; status is only examined when err matches
		// none of the listed codes, and unmatched statuses produce no feedback.
		if(cmd == CommuConst.Request_User_Login){
			//user login action.
			UserInfoResponse resp = (UserInfoResponse) response;
			if(resp.err.equals("1101")){
				this.showToast("服务器访问错误");
			}else if(resp.err.equals("1102")){
				this.showToast("接口访问错误");
			}else if(resp.err.equals("1104")){
				this.showToast("无数据");
			}else if(resp.err.equals("1103")){
				this.showToast("接口通用返回错误");
			}else if(resp.err.equals("1105")){
				this.showToast("手机黑名单");
			}else if(resp.err.equals("1106")){
				this.showToast("功能接口关闭");
			}else if(resp.status.equals("succeed")){
				this.showToast("用户登录成功");
				uapp.islogin = true;
				uapp.userEl  = resp.userEl;
				loginRecords.setUser(resp.userEl);
				loginRecords.setLogin(true);
				loginRecords.setUserId(resp.userEl.userId);
				// The password is read back from the login field, since the response carries only
				// the user element.
				loginRecords.setPassword(editPwd.getText().toString());
				loginRecords.setAccount(resp.userEl.phone, resp.userEl.carCode);
				loginRecords.saveRecord(UserVerifyActivity.this);
				// 701 marks a finished login; registration uses 501, and onActivityResult forwards
				// both codes the same way.
				onBackAction(701);
			}else if(resp.status.equals("succeed_illmobileid")){
				this.showToast("登录成功_切换手机登陆");
			}else if(resp.status.equals("nofinduser")){
				this.showToast("用户不存在或者密码错误");
			}else if(resp.status.equals("illuser")){
				this.showToast("用户暂停使用");
			}else if(resp.status.equals("illphone")){
				this.showToast("手机号码格式不对");
			}else if(resp.status.equals("illmobileid")){
				this.showToast("设备号有变更，需短信验证码登录");
			}
		}else if(cmd == CommuConst.Request_Verify_Code){
			//get the verify code.
			UserStatusResponse resp = (UserStatusResponse) response;
			if(resp.err.equals("1101")){
				this.showToast("服务器访问错误");
			}else if(resp.err.equals("1102")){
				this.showToast("接口访问错误");
			}else if(resp.err.equals("1104")){
				this.showToast("无数据");
			}else if(resp.err.equals("1103")){
				this.showToast("接口通用返回错误");
			}else if(resp.err.equals("1105")){
				this.showToast("手机黑名单");
			}else if(resp.err.equals("1106")){
				this.showToast("功能接口关闭");
			}else if(resp.status.equals("succeed")){
				this.showToast("验证码发送成功");
				//start the count down thread.
				new Thread(new TimerThread()).start();
			}else if(resp.status.equals("failure")){
				this.showToast("验证码获取失败");
			}else if(resp.status.equals("overmuch")){
				this.showToast("30分钟内获取次数过多");
			}else if(resp.status.equals("illphone")){
				this.showToast("非法手机号码");
			}
		}else if(cmd == CommuConst.Request_User_Register){
			//register action.
			UserInfoResponse resp = (UserInfoResponse) response;
			if(resp.err.equals("1101")){
				this.showToast("服务器访问错误");
			}else if(resp.err.equals("1102")){
				this.showToast("接口访问错误");
			}else if(resp.err.equals("1104")){
				this.showToast("无数据");
			}else if(resp.err.equals("1103")){
				this.showToast("接口通用返回错误");
			}else if(resp.err.equals("1105")){
				this.showToast("手机黑名单");
			}else if(resp.err.equals("1106")){
				this.showToast("功能接口关闭");
			}else if(resp.status.equals("succeed")){
				this.showToast("用户注册成功");
				uapp.islogin = true;
				uapp.userEl  = resp.userEl;
				loginRecords.setUser(resp.userEl);
				loginRecords.setLogin(true);
				loginRecords.setUserId(resp.userEl.userId);
				// Stores the password typed on the register page, then saves the record before
				// leaving with 501.
				loginRecords.setPassword(etPwd.getText().toString());
				loginRecords.setAccount(resp.userEl.phone, resp.userEl.carCode);
				loginRecords.saveRecord(UserVerifyActivity.this);
				onBackAction(501);
			}else if(resp.status.equals("failure")){
				this.showToast("用户注册失败");
			}else if(resp.status.equals("notonly")){
				this.showToast("车牌号或手机号已存在");
			}else if(resp.status.equals("illphone")){
				this.showToast("手机号码格式不对");
			}else if(resp.status.equals("illcarnumber")){
				this.showToast("车牌号码格式不对");
			}else if(resp.status.equals("errvcode")){
				this.showToast("验证码错误");
			}
		}
	}
}

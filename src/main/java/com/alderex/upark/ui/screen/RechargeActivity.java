/*
 * Lets the user pick one of six preset amounts or type one, then asks the server for a recharge
 * order number. On success it puts the amount and the order into Session and opens
 * RecMethodActivity for a result. The amount is held in money, which only the text watcher on
 * editMoney sets. The preset buttons write their own label into editMoney, so the watcher picks up
 * a preset choice the same way as typed input. A result code of 109 from the method screen ends
 * this screen through onBackAction(800).
 */
package com.alderex.upark.ui.screen;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alderex.upark.R;
import com.alderex.upark.client.NavigationActivity;
import com.alderex.upark.network.CommuConst;
import com.alderex.upark.network.ConnectionManager;
import com.alderex.upark.records.UserLoginRecords;
import com.alderex.upark.response.WalletResponse;
import com.alderex.upark.util.Session;
import com.alderex.upark.util.StringUtil;
import com.android.commu.parse.Response;

/**
 * 充值
 */
public class RechargeActivity extends NavigationActivity {
	/**
	 * After any preset click, exactly one of these six is drawn with the blue border and text, and
	 * the rest are gray.
	 */
	private Button twentyBtn,fiftyBtn,hundredBtn,tHundredBtn,fHundredBtn,thousandBtn;
	private Button btnDefine;
	private EditText editMoney;
	/**
	 * Trimmed text of editMoney, written only by mTextWatcher. It stays null until the field first
	 * changes.
	 */
	private String money;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_recharge_money);
		registerHeadComponent();
		totalPanel.setBackgroundResource(R.color.color_blue);
		setHeadTitle("充值");
		getRightImg().setVisibility(View.GONE);
		registerComponent();
	}
	
	private void registerComponent(){
		//按钮
		twentyBtn=(Button) findViewById(R.id.btn_twenty);
		fiftyBtn=(Button) findViewById(R.id.btn_fifty);
		hundredBtn=(Button) findViewById(R.id.btn_hundred);
		tHundredBtn=(Button) findViewById(R.id.btn_two_hundred);
		fHundredBtn=(Button) findViewById(R.id.btn_five_hundred);
		thousandBtn=(Button) findViewById(R.id.btn_thousand);
		
		twentyBtn.setOnClickListener(listener);
		fiftyBtn.setOnClickListener(listener);
		hundredBtn.setOnClickListener(listener);
		tHundredBtn.setOnClickListener(listener);
		fHundredBtn.setOnClickListener(listener);
		thousandBtn.setOnClickListener(listener);
		
		editMoney=(EditText) findViewById(R.id.edit_money);
		editMoney.addTextChangedListener(mTextWatcher);
		
		btnDefine=(Button) findViewById(R.id.btn_define);
		btnDefine.setOnClickListener(listener);
	}
	
	/**
	 * Highlights the twenty button, grays the other five and copies its label into the amount
	 * field.
	 */
	private void onTwentyAction(){
		twentyBtn.setBackgroundResource(R.drawable.border_blue_style);
		twentyBtn.setTextColor(getResources().getColor(R.color.color_blue));
		
		fiftyBtn.setBackgroundResource(R.drawable.border_gray_style);
		fiftyBtn.setTextColor(getResources().getColor(R.color.color_gray));
		hundredBtn.setBackgroundResource(R.drawable.border_gray_style);
		hundredBtn.setTextColor(getResources().getColor(R.color.color_gray));
		tHundredBtn.setBackgroundResource(R.drawable.border_gray_style);
		tHundredBtn.setTextColor(getResources().getColor(R.color.color_gray));
		fHundredBtn.setBackgroundResource(R.drawable.border_gray_style);
		fHundredBtn.setTextColor(getResources().getColor(R.color.color_gray));
		thousandBtn.setBackgroundResource(R.drawable.border_gray_style);
		thousandBtn.setTextColor(getResources().getColor(R.color.color_gray));
		
		// setText fires afterTextChanged, which is what updates money for a preset choice.
		editMoney.setText(twentyBtn.getText().toString());
		// Enables the confirm button with its active background for a preset choice.
		btnDefine.setBackgroundResource(R.drawable.login_btn_img);
		btnDefine.setEnabled(true);
	}
	
	/**
	 * Same pattern as onTwentyAction, with the fifty button highlighted.
	 */
	private void onFiftyAction(){
		twentyBtn.setBackgroundResource(R.drawable.border_gray_style);
		twentyBtn.setTextColor(getResources().getColor(R.color.color_gray));
		
		fiftyBtn.setBackgroundResource(R.drawable.border_blue_style);
		fiftyBtn.setTextColor(getResources().getColor(R.color.color_blue));
		hundredBtn.setBackgroundResource(R.drawable.border_gray_style);
		hundredBtn.setTextColor(getResources().getColor(R.color.color_gray));
		tHundredBtn.setBackgroundResource(R.drawable.border_gray_style);
		tHundredBtn.setTextColor(getResources().getColor(R.color.color_gray));
		fHundredBtn.setBackgroundResource(R.drawable.border_gray_style);
		fHundredBtn.setTextColor(getResources().getColor(R.color.color_gray));
		thousandBtn.setBackgroundResource(R.drawable.border_gray_style);
		thousandBtn.setTextColor(getResources().getColor(R.color.color_gray));
		
		editMoney.setText(fiftyBtn.getText().toString());
		btnDefine.setBackgroundResource(R.drawable.login_btn_img);
		btnDefine.setEnabled(true);
	}
	
	/**
	 * Same pattern, with the hundred button highlighted.
	 */
	private void onHundredAction(){
		twentyBtn.setBackgroundResource(R.drawable.border_gray_style);
		twentyBtn.setTextColor(getResources().getColor(R.color.color_gray));
		fiftyBtn.setBackgroundResource(R.drawable.border_gray_style);
		fiftyBtn.setTextColor(getResources().getColor(R.color.color_gray));
		
		hundredBtn.setBackgroundResource(R.drawable.border_blue_style);
		hundredBtn.setTextColor(getResources().getColor(R.color.color_blue));
		tHundredBtn.setBackgroundResource(R.drawable.border_gray_style);
		tHundredBtn.setTextColor(getResources().getColor(R.color.color_gray));
		fHundredBtn.setBackgroundResource(R.drawable.border_gray_style);
		fHundredBtn.setTextColor(getResources().getColor(R.color.color_gray));
		thousandBtn.setBackgroundResource(R.drawable.border_gray_style);
		thousandBtn.setTextColor(getResources().getColor(R.color.color_gray));
		
		// The field gets the button's visible label, so the amount that travels on is whatever
		// that label reads.
		editMoney.setText(hundredBtn.getText().toString());
		btnDefine.setBackgroundResource(R.drawable.login_btn_img);
		btnDefine.setEnabled(true);
	}
	
	/**
	 * Same pattern, with the two-hundred button highlighted.
	 */
	private void onTHundredAction(){
		twentyBtn.setBackgroundResource(R.drawable.border_gray_style);
		twentyBtn.setTextColor(getResources().getColor(R.color.color_gray));
		fiftyBtn.setBackgroundResource(R.drawable.border_gray_style);
		fiftyBtn.setTextColor(getResources().getColor(R.color.color_gray));
		hundredBtn.setBackgroundResource(R.drawable.border_gray_style);
		hundredBtn.setTextColor(getResources().getColor(R.color.color_gray));
		
		tHundredBtn.setBackgroundResource(R.drawable.border_blue_style);
		tHundredBtn.setTextColor(getResources().getColor(R.color.color_blue));
		fHundredBtn.setBackgroundResource(R.drawable.border_gray_style);
		fHundredBtn.setTextColor(getResources().getColor(R.color.color_gray));
		thousandBtn.setBackgroundResource(R.drawable.border_gray_style);
		thousandBtn.setTextColor(getResources().getColor(R.color.color_gray));
		
		editMoney.setText(tHundredBtn.getText().toString());
		btnDefine.setBackgroundResource(R.drawable.login_btn_img);
		btnDefine.setEnabled(true);
	}
	
	/**
	 * Same pattern, with the five-hundred button highlighted.
	 */
	private void onFHundredAction(){
		twentyBtn.setBackgroundResource(R.drawable.border_gray_style);
		twentyBtn.setTextColor(getResources().getColor(R.color.color_gray));
		fiftyBtn.setBackgroundResource(R.drawable.border_gray_style);
		fiftyBtn.setTextColor(getResources().getColor(R.color.color_gray));
		hundredBtn.setBackgroundResource(R.drawable.border_gray_style);
		hundredBtn.setTextColor(getResources().getColor(R.color.color_gray));
		tHundredBtn.setBackgroundResource(R.drawable.border_gray_style);
		tHundredBtn.setTextColor(getResources().getColor(R.color.color_gray));
		
		fHundredBtn.setBackgroundResource(R.drawable.border_blue_style);
		fHundredBtn.setTextColor(getResources().getColor(R.color.color_blue));
		thousandBtn.setBackgroundResource(R.drawable.border_gray_style);
		thousandBtn.setTextColor(getResources().getColor(R.color.color_gray));
		
		editMoney.setText(fHundredBtn.getText().toString());
		btnDefine.setBackgroundResource(R.drawable.login_btn_img);
		btnDefine.setEnabled(true);
	}
	
	/**
	 * Same pattern, with the thousand button highlighted.
	 */
	private void onThousandAction(){
		twentyBtn.setBackgroundResource(R.drawable.border_gray_style);
		twentyBtn.setTextColor(getResources().getColor(R.color.color_gray));
		fiftyBtn.setBackgroundResource(R.drawable.border_gray_style);
		fiftyBtn.setTextColor(getResources().getColor(R.color.color_gray));
		hundredBtn.setBackgroundResource(R.drawable.border_gray_style);
		hundredBtn.setTextColor(getResources().getColor(R.color.color_gray));
		tHundredBtn.setBackgroundResource(R.drawable.border_gray_style);
		tHundredBtn.setTextColor(getResources().getColor(R.color.color_gray));
		fHundredBtn.setBackgroundResource(R.drawable.border_gray_style);
		fHundredBtn.setTextColor(getResources().getColor(R.color.color_gray));
		
		thousandBtn.setBackgroundResource(R.drawable.border_blue_style);
		thousandBtn.setTextColor(getResources().getColor(R.color.color_blue));
		
		editMoney.setText(thousandBtn.getText().toString());
		btnDefine.setBackgroundResource(R.drawable.login_btn_img);
		btnDefine.setEnabled(true);
	}
	
	/**
	 * Goes on to the order request only when StringUtil.isNull(money) is false and all six preset
	 * buttons report clickable. Otherwise it shows a toast asking for an amount.
	 */
	private void onDefineAction(){
		if(!StringUtil.isNull(money)
				&&twentyBtn.isClickable()
				&&fiftyBtn.isClickable()
				&&hundredBtn.isClickable()
				&&tHundredBtn.isClickable()
				&&fHundredBtn.isClickable()
				&&thousandBtn.isClickable()){
			onPayAction();
		}else{
			showToast("请输入充值金额或选择充值金额（元）");
		}
	}
	
	/**
	 * 先向服务器取充值订单号，再到RecMethodActivity选择支付方式
	 */
	private void onPayAction(){
		// Only the user id goes to the server here. The amount does not; it reaches the payment
		// screen through Session in onNetworkAction.
		ConnectionManager.getInstance().requestWalletRecharge(UserLoginRecords.getInstance().getUserId(), true, this);
	}

	@Override
	protected void onNetworkAction(int cmd, Response response) {
		if (cmd == CommuConst.Request_Wallet_Recharge) {
			WalletResponse resp = (WalletResponse) response;
			// Both a "succeed" status and a non-empty order number are needed. Otherwise the
			// server's detail text is shown and the screen stays put.
			if (resp.status.equals("succeed") && !StringUtil.isNull(resp.wOrder)) {
				// money is stored as the trimmed string from the field. Typing " 80 " stores "80".
				Session.getSession().put("money", money);
				Session.getSession().put("order", resp.wOrder);
				// Request code 109 is the same number onActivityResult checks as a result code.
				startActivityForResult(RecMethodActivity.class, 109);
			} else {
				showToast(resp.detail);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 充值成功，回到钱包刷新余额
		if (resultCode == 109) {
			onBackAction(800);
		}
	}
	
	private TextWatcher mTextWatcher=new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Runs on every change, including the setText calls from the preset methods. Trimming
			// turns "  200 " into "200".
			money=editMoney.getText().toString().trim();
			// Any edit re-enables the confirm button, even clearing the field. The emptiness check
			// is left to onDefineAction.
			btnDefine.setBackgroundResource(R.drawable.login_btn_img);
			btnDefine.setEnabled(true);
		}
	};
	
	/**
	 * One listener serves all seven buttons and dispatches on the view id. Ids not listed fall
	 * through and do nothing.
	 */
	private View.OnClickListener listener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.btn_twenty:
				onTwentyAction();
				break;
			case R.id.btn_fifty:
				onFiftyAction();
				break;
			case R.id.btn_hundred:
				onHundredAction();
				break;
			case R.id.btn_two_hundred:
				onTHundredAction();
				break;
			case R.id.btn_five_hundred:
				onFHundredAction();
				break;
			case R.id.btn_thousand:
				onThousandAction();
				break;
			case R.id.btn_define:
				onDefineAction();
				break;
			}
		}
	};
}

/*
 * Lets the user pay a parking order in one of four ways: in-app wallet, Alipay, WeChat Pay or
 * UnionPay. The order comes from Session under "order" in onCreate, and each tap on a layout goes
 * through clickListener to one pay method. Each method builds the same ";;"-separated payInfo
 * string, differing only in a method digit. The wallet, WeChat and UnionPay paths send a request
 * through ConnectionManager and continue in onNetworkAction. Alipay signs its order string locally
 * and runs PayTask on a worker thread, which reports back through handler, while UnionPay results
 * return through onActivityResult. The field resumeState records which external app was opened, so
 * onResume and onBackPressed know what to finish.
 */
package com.alderex.upark.ui.screen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.alderex.upark.R;
import com.alderex.upark.client.NavigationActivity;
import com.alderex.upark.element.FeeElement;
import com.alderex.upark.network.CommuConst;
import com.alderex.upark.network.ConnectionManager;
import com.alderex.upark.records.UserLoginRecords;
import com.alderex.upark.response.UserStatusResponse;
import com.alderex.upark.response.WalletResponse;
import com.alderex.upark.response.WxPayResponse;
import com.alderex.upark.util.RsaSigner;
import com.alderex.upark.util.Session;
import com.alderex.upark.util.StringUtil;
import com.android.commu.parse.Response;
import com.unionpay.uppay.PayActivity;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 支付方式页面
 * 
 */
public class PayMethodActivity extends NavigationActivity {

	/**
	 * Singleton loaded in onCreate; its user id is the first segment of every payInfo string built
	 * here.
	 */
	private UserLoginRecords loginRecords;

	/**
	 * Set from the trimmed wOrder of a successful UnionPay response, and launches the UnionPay
	 * control only when StringUtil.isNull rejects it as empty.
	 */
	private String tradeNo;
	
	//订单号，用于稍后的查询订单支付状态
	private FeeElement orderInfo;

	//transId标记值，用于传递给消费成功协议，格式: 用户;;...;;金额;;支付方式;;用户标记
	private String payInfo;
	
	/**
	 * Passed unchanged as the mode argument of UPPayAssistEx.startPayByJAR.
	 */
	private String unionpayMode = "00";
	
	private TextView payStatusText;

	private View walletLayout;
	
	private View alipayLayout;
	
	private View weixinLayout;
	
	private View unionpayLayout;
	
	private ProgressDialog progressDialog = null;//这个是给银联支付的
	
	/**
	 * Created and registered in initViews, then used both for the WeChat version check and for
	 * sending PayReq.
	 */
	private IWXAPI apiClient;
	
	/**
	 * Shared by the four payment layouts and dispatched by view id, so a new payment option needs
	 * both a layout registration in initViews and a case here.
	 */
	private OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.layout_wallet:  //钱包支付
				checkBalanceAndPay(view);
				break;
			case R.id.layout_alipay:  //支付宝支付
				payWithAlipay();
				break;
			case R.id.layout_weixin:  //微信支付
				payWithWeixin();
				break;
			case R.id.layout_unionpay: //银联支付
				payWithUnionpay();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Compares the wallet balance with the order fee; only when the balance covers the fee does
	 * the password popup open, and the actual payment happens later when the popup's confirm text
	 * is tapped.
	 */
	private void checkBalanceAndPay(View view) {
		if(uapp.userEl.balance < orderInfo.fee){
			payStatusText.setVisibility(View.VISIBLE);
			payStatusText.setText("");
			showToast("请充值后再进行支付，或选择其他方式支付");
		}else{
			payStatusText.setVisibility(View.INVISIBLE);
			showPwdPopup(view);
		}
	}
	
	//钱包支付
	final void payWithWallet(){
		// Reads popupPwdEdit, which exists only after showPwdPopup has inflated the popup, so this
		// must run from the popup's confirm listener.
		String password = popupPwdEdit.getText().toString();
		if (StringUtil.isNull(password)) {
			showToast("登录密码不能为空");
		}else{
			if(orderInfo != null){
				String amount = String.valueOf(orderInfo.fee);
				// Example: user "u1", park "p9", order "A100" and a fee whose text is "12.5" give
				// "u1;;p9;;;;;;A100;;12;;0;;", because the amount is cut at the decimal point and
				// 0 marks wallet payment.
				payInfo = loginRecords.getUserId()+";;"+orderInfo.parkId+";;;;;;"+orderInfo.ordeNo+";;"+amount.substring(0, amount.indexOf("."))+";;0;;";
		        ConnectionManager.getInstance().requestWalletPay(orderInfo.ordeNo, password, payInfo, true, this);
			}
			// The popup closes once any password is entered, even when orderInfo is null and no
			// request goes out; an empty password keeps it open.
			popupWindow.dismiss();
		}
	}
	
	//支付宝支付
	final void payWithAlipay(){
		if(orderInfo != null){
			String amount = String.valueOf(orderInfo.fee);
			// The method digit here is 1, and the whole payInfo becomes the body field of the
			// signed Alipay order.
			payInfo = loginRecords.getUserId()+";;"+orderInfo.parkId+";;;;;;"+orderInfo.ordeNo+";;"+amount.substring(0, amount.indexOf("."))+";;1;;";
			signAndSend(payInfo);
		}
	}
	

	//微信支付
	final void payWithWeixin() {
		// Payment is offered only when the installed WeChat reports a supported API level at or
		// above this threshold.
		if(apiClient.getWXAppSupportAPI() >= 553779201){
			if(orderInfo != null){
				// Set before the request so that returning from WeChat makes onResume query the
				// order's payment state.
				resumeState = 3;
				String amount = String.valueOf(orderInfo.fee);
				payInfo = loginRecords.getUserId()+";;"+orderInfo.parkId+";;;;;;"+orderInfo.ordeNo+";;"+amount.substring(0, amount.indexOf("."))+";;4;;";
				// The amount is sent separately as the integer part of the fee text, the same
				// value that is embedded in payInfo.
				ConnectionManager.getInstance().requestWeixinPay(orderInfo.ordeNo, amount.substring(0, amount.indexOf(".")), payInfo, true, this);
			}
		}else{
			showToast("您当前的微信版本过低，暂不支持微信支付功能");
		}
	}
	
	//银联支付
	final void payWithUnionpay(){
		// The dialog appears before the null check, and it is dismissed at the end of the UnionPay
		// branch of onNetworkAction or in onBackPressed while resumeState is 4.
		progressDialog = ProgressDialog.show(PayMethodActivity.this, "", "", true);
		resumeState = 4;
		if(orderInfo != null){
			String amount = String.valueOf(orderInfo.fee);
			payInfo = loginRecords.getUserId()+";;"+orderInfo.parkId+";;;;;;"+orderInfo.ordeNo+";;"+amount.substring(0, amount.indexOf("."))+";;5;;";
			ConnectionManager.getInstance().requestUnionpayTn(orderInfo.ordeNo, amount.substring(0, amount.indexOf(".")), payInfo, true, this);
		}
	}
	
	/**
	 * 处理正常请求
	 */
	@Override
	protected void onNetworkAction(int cmd, Response resp) {
		// Each branch casts resp to the response type of its command. Error codes are tested
		// first, so status is read only when err matches none of the listed codes, and a status
		// outside the listed ones shows nothing.
		if (cmd == CommuConst.Request_Wallet_Pay) {
			UserStatusResponse result = (UserStatusResponse) resp;//调用手机钱包支付协议的返回结果
			if(result.err.equals("1101")){
				showToast("");
			}else if(result.err.equals("1102")){
				showToast("");
			}else if(result.err.equals("1104")){
				showToast("");
			}else if(result.err.equals("1103")){
				showToast("接口通用返回错误");
			}else if(result.err.equals("1105")){
				showToast("");
			}else if(result.err.equals("1106")){
				showToast("功能接口关闭");
			}else if(result.status.equals("success")){
				showToast("");
				// On a successful wallet payment the screen closes through onBackAction with 808.
				onBackAction(808);
			}else if(result.status.equals("noenough")){
				showToast("");
			}else if(result.status.equals("notexist")){
				showToast("订单号不存在");
			}else if(result.status.equals("errorinterface")){
				showToast("调用接口错误");
			}else if(result.status.equals("blackip")){
				showToast("");
			}else if(result.status.equals("fail")){
				showToast("");
			}
		}else if(cmd == CommuConst.Request_Weixin_Pay){
			WxPayResponse payResult = (WxPayResponse) resp;
			if(payResult.err.equals("1101")){
				showToast("");
			}else if(payResult.err.equals("1102")){
				showToast("");
			}else if(payResult.err.equals("1104")){
				showToast("");
			}else if(payResult.err.equals("1103")){
				showToast("接口通用返回错误");
			}else if(payResult.err.equals("1105")){
				showToast("");
			}else if(payResult.err.equals("1106")){
				showToast("功能接口关闭");
			}else if(payResult.status.equals("success")){
				showToast("");
				// Only a success status hands the prepay fields on to the WeChat app.
				sendWxPayRequest(payResult);
			}
		}else if(cmd == CommuConst.Request_Query_Order){
			UserStatusResponse result = (UserStatusResponse) resp;
			if(result.err.equals("1101")){
				showToast("");
			}else if(result.err.equals("1102")){
				showToast("");
			}else if(result.err.equals("1104")){
				showToast("");
			}else if(result.err.equals("1103")){
				showToast("接口通用返回错误");
			}else if(result.err.equals("1105")){
				showToast("");
			}else if(result.err.equals("1106")){
				showToast("功能接口关闭");
			}else if(result.status.equals("SUCCESS")){
				showToast("");
				onBackAction(808);
			}else if(result.status.equals("NOTPAY")){
				showToast("");
			}else if(result.status.equals("CLOSED")){
				showToast("");
			}else if(result.status.equals("REVOKED")){
				showToast("");
			}else if(result.status.equals("USERPAYING")){
				showToast("");
			}else if(result.status.equals("PAYERROR")){
				showToast("支付失败(其他原因，如银行返回失败)");
			}else if(result.status.equals("ORDERNOTEXIST")){
				showToast("");
			}else if(result.status.equals("SYSTEMERROR")){
				showToast("");
			}else if(result.status.equals("FAIL")){
				showToast("");
			}else if(result.status.equals("NORETURN")){
				showToast("微信无返回信息");
			}
		}else if(cmd == CommuConst.Request_Unionpay_Tn){
			WalletResponse orderData = (WalletResponse) resp;
			if(orderData.err.equals("1101")){
				showToast("");
			}else if(orderData.err.equals("1102")){
				showToast("");
			}else if(orderData.err.equals("1104")){
				showToast("");
			}else if(orderData.err.equals("1103")){
				showToast("接口通用返回错误");
			}else if(orderData.err.equals("1105")){
				showToast("");
			}else if(orderData.err.equals("1106")){
				showToast("功能接口关闭");
			}else if(orderData.status.equals("success")){
				showToast("流水号创建成功");
				tradeNo = orderData.wOrder.trim();
				System.out.println(""+tradeNo);
				if(!StringUtil.isNull(tradeNo)){
					launchPayActivity(this, tradeNo, unionpayMode);
				}
			}else if(orderData.status.equals("fail")){
				showToast("");
			}
			// Runs after every outcome of this branch, including unknown codes, so the dialog from
			// payWithUnionpay never outlives the reply.
			progressDialog.dismiss();
		}
	}
	
	//启动银联的pay activity
	private void launchPayActivity(Activity activity, String tradeNo,
			String mode) {
		// The UnionPay control reports its outcome back to onActivityResult as the "pay_result"
		// extra.
		UPPayAssistEx.startPayByJAR(activity,PayActivity.class,null,null,tradeNo,mode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must be placed in Session by the launching screen before this activity starts, because
		// every pay method and order query reads its fee or ordeNo.
		orderInfo = (FeeElement) Session.getSession().get("order");
		setContentView(R.layout.screen_pay_method);
		loginRecords = UserLoginRecords.getInstance();
		loginRecords.loadRecord(PayMethodActivity.this);
		registerHeadComponent();
		getLeftImg().setImageResource(R.drawable.btn_left_selector2);
		totalPanel.setBackgroundResource(R.color.color_blue);
		setHeadTitle("");
		getRightImg().setVisibility(View.GONE);

		initViews();

	}


	/**
	 * 3 after starting WeChat Pay and 4 after starting UnionPay. Once set, it stays set, so every
	 * later resume after WeChat repeats the order query.
	 */
	int	resumeState;
	@Override
	protected void onResume() {
		super.onResume();
		if(resumeState==3){
			ConnectionManager.getInstance().requestQueryOrder(orderInfo.ordeNo, true, this);
		}
	}
	
	
	private void initViews(){
		// The app must be registered before sendReq is used in sendWxPayRequest.
		apiClient = WXAPIFactory.createWXAPI(this, "");
		apiClient.registerApp("");
		walletLayout = this.findViewById(R.id.layout_wallet);
		payStatusText = (TextView) this.findViewById(R.id.text_pay_status);
		payStatusText.setVisibility(View.INVISIBLE);
		alipayLayout = this.findViewById(R.id.layout_alipay);
		weixinLayout = this.findViewById(R.id.layout_weixin);
		unionpayLayout = this.findViewById(R.id.layout_unionpay);
		
		walletLayout.setOnClickListener(clickListener);
		alipayLayout.setOnClickListener(clickListener);
		weixinLayout.setOnClickListener(clickListener);
		unionpayLayout.setOnClickListener(clickListener);
		
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Closes the UnionPay progress dialog when the user backs out while that flow is in
		// progress.
		if(resumeState == 4){
			progressDialog.dismiss();
		}
	}
    
    private TextView popupSureText;
    
    /**
     * A new popup is built on every showPwdPopup call, and this field then points to it so
     * payWithWallet and the cancel listener can dismiss it.
     */
    PopupWindow popupWindow;
    
	private View popupView;
	
	private EditText popupPwdEdit;
	
	private TextView popupCancelText;
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 808:
				if(msg.obj != null){
					PayResult payResult = new PayResult((String) msg.obj);
					String resultStatus = payResult.getResultStatus();

					// 判断resultStatus 为“9000”则代表支付成功
					if (TextUtils.equals(resultStatus, "9000")) {
						Toast.makeText(PayMethodActivity.this, "支付成功",
								Toast.LENGTH_SHORT).show();
					} else {
						// "8000"代表支付结果还在等待确认
						if (TextUtils.equals(resultStatus, "8000")) {
							Toast.makeText(PayMethodActivity.this, "支付结果确认中",
									Toast.LENGTH_SHORT).show();

						} else {
							// 其他值就可以判断为支付失败
							Toast.makeText(PayMethodActivity.this, "支付失败",
									Toast.LENGTH_SHORT).show();

						}
					}
				}
				break;
			default:
				break;
			}
		};
	};
    
    /**
     * 发起微信支付请求
     * 
     */
	private void sendWxPayRequest(WxPayResponse orderResponse){
		// Copies the seven fields from the server response unchanged; the signature is taken from
		// the response, not computed here.
		PayReq request = new PayReq();
		request.appId = orderResponse.appId;
		request.partnerId = orderResponse.partnerId;
		request.prepayId = orderResponse.prepayId;
		request.packageValue = orderResponse.packageValue;
		request.nonceStr = orderResponse.nonceStr;
		request.timeStamp = orderResponse.timeStamp;
		request.sign = orderResponse.sign;
		
		apiClient.sendReq(request);
	}
	
	private void signAndSend(String transId){
        // The local orderInfo string hides the field, so the fee is read through this.orderInfo
        // and cut at the decimal point in the same way as in the pay methods.
        String orderInfo = buildOrderString("", transId, String.valueOf(this.orderInfo.fee).substring(0, String.valueOf(this.orderInfo.fee).indexOf(".")));

        // The signature covers exactly the string built above; the sign and sign_type parts
        // appended afterwards are not part of it.
        String sign = rsaSign(orderInfo);
        try {
        	/**
        	 * 仅需对sign 做URL编码
        	 */
        	sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every Java platform must support, so this branch is not expected
			// to run.
			e.printStackTrace();
        }

        /**
         * 完整的符合支付宝参数规范的订单信息
         */
        final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + getSignType();

        // pay is called on a separate thread and its result is returned through handler with what
        // 808, where the toasts are shown.
        Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(PayMethodActivity.this);
                // 调用支付接口
                String result = alipay.pay(payInfo);

                Message msg = new Message();
                msg.what = 808;
                msg.obj = result;
                handler.sendMessage(msg);
			}
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
	}

	private void showPwdPopup(View view){
		// 用于PopupWindow的View
		popupView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_pwd_view, null);
		// The popup fills the parent and is focusable, so the password field can take keyboard
		// input.
		popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);

		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		
		popupPwdEdit = (EditText) popupView.findViewById(R.id.popup_edit_pwd);
		popupSureText = (TextView) popupView.findViewById(R.id.popup_text_sure);
		popupCancelText = (TextView) popupView.findViewById(R.id.popup_text_cancel);
		
		// Confirming starts the wallet payment with the password typed into this popup.
		popupSureText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				payWithWallet();
			}
		});
		popupCancelText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		
		popupWindow.showAtLocation(view,Gravity.CENTER, 0, 0);
	}
	
	
    /**
     * create the order info. 创建订单信息
     * 
     */
    private String buildOrderString(String subject, String transId, String totalFee) {
    	// Produces key="value" pairs joined by "&", for example
    	// service="mobile.securitypay.pay"&partner=... . Values are inserted without escaping, so
    	// subject and transId must not contain a double quote.
    	StringBuilder sb = new StringBuilder();
    	
    	//服务接口名称
    	sb.append("service=\"");
    	sb.append("mobile.securitypay.pay");
    	sb.append("\"");
    	
    	//合作者商户号
    	sb.append("&partner=\"");
    	sb.append("YOUR_PARTNER_ID");
    	sb.append("\"");
    	
    	//参数编码
    	sb.append("&_input_charset=\"");
    	sb.append("utf-8");
    	sb.append("\"");
    	
    	//服务器异步通知页面路径
    	sb.append("&notify_url=\"");
    	// Alipay's asynchronous notification goes to this path under ConnectionManager.PAY_HOST.
    	sb.append(ConnectionManager.PAY_HOST + "/apphttpad/payparkingfeezfb.htm");
    	sb.append("\"");
    	
    	//商户网站唯一订单号
    	sb.append("&out_trade_no=\"");
    	// Uses the field's order number, the same ordeNo used by the query and the other payment
    	// paths.
    	sb.append(orderInfo.ordeNo);
    	sb.append("\"");
    	
    	//商品名称
    	sb.append("&subject=\"");
    	sb.append(subject);
    	sb.append("\"");
    	
    	//支付类型
    	sb.append("&payment_type=\"");
    	sb.append("1");
    	sb.append("\"");
    	
    	sb.append("");
    	
    	//交易金额
    	sb.append("&total_fee=\"");
    	sb.append(totalFee);
    	sb.append("\"");
    	
    	//商品详情
    	sb.append("&body=\"");
    	sb.append(transId);
    	sb.append("\"");
    	
    	//支付超时时间
    	sb.append("&it_b_pay=\"");
    	sb.append("30m");
    	sb.append("\"");
    	
    	return sb.toString();
    }


    /**
     * sign the order info. 对订单信息进行签名
     * 
     * @param content
     *            待签名订单信息
     */
    public String rsaSign(String content) {
        // Delegates to RsaSigner with the key argument given here; the result is URL-encoded
        // afterwards by signAndSend.
        return RsaSigner.sign(content, "");
    }

    /**
     * get the sign type we use. 获取签名方式
     * 
     */
    public String getSignType() {
        // Appended after the signature in signAndSend, outside the signed content.
        return "sign_type=\"RSA\"";
    }

	/**
	 * Runs the Alipay account check on a new thread; its return value is not used.
	 */
	public void check(View v) {
        /**
         * 查询终端设备是否存在支付宝认证账户
         */
        Runnable checkRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask payTask = new PayTask(PayMethodActivity.this);
                // 调用查询接口
                payTask.checkAccountIfExist();
            }
        };

        Thread checkThread = new Thread(checkRunnable);
        checkThread.start();

    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode,resultCode,data);
		// Result code 108 triggers an order-status query and 104 closes the screen. Execution then
		// continues to the UnionPay handling below.
		if(resultCode == 108){
			ConnectionManager.getInstance().requestQueryOrder(orderInfo.ordeNo, true, this);
		}else if (resultCode == 104) {
			onBackAction();
		}

		/*************************************************
		 * 处理银联手机支付控件返回的支付结果
		 ************************************************/
		if (data == null) {
			// Results without an Intent stop here and show no dialog.
			return;
		}
		String msg = "";
		/*
		 * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
		 */
		String str = data.getExtras().getString("pay_result");
		// Compared ignoring case; any other value leaves msg at its initial text.
		if (str.equalsIgnoreCase("success")) {
			msg = "";
		} else if (str.equalsIgnoreCase("fail")) {
			msg = "";
		} else if (str.equalsIgnoreCase("cancel")) {
			msg = "";
		}
		
		// Shows the UnionPay outcome in a dialog whose single button only dismisses it.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("");
		builder.setMessage(msg);
		builder.setInverseBackgroundForced(true);
		builder.setNegativeButton("", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

}

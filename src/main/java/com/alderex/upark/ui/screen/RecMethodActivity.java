/*
 * Lets the user pay a recharge order by one of three payment routes. onCreate reads the amount and
 * order number from the Session and loads the login record. initViews registers the WeChat API and
 * puts one click listener on all three route layouts. payWithAlipay signs an order string here and
 * submits it on a worker thread. The other two routes ask ConnectionManager for server data, and
 * onNetworkAction uses the reply to launch the WeChat or UnionPay SDK; state records which of them
 * ran, so 2 makes onResume query the order and 3 ties the progress dialog to back presses.
 */
package com.alderex.upark.ui.screen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.alderex.upark.R;
import com.alderex.upark.client.NavigationActivity;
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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.unionpay.UPPayAssistEx;

public class RecMethodActivity extends NavigationActivity {

	/**
	 * Amount read from Session key "money". Every route passes it unchanged as the price, and it
	 * is written back to the Session when the order query reports SUCCESS.
	 */
	String money;

	private View alipayLayout;
	private View weixinLayout;
	private View unionpayLayout;

	private ProgressDialog progressDialog = null;

	private UserLoginRecords loginRecords;

	private IWXAPI wxApi;
	private String orderNo;
	/**
	 * Each payWith method rewrites this as userId;;N;;account, where N is 1, 2 or 3 for the route.
	 * For example, user 42 with account abc paying through payWithWeixin gives 42;;2;;abc.
	 */
	private String payInfo;

	private String unionpayMode = "00"; // 银联支付模式参数

	private View.OnClickListener payClickListener = new RecMethodClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		money =  (String) Session.getSession().get("money");
		orderNo = (String) Session.getSession().get("order");
		setContentView(R.layout.screen_recharge_method);
		loginRecords = UserLoginRecords.getInstance();
		// The record must be loaded before any payWith method runs, because each one builds
		// payInfo from its user id and account.
		loginRecords.loadRecord(this);

		registerHeadComponent();

		getLeftImg().setImageResource(R.drawable.btn_left_selector2);
		totalPanel.setBackgroundResource(R.color.color_blue);

		setHeadTitle("");
		getRightImg().setVisibility(View.GONE);

		initViews();
	}
	

	private void initViews() {

		wxApi = WXAPIFactory.createWXAPI(this, "");
		// 将应用的appId注册到微信
		wxApi.registerApp("");

		alipayLayout = findViewById(R.id.layout_recharge_alipay);
		weixinLayout = findViewById(R.id.layout_recharge_weixin);
		unionpayLayout = findViewById(R.id.layout_recharge_unionpay);

		alipayLayout.setOnClickListener(payClickListener);
		weixinLayout.setOnClickListener(payClickListener);
		unionpayLayout.setOnClickListener(payClickListener);
	}

	/**
	 * 支付宝支付
	 */
	final void payWithAlipay() {
		payInfo = loginRecords.getUserId() + ";;1;;" + loginRecords.getUserAccount();
		submitAlipayOrder(payInfo, money);
	}

	/**
	 * 微信支付
	 */
	final void payWithWeixin() {
		int wxSdkVersion = wxApi.getWXAppSupportAPI();
		// The installed WeChat app reports the API level it supports. Below this minimum no
		// request is sent and the user only sees a toast.
		if (wxSdkVersion >= 0x21020001) {
			payInfo = loginRecords.getUserId() + ";;2;;" + loginRecords.getUserAccount();
			// Set before the request so that onResume queries the order status when the user comes
			// back from the WeChat app.
			state = 2;
			ConnectionManager.getInstance().requestWeixinRecharge(orderNo, money, payInfo, true, this);
		} else {
			showToast("您当前的微信版本过低，暂不支持微信支付功能");
		}
	}

	/**
	 * 银联支付
	 */
	final void payWithUnionpay() {
		// The dialog stays up until the trade-number reply in onNetworkAction or a back press
		// dismisses it. Setting state to 3 marks that the dialog exists.
		progressDialog = ProgressDialog.show(this, "", "", true);
		state = 3;
		payInfo = loginRecords.getUserId() + ";;3;;" + loginRecords.getUserAccount();
		ConnectionManager.getInstance().requestUnionpayTn(orderNo, money, payInfo, true, this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume once state is 2. Nothing resets state, so each return to this
		// screen repeats the order query.
		if (state == 2) {
			ConnectionManager.getInstance().requestQueryOrder(orderNo, true, this);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (state == 3) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Stays 0 until payWithWeixin sets 2 or payWithUnionpay sets 3. payWithAlipay leaves it
	 * unchanged.
	 */
	int state;

	Handler handler = new RecMethodHandler(this);

	@Override
	protected void onNetworkAction(int cmd, Response result) {

		// Each reply is checked against the error codes first, in a fixed order, and status is
		// read only when no code matches. err and status must be non-null, because equals is
		// called on them directly.
		if (cmd == CommuConst.Request_Weixin_Recharge) {
			WxPayResponse response = (WxPayResponse) result;
			if (response.err.equals("1101")) {
				showToast("");
			} else if (response.err.equals("1102")) {
				showToast("");
			} else if (response.err.equals("1104")) {
				showToast("");
			} else if (response.err.equals("1103")) {
				showToast("接口通用返回错误");
			} else if (response.err.equals("1105")) {
				showToast("");
			} else if (response.err.equals("1106")) {
				showToast("功能接口关闭");
			} else if (response.status.equals("success")) {
				showToast("");
				// Only the lowercase status "success" launches the WeChat client. Any unmatched
				// status does nothing.
				sendWxPayRequest(response);
			}
		} else if (cmd == CommuConst.Request_Query_Order) {
			UserStatusResponse response = (UserStatusResponse) result;
			if (response.err.equals("1101")) {
				showToast("");
			} else if (response.err.equals("1102")) {
				showToast("");
			} else if (response.err.equals("1104")) {
				showToast("");
			} else if (response.err.equals("1103")) {
				showToast("接口通用返回错误");
			} else if (response.err.equals("1105")) {
				showToast("");
			} else if (response.err.equals("1106")) {
				showToast("功能接口关闭");
			} else if (response.status.equals("SUCCESS")) {
				showToast("");
				// The amount goes back into the Session before onBackAction(109), so whatever
				// reads the Session next sees the recharged amount.
				Session.getSession().put("money", money);
				onBackAction(109);
			} else if (response.status.equals("NOTPAY")) {
				showToast("");
			} else if (response.status.equals("CLOSED")) {
				showToast("");
			} else if (response.status.equals("REVOKED")) {
				showToast("");
			} else if (response.status.equals("USERPAYING")) {
				showToast("");
			} else if (response.status.equals("PAYERROR")) {
				showToast("支付失败(其他原因，如银行返回失败)");
			} else if (response.status.equals("ORDERNOTEXIST")) {
				showToast("");
			} else if (response.status.equals("SYSTEMERROR")) {
				showToast("");
			} else if (response.status.equals("FAIL")) {
				showToast("");
			} else if (response.status.equals("NORETURN")) {
				showToast("微信无返回信息");
			}
		} else if (cmd == CommuConst.Request_Unionpay_Tn) {
			WalletResponse response = (WalletResponse) result;
			if (response.err.equals("1101")) {
				showToast("");
			} else if (response.err.equals("1102")) {
				showToast("");
			} else if (response.err.equals("1104")) {
				showToast("");
			} else if (response.err.equals("1103")) {
				showToast("接口通用返回错误");
			} else if (response.err.equals("1105")) {
				showToast("");
			} else if (response.err.equals("1106")) {
				showToast("功能接口关闭");
			} else if (response.status.equals("success")) {
				showToast("流水号创建成功");
				// The trade number is trimmed, and the payment screen opens only if
				// StringUtil.isNull does not reject it.
				tradeNo = response.wOrder.trim();
				System.out.println("" + tradeNo);
				if (!StringUtil.isNull(tradeNo)) {
					startPayActivity(this, tradeNo, unionpayMode);
				}
			} else if (response.status.equals("fail")) {
				showToast("");
			}
			// Placed after the whole chain, so the dialog is dismissed for every UnionPay reply,
			// error or not.
			progressDialog.dismiss();
		}
	}

	private String tradeNo;

	/**
	 * Starts the UnionPay PayActivity with trade number tn and the given mode. Its outcome comes
	 * back to onActivityResult as the pay_result extra.
	 */
	private void startPayActivity(Activity activity, String tn, String mode) {
		UPPayAssistEx.startPayByJAR(activity, PayActivity.class, null, null, tn, mode);
	}

	/**
	 * Builds the parameter string, signs it, URL-encodes the signature and appends it with the
	 * sign type. The result goes to AlipaySubmitTask on a new thread, off the UI thread; body is
	 * payWithAlipay's payInfo and price is money.
	 */
	private void submitAlipayOrder(String body, String price) {

		// 构造订单参数
		String orderInfo = buildPayParams("", body, price);

		// 签名
		String sign = signData(orderInfo);
		// Every Java platform must support UTF-8, so the catch branch is not expected to run.
		try {
			// 对sign做URL编码
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// 拼接订单参数、签名及签名类型
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + getSignType();

		// The submitted string has the form orderInfo&sign="encoded signature"&sign_type="RSA".
		// The sign type comes after the signature and is not part of the signed text.
		AlipaySubmitTask task = new AlipaySubmitTask(this, payInfo);
		new Thread(task).start();
	}

	/**
	 * 发送微信支付请求
	 */
	private void sendWxPayRequest(WxPayResponse response) {
		// Every field is copied verbatim from the server reply, including its sign, so the values
		// must stay exactly as received.
		PayReq request = new PayReq();
		request.appId = response.appId;
		request.partnerId = response.partnerId;
		request.prepayId = response.prepayId;
		request.packageValue = response.packageValue;
		request.nonceStr = response.nonceStr;
		request.timeStamp = response.timeStamp;
		request.sign = response.sign;
		wxApi.sendReq(request);

	}

	/**
	 * RSA签名
	 */
	public String signData(String content) {
		return RsaSigner.sign(content, "");
	}

	/**
	 * 构造支付宝订单参数
	 */
	private String buildPayParams( String subject, String body,
			String price) {
		String payParams = "service=\"mobile.securitypay.pay\"";
		payParams = payParams + "&partner=\"YOUR_PARTNER_ID\"";
		payParams += "&_input_charset=\"utf-8\"";
		payParams += "&notify_url=\"" + ConnectionManager.PAY_HOST + "/apphttpad/payparkingrechargezfb.htm\"";
		payParams = payParams + "&out_trade_no=\"" + orderNo
				+ "\"";
		payParams = payParams + "&subject=\"" + subject + "\"";
		payParams += "&payment_type=\"1\"";
		payParams += "";
		payParams = payParams + "&total_fee=\"" + price + "\"";
		payParams = payParams + "&body=\"" + body + "\"";
		payParams = payParams + "&it_b_pay=\"30m\"";
		return payParams;
	}

	/**
	 * 签名类型参数
	 */
	public String getSignType() {
		return "sign_type=\"RSA\"";
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A 109 result from a child screen is passed on through onBackAction, and the method still
		// goes on to the data check below.
		if(resultCode == 109){
			onBackAction(resultCode);
		}
		if(data == null){
			return;
		}
		String msg = "";
		// getExtras and pay_result are used without null checks, so the Intent must carry them.
		// The match ignores case; any other value leaves msg as initialized, and the dialog still
		// appears.
		String str = data.getExtras().getString("pay_result");
		if (str.equalsIgnoreCase("success")) {
			msg = "";
		} else if (str.equalsIgnoreCase("fail")) {
			msg = "";
		} else if (str.equalsIgnoreCase("cancel")) {
			msg = "";
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("");
		builder.setMessage(msg);
		builder.setInverseBackgroundForced(true);
		builder.setNegativeButton("", new ResultDialogListener(this));
		builder.create().show();
	}

	/**
	 * The public (View) signature fits an android:onClick handler. The version check runs on a new
	 * thread.
	 */
	public void check(View v) {
		CheckVersionTask checkTask = new CheckVersionTask(this);
		new Thread(checkTask).start();
	}

}

/*
 * Shows the result page for a WeChat payment. onCreate loads pay_result and hands the launching
 * intent to the SDK. onNewIntent does the same for an intent sent to an instance that is already
 * running, so onResp runs for each delivery. onResp acts only on payment responses.
 */
package com.alderex.upark.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import com.alderex.upark.R;
import com.alderex.upark.client.NavigationActivity;

public class WXPayEntryActivity extends NavigationActivity implements IWXAPIEventHandler {
	
    private IWXAPI wx;
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);
    	
    	wx = WXAPIFactory.createWXAPI(this, "wx0000000000000000");
        wx.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return this newest intent rather than the one that
		// first started the activity.
		setIntent(intent);
		wx.handleIntent(intent, this);
	}


	@Override
	public void onReq(BaseReq req) {
	}


	@Override
	public void onResp(BaseResp resp) {
		Log.d("MicroMsg.SDKSample.WXPayEntryActivity", "onPayFinish, errCode = " + resp.errCode);
		
		// type 5: payment response
		if(resp.getType() == 5){
			// Each handled code hides the progress indicator before its toast; codes other than 0,
			// -1 and -2 leave the screen unchanged.
			if(resp.errCode == 0){
				dismissProgress();
				showToast("支付成功");
				
			}else if(resp.errCode == -1){
				dismissProgress();
				showToast("支付失败");		
			}else if(resp.errCode == -2){
				dismissProgress();
				showToast("支付取消");		
			}
		}

	}
	

}

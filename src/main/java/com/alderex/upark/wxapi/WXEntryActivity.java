/*
 * Receives the result WeChat sends back after a share from this app. onCreate registers the app ID
 * and passes the launching intent to handleIntent, which calls onResp with the result. onResp
 * turns the error code into a toast, then closes the activity with a custom exit animation.
 */
package com.alderex.upark.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import com.alderex.upark.R;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{
    
    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, "wx0000000000000000", false);
		wxApi.registerApp("wx0000000000000000");
		wxApi.handleIntent(this.getIntent(), this);
	
    }

	@Override
	public void onReq(BaseReq req) {
		
	}

	@Override
	public void onResp(BaseResp resp) {
		String errorMsg = "";
		// In the WeChat SDK, 0 means success, -2 user cancelled and -4 denied; any other code gets
		// the generic message.
		switch(resp.errCode){
		case -4:
			errorMsg = "发送被拒绝";
			break;
		case -2:
			errorMsg = "发送取消";
			break;
		case 0:
			errorMsg = "发送成功";
			break;
		default:
			errorMsg = "发送返回";
			break;
		}
		
		Toast.makeText(this, errorMsg, Toast.LENGTH_LONG).show();
		// overridePendingTransition runs right after finish so the share_change animations replace
		// the default closing transition.
		this.finish();
		this.overridePendingTransition(R.anim.share_change_in, R.anim.share_change_out);
	}
	
}

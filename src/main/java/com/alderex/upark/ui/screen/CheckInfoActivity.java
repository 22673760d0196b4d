/*
 * Shows the review-information screen under a blue header with a back image and no right image,
 * and hands results for request codes 150 and 110 on to onBackAction.
 */
package com.alderex.upark.ui.screen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alderex.upark.R;
import com.alderex.upark.client.NavigationActivity;

public class CheckInfoActivity  extends NavigationActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_check_info);
		registerHeadComponent();
    	getLeftImg().setImageResource(R.drawable.btn_left_selector2);
    	totalPanel.setBackgroundResource(R.color.color_blue);
		setHeadTitle("审核信息");
    	getRightImg().setVisibility(View.GONE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    // Results for request codes 150 and 110 are passed back the same way. All other request
	    // codes are ignored.
	    if(requestCode==150){
			// The child screen's resultCode goes to onBackAction unchanged.
			onBackAction(resultCode);
		} else if(requestCode==110){
			onBackAction(resultCode);
		}
	}
}

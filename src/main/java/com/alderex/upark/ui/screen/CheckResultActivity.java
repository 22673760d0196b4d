/*
 * Shows the failure message stored in the session under fail, wires the resubmit button, and hands
 * results for request code 110 on to onBackAction.
 */
package com.alderex.upark.ui.screen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alderex.upark.R;
import com.alderex.upark.client.NavigationActivity;
import com.alderex.upark.util.Session;

public class CheckResultActivity extends NavigationActivity{
	private TextView resultText;
	/**
	 * This empty default is replaced in onCreate before initViews reads it. If the session has no
	 * fail entry, the cast yields null, which a TextView shows as empty text.
	 */
	private String failMessage="";
	
	private void initViews(){
		resultText= (TextView) findViewById(R.id.text_result);
		resultText.setText(failMessage);
		((Button)findViewById(R.id.btn_resubmit)).setOnClickListener(new ResubmitListener(this));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before initViews so the message is in place when the text is set.
		failMessage=(String) Session.getSession().get("fail");
		setContentView(R.layout.screen_check_result);
		registerHeadComponent();
    	getLeftImg().setImageResource(R.drawable.btn_left_selector2);
    	totalPanel.setBackgroundResource(R.color.color_blue);
		setHeadTitle("审核信息");
    	getRightImg().setVisibility(View.GONE);
    	initViews();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
		// Only request code 110 is passed back.
		if(requestCode==110){
			onBackAction(resultCode);
		}
	}
}

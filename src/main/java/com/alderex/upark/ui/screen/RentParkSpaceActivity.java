/*
 * Shows the rent-parking-space screen with the blue header and one button whose clicks go to
 * MakeMoneyClickListener. It also relays the result of any screen that returns with request code
 * 150.
 */
package com.alderex.upark.ui.screen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.alderex.upark.R;
import com.alderex.upark.client.NavigationActivity;

public class RentParkSpaceActivity extends NavigationActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_rent_parkspace);
        registerHeadComponent();
        getLeftImg().setImageResource(R.drawable.btn_left_selector2);
        totalPanel.setBackgroundResource(R.color.color_blue);
        setHeadTitle("");
        getRightImg().setVisibility(View.GONE);
        
        // Called after setContentView, since the button is looked up in the inflated layout.
        bindMakeMoneyButton();
	}
	
	
	/*
     * 绑定赚取金额按钮监听事件
     */
    private void bindMakeMoneyButton() {
    
    	Button button = (Button) this.findViewById(R.id.btn_make_money);
    	button.setOnClickListener(new MakeMoneyClickListener(this));
    	
    }
   
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 150 is relayed, and its resultCode passes to onBackAction unchanged. Other
		// requests are ignored.
		if(requestCode==150){
			onBackAction(resultCode);
		}
	}

}

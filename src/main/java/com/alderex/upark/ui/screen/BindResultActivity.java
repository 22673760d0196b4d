/*
 * Reads the car type, plate, engine number and chassis number from the Session keys that
 * BindBulterActivity writes after a successful bind, and shows each one in its own text view.
 */
package com.alderex.upark.ui.screen;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alderex.upark.R;
import com.alderex.upark.client.NavigationActivity;
import com.alderex.upark.util.Session;

/**
 * Read-only summary of a bound car. The values are passed through Session.
 */
public class BindResultActivity extends NavigationActivity {
    private String carType;
    private String carNum;
    private String engineNo;
    private String chassisNo;
    private TextView carTypeText;
    private TextView carNumText;
    private TextView engineText;
    private TextView chassisText;

    private void initViews() {
        carTypeText = (TextView) findViewById(R.id.text_car_type);
        carNumText = (TextView) findViewById(R.id.text_car_num);
        engineText = (TextView) findViewById(R.id.text_engine_no);
        chassisText = (TextView) findViewById(R.id.text_chassis_no);
        // The views are filled once, here. Later changes to Session do not update them.
        carTypeText.setText(carType);
        carNumText.setText(carNum);
        engineText.setText(engineNo);
        chassisText.setText(chassisNo);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The values are read before setContentView and initViews, so initViews can display them.
        // Each must already be in Session, or get returns null for it.
        carType = (String) Session.getSession().get("cType");
        carNum = (String) Session.getSession().get("cCode");
        engineNo = (String) Session.getSession().get("cEngine");
        chassisNo = (String) Session.getSession().get("cChassis");
        setContentView(R.layout.screen_bind_result);
        registerHeadComponent();
        getLeftImg().setImageResource(R.drawable.btn_left_selector2);
        totalPanel.setBackgroundResource(R.color.color_blue);
        setHeadTitle("绑定车辆");
        getRightImg().setVisibility(View.GONE);
        initViews();
    }
}

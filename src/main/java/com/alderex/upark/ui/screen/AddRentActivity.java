/*
 * Lets a logged-in user submit a parking lot name and a description as a rent application. The
 * submit button's listener calls submitRent, which checks both fields and sends the request
 * through ConnectionManager. The reply arrives in onNetworkAction, which checks the err code
 * before the status. On success the screen starts CheckInfoActivity with request code 111, and any
 * result from that screen is handed to onBackAction.
 */
package com.alderex.upark.ui.screen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alderex.upark.R;
import com.alderex.upark.client.NavigationActivity;
import com.alderex.upark.network.CommuConst;
import com.alderex.upark.network.ConnectionManager;
import com.alderex.upark.records.UserLoginRecords;
import com.alderex.upark.response.UserStatusResponse;
import com.alderex.upark.util.StringUtil;
import com.android.commu.parse.Response;

public class AddRentActivity extends NavigationActivity {
    private EditText parkNameInput;
    private EditText parkInfoInput;
    private Button submitButton;
    private String parkName;
    private String parkInfo;
    private UserLoginRecords loginRecords;

    /**
     * This listener is created during field initialization, before onCreate runs, and initViews
     * attaches it to the button.
     */
    private View.OnClickListener submitClickListener = new ConfirmSubmitListener(this);

    private void initViews() {
        parkNameInput = (EditText) findViewById(R.id.edit_park_name);
        parkInfoInput = (EditText) findViewById(R.id.edit_park_info);
        submitButton = (Button) findViewById(R.id.btn_confirm_submit);
        submitButton.setOnClickListener(submitClickListener);

    }

    /**
     * Reads both inputs and stops with a toast at the first empty one. The request is sent only
     * when the saved user id is not empty; with an empty id, nothing is sent and no message is
     * shown.
     */
    final void submitRent() {
        parkName = parkNameInput.getText().toString();
        parkInfo = parkInfoInput.getText().toString();
        if (StringUtil.isNull(parkName)) {
            showToast("请输入停车场名称");
            return;
        }
        if (StringUtil.isNull(parkInfo)) {
            showToast("请输入停车信息");
            return;
        }
        // loginRecords is assigned and loaded in onCreate, so this line depends on onCreate having
        // run first.
        if (!StringUtil.isNull(loginRecords.getUserId()))
            ConnectionManager.getInstance().requestApplyRent(loginRecords.getUserId(), parkName, parkInfo, true, this);
    }

    @Override
    protected void onNetworkAction(int cmd, Response response) {
        UserStatusResponse responseData;
        switch (cmd) {
            case CommuConst.Request_Apply_Rent:
                responseData = (UserStatusResponse) response;
                // An err matching any listed code shows that code's message and skips the status
                // check. The status is compared only when err matches none of them, and a status
                // other than "succeed" or "failure" shows nothing. Both err and status must be
                // non-null, because equals is called on them.
                if (responseData.err.equals("1101")) {
                    showToast("服务器访问错误");
                } else if (responseData.err.equals("1102")) {
                    showToast("接口访问错误");
                } else if (responseData.err.equals("1104")) {
                    showToast("无数据");
                } else if (responseData.err.equals("1103")) {
                    showToast("接口通用返回错误");
                } else if (responseData.err.equals("1105")) {
                    showToast("手机黑名单");
                } else if (responseData.err.equals("1106")) {
                    showToast("功能接口关闭");
                } else if (responseData.status.equals("succeed")) {
                    showToast("提交成功");
                    // 111 is the request code, and onActivityResult below does not check it.
                    startActivityForResult(CheckInfoActivity.class, 111);
                } else if (responseData.status.equals("failure")) {
                    showToast("提交失败");
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result code, including a cancel, is forwarded to onBackAction.
        onBackAction(resultCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_add_rent);
        this.loginRecords = UserLoginRecords.getInstance();
        // The records must be loaded before any submit, because submitRent reads the user id from
        // them.
        loginRecords.loadRecord(this);
        registerHeadComponent();
        getLeftImg().setImageResource(R.drawable.btn_left_selector2);
        totalPanel.setBackgroundResource(R.color.color_blue);
        setHeadTitle("新增出租车位");
        getRightImg().setVisibility(View.GONE);
        initViews();
    }
}

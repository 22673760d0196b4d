/*
 * Lets the user check the entry and exit times for a chosen park and confirm the booking with a
 * password. onCreate reads the times, the ParkElement and the fee from Session, and initViews
 * shows them. The book button reads the two times again and, when both are filled, opens a
 * full-screen password popup. The popup's confirm and cancel listeners receive this activity, and
 * the confirm listener also receives the times. onNetworkAction handles the booking reply: each
 * listed err code shows the same payment failure toast, "success" shows the success toast and
 * "nospace" a not-enough-spaces toast.
 */
package com.alderex.upark.ui.screen;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.commu.parse.Response;
import com.alderex.upark.R;
import com.alderex.upark.client.NavigationActivity;
import com.alderex.upark.element.ParkElement;
import com.alderex.upark.network.CommuConst;
import com.alderex.upark.records.UserLoginRecords;
import com.alderex.upark.response.UserStatusResponse;
import com.alderex.upark.util.Session;
import com.alderex.upark.util.StringUtil;

/**
 * Booking screen for a parking space. The times, park and fee come through Session, and the
 * booking is confirmed through a password popup.
 */
public class BookingFeeActivity extends NavigationActivity {
    private TextView parkNameText;
    private EditText inTimeEdit;
    private EditText outTimeEdit;
    private TextView feeText;
    private Button bookButton;
    private String inTime;
    private String outTime;
    /**
     * bookingFee, parkInfo, loginRecords, pwdPopup and pwdEdit are package-private, so other
     * classes in this package can reach them.
     */
    String bookingFee;
    ParkElement parkInfo;
    UserLoginRecords loginRecords;
    private View popupView;
    PopupWindow pwdPopup;
    EditText pwdEdit;
    private TextView sureText;
    private TextView cancelText;
    //添加侦听器
    private View.OnClickListener bookClickListener = new BookingClickListener();

    private class BookingClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            checkTimesAndShow(v);
        }
    }

    /**
     * Uses the current text of the two fields, which may differ from the Session values shown at
     * start. An empty field stops with a toast, and no popup opens.
     */
    private void checkTimesAndShow(View parent) {
        inTime = inTimeEdit.getText().toString();
        outTime = outTimeEdit.getText().toString();
        if (StringUtil.isNull(inTime)) {
            showToast("请选择进场时间");
            return;
        }
        if (StringUtil.isNull(outTime)) {
            showToast("请选择出场时间");
            return;
        }

        this.showPasswordPopup(parent, inTime, outTime);
    }

    /**
     * Each call builds a new view and popup and replaces the previous pwdPopup and pwdEdit, so
     * those fields always refer to the latest popup. A width and height of -1 is MATCH_PARENT, so
     * the popup fills the screen.
     */
    private void showPasswordPopup(View parent, String inTime, String outTime) {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        popupView = layoutInflater.inflate(R.layout.popup_pwd_view, null);
        pwdPopup = new PopupWindow(popupView, -1, -1, true);
        pwdPopup.setBackgroundDrawable(new BitmapDrawable());
        pwdEdit = (EditText) popupView.findViewById(R.id.popup_edit_pwd);
        sureText = (TextView) popupView.findViewById(R.id.popup_text_sure);
        cancelText = (TextView) popupView.findViewById(R.id.popup_text_cancel);
        // The listener gets the times as checked here, so later edits to the fields do not change
        // what it holds.
        sureText.setOnClickListener(new PasswordSureListener(this, inTime, outTime));
        cancelText.setOnClickListener(new PasswordCancelListener(this));

        pwdPopup.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    private void initViews() {
        parkNameText = (TextView) findViewById(R.id.booking_park_name);
        // parkInfo from "parkEl" must be non-null here, or reading pName throws.
        parkNameText.setText(parkInfo.pName);
        inTimeEdit = (EditText) findViewById(R.id.et_in_time);
        inTimeEdit.setText(inTime);
        outTimeEdit = (EditText) findViewById(R.id.et_out_time);
        outTimeEdit.setText(outTime);
        feeText = (TextView) findViewById(R.id.booking_fee);
        // The fee is shown as read from Session, with the yuan sign appended: "15" becomes "15元".
        feeText.setText(bookingFee + "元");
        bookButton = (Button) findViewById(R.id.btn_booking);
        bookButton.setOnClickListener(bookClickListener);
    }

    @Override
    protected void onNetworkAction(int cmd, Response response) {
        UserStatusResponse responseData;
        switch (cmd) {
            case CommuConst.Request_Booking_Space:
                responseData = (UserStatusResponse) response;
                // err is compared before status, and all six codes give the same failure toast. A
                // status other than "success" or "nospace" shows nothing. Both err and status must
                // be non-null for equals.
                if (responseData.err.equals("1101")) {
                    showToast("缴费失败");
                } else if (responseData.err.equals("1102")) {
                    showToast("缴费失败");
                } else if (responseData.err.equals("1103")) {
                    showToast("缴费失败");
                } else if (responseData.err.equals("1104")) {
                    showToast("缴费失败");
                } else if (responseData.err.equals("1105")) {
                    showToast("缴费失败");
                } else if (responseData.err.equals("1106")) {
                    showToast("缴费失败");
                } else if (responseData.status.equals("success")) {
                    showToast("缴费成功");
                } else if (responseData.status.equals("nospace")) {
                    showToast("剩余车位不足");
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Session values are read before initViews, which displays them.
        inTime = (String) Session.getSession().get("inTime");
        outTime = (String) Session.getSession().get("outTime");
        parkInfo = (ParkElement) Session.getSession().get("parkEl");
        bookingFee = (String) Session.getSession().get("BookingFee");
        setContentView(R.layout.screen_booking_fee);
        registerHeadComponent();
        getLeftImg().setImageResource(R.drawable.btn_left_selector2);
        totalPanel.setBackgroundResource(R.color.color_blue);
        setHeadTitle("预订车位");
        getRightImg().setVisibility(View.GONE);
        loginRecords = UserLoginRecords.getInstance();
        // The records are loaded before initViews attaches the book button's listener, so
        // loginRecords holds the saved user before any click can reach it.
        loginRecords.loadRecord(this);
        initViews();
    }
}

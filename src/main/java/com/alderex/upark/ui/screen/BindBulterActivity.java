/*
 * Collects a car's plate, type, engine number and chassis number and sends them as a bind request
 * for the logged-in user. Two popups, built when first needed, let the user pick the car type and
 * the plate's province and letter; their item listeners and the click and text listeners are
 * separate classes that receive this activity. onCreate reads tabType and bindType from Session
 * and loads the three string arrays before initViews runs. A successful reply updates the app's
 * login state and the saved records, then writes the car values to Session. BindResultActivity and
 * a later bindType 2 form read them back from there.
 */
package com.alderex.upark.ui.screen;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.commu.parse.Response;
import com.alderex.upark.R;
import com.alderex.upark.client.NavigationActivity;
import com.alderex.upark.client.ScreenInfo;
import com.alderex.upark.network.CommuConst;
import com.alderex.upark.network.ConnectionManager;
import com.alderex.upark.records.UserLoginRecords;
import com.alderex.upark.response.UserInfoResponse;
import com.alderex.upark.ui.adapter.ProvinceAdapter;
import com.alderex.upark.ui.adapter.UpperAdapter;
import com.alderex.upark.util.Session;
import com.alderex.upark.util.StringUtil;

/**
 * Car binding form. The plate is built from a province character, a letter and the typed
 * remainder. bindType 2 pre-fills the form from the saved plate and the last bound car, and shows
 * the failure panel.
 */
public class BindBulterActivity extends NavigationActivity {
    TextView carTypeText;
    private View carTypeLayout;
    TextView bulterText;
    EditText ccodeEdit;
    EditText engineEdit;
    EditText chassisEdit;
    Button sureButton;
    private UserLoginRecords loginRecords;
    private View failureLayout;
    //fields for car type popup
    PopupWindow carTypePopup;
    private ListView carTypeList;
    ProvinceAdapter carTypeAdapter;
    //fields for bulter popup
    PopupWindow bulterPopup;
    private ListView provinceList;
    ProvinceAdapter provinceAdapter;
    private ListView upperList;
    UpperAdapter upperAdapter;
    /**
     * The full plate, built in submitBind: "湘" + "A" + "12345" gives "湘A12345". After a successful
     * bind it is also stored in Session as cCode.
     */
    private String plateNumber;
    private String[] carTypes;
    private String[] provinces;
    private String[] upperLetters;
    /**
     * Default car type and plate prefix, used until a choice changes them. submitBind and the
     * request read these fields, not the text shown in carTypeText or bulterText.
     */
    String carTypeValue = "小型汽车";
    String province = "湘";
    String upperLetter = "A";
    /**
     * Both values come from the Session keys "tab" and "pBind" in onCreate. tabType 1 makes
     * onTabReady leave the screen, and bindType 2 pre-fills the form.
     */
    private int tabType;
    private int bindType;

    //侦听器对象
    private View.OnClickListener clickListener = new BindClickListener(this);
    private TextWatcher textWatcher = new PlateTextWatcher(this);

    /**
     * Builds the popup on the first call and keeps it, so later calls only show it again. The list
     * items come from carTypes, which onCreate must already have loaded. The popup is half the
     * ScreenInfo width and height.
     */
    void showCarTypePopup(View parent) {
        if (carTypePopup == null) {
            View contenetView = inflate(R.layout.popup_car_type);
            carTypePopup = new PopupWindow(contenetView, ScreenInfo.width / 2, ScreenInfo.height / 2, true);
            // A background drawable is set so that, with outside touch enabled, a touch outside
            // the popup dismisses it.
            carTypePopup.setBackgroundDrawable(new BitmapDrawable());
            carTypePopup.setOutsideTouchable(true);
            carTypeList = (ListView) contenetView.findViewById(R.id.plist_type);
            carTypeAdapter = new ProvinceAdapter(this);
            carTypeAdapter.addItem(this.carTypes);
            carTypeList.setAdapter(carTypeAdapter);
            carTypeList.setItemsCanFocus(false);
            carTypeList.setSelector(getResources().getDrawable(R.color.transpart_color));
            carTypeList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            carTypeList.setOnItemClickListener(new CarTypeItemClickListener(this));
        }

        // When hidden, the popup drops down below the tapped view. When already showing, it is
        // placed again at the bottom-right corner, offset by 60 pixels each way.
        if (!carTypePopup.isShowing()) {
            carTypePopup.showAsDropDown(parent, 0, 0);
        } else {
            carTypePopup.showAtLocation(parent, Gravity.BOTTOM | Gravity.RIGHT, 60, 60);
        }
    }

    /**
     * Built on first use like the car type popup, but with two lists side by side: provinces and
     * capital letters, both from arrays loaded in onCreate.
     */
    void showBulterPopup(View parent) {
        if (bulterPopup == null) {
            View contenetView = inflate(R.layout.popup_bulter_view);
            bulterPopup = new PopupWindow(contenetView, ScreenInfo.width / 2, ScreenInfo.height / 2, true);
            bulterPopup.setBackgroundDrawable(new BitmapDrawable());
            bulterPopup.setOutsideTouchable(true);
            provinceList = (ListView) contenetView.findViewById(R.id.plist_province);
            provinceAdapter = new ProvinceAdapter(this);
            provinceAdapter.addItem(this.provinces);
            provinceList.setAdapter(provinceAdapter);
            provinceList.setItemsCanFocus(false);
            provinceList.setSelector(getResources().getDrawable(R.color.transpart_color));
            provinceList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            provinceList.setOnItemClickListener(new ProvinceItemClickListener(this));
            upperList = (ListView) contenetView.findViewById(R.id.plist_upper);
            upperAdapter = new UpperAdapter(this);
            upperAdapter.addItem(this.upperLetters);
            upperList.setAdapter(upperAdapter);
            upperList.setSelector(getResources().getDrawable(R.color.transpart_color));
            upperList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            // This check runs only during the first build. When province is empty, it returns
            // before the letter list gets its listener and before anything is shown.
            if (StringUtil.isNull(province)) {
                showToast("请选择省份地址");
                return;
            }
            upperList.setOnItemClickListener(new UpperItemClickListener(this));
        }

        if (!bulterPopup.isShowing()) {
            bulterPopup.showAsDropDown(parent, 0, 0);
        } else {
            bulterPopup.showAtLocation(parent, Gravity.BOTTOM | Gravity.RIGHT, 60, 60);
        }
    }

    private void initViews() {
        carTypeText = (TextView) findViewById(R.id.text_cartype_show);
        carTypeLayout = findViewById(R.id.layout_car_type);
        carTypeLayout.setOnClickListener(clickListener);
        bulterText = (TextView) findViewById(R.id.text_bulter_show);
        // Shows the prefix as province|letter, for example "湘|A". The bindType 2 branch below
        // overwrites this text.
        bulterText.setText(province + "|" + upperLetter);
        bulterText.setOnClickListener(clickListener);
        ccodeEdit = (EditText) findViewById(R.id.edit_ccode_write);
        ccodeEdit.addTextChangedListener(textWatcher);
        engineEdit = (EditText) findViewById(R.id.edit_engine_write);
        engineEdit.addTextChangedListener(textWatcher);
        chassisEdit = (EditText) findViewById(R.id.edit_chassis_write);
        chassisEdit.addTextChangedListener(textWatcher);
        sureButton = (Button) findViewById(R.id.btn_sure_action);
        sureButton.setOnClickListener(clickListener);
        failureLayout = findViewById(R.id.layout_failure_show);
        failureLayout.setVisibility(View.GONE);

        // The form is rebuilt from the saved plate. For "湘A12345" the province is "湘", the letter
        // is "A" and the typed part is "12345". The saved plate must have at least two characters,
        // or substring throws.
        if (bindType == 2) {//change to failureView
            province = loginRecords.getCcode().substring(0, 1);
            upperLetter = loginRecords.getCcode().substring(1, 2);
            // Type, engine and chassis come from the Session keys written after an earlier
            // successful bind.
            carTypeText.setText((String) Session.getSession().get("cType"));
            bulterText.setText(loginRecords.getCcode().substring(0, 1) + "|" + loginRecords.getCcode().substring(1, 2));
            ccodeEdit.setText(loginRecords.getCcode().substring(2, loginRecords.getCcode().length()));
            engineEdit.setText((String) Session.getSession().get("cEngine"));
            chassisEdit.setText((String) Session.getSession().get("cChassis"));
            failureLayout.setVisibility(View.VISIBLE);
            // Because the form is already filled, the button is enabled at once. In the other
            // branch it starts disabled, with a different background.
            sureButton.setBackgroundResource(R.drawable.login_btn_img);
            sureButton.setEnabled(true);
        } else {
            carTypeText.setText(carTypeValue);
            ccodeEdit.setText("");
            engineEdit.setText("");
            chassisEdit.setText("");
            failureLayout.setVisibility(View.GONE);
            sureButton.setBackgroundResource(R.drawable.login_btn_imged);
            sureButton.setEnabled(false);
        }
    }

    /**
     * Checks the fields in the order plate, engine, chassis and stops with a toast at the first
     * failure. The typed plate part needs at least five characters: "1234" is rejected and "12345"
     * passes. The car type sent is the carTypeValue field, not the text shown in carTypeText.
     */
    final void submitBind() {
        bulterText.getText().toString();
        String ccode = ccodeEdit.getText().toString();
        String engine = engineEdit.getText().toString();
        String chassis = chassisEdit.getText().toString();
        if (StringUtil.isNull(ccode)) {
            showToast("请输入车牌号码");
            return;
        }
        if (ccode.length() < 5) {
            showToast("请输入后5位车牌号码");
            return;
        }
        // The plate is built before the engine and chassis checks, so a later failure still leaves
        // plateNumber holding the new value.
        plateNumber = province + upperLetter + ccode;
        if (StringUtil.isNull(engine)) {
            showToast("发动机号后6位");
            return;
        }
        if (StringUtil.isNull(chassis)) {
            showToast("请输入车架号");
            return;
        }

        ConnectionManager.getInstance().requestBindCar(loginRecords.getUserId(), this.plateNumber, carTypeValue,
                engine, chassis, true, this);
    }

    @Override
    protected void onNetworkAction(int cmd, Response response) {
        UserInfoResponse responseData;
        switch (cmd) {
            case CommuConst.Request_Bind_Car:
                responseData = (UserInfoResponse) response;
                // err is compared first, so any of the six listed codes shows its message and
                // skips the status. Both err and status must be non-null for equals. Here success
                // is the status "success". "fail", "notonly" and "illcarnumber" each get their own
                // message, and any other status shows nothing.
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
                } else if (responseData.status.equals("success")) {
                    showToast("提交成功");
                    // On success, the returned account replaces the current one and is saved
                    // before the screen closes with 303. The bound car is left for BindResult.
                    uapp.islogin = true;
                    uapp.userEl = responseData.userEl;
                    loginRecords.setUser(responseData.userEl);
                    loginRecords.setLogin(true);
                    loginRecords.setAccount(responseData.userEl.phone, responseData.userEl.carCode);
                    loginRecords.saveRecord(this);
                    // BindResultActivity reads these four keys. The bindType 2 branch of initViews
                    // reads cType, cEngine and cChassis back.
                    Session.getSession().put("cType", carTypeValue);
                    Session.getSession().put("cCode", plateNumber);
                    Session.getSession().put("cEngine", engineEdit.getText().toString());
                    Session.getSession().put("cChassis", chassisEdit.getText().toString());
                    onBackAction(303);
                } else if (responseData.status.equals("fail")) {
                    showToast("车牌认证失败");
                } else if (responseData.status.equals("notonly")) {
                    showToast("车牌号已存在");
                } else if (responseData.status.equals("illcarnumber")) {
                    showToast("车牌号格式不正确");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only tabType 1 leaves the screen, passing 303. Any other value does nothing here.
     */
    protected void onTabReady() {
        if (tabType == 1) {
            onBackAction(303);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result 303 is passed on to onBackAction; any other result is ignored.
        if (resultCode == 303)
            onBackAction(resultCode);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back key always goes through onBackAction with 303 instead
        // of the default back handling.
        onBackAction(303);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unboxing throws if "tab" or "pBind" is missing from Session. Both must be stored before
        // this screen starts.
        this.tabType = (Integer) Session.getSession().get("tab");
        this.bindType = (Integer) Session.getSession().get("pBind");
        setContentView(R.layout.screen_bind_bulter);
        this.loginRecords = UserLoginRecords.getInstance();
        loginRecords.loadRecord(this);
        registerHeadComponent();
        getLeftImg().setImageResource(R.drawable.btn_left_selector2);
        totalPanel.setBackgroundResource(R.color.color_blue);
        setHeadTitle("绑定车辆");
        getRightImg().setVisibility(View.GONE);
        // The arrays are loaded before initViews and supply both popups, which are built later,
        // when first opened.
        carTypes = getResources().getStringArray(R.array.cartype);
        provinces = getResources().getStringArray(R.array.province);
        upperLetters = getResources().getStringArray(R.array.upper);
        initViews();
    }
}

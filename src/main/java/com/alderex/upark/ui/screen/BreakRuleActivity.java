/*
 * Queries traffic violations for a car. The user fills in a city, the last plate characters, the
 * engine number and the chassis number, and picks the plate prefix from a popup with a province
 * list and a letter list. A valid form fills one reused CarElement and sends it. The reply's
 * entries are written as text into tvResult, and a non-empty err also shows the reply's detail as
 * a toast.
 */
package com.alderex.upark.ui.screen;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alderex.upark.R;
import com.alderex.upark.client.DeviceConfig;
import com.alderex.upark.client.NavigationActivity;
import com.alderex.upark.element.CarElement;
import com.alderex.upark.element.HistoryElement;
import com.alderex.upark.network.CommuConst;
import com.alderex.upark.network.ConnectionManager;
import com.alderex.upark.response.HistoryResponse;
import com.alderex.upark.ui.adapter.ProvinceAdapter;
import com.alderex.upark.ui.adapter.UpperAdapter;
import com.alderex.upark.util.StringUtil;
import com.android.commu.parse.Response;

/**
 * 违章查询
 * 
 * @see BreakRuleActivity
 * @see NavigationActivity
 */
public class BreakRuleActivity extends NavigationActivity {

	private EditText etCity, etCCode, etEngine, etChassis;
	private ImageView imgCity;
	private ListView pProvince, pUpper;
	private TextView tvBulter, tvResult;
	private Button btnQuery;
	private ProvinceAdapter padapter;
	private UpperAdapter uadapter;
	
	/**
	 * Loaded in onCreate, and read only when the popup is first built on a tap, so they are filled
	 * in by then.
	 */
	private String[] province, upper;
	/**
	 * These defaults form the plate prefix until a list tap replaces them.
	 */
	private String pro = "湘";
	private String upp = "A";
	
	private PopupWindow popupWindow;
	
	/**
	 * A single instance is reused for every query, and each field is overwritten before a request
	 * is sent.
	 */
	private CarElement carEl = new CarElement();
	
	private OnClickListener listener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId()) {
			case R.id.text_bulter:
				onBulterAction(v);
				break;
			case R.id.query_city_img:
				startActivity(SelectCityActivity.class);
				break;
			case R.id.btn_query:
				onQueryAction();
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_break_rule);
		registerHeadComponent();
		totalPanel.setBackgroundResource(R.color.color_blue);
		setHeadTitle("违章查询");
		getRightImg().setVisibility(View.GONE);
		registerComponent();
		
		province = getResources().getStringArray(R.array.province);
		upper = getResources().getStringArray(R.array.upper);
	}
	
	private void registerComponent() {
		etCity = (EditText) findViewById(R.id.edit_city);
		imgCity = (ImageView) findViewById(R.id.query_city_img);
		imgCity.setOnClickListener(listener);
		
		tvBulter = (TextView) findViewById(R.id.text_bulter);
		tvBulter.setOnClickListener(listener);
		
		etCCode = (EditText) findViewById(R.id.edit_ccode);
		etEngine = (EditText) findViewById(R.id.edit_engine);
		etChassis = (EditText) findViewById(R.id.edit_chassis);
		
		btnQuery = (Button) findViewById(R.id.btn_query);
		btnQuery.setOnClickListener(listener);
		tvResult = (TextView) findViewById(R.id.text_result);
	}
	
	private void onBulterAction(View view) {
		// The popup and both lists are built on the first tap only and reused afterwards. The
		// popup is half the screen's width and height as stored in DeviceConfig.
		if(popupWindow == null) {
			View v = inflate(R.layout.popup_bulter_view);
			popupWindow = new PopupWindow(v, DeviceConfig.mWidth/2, DeviceConfig.mHeight/2, true);
			// A background drawable is set along with outside-touchable so that a touch outside
			// the popup dismisses it.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setOutsideTouchable(true);
			
			pProvince = (ListView) v.findViewById(R.id.plist_province);
			padapter = new ProvinceAdapter(this);
			padapter.addItem(province);
			pProvince.setAdapter(padapter);
			pProvince.setItemsCanFocus(false);
			pProvince.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			pProvince.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// A province tap only records pro. The label and dismissal wait for the second
					// list, so pro keeps its default there if no province was tapped.
					pro = (String) padapter.getItem(position);
				}
			});
			
			pUpper = (ListView) v.findViewById(R.id.plist_upper);
			uadapter = new UpperAdapter(this);
			uadapter.addItem(upper);
			pUpper.setAdapter(uadapter);
			pUpper.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			pUpper.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// A letter tap completes the choice. With the default province and letter B
					// tapped, the label becomes "湘|B" and the popup closes.
					upp = (String) uadapter.getItem(position);
					tvBulter.setText(pro + "|" + upp);
					popupWindow.dismiss();
				}
			});
		}
		
		// When hidden, the popup opens just below the tapped label; otherwise showAtLocation is
		// called with a bottom-right gravity and a 60,60 offset.
		if(!popupWindow.isShowing()) {
			popupWindow.showAsDropDown(view, 0, 0);
		} else {
			popupWindow.showAtLocation(view, Gravity.BOTTOM|Gravity.RIGHT, 60, 60);
		}
	}
	
	/**
	 * The fields are checked in order and the first empty one is reported. The plate joins the
	 * prefix with the typed tail, so 湘, A and "12345" give "湘A12345".
	 */
	private void onQueryAction() {
		String city = etCity.getText().toString();
		String ccode = etCCode.getText().toString();
		String engine = etEngine.getText().toString();
		String chassis = etChassis.getText().toString();
		
		if(StringUtil.isNull(city)) {
			showToast("请选择查询城市");
		} else if(StringUtil.isNull(ccode)) {
			showToast("请输入后5位车牌号码");
		} else if(StringUtil.isNull(engine)) {
			showToast("请输入完整发动机号");
		} else if(StringUtil.isNull(chassis)) {
			showToast("请输入完整车架号");
		} else {
			carEl.city = city;
			carEl.carNumber = pro + upp + ccode;
			carEl.engine = engine;
			carEl.chassis = chassis;
			ConnectionManager.getInstance().requestQueryRule(carEl, true, this);
		}
	}

	@Override
	protected void onNetworkAction(int cmd, Response resp) {
		// Each entry adds a line with date and area, then a line with the info, points and fine.
		// An empty array clears earlier results. The text is set before err is checked, so any
		// entries still show when detail is toasted.
		if (cmd == CommuConst.Request_Query_Lllegal) {
			HistoryResponse hresp = (HistoryResponse) resp;
			StringBuilder sb = new StringBuilder();
			for (HistoryElement el : hresp.historyArr) {
				sb.append(el.occurDate + " " + el.occurArea + "\n" + el.info + " 扣" + el.fen + "分 罚款" + el.money + "元\n");
			}
			tvResult.setText(sb.toString());
			if (!StringUtil.isNull(hresp.err)) {
				showToast(hresp.detail);
			}
		}
	}
}

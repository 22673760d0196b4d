package com.alderex.upark.ui.screen;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.alderex.upark.R;
import com.alderex.upark.client.NavigationActivity;
import com.alderex.upark.util.StringUtil;

public class UsefulAddressActivity extends NavigationActivity {
	private View familyView;

	private View companyView;

	private EditText editFamily;

	private EditText editCompany;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_useful_addr);
		registerHeadComponent();
		totalPanel.setBackgroundResource(R.color.color_blue);
		setHeadTitle("常用地址");
		getRightImg().setBackgroundResource(R.drawable.head_save_img);
		registerComponent();
	}

	@Override
	protected void onRightAction() {
		String family = editFamily.getText().toString();
		String company = editCompany.getText().toString();
		if (StringUtil.isNull(family)) {
			showToast("家庭地址不能为空！");
		} else if (StringUtil.isNull(company)) {
			showToast("公司地址不能为空！");
		}
	}

	private void registerComponent() {
		familyView = findViewById(R.id.layout_family);
		companyView = findViewById(R.id.layout_company);
		editFamily = (EditText) findViewById(R.id.edit_family);
		editCompany = (EditText) findViewById(R.id.edit_company);
	}

}

/*
 * Lets the user keep a home address and a work address. registerComponent loads the saved
 * UserfulInfoRecords into two edit fields. Tapping either row opens a search screen for a result.
 * onActivityResult then copies the chosen name from the shared Session map into the matching
 * field. The header's right button checks both fields and writes them back to the same singleton
 * records.
 */
package com.alderex.upark.ui.screen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.alderex.upark.R;
import com.alderex.upark.client.NavigationActivity;
import com.alderex.upark.records.UserfulInfoRecords;
import com.alderex.upark.util.Session;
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
		// The right header image becomes a save icon, and tapping it reaches onRightAction.
		getRightImg().setBackgroundResource(R.drawable.head_save_img);
		registerComponent();
	}

	@Override
	protected void onRightAction() {
		String family = editFamily.getText().toString();
		String company = editCompany.getText().toString();
		// Both fields must be non-empty. Home is checked first, so when both are empty only the
		// home message appears.
		if (StringUtil.isNull(family)) {
			showToast("家庭地址不能为空！");
		} else if (StringUtil.isNull(company)) {
			showToast("公司地址不能为空！");
		} else {
			// This is the same singleton loaded in registerComponent. Its fields are overwritten
			// and then persisted together.
			UserfulInfoRecords records = UserfulInfoRecords.getInstance();
			records.family = family;
			records.company = company;
			records.saveRecord(this);
			showToast("保存成功");
		}
	}

	/** 503/505：家庭地址选好了；504/506：公司地址选好了 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The branch uses resultCode, not requestCode. Any other code, such as a cancelled search,
		// leaves both fields unchanged.
		if (resultCode == 503 || resultCode == 505) {
			editFamily.setText((String) Session.getSession().get("fname"));
		} else if (resultCode == 504 || resultCode == 506) {
			editCompany.setText((String) Session.getSession().get("cname"));
		}
	}

	private void registerComponent() {
		familyView = findViewById(R.id.layout_family);
		companyView = findViewById(R.id.layout_company);
		editFamily = (EditText) findViewById(R.id.edit_family);
		editCompany = (EditText) findViewById(R.id.edit_company);
		familyView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(SearchFamilyActivity.class, 503);
			}
		});
		companyView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(SearchCompanyActivity.class, 504);
			}
		});
		// Saved values are loaded each time the screen is created, so edits that were never saved
		// are replaced by the stored ones.
		UserfulInfoRecords records = UserfulInfoRecords.getInstance();
		records.loadRecord(this);
		editFamily.setText(records.family);
		editCompany.setText(records.company);
	}

}

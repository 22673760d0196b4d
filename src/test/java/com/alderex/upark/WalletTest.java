package com.alderex.upark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alderex.upark.element.ParkElement;
import com.alderex.upark.records.MyCollectRecords;
import com.alderex.upark.ui.screen.CollectSelectActivity;
import com.alderex.upark.ui.screen.CollectSelectedActivity;
import com.alderex.upark.ui.screen.ConsumeDetailActivity;
import com.alderex.upark.ui.screen.MyCollectActivity;
import com.alderex.upark.ui.screen.ParkDetailActivity;
import com.alderex.upark.ui.screen.MyWalletActivity;
import com.alderex.upark.ui.screen.PayMethodActivity;
import com.alderex.upark.ui.screen.PayParkActivity;
import com.alderex.upark.ui.screen.RecDetailActivity;
import com.alderex.upark.ui.screen.RecMethodActivity;
import com.alderex.upark.ui.screen.RechargeActivity;
import com.alderex.upark.ui.screen.SearchCompanyActivity;
import com.alderex.upark.ui.screen.SearchFamilyActivity;
import com.alderex.upark.ui.screen.UsefulAddressActivity;
import com.alderex.upark.element.KeyElement;
import com.alderex.upark.records.SearchHistoryRecords;
import com.alderex.upark.ui.screen.WalletExplanActivity;
import com.alderex.upark.ui.screen.WalletSettingActivity;
import com.alderex.upark.util.Session;
import com.alipay.sdk.app.PayTask;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


public class WalletTest extends ServerTest {
	/**
	 * One hour in milliseconds, used to back-date parking stays: now minus 2 * HOUR starts a stay
	 * two hours ago.
	 */
	static final long HOUR = 3600000L;

	/**
	 * Casts whatever the id finds to TextView, so a missing id gives a NullPointerException and a
	 * non-text view a ClassCastException.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * setup runs the activity through its start-up lifecycle with the given Intent, so extras the
	 * calling screen put in reach it; the Intent usually comes from the caller's
	 * getNextStartedActivity.
	 */
	private static <T extends Activity> T open(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	@Test
	public void walletShowsBalanceAndRecordsAndOpensTheirDetails() throws Exception {
		// The 50 yuan top-up is the first wallet record; the two-hour stay paid from the wallet is
		// the second, and 50 minus its 10 yuan fee gives the ￥40.00 checked below.
		String id = login("13800000001", "湘A00001", 50);
		server.park(id, "P001", System.currentTimeMillis() - 2 * HOUR, System.currentTimeMillis());
		assertEquals("succeed", server.walletPay(id));
		MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
		ListView list = (ListView) wallet.findViewById(R.id.list_record);
		// The record list fills only after the server's reply is handled on the main looper, so
		// its count is polled rather than read at once.
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("￥40.00", text(wallet, R.id.text_balance));

		list.performItemClick(null, 0, 0);// newest first: the parking fee
		// getNextStartedActivity removes the Intent it returns, so each click's Intent must be
		// taken before the next click.
		ConsumeDetailActivity consume = open(ConsumeDetailActivity.class, shadowOf(wallet).getNextStartedActivity());
		// The detail fields come from another request; the park name is awaited, then the fee and
		// pay type can be read.
		waitFor(() -> text(consume, R.id.detail_text_parkName).equals("五一广场停车场"));
		assertEquals("10元", text(consume, R.id.detail_text_fees));
		assertEquals("钱包", text(consume, R.id.detail_text_payType));

		// Position 1 is the older record, the login's recharge; its amount is shown as 50.0元, not
		// in the ￥40.00 form of the balance.
		list.performItemClick(null, 1, 1);
		RecDetailActivity recharge = open(RecDetailActivity.class, shadowOf(wallet).getNextStartedActivity());
		waitFor(() -> text(recharge, R.id.detail_money).equals("50.0元"));

		wallet.findViewById(R.id.top_right_layout).performClick();
		WalletExplanActivity explan = open(WalletExplanActivity.class, shadowOf(wallet).getNextStartedActivity());
		// The explanation screen loads a local asset; the WebView shadow records the last URL it
		// was asked to load.
		assertEquals("file:///android_asset/question.html", shadowOf((android.webkit.WebView) explan.findViewById(R.id.webView1)).getLastLoadedUrl());
	}

	@Test
	public void rechargeDetailShowsTheBalanceAfterIt() throws Exception {
		// Two recharges: 50 at login and 20 just after, so the list holds two records and the
		// newer one's balance is 50 + 20 = 70.
		String id = login("13800000009", "湘A00009", 50);
		// getOutTradeNo returns a new order number in "info"; server.paid marks that order paid
		// with the amount.
		server.paid(post("getOutTradeNo", "ITID", "31", "APPUID", id).getString("info"), 20);
		MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
		ListView list = (ListView) wallet.findViewById(R.id.list_record);
		waitFor(() -> list.getAdapter().getCount() == 2);
		list.performItemClick(null, 0, 0);// newest first: the recharge of 20
		RecDetailActivity recharge = open(RecDetailActivity.class, shadowOf(wallet).getNextStartedActivity());
		waitFor(() -> text(recharge, R.id.detail_money).equals("20.0元"));
		assertEquals("70.0元", text(recharge, R.id.detail_balance));
	}

	@Test
	public void rechargeRefusesAnEmptyAmountAndAnUnpaidAnswerThenPaysByAlipay() throws Exception {
		String id = login("13800000002", "湘A00002", 0);
		MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
		wallet.findViewById(R.id.btn_recharge).performClick();
		Intent toRecharge = shadowOf(wallet).getNextStartedActivity();
		RechargeActivity recharge = open(RechargeActivity.class, toRecharge);
		// With no amount chosen the button only toasts; peekNextStartedActivity reads without
		// removing, and null means no screen started.
		recharge.findViewById(R.id.btn_define).performClick();
		assertEquals("请输入充值金额或选择充值金额（元）", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(recharge).peekNextStartedActivity());

		// Choosing 50 then confirming starts RecMethodActivity only after a server reply, hence
		// the poll for a started activity.
		recharge.findViewById(R.id.btn_fifty).performClick();
		recharge.findViewById(R.id.btn_define).performClick();
		waitFor(() -> shadowOf(recharge).peekNextStartedActivity() != null);
		Intent toMethod = shadowOf(recharge).getNextStartedActivity();
		assertEquals(RecMethodActivity.class.getName(), toMethod.getComponent().getClassName());
		RecMethodActivity method = open(RecMethodActivity.class, toMethod);
		// stopServer resets PayTask's next result to null between tests, so this first Alipay
		// attempt comes back unpaid: the screen toasts 支付失败 and stays open.
		method.findViewById(R.id.layout_recharge_alipay).performClick();
		waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(method.isFinishing());

		// The next PayTask answers with resultStatus 9000; the order number the recharge kept in
		// the Session under "order" is marked paid with 50 so the server's balance matches.
		PayTask.setNextResult("resultStatus={9000};memo={};result={}");
		server.paid((String) Session.getSession().get("order"), 50);// the payment's notice to the server
		method.findViewById(R.id.layout_recharge_alipay).performClick();
		waitFor(method::isFinishing);
		// The result codes are passed along by hand: the method screen finishes with 109, the
		// recharge screen answers 109 with 800, and the wallet on 800 shows the new ￥50.00.
		assertEquals(109, shadowOf(method).getResultCode());
		shadowOf(recharge).receiveResult(toMethod, 109, null);
		assertEquals(800, shadowOf(recharge).getResultCode());
		shadowOf(wallet).receiveResult(toRecharge, 800, null);
		waitFor(() -> text(wallet, R.id.text_balance).equals("￥50.00"));
		assertEquals(50.0, server.balance(id), 0);
	}

	@Test
	public void parkingFeeIsPaidFromTheWalletWithThePayPassword() throws Exception {
		String id = login("13800000003", "湘A00003", 0);
		server.paid(post("getOutTradeNo", "ITID", "31", "APPUID", id).getString("info"), 20);// topped up after login
		MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
		// The wallet shows the 20 paid after login only once its balance request returns.
		waitFor(() -> text(wallet, R.id.text_balance).equals("￥20.00"));
		server.park(id, "P001", System.currentTimeMillis() - 90 * 60000L, 0);// 2 started hours, 10 yuan
		PayParkActivity park = Robolectric.buildActivity(PayParkActivity.class).setup().get();
		// The fee comes from the server; the test taps pay only after the button becomes enabled.
		waitFor(() -> park.findViewById(R.id.btn_go_pay).isEnabled());
		park.findViewById(R.id.btn_go_pay).performClick();
		Intent toPay = shadowOf(park).getNextStartedActivity();
		PayMethodActivity pay = open(PayMethodActivity.class, toPay);

		payWithPassword(pay, "654321");// wrong password: refused, nothing paid
		// The count is read right after the tap and any new toast is accepted, whatever its text;
		// waitFor idles the looper so the refusal can arrive.
		int toasts = ShadowToast.shownToastCount();
		waitFor(() -> ShadowToast.shownToastCount() > toasts);
		assertFalse(pay.isFinishing());
		// The refusal left the server balance at 20.
		assertEquals(20.0, server.balance(id), 0);

		payWithPassword(pay, "123456");
		waitFor(pay::isFinishing);
		// With the right password the screen finishes with 808 and the server balance falls from
		// 20 to 10, the two-hour fee.
		assertEquals(808, shadowOf(pay).getResultCode());
		assertEquals(10.0, server.balance(id), 0);
		shadowOf(park).receiveResult(toPay, 808, null);// paid: the fee screen asks again and offers no second payment
		// After the repeated query the tip shows and the pay button stays disabled.
		waitFor(() -> park.findViewById(R.id.text_park_tip).getVisibility() == android.view.View.VISIBLE);
		assertFalse(park.findViewById(R.id.btn_go_pay).isEnabled());
	}

	/**
	 * The wallet row opens a PopupWindow; the application shadow's latest popup is the one just
	 * opened, so a second call types into the new popup, not the old one.
	 */
	private static void payWithPassword(PayMethodActivity pay, String password) {
		pay.findViewById(R.id.layout_wallet).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((EditText) popup.getContentView().findViewById(R.id.popup_edit_pwd)).setText(password);
		popup.getContentView().findViewById(R.id.popup_text_sure).performClick();
	}

	@Test
	public void parkingFeeRefusesAShortBalanceAndUnpaidAnswers() throws Exception {
		// Login with 0 leaves the wallet empty, so the 30-minute stay cannot be paid from it and
		// the wallet row only toasts.
		String id = login("13800000004", "湘A00004", 0);
		server.park(id, "P002", System.currentTimeMillis() - 30 * 60000L, 0);
		PayParkActivity park = Robolectric.buildActivity(PayParkActivity.class).setup().get();
		waitFor(() -> park.findViewById(R.id.btn_go_pay).isEnabled());
		park.findViewById(R.id.btn_go_pay).performClick();
		PayMethodActivity pay = open(PayMethodActivity.class, shadowOf(park).getNextStartedActivity());
		pay.findViewById(R.id.layout_wallet).performClick();
		assertEquals("请充值后再进行支付，或选择其他方式支付", ShadowToast.getTextOfLatestToast());

		// No next PayTask result is set, so Alipay comes back unpaid.
		pay.findViewById(R.id.layout_alipay).performClick();
		waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));

		pay.findViewById(R.id.layout_unionpay).performClick();
		waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
		Intent toUnionpay = shadowOf(pay).getNextStartedActivity();
		// The UnionPay activity is built from the started Intent and its result code and Intent
		// are passed back to the fee screen by hand.
		Activity unionpay = open(com.unionpay.uppay.PayActivity.class, toUnionpay);
		shadowOf(pay).receiveResult(toUnionpay, shadowOf(unionpay).getResultCode(), shadowOf(unionpay).getResultIntent());
		assertEquals("cancel", shadowOf(unionpay).getResultIntent().getStringExtra("pay_result"));
		assertTrue(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertFalse(pay.isFinishing());
		// Here the Session's "order" holds a FeeElement, not an order string as in the recharge
		// test; the server reports that order NOTPAY, so none of the three attempts charged it.
		assertEquals("NOTPAY", post("queryOrder", "ITID", "50", "ORDERNO", ((com.alderex.upark.element.FeeElement) Session.getSession().get("order")).ordeNo).getString("status"));
	}

	@Test
	public void walletSettingSwitchesAutomaticPayment() throws Exception {
		String id = login("13800000005", "湘A00005", 0);
		WalletSettingActivity setting = Robolectric.buildActivity(WalletSettingActivity.class).setup().get();
		android.view.View button = setting.findViewById(R.id.imgbtn_auto_open);
		// getCreatedFromResId tells which drawable backs the button: slider_left2x before the tap,
		// slider_right2x after the server's autoPay becomes 1.
		assertEquals(R.drawable.slider_left2x, shadowOf(button.getBackground()).getCreatedFromResId());
		button.performClick();
		waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, server.autoPay(id));
		assertEquals(R.drawable.slider_right2x, shadowOf(button.getBackground()).getCreatedFromResId());
	}

	/**
	 * Builds a park from JSON shaped like a server reply; the tests later read back pId and pName,
	 * so these keys fill them.
	 */
	private static ParkElement park(String id, String name) throws Exception {
		ParkElement p = new ParkElement();
		p.parseJson(new JSONObject().put("id", id).put("parkname", name).put("address", name + "地址").put("dis", 120.5));
		return p;
	}

	/** Opens the park's detail as the map does and taps the favourite row; returns the toast. */
	private static String tapFavourite(ParkElement p) {
		// These four Session entries are put before the screen is built.
		Session.getSession().put("parkEl", p);
		Session.getSession().put("cid", 1);
		Session.getSession().put("latitude", 28.2282);
		Session.getSession().put("longitude", 112.9388);
		// The toast is 收藏 when the park is added and 取消收藏 when it was already a favourite.
		Robolectric.buildActivity(ParkDetailActivity.class).setup().get().findViewById(R.id.layout_collect).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void favouritesAreAddedRemovedKeptAcrossARestartAndDeleted() throws Exception {
		login("13800000006", "湘A00006", 0);
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);// the SD card
		MyCollectRecords records = MyCollectRecords.getInstance();
		// The records are a singleton, so favourites left by earlier tests are cleared first.
		records.clearFavoriteRecords();
		assertEquals("收藏", tapFavourite(park("P001", "五一广场停车场")));
		assertEquals("收藏", tapFavourite(park("P002", "黄兴路步行街停车场")));
		assertEquals("收藏", tapFavourite(park("P003", "芙蓉广场停车场")));
		assertEquals("取消收藏", tapFavourite(park("P003", "芙蓉广场停车场")));// a new object of the same park
		records.parkArr.clear();// a restart: only the file is left

		// After P003 was toggled off, P001 and P002 remain on file.
		MyCollectActivity mine = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
		Robolectric.buildActivity(MyCollectActivity.class).setup();// opening it again does not double the list
		ListView list = (ListView) mine.findViewById(R.id.list_collect);
		assertEquals(2, list.getAdapter().getCount());
		// Position 0 is P002, the park added last, so the list shows the newest favourite first.
		assertEquals("黄兴路步行街停车场", ((ParkElement) list.getAdapter().getItem(0)).pName);
		// Position 1 is therefore P001; the click puts it in the Session as parkEl and opens its
		// detail.
		list.performItemClick(null, 1, 1);
		assertEquals(ParkDetailActivity.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
		assertEquals("P001", ((ParkElement) Session.getSession().get("parkEl")).pId);

		mine.findViewById(R.id.top_right_layout).performClick();
		Intent toSelect = shadowOf(mine).getNextStartedActivity();
		CollectSelectActivity select = open(CollectSelectActivity.class, toSelect);
		// Delete with nothing selected only toasts.
		select.findViewById(R.id.layout_bottom).performClick();
		assertEquals("请选择要删除的信息", ShadowToast.getTextOfLatestToast());
		select.findViewById(R.id.top_right_layout).performClick();// select all
		assertEquals("已选择 2 项", text(select, R.id.top_center_label));
		// Deleting all returns 502; handed to the favourites screen it empties the list, and
		// loadRecord re-reads the file to show the deletion was saved.
		select.findViewById(R.id.layout_bottom).performClick();
		assertEquals(502, shadowOf(select).getResultCode());
		shadowOf(mine).receiveResult(toSelect, 502, null);
		assertEquals(0, list.getAdapter().getCount());
		records.loadRecord();
		assertEquals(0, records.parkArr.size());
	}

	@Test
	public void collectSelectedDeletesTheTappedParks() throws Exception {
		// No login: the favourites file and the Session alone feed this screen.
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);// the SD card
		MyCollectRecords records = MyCollectRecords.getInstance();
		records.clearFavoriteRecords();
		records.addItem(park("P001", "五一广场停车场"));
		records.addItem(park("P002", "黄兴路步行街停车场"));
		// The screen takes its list from the Session under "parkArr".
		Session.getSession().put("parkArr", records.parkArr);
		CollectSelectedActivity selected = Robolectric.buildActivity(CollectSelectedActivity.class).setup().get();
		((ListView) selected.findViewById(R.id.list_selected)).performItemClick(null, 0, 0);
		assertEquals("已选择 1 项", text(selected, R.id.top_center_label));
		// Only P001 is left on file, so position 0 was P002, the last park added.
		selected.findViewById(R.id.layout_bottom).performClick();
		assertEquals(502, shadowOf(selected).getResultCode());
		records.loadRecord();
		assertEquals("P001", records.parkArr.get(0).pId);
		assertEquals(1, records.parkArr.size());
	}

	/** Types the keyword into the address search and taps the first place found. */
	private static void pick(Activity search, String keyword) throws Exception {
		((EditText) search.findViewById(R.id.edit_search)).setText(keyword);
		// Results arrive from a search request; the first item must contain the keyword so a list
		// left from an earlier search is never tapped.
		ListView results = (ListView) search.findViewById(R.id.list_result);
		waitFor(() -> results.getAdapter().getCount() > 0 && ((KeyElement) results.getAdapter().getItem(0)).mKeyName.contains(keyword));
		results.performItemClick(null, 0, 0);
	}

	@Test
	public void commonAddressesArePickedFromTheSearchesAndKept() throws Exception {
		// History is cleared so the company search's history holds only the family pick.
		SearchHistoryRecords.getInstance().clearHisRecords();
		UsefulAddressActivity addresses = Robolectric.buildActivity(UsefulAddressActivity.class).setup().get();
		addresses.findViewById(R.id.top_right_layout).performClick();
		// Saving with no family address is refused with a toast.
		assertEquals("家庭地址不能为空！", ShadowToast.getTextOfLatestToast());

		addresses.findViewById(R.id.layout_family).performClick();
		Intent toFamily = shadowOf(addresses).getNextStartedActivity();
		SearchFamilyActivity family = open(SearchFamilyActivity.class, toFamily);
		pick(family, "五一广场");
		// The family search returns 503, and once handed back the address fills the family field.
		assertEquals(503, shadowOf(family).getResultCode());
		shadowOf(addresses).receiveResult(toFamily, 503, null);
		assertEquals("五一广场", text(addresses, R.id.edit_family));

		addresses.findViewById(R.id.layout_company).performClick();
		Intent toCompany = shadowOf(addresses).getNextStartedActivity();
		SearchCompanyActivity company = open(SearchCompanyActivity.class, toCompany);
		ListView history = (ListView) company.findViewById(R.id.list_history);
		// The place picked for the family address is now first in the search history.
		assertEquals("五一广场", ((KeyElement) history.getAdapter().getItem(0)).mKeyName);
		pick(company, "人民政府");
		// The company search's own result code is passed back as it is.
		shadowOf(addresses).receiveResult(toCompany, shadowOf(company).getResultCode(), null);
		assertEquals("长沙市人民政府", text(addresses, R.id.edit_company));

		addresses.findViewById(R.id.top_right_layout).performClick();
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		// A newly built screen shows both addresses, so saving kept them beyond the first screen.
		UsefulAddressActivity again = Robolectric.buildActivity(UsefulAddressActivity.class).setup().get();
		assertEquals("五一广场", text(again, R.id.edit_family));
		assertEquals("长沙市人民政府", text(again, R.id.edit_company));
	}
}

/*
 * Drives the account screens under Robolectric against the server from ServerTest. Each test opens
 * activities, types into fields, clicks, then checks the toast, the result code and what
 * UserLoginRecords and the server hold. The register and login helpers work through the two tabs
 * of UserVerifyActivity, reading the SMS code back from the server when none is given. Most tests
 * start by registering PHONE with PWD and plate tail 12345, so later steps have an account to use.
 */
package com.alderex.upark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.alderex.upark.client.UparkApplication;
import com.alderex.upark.records.UserLoginRecords;
import com.alderex.upark.ui.screen.*;
import com.alderex.upark.util.Session;

/** Log in, register, forgotten password, change password, phone and plate, settings, about. */
public class AccountTest extends ServerTest {
	/**
	 * The register helper always sets PWD, so any account it creates logs in with PWD until a test
	 * changes the password.
	 */
	private static final String PHONE = "13800000001", PWD = "abc123";
	/**
	 * Read after each flow to check what the app stored and restored.
	 */
	private final UserLoginRecords records = UserLoginRecords.getInstance();

	private static <T extends Activity> T open(Class<T> c) {
		// setup() takes the activity through create, start and resume, so its views are ready to
		// use.
		return Robolectric.buildActivity(c).setup().get();
	}

	private static void type(View root, int id, String text) {
		((EditText) root.findViewById(id)).setText(text);
	}

	/** Clicks the view and returns the toast it leads to (at once, or when the server's reply lands). */
	private static String click(View root, int id) throws Exception {
		// Counting toasts before the click tells a new toast apart from an older one with the same
		// text.
		int n = ShadowToast.shownToastCount();
		root.findViewById(id).performClick();
		waitFor(() -> ShadowToast.shownToastCount() > n);
		return ShadowToast.getTextOfLatestToast();
	}

	private static View page(Activity a, int buttonId) {  // the login or register tab of UserVerify
		// Both tabs use the same ids for phone and password, so lookups must start from the tab's
		// own parent view.
		return (View) a.findViewById(buttonId).getParent();
	}

	private static Class<?> started(Activity a) {
		try {
			// getNextStartedActivity consumes the intent, so two calls see two different starts.
			return Class.forName(shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The register tab: a code for the phone, then plate 湘A+tail and the password; returns the reply. */
	private String register(String phone, String code, String tail) throws Exception {
		UserVerifyActivity a = open(UserVerifyActivity.class);
		View reg = page(a, R.id.btn_verify);
		type(reg, R.id.edit_phone, phone);
		// Null asks for a real code: the send must succeed, then the code the server issued for
		// that phone is used. Any other value, even an empty one, is typed as given so that
		// refusals can be tested.
		if (code == null) {
			assertEquals("验证码发送成功", click(reg, R.id.btn_verify));
			code = server.lastCode(phone);
		}
		type(reg, R.id.edit_vcode, code);
		// Only the plate tail is typed; the picker supplies the prefix, which is 湘|A when
		// untouched, as logIn's check of 湘A12345 shows.
		type(reg, R.id.edit_ccode, tail);
		type(reg, R.id.edit_pwd, PWD);
		return click(reg, R.id.btn_sure);
	}

	private String login(String phone, String pwd) throws Exception {
		View p = page(open(UserVerifyActivity.class), R.id.btn_login);
		type(p, R.id.edit_phone, phone);
		type(p, R.id.edit_pwd, pwd);
		return click(p, R.id.btn_login);
	}

	private PopupWindow latestPopup() {
		// Gives the newest PopupWindow the app showed, which is how the plate picker and password
		// popups are reached.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Picks province and letter in the plate popup (arrays province and upper). */
	private void pickPlate(View prefix, int province, int letter) {
		// Clicking the prefix opens the picker.
		prefix.performClick();
		View v = latestPopup().getContentView();
		ListView p = (ListView) v.findViewById(R.id.plist_province), u = (ListView) v.findViewById(R.id.plist_upper);
		// Province comes first because the letter click builds province|letter from the stored
		// province and closes the popup. A null item view still fires the list's listener with the
		// given position.
		p.performItemClick(null, province, province);
		u.performItemClick(null, letter, letter);
	}

	@Test
	public void logIn() throws Exception {
		assertEquals("用户注册成功", register(PHONE, null, "12345"));
		// Registering logs the user in, so login is switched off to make the map ask for it.
		records.setLogin(false);
		MainMapActivity map = open(MainMapActivity.class);
		map.findViewById(R.id.top_left_layout).performClick();  // the map asks for login
		Intent ask = shadowOf(map).getNextStartedActivity();
		// Built from the intent the map sent, so the result code can be checked and later fed back
		// to the map.
		UserVerifyActivity a = Robolectric.buildActivity(UserVerifyActivity.class, ask).setup().get();
		View p = page(a, R.id.btn_login);
		type(p, R.id.edit_phone, PHONE);
		type(p, R.id.edit_pwd, PWD);
		assertEquals("用户登录成功", click(p, R.id.btn_login));
		// 701 is the login tab's success result, and it is delivered to the map at the end.
		assertEquals(701, shadowOf(a).getResultCode());
		assertTrue(((UparkApplication) a.getApplication()).islogin);
		// the next start reads the stored state
		records.setLogin(false);
		records.setUserId("");
		records.setUser(null);
		// Clearing the in-memory fields first shows that loadRecord restores them from storage.
		records.loadRecord(a);
		assertTrue(records.isLogin());
		assertEquals(server.userId(PHONE), records.getUserId());
		assertEquals(server.userId(PHONE), records.getUser().userId);
		// 湘A is the untouched prefix, since register typed only the tail 12345.
		assertEquals("湘A12345", records.getCcode());
		// Delivering 701 makes the map show the logged-in phone number.
		shadowOf(map).receiveResult(ask, 701, null);
		assertEquals(PHONE, ((TextView) map.findViewById(R.id.text_tel_phone)).getText().toString());
	}

	@Test
	public void logInRefusals() throws Exception {
		// Checks run in order: phone format, then password, then the server. A seven-digit number
		// fails the phone check like an empty one.
		assertEquals("请输入正确的手机号", login("", PWD));
		assertEquals("请输入正确的手机号", login("1380000", PWD));
		assertEquals("请输入正确的密码", login(PHONE, ""));
		// Before registration even the right password fails, because the account does not exist
		// yet.
		assertEquals("用户不存在或者密码错误", login(PHONE, PWD));
		register(PHONE, null, "12345");
		assertEquals("用户不存在或者密码错误", login(PHONE, "wrong1"));
	}

	@Test
	public void register() throws Exception {
		UserVerifyActivity a = open(UserVerifyActivity.class);
		View reg = page(a, R.id.btn_verify);
		TextView prefix = (TextView) reg.findViewById(R.id.text_bulter);
		// Province index 0 and letter index 1 give 京|B, which later makes the plate 京B12345.
		pickPlate(prefix, 0, 1);
		assertEquals("京|B", prefix.getText().toString());
		// The protocol link only starts an intent here, so the protocol screen is opened on its
		// own to check the page it loads.
		reg.findViewById(R.id.text_protocol).performClick();
		assertEquals(UserProtocolActivity.class, started(a));
		UserProtocolActivity protocol = open(UserProtocolActivity.class);
		assertEquals("file:///android_asset/protocol.html",
				shadowOf((android.webkit.WebView) protocol.findViewById(R.id.webView1)).getLastLoadedUrl());
		type(reg, R.id.edit_phone, PHONE);
		assertEquals("验证码发送成功", click(reg, R.id.btn_verify));
		waitFor(() -> !reg.findViewById(R.id.btn_verify).isEnabled());  // the countdown runs
		type(reg, R.id.edit_vcode, server.lastCode(PHONE));
		type(reg, R.id.edit_ccode, "12345");
		type(reg, R.id.edit_pwd, PWD);
		assertEquals("用户注册成功", click(reg, R.id.btn_sure));
		// 501 is the register tab's success result, unlike 701 from logging in.
		assertEquals(501, shadowOf(a).getResultCode());
		// Registering also logs in and stores the user id and the picked plate.
		assertTrue(records.isLogin());
		assertEquals(server.userId(PHONE), records.getUserId());
		assertEquals("京B12345", records.getCcode());
		// The new account then logs in with the same password.
		assertEquals("用户登录成功", login(PHONE, PWD));
	}

	@Test
	public void registerRefusals() throws Exception {
		// The code 000000 gets past the local checks, so each call stops at the field under test.
		// The order is phone, empty tail, tail length, empty code, then the server's code check.
		assertEquals("请输入正确的手机号", register("123", "000000", "12345"));
		assertEquals("请输入车牌号码", register(PHONE, "000000", ""));
		assertEquals("请输入后5位车牌号码", register(PHONE, "000000", "123"));
		assertEquals("请输入验证码", register(PHONE, "", "12345"));
		assertEquals("验证码错误", register(PHONE, "000000", "12345"));
		// With a real code the code check passes, so the bad character is reported by the later
		// plate-format check.
		assertEquals("车牌号码格式不对", register(PHONE, null, "12#45"));
		assertEquals("用户注册成功", register(PHONE, null, "12345"));
		// The same phone with another plate tail is refused as already existing.
		assertEquals("车牌号或手机号已存在", register(PHONE, null, "54321"));
		View reg = page(open(UserVerifyActivity.class), R.id.btn_verify);
		((android.widget.CheckBox) reg.findViewById(R.id.check_protocol)).setChecked(false);
		assertFalse(reg.findViewById(R.id.btn_sure).isEnabled());
	}

	@Test
	public void forgottenPassword() throws Exception {
		register(PHONE, null, "12345");
		UserVerifyActivity login = open(UserVerifyActivity.class);
		// The forgotten-password link lives in the login tab.
		page(login, R.id.btn_login).findViewById(R.id.text_forget).performClick();
		assertEquals(SafeVerifyActivity.class, started(login));
		SafeVerifyActivity safe = open(SafeVerifyActivity.class);
		View root = safe.getWindow().getDecorView();
		// Next with no phone is refused before any code is sent.
		assertEquals("请输入您绑定的手机号", click(root, R.id.btn_next_step));
		type(root, R.id.edit_verify_phone, PHONE);
		assertEquals("验证码发送成功", click(root, R.id.btn_verify_code));
		type(root, R.id.edit_verify_code, "000000");
		root.findViewById(R.id.btn_next_step).performClick();
		// Any typed code lets the flow move on, because it is only checked at reset time.
		assertEquals(ResetPwdActivity.class, started(safe));
		ResetPwdActivity reset = open(ResetPwdActivity.class);
		View r = reset.getWindow().getDecorView();
		type(r, R.id.edit_new_pwd, "new123");
		type(r, R.id.edit_confirm_pwd, "new124");
		// Mismatched passwords are caught before the server is asked.
		assertEquals("两次输入的密码不一致", click(r, R.id.btn_confirm));
		type(r, R.id.edit_confirm_pwd, "new123");
		assertEquals("验证码错误", click(r, R.id.btn_confirm));
		// The reset screen takes the code from Session under verifyCode. Replacing it with the
		// server's code and reopening the screen lets the reset pass where 000000 failed.
		Session.getSession().put("verifyCode", server.lastCode(PHONE));
		reset = open(ResetPwdActivity.class);
		r = reset.getWindow().getDecorView();
		type(r, R.id.edit_new_pwd, "new123");
		type(r, R.id.edit_confirm_pwd, "new123");
		assertEquals("重置密码成功", click(r, R.id.btn_confirm));
		// 200 is the reset screen's success result.
		assertEquals(200, shadowOf(reset).getResultCode());
		assertEquals("用户登录成功", login(PHONE, "new123"));
	}

	@Test
	public void changePassword() throws Exception {
		register(PHONE, null, "12345");
		View r = open(AlterPwdActivity.class).getWindow().getDecorView();
		// Each click fills one more field and hits the next check: old password, new password,
		// then length. Five characters fail the six-character minimum.
		assertEquals("旧密码不能为空", click(r, R.id.btn_confirm));
		type(r, R.id.edit_old_pwd, "wrong1");
		assertEquals("新密码不能为空", click(r, R.id.btn_confirm));
		type(r, R.id.edit_new_pwd, "new12");
		assertEquals("密码不能少于6位", click(r, R.id.btn_confirm));
		type(r, R.id.edit_new_pwd, "new123");
		type(r, R.id.edit_confirm_pwd, "new123");
		// Once the local checks pass, the server refuses the wrong old password.
		assertEquals("修改密码失败", click(r, R.id.btn_confirm));
		type(r, R.id.edit_old_pwd, PWD);
		assertEquals("修改密码成功", click(r, R.id.btn_confirm));
		// After success the records hold the new password, and only it logs in.
		assertEquals("new123", records.getPassword());
		assertEquals("用户不存在或者密码错误", login(PHONE, PWD));
		assertEquals("用户登录成功", login(PHONE, "new123"));
	}

	@Test
	public void changePhone() throws Exception {
		register(PHONE, null, "12345");
		// A second account owns 13800000002, so changing to that number can be refused as taken.
		register("13800000002", null, "22222");
		// Logging in again makes PHONE the current user, because registering the second account
		// logged that account in.
		assertEquals("用户登录成功", login(PHONE, PWD));
		AlterMsgPActivity show = open(AlterMsgPActivity.class);
		TextView old = (TextView) show.findViewById(R.id.text_old_phone);
		assertEquals(PHONE, old.getText().toString());
		show.findViewById(R.id.layout_msg_phone).performClick();
		Intent next = shadowOf(show).getNextStartedActivity();
		AlterMsgPPActivity a = Robolectric.buildActivity(AlterMsgPPActivity.class, next).setup().get();
		View r = a.getWindow().getDecorView();
		// Asking for a code with no phone is refused locally.
		assertEquals("请输入您绑定的手机号", click(r, R.id.btn_msg_code));
		type(r, R.id.edit_msg_phone, "13800000002");
		assertEquals("请输入验证码", click(r, R.id.btn_complete));
		type(r, R.id.edit_msg_code, "000000");
		// The taken number is reported before the code is judged, although 000000 is wrong too.
		assertEquals("手机号已存在", click(r, R.id.btn_complete));
		type(r, R.id.edit_msg_phone, "13900000009");
		// With a free number, the made-up code is now the reason for refusal.
		assertEquals("验证码错误", click(r, R.id.btn_complete));
		assertEquals("验证码发送成功", click(r, R.id.btn_msg_code));
		type(r, R.id.edit_msg_code, server.lastCode("13900000009"));
		assertEquals("绑定手机号修改成功", click(r, R.id.btn_complete));
		// 601 is this screen's success result.
		assertEquals(601, shadowOf(a).getResultCode());
		// Both numbers give the same id, showing the number moved within one account.
		assertEquals(server.userId(PHONE), server.userId("13900000009"));
		// Delivering 601 makes the first screen refresh its old-phone label.
		shadowOf(show).receiveResult(next, 601, null);
		assertEquals("13900000009", old.getText().toString());
		// Blanking the account and reloading shows the new number was saved.
		records.setUserAccount("");
		records.loadRecord(show);
		assertEquals("13900000009", records.getUserAccount());
	}

	@Test
	public void changePlate() throws Exception {
		register(PHONE, null, "12345");
		AlterBulterActivity a = open(AlterBulterActivity.class);
		View r = a.getWindow().getDecorView();
		assertEquals("湘A12345", ((TextView) r.findViewById(R.id.text_old_ccode)).getText().toString());
		// Three digits fail the five-digit tail rule before the password popup opens.
		type(r, R.id.edit_new_ccode, "678");
		assertEquals("请输入后5位车牌号码", click(r, R.id.btn_alter));
		type(r, R.id.edit_new_ccode, "67890");
		// A valid tail opens the password popup instead of showing a toast.
		r.findViewById(R.id.btn_alter).performClick();
		View pwd = latestPopup().getContentView();
		// An empty password is refused locally, and a wrong one by the server.
		assertEquals("登录密码不能为空", click(pwd, R.id.popup_text_sure));
		type(pwd, R.id.popup_edit_pwd, "wrong1");
		assertEquals("车牌修改失败", click(pwd, R.id.popup_text_sure));
		pickPlate(r.findViewById(R.id.text_new_bulter), 0, 1);  // the picker again, not the password popup
		// The second alter opens a new popup, so its content view is fetched again.
		r.findViewById(R.id.btn_alter).performClick();
		pwd = latestPopup().getContentView();
		type(pwd, R.id.popup_edit_pwd, PWD);
		assertEquals("车牌修改成功", click(pwd, R.id.popup_text_sure));
		// Success closes the screen and stores the new tail with the picked prefix 京B.
		assertTrue(a.isFinishing());
		assertEquals("京B67890", records.getCcode());
		records.setAccount(PHONE, "");
		assertEquals("用户登录成功", login(PHONE, PWD));  // the login reply carries the server's plate
		assertEquals("京B67890", records.getCcode());
		MainMapActivity map = open(MainMapActivity.class);
		// The map's change-car row leads back to the plate screen.
		map.findViewById(R.id.layout_change_car).performClick();
		assertEquals(AlterBulterActivity.class, started(map));
	}

	@Test
	public void settingsAndLogOut() throws Exception {
		register(PHONE, null, "12345");
		MainMapActivity map = open(MainMapActivity.class);
		map.findViewById(R.id.layout_setting).performClick();
		Intent opened = shadowOf(map).getNextStartedActivity();
		SysSettingActivity s = Robolectric.buildActivity(SysSettingActivity.class, opened).setup().get();
		// rows[i] must start screens[i], so both arrays are kept in the same order.
		int[] rows = {R.id.layout_pwd, R.id.layout_msgphone, R.id.layout_about, R.id.layout_new};
		Class<?>[] screens = {AlterPwdActivity.class, AlterMsgPActivity.class, AboutUsActivity.class, NewGuideActivity.class};
		for (int i = 0; i < rows.length; i++) {
			s.findViewById(rows[i]).performClick();
			assertEquals(screens[i], started(s));
		}
		NewGuideActivity guide = open(NewGuideActivity.class);
		assertEquals("file:///android_asset/guide.html",
				shadowOf((android.webkit.WebView) guide.findViewById(R.id.webView)).getLastLoadedUrl());
		// Logging out sets 601 and clears both the app flag and the stored login state.
		s.findViewById(R.id.layout_outlogin).performClick();
		assertEquals(601, shadowOf(s).getResultCode());
		assertFalse(((UparkApplication) s.getApplication()).islogin);
		// The flag is forced on before loadRecord to show that the logged-out state was saved.
		records.setLogin(true);
		records.loadRecord(s);
		assertFalse(records.isLogin());
		// Given 601 from settings, the map sends the user to the login screen.
		shadowOf(map).receiveResult(opened, 601, null);
		assertEquals(UserVerifyActivity.class, started(map));
	}

	@Test
	public void about() {
		AboutUsActivity a = open(AboutUsActivity.class);
		int[] rows = {R.id.layout_service, R.id.layout_version, R.id.layout_contact};
		Class<?>[] screens = {ServiceActivity.class, VerIntroActivity.class, ContactUsActivity.class};
		for (int i = 0; i < rows.length; i++) {
			a.findViewById(rows[i]).performClick();
			assertEquals(screens[i], started(a));
			// Each target screen is also built to check that it starts.
			open(screens[i].asSubclass(Activity.class));
		}
		ServiceActivity service = open(ServiceActivity.class);
		assertEquals("file:///android_asset/clause.html",
				shadowOf((android.webkit.WebView) service.findViewById(R.id.webView)).getLastLoadedUrl());
	}
}

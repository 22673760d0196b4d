/*
 * Drives the park-owner and administrator screens through Robolectric against the test server from
 * ServerTest, checking what each screen shows and which screen it starts next. Each test first
 * seeds the Session singleton with the keys a screen reads on setup (login name, park, month,
 * week, lists) and then builds the activity. Replies arrive asynchronously, so each step waits
 * with waitFor on a visible condition before asserting. Paging is driven by calling a list's
 * scroll listener directly with an idle state. Private helpers fill the two-field forms, pick a
 * row from the title's popup list and read text from views or from adapter rows.
 */
package com.alderex.upark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.alderex.upark.element.DayElement;
import com.alderex.upark.element.DetailElement;
import com.alderex.upark.element.WeekElement;
import com.alderex.upark.records.UserLoginRecords;
import com.alderex.upark.ui.screen.AddRentActivity;
import com.alderex.upark.ui.screen.CheckInfoActivity;
import com.alderex.upark.ui.screen.CheckResultActivity;
import com.alderex.upark.ui.screen.ManagerActivity;
import com.alderex.upark.ui.screen.PDayIncomeActivity;
import com.alderex.upark.ui.screen.PWeekIncomeActivity;
import com.alderex.upark.ui.screen.ParkIncomeActivity;
import com.alderex.upark.ui.screen.ParkSpaceActivity;
import com.alderex.upark.ui.screen.RentParkSpaceActivity;
import com.alderex.upark.ui.screen.SubmitApplyActivity;
import com.alderex.upark.util.Session;

/** Park owner and administrator screens against the server stand-in (seed: admin/888888 of P001, P003). */
public class OwnerTest extends ServerTest {

	/**
	 * The seeded administrator logs in. The toast is awaited because the reply is asynchronous.
	 * Session then holds the login name, and ParkSpaceActivity is the next screen started for a
	 * result.
	 */
	@Test
	public void administratorLogsInAndOpensSpaceUsage() throws Exception {
		ManagerActivity m = Robolectric.buildActivity(ManagerActivity.class).setup().get();
		login(m, "admin", "888888");
		waitFor(() -> "成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("admin", Session.getSession().get("loginName"));
		IntentForResult next = shadowOf(m).getNextStartedActivityForResult();
		assertEquals(ParkSpaceActivity.class.getName(), next.intent.getComponent().getClassName());
	}

	@Test
	public void spaceUsageStepsMonthsAndPicksPark() throws Exception {
		// The login name is put into Session directly, as a successful login leaves it, so the
		// screen can be built without going through ManagerActivity.
		Session.getSession().put("loginName", "admin");
		ParkSpaceActivity s = Robolectric.buildActivity(ParkSpaceActivity.class).setup().get();
		// The first month shown is 2015年05月, totalling 95.00 over three space rows for the first
		// park.
		waitFor(() -> text(s, R.id.incoming_text_center).equals("2015年05月"));
		assertEquals("95.00", text(s, R.id.incoming_text_total));
		assertEquals("五一广场停车场", text(s, R.id.head_park_name));
		ListView list = (ListView) s.findViewById(R.id.incoming_list_view);
		assertEquals(3, list.getAdapter().getCount());
		// A row reads space, visits, hours and amount. The row helper renders the adapter's view
		// for position 0 and reads its item_text view.
		assertEquals("A-01  4次  9小时  45.00元", row(list, 0));
		// Clicking a space row opens no screen and only raises a toast.
		list.performItemClick(null, 0, 0);
		assertEquals("此功能暂未开放", ShadowToast.getTextOfLatestToast());
		// layout_incoming_last steps back one month. The same ListView is kept, so its adapter is
		// read again after the reply: April has 2 rows totalling 20.00.
		s.findViewById(R.id.layout_incoming_last).performClick();
		waitFor(() -> text(s, R.id.incoming_text_center).equals("2015年04月"));
		assertEquals("20.00", text(s, R.id.incoming_text_total));
		assertEquals(2, list.getAdapter().getCount());
		// Picking row 1 of the title's popup switches to the second park. Its April total is 4.00
		// with a single C-02 row.
		pick(s, 1);
		waitFor(() -> text(s, R.id.incoming_text_total).equals("4.00"));
		assertEquals("芙蓉广场停车场", text(s, R.id.head_park_name));
		assertEquals("C-02  1次  1小时  4.00元", row(list, 0));
	}

	@Test
	public void parkPickerOpenedBeforeTheReplyListsTheParks() throws Exception {
		Session.getSession().put("loginName", "admin");
		ParkSpaceActivity s;
		// The popup is opened and dismissed while the server's lock is held, so the park list
		// reaches the screen only after the picker already exists.
		synchronized (server) {   // the stand-in answers only after the picker has opened
			s = Robolectric.buildActivity(ParkSpaceActivity.class).setup().get();
			s.findViewById(R.id.head_title_layout).performClick();
			// Dismissing leaves the popup empty. The later pick opens a new popup, which
			// getLatestPopupWindow then returns.
			shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
		}
		waitFor(() -> text(s, R.id.incoming_text_center).equals("2015年05月"));
		// Here the month is still May, so the second park's total is 8.00 rather than the 4.00 it
		// shows for April.
		pick(s, 1);
		waitFor(() -> text(s, R.id.incoming_text_total).equals("8.00"));
		assertEquals("芙蓉广场停车场", text(s, R.id.head_park_name));
	}

	/**
	 * Uses openIncome's May seed. It steps back to April (2 day groups), then forward to May,
	 * which is loaded from the server in pages. Finally it filters by one space.
	 */
	@Test
	public void parkIncomeStepsMonthsPagesAndFilters() throws Exception {
		ParkIncomeActivity p = openIncome();
		assertEquals("95.00", text(p, R.id.incoming_text_total));
		ExpandableListView days = (ExpandableListView) p.findViewById(R.id.expandable_listview);
		p.findViewById(R.id.layout_incoming_last).performClick();
		waitFor(() -> text(p, R.id.incoming_text_total).equals("20.00"));
		assertEquals("2015年04月", text(p, R.id.incoming_text_center));
		assertEquals(2, days.getExpandableListAdapter().getGroupCount());
		p.findViewById(R.id.layout_incoming_next).performClick();
		// Back in May only the first page arrives, 5 day groups out of the 8 that the later step
		// reaches.
		waitFor(() -> days.getExpandableListAdapter().getGroupCount() == 5);   // page 1 of 2
		// State 0 is SCROLL_STATE_IDLE. The list is still at its top here, so no further page may
		// be requested.
		shadowOf(days).getOnScrollListener().onScrollStateChanged(days, 0);   // at rest at the top
		// The sleep gives a reply time to arrive, had a page been asked for. Idling the main
		// looper runs anything it posted. The unchanged count of 5 proves that nothing was
		// requested.
		Thread.sleep(1000);
		ShadowLooper.idleMainLooper();
		assertEquals(5, days.getExpandableListAdapter().getGroupCount());
		// Scrolling to the last row before the idle event is what makes the list ask for page 2.
		// That page adds 3 groups, for 8 in all.
		days.setSelection(days.getCount() - 1);
		waitFor(() -> days.getLastVisiblePosition() == days.getCount() - 1);
		shadowOf(days).getOnScrollListener().onScrollStateChanged(days, 0);
		waitFor(() -> days.getExpandableListAdapter().getGroupCount() == 8);
		assertEquals("A-01 08:00-10:00 10.00元", days.getExpandableListAdapter().getChild(0, 0));
		// Filter row 1 is the A-01 entry seeded by openIncome. The total becomes 45.00, the same
		// as A-01's row on the space-usage screen, and 4 day groups remain.
		pick(p, 1);
		waitFor(() -> text(p, R.id.incoming_text_total).equals("45.00"));
		assertEquals("A-01", text(p, R.id.head_park_name));
		assertEquals(4, days.getExpandableListAdapter().getGroupCount());
	}

	@Test
	public void weeksOpenPagedDays() throws Exception {
		// PWeekIncomeActivity reads parkId, week and title from Session. No intent is passed.
		Session.getSession().put("parkId", "P001");
		Session.getSession().put("week", "2015年05月");
		Session.getSession().put("title", "2015年05月");
		PWeekIncomeActivity w = Robolectric.buildActivity(PWeekIncomeActivity.class).setup().get();
		waitFor(() -> text(w, R.id.income_money).equals("95.00"));
		ListView weeks = (ListView) w.findViewById(R.id.income_listview);
		// The three weeks add up to the month: 70.00 + 20.00 + 5.00 = 95.00.
		assertEquals(Arrays.asList("05.01-05.07  70.00元", "05.08-05.14  20.00元", "05.15-05.21  5.00元"),
				Arrays.asList(row(weeks, 0), row(weeks, 1), row(weeks, 2)));
		weeks.performItemClick(null, 0, 0);
		Intent next = shadowOf(w).getNextStartedActivity();
		assertEquals(PDayIncomeActivity.class.getName(), next.getComponent().getClassName());
		// The day screen is built from the exact intent the week click started, so whatever that
		// intent carries reaches it.
		PDayIncomeActivity d = Robolectric.buildActivity(PDayIncomeActivity.class, next).setup().get();
		ListView days = (ListView) d.findViewById(R.id.day_list);
		// The first page of the week holds 5 days. The header repeats the clicked week's range and
		// its 70.00 income.
		waitFor(() -> days.getAdapter().getCount() == 5);
		assertEquals("05.01-05.07", text(d, R.id.day_text_date));
		assertEquals("70.00元", text(d, R.id.day_text_income));
		assertEquals("2015-05-03  2次  20.00元", row(days, 2));
		// Unlike the income list, this list loads its sixth day on a single idle event, without
		// first being scrolled to the end.
		shadowOf(days).getOnScrollListener().onScrollStateChanged(days, 0);
		waitFor(() -> days.getAdapter().getCount() == 6);
	}

	@Test
	public void dayPageWaitsForTheScrollToRest() throws Exception {
		Session.getSession().put("parkId", "P001");
		// Here the week comes from a WeekElement in Session under pweekEl rather than from an
		// intent, and only its week start date is set.
		WeekElement week = new WeekElement();
		week.week = "2015-05-01";
		Session.getSession().put("pweekEl", week);
		PDayIncomeActivity d = Robolectric.buildActivity(PDayIncomeActivity.class).setup().get();
		ListView days = (ListView) d.findViewById(R.id.day_list);
		waitFor(() -> days.getAdapter().getCount() == 5);
		AbsListView.OnScrollListener scroll = shadowOf(days).getOnScrollListener();
		// Touch-scroll and fling are sent first. Neither may trigger a page load, which the sleep
		// and looper idle below verify.
		scroll.onScrollStateChanged(days, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		scroll.onScrollStateChanged(days, AbsListView.OnScrollListener.SCROLL_STATE_FLING);
		Thread.sleep(1000);   // time for a reply, had a page been asked
		ShadowLooper.idleMainLooper();
		assertEquals(5, days.getAdapter().getCount());
		// Only once the scroll comes to rest does the sixth day load.
		scroll.onScrollStateChanged(days, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> days.getAdapter().getCount() == 6);
	}

	@Test
	public void rentApplicationGoesUnderReview() throws Exception {
		// The stored login flag is set, and ServerTest's login is called with a phone number and
		// plate.
		UserLoginRecords.getInstance().setLogin(true);
		login("13800000010", "湘A10010", 0);
		RentParkSpaceActivity r = Robolectric.buildActivity(RentParkSpaceActivity.class).setup().get();
		r.findViewById(R.id.btn_make_money).performClick();
		// The same target screen is reached with different request codes depending on where the
		// flow starts: 150 here and after submitting, 111 from AddRentActivity and 110 from a
		// resubmit.
		assertStarted(r, SubmitApplyActivity.class, 150);
		SubmitApplyActivity s = Robolectric.buildActivity(SubmitApplyActivity.class).setup().get();
		apply(s, "五一广场停车场", "B1层A-08，每天8点到18点");
		waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
		assertStarted(s, CheckInfoActivity.class, 150);
		AddRentActivity a = Robolectric.buildActivity(AddRentActivity.class).setup().get();
		apply(a, "芙蓉广场停车场", "B2层C-03");
		// AddRentActivity starts its next screen only after the server replies, so the test waits
		// until an intent is queued.
		waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
		assertStarted(a, CheckInfoActivity.class, 111);
		// CheckResultActivity shows the rejection reason it finds in Session under fail.
		Session.getSession().put("fail", "停车信息不全");
		CheckResultActivity c = Robolectric.buildActivity(CheckResultActivity.class).setup().get();
		assertEquals("停车信息不全", text(c, R.id.text_result));
		c.findViewById(R.id.btn_resubmit).performClick();
		assertStarted(c, SubmitApplyActivity.class, 110);
	}

	@Test
	public void wrongPasswordAndEmptyFieldsAreRefused() throws Exception {
		ManagerActivity m = Robolectric.buildActivity(ManagerActivity.class).setup().get();
		// With a wrong password only a toast appears and no screen is started.
		login(m, "admin", "123456");
		waitFor(() -> "失败".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(m).getNextStartedActivity());
		SubmitApplyActivity s = Robolectric.buildActivity(SubmitApplyActivity.class).setup().get();
		// Validation runs on click, before any request, so the toast can be read at once without
		// waiting. The name is checked first.
		apply(s, "", "B1层A-08");
		assertEquals("请输入停车场名称", ShadowToast.getTextOfLatestToast());
		apply(s, "五一广场停车场", "");
		assertEquals("请输入停车信息", ShadowToast.getTextOfLatestToast());
		AddRentActivity a = Robolectric.buildActivity(AddRentActivity.class).setup().get();
		// With both fields empty, only the name message appears, since the name is checked before
		// the info.
		apply(a, "", "");
		assertEquals("请输入停车场名称", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(s).getNextStartedActivity());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void emptyMonthShowsNoIncome() throws Exception {
		ParkIncomeActivity p = openIncome();
		// Stepping forward from May reaches June, which has no income. The screen shows 0.00 and
		// swaps the income layout for the no-income one.
		p.findViewById(R.id.layout_incoming_next).performClick();
		waitFor(() -> text(p, R.id.incoming_text_center).equals("2015年06月"));
		assertEquals("0.00", text(p, R.id.incoming_text_total));
		assertEquals(View.VISIBLE, p.findViewById(R.id.layout_no_income).getVisibility());
		assertEquals(View.GONE, p.findViewById(R.id.layout_incoming).getVisibility());
	}

	/** As MainSecondActivity opens it: the month's days (none yet here) and the filters. */
	private static ParkIncomeActivity openIncome() {
		// Puts into Session the keys MainSecondActivity sets before opening this screen: park
		// P001, May, a total of 95.0, an empty day list and two filters.
		Session.getSession().put("parkId", "P001");
		Session.getSession().put("month", "2015年05月");
		Session.getSession().put("monthMoney", 95.0);
		Session.getSession().put("dayArr", new ArrayList<DayElement>());
		// The all filter carries only a name. The A-01 filter also carries the key and value that
		// the pick in parkIncomeStepsMonthsPagesAndFilters selects.
		DetailElement all = new DetailElement(), space = new DetailElement();
		all.name = "全部";
		space.name = "A-01";
		space.filterKey = "space";
		space.filterValue = "A-01";
		Session.getSession().put("detailArr", new ArrayList<DetailElement>(Arrays.asList(all, space)));
		return Robolectric.buildActivity(ParkIncomeActivity.class).setup().get();
	}

	/**
	 * Fills the account and password fields and presses confirm. This overload takes the activity
	 * and is separate from ServerTest's login.
	 */
	private static void login(Activity m, String name, String pwd) {
		((EditText) m.findViewById(R.id.edit_account_write)).setText(name);
		((EditText) m.findViewById(R.id.edit_password_write)).setText(pwd);
		m.findViewById(R.id.btn_sure_action).performClick();
	}

	/**
	 * Fills the park name and park info fields of either application screen and presses submit.
	 */
	private static void apply(Activity a, String name, String info) {
		((EditText) a.findViewById(R.id.edit_park_name)).setText(name);
		((EditText) a.findViewById(R.id.edit_park_info)).setText(info);
		a.findViewById(R.id.btn_confirm_submit).performClick();
	}

	/** Opens the title's picker and picks a row. */
	private static void pick(Activity a, int position) {
		// The title click must create the popup at once, because the latest popup window is read
		// right after it.
		a.findViewById(R.id.head_title_layout).performClick();
		((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.popup_listview)).performItemClick(null, position, position);
	}

	/**
	 * Reads and removes the next intent started for a result, so each call checks a newer start.
	 */
	private static void assertStarted(Activity a, Class<?> screen, int requestCode) {
		IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(screen.getName(), next.intent.getComponent().getClassName());
		assertEquals(requestCode, next.requestCode);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Renders the adapter's view for the row without a view to reuse and reads its item_text view.
	 */
	private static String row(ListView list, int position) {
		return text(list.getAdapter().getView(position, null, list));
	}

	private static String text(View row) {
		return ((TextView) row.findViewById(R.id.item_text)).getText().toString();
	}

}

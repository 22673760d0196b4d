package com.alderex.upark;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import com.alderex.upark.client.UparkApplication;
import com.alderex.upark.element.UserElement;
import com.alderex.upark.records.UserLoginRecords;
import com.android.commu.agent.ConnectionAgent;
import com.android.commu.net.NetWorkEndPoint;
import com.android.commu.net.NetWorkTaskQueue;

import com.alipay.sdk.app.PayTask;
import com.unionpay.uppay.PayActivity;

import server.ParkServer;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Base of the tests that talk to the server stand-in: a fresh server on the port that the
 * build's upark.server setting names, for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
	protected ParkServer server;

	@Before
	public void startServer() {
		server = ParkServer.start(Integer.parseInt(System.getProperty("upark.server").replaceAll(".*:", "")));
	}

	@After
	public void stopServer() throws Exception {
		do {   // a request still queued or running would answer its screen in the next test
			waitFor(ServerTest::networkIdle);
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		} while (!networkIdle());
		server.stop();
		PayTask.setNextResult(null);   // a test that stops midway hands no paid answer on
		PayActivity.setNextResult(null);
		WXAPIFactory.setNextErrCode(-2);
	}

	/** True when the app's request queue is empty and none of its endpoints is running a request. */
	private static boolean networkIdle() throws Exception {
		ConnectionAgent agent = (ConnectionAgent) field(ConnectionAgent.class, "instance").get(null);
		if (agent == null) {
			return true;
		}
		if (!((NetWorkTaskQueue) field(ConnectionAgent.class, "mTasks").get(agent)).empty()) {
			return false;
		}
		for (NetWorkEndPoint endPoint : (NetWorkEndPoint[]) field(ConnectionAgent.class, "mEndPoint").get(agent)) {
			if (endPoint != null && endPoint.getCurrentThreadStatus() == NetWorkEndPoint.RUNNING) {
				return false;
			}
		}
		return true;
	}

	private static Field field(Class<?> type, String name) throws Exception {
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	/** Runs the main looper until the condition holds: replies arrive from the network threads. */
	protected static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
	}

	/** POSTs one request to the server stand-in (kv: name, value, …) and returns its "Message". */
	protected JSONObject post(String name, String... kv) throws Exception {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2) {
			b.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/apphttp/" + name + ".htm").openConnection();
		c.setDoOutput(true);
		try (OutputStream o = c.getOutputStream()) {
			o.write(b.toString().getBytes("UTF-8"));
		}
		try (InputStream in = c.getInputStream()) {
			return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONObject("Message");
		}
	}

	/**
	 * Registers the phone with the plate (password 123456) on the server, tops its wallet up with
	 * money yuan, and logs it in the way the login screen does; returns the user id.
	 */
	protected String login(String phone, String plate, double money) throws Exception {
		return login(phone, plate, money, null);
	}

	/** As above, the user first given the 泊霸一卡通 card (a test's own call) when card is not null. */
	protected String login(String phone, String plate, double money, String card) throws Exception {
		post("getVerificationCode", "ITID", "21", "TYPE", "1", "PHONE", phone);
		post("userRegister", "ITID", "19", "TYPE", "1", "PHONE", phone, "CARNUMBER", plate,
				"VCODE", server.lastCode(phone), "PWD", "123456");
		String id = server.userId(phone);
		if (card != null) {
			server.card(id, card);
		}
		if (money > 0) {
			server.paid(post("getOutTradeNo", "ITID", "31", "APPUID", id).getString("info"), money);
		}
		UparkApplication app = (UparkApplication) RuntimeEnvironment.getApplication();
		app.islogin = true;
		app.userEl = new UserElement();
		app.userEl.parseJson(post("userLogin", "ITID", "24", "PHONE", phone, "PWD", "123456").getJSONObject("info"));
		UserLoginRecords records = UserLoginRecords.getInstance();
		records.setLogin(true);
		records.setUserId(id);
		records.setAccount(phone, plate);
		records.saveRecord(app);
		return id;
	}
}

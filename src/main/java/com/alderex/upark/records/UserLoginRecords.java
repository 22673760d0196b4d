/*
 * Holds the login state and account details of the current user in one lazily created object,
 * saved as JSON in USER_CONFIG.DAT in the app's private file storage through AppStoreManager.
 * Callers change values with the setters and then call saveRecord(Context); loadRecord(Context)
 * reads the file back and overwrites the fields. buildJsonBody and parserJsonBody must use the
 * same keys: "auto", "first", "date", "account", "cCode", "userId", "pwd" and "user".
 */
package com.alderex.upark.records;

import android.content.Context;

import com.alderex.upark.element.UserElement;
import com.alderex.upark.records.frame.AppStoreManager;
import com.alderex.upark.records.frame.JsonParser;

import org.json.JSONObject;

public class UserLoginRecords extends JsonParser {

	private static final String FILE_NAME = "USER_CONFIG.DAT";
	private static UserLoginRecords instance = null;
	/**
	 * Written under the key "auto".
	 */
	private boolean isLogin;
	/**
	 * Starts true, but a loaded file without "first" sets it to false.
	 */
	private boolean isFirst;
	private String updateDate; // 用户数据更新日期
	private String userId;
	private String userAccount;
	private String userCcode;
	private String password;
	private UserElement user; // 登录返回的用户信息，下次启动时读回

	private UserLoginRecords() {
		// "0" is also the value parserJsonBody uses when "date" is missing.
		updateDate = "0";
		isFirst = true;
	}

	public static UserLoginRecords getInstance() {
		if (instance == null) {
			instance = new UserLoginRecords();
		}
		return instance;
	}

	public void loadRecord(Context context) {
		AppStoreManager.getInstance(context).load(FILE_NAME, this);
	}

	public void saveRecord(Context context) {
		AppStoreManager.getInstance(context).save(FILE_NAME, this);
	}

	public void setLogin(boolean auto) {
		isLogin = auto;
	}

	public boolean isLogin() {
		return isLogin;
	}

	public void setFirst(boolean isFirst) {
		this.isFirst = isFirst;
	}

	public boolean isFirst() {
		return isFirst;
	}

	public String getUpdateDate() {
		return updateDate;
	}

	public void setUpdate(String date) {
		this.updateDate = date;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * Sets account and code together; only the account has its own setter.
	 */
	public void setAccount(String acc, String ccode) {
		this.userAccount = acc;
		this.userCcode = ccode;
	}

	public String getUserAccount() {
		return userAccount;
	}

	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}

	public String getCcode() {
		return userCcode;
	}


	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public UserElement getUser() {
		return user;
	}

	public void setUser(UserElement user) {
		this.user = user;
	}

	@Override
	protected void buildJsonBody(JSONObject jsonObj) throws Exception {
		// org.json leaves out keys whose value is null, so a field never set, such as userId, is
		// not written and loads back as "" rather than null.
		jsonObj.put("auto", this.isLogin);
		jsonObj.put("first", this.isFirst);
		jsonObj.put("date", this.updateDate);
		jsonObj.put("account", this.userAccount);
		jsonObj.put("cCode", this.userCcode);
		jsonObj.put("userId", this.userId);
		jsonObj.put("pwd", this.password);
		if (this.user != null) {
			jsonObj.put("user", this.user.buildJson());
		}
	}

	@Override
	public void parserJsonBody(JSONObject jsonObj) throws Exception {
		this.isLogin = jsonObj.optBoolean("auto", false);
		this.isFirst = jsonObj.optBoolean("first", false);
		this.updateDate = jsonObj.optString("date", "0");
		this.userAccount = jsonObj.optString("account", "");
		this.userCcode = jsonObj.optString("cCode", "");
		this.userId = jsonObj.optString("userId", "");
		this.password = jsonObj.optString("pwd", "");
		// With no "user" key, the user already in memory is kept, not cleared.
		if (jsonObj.has("user")) {
			this.user = new UserElement();
			this.user.parseJson(jsonObj.getJSONObject("user"));
		}
	}

}

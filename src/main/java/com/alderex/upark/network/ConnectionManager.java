/*
 * Builds and sends the app's requests to its parking server and to one outside host. Each request
 * method creates a new RequestTask and sets a URL made of a host constant plus a path. It adds
 * string parameters, most of them led by a fixed ITID, and passes the task with a CommuConst id to
 * sendRequest. That override attaches the ResponseParseFactory held by this instance, then hands
 * the task, the progress-dialog flag and the result listener to Manager. getInstance creates one
 * shared instance on first use.
 */
package com.alderex.upark.network;

import com.android.commu.agent.Manager;
import com.android.commu.net.ICommuDataListener;
import com.android.commu.net.RequestTask;
import com.android.commu.parse.IResponseParser;
import com.alderex.upark.element.CarElement;

/**
 * 通讯管理器。本类实际上相当于通讯中枢系统，负责一切与通信相关的逻辑。
 * 本类为单例子类。
 */
public class ConnectionManager extends Manager{
	/**
	 * Each host is read from a system property, with the literal as the fallback. The lookup runs
	 * once, at class initialisation, so setting upark.server later has no effect. This host has no
	 * trailing slash, so every path appended to it begins with "/apphttp/".
	 */
	public final static String SERVER_HOST=System.getProperty("upark.server", "http://203.0.113.10:8080");
	/**
	 * Unlike SERVER_HOST, this default ends in a slash, so requestQueryRule appends
	 * "api/weizhang/query_task" with no leading one. A property value given without the trailing
	 * slash would run host and path together.
	 */
	public final static String OTHER_HOST=System.getProperty("upark.other", "http://www.cheshouye.com/");
	/**
	 * Joined from SERVER_HOST during class initialisation, so it follows the upark.server property
	 * but keeps the value read at that moment.
	 */
	public final static String PAY_SERVER=SERVER_HOST+"/apphttp/payparkingfeezfb.htm";
	/**
	 * Read from its own property and independent of upark.server, so pointing SERVER_HOST
	 * elsewhere does not move this host.
	 */
	public final static String PAY_HOST=System.getProperty("upark.payhost", "http://203.0.113.10:8088");
	
	private static ConnectionManager instance;
    /**
     * Created once in the constructor and put on every task this instance sends; see sendRequest.
     */
    private IResponseParser parse=null;//解析

    
	/**
	 * Creates the instance on the first call and returns that same object afterwards. The
	 * constructor is public, so new ConnectionManager() elsewhere yields a separate object with
	 * its own parser.
	 */
	public static ConnectionManager getInstance(){
		if(instance==null){
			instance=new ConnectionManager();
		}
		return instance;
	}

	public ConnectionManager() {
		super();
		// Built here, before any request method can run, so sendRequest never reads this field
		// while it is still null.
		parse=new ResponseParseFactory();
	}
	private static final int PageSize=20;
	
//	请求附近停车场列表
	public void requestParkList(double lat,double lng,int dis,boolean isShowWaitDlg,ICommuDataListener dataListener){
		// Coordinates and radius become text through String.valueOf. Latitude 31.2 is sent as
		// "31.2", but a value under 0.001 in magnitude, such as 0.0001, is sent as "1.0E-4".
		RequestTask task=new RequestTask();
		task.setUrl(SERVER_HOST+"/apphttp/getParkingInfo.htm");
		task.addParams("ITID", "1");
		task.addParams("LAT", String.valueOf(lat));
		task.addParams("LNG",String.valueOf(lng));
		task.addParams("DIS", String.valueOf(dis));
		sendRequest(task,CommuConst.Request_Query_Park, isShowWaitDlg, dataListener);
	}
	
	
//	搜索停车场列表
	public void requestSearchPark(double lat,double lng,int dis,boolean isShowWaitDlg,ICommuDataListener dataListener){
		// Same parameters as requestParkList but a different path, ITID 33 and its own id. Both
		// replies are parsed as ParkListResponse, so only the id tells a listener which call
		// answered.
		RequestTask task=new RequestTask();
		task.setUrl(SERVER_HOST+"/apphttp/getParkingInfoT.htm");
		task.addParams("ITID", "33");
		task.addParams("LAT", String.valueOf(lat));
		task.addParams("LNG",String.valueOf(lng));
		task.addParams("DIS", String.valueOf(dis));
		sendRequest(task,CommuConst.Request_Search_Park, isShowWaitDlg, dataListener);
	}

	
//	请求验证码
	public void requestVerifyCode(String phone,int type,boolean isShowWaitDlg,ICommuDataListener dataListener){
		// The int type is sent as its decimal text, for example 2 becomes "2". The reply is parsed
		// as UserStatusResponse.
		RequestTask task=new RequestTask();
		task.setUrl(SERVER_HOST+"/apphttp/getVerificationCode.htm");
		task.addParams("ITID", "21");
		task.addParams("PHONE", phone);
		task.addParams("TYPE",String.valueOf(type));  
		sendRequest(task,CommuConst.Request_Verify_Code, isShowWaitDlg, dataListener);
	}
	
//	用户注册
	public void requestUserRegister(String phone,String mobileId,String carNum,String vCode,String pwd,boolean isShowWaitDlg,ICommuDataListener dataListener){
		// TYPE is always "1" here; no argument sets it. The reply is parsed as UserInfoResponse,
		// the same type as both login calls.
		RequestTask task=new RequestTask();
		task.setUrl(SERVER_HOST+"/apphttp/userRegister.htm");
		task.addParams("ITID", "19");
		task.addParams("PHONE", phone);
		task.addParams("MOBILEID",mobileId);  
		task.addParams("CARNUMBER",carNum);
		task.addParams("VCODE",vCode);
		task.addParams("PWD",pwd);
		task.addParams("TYPE","1");
		sendRequest(task,CommuConst.Request_User_Register, isShowWaitDlg, dataListener);
	}

//	密码登录
	public void requestUserLogin(String phone,String mobileId,String pwd,boolean isShowWaitDlg,ICommuDataListener dataListener){
		// Differs from requestVerifyLogin only in path, ITID and PWD versus VCODE. Both replies
		// arrive as UserInfoResponse under distinct ids.
		RequestTask task=new RequestTask();
		task.setUrl(SERVER_HOST+"/apphttp/userLogin.htm");
		task.addParams("ITID", "24");
		task.addParams("PHONE", phone);
		task.addParams("MOBILEID",mobileId);  
		task.addParams("PWD",pwd);
		sendRequest(task,CommuConst.Request_User_Login, isShowWaitDlg, dataListener);
	}
	
//	验证码登录
	public void requestVerifyLogin(String phone,String mobileId,String vcode,boolean isShowWaitDlg,ICommuDataListener dataListener){
		RequestTask task=new RequestTask();
		task.setUrl(SERVER_HOST+"/apphttp/vCodeLogin.htm");
		task.addParams("ITID", "26");
		task.addParams("PHONE", phone);
		task.addParams("MOBILEID",mobileId);  
		task.addParams("VCODE",vcode);
		sendRequest(task,CommuConst.Request_Verify_Login, isShowWaitDlg, dataListener);
	}
	
//	停车场车位情况
	public void requestParkSpace(String PARKID,boolean isShowWaitDlg,ICommuDataListener dataListener){
		// Uses Request_Park_Space (6000), which is parsed as ParkSpaceResponse. Do not confuse it
		// with Request_Park_Spaces (4040), the admin space report parsed as SpaceResponse.
		RequestTask task=new RequestTask();
		task.setUrl(SERVER_HOST+"/apphttp/getParkingSpace.htm");
		task.addParams("ITID", "18");
		task.addParams("PARKID", PARKID);
		sendRequest(task,CommuConst.Request_Park_Space, isShowWaitDlg, dataListener);
	}
//	获取充值记录
	public void requestGetRecharge(String STARTTIME,String ENDTIME,String APPID,boolean isShowWaitDlg,ICommuDataListener dataListener){
		// Takes the same STARTTIME, ENDTIME and APPID triple as requestGetSpend and forwards all
		// three as given. The replies go to RechargeResponse and SpendResponse respectively.
		RequestTask task=new RequestTask();
		task.setUrl(SERVER_HOST+"/apphttp/getRecharge.htm");
		task.addParams("ITID", "25");
		task.addParams("STARTTIME", STARTTIME);
		task.addParams("ENDTIME", ENDTIME);
		task.addParams("APPID", APPID);
		sendRequest(task,CommuConst.Request_Get_Recharge, isShowWaitDlg, dataListener);
	}

//	获取消费记录
	public void requestGetSpend(String STARTTIME,String ENDTIME,String APPID,boolean isShowWaitDlg,ICommuDataListener dataListener){
		RequestTask task=new RequestTask();
		task.setUrl(SERVER_HOST+"/apphttp/getSpending.htm");
		task.addParams("ITID", "27");
		task.addParams("STARTTIME", STARTTIME);
		task.addParams("ENDTIME", ENDTIME);
		task.addParams("APPID", APPID);
		sendRequest(task,CommuConst.Request_Get_Spend, isShowWaitDlg, dataListener);
	}
	
	//停车费用查询
	public void requestQueryFee(String APPUID,boolean isShowWaitDlg,ICommuDataListener dataListener){
		// The reply is parsed as ParkFeeResponse, the same type used for requestBookingFee.
		RequestTask task=new RequestTask();
		task.setUrl(SERVER_HOST+"/apphttp/getPay.htm");
		task.addParams("ITID", "30");
		task.addParams("APPUID", APPUID);
		sendRequest(task,CommuConst.Request_Query_Fee, isShowWaitDlg, dataListener);
	}

	
	//APP软件更新请求
	public void requestUpdateVersion(int version,boolean isShowWaitDlg,ICommuDataListener dataListener){
		// The version number is sent as decimal text, for example 12 becomes "12". The reply is
		// parsed as VersionResponse.
		RequestTask task=new RequestTask();
		task.setUrl(SERVER_HOST+"/apphttp/getVersionNo.htm");
		task.addParams("ITID", "22");
		task.addParams("VERSION",String.valueOf( version));
		sendRequest(task,CommuConst.Request_Update_Version, isShowWaitDlg, dataListener);
	}
	
	//钱包充值到支付宝请求
	public void requestWalletRecharge(String APPUID,boolean isShowWaitDlg,ICommuDataListener dataListener){
		// The reply is parsed as WalletResponse, the same type used for requestUnionpayTn.
		RequestTask task=new RequestTask();
		task.setUrl(SERVER_HOST+"/apphttp/getOutTradeNo.htm");
		task.addParams("ITID", "31");
		task.addParams("APPUID", APPUID);
		sendRequest(task,CommuConst.Request_Wallet_Recharge, isShowWaitDlg, dataListener);
	}
//	修改密码
	public void requestModifyPwd(String APPUSERID,String OLDPWD,String NEWPWD,boolean isShowWaitDlg,ICommuDataListener dataListener){
		RequestTask task=new RequestTask();
		task.setUrl(SERVER_HOST+"/apphttp/uppwd.htm");
		task.addParams("ITID", "35");
		task.addParams("APPUSERID", APPUSERID);
		task.addParams("OLDPWD", OLDPWD);
		task.addParams("NEWPWD",NEWPWD);
		sendRequest(task,CommuConst.Request_Modify_Pwd, isShowWaitDlg, dataListener);
	}
	
//	修改管家号码---车牌号码
	public void requestMoifyBulter(String APPUSERID,String PWD,String NEWC,boolean isShowWaitDlg,ICommuDataListener dataListener){
		RequestTask task=new RequestTask();
		task.setUrl(SERVER_HOST+"/apphttp/upCarNumber.htm");
		task.addParams("ITID", "36");
		task.addParams("APPUSERID", APPUSERID);
		task.addParams("PWD",PWD);
		task.addParams("NEWC", NEWC);
		sendRequest(task,CommuConst.Request_Modify_Bulter, isShowWaitDlg, dataListener);
	}

	
//	修改接受消息的号码
	public void requestModifyMsgPhone(String APPUSERID,String PWD,String NEMSGP,String VCODE,boolean isShowWaitDlg,ICommuDataListener dataListener){
		// Requires both the account password and a VCODE. Like the other account-change calls, its
		// reply is a UserStatusResponse.
		RequestTask task=new RequestTask();
		task.setUrl(SERVER_HOST+"/apphttp/upMsgPhone.htm");
		task.addParams("ITID", "37");
		task.addParams("APPUSERID", APPUSERID);
		task.addParams("PWD",PWD);
		task.addParams("NEMSGP", NEMSGP);
		task.addParams("VCODE", VCODE);
		sendRequest(task,CommuConst.Request_Modify_MsgPhone, isShowWaitDlg, dataListener);
	}
//	忘记密码
	public void requestForgetPwd(String PHONE,String NEWPWD,String VCODE,boolean isShowWaitDlg,ICommuDataListener dataListener){
		// Identifies the account by PHONE rather than APPUSERID, unlike the other password and
		// number changes.
		RequestTask task=new RequestTask();
		task.setUrl(SERVER_HOST+"/apphttp/forGetPWD.htm");
		task.addParams("ITID", "38");
		task.addParams("PHONE", PHONE);
		task.addParams("NEWPWD",NEWPWD);
		task.addParams("VCODE", VCODE);
		sendRequest(task,CommuConst.Request_Forget_Pwd, isShowWaitDlg, dataListener);
	}
	
//	我的钱包
	public void requestMyWallet(String APPUSERID,int PAGE,boolean isShowWaitDlg,ICommuDataListener dataListener){
		// PAGE is sent as decimal text, so 2 becomes "2". The reply is parsed as
		// PayDetailResponse, not WalletResponse.
		RequestTask task=new RequestTask();
		task.setUrl(SERVER_HOST+"/apphttp/myWallet.htm");
		task.addParams("ITID", "39");
		task.addParams("APPUSERID", APPUSERID);
		task.addParams("PAGE",String.valueOf(PAGE));
		sendRequest(task,CommuConst.Request_My_Wallet, isShowWaitDlg, dataListener);
	}
	
//	消费记录  ---  详细
	public void requestConsumeDetail(String APPUSERID,String RID,boolean isShowWaitDlg,ICommuDataListener dataListener){
		// Takes the same parameters as requestRechargeDetail but a different path and ITID. The
		// replies go to ConDetailResponse and RecDetailResponse respectively.
		RequestTask task=new RequestTask();
		task.setUrl(SERVER_HOST+"/apphttp/consumDetails.htm");
		task.addParams("ITID", "40");
		task.addParams("APPUSERID", APPUSERID);
		task.addParams("RID", RID);
		sendRequest(task,CommuConst.Request_Consume_Detial, isShowWaitDlg, dataListener);
	}
	
//	充值记录   ----详细
	
	public void requestRechargeDetail(String APPUSERID,String RID,boolean isShowWaitDlg,ICommuDataListener dataListener){
		RequestTask task=new RequestTask();
		task.setUrl(SERVER_HOST+"/apphttp/topupDetails.htm");
		task.addParams("ITID", "41");
		task.addParams("APPUSERID", APPUSERID);
		task.addParams("RID", RID);
		sendRequest(task,CommuConst.Request_Recharge_Detial, isShowWaitDlg, dataListener);
	}
	
	
//	预订车位费用
	public void requestBookingFee(String PARKID,String INTIME,String OUTTIME,boolean isShowWaitDlg,ICommuDataListener dataListener){
		// This method takes PARKID first, while requestBookingSpace takes INTIME and OUTTIME
		// first. Every argument is a String, so mixing up the order between the two still
		// compiles.
		RequestTask task=new RequestTask();
		task.setUrl(SERVER_HOST+"/apphttp/getBookingFee.htm");
		task.addParams("ITID", "42");
		task.addParams("PARKID", PARKID);
		task.addParams("INTIME", INTIME);
		task.addParams("OUTTIME", OUTTIME);
		sendRequest(task,CommuConst.Request_Booking_Fee, isShowWaitDlg, dataListener);
	}
	
//	预订车位
	public void requestBookingSpace(String INTIME,String OUTTIME,String PARKID,String APPUSERID,String PWD,boolean isShowWaitDlg,ICommuDataListener dataListener){
		// The booking reply is parsed as UserStatusResponse, not as a fee response.
		RequestTask task=new RequestTask();
		task.setUrl(SERVER_HOST+"/apphttp/bookParking.htm");
		task.addParams("ITID", "43");
		task.addParams("INTIME", INTIME);
		task.addParams("OUTTIME", OUTTIME);
		task.addParams("PARKID", PARKID);
		task.addParams("APPUSERID", APPUSERID);
		task.addParams("PWD", PWD);
		sendRequest(task,CommuConst.Request_Booking_Space, isShowWaitDlg, dataListener);
	}
	
//	绑定车辆
	public void requestBindCar(String APPUSERID,String CARNUMBER,String CARTYPE,String ENGINE,String CHASSIS,boolean isShowWaitDlg,ICommuDataListener dataListener){
		// The reply is parsed as UserInfoResponse. CARNUMBER, ENGINE and CHASSIS also appear,
		// under those names, in requestQueryRule.
		RequestTask task=new RequestTask();
		task.setUrl(SERVER_HOST+"/apphttp/bindCar.htm");
		task.addParams("ITID", "44");
		task.addParams("APPUSERID", APPUSERID);
		task.addParams("CARNUMBER", CARNUMBER);
		task.addParams("CARTYPE", CARTYPE);
		task.addParams("ENGINE", ENGINE);
		task.addParams("CHASSIS", CHASSIS);
		sendRequest(task,CommuConst.Request_Bind_Car, isShowWaitDlg, dataListener);
	}
	
//	钱包支付停车订单
	public void requestWalletPay(String TRADENO,String PWD,String PAYINFO,boolean isShowWaitDlg,ICommuDataListener dataListener){
		// The order is named by TRADENO and sent with PWD and PAYINFO. The reply is parsed as
		// UserStatusResponse.
		RequestTask task=new RequestTask();
		task.setUrl(SERVER_HOST+"/apphttp/walletPay.htm");
		task.addParams("ITID", "47");
		task.addParams("TRADENO", TRADENO);
		task.addParams("PWD", PWD);
		task.addParams("PAYINFO", PAYINFO);
		sendRequest(task,CommuConst.Request_Wallet_Pay, isShowWaitDlg, dataListener);
	}

//	钱包自动支付开关
	public void requestAutoPay(String APPUSERID,int AUTOPAY,boolean isShowWaitDlg,ICommuDataListener dataListener){
		// The int switch value is sent as decimal text, so 1 becomes "1".
		RequestTask task=new RequestTask();
		task.setUrl(SERVER_HOST+"/apphttp/autoPay.htm");
		task.addParams("ITID", "48");
		task.addParams("APPUSERID", APPUSERID);
		task.addParams("AUTOPAY", String.valueOf(AUTOPAY));
		sendRequest(task,CommuConst.Request_Auto_Pay, isShowWaitDlg, dataListener);
	}

//	微信预支付订单（停车费）
	public void requestWeixinPay(String ORDERNO,String MONEY,String PAYINFO,boolean isShowWaitDlg,ICommuDataListener dataListener){
		// Sends the same path, ITID 49 and parameters as requestWeixinRecharge; only the command
		// id differs. That id is what tells a parking-fee prepay from a wallet top-up, since both
		// replies parse as WxPayResponse.
		RequestTask task=new RequestTask();
		task.setUrl(SERVER_HOST+"/apphttp/weixinPay.htm");
		task.addParams("ITID", "49");
		task.addParams("ORDERNO", ORDERNO);
		task.addParams("MONEY", MONEY);
		task.addParams("PAYINFO", PAYINFO);
		sendRequest(task,CommuConst.Request_Weixin_Pay, isShowWaitDlg, dataListener);
	}

//	微信预支付订单（钱包充值）
	public void requestWeixinRecharge(String ORDERNO,String MONEY,String PAYINFO,boolean isShowWaitDlg,ICommuDataListener dataListener){
		// The server sees the same request as from requestWeixinPay, so both bodies must change
		// together for the two ids to keep meaning the same call.
		RequestTask task=new RequestTask();
		task.setUrl(SERVER_HOST+"/apphttp/weixinPay.htm");
		task.addParams("ITID", "49");
		task.addParams("ORDERNO", ORDERNO);
		task.addParams("MONEY", MONEY);
		task.addParams("PAYINFO", PAYINFO);
		sendRequest(task,CommuConst.Request_Weixin_Recharge, isShowWaitDlg, dataListener);
	}

//	查询订单支付状态
	public void requestQueryOrder(String ORDERNO,boolean isShowWaitDlg,ICommuDataListener dataListener){
		// The reply is parsed as UserStatusResponse.
		RequestTask task=new RequestTask();
		task.setUrl(SERVER_HOST+"/apphttp/queryOrder.htm");
		task.addParams("ITID", "50");
		task.addParams("ORDERNO", ORDERNO);
		sendRequest(task,CommuConst.Request_Query_Order, isShowWaitDlg, dataListener);
	}

//	银联交易流水号
	public void requestUnionpayTn(String ORDERNO,String MONEY,String PAYINFO,boolean isShowWaitDlg,ICommuDataListener dataListener){
		// The reply is parsed as WalletResponse.
		RequestTask task=new RequestTask();
		task.setUrl(SERVER_HOST+"/apphttp/unionpayTn.htm");
		task.addParams("ITID", "51");
		task.addParams("ORDERNO", ORDERNO);
		task.addParams("MONEY", MONEY);
		task.addParams("PAYINFO", PAYINFO);
		sendRequest(task,CommuConst.Request_Unionpay_Tn, isShowWaitDlg, dataListener);
	}

//	违章查询（第三方接口，未附带车辆参数）
	public void requestQueryRule(CarElement carEl,boolean isShowWaitDlg,ICommuDataListener dataListener){
		// Goes to OTHER_HOST and, unlike every other call here, adds no ITID. It reads four fields
		// straight from carEl, so a null carEl throws NullPointerException before anything is
		// sent.
		RequestTask task=new RequestTask();
		task.setUrl(OTHER_HOST+"api/weizhang/query_task");
		task.addParams("CITY", carEl.city);
		task.addParams("CARNUMBER", carEl.carNumber);
		task.addParams("ENGINE", carEl.engine);
		task.addParams("CHASSIS", carEl.chassis);
		sendRequest(task,CommuConst.Request_Query_Lllegal, isShowWaitDlg, dataListener);
	}
	
	
	
//	管理员登录
	public void requestAdminLogin(String LOGINNAME,String PWD,boolean isShowWaitDlg,ICommuDataListener dataListener){
		// Admin login is parsed as UserStatusResponse, while the user logins use UserInfoResponse.
		RequestTask task=new RequestTask();
		task.setUrl(SERVER_HOST+"/apphttp/adminLogin.htm");
		task.addParams("ITID", "61");
		task.addParams("LOGINNAME", LOGINNAME);
		task.addParams("PWD", PWD);
		sendRequest(task,CommuConst.Request_Admin_Login, isShowWaitDlg, dataListener);
	}
	
//	车位使用状况（车场、月份为空时取管理员的第一个车场、最近的月份）
	public void requestParkSpaces(String PARKID,String MONTH,String LOGINNAME,boolean isShowWaitDlg,ICommuDataListener dataListener){
		// PARKID, MONTH and LOGINNAME are forwarded as given. The reply is parsed as
		// SpaceResponse.
		RequestTask task=new RequestTask();
		task.setUrl(SERVER_HOST+"/apphttp/getParkSpaces.htm");
		task.addParams("ITID", "62");
		task.addParams("PARKID", PARKID);
		task.addParams("MONTH", MONTH);
		task.addParams("LOGINNAME", LOGINNAME);
		sendRequest(task,CommuConst.Request_Park_Spaces, isShowWaitDlg, dataListener);
	}
	
//	车场月收入，按日分页
	public void requestParkIncome(String PARKID,String KEY,String VALUE,String MONTH,int PAGE,boolean isShowWaitDlg,ICommuDataListener dataListener){
		// KEY, VALUE and MONTH go out as given, and PAGE as decimal text. requestOwnerIncome
		// reuses this path, ITID 63 and Request_Park_Income, so both replies parse as
		// IncomeResponse under one id.
		RequestTask task=new RequestTask();
		task.setUrl(SERVER_HOST+"/apphttp/getParkIncome.htm");
		task.addParams("ITID", "63");
		task.addParams("PARKID", PARKID);
		task.addParams("KEY", KEY);
		task.addParams("VALUE", VALUE);
		task.addParams("MONTH", MONTH);
		task.addParams("PAGE", String.valueOf(PAGE));
		sendRequest(task,CommuConst.Request_Park_Income, isShowWaitDlg, dataListener);
	}
	
//	周收入
	public void requestWeekIncome(String PARKID,String WEEK,boolean isShowWaitDlg,ICommuDataListener dataListener){
		// The reply is parsed as WeekIncomeResponse.
		RequestTask task=new RequestTask();
		task.setUrl(SERVER_HOST+"/apphttp/getWeekIncome.htm");
		task.addParams("ITID", "64");
		task.addParams("PARKID", PARKID);
		task.addParams("WEEK", WEEK);
		sendRequest(task,CommuConst.Request_Week_Income, isShowWaitDlg, dataListener);
	}
	
//	日收入，分页
	public void requestDayIncome(String PARKID,String WEEK,int PAGE,boolean isShowWaitDlg,ICommuDataListener dataListener){
		// Sends WEEK and PAGE, with PAGE as decimal text. The reply is parsed as
		// DayIncomeResponse.
		RequestTask task=new RequestTask();
		task.setUrl(SERVER_HOST+"/apphttp/getDayIncome.htm");
		task.addParams("ITID", "65");
		task.addParams("PARKID", PARKID);
		task.addParams("WEEK", WEEK);
		task.addParams("PAGE", String.valueOf(PAGE));
		sendRequest(task,CommuConst.Request_Day_Income, isShowWaitDlg, dataListener);
	}
	
//	申请出租车位
	public void requestApplyRent(String APPUSERID,String PARKNAME,String PARKINFO,boolean isShowWaitDlg,ICommuDataListener dataListener){
		// The reply is parsed as UserStatusResponse.
		RequestTask task=new RequestTask();
		task.setUrl(SERVER_HOST+"/apphttp/applyRent.htm");
		task.addParams("ITID", "66");
		task.addParams("APPUSERID", APPUSERID);
		task.addParams("PARKNAME", PARKNAME);
		task.addParams("PARKINFO", PARKINFO);
		sendRequest(task,CommuConst.Request_Apply_Rent, isShowWaitDlg, dataListener);
	}
	
//	车主的车场月收入（车场未批准时回复申请的状态）
	public void requestOwnerIncome(String APPUSERID,int TYPE,boolean isShowWaitDlg,ICommuDataListener dataListener){
		// Replaces the park, month and page parameters of requestParkIncome with APPUSERID and
		// TYPE. A listener cannot tell the two replies apart by id alone.
		RequestTask task=new RequestTask();
		task.setUrl(SERVER_HOST+"/apphttp/getParkIncome.htm");
		task.addParams("ITID", "63");
		task.addParams("APPUSERID", APPUSERID);
		task.addParams("TYPE", String.valueOf(TYPE));
		sendRequest(task,CommuConst.Request_Park_Income, isShowWaitDlg, dataListener);
	}
	
//	用户认证信息
	public void requestAuthInfo(String APPUSERID,String PHONE,boolean isShowWaitDlg,ICommuDataListener dataListener){
		// The reply is parsed as UserInfoResponse.
		RequestTask task=new RequestTask();
		task.setUrl(SERVER_HOST+"/apphttp/getAuthInfo.htm");
		task.addParams("ITID", "67");
		task.addParams("APPUSERID", APPUSERID);
		task.addParams("PHONE", PHONE);
		sendRequest(task,CommuConst.Request_Auth_Info, isShowWaitDlg, dataListener);
	}
	
//	停车场实时状态
	public void requestParkStatus(String PARKID,double lat,double lng,boolean isShowWaitDlg,ICommuDataListener dataListener){
		// Coordinates are formatted as in requestParkList. The reply is parsed as
		// ParkListResponse.
		RequestTask task=new RequestTask();
		task.setUrl(SERVER_HOST+"/apphttp/getParkStatus.htm");
		task.addParams("ITID", "68");
		task.addParams("PARKID", PARKID);
		task.addParams("LAT", String.valueOf(lat));
		task.addParams("LNG",String.valueOf(lng));
		sendRequest(task,CommuConst.Request_Park_Status, isShowWaitDlg, dataListener);
	}
	
//	寻车：车辆所在停车场的实时状态
	public void requestFindCar(String CARNUMBER,double lat,double lng,boolean isShowWaitDlg,ICommuDataListener dataListener){
		// Reuses Request_Park_Status, so its reply is parsed as ParkListResponse and arrives under
		// the same id as requestParkStatus.
		RequestTask task=new RequestTask();
		task.setUrl(SERVER_HOST+"/apphttp/findCar.htm");
		task.addParams("ITID", "69");
		task.addParams("CARNUMBER", CARNUMBER);
		task.addParams("LAT", String.valueOf(lat));
		task.addParams("LNG",String.valueOf(lng));
		sendRequest(task,CommuConst.Request_Park_Status, isShowWaitDlg, dataListener);
	}
	
	@Override
    public void sendRequest(RequestTask requestTask, int protocalId,
            boolean isShowProgressDialog, ICommuDataListener dataListener) {
        // Every request method above ends here, so each task gets this instance's parser before
        // Manager receives it. The id, dialog flag and listener pass through unchanged.
        requestTask.setResponseParser(parse);
        super.sendRequest(requestTask, protocalId, isShowProgressDialog, dataListener);
    }
}

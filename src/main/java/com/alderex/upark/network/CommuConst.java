/*
 * Integer command ids that tag each request sent by ConnectionManager and let ResponseParseFactory
 * pick the matching response type, plus one result code for a normal reply.
 */
package com.alderex.upark.network;

/**
 * Ids are local tags only and differ from the ITID values the request methods send to the server:
 * Request_Query_Park is 1000, while its request carries ITID "1". Ids used in one switch must stay
 * distinct, because two equal case labels do not compile. Two request methods can still share one
 * id, as the park-status and find-car calls do.
 */
public class CommuConst{


	/**
	 * 0 stands for a normal request result. Every Request_ id here is 1000 or more, so a result
	 * code and a command id never share a number.
	 */
	public static final int Result_OK=0;//请求结果正常
	
//	1000 附近停车场
	public static final int Request_Query_Park=1000;
	
//	1010 APP软件版本更新
	public static final int Request_Update_Version=1010;
	
//	1020 获取钱包账户信息S
	public static final int Request_Get_Feedback=1020;
	
//	1030 查询违章
	public static final int Request_Query_Lllegal=1030;
	
//	1050 搜索停车场
	public static final int Request_Search_Park=1050;

	
//	2000 获取验证码
	public static final int Request_Verify_Code=2000;
	
//	3000 用户注册
	public static final int Request_User_Register=3000;

//	3090 申请出租车位
	public static final int Request_Apply_Rent=3090;
	
//	3030 钱包支付停车订单
	public static final int Request_Wallet_Pay=3030;

//	3040 钱包自动支付开关
	public static final int Request_Auto_Pay=3040;

//	3050 微信预支付（停车费）
	public static final int Request_Weixin_Pay=3050;

//	3060 查询订单支付状态
	public static final int Request_Query_Order=3060;

//	3070 微信预支付（钱包充值）
	public static final int Request_Weixin_Recharge=3070;

//	3080 银联交易流水号
	public static final int Request_Unionpay_Tn=3080;

//	4000 用户登录
	public static final int Request_User_Login=4000;

//	4010 管理员登录
	public static final int Request_Admin_Login=4010;
	
//	4030 车场月收入
	public static final int Request_Park_Income=4030;
	
//	4040 车位使用状况
	public static final int Request_Park_Spaces=4040;
	
//	4050 周收入
	public static final int Request_Week_Income=4050;
	
//	4060 日收入
	public static final int Request_Day_Income=4060;

//	5000 验证码登录
	public static final int Request_Verify_Login=5000;
	
//	5010修改密码
	public static final int Request_Modify_Pwd=5010;
	
//	5011 预订车位费用
	public static final int Request_Booking_Fee=5011;
	
//	5020 预订车位
	public static final int Request_Booking_Space=5020;
	
//	4070 绑定车辆
	public static final int Request_Bind_Car=4070;
	
//	4080 停车场实时状态（附近最近的车场、寻车）
	public static final int Request_Park_Status=4080;
	
//	4090 用户认证信息
	public static final int Request_Auth_Info=4090;
	
//	6000 停车场车位状态
	public static final int Request_Park_Space=6000;

//	7000获取充值记录
	public static final int Request_Get_Recharge=7000;
	
//	8000获取消费记录
	public static final int Request_Get_Spend=8000;
	
//	9000查询停车费用
	public static final int Request_Query_Fee=9000;
	
//	9010钱包充值到支付宝
	public static final int Request_Wallet_Recharge=9010;
	
//	9020修改管家车牌号码
	public static final int Request_Modify_Bulter=9020;
	
//	9030修改接收消息号码
	public static final int Request_Modify_MsgPhone=9030;
	
//	9040忘记密码
	public static final int Request_Forget_Pwd=9040;
	
//	9050我的钱包
	public static final int Request_My_Wallet=9050;
	
//	9060消费记录--明细
	public static final int Request_Consume_Detial=9060;
	
//	9070充值记录--明细
	public static final int Request_Recharge_Detial=9070;
	
	
}

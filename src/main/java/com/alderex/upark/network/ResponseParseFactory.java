/*
 * Turns a server reply into a typed response. The command id on the finished task selects a
 * JsonResponse subclass. That object parses the input stream together with the task, receives the
 * id and is returned. Several ids share one subclass, so the id rather than the class tells calls
 * apart.
 */
package com.alderex.upark.network;

import com.android.commu.net.RequestTask;
import com.android.commu.parse.IResponseParser;
import com.android.commu.parse.Response;
import com.alderex.upark.response.ConDetailResponse;
import com.alderex.upark.response.DayIncomeResponse;
import com.alderex.upark.response.IncomeResponse;
import com.alderex.upark.response.HistoryResponse;
import com.alderex.upark.response.JsonResponse;
import com.alderex.upark.response.ParkFeeResponse;
import com.alderex.upark.response.ParkListResponse;
import com.alderex.upark.response.ParkSpaceResponse;
import com.alderex.upark.response.PayDetailResponse;
import com.alderex.upark.response.RecDetailResponse;
import com.alderex.upark.response.RechargeResponse;
import com.alderex.upark.response.SpaceResponse;
import com.alderex.upark.response.SpendResponse;
import com.alderex.upark.response.UserInfoResponse;
import com.alderex.upark.response.UserStatusResponse;
import com.alderex.upark.response.VersionResponse;
import com.alderex.upark.response.WalletResponse;
import com.alderex.upark.response.WeekIncomeResponse;
import com.alderex.upark.response.WxPayResponse;

import java.io.InputStream;

public class ResponseParseFactory implements IResponseParser {
	@Override
	public Response parseResponse(InputStream inStream, RequestTask requestTask) {
		// Stays null for any id not listed below, such as Result_OK, because the switch has no
		// default; the caller then receives null.
		JsonResponse response = null;
		int cmdId = requestTask.getCommandId();
		switch (cmdId) {
		// The nearby list, search and park status share ParkListResponse. Request_Park_Status also
		// covers requestFindCar.
		case CommuConst.Request_Query_Park:
		case CommuConst.Request_Search_Park:
		case CommuConst.Request_Park_Status:
//          附近停车场请求
			 response=new  ParkListResponse();
			 response.parseBody(requestTask, inStream);
			 response.setCommandId(cmdId);
			break;
		// Account changes, admin login, booking, wallet payment, auto-pay and order-status queries
		// all share UserStatusResponse.
		case CommuConst.Request_Verify_Code:
        case CommuConst.Request_Modify_Pwd:
        case CommuConst.Request_Modify_Bulter:
        case CommuConst.Request_Modify_MsgPhone:
        case CommuConst.Request_Forget_Pwd:
        case CommuConst.Request_Admin_Login:
        case CommuConst.Request_Apply_Rent:
        case CommuConst.Request_Booking_Space:
        case CommuConst.Request_Wallet_Pay:
        case CommuConst.Request_Auto_Pay:
        case CommuConst.Request_Query_Order:
//          验证码及用户状态类请求
			response =new UserStatusResponse();
			response.parseBody(requestTask, inStream);
			response.setCommandId(cmdId);
			break;
		// Registration, both logins, car binding and auth info are parsed as UserInfoResponse.
		case CommuConst.Request_User_Register:
		case CommuConst.Request_User_Login:
		case CommuConst.Request_Verify_Login:
		case CommuConst.Request_Bind_Car:
		case CommuConst.Request_Auth_Info:
			response=new UserInfoResponse();
			response.parseBody(requestTask, inStream);
			response.setCommandId(cmdId);
			break;
		case CommuConst.Request_Park_Space:
//			停车位信息
			response=new ParkSpaceResponse();
			response.parseBody(requestTask, inStream);
			response.setCommandId(cmdId);
			break;
		case CommuConst.Request_Get_Recharge:
			response=new RechargeResponse();
			response.parseBody(requestTask, inStream);
			response.setCommandId(cmdId);
			break;
		case CommuConst.Request_Get_Spend:
			response=new SpendResponse();
			response.parseBody(requestTask, inStream);
			response.setCommandId(cmdId);
			break;
		// The fee query and the booking fee quote share ParkFeeResponse.
		case CommuConst.Request_Query_Fee:
		case CommuConst.Request_Booking_Fee:
			response=new ParkFeeResponse();
			response.parseBody(requestTask, inStream);
			response.setCommandId(cmdId);
			break;
		case CommuConst.Request_Update_Version:
			response=new VersionResponse();
			response.parseBody(requestTask, inStream);
			response.setCommandId(cmdId);
			break;
		case CommuConst.Request_Query_Lllegal:
			response=new HistoryResponse();
			response.parseBody(requestTask, inStream);
			response.setCommandId(cmdId);
			break;
		// Three ids share WalletResponse. The object is built in a local of its own type and then
		// assigned to the JsonResponse result.
		case CommuConst.Request_Get_Feedback:
		case CommuConst.Request_Wallet_Recharge:
		case CommuConst.Request_Unionpay_Tn:
			WalletResponse wallet=new WalletResponse();
			wallet.parseBody(requestTask, inStream);
			wallet.setCommandId(cmdId);
			response=wallet;
			break;
		// Both WeChat prepay ids parse the same way. The stamped id is the only thing that
		// separates a fee payment from a wallet top-up.
		case CommuConst.Request_Weixin_Pay:
		case CommuConst.Request_Weixin_Recharge:
			response=new WxPayResponse();
			response.parseBody(requestTask, inStream);
			response.setCommandId(cmdId);
			break;
		case CommuConst.Request_My_Wallet:
			PayDetailResponse payDetail =new PayDetailResponse();
			payDetail.parseBody(requestTask, inStream);
			payDetail.setCommandId(cmdId);
			response=payDetail;
			break;
		case CommuConst.Request_Consume_Detial:
			ConDetailResponse conDetail=new ConDetailResponse();
			conDetail.parseBody(requestTask, inStream);
			conDetail.setCommandId(cmdId);
			response=conDetail;
			break;
		case CommuConst.Request_Recharge_Detial:
			RecDetailResponse recDetail=new RecDetailResponse();
			recDetail.parseBody(requestTask, inStream);
			recDetail.setCommandId(cmdId);
			response=recDetail;
			break;
		case CommuConst.Request_Park_Spaces:
			response=new SpaceResponse();
			response.parseBody(requestTask, inStream);
			response.setCommandId(cmdId);
			break;
		// Covers both requestParkIncome and requestOwnerIncome, which send the same id.
		case CommuConst.Request_Park_Income:
			response=new IncomeResponse();
			response.parseBody(requestTask, inStream);
			response.setCommandId(cmdId);
			break;
		case CommuConst.Request_Week_Income:
			response=new WeekIncomeResponse();
			response.parseBody(requestTask, inStream);
			response.setCommandId(cmdId);
			break;
		case CommuConst.Request_Day_Income:
			response=new DayIncomeResponse();
			response.parseBody(requestTask, inStream);
			response.setCommandId(cmdId);
			break;
		}
		// Either the parsed subclass stamped with its id, or null when no case matched.
		return response;
	}	
}

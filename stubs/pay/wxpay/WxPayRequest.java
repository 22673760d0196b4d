// Stand-in for the WeChat-style SDK's payment request: the signed order fields the server returns.
package wxpay;

public class WxPayRequest {
	public String appId;
	public String partnerId;
	public String prepayId;
	public String packageValue;
	public String nonceStr;
	public String timeStamp;
	public String sign;
}

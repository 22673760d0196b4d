// Stand-in for the WeChat-style SDK's callback: what an entry activity implements to get requests and answers.
package wxsdk;

import wxmodel.Request;
import wxmodel.Response;

public interface WxApiEventHandler {
	void onReq(Request request);

	void onResp(Response response);
}

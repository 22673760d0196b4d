// Stand-in for the WeChat Open SDK's request base; the stand-in sends only payment requests.
package com.tencent.mm.opensdk.modelbase;

public class BaseReq {
}

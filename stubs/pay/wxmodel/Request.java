// Stand-in for the WeChat-style SDK's request from the wallet app; the stand-in never sends one.
package wxmodel;

public class Request {
}

/*
 * Base holder for a parsed server reply, with plain accessors for the command id, an arbitrary
 * tag, a message and a status code. Subclasses add their own data.
 */
package com.android.commu.parse;

/**
 * 服务器应答的基类：命令号、标记、消息和状态码
 */
public abstract class Response {
	private int commandId;
	private Object tag;
	private String msg;
	private int statusCode;

	public Response() {
	}

	public int getCommandId() {
		return commandId;
	}

	public void setCommandId(int commandId) {
		this.commandId = commandId;
	}

	public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}
}

/*
 * ResponseParseFactory.parse calls the task's parser with the reply stream and the task.
 */
package com.android.commu.parse;

import java.io.InputStream;

import com.android.commu.net.RequestTask;

/**
 * 按任务的命令号把应答流解析为Response
 */
public interface IResponseParser {

	public Response parseResponse(InputStream in, RequestTask task);
}

/*
 * Base for the JSON replies: parseBody reads the whole stream into a string, builds a JSONObject
 * and passes it to the subclass's parserJson, wrapping any failure in a RuntimeException.
 * Subclasses may call parseJsonHead to copy cmd, msg and code into the Response fields.
 */
package com.alderex.upark.response;

import com.android.commu.net.RequestTask;
import com.android.commu.parse.Response;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONObject;

public abstract class JsonResponse extends Response
{
	
	public JsonResponse(){}
	
	public void parseBody(RequestTask task, InputStream inputStream)
	{
		// The tag is set before parsing, so it is kept even when parsing throws.
		this.setTag(task.getTag());
		String content;
		try {
			content = read(inputStream);
			System.out.println(content);
			JSONObject jsonObj = new JSONObject(content);
			parserJson(jsonObj);
			
		} catch (Exception e) {
			
			e.printStackTrace();
			throw new RuntimeException(e);
			
		}

	}
	
	protected void parseJsonHead(JSONObject jsonObj)
	{
		
		if(jsonObj != null)
		{

			this.setCommandId(jsonObj.optInt("cmd", 0));
			this.setMsg(jsonObj.optString("msg", ""));
			// Absent keys give 0 for cmd, "" for msg and -1 for code; a null object changes
			// nothing.
			this.setStatusCode(jsonObj.optInt("code", - 1));
			
		}
		
	}
	
	private String read(InputStream inputStream) throws Exception
	{
		ByteArrayOutputStream ostream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		while ((len = inputStream.read(buffer)) != -1)
		{
			ostream.write(buffer, 0, len);
		}
		ostream.close();
		// Bytes are decoded with the platform default charset.
		return new String(ostream.toByteArray());
	}
	
	
	public abstract void parserJson(JSONObject jsonObj) throws Exception;
	
	
	
}

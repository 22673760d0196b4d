/*
 * Reads and writes whole files in the app's private storage through the Context given at
 * construction. writeFileToApp replaces a file's content and reports success; readFileFromApp
 * opens a stream and leaves closing it to the caller.
 */
package com.alderex.upark.records.frame;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;

public abstract class AppFileSystem {

	protected Context mContext;

	public AppFileSystem(Context context) {
		this.mContext = context;
	}

	/**
	 * 存取文件到app移动内存中
	 * 
	 * @param fileName
	 * @param content
	 */
	public boolean writeFileToApp(String fileName, String content) {
		boolean flag = false;
		FileOutputStream outStream = null;
		try {
			// MODE_PRIVATE replaces any existing content rather than appending.
			outStream = mContext.openFileOutput(fileName, Context.MODE_PRIVATE);
			// Encodes with the platform default charset; JsonParser.read decodes with the same
			// default.
			outStream.write(content.getBytes());
			outStream.flush();
			flag = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				// If opening failed, outStream is null and this close throws, which the empty
				// catch absorbs.
				outStream.close();
			} catch (Exception e) {
			}
		}
		return flag;
	}

	/**
	 * 从app移动内存中读文件
	 * 
	 * @param fileName
	 * @throws FileNotFoundException
	 */
	public InputStream readFileFromApp(String fileName) throws FileNotFoundException {
		FileInputStream inputStream = null;
		try {
			inputStream = mContext.openFileInput(fileName);
		} catch (FileNotFoundException e) {
			// A missing file is rethrown so callers can call handleNoFound; any other failure
			// prints and returns null.
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return inputStream;
	}

}

/*
 * Connects parsers to app-private files. load opens the file, hands the stream to an XmlParser or
 * JsonParser, and calls handleNoFound when the file does not exist; save writes the text the
 * parser builds. The single shared instance keeps the Context from the first getInstance call, and
 * later arguments are ignored.
 */
package com.alderex.upark.records.frame;

import android.content.Context;

import java.io.FileNotFoundException;
import java.io.InputStream;

public class AppStoreManager extends AppFileSystem {

	private static AppStoreManager instance;

	public AppStoreManager(Context context) {
		super(context);
	}

	public static AppStoreManager getInstance(Context context) {
		if (instance == null) {
			instance = new AppStoreManager(context);
		}
		return instance;
	}

	public void load(String fileName, XmlParser parser) {
		try {
			InputStream inputStream = readFileFromApp(fileName);
			// A null stream comes from a failure other than a missing file; the parser is left
			// unchanged and nothing is reported.
			if (inputStream != null) {
				parser.loadXml(inputStream);
			}
		} catch (FileNotFoundException e) {
			parser.handleNoFound();
		}

	}
	
	public void load(String fileName, JsonParser parser) {
		try {
			InputStream inputStream = readFileFromApp(fileName);
			if (inputStream != null) {
				parser.parseJson(inputStream);
			}
		} catch (FileNotFoundException e) {
			// Same missing-file path as the XML overload, ending in the JsonParser hook.
			parser.handleNoFound();
		}
	}

	public boolean save(String fileName, XmlParser parser) {
		String content = parser.getXmlBody();
		return writeFileToApp(fileName, content);
	}
	
	public boolean save(String fileName, JsonParser parser) {
		// If buildJsonBody throws, buildJson returns "{}", and that text still replaces the file.
		String content = parser.buildJson();
		return writeFileToApp(fileName, content);
	}

}

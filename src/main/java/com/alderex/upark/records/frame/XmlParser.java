/*
 * Base for records stored as XML. getXmlBody runs a pull-parser serializer into a StringWriter,
 * wraps the subclass's writeXml output in a standalone UTF-8 document, and returns the text, or
 * null on any error. loadXml is left to subclasses, which can use the attribute helpers to read
 * typed values with defaults. handleNoFound is the same empty missing-file hook as in JsonParser.
 */
package com.alderex.upark.records.frame;

import java.io.InputStream;
import java.io.StringWriter;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public abstract class XmlParser {

	public void handleNoFound() {
		// 空实现
	}

	public String getXmlBody() {
		StringWriter sw = null;
		try {
			XmlSerializer xmlSeri = XmlPullParserFactory.newInstance().newSerializer();
			sw = new StringWriter();
			xmlSeri.setOutput(sw);
			// Declares utf-8 and standalone="yes" in the XML prolog before any subclass output.
			xmlSeri.startDocument("utf-8", true);
			writeXml(xmlSeri);
			xmlSeri.endDocument();
			xmlSeri.flush();
			return sw.toString();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (sw != null) {
				try {
					sw.close();
				} catch (Exception e) {
				}
			}

		}
		// Reached only after an exception, so callers must handle a null body.
		return null;
	}

	public abstract void loadXml(InputStream input);

	public abstract void writeXml(XmlSerializer xmlSerializer) throws Exception;

	protected void writeTag(String tag, String val, XmlSerializer xmlSerializer) throws Exception {
		// A null value writes no element at all, so readers see a missing tag rather than an empty
		// one.
		if (val != null) {
			xmlSerializer.startTag(null, tag);
			xmlSerializer.text(val);
			xmlSerializer.endTag(null, tag);
		}
	}

	public String getAttributeValue(XmlPullParser parser, String name, String defValue) {
		String value = parser.getAttributeValue(null, name);
		return value != null ? value : defValue;
	}

	public int getAttrIntValue(XmlPullParser parser, String name, int defValue) {
		int value = defValue;
		String strVal = parser.getAttributeValue(null, name);
		if (strVal != null) {
			try {
				// Non-numeric text such as "12a" throws, is printed, and leaves defValue.
				value = Integer.parseInt(strVal);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return value;
	}

	public boolean getAttrBooleanValue(XmlPullParser parser, String name, boolean defValue) {
		boolean value = defValue;
		String strVal = parser.getAttributeValue(null, name);
		if (strVal != null) {
			try {
				// parseBoolean never throws: any text other than "true", ignoring case, gives
				// false, so "yes" yields false rather than defValue.
				value = Boolean.parseBoolean(strVal);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return value;
	}

	public float getAttrFloatValue(XmlPullParser parser, String name, float defValue) {
		float value = defValue;
		String strVal = parser.getAttributeValue(null, name);
		if (strVal != null) {
			try {
				// "1.5" gives 1.5f; unparsable text prints and keeps defValue.
				value = Float.parseFloat(strVal);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return value;
	}
}

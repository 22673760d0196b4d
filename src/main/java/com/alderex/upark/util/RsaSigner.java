/*
 * Signs UTF-8 content with SHA1withRSA, using a Base64 PKCS#8 private key, and returns the
 * signature as Base64 without line breaks.
 */
package com.alderex.upark.util;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 支付宝订单的RSA签名：key为Base64的PKCS8私钥，签名失败时返回空串
 */
public class RsaSigner {

	public static String sign(String content, String key) {
		try {
			Signature signature = Signature.getInstance("SHA1WithRSA");
			signature.initSign(KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(key, Base64.DEFAULT))));
			signature.update(content.getBytes("UTF-8"));
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			// Any failure, such as a bad key or bad Base64, returns an empty string, which is the
			// only sign of failure.
			return "";
		}
	}
}

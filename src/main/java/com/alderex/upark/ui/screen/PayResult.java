/*
 * Splits the raw Alipay string on semicolons and keeps the text inside resultStatus={...}, 14
 * being the length of that prefix; with no such part the status stays empty.
 */
package com.alderex.upark.ui.screen;

/**
 * 支付宝的支付结果：resultStatus={9000};memo={...};result={...}
 */
public class PayResult {
	private String resultStatus = "";

	public PayResult(String raw) {
		for (String part : raw.split(";")) {
			if (part.startsWith("resultStatus={") && part.endsWith("}")) {
				resultStatus = part.substring(14, part.length() - 1);
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}
}

/*
 * Splits a raw payment result into three values by locating each known key, so separators and
 * braces inside a value are kept.
 */
package com.cyribex.business.model;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** 支付结果，解析 resultStatus={..};memo={..};result={..}，值中可含 ; = { } */
public class PayResult {
	private static final Pattern KEY = Pattern.compile("(?:^|;)(resultStatus|memo|result)=\\{");
	private String resultStatus;
	private String memo;
	private String result;

	public PayResult(String rawResult) {
		if (rawResult == null) return;
		Matcher m = KEY.matcher(rawResult);
		String key = null;
		int start = 0;
		while (true) {
			boolean found = m.find();
			int end = found ? m.start() : rawResult.length();
			if (key != null) {
				// For resultStatus={9000};memo={ok};result={a=1;b={2}}, the memo segment runs from
				// just after "memo={" to the next key at ";result={", and the last '}' before that
				// key ends it, giving "ok". The result value keeps a=1;b={2} whole. If no '}'
				// follows the start, the value runs to the next key.
				int close = rawResult.lastIndexOf('}', end - 1);
				set(key, rawResult.substring(start, close >= start ? close : end));
			}
			if (!found) break;
			key = m.group(1);
			start = m.end();
		}
	}

	private void set(String key, String value) {
		if (key.equals("resultStatus")) {
			resultStatus = value;
		} else if (key.equals("memo")) {
			memo = value;
		} else {
			result = value;
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getMemo() {
		return memo;
	}

	public String getResult() {
		return result;
	}
}

/*
 * Formats the current time as yyyy-MM-dd HH:mm:ss, using a new formatter on each call.
 */
package com.cyribex.business.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** 当前时间文本 */
public class GetTime {
	public static String getDate() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
	}
}

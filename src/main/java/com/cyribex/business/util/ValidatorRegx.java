package com.cyribex.business.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** 手机号、邮箱、身份证号校验，null 返回 false */
public class ValidatorRegx {
	private static final int[] ID_WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };

	/** 大陆手机号：11位，1开头，第二位3-9 */
	public static boolean isMobile(String mobile) {
		return mobile != null && mobile.matches("1[3-9]\\d{9}");
	}

	public static boolean isEmail(String email) {
		return email != null && email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}

	/** 18位（ISO 7064 MOD 11-2 校验位）或15位旧身份证号，出生日期须合理 */
	public static boolean isIDCard(String id) {
		if (id == null) return false;
		if (id.matches("\\d{15}")) return isBirthday("19" + id.substring(6, 12));
		if (!id.matches("\\d{17}[\\dXx]") || !isBirthday(id.substring(6, 14))) return false;
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
		}
		return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
	}

	private static boolean isBirthday(String yyyyMMdd) {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
		format.setLenient(false);
		try {
			Date date = format.parse(yyyyMMdd);
			return Integer.parseInt(yyyyMMdd.substring(0, 4)) >= 1900 && date.getTime() <= System.currentTimeMillis();
		} catch (ParseException e) {
			return false;
		}
	}
}

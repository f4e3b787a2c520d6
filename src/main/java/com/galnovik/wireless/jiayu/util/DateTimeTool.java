/*
 * Turns a server time string into "yyyy-MM-dd HH:mm" text. It tries a /Date(millis) pattern first,
 * then a date-time with a T separator, and returns the input unchanged when neither parses.
 */
package com.galnovik.wireless.jiayu.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DateTimeTool {

	/**
	 * 把服务器时间（2014-05-01T10:00:00 或 /Date(毫秒)/）格式化为 2014-05-01 10:00，无法解析时原样返回
	 */
	public static String formatDate(String serverTime) {
		if (serverTime == null) return "";
		SimpleDateFormat out = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
		// find() searches anywhere in the text, so "/Date(123)/" yields 123 ms, and the optional
		// minus allows negative millisecond values.
		Matcher m = Pattern.compile("/Date\\((-?\\d+)").matcher(serverTime);
		if (m.find()) {
			return out.format(new Date(Long.parseLong(m.group(1))));
		}
		try {
			// Every 'T' becomes a space so the ISO form fits the space pattern; parse reads only a
			// leading prefix, so trailing fractions or zones are ignored, while text without
			// seconds throws and comes back as given.
			return out.format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(serverTime.replace('T', ' ')));
		} catch (ParseException e) {
			return serverTime;
		}
	}
}

/*
 * Turns a weatherinfo JSON object into integer high and low temperatures plus a description. The
 * description becomes an empty string when it is missing or JSON null, and getDate always formats
 * today's date at the moment it is called.
 */
package com.galnovik.wireless.jiayu.entity;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 天气（weather.com.cn cityinfo 的 weatherinfo：temp1、temp2 如 "25℃"，weather）
 */
public class Weather {
	private int highTemp;
	private int lowTemp;
	private String weather;

	public Weather(JSONObject weatherinfo) {
		String t1 = weatherinfo.optString("temp1");
		String t2 = weatherinfo.optString("temp2");
		// Each value falls back on the other, so if only one is readable both get it: "25℃" and ""
		// give high and low 25. If neither is readable, both are 0.
		int temp1 = toInt(t1, toInt(t2, 0));
		int temp2 = toInt(t2, temp1);
		highTemp = Math.max(temp1, temp2);
		lowTemp = Math.min(temp1, temp2);
		weather = weatherinfo.isNull("weather") ? "" : weatherinfo.optString("weather");
	}

	// 去掉 "℃" 等非数字字符
	private static int toInt(String s, int def) {
		try {
			return Integer.parseInt(s.replaceAll("[^0-9-]", ""));
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public int getHighTemp() {
		return highTemp;
	}

	public int getLowTemp() {
		return lowTemp;
	}

	public String getWeather() {
		return weather;
	}

	// img1 只是文件名，返回 "" 使用内置图标
	public String getImageUrl() {
		return "";
	}

	// 今天的日期，如 "6月1日"
	public String getDate() {
		return new SimpleDateFormat("M月d日", Locale.CHINA).format(new Date());
	}
}

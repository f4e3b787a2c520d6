/*
 * Reports whether the device can place calls, using the application context from KApplication so
 * callers need not pass one.
 */
package com.galnovik.wireless.jiayu.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.galnovik.wireless.jiayu.KApplication;

public class DeviceInfo {

	/** 设备能否打电话 */
	public static boolean isPhoneDevice() {
		TelephonyManager tm = (TelephonyManager) KApplication.getContext().getSystemService(Context.TELEPHONY_SERVICE);
		// A missing TelephonyManager counts as no phone, the same as PHONE_TYPE_NONE.
		return tm != null && tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
	}
}

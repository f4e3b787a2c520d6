/*
 * Shared external-storage paths for app data and pictorial images.
 */
package com.galnovik.wireless.jiayu.consts;

import android.os.Environment;

public class Const {
	/** 应用在外部存储上的目录（数据库、地图、图片缓存） */
	public static String APPPATH = Environment.getExternalStorageDirectory().getPath() + "/jiayu";
	/** 画报图片目录 */
	public static String PICTORIAL_DIR_PATH = APPPATH + "/Pictorial";
}

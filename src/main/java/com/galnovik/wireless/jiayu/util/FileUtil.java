/*
 * Small file helpers: a directory emptiness check and taking the last path segment of a URL.
 */
package com.galnovik.wireless.jiayu.util;

import java.io.File;

public class FileUtil {

	/** 目录不存在、不是目录或没有文件时为true */
	public static boolean isDirEmpty(String dirPath) {
		String[] names = new File(dirPath).list();
		return names == null || names.length == 0;
	}

	/** 地址最后一个"/"之后的文件名 */
	public static String getFileName(String url) {
		// Without any '/', lastIndexOf gives -1 and the whole string is returned; a trailing '/'
		// yields an empty name.
		return url.substring(url.lastIndexOf('/') + 1);
	}
}

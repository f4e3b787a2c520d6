/*
 * Extracts zip archives into a folder, either the map.zip bundled in assets or any given stream,
 * and reports progress through an optional Handler. The Context overload sends start and end
 * messages around the stream overload and blocks the calling thread until done. The stream
 * overload always closes the stream and reports success as a boolean.
 */
package com.galnovik.wireless.jiayu.util;

import android.content.Context;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 解压：随应用带的手绘地图包（assets/map.zip）和下载的离线数据包
 */
public class ZipFun {
	private static final String MAP_PACKAGE = "map.zip";

	/**
	 * 在调用的线程上把地图包解压到destDir：开始时发消息10，进行中发11（arg1为百分比），
	 * 结束时发12，出错也发
	 */
	public static void unZip(Context context, Handler handler, String destDir) {
		// Message 12 is sent whether extraction succeeded, failed, or the asset could not be
		// opened, so the receiver cannot tell these apart by message.
		handler.sendEmptyMessage(10);
		try {
			unZip(context.getAssets().open(MAP_PACKAGE), new File(destDir), handler);
		} catch (IOException e) {
			Lg.e("ZipFun", e.toString());
		}
		handler.sendEmptyMessage(12);
	}

	/**
	 * 把压缩包解压到dir并关闭它：条目的路径不能跳出dir，没有条目也算失败。
	 * handler不为空时发进度消息11，arg1为已读压缩包字节的百分比
	 */
	public static boolean unZip(InputStream in, File dir, Handler handler) {
		boolean any = false;
		try (ZipInputStream zip = new ZipInputStream(in)) {
			// The trailing separator makes a sibling such as ".../mapx" fail the prefix test
			// against the root ".../map/".
			String root = dir.getCanonicalPath() + File.separator;
			// available() on the raw stream, read before any entry, estimates the compressed size;
			// max with 1 keeps the percent division defined when it returns 0.
			int total = Math.max(in.available(), 1);
			int percent = 0;
			byte[] buffer = new byte[8192];
			for (ZipEntry entry; (entry = zip.getNextEntry()) != null;) {
				File file = new File(dir, entry.getName());
				// An entry like "../x" resolves outside dir and stops the whole extraction with
				// false; files written before it stay on disk.
				if (!file.getCanonicalPath().startsWith(root)) {
					return false;
				}
				any = true;
				if (entry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				// Parent folders are created even when the archive lists no directory entries.
				file.getParentFile().mkdirs();
				try (OutputStream out = new FileOutputStream(file)) {
					for (int n; (n = zip.read(buffer)) != -1;) {
						out.write(buffer, 0, n);
						// Percent of compressed bytes consumed: with total 1000 and 250 still
						// available it gives 75; ZipInputStream reads ahead in blocks, so the
						// value moves in steps.
						int now = (total - in.available()) * 100 / total;
						// A message is sent only when the integer percent changes, so there are at
						// most about 100 per archive.
						if (handler != null && now != percent) {
							percent = now;
							handler.obtainMessage(11, percent, 0).sendToTarget();
						}
					}
				}
			}
		} catch (IOException e) {
			Lg.e("ZipFun", e.toString());
			return false;
		}
		// An archive with no entries returns false.
		return any;
	}
}

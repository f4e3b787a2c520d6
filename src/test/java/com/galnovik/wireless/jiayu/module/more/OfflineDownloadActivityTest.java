/*
 * Exercises the offline-package list backed by LocalDB, which copyDatabase installs before each
 * test. Tapping a row starts that package's download from the test server. The first package must
 * end unpacked under Const.APPPATH, with its zip removed and its stored state set to STATE_OVER.
 * The third package's file is not on the server, so its row must show the download-error label and
 * leave no zip behind.
 */
package com.galnovik.wireless.jiayu.module.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovik.wireless.jiayu.R;
import com.galnovik.wireless.jiayu.ServerTest;
import com.galnovik.wireless.jiayu.consts.Const;
import com.galnovik.wireless.jiayu.consts.DownloadStatus;
import com.galnovik.wireless.jiayu.db.LocalDB;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class OfflineDownloadActivityTest extends ServerTest {

	@Before
	public void copyDatabase() throws Exception {
		installDatabase();
	}

	/**
	 * Reads a label from a fresh row view built by the adapter. The text therefore reflects the
	 * adapter's current data even if the ListView has not redrawn.
	 */
	private static String text(ListView list, int position, int id) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Simulates a tap at position. The row view comes from the adapter, as in text, and the
	 * position also serves as the item id.
	 */
	private static void tap(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	@Test
	public void listsThePackagesUnpacksADownloadAndMarksAMissingFileAsDownloadError() throws Exception {
		OfflineDownloadActivity activity = Robolectric.buildActivity(OfflineDownloadActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.lv_offline_download);
		// The list fills after setup, so the test waits for all three packages before reading any
		// row.
		waitFor(() -> list.getAdapter().getCount() == 3);
		assertEquals("离线下载", ((TextView) activity.findViewById(R.id.NavigateTitle)).getText().toString());
		assertEquals("嘉鱼图片离线包", text(list, 0, R.id.tv_downloadinfo_name));
		assertEquals("12.5M", text(list, 0, R.id.tv_downloadinfo_size));
		assertEquals("未下载", text(list, 0, R.id.tv_downloadinfo_progress));
		assertEquals("嘉鱼地图离线包", text(list, 2, R.id.tv_downloadinfo_name));

		// fr1: downloaded, unpacked into APPPATH, the zip deleted
		tap(list, 0);
		// The progress label is polled until download and unpacking have finished.
		waitFor(() -> "已完成".equals(text(list, 0, R.id.tv_downloadinfo_progress)));
		assertTrue(new File(Const.APPPATH, "Offline/images/readme.txt").isFile());
		assertFalse(new File(Const.APPPATH, "fr1.zip").exists());
		// Entry 0 of getAllOfflineData is taken to be the same package as row 0 of the list.
		assertEquals(DownloadStatus.STATE_OVER, LocalDB.getInstance().getAllOfflineData().get(0).getmState());

		// fr3: its file is not on the server
		tap(list, 2);
		waitFor(() -> "下载出错".equals(text(list, 2, R.id.tv_downloadinfo_progress)));
		assertFalse(new File(Const.APPPATH, "fr3.zip").exists());
	}
}

/*
 * Lists offline data packages from the local database, refreshes that list from the server, and on
 * a tap downloads the package's zip and unpacks it into the app directory. Each package's state
 * lives in the database and in mDataList, and setState writes both and redraws. Jobs run on the
 * shared download executor and never touch views or state. They post messages to mHandler, which
 * turns them on the main thread into progress entries and state changes. mProgress keeps the last
 * percentage per id and is read only for rows that are downloading.
 */
package com.galnovik.wireless.jiayu.module.more;

import static com.galnovik.wireless.jiayu.consts.DownloadStatus.*;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.jiayu.KApplication;
import com.galnovik.wireless.jiayu.R;
import com.galnovik.wireless.jiayu.UrlSource;
import com.galnovik.wireless.jiayu.util.ImageLoader;
import com.galnovik.wireless.jiayu.util.ZipFun;
import com.galnovik.wireless.jiayu.consts.Const;
import com.galnovik.wireless.jiayu.entity.OfflineData;
import com.galnovik.wireless.jiayu.module.base.BaseActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 离线下载：离线数据包列表，点击下载并解压到应用目录
 */
public class OfflineDownloadActivity extends BaseActivity {
	/**
	 * refreshList replaces this list wholesale, so the adapter and setState read the field each
	 * time instead of keeping a reference.
	 */
	private List<OfflineData> mDataList = new ArrayList<OfflineData>();
	// 数据包id → 下载进度（百分比）
	private Map<String, Integer> mProgress = new HashMap<String, Integer>();
	private OfflineAdapter mAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.offline_download_list);

		mQ.id(R.id.NavigateTitle).text(R.string.offline_title);
		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE);
		mQ.id(R.id.Navigateleft).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ListView listView = (ListView) findViewById(R.id.lv_offline_download);
		mAdapter = new OfflineAdapter();
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				start(mDataList.get(position));
			}
		});

		// 先显示本地的列表，再向服务器取更新
		refreshList();
		// Local rows are shown first. The request passes the stored last-time value, and its
		// callback is named by the string "getOfflineData".
		sendRequest(UrlSource.getOfflineDataUrl(KApplication.s_preferences.getLastTime()), null, "getOfflineData");
	}

	public void getOfflineData(String url, JSONObject json, AjaxStatus status) {
		if (json == null) {
			MakeToast(getString(R.string.offline_network_error));
			return;
		}
		try {
			// A missing or malformed "Result" array is logged and skipped, and the list is still
			// reloaded from the database.
			mDB.updateFileResource(json.getJSONArray("Result"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		refreshList();
	}

	private void refreshList() {
		mDataList = mDB.getAllOfflineData();
		mAdapter.notifyDataSetChanged();
	}

	/** 保存并显示数据包的状态 */
	private void setState(String id, int state) {
		mDB.updateDownLoadStatus(id, state);
		// Updates every in-memory row with this id, so the list agrees with the database without a
		// reload.
		for (OfflineData data : mDataList) {
			if (data.getmId().equals(id)) {
				data.setmState(state);
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	/** 点击数据包：下载后解压，待解压和解压出错的只重新解压 */
	private void start(OfflineData data) {
		int state = data.getmState();
		// Taps on a package that is downloading, unzipping or finished are ignored, so a second
		// tap cannot queue a second job for the same package.
		if (state == STATE_DOWNLOADING || state == STATE_UNZIPING || state == STATE_OVER) {
			return;
		}
		final String id = data.getmId();
		final String address = data.getmAddres();
		// The zip is named after the package id inside Const.APPPATH, and the archive is extracted
		// into that same directory.
		final File zip = new File(Const.APPPATH, id + ".zip");
		// 压缩包不在了就重新下载
		final boolean down = (state != STATE_UNZIP && state != STATE_UNZIP_ERROR) || !zip.exists();
		// Clears the previous run's percentage so a retry starts at 0% rather than at the old
		// value.
		mProgress.remove(id);
		// The state is set on the main thread before the job is queued, so the guard above sees it
		// on the very next tap.
		setState(id, down ? STATE_DOWNLOADING : STATE_UNZIPING);
		KApplication.mDownloadExecutorService.execute(new Runnable() {
			@Override
			public void run() {
				// When no download is needed, the job goes straight to unzipping.
				if (down && !download(id, address, zip)) {
					send(MESSAGE_DOWNLOAD_ERROR, id, 0);
					return;
				}
				send(MESSAGE_UNZIP_START, id, 0);
				if (unzip(zip)) {
					// The zip is deleted only after a successful unzip. A failed unzip keeps it,
					// so the next tap can retry without downloading again.
					zip.delete();
					send(MESSAGE_UNZIP_END, id, 0);
				} else {
					send(MESSAGE_UNZIP_ERROR, id, 0);
				}
			}
		});
	}

	/** 解压到应用目录 */
	private static boolean unzip(File zip) {
		try {
			// Returns false when unZip reports failure or when any IOException occurs, including a
			// missing zip.
			return ZipFun.unZip(new FileInputStream(zip), new File(Const.APPPATH), null);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	private void send(int what, String id, int arg1) {
		// The package id travels as obj and the percentage as arg1. arg2 is unused.
		mHandler.obtainMessage(what, arg1, 0, id).sendToTarget();
	}

	/** 下载到file，进度经mHandler发出；失败时删掉不完整的文件 */
	private boolean download(String id, String address, File file) {
		HttpURLConnection conn = null;
		try {
			file.getParentFile().mkdirs();
			conn = (HttpURLConnection) new URL(ImageLoader.address(address)).openConnection();
			conn.setConnectTimeout(35000);
			conn.setReadTimeout(35000);
			// A non-200 response returns false before the output file is opened, so no partial
			// file is left behind.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			// getContentLength gives -1 when the length is unknown. Then no progress messages are
			// sent and the row stays at 0%.
			long total = conn.getContentLength();
			long done = 0;
			int percent = -1;
			byte[] buffer = new byte[8192];
			try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
				for (int n; (n = in.read(buffer)) != -1;) {
					out.write(buffer, 0, n);
					done += n;
					// A message is sent only when the whole percentage changes. For
					// total=1,000,000: the first read posts 0 (because percent starts at -1), and
					// 10,000 bytes posts 1, so there are at most about 101 messages. The long
					// arithmetic avoids overflow on large files.
					if (total > 0 && done * 100 / total != percent) {
						percent = (int) (done * 100 / total);
						send(MESSAGE_UPDATE_DOWNLOAD_PROGRESS, id, percent);
					}
				}
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			// Any IOException while connecting, reading or writing deletes the partial file, so a
			// later tap downloads it again.
			file.delete();
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * A Handler built with no arguments binds to the looper of the constructing thread, here the
	 * main thread. That is why handleMessage may update the adapter and the database.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String id = (String) msg.obj;
			switch (msg.what) {
			case MESSAGE_UPDATE_DOWNLOAD_PROGRESS:
				// Progress only redraws the list; it never changes the stored state.
				mProgress.put(id, msg.arg1);
				mAdapter.notifyDataSetChanged();
				break;
			case MESSAGE_DOWNLOAD_ERROR:
				setState(id, STATE_DOWN_ERROR);
				break;
			case MESSAGE_UNZIP_START:
				setState(id, STATE_UNZIPING);
				break;
			case MESSAGE_UNZIP_END:
				setState(id, STATE_OVER);
				break;
			case MESSAGE_UNZIP_ERROR:
				setState(id, STATE_UNZIP_ERROR);
				break;
			}
		}
	};

	/**
	 * Maps a state to its label. Any unlisted value, including never downloaded, shows the
	 * not-downloaded label.
	 */
	private static int stateText(int state) {
		switch (state) {
		case STATE_PAUSE:
			return R.string.offline_states_pause;
		case STATE_DOWNLOADING:
			return R.string.offline_states_downloading;
		case STATE_DOWN_ERROR:
			return R.string.offline_states_down_error;
		case STATE_UNZIPING:
			return R.string.offline_states_unziping;
		case STATE_UNZIP:
			return R.string.offline_states_unzip;
		case STATE_UNZIP_ERROR:
			return R.string.offline_states_unzip_error;
		case STATE_OVER:
			return R.string.offline_states_over;
		default:
			return R.string.offline_states_undown;
		}
	}

	private class OfflineAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mDataList.size();
		}

		@Override
		public Object getItem(int position) {
			return mDataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so every field below, including the bar's visibility, is set on
			// each call to avoid stale values.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.offline_download_item, parent, false);
			}
			OfflineData data = mDataList.get(position);
			((TextView) convertView.findViewById(R.id.tv_downloadinfo_name)).setText(data.getmName());
			((TextView) convertView.findViewById(R.id.tv_downloadinfo_size)).setText(data.getmSize() + "M");
			String text = getString(stateText(data.getmState()));
			ProgressBar bar = (ProgressBar) convertView.findViewById(R.id.offline_progress_bar);
			if (data.getmState() == STATE_DOWNLOADING) {
				// 下载中显示百分比和进度条
				Integer percent = mProgress.get(data.getmId());
				// Before the first progress message a downloading row shows 0%.
				int p = percent == null ? 0 : percent;
				text += " " + p + "%";
				bar.setProgress(p);
				bar.setVisibility(View.VISIBLE);
			} else {
				bar.setVisibility(View.GONE);
			}
			((TextView) convertView.findViewById(R.id.tv_downloadinfo_progress)).setText(text);
			return convertView;
		}
	}
}

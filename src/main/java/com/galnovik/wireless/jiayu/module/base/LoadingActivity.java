/*
 * Startup screen that prepares local data and then opens the next screen. It sets a default user
 * name, then makes sure the SQLite file at APPPATH/Tour.db exists, works and is current, copying
 * the bundled raw resource whenever it is missing, unusable or older than R.string.table_version.
 * A background thread then either unpacks the map package once, guarded by the needUnzip
 * preference, or waits one second and opens the main tab. The optional pictorial path fetches a
 * fixed set of images while a watcher thread waits up to three seconds before choosing a screen.
 * Every screen change goes through mHandler, so it runs on the main thread.
 */
package com.galnovik.wireless.jiayu.module.base;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.jiayu.KApplication;
import com.galnovik.wireless.jiayu.R;
import com.galnovik.wireless.jiayu.UrlSource;
import com.galnovik.wireless.jiayu.consts.Const;
import com.galnovik.wireless.jiayu.consts.DownloadStatus;
import com.galnovik.wireless.jiayu.db.DBConst;
import com.galnovik.wireless.jiayu.db.LocalDB;
import com.galnovik.wireless.jiayu.module.main.MainTabActivity;
import com.galnovik.wireless.jiayu.module.pictorial.PictorialActivity;
import com.galnovik.wireless.jiayu.util.FileUtil;
import com.galnovik.wireless.jiayu.util.NetWork;
import com.galnovik.wireless.jiayu.util.ZipFun;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 加载页
 * 
 */
public class LoadingActivity extends BaseActivity {

    // 获取图集
    private static final int TO_HOME = 0;
    /**
     * Message codes for mHandler: TO_HOME and TO_PICTORIAL switch screens, and DEEP_COPY shows the
     * unpacking text; codes 11 (progress) and 12 (open main tab) are used as bare numbers.
     */
    private static final int TO_PICTORIAL = 1;
    private static final int DEEP_COPY = 10;
    /**
     * Set by LocalDB.create(); the helper methods below query the static LocalDB.db instead of
     * this field.
     */
    private LocalDB db;

    /**
     * Version stored in the database's version table, compared against R.string.table_version to
     * decide whether the file is replaced.
     */
    private int versionId = 0;

    private ProgressBar mPBLoadProgress;
    private TextView mTVLoadProgress;
    /**
     * mPicUrls holds the relative image paths to fetch; mHasLoadMap is keyed by file name and
     * gains an entry once that file is on disk. The watcher thread finishes when both have the
     * same nonzero size.
     */
    private List<String> mPicUrls = new ArrayList<String>();
    private Map<String, Boolean> mHasLoadMap = new HashMap<String, Boolean>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // An empty stored user name is replaced by the guest label, so later screens always find a
        // name.
        if (TextUtils.isEmpty(KApplication.s_preferences.getUserName())) {
            KApplication.s_preferences.setUserName("游客");
        }

        setContentView(R.layout.loading);
        // Database setup runs first; if it throws (for example when table_version is not an
        // integer), map unpacking is skipped and only the card_error toast is shown, leaving the
        // loading screen open.
        try {
            initDataBase();
            initMapData();
        } catch (Exception e) {
            MakeToastLong(getString(R.string.card_error));
        }
    }

    /**
     * 请求图集
     */
    private void requestPictorial() {
        // Online, the request's response is routed by name to getPictorialUrls, and the watcher
        // thread starts at the same moment, so its three-second limit includes the request time.
        // Offline, local images are shown if the directory holds any.
        if (NetWork.isNetEnable(this)) {
            sendRequest(UrlSource.getPictorialUrls(), null, "getPictorialUrls");
            new Thread(new DownPictorialListener()).start();
        } else {
            // 使用本地已经下载的图集
            if (FileUtil.isDirEmpty(Const.PICTORIAL_DIR_PATH)) {
                startActivity(MainTabActivity.class);
            } else {
                startActivity(PictorialActivity.class);
            }
        }
    }

    /**
     * 初始化地图包
     */
    private void initMapData() {
        mPBLoadProgress = (ProgressBar) findViewById(R.id.pb_scenicspot_load);
        mTVLoadProgress = (TextView) findViewById(R.id.tv_scenicspot_load);

        // Unpacking is slow, so it runs off the main thread; all view updates are sent back
        // through mHandler.
        new Thread(new Runnable() {

            @Override
            public void run() {
                // The flag defaults to true, so the first launch unpacks. It is cleared only after
                // unZip returns, so a process killed mid-unpack unpacks again on the next launch.
                if (KApplication.sharedPreferences.getBoolean(
                        "needUnzip", true)) {
                    // ZipFun receives mHandler together with the Map directory under APPPATH as
                    // its target.
                    ZipFun.unZip(LoadingActivity.this, mHandler, Const.APPPATH
                            + "/Map/");
                    SharedPreferences.Editor editor = KApplication.sharedPreferences.edit();
                    editor.putBoolean("needUnzip", false);
                    editor.commit();
                } else {
                    // Map data is already unpacked, so hide the bar (on the main thread, which
                    // owns the views) and open the main tab after one second.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mPBLoadProgress.setVisibility(View.GONE);
                        }
                    });
                    // Message 12 opens MainTabActivity after a 1000 ms delay.
                    mHandler.sendEmptyMessageDelayed(12, 1000);
                }
            }
        }).start();
    }

    /**
     * 更新图集
     */
    public void getPictorialUrls(String url, JSONObject result,
            final AjaxStatus status) {
        // Any non-200 reply falls back to the same local-or-main choice as the offline branch.
        if (status.getCode() != 200) {

            // 使用本地已经下载的图集
            if (FileUtil.isDirEmpty(Const.PICTORIAL_DIR_PATH)) {
                startActivity(MainTabActivity.class);
            } else {
                startActivity(PictorialActivity.class);
            }
            return;
        }

        // The list is filled with two fixed relative image paths, which become the full set the
        // watcher waits for.
        mPicUrls.add("Image/TeamThumbnail/20131009175737_2013-10-09_175927804.jpg");
        mPicUrls.add("Image/TeamThumbnail/wc1_2013-11-20_175552397.jpg");
        for (final String imageUrl : mPicUrls) {
            File file = new File(Const.PICTORIAL_DIR_PATH,
                    FileUtil.getFileName(imageUrl));
            // A non-empty regular file already in the pictorial directory counts as loaded and is
            // not downloaded again.
            if (file.exists() && file.length() != 0 && file.isFile()) {
                mHasLoadMap.put(FileUtil.getFileName(imageUrl), true);
                continue;
            }
            mQ.download(UrlSource.at("http://203.0.113.10/" + imageUrl), file,
                    new AjaxCallback<File>() {
                        @Override
                        public void callback(String url, File file,
                                AjaxStatus status) {
                            // A successful download marks the file as loaded. On failure the
                            // partial file is deleted, so the sizes never match and the watcher
                            // times out to the main tab.
                            if (status.getCode() == 200) {
                                mHasLoadMap.put(
                                        FileUtil.getFileName(imageUrl), true);
                            } else {
                                File file2 = new File(Const.PICTORIAL_DIR_PATH,
                                        FileUtil.getFileName(imageUrl));
                                if (file2 != null && file2.exists()) {
                                    file2.delete();
                                }
                            }

                        }
                    });
        }
    }

    /**
     * 下载图集
     * 
     * 
     */
    class DownPictorialListener implements Runnable {

        /**
         * Polls without sleeping until one of two exits. After more than 3000 ms it sends TO_HOME.
         * When every URL is marked (for example 2 URLs and 2 map entries), it first removes the
         * stale files and then sends TO_PICTORIAL.
         */
        @Override
        public void run() {
            long oldTime = System.currentTimeMillis();
            while (true) {
                // 如果下载超过3s，就跳到首页
                long newTime = System.currentTimeMillis();
                if (newTime - oldTime > 3000) {
                    mHandler.sendEmptyMessage(TO_HOME);
                    break;
                }

                // 下载图集成功，就不使用原来的数据，而下载好的数据
                if (mPicUrls.size() == mHasLoadMap.size()
                        && mPicUrls.size() != 0) {
                    // 删除原图集
                    delOldPictorials();

                    mHandler.sendEmptyMessage(TO_PICTORIAL);
                    break;
                }
            }
        }
    }

    /**
     * 删除原图集
     */
    private void delOldPictorials() {
        // list() returns null when the directory is missing, so that case and an empty directory
        // both return early.
        String[] namesOld = new File(Const.PICTORIAL_DIR_PATH).list();
        if (namesOld == null || namesOld.length <= 0) {
            return;
        }

        // Deletes every file whose name is not a key in mHasLoadMap, so only the current image set
        // remains.
        for (String name : namesOld) {
            if (!mHasLoadMap.containsKey(name)) {
                File file=new File(Const.PICTORIAL_DIR_PATH, name);
                if (file != null && file.exists()) {
                    file.delete();
                }
            }
        }

    }

    /**
     * 跳转到指定页面
     */
    private void startActivity(Class<?> clazz) {
        // finish() removes the loading screen, so pressing Back from the next screen does not
        // return here.
        Intent intent = new Intent(LoadingActivity.this, clazz);
        startActivity(intent);
        finish();
    }

    /**
     * Created during construction on the main thread, so handleMessage runs there and can touch
     * views and start activities.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case DEEP_COPY:
                mTVLoadProgress.setText("数据解压中……");
                break;

            case TO_HOME:
                startActivity(MainTabActivity.class);
                break;

            case TO_PICTORIAL:
                startActivity(PictorialActivity.class);
                break;

            case 11:
                mPBLoadProgress.setProgress(msg.arg1);
                break;
            case 12:
                startActivity(MainTabActivity.class);
                break;
            }
        };
    };

    /** 数据库操作 **/

    private void initDataBase() {
        // There are three outcomes. A missing file is copied. An existing file that fails
        // isDBEnable is closed, deleted and copied again. A working file whose stored version is
        // lower than table_version is replaced the same way.
        File f = new File(Const.APPPATH + "/" + "Tour.db");
        if (!f.exists()) {
            copyFileToSDcard();
        } else {
            db = LocalDB.create();
            boolean result = isDBEnable();
            if (result) {
                versionId = getDBVersion();
                // Integer.parseInt throws on a non-numeric resource; onCreate catches that
                // exception.
                int versionServer = Integer.parseInt(getString(R.string.table_version));
                if (versionId < versionServer) {
                    LocalDB.getInstance();
                    LocalDB.db.close();
                    deleDBFile();
                    copyFileToSDcard();
                }
            } else {
                LocalDB.db.close();
                deleDBFile();
                copyFileToSDcard();
            }
        }
        // Reopened after any replacement, so the steps below work on the current file.
        db = LocalDB.create();
        // Stamps the bundled version into the file, so the next launch compares equal and keeps
        // it.
        udpateTableVersion();
        // Tasks left in the downloading state become paused, and tasks left in the unzipping state
        // move to STATE_UNZIP, because no such task can still be running at startup.
        db.updateDownloadStatus(DownloadStatus.STATE_DOWNLOADING, DownloadStatus.STATE_PAUSE);
        db.updateDownloadStatus(DownloadStatus.STATE_UNZIPING, DownloadStatus.STATE_UNZIP);
    }

    public boolean checkDBisExists() {
        File file = new File(Const.APPPATH + "/" + "Tour.db");
        return file.exists();
    }

    /**
     * 将raw目录下的DB文件拷贝到SD卡
     */
    public void copyFileToSDcard() {
        // Creates APPPATH if needed, then copies the raw resource in 1 KB chunks. An IOException
        // is only printed, and the caller still goes on to LocalDB.create().
        File sdCardDir = new File(Const.APPPATH);
        if (!sdCardDir.exists()) {
            sdCardDir.mkdirs();
            // 建立目录
        }
        FileOutputStream os;
        try {
            os = new FileOutputStream(Const.APPPATH + "/" + "Tour.db");

            InputStream is = getResources().openRawResource(R.raw.tour);
            byte[] buffer = new byte[1024];
            int count = 0;
            while ((count = is.read(buffer)) != -1) {
                os.write(buffer, 0, count);
                os.flush();
            }
            is.close();
            os.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除DB文件
     */
    public void deleDBFile() {
        // Deleting the file also resets the stored last time to R.string.table_time and sets the
        // first-login flag; both preferences are tied to the fresh copy.
        File file = new File(Const.APPPATH + "/" + "Tour.db");
        if (file.exists()) {
            file.delete();
            KApplication.s_preferences.setLastTime(getResources().getString(
                    R.string.table_time));
            KApplication.s_preferences.setFirstLogin(true);
        }
    }

    /**
     * 更新表数据版本
     */
    public void udpateTableVersion() {
        ContentValues value = new ContentValues();
        value.put(DBConst.COLUMN_VERSION_ID,
                Integer.parseInt(getString(R.string.table_version)));
        // With a null where clause, every row of the version table gets the new value.
        LocalDB.db.update(DBConst.TABLE_VERSION, value, null, null);
    }

    /**
     * 获得DB版本号
     */
    public int getDBVersion() {
        // Returns -1 when the version table has no row, which compares lower than any non-negative
        // bundled version and forces a replacement.
        int result = -1;
        Cursor cursor = LocalDB.db.query(DBConst.TABLE_VERSION, null, null,
                null, null, null, null);
        if (cursor.moveToFirst()) {
            result = cursor.getInt(cursor.getColumnIndex(DBConst.COLUMN_VERSION_ID));
        }
        if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    /**
     * DB是否可用
     */
    public boolean isDBEnable() {
        // Counts the entries in sqlite_master; the file counts as usable only if there are more
        // than one. A count of 1 or 0, or any exception (such as a file that is not a database),
        // returns false.
        File f = new File(Const.APPPATH + "/" + "Tour.db");
        if (f.exists()) {
            Cursor cursor = null;
            try {
                String sql1 = "select count(*) as c from sqlite_master";
                cursor = LocalDB.db.rawQuery(sql1, null);

                if (cursor.moveToNext()) {
                    int count1 = cursor.getInt(0);
                    if (count1 > 1) {
                        cursor.close();
                        return true;
                    }
                }
            } catch (Exception ex) {
            }
            if (cursor != null) {
                cursor.close();
            }
            return false;
        } else {
            return false;
        }
    }

}

/*
 * Defines two separate code sets: handler message types (1000 to 1007) for download and unzip
 * events, and persisted offline-package states (0 to 11) stored in DBConst.COLUMN_DATA_LOAD_STATE.
 */
package com.galnovik.wireless.jiayu.consts;

public class DownloadStatus {
	public static final int MESSAGE_DOWNLOAD_CANCEL = 1000;//下载被取消
	public static final int MESSAGE_UPDATE_DOWNLOAD_PROGRESS = 1001;//下载进度更新
	public static final int MESSAGE_DOWNLOAD_FINISH = 1002;//下载完成
	public static final int MESSAGE_UNZIP_START = 1003;//开始解压
	public static final int MESSAGE_UNZIP_END = 1004;//解压完成
	public static final int MESSAGE_UNZIP_ERROR = 1005;//解压错误
	public static final int MESSAGE_DOWNLOAD_ERROR = 1006;//下载错误
	public static final int MESSAGE_DOWNLOAD_START = 1007;//开始下载

	// 离线数据包的下载状态（offline_data.data_load_state）
	public static final int STATE_UNDOWN = 0;//未下载
	public static final int STATE_PAUSE = 1;//暂停：下载被中断
	public static final int STATE_DOWNLOADING = 2;//下载中
	public static final int STATE_DOWN_ERROR = 3;//下载出错
	/**
	 * State values jump from 3 to 8; stored rows depend on these exact numbers, so existing values
	 * must not be renumbered.
	 */
	public static final int STATE_UNZIPING = 8;//解压中
	public static final int STATE_UNZIP = 9;//待解压：解压被中断
	public static final int STATE_UNZIP_ERROR = 10;//解压出错
	public static final int STATE_OVER = 11;//已完成
}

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
}

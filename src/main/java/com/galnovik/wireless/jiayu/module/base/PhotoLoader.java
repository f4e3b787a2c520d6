/*
 * Loads images by relative URL through a disk cache at APPPATH/Images/<url>galnovik. A cached file
 * that decodes is returned at once; otherwise the image is downloaded on a pool of three threads.
 * Callbacks always run on mhandler: refresh(url, percent) during the download of currentPhotoUrl,
 * and refresh(bitmap) at the end. The static inThreadUrl list holds at most 8 pending URLs shared
 * by all instances. When autoIgnore is true, a URL evicted from that list is skipped or stopped,
 * and its partial file is deleted.
 */
package com.galnovik.wireless.jiayu.module.base;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import com.galnovik.wireless.jiayu.UrlSource;
import com.galnovik.wireless.jiayu.consts.Const;
import com.galnovik.wireless.jiayu.util.Lg;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PhotoLoader {
	public static String currentPhotoUrl = "";

	public interface ImageCallback {
		public void refresh(Bitmap bitmap);

		public void refresh(String url, int size);
	}

	public MyQuery myQ;
	/**
	 * new Handler() binds to the constructing thread's looper, so the loader has to be created on
	 * a thread with a Looper, such as the main thread.
	 */
	private Handler mhandler = new Handler();
	private ExecutorService threadPool = Executors.newFixedThreadPool(3);

	public PhotoLoader(MyQuery myQuery) {
		this.myQ = myQuery;
	}

	public void loadImg(String url, ImageCallback callBack) {
		loadImg(url, callBack, 1);
	}
	static public ArrayList<String> inThreadUrl = new ArrayList<String>();
	static public boolean autoIgnore = false;

	public void loadImg(final String url, final ImageCallback callBack,
			final int simpleSize) {
		// A URL that is already pending is skipped completely, so a second caller gets no
		// callback.
		if (inThreadUrl.indexOf(url) == -1) {
			File file = new File(Const.APPPATH + "/" + "Images/",
					url + "galnovik");
			if (file.exists()) {
				final Bitmap bitmap = BitmapFactory.decodeFile(Const.APPPATH
						+ "/" + "Images/" + url +"galnovik");
				// A cached file that fails to decode is downloaded again.
				if (bitmap != null) {
					mhandler.post(new Runnable() {
						@Override
						public void run() {
							callBack.refresh(bitmap);
						}
					});
					return;
				}
			}
			try {
				PhotoLoader.addRequest(url);
				threadPool.submit(new Runnable() {
					@Override
					public void run() {
						Lg.d("wc", "inThreadUrlsize:"+inThreadUrl.size());
						// Checked again when the task starts, because the URL may have been
						// evicted while it waited in the pool queue.
						if (inThreadUrl.indexOf(url) == -1 && autoIgnore) {
							Lg.d("wc", "ignore:" + url);
							return;
						}
						File file = new File(Const.APPPATH + "/" + "Images",
								url + "galnovik");

						OutputStream os = null;
						int totalsize = 0;
						ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

						try {
							// The URL may contain slashes, so parent directories are created under
							// Images first.
							file.getParentFile().mkdirs();
							file.createNewFile();
							os = new FileOutputStream(file);
							URL aURL = new URL(UrlSource.at("http://203.0.113.10/" + url));
							HttpURLConnection connection = (HttpURLConnection) aURL.openConnection();
							connection.setRequestMethod("GET");
							connection.setReadTimeout(6000);
							if (connection.getResponseCode() == 200) {
								InputStream in = connection.getInputStream();

								// A missing Content-Length header makes parseInt throw; the
								// exception is caught, totalsize stays 0, and refresh receives a
								// null bitmap.
								final int theTotal = Integer.parseInt(connection.getHeaderField("Content-Length"));
								byte[] buffer = new byte[1024];
								int len = 0;
								int timer=0;
								while ((len = in.read(buffer)) != -1) {
									if (inThreadUrl.indexOf(url) == -1
											&& autoIgnore) {
										Lg.d("wc", "ignore2:" + url);
										// A half-written file must not stay in the cache.
										file.delete();
										return;
									}
									os.write(buffer, 0, len);
									totalsize += len;
									byteArrayOutputStream.write(buffer, 0, len);
									// Progress is posted every 10th chunk, and only for
									// currentPhotoUrl. For example, with theTotal 50000, after 11
									// full 1024-byte reads nowSize is 11264 and the percent is
									// 11264*100/50000 = 22.
									if (currentPhotoUrl.equals(url)
											&& timer % 10 == 0) {
										final int nowSize = totalsize;
										mhandler.post(new Runnable() {
											@Override
											public void run() {
												callBack.refresh(url,
														nowSize * 100
																/ theTotal);
											}
										});
									}
									timer++;
								}
								in.close();
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							if (os != null) {
								try {
									os.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
						Bitmap bit = null;
						// Decoding happens only if bytes were written; a non-200 response or a
						// failed connection delivers a null bitmap.
						if (totalsize>0) {
							bit = BitmapFactory
									.decodeFile(Const.APPPATH + "/" + "Images/"
											+ url +"galnovik");
						}

						final Bitmap bitmap = bit;
						mhandler.post(new Runnable() {
							public void run() {
								callBack.refresh(bitmap);
							}
						});

						synchronized (PhotoLoader.class) {
							inThreadUrl.remove(url);
						}
					}
				});
			} catch (Exception e) {
				synchronized (PhotoLoader.class) {
					inThreadUrl.remove(url);
				}
				e.printStackTrace();
			}
		}
	}

	/**
	 * Synchronized on the class, like the removals. When 8 URLs are pending, the oldest is dropped
	 * before the new one is added, so a 9th request evicts the first.
	 */
	synchronized public static void addRequest(String url) {
		if (inThreadUrl.indexOf(url) == -1) {
			if (inThreadUrl.size() > 7)// 只保留最近的8个请求
				inThreadUrl.remove(0);
			inThreadUrl.add(url);
		}
	}

}

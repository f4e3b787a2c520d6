/*
 * Stand-in for ShareSDK's Platform (the SDK can't be had here): a sign-in platform that
 * authorises a local account instead of going through the platform's OAuth. It stays
 * authorised from the first completed showUser until removeAccount.
 */
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Random;

public abstract class Platform {

	/** ShareSDK's action code of showUser. */
	private static final int ACTION_USER_INFOR = 8;

	private static final Random RANDOM = new Random();

	private volatile String userId;
	private volatile PlatformActionListener listener;

	protected Platform() {
	}

	public boolean isValid() {
		return userId != null;
	}

	public void removeAccount() {
		userId = null;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/** Authorises if needed, then answers the profile of account (null = self) on the main thread. */
	public void showUser(final String account) {
		final PlatformActionListener l = listener;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (userId == null) {
					// A random ten-digit id (1000000000 to 9999999999) is made up on the device,
					// where ShareSDK answers the platform's own account id. onError and onCancel
					// are never called in this stub.
					userId = String.valueOf(1000000000L + (RANDOM.nextLong() & Long.MAX_VALUE) % 9000000000L);
				}
				String id = account != null ? account : userId;
				HashMap<String, Object> res = new HashMap<String, Object>();
				res.put("idstr", id);
				res.put("name", "用户" + id.substring(Math.max(0, id.length() - 4)));
				if (l != null) {
					l.onComplete(Platform.this, ACTION_USER_INFOR, res);
				}
			}
		});
	}
}

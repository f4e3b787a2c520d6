/*
 * Stand-in for ShareSDK's OnekeyShare (the SDK can't be had here): show() opens Android's
 * own share sheet with the title, text, link and picture address instead of ShareSDK's
 * share page.
 */
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class OnekeyShare {

	private String title;
	private String titleUrl;
	private String text;
	private String imageUrl;

	public OnekeyShare() {
	}

	/**
	 * This and the other empty setters are ignored in this stub. In ShareSDK they shape the share
	 * page or pick the platform to share to directly.
	 */
	public void setNotification(int icon, String title) {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setSite(String site) {
	}

	public void setSiteUrl(String siteUrl) {
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setVenueName(String venueName) {
	}

	public void setVenueDescription(String venueDescription) {
	}

	public void setSilent(boolean silent) {
	}

	public void setPlatform(String platform) {
	}

	public void disableSSOWhenAuthorize() {
	}

	public void show(Context context) {
		StringBuilder body = new StringBuilder();
		if (text != null) {
			body.append(text);
		}
		if (titleUrl != null) {
			body.append(body.length() > 0 ? " " : "").append(titleUrl);
		}
		if (imageUrl != null) {
			body.append(body.length() > 0 ? " " : "").append(imageUrl);
		}
		if (body.length() == 0 && title != null) {
			body.append(title);
		}
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
				.putExtra(Intent.EXTRA_SUBJECT, title)
				.putExtra(Intent.EXTRA_TEXT, body.toString());
		Intent chooser = Intent.createChooser(send, title);
		if (!(context instanceof Activity)) {
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(chooser);
	}
}

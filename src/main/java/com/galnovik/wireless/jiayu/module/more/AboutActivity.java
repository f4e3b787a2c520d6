/*
 * Shows the about screen, with the app name from resources and the installed version name read
 * from the package manager and prefixed with "V". The back button closes the screen, and the logo
 * opens the QR code scanner.
 */
package com.galnovik.wireless.jiayu.module.more;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galnovik.wireless.jiayu.R;
import com.galnovik.wireless.jiayu.module.base.BaseActivity;
import com.galnovik.wireless.jiayu.module.qr.CaptureActivity;

public class AboutActivity extends BaseActivity implements View.OnClickListener {
	private TextView back, app_edition;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us);
		intViews();
	}

	private void intViews() {
		mQ.id(R.id.NavigateTitle).text(R.string.about_us);
		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE);
		mQ.id(R.id.Navigateleft).clicked(this);
		mQ.id(R.id.logo8).clicked(this);
		app_edition = mQ.id(R.id.app_edition).getTextView();
		mQ.id(R.id.appname).text(getString(R.string.app_name));// 应用名称
		try {
			// The lookup is for this app's own package, so the caught NameNotFoundException is
			// only logged, and the version text then stays as the layout left it.
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			app_edition.setText("V" + info.versionName);// 当前版本号
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Navigateleft:
			finish();
			break;
		case R.id.logo8:
			// 启动二维码
			startActivity(new Intent(AboutActivity.this, CaptureActivity.class));
			break;
		}
	}
}

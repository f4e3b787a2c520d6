/*
 * A settings screen that shows the user's name and avatar and sends each row to personal info,
 * offline download, recommendations, about, a version check, unbinding of share accounts or
 * logout. onResume loads the name from KApplication.s_preferences and calls refreshMorePage;
 * onPause writes a non-blank name back, so the field and the preference stay in step.
 * refreshMorePage chooses the avatar and whether the logout row shows from the login state, and
 * the logout dialog clears that state and calls it again.
 */
package com.galnovik.wireless.jiayu.module.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.galnovik.wireless.jiayu.KApplication;
import com.galnovik.wireless.jiayu.R;
import com.galnovik.wireless.jiayu.UrlSource;
import com.galnovik.wireless.jiayu.entity.UserInfo;
import com.galnovik.wireless.jiayu.module.base.BaseActivity;
import com.galnovik.wireless.jiayu.module.login.ThirdLoginQQ;
import com.galnovik.wireless.jiayu.module.more.AboutActivity;
import com.galnovik.wireless.jiayu.module.more.BoutiqueRecommendActivity;
import com.galnovik.wireless.jiayu.module.more.OfflineDownloadActivity;
import com.galnovik.wireless.jiayu.module.more.PersonalActivity;

public class MoreManager extends BaseActivity implements View.OnClickListener {
	private TextView NavigateTitle;
	private RelativeLayout nameRL;
	private Button exitButton;
	private ImageView userNameImg;
	private LinearLayout suggestAppLayout, exitButtonLayout;// 更多推荐APP
	private RelativeLayout BoutiqueLayout, aboutRLayout;// 畅销精品
	private String SuggestedListAppUrl = UrlSource.getSuggestedListAppUrl(4, 1);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_more);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloaded on each resume, so a name changed by another screen shows when the user returns
		// here.
		mQ.id(R.id.userName).text(KApplication.s_preferences.getUserName());
		refreshMorePage();

	}

	@Override
	protected void onPause() {
		// A blank or whitespace-only name is not saved, so the previously stored name stays.
		if (!TextUtils.isEmpty(mQ.id(R.id.userName).getText().toString()
				.trim())) {
			KApplication.s_preferences.setUserName(mQ.id(R.id.userName)
					.getText().toString().trim());
		}
		super.onPause();
	}

	private void initView() {
		NavigateTitle = (TextView) findViewById(R.id.NavigateTitle);
		NavigateTitle.setText(R.string.setting);
		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE);
		mQ.id(R.id.Navigateleft).clicked(this);

		exitButtonLayout = (LinearLayout) findViewById(R.id.login_out_layout);
		exitButton = (Button) findViewById(R.id.login_out);
		exitButton.setOnClickListener(this);

		userNameImg = (ImageView) findViewById(R.id.userImg);// 头像
		nameRL = (RelativeLayout) findViewById(R.id.nameRLayout);// 名称頭頁面
		nameRL.setOnClickListener(this);
		BoutiqueLayout = (RelativeLayout) findViewById(R.id.BoutiqueLayout);// 畅销精品
		BoutiqueLayout.setOnClickListener(this);
		aboutRLayout = (RelativeLayout) findViewById(R.id.aboutRLayout);// 关于我们
		aboutRLayout.setOnClickListener(this);

		// 检查版本信息
		findViewById(R.id.check_updatelayout).setOnClickListener(this);
		// 离线下载
		findViewById(R.id.offline_download).setOnClickListener(this);

		mQ.id(R.id.weibo_debind).clicked(this);
	}

	@Override
	public void onClick(View v) {
		Class<?> cls = null;
		switch (v.getId()) {
		case R.id.nameRLayout:// 用户名称和头像
			cls = PersonalActivity.class;
			break;
		case R.id.offline_download:// 离线下载
			cls = OfflineDownloadActivity.class;
			break;
		case R.id.check_updatelayout:// 检查更新
			// When isLatestVersion is set, only a toast is shown; otherwise the check runs with a
			// dialog.
			if (isLatestVersion) { // 如果已经是最新版本
				MakeToast("已是最新版本");
			} else {
				checkVersionWithDialog();
			}

			break;
		case R.id.weibo_debind:
			// Removes the account of each platform that reports itself valid; the success toast
			// shows even when none was bound.
			Platform[] ps = ShareSDK.getPlatformList(this);
			for (Platform p : ps) {
				if (p.isValid())
					p.removeAccount();
			}
			MakeToast("解除绑定成功");
			break;
		case R.id.BoutiqueLayout:// 畅销精品
			cls = BoutiqueRecommendActivity.class;
			break;
		case R.id.aboutRLayout:// 关于
			cls = AboutActivity.class;
			break;
		case R.id.login_out:// 注销
			// Confirming logs out the QQ instance if one exists, clears the login flag and
			// refreshes the page; cancelling does nothing.
			new AlertDialog.Builder(this)
					.setTitle("注销")
					.setMessage("退出当前账号？")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									if ((ThirdLoginQQ.getInstance() != null)) {
										ThirdLoginQQ.getInstance().logout();
									}
									KApplication.s_preferences
											.setUserloginState(false);
									refreshMorePage();
								}
							}).setNegativeButton("取消", null).show();

			break;
		case R.id.Navigateleft:// 返回键
			finish();
			break;
		default:
			break;
		}

		// Only the cases that set cls open an activity.
		if (cls != null) {
			startActivity(new Intent(this, cls));
		}
	}

	/**
	 * 刷新界面
	 */
	public void refreshMorePage() {
		// 是否登录状态
		if (getUserLoginState()) {
			// 判断用户性别
			if (UserInfo.getInstance().getGender() == 0) {
				// A portrait URL containing "http:" is loaded directly; anything else, including
				// null or an "https:" URL, goes to mImageLoader with the default for gender 0
				// (woman).
				if (UserInfo.getInstance().getPortraitUrl() != null && UserInfo.getInstance().getPortraitUrl().contains("http:")) {
					mQ.id(R.id.userImg).image(UserInfo.getInstance().getPortraitUrl());
				} else {
					mImageLoader.setImageView(R.id.userImg, UserInfo.getInstance()
						.getPortraitUrl(), R.drawable.woman);
				}
			} else {
				// Same rule as above, with the man default for any gender other than 0.
				if (UserInfo.getInstance().getPortraitUrl() != null && UserInfo.getInstance().getPortraitUrl().contains("http:")) {
					mQ.id(R.id.userImg).image(UserInfo.getInstance().getPortraitUrl());
				} else {
					mImageLoader.setImageView(R.id.userImg, UserInfo.getInstance()
						.getPortraitUrl(), R.drawable.man);
				}
			}

			exitButtonLayout.setVisibility(View.VISIBLE);
		} else {
			// Logged out: the man default is shown, the logout row is hidden, and any valid QQ
			// session is ended.
			mImageLoader.setImageView(R.id.userImg, "", R.drawable.man);
			exitButtonLayout.setVisibility(View.GONE);
			if ((ThirdLoginQQ.mQQAuth != null)
					&& (ThirdLoginQQ.mQQAuth.isSessionValid())) {
				ThirdLoginQQ.mQQAuth.logout(this);
			}
		}

	}

}

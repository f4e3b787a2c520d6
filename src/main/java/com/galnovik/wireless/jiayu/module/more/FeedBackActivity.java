/*
 * A feedback form. The header's right text submits the trimmed content, the optional phone and the
 * stored user name, and the left button finishes. The request names its callback by the string
 * "responseFeedBack", so renaming that public method would detach it from the response. Success
 * closes the page; anything else keeps it open with a failure toast.
 */
package com.galnovik.wireless.jiayu.module.more;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.jiayu.KApplication;
import com.galnovik.wireless.jiayu.R;
import com.galnovik.wireless.jiayu.UrlSource;
import com.galnovik.wireless.jiayu.module.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 意见反馈
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);

		mQ.id(R.id.NavigateTitle).text(R.string.back_title);
		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE).clicked(this);
		mQ.id(R.id.Navigaterighttext).visibility(View.VISIBLE).text("提交").clicked(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Navigateleft:
			finish();
			break;
		case R.id.Navigaterighttext:
			String content = mQ.id(R.id.feedbackcontent).getText().toString().trim();
			// Empty or whitespace-only content sends nothing. The phone field may be empty and is
			// sent as it is.
			if (TextUtils.isEmpty(content)) {
				MakeToast(getString(R.string.back_cotent));
				return;
			}
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("Content", content);
			params.put("Phone", mQ.id(R.id.feedbackphone).getText().toString().trim());
			params.put("UserName", KApplication.s_preferences.getUserName());
			sendRequestWithDialog(UrlSource.getFeedBack(), params, "responseFeedBack");
			break;
		}
	}

	public void responseFeedBack(String url, JSONObject result, AjaxStatus status) {
		// Only Code 1 counts as success. A null result and any other code, including a missing one
		// (optInt gives 0), both show the failure toast.
		if (result != null && result.optInt("Code") == 1) {
			MakeToast(getString(R.string.back_success));
			finish();
		} else {
			MakeToast(getString(R.string.back_fail));
		}
	}
}

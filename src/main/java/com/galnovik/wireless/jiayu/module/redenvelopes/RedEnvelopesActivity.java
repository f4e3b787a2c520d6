/*
 * Scans a code with CaptureActivity and claims it. claim needs a ticket stored in preferences. If
 * none exists, it first requests one, and responseTicket saves it and calls claim again with the
 * same mCode, so the scanned code survives that detour. Claimed envelopes are appended to mWon,
 * which backs the list, and they last only as long as this activity instance.
 */
package com.galnovik.wireless.jiayu.module.redenvelopes;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.jiayu.KApplication;
import com.galnovik.wireless.jiayu.R;
import com.galnovik.wireless.jiayu.UrlSource;
import com.galnovik.wireless.jiayu.module.base.BaseActivity;
import com.galnovik.wireless.jiayu.module.qr.CaptureActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 扫码抢红包：扫景区里的红包二维码，用本机的领取凭证去领，领到的列在下面
 */
public class RedEnvelopesActivity extends BaseActivity implements View.OnClickListener {
	private static final int REQUEST_SCAN = 1;
	/** 扫到、等待去领的红包码 */
	private String mCode;
	/** 本次领到的红包 */
	private ArrayList<String> mWon = new ArrayList<String>();
	private ArrayAdapter<String> mAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.red_ed);

		mQ.id(R.id.NavigateTitle).text("红包");
		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE).clicked(this);
		// The rules from the string array are shown one per line.
		mQ.id(R.id.red_rule).text(TextUtils.join("\n", getResources().getStringArray(R.array.red_rules)));
		mQ.id(R.id.qrcode).clicked(this);
		// The adapter wraps mWon directly, so appending to the list and calling
		// notifyDataSetChanged is enough to show a new entry.
		mAdapter = new ArrayAdapter<String>(this, R.layout.red_envelope_item, mWon);
		((ListView) findViewById(R.id.list)).setAdapter(mAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Navigateleft:
			finish();
			break;
		case R.id.qrcode:
			startActivityForResult(new Intent(this, CaptureActivity.class), REQUEST_SCAN);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results from other requests, a cancelled scan and an empty result are all ignored.
		if (requestCode != REQUEST_SCAN || resultCode != RESULT_OK || data == null
				|| TextUtils.isEmpty(data.getStringExtra("result"))) {
			return;
		}
		mCode = data.getStringExtra("result").trim();
		claim();
	}

	/** 去领扫到的红包，本机还没有凭证时先取一个 */
	private void claim() {
		String ticket = KApplication.s_preferences.getRedTicket();
		// Once stored, the ticket is reused for every later claim, so it is fetched at most once
		// per device until cleared.
		if (TextUtils.isEmpty(ticket)) {
			sendRequestWithDialog(UrlSource.getRedPacket(), null, "responseTicket");
			return;
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("UUID", ticket);
		params.put("Code", mCode);
		sendRequestWithDialog(UrlSource.getVerifyResult(), params, "responsePocket");
	}

	public void responseTicket(String url, JSONObject json, AjaxStatus status) {
		// An empty UUID is treated like a network failure. Because claim is re-entered only after
		// a non-empty ticket is saved, one scan cannot loop on ticket requests.
		if (json == null || TextUtils.isEmpty(json.optString("UUID"))) {
			MakeToast("网络不给力！");
			return;
		}
		KApplication.s_preferences.setRedTicket(json.optString("UUID"));
		claim();
	}

	public void responsePocket(String url, JSONObject json, AjaxStatus status) {
		if (json == null) {
			MakeToast("网络不给力！");
			return;
		}
		// Code 1 means claimed and 2 means already taken. Any other value, including a missing
		// code (optInt gives 0), is reported as an invalid code.
		switch (json.optInt("Code")) {
		case 1:
			JSONObject pocket = json.optJSONObject("Result");
			// The entry shown is the name and prize joined by a colon, for example "A：5".
			String envelope = pocket.optString("Name") + "：" + pocket.optString("Prize");
			mWon.add(envelope);
			mAdapter.notifyDataSetChanged();
			MakeToast("恭喜您领到 " + envelope);
			break;
		case 2:
			MakeToast("这个红包已被领走了");
			break;
		default:
			MakeToast("不是嘉鱼旅游的红包码");
			break;
		}
	}
}

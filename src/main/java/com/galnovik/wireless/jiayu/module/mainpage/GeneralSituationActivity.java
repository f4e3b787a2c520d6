/*
 * Shows the county name and introduction from the local database's city record, under a title bar
 * with a back button.
 */
package com.galnovik.wireless.jiayu.module.mainpage;

import android.os.Bundle;
import android.view.View;

import com.galnovik.wireless.jiayu.R;
import com.galnovik.wireless.jiayu.entity.City;
import com.galnovik.wireless.jiayu.module.base.BaseActivity;

/**
 * 概况：县名和简介
 */
public class GeneralSituationActivity extends BaseActivity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_generalsituation);

		mQ.id(R.id.NavigateTitle).text("概况");
		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE).clicked(this);

		City city = mDB.getCity();
		// 第一次同步之前库里没有城市
		if (city != null) {
			// When getCity returns null, both fields keep their layout defaults.
			mQ.id(R.id.name).text(city.getName());
			mQ.id(R.id.intro).text(city.getIntroduce());
		}
	}

	@Override
	public void onClick(View v) {
		// Only the back button is wired to this listener.
		switch (v.getId()) {
		case R.id.Navigateleft:
			finish();
			break;
		}
	}
}

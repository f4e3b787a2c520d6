/*
 * Shows one scenic spot passed in the launching intent under "Spot": its name in the title bar and
 * body, its introduction, a swipeable pager of its non-empty thumbnail images, and a player for
 * its first voice clip. onCreate reads the spot before anything else, because every other method
 * dereferences mSpot. AfterMusicOn, an override from BaseActivity, decides whether the player is
 * shown and loads the clip. onDestroy releases the same clip address.
 */
package com.galnovik.wireless.jiayu.module.mainpage.scenicspot;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.galnovik.wireless.jiayu.R;
import com.galnovik.wireless.jiayu.entity.Image;
import com.galnovik.wireless.jiayu.entity.SceneSpot;
import com.galnovik.wireless.jiayu.module.base.BaseActivity;
import com.galnovik.wireless.jiayu.module.base.GalnovikPhotoActivity;
import com.galnovik.wireless.jiayu.module.base.MyQuery;
import com.galnovik.wireless.jiayu.widget.PlayMusicView;
import com.galnovik.wireless.jiayu.widget.ViewsPagerAdapter;

import java.util.ArrayList;

/**
 * 景点详情：名称、介绍、图片和语音讲解
 */
public class ScenicspotActivity extends BaseActivity {
	private SceneSpot mSpot;
	private PlayMusicView musicView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scenicspot);
		// There is no null check: the "Spot" extra must be present and must be a SceneSpot, or the
		// lines below fail.
		mSpot = (SceneSpot) getIntent().getSerializableExtra("Spot");

		mQ.id(R.id.NavigateTitle).text(mSpot.getName());
		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mQ.id(R.id.scenicspot_name).text(mSpot.getName());
		mQ.id(R.id.scenicspot_introduce).text(mSpot.getIntroduce());
		musicView = (PlayMusicView) findViewById(R.id.music_view);
		initPictures();
	}

	private void initPictures() {
		// Declared final so each page's click listener can pass the whole thumbnail list to the
		// photo viewer. The intent carries only the list and no position, so every page opens the
		// same list.
		final ArrayList<String> list = new ArrayList<String>();
		for (Image i : mSpot.getImages()) {
			if (!TextUtils.isEmpty(i.getThumbnailUrl())) {
				list.add(i.getThumbnailUrl());
			}
		}
		ArrayList<View> pages = new ArrayList<View>();
		MyQuery query = new MyQuery(this);
		for (String url : list) {
			View page = getLayoutInflater().inflate(R.layout.demo_page_item, null);
			query.recycle(page);
			mImageLoader.setImageView(query.id(R.id.pictorial_item), url, R.drawable.ic_launcher);
			// 点击图片查看全部图片
			page.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(ScenicspotActivity.this, GalnovikPhotoActivity.class).putExtra("list", list));
				}
			});
			pages.add(page);
		}
		ViewPager pager = (ViewPager) findViewById(R.id.main_viewpager);
		// When no image has a thumbnail URL the pager is hidden, but an empty adapter is still
		// set.
		pager.setVisibility(pages.isEmpty() ? View.GONE : View.VISIBLE);
		pager.setAdapter(new ViewsPagerAdapter(pages));
	}

	@Override
	public void AfterMusicOn() {
		// Only the first voice entry is used. An empty or missing address counts as no audio and
		// hides the player.
		if (mSpot.getVoices().size() > 0 && !TextUtils.isEmpty(mSpot.getVoices().get(0).getVoiceAddress())) {
			musicView.setVisibility(View.VISIBLE);
			musicView.setMusic(this, mSpot.getVoices().get(0).getVoiceAddress());
		} else {
			musicView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		// Uses the first voice's address, the same one AfterMusicOn may have loaded.
		if (mSpot.getVoices().size() > 0) {
			musicView.release(mSpot.getVoices().get(0).getVoiceAddress());
		}
		super.onDestroy();
	}
}

/*
 * Pages through every file in the pictorial directory, sorted by name, with one image per page.
 * Tapping the last page or the enter button opens the main tab screen and finishes this one. A
 * missing or unreadable directory gives an empty pager, which leaves only the enter button.
 */
package com.galnovik.wireless.jiayu.module.pictorial;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.galnovik.wireless.jiayu.R;
import com.galnovik.wireless.jiayu.consts.Const;
import com.galnovik.wireless.jiayu.module.base.BaseActivity;
import com.galnovik.wireless.jiayu.module.main.MainTabActivity;
import com.galnovik.wireless.jiayu.widget.ViewsPagerAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * 画报：翻看保存在画报目录里的图片，点最后一张或“进入”到首页
 */
public class PictorialActivity extends BaseActivity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.demo_pictorial);
		// File.list returns null when the path is not a directory or an I/O error occurs.
		String[] names = new File(Const.PICTORIAL_DIR_PATH).list();
		if (names == null) {
			names = new String[0];
		}
		// Sorting compares name strings, so "10.jpg" comes before "2.jpg".
		Arrays.sort(names);
		ArrayList<View> pages = new ArrayList<View>();
		for (int i = 0; i < names.length; i++) {
			View page = getLayoutInflater().inflate(R.layout.demo_page_item, null);
			((ImageView) page.findViewById(R.id.pictorial_item)).setImageURI(
					android.net.Uri.fromFile(new File(Const.PICTORIAL_DIR_PATH, names[i])));
			// Only the last page gets the listener; earlier pages just swipe.
			if (i == names.length - 1) {
				page.setOnClickListener(this);
			}
			pages.add(page);
		}
		((ViewPager) findViewById(R.id.show_pictorial)).setAdapter(new ViewsPagerAdapter(pages));
		findViewById(R.id.btn_enter_in).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Handles both the last page and the enter button, without checking which view was
		// clicked.
		startActivity(new Intent(this, MainTabActivity.class));
		finish();
	}
}

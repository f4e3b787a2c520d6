/*
 * Shows the image addresses from the "list" extra in a ViewPager. Each page is inflated once and
 * cached in pages, and it starts its own PhotoLoader download, which reports percent progress and
 * then the final bitmap into that page's views. Selecting a page updates the "n/total" label and
 * records that page's path in the static PhotoLoader.currentPhotoUrl.
 */
package com.galnovik.wireless.jiayu.module.base;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galnovik.wireless.jiayu.R;

import java.util.ArrayList;

/**
 * 多张图片左右滑动查看的activity类，图片地址由"list"传入
 */
public class GalnovikPhotoActivity extends BaseActivity {

	private ArrayList<String> urlList;
	// 每页的视图，建过的留着，加载的回调一直指向它
	private View[] pages;
	private TextView currentIndex;
	private PhotoLoader photoLoader;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.galnovik_photo);

		urlList = getIntent().getStringArrayListExtra("list");
		// A missing extra becomes an empty list, so the pager has no pages and the label stays
		// blank.
		if (urlList == null) {
			urlList = new ArrayList<String>();
		}
		pages = new View[urlList.size()];
		photoLoader = new PhotoLoader(mQ);

		mQ.id(R.id.NavigateTitle).text("图片");
		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE);
		mQ.id(R.id.Navigateleft).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		currentIndex = (TextView) findViewById(R.id.current_index);
		ViewPager pager = (ViewPager) findViewById(R.id.galnovik_pic_view);
		pager.setAdapter(new PhotoAdapter());
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
		showIndex(0);
	}

	// 页码如"1/5"，只有当前页的图片报告下载进度
	private void showIndex(int position) {
		if (urlList.isEmpty()) {
			currentIndex.setText("");
			return;
		}
		currentIndex.setText((position + 1) + "/" + urlList.size());
		PhotoLoader.currentPhotoUrl = path(position);
	}

	// PhotoLoader只认图片服务器上的相对地址：去掉绝对地址的主机和开头的"/"
	private String path(int position) {
		return urlList.get(position).replaceFirst("^(https?://[^/]+)?/+", "");
	}

	private View getPage(ViewGroup container, int position) {
		// A page removed by destroyItem is still held here, so swiping back re-adds the same view,
		// with its image or progress, without downloading again.
		if (pages[position] != null) {
			return pages[position];
		}
		// Inflated without attaching, because instantiateItem adds the page to the container
		// itself.
		View page = getLayoutInflater().inflate(R.layout.play_photo_layout, container, false);
		final ImageView image = (ImageView) page.findViewById(R.id.content_view_image);
		final ProgressBar progress = (ProgressBar) page.findViewById(R.id.content_view_progress);
		final TextView percent = (TextView) page.findViewById(R.id.content_view_text1);
		photoLoader.loadImg(path(position), new PhotoLoader.ImageCallback() {
			@Override
			public void refresh(Bitmap bitmap) {
				progress.setVisibility(View.GONE);
				// A null bitmap means the load failed: the spinner is hidden and the percent text
				// is reused for the failure message.
				if (bitmap == null) {
					percent.setText("图片加载失败");
					return;
				}
				percent.setVisibility(View.GONE);
				image.setImageBitmap(bitmap);
			}

			@Override
			public void refresh(String url, int size) {
				percent.setText(size + "%");
			}
		});
		pages[position] = page;
		return page;
	}

	private class PhotoAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return urlList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page object is the View itself, so plain identity decides the match.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View page = getPage(container, position);
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}

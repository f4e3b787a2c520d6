/*
 * Runs a shopping screen with two swipeable pages: a product list at position 0 and a shop list at
 * position 1. Two title tabs and the ViewPager stay in step through tabIndex and setTitleTabView,
 * whether the user taps a tab or swipes. Each edit of the search box is passed to whichever page
 * is current. A loading dialog opens in onCreate and closes on the second call to
 * setDismissDialog. The activity also hands out a single-thread executor through
 * getSingleThreadLoop.
 */
package com.galnovik.wireless.jiayu.module.mainpage.shopping;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovik.wireless.jiayu.R;
import com.galnovik.wireless.jiayu.module.base.BaseActivity;
import com.galnovik.wireless.jiayu.module.mainpage.ISearchListener;

import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class JShoppingActivity extends BaseActivity implements
		OnPageChangeListener, OnClickListener, ISearchListener {
	private TextView tvCancel;
	private EditText searchText;
	private ImageView imageSearch;
	private ViewPager mViewPager;
	private ViewPagerAdapter mPagerAdapter;
	/**
	 * Selected tab, where 0 is the product page and 1 is the shop page. Both tab clicks and
	 * onPageSelected update it.
	 */
	private int tabIndex = 0;
	private ProductFragment productFragment;
	private ProductShopFragment shopFragment;
	private LinkedList<Fragment> fragmentList;
	/**
	 * Latest search text, with any apostrophes removed.
	 */
	private String key = "";
	/**
	 * Counts calls to setDismissDialog; the loading dialog closes when it reaches 2.
	 */
	private int dialogCount = 0;
	/**
	 * Runs submitted tasks one at a time, in the order they were submitted.
	 */
	private ExecutorService mExecutorService = Executors
			.newSingleThreadExecutor();
	private TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// This runs on every edit, including the setText("") done by the cancel button. For
			// example, typing o'brien searches for obrien.
			key = searchText.getText().toString();
			if (key.contains("'")) {
				key = key.replace("'", "");
			}
			onKeySearch(key);
		}
	};
	private OnKeyListener mOnKeyListener = new OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_ENTER) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			// Returning false leaves the key event unconsumed, so the EditText still handles Enter
			// itself.
			return false;
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The pages are built anew below with this activity; the fragment manager could not bring
		// back saved ones, which have no no-argument constructor.
		super.onCreate(null);
		setContentView(R.layout.layout_food);
		showDialog("");
		// initTitle must run here, since it looks up searchText, which the watcher and onPause
		// depend on.
		initTitle();
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		shopFragment = ProductShopFragment.newInstance(this);
		productFragment = ProductFragment.newInstance(this);
		fragmentList = new LinkedList<Fragment>();
		// The insertion order fixes the page positions. It must match tab_restaurant at 0,
		// tab_food at 1, and the index checks in onKeySearch.
		fragmentList.add(productFragment);
		fragmentList.add(shopFragment);
		mPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(),
				fragmentList);
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.setOnPageChangeListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The field takes focus first, so the keyboard is hidden from a window that currently
		// holds it.
		searchText.requestFocus();
		hideSoftInput(searchText);
	}

	private void initTitle() {
		searchText = (EditText) findViewById(R.id.et_search);
		searchText.addTextChangedListener(mTextWatcher);
		searchText.setOnKeyListener(mOnKeyListener);
		tvCancel = (TextView) findViewById(R.id.tv_cancel);
		imageSearch = (ImageView) findViewById(R.id.iv_little_search);
		// The screen starts with the tab bar shown and the search bar hidden. layout_search swaps
		// them, and tv_cancel swaps them back.
		mQ.id(R.id.layout_tab).visibility(View.VISIBLE);
		mQ.id(R.id.layout_inner_search).visibility(View.GONE);
		mQ.id(R.id.layout_back).clicked(this);
		mQ.id(R.id.layout_search).clicked(this);
		mQ.id(R.id.tv_cancel).clicked(this);
		imageSearch.setOnClickListener(this);
		mQ.id(R.id.tab_restaurant).text("土特产");
		mQ.id(R.id.tab_restaurant).clicked(this);
		mQ.id(R.id.tab_food).text("专售点");
		mQ.id(R.id.tab_food).clicked(this);
		setTitleTabView();
	}

	public boolean showSoftInput(View view) {
		return ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
				.showSoftInput(view, InputMethodManager.SHOW_FORCED);
	}

	public boolean hideSoftInput(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		return imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back:
			finish();
			break;
		case R.id.tab_restaurant:
			// The guard skips work when the tab is already selected. Otherwise the tab look is
			// updated before the pager moves.
			if (tabIndex != 0) {
				tabIndex = 0;
				setTitleTabView();
				mViewPager.setCurrentItem(tabIndex);
			}
			break;
		case R.id.tab_food:
			if (tabIndex != 1) {
				tabIndex = 1;
				setTitleTabView();
				mViewPager.setCurrentItem(tabIndex);
			}
			break;
		case R.id.layout_search:
			mQ.id(R.id.layout_tab).visibility(View.GONE);
			mQ.id(R.id.layout_inner_search).visibility(View.VISIBLE);
			searchText.requestFocus();
			showSoftInput(searchText);
			break;
		case R.id.tv_cancel:
			mQ.id(R.id.layout_inner_search).visibility(View.GONE);
			mQ.id(R.id.layout_tab).visibility(View.VISIBLE);
			tvCancel.requestFocus();
			hideSoftInput(tvCancel);
			// Clearing the text fires afterTextChanged, so the current page receives a search with
			// an empty key.
			searchText.setText("");
			break;
		default:
			break;
		}
	}

	private void setTitleTabView() {
		// Both tabs are first reset to the unselected look, and then only the selected one is
		// painted. A tabIndex other than 0 or 1 leaves both tabs unselected.
		mQ.id(R.id.tab_restaurant).textColorId(R.color.white);
		mQ.id(R.id.tab_restaurant).background(R.drawable.header_food_tab_left);
		mQ.id(R.id.tab_food).textColorId(R.color.white);
		mQ.id(R.id.tab_food).background(R.drawable.header_food_tab_right);
		switch (tabIndex) {
		case 0:
			mQ.id(R.id.tab_restaurant).textColorId(R.color.scenic_spot_title);
			mQ.id(R.id.tab_restaurant).backgroundColorId(R.color.white);
			break;
		case 1:
			mQ.id(R.id.tab_food).textColorId(R.color.scenic_spot_title);
			mQ.id(R.id.tab_food).backgroundColorId(R.color.white);
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Keeps the tab highlight correct when the page changes by swiping rather than by a tab
		// click.
		tabIndex = position;
		setTitleTabView();
	}

	class ViewPagerAdapter extends FragmentPagerAdapter {

		/**
		 * When the one-argument constructor is used, this empty list makes getCount return 0, so
		 * no pages appear.
		 */
		private LinkedList<Fragment> _fragmentList = new LinkedList<Fragment>();

		public ViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		public ViewPagerAdapter(FragmentManager fm,
				LinkedList<Fragment> fragmentList) {
			super(fm);
			// The list is kept by reference, so later changes to fragmentList change the pages the
			// adapter serves.
			this._fragmentList = fragmentList;
		}

		@Override
		public Fragment getItem(int position) {
			return _fragmentList.get(position);
		}

		@Override
		public int getCount() {
			return _fragmentList.size();
		}
	}

	public ExecutorService getSingleThreadLoop() {
		return mExecutorService;
	}

	public synchronized void setDismissDialog() {
		// Being synchronized, concurrent calls each count exactly once. The first call brings the
		// count to 1. The second brings it to 2 and dismisses the dialog. Later calls push the
		// count past 2 and do nothing.
		dialogCount++;
		if (dialogCount == 2) {
			dismissDialog();
		}
	}

	@Override
	public void onKeySearch(String key) {
		// Searches are routed by the pager's current item, not by tabIndex. Any position other
		// than 0 or 1 is ignored.
		int index = mViewPager.getCurrentItem();
		if (index == 0) {
			productFragment.onKeySearch(key);
		} else if (index == 1) {
			shopFragment.onKeySearch(key);
		}
	}

	@Override
	public void onLoading() {
	}
}

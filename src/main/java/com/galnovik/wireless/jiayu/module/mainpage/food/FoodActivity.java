/*
 * Hosts two pages in a ViewPager, restaurants at position 0 and food at position 1, under a
 * two-tab header whose highlight follows the page. The tabIndex field is shared by tab clicks and
 * page swipes, and setTitleTabView repaints the header from it. The header can switch to a search
 * field. Every edit to that field is stripped of single quotes and sent only to the page that is
 * currently showing. A loading dialog opens in onCreate and closes on the second call to
 * setDismissDialog. A single-thread executor is kept for the life of the activity and handed out
 * by getSingleThreadLoop.
 */
package com.galnovik.wireless.jiayu.module.mainpage.food;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovik.wireless.jiayu.R;
import com.galnovik.wireless.jiayu.module.base.BaseActivity;
import com.galnovik.wireless.jiayu.module.mainpage.ISearchListener;
import com.galnovik.wireless.jiayu.module.mainpage.food.Fragment.FoodFragment;
import com.galnovik.wireless.jiayu.module.mainpage.food.Fragment.RestaurantFragment;

import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FoodActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, ISearchListener {
    private ViewPager mViewPager;
    private ViewPagerAdapter mPagerAdapter;
    private LinkedList<Fragment> fragmentList;
    /**
     * Highlighted tab: 0 is restaurants and 1 is food, matching the order of fragmentList; it is
     * written both by tab clicks and by onPageSelected.
     */
    private int tabIndex = 0;
    private FoodFragment foodFragment;
    private RestaurantFragment restaurantFragment;
    private EditText searchText;
    private TextView tvCancel;
    private ImageView imageSearch;
    private long lastTime, newTime;
    /**
     * Last search text after single quotes are removed.
     */
    private String key = "";
    /**
     * Created once per activity instance; tasks submitted to it run one at a time in submission
     * order.
     */
    private ExecutorService mExecutorService = Executors.newSingleThreadExecutor();
    /**
     * Counts calls to setDismissDialog; the dialog closes when it reaches 2.
     */
    private int dialogCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The pages are built anew below, so saved ones are not restored (they have no empty
        // constructor).
        super.onCreate(null);
        setContentView(R.layout.layout_food);
        showDialog("");
        initTitle();
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        foodFragment = FoodFragment.newInstance(this);
        restaurantFragment = RestaurantFragment.newInstance(this);
        fragmentList = new LinkedList<Fragment>();
        // Insertion order fixes the page positions (restaurants 0, food 1) that onClick and
        // onKeySearch rely on.
        fragmentList.add(restaurantFragment);
        fragmentList.add(foodFragment);
        mPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragmentList);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setOnPageChangeListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard when the screen is left, using the search field's window token.
        searchText.requestFocus();
        hideSoftInput(searchText);
    }

    private void initTitle() {
        searchText = (EditText) findViewById(R.id.et_search);
        searchText.addTextChangedListener(mTextWatcher);
        searchText.setOnKeyListener(mOnKeyListener);
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        imageSearch = (ImageView) findViewById(R.id.iv_little_search);
        // Starts in tab mode; the search bar stays hidden until layout_search is clicked.
        mQ.id(R.id.layout_tab).visibility(View.VISIBLE);
        mQ.id(R.id.layout_inner_search).visibility(View.GONE);
        mQ.id(R.id.layout_back).clicked(this);
        mQ.id(R.id.layout_search).clicked(this);
        mQ.id(R.id.tv_cancel).clicked(this);
        imageSearch.setOnClickListener(this);
        mQ.id(R.id.tab_restaurant).clicked(this);
        mQ.id(R.id.tab_food).clicked(this);
        // Paints the initial highlight for tabIndex 0.
        setTitleTabView();
    }

    public boolean showSoftInput(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        return inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    public boolean hideSoftInput(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager)
                getSystemService(INPUT_METHOD_SERVICE);
        return inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_back:
                finish();
                break;
            case R.id.tab_restaurant:
                // Skips the repaint and page change when this tab is already selected;
                // setCurrentItem also fires onPageSelected, which sets the same index again.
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
                // Swaps the tabs for the search bar, then focuses the field and opens the
                // keyboard.
                mQ.id(R.id.layout_tab).visibility(View.GONE);
                mQ.id(R.id.layout_inner_search).visibility(View.VISIBLE);
                searchText.requestFocus();
                showSoftInput(searchText);
                break;
            case R.id.tv_cancel:
                mQ.id(R.id.layout_inner_search).visibility(View.GONE);
                mQ.id(R.id.layout_tab).visibility(View.VISIBLE);
                // Moves focus off the field before hiding the keyboard; clearing the text fires
                // afterTextChanged, so the current page is searched again with an empty key.
                tvCancel.requestFocus();
                hideSoftInput(tvCancel);
                searchText.setText("");
                break;
        }
    }


    /**
     * Resets both tabs to the unselected look, then paints only the tab at tabIndex white with the
     * title colour; any other index leaves both unselected.
     */
    private void setTitleTabView() {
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

    /**
     * Serves fragments by position from the list it is given; the two-argument constructor stores
     * the caller's list reference itself.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private LinkedList<Fragment> _fragmentList;

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
            _fragmentList = new LinkedList<Fragment>();
        }

        public ViewPagerAdapter(FragmentManager fm, LinkedList<Fragment> fragmentList) {
            super(fm);
            _fragmentList = fragmentList;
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

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {

    }

    @Override
    public void onPageSelected(int i) {
        // Keeps the header in step when the user swipes instead of tapping a tab.
        tabIndex = i;
        setTitleTabView();
    }

    public ExecutorService getSingleThreadLoop() {
        return mExecutorService;
    }


    @Override
    public void onKeySearch(String key) {
        // Routes by the pager's current item rather than tabIndex; indexes other than 0 and 1 are
        // ignored.
        int index = mViewPager.getCurrentItem();
        if (index == 0) {
            restaurantFragment.onKeySearch(key);
        } else if (index == 1) {
            foodFragment.onKeySearch(key);
        }
    }

    @Override
    public void onLoading() {

    }

    /**
     * Synchronized so that concurrent increments are not lost; dismissal happens only when the
     * count equals exactly 2, so later calls do not dismiss again.
     */
    public synchronized void setDismissDialog() {
        dialogCount++;
        if (dialogCount == 2)
            dismissDialog();
    }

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
            // Runs on every edit; for example, typing "it's" searches for "its".
            key = searchText.getText().toString();
            if (key.contains("'")) {
                key = key.replace("'", "");
            }
            onKeySearch(key);
        }
    };

    private View.OnKeyListener mOnKeyListener = new View.OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Enter hides the keyboard if the input method is active; returning false lets the key
            // event continue to its default handling.
            if (keyCode == KeyEvent.KEYCODE_ENTER) { // 回车键
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return false;
        }
    };


}

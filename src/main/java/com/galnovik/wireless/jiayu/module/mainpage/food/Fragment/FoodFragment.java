/*
 * Shows a filterable, pageable list of food items for FoodActivity, reading all data from the
 * activity's database helper mDB. Creating the view starts a background load of the type, district
 * and restaurant lists; mHandler message 1 then builds a four-column grid for each, wires the
 * status bar tabs and runs the first search. Tab and grid clicks in onClick change the active tab
 * index and the selection indices, and the set*Status methods turn those into the district,
 * restaurant, type and order query fields. doSearch runs SearchRunnable on the activity's
 * single-thread executor, and its result comes back as message 2 and replaces dataList. Pulling up
 * at the end of the list posts message 0, which appends the next page through onLoading.
 */
package com.galnovik.wireless.jiayu.module.mainpage.food.Fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovik.wireless.jiayu.R;
import com.galnovik.wireless.jiayu.entity.District;
import com.galnovik.wireless.jiayu.entity.Food;
import com.galnovik.wireless.jiayu.entity.Type;
import com.galnovik.wireless.jiayu.module.base.MyQuery;
import com.galnovik.wireless.jiayu.module.mainpage.ISearchListener;
import com.galnovik.wireless.jiayu.module.mainpage.food.FoodActivity;
import com.galnovik.wireless.jiayu.module.mainpage.food.FoodDetailsActivity;
import com.galnovik.wireless.jiayu.util.ImageLoader;
import com.galnovik.wireless.jiayu.widget.list.PullToRefreshBase;
import com.galnovik.wireless.jiayu.widget.list.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 美味页面
 * 
 */
@SuppressLint("ValidFragment")
public class FoodFragment extends Fragment implements View.OnClickListener, ISearchListener {

    /**
     * Each container receives grid rows from its init*View method, and the set*Status methods
     * later walk those same rows, so both sides must keep the same row-of-four layout.
     */
    private LinearLayout layoutStatusArea, layoutStatusType, layoutStatusRestaurant;// 状态筛选
    private PullToRefreshListView mListView;// 数据发现
    private EditText searchText;// 搜索
    private ListViewAdapter mListViewAdapter;

    private ImageView imageSearch;// 小搜索按钮
    private TextView tvCancel;// 取消

    /**
     * Shared with the adapter: getView calls recycle on it with each row before using it to find
     * that row's image view, and mImageLoader is built around this same instance.
     */
    private MyQuery mQuery;
    private ImageLoader mImageLoader;

    /**
     * Stays true until the first search result arrives in message 2. While it is true, doSearch
     * shows no progress dialog, and the result is closed with setDismissDialog instead of
     * dismissDialog.
     */
    private boolean isFirst = true; // 是否是第一次打开界面
    /**
     * The active status-bar tab: -1 before any tab is tapped, 0 sort, 1 district, 2 type, 3
     * restaurant. setStatusView and the grid-cell branch of onClick both switch on it.
     */
    private int currentIndex = -1;
    /**
     * The sort index runs from 0 to 2 and is mapped to order in setSortStatus. The other three
     * indices are flat grid positions, where 0 is the 全部 cell and n is list entry n - 1.
     */
    private int statusSortIndex = 0;// 排序
    private int statusTypeIndex = 0;// 美食分类
    private int statusAreaIndex = 0;// 行政区域
    private int statusResIndex = 0;// 餐厅
    /**
     * Whether each tab's panel is showing; onClick uses these flags only to toggle a panel when
     * its tab is tapped again.
     */
    private boolean isOpenedSort = false;// 排序是否打开
    private boolean isOpenedType = false;// 分类是否打开
    private boolean isOpenedArea = false;// 行政区域是否打开
    private boolean isOpenedRes = false;// 餐厅是否打开

    /**
     * Supplies mDB, mQ, dialogs, toasts, the soft keyboard and the search executor; nearly every
     * method here goes through it.
     */
    private FoodActivity _context;

    /**
     * Query fields passed to searchFoods. The set*Status methods set district, restaurant and type
     * to a list entry's id, or to an empty string when 全部 is chosen; key comes from onKeySearch or
     * the search box.
     */
    private String district = "", restaurant = "", type = "", key = "";
    /**
     * order is 0, 1 or 2 as set in setSortStatus. page is only ever set to 1 in this class, so
     * each doSearch fetches the first page, and later pages come only from onLoading.
     */
    private int order = 0, page = 1;
    /**
     * The adapter holds this same instance, so the list is cleared and refilled in place and must
     * not be reassigned.
     */
    private ArrayList<Food> dataList = new ArrayList<Food>();
    /**
     * Filled by the loader thread in onCreateView. Grid cell n maps to entry n - 1 of the matching
     * list, both when the grid is built and when a selection is read back.
     */
    private ArrayList<Type> typeList = new ArrayList<Type>();
    private ArrayList<District> areaList = new ArrayList<District>();
    private ArrayList<Type> restaurantList = new ArrayList<Type>();
    /**
     * One instance is reused by every doSearch. It reads the query fields when it runs on the
     * executor, not when it is queued.
     */
    private SearchRunnable mSearchRunnable = new SearchRunnable();

    /**
     * Takes the owning activity directly; the ValidFragment lint check is suppressed on the class
     * for this constructor.
     */
    public FoodFragment(FoodActivity context) {
        _context = context;
    }

    /**
     * Only wraps the constructor. The activity must be passed because onCreateView and the handler
     * use _context straight away.
     */
    public static FoodFragment newInstance(FoodActivity context) {
        return new FoodFragment(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.food_fragment_food, container, false);

        // 状态栏查询数据
        layoutStatusType = (LinearLayout) view.findViewById(R.id.layout_status4);
        layoutStatusArea = (LinearLayout) view.findViewById(R.id.layout_status3);
        layoutStatusRestaurant = (LinearLayout) view.findViewById(R.id.layout_status5);

        // pull列表
        mListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);

        // Both helpers are created before the loader thread starts, so the adapter built later in
        // initStatus can use them.
        mQuery = new MyQuery(_context);
        mImageLoader = new ImageLoader(mQuery);

        // The types, districts and restaurant kinds are read from the database off the UI thread.
        // Message 1 then builds their grids, wires the status bar and starts the first search
        // through mHandler, so none of that runs before the lists are loaded.
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Types are read twice with different category labels, once for food kinds and
                // once for restaurant kinds. Each call replaces its list field as a whole, before
                // any grid exists.
                typeList = _context.mDB.getTypes("美食");
                areaList = _context.mDB.getDistricts();
                restaurantList = _context.mDB.getTypes("美食商铺");
                // Posting to mHandler moves the grid building back to the UI thread, since Android
                // views may only be changed there.
                mHandler.obtainMessage(1).sendToTarget();
            }
        }).start();

        return view;
    }

    /**
     * 类初始化
     * 
     * @param mark
     *            (0：重置分类；1：重置排序)
     */
    private void init(int mark) {
        // Called only from setSortStatus with 0 and from setTypeStatus with 1. So opening the sort
        // tab clears any type filter, and opening the type tab resets the sort order to 0.
        switch (mark) {
        case 0:
            type = "";
            statusTypeIndex = 0;
            break;
        case 1:
            order = 0;
            statusSortIndex = 0;
            break;
        }
    }

    /**
     * 初始化分类
     */
    private void initTypeView(ArrayList<Type> names) {

        // A null list leaves the container empty; setTypeStatus then finds no rows and keeps type
        // empty.
        if (names != null) {
            int count = names.size() + 1;// 加上全部
            // Rows of four are needed for the list plus the 全部 cell. With 9 types, count is 10 and
            // 10 % 4 is 2, so 10 / 4 + 1 gives 3 rows and 12 cells, with the last two blank. The
            // division is already integer, so Math.floor changes nothing.
            int rowPad = count % 4 == 0 ? (int) Math.floor(count / 4) : (int) Math.floor(count / 4) + 1;
            for (int i = 0; i < rowPad; i++) {
                LinearLayout areaLayout = new LinearLayout(_context);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        (int) getResources().getDimension(R.dimen.scenic_spot_height));
                areaLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                areaLayout.setLayoutParams(lp);
                for (int j = 0; j < 4; j++) {

                    TextView textView = new TextView(_context);
                    LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(0, (int) getResources()
                            .getDimension(R.dimen.scenic_spot_height), 1);
                    // Every cell keeps a one-pixel bottom margin, and all but the last column also
                    // keep a one-pixel right margin, which leaves thin gaps between cells.
                    if (j == 3) {
                        llp.setMargins(0, 0, 0, 1);
                    } else {
                        llp.setMargins(0, 0, 1, 1);
                    }
                    textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                    textView.setTextColor(getResources().getColor(R.color.spot_text));
                    textView.setBackgroundColor(getResources().getColor(R.color.white));
                    textView.setLayoutParams(llp);
                    // The flat index is i * 4 + j: 0 is 全部 and n shows entry n - 1, matching the
                    // index read back in setTypeStatus. Padding cells get empty text and no click
                    // listener.
                    if (i * 4 + j < count) {
                        if (i == 0 && j == 0) {
                            textView.setText("全部");
                        } else {
                            textView.setText(names.get(i * 4 + j - 1).getName());
                        }
                        textView.setOnClickListener(this);
                    } else {
                        textView.setText("");
                    }
                    areaLayout.addView(textView);
                }
                layoutStatusType.addView(areaLayout);
            }
        }
    }

    /**
     * 行政区域
     * 
     * @param names
     */
    private void initAreaView(ArrayList<District> names) {
        // The same grid as initTypeView, filled with districts in the district panel;
        // setDistrictStatus relies on the same index mapping.
        if (names != null) {
            int count = names.size() + 1;// 加上全部
            int rowPad = count % 4 == 0 ? (int) Math.floor(count / 4) : (int) Math.floor(count / 4) + 1;
            for (int i = 0; i < rowPad; i++) {
                LinearLayout areaLayout = new LinearLayout(_context);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        (int) getResources().getDimension(R.dimen.scenic_spot_height));
                areaLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                areaLayout.setLayoutParams(lp);
                for (int j = 0; j < 4; j++) {

                    TextView textView = new TextView(_context);
                    LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(0, (int) getResources()
                            .getDimension(R.dimen.scenic_spot_height), 1);
                    if (j == 3) {
                        llp.setMargins(0, 0, 0, 1);
                    } else {
                        llp.setMargins(0, 0, 1, 1);
                    }
                    textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                    textView.setTextColor(getResources().getColor(R.color.spot_text));
                    textView.setBackgroundColor(getResources().getColor(R.color.white));
                    textView.setLayoutParams(llp);
                    if (i * 4 + j < count) {
                        if (i == 0 && j == 0) {
                            textView.setText("全部");
                        } else {
                            textView.setText(names.get(i * 4 + j - 1).getName());
                        }
                        textView.setOnClickListener(this);
                    } else {
                        textView.setText("");
                    }
                    areaLayout.addView(textView);
                }
                layoutStatusArea.addView(areaLayout);
            }
        }
    }

    /**
     * 餐厅
     * 
     * @param names
     */
    private void initRestaurantView(ArrayList<Type> names) {

        // The same grid again, for restaurant kinds in the restaurant panel, and read back by
        // setResStatus.
        if (names != null) {
            int count = names.size() + 1;// 加上全部
            int rowPad = count % 4 == 0 ? (int) Math.floor(count / 4) : (int) Math.floor(count / 4) + 1;
            for (int i = 0; i < rowPad; i++) {
                LinearLayout areaLayout = new LinearLayout(_context);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        (int) getResources().getDimension(R.dimen.scenic_spot_height));
                areaLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                areaLayout.setLayoutParams(lp);
                for (int j = 0; j < 4; j++) {

                    TextView textView = new TextView(_context);
                    LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(0, (int) getResources()
                            .getDimension(R.dimen.scenic_spot_height), 1);
                    if (j == 3) {
                        llp.setMargins(0, 0, 0, 1);
                    } else {
                        llp.setMargins(0, 0, 1, 1);
                    }
                    textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                    textView.setTextColor(getResources().getColor(R.color.spot_text));
                    textView.setBackgroundColor(getResources().getColor(R.color.white));
                    textView.setLayoutParams(llp);
                    if (i * 4 + j < count) {
                        if (i == 0 && j == 0) {
                            textView.setText("全部");
                        } else {
                            textView.setText(names.get(i * 4 + j - 1).getName());
                        }
                        textView.setOnClickListener(this);
                    } else {
                        textView.setText("");
                    }
                    areaLayout.addView(textView);
                }
                layoutStatusRestaurant.addView(areaLayout);
            }
        }
    }

    /**
     * 初始化状态栏
     */
    private void initStatus() {
        // 排序
        _context.mQ.id(R.id.status1_tuijian).text("推荐");
        _context.mQ.id(R.id.status1_up).text("价格升序");
        _context.mQ.id(R.id.status1_down).text("价格降序");

        // 注册pull刷新事件
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                // Message 0 runs onLoading after a one-second delay on the UI thread, so that
                // database query also runs on the UI thread.
                mHandler.sendEmptyMessageDelayed(0, 1000);
            }
        });
        // Handler message 2 and onLoading both call notifyDataSetChanged on this adapter, so it
        // must exist before any search result or pull-up arrives.
        mListViewAdapter = new ListViewAdapter(_context, dataList);
        mListView.getRefreshableView().setAdapter(mListViewAdapter);

        // 默认排序为0
        setStatusView();

        // With currentIndex still -1, the setStatusView call above highlights the sort tab and
        // applies the default sort without opening its panel. The tab and sort clicks are wired
        // only after the adapter and grids exist.
        _context.mQ.id(R.id.status1).clicked(this);
        _context.mQ.id(R.id.status3).clicked(this);
        _context.mQ.id(R.id.status4).clicked(this);
        _context.mQ.id(R.id.status5).clicked(this);
        _context.mQ.id(R.id.status1_tuijian).clicked(this);
        _context.mQ.id(R.id.status1_up).clicked(this);
        _context.mQ.id(R.id.status1_down).clicked(this);

    }

    /**
     * 设置状态栏文字颜色
     */
    private void setStatusView() {
        // Everything is reset first: all tabs turn black and all panels are hidden, so only the
        // active tab ends up highlighted and at most one panel shows.
        _context.mQ.id(R.id.status1).textColorId(R.color.black);
        _context.mQ.id(R.id.status3).textColorId(R.color.black);
        _context.mQ.id(R.id.status4).textColorId(R.color.black);
        _context.mQ.id(R.id.status5).textColorId(R.color.black);

        _context.mQ.id(R.id.layout_status1).visibility(View.GONE);
        _context.mQ.id(R.id.layout_status3).visibility(View.GONE);
        _context.mQ.id(R.id.layout_status4).visibility(View.GONE);
        _context.mQ.id(R.id.layout_status5).visibility(View.GONE);

        // Each case also calls the matching set*Status, which recomputes that tab's query field
        // from its stored index and resets page. Case -1 acts like 0 but leaves the sort panel
        // hidden.
        switch (currentIndex) {
        case -1:
            _context.mQ.id(R.id.status1).textColorId(R.color.scenic_spot_title);
            _context.mQ.id(R.id.layout_status1).visibility(View.GONE);
            setSortStatus();
            break;
        case 0:
            _context.mQ.id(R.id.status1).textColorId(R.color.scenic_spot_title);
            _context.mQ.id(R.id.layout_status1).visibility(View.VISIBLE);
            setSortStatus();
            break;
        case 1:
            _context.mQ.id(R.id.status3).textColorId(R.color.scenic_spot_title);
            _context.mQ.id(R.id.layout_status3).visibility(View.VISIBLE);
            setDistrictStatus();
            break;
        case 2:
            _context.mQ.id(R.id.status4).textColorId(R.color.scenic_spot_title);
            _context.mQ.id(R.id.layout_status4).visibility(View.VISIBLE);
            setTypeStatus();
            break;
        case 3:
            _context.mQ.id(R.id.status5).textColorId(R.color.scenic_spot_title);
            _context.mQ.id(R.id.layout_status5).visibility(View.VISIBLE);
            setResStatus();
            break;

        }
    }

    /**
     * 排序子栏
     */
    private void setSortStatus() {

        // 排序效果，red&white
        init(0);
        _context.mQ.id(R.id.status1_tuijian).backgroundColorId(R.color.white);
        _context.mQ.id(R.id.status1_tuijian).textColorId(R.color.black);
        _context.mQ.id(R.id.status1_up).backgroundColorId(R.color.white);
        _context.mQ.id(R.id.status1_up).textColorId(R.color.black);
        _context.mQ.id(R.id.status1_down).backgroundColorId(R.color.white);
        _context.mQ.id(R.id.status1_down).textColorId(R.color.black);

        // The sort index maps to order as follows: 0 gives 0, 1 (the price-ascending button) gives
        // 2, and 2 (the price-descending button) gives 1. All three buttons were painted white
        // just above, so only the chosen one ends up highlighted.
        switch (statusSortIndex) {
        case 0:
            _context.mQ.id(R.id.status1_tuijian).backgroundColorId(R.color.scenic_spot_title);
            _context.mQ.id(R.id.status1_tuijian).textColorId(R.color.white);
            order = 0;
            break;
        case 1:
            _context.mQ.id(R.id.status1_up).backgroundColorId(R.color.scenic_spot_title);
            _context.mQ.id(R.id.status1_up).textColorId(R.color.white);
            order = 2;
            break;
        case 2:
            _context.mQ.id(R.id.status1_down).backgroundColorId(R.color.scenic_spot_title);
            _context.mQ.id(R.id.status1_down).textColorId(R.color.white);
            order = 1;
            break;
        }

        page = 1;
    }

    /**
     * 美食分类
     */
    private void setTypeStatus() {

        init(1);
        // Walks every grid cell, repainting it white and highlighting the one whose flat index
        // equals statusTypeIndex; that cell's list entry supplies type. Index 0, or a grid with no
        // rows, leaves type empty.
        int count = layoutStatusType.getChildCount();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                LinearLayout lLayout = (LinearLayout) layoutStatusType.getChildAt(i);
                for (int j = 0; j < lLayout.getChildCount(); j++) {
                    TextView textView = (TextView) lLayout.getChildAt(j);
                    textView.setBackgroundColor(getResources().getColor(R.color.white));
                    textView.setTextColor(getResources().getColor(R.color.spot_text));
                    if (statusTypeIndex == i * 4 + j) {
                        textView.setBackgroundColor(getResources().getColor(R.color.scenic_spot_title));
                        textView.setTextColor(getResources().getColor(R.color.white));
                        if (statusTypeIndex == 0) {
                            type = "";
                        } else {
                            type = typeList.get(statusTypeIndex - 1).getId();
                        }
                    }
                }
            }
        } else {
            type = "";
        }

        page = 1;
    }

    /**
     * 餐厅
     */
    private void setResStatus() {

        // The same walk as setTypeStatus, over the restaurant grid. There is no init call here, so
        // the sort order and the type filter stay as they were.
        int count = layoutStatusRestaurant.getChildCount();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                LinearLayout lLayout = (LinearLayout) layoutStatusRestaurant.getChildAt(i);
                for (int j = 0; j < lLayout.getChildCount(); j++) {
                    TextView textView = (TextView) lLayout.getChildAt(j);
                    textView.setBackgroundColor(getResources().getColor(R.color.white));
                    textView.setTextColor(getResources().getColor(R.color.spot_text));
                    if (statusResIndex == i * 4 + j) {
                        textView.setBackgroundColor(getResources().getColor(R.color.scenic_spot_title));
                        textView.setTextColor(getResources().getColor(R.color.white));
                        if (statusResIndex == 0) {
                            restaurant = "";
                        } else {
                            restaurant = restaurantList.get(statusResIndex - 1).getId();
                        }
                    }
                }
            }
        } else {
            restaurant = "";
        }

        page = 1;
    }

    /**
     * 行政区域
     */
    private void setDistrictStatus() {

        // The same walk over the district grid; like setResStatus, it leaves the other filters
        // untouched.
        int count = layoutStatusArea.getChildCount();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                LinearLayout lLayout = (LinearLayout) layoutStatusArea.getChildAt(i);
                for (int j = 0; j < lLayout.getChildCount(); j++) {
                    TextView textView = (TextView) lLayout.getChildAt(j);
                    textView.setBackgroundColor(getResources().getColor(R.color.white));
                    textView.setTextColor(getResources().getColor(R.color.spot_text));
                    if (statusAreaIndex == i * 4 + j) {
                        textView.setBackgroundColor(getResources().getColor(R.color.scenic_spot_title));
                        textView.setTextColor(getResources().getColor(R.color.white));
                        if (statusAreaIndex == 0) {
                            district = "";
                        } else {
                            district = areaList.get(statusAreaIndex - 1).getId();
                        }
                    }
                }
            }
        } else {
            district = "";
        }

        page = 1;
    }

    /**
     * 到底加载
     */
    private void upToMore() {
        // Queries on whichever thread calls it and appends rows the way onLoading does. The page
        // and the offset both come from how many rows dataList already holds.
        ArrayList<Food> currentDataList = new ArrayList<Food>();
        currentDataList = _context.mDB.searchFoods(district, restaurant, type, key, order,
                dataList.size() / 8 + 1);
        int ignoreIndex = dataList.size() % 8;
        // No result, or one as long as that remainder, means nothing new arrived. For example, 13
        // rows shown and a page 2 of 5 rows ends loading, as does an empty page 3 with 16 rows
        // shown.
        if (currentDataList == null || ignoreIndex == currentDataList.size()) {

            _context.MakeToast(getString(R.string.up_to_end));
            mListView.onRefreshComplete();

        } else {
            // Only the rows past those already held are new.
            dataList.addAll(currentDataList.subList(Math.min(ignoreIndex, currentDataList.size()), currentDataList.size()));
            mListViewAdapter.notifyDataSetChanged();
            mListView.onRefreshComplete();
        }
    }

    @Override
    public void onClick(View v) {
        // Tab clicks either toggle the active tab's panel or switch to another tab; sort buttons
        // and grid cells change a selection. Only a change that alters the query runs doSearch, so
        // repeating a selection does nothing.
        switch (v.getId()) {
        case R.id.status1:// 排序
            // Tapping the active tab only shows or hides its panel, with no search. Tapping
            // another tab makes it active, opens its panel through setStatusView and searches with
            // the recomputed filters.
            if (currentIndex == 0) {
                if (isOpenedSort) {
                    _context.mQ.id(R.id.layout_status1).visibility(View.GONE);
                    isOpenedSort = false;
                } else {
                    _context.mQ.id(R.id.layout_status1).visibility(View.VISIBLE);
                    isOpenedSort = true;
                }
            } else {
                currentIndex = 0;
                isOpenedSort = true;
                setStatusView();
                doSearch();
            }
            break;
        case R.id.status3:// 行政区域
            if (currentIndex == 1) {
                if (isOpenedArea) {
                    _context.mQ.id(R.id.layout_status3).visibility(View.GONE);
                    isOpenedArea = false;
                } else {
                    _context.mQ.id(R.id.layout_status3).visibility(View.VISIBLE);
                    isOpenedArea = true;
                }
            } else {
                currentIndex = 1;
                isOpenedArea = true;
                setStatusView();
                doSearch();
            }
            break;
        case R.id.status4:// 分类
            if (currentIndex == 2) {
                if (isOpenedType) {
                    _context.mQ.id(R.id.layout_status4).visibility(View.GONE);
                    isOpenedType = false;
                } else {
                    _context.mQ.id(R.id.layout_status4).visibility(View.VISIBLE);
                    isOpenedType = true;
                }
            } else {
                currentIndex = 2;
                isOpenedType = true;
                setStatusView();
                doSearch();
            }
            break;
        case R.id.status5:// 餐厅
            if (currentIndex == 3) {
                if (isOpenedRes) {
                    _context.mQ.id(R.id.layout_status5).visibility(View.GONE);
                    isOpenedRes = false;
                } else {
                    _context.mQ.id(R.id.layout_status5).visibility(View.VISIBLE);
                    isOpenedRes = true;
                }
            } else {
                currentIndex = 3;
                isOpenedRes = true;
                setStatusView();
                doSearch();
            }
            break;
        case R.id.status1_tuijian:
            // Sort buttons search only when the choice changes, and setSortStatus also clears the
            // type filter before the search runs.
            if (statusSortIndex != 0) {
                statusSortIndex = 0;
                setSortStatus();
                doSearch();
            }
            break;
        case R.id.status1_up:
            if (statusSortIndex != 1) {
                statusSortIndex = 1;
                setSortStatus();
                doSearch();
            }
            break;
        case R.id.status1_down:
            if (statusSortIndex != 2) {
                statusSortIndex = 2;
                setSortStatus();
                doSearch();
            }
            break;
        case R.id.layout_back:
            _context.finish();
            break;
        // Swaps the normal header for the search bar and raises the keyboard on searchText.
        case R.id.layout_search:// 小搜索按钮
            _context.mQ.id(R.id.layout_inner_normal).visibility(View.GONE);
            _context.mQ.id(R.id.layout_inner_search).visibility(View.VISIBLE);
            searchText.requestFocus();
            _context.showSoftInput(searchText);
            break;
        case R.id.iv_little_search:// 内搜索按钮
            // An empty box only shows a toast. Otherwise the text becomes key for this query and
            // every later one, including pull-up pages.
            String text = searchText.getText().toString();
            if (TextUtils.isEmpty(text)) {
                _context.MakeToast("查询内容不得为空！");
            } else {
                searchText.requestFocus();
                _context.hideSoftInput(searchText);
                key = text;
                doSearch();
            }
            break;
        case R.id.tv_cancel:// 取消
            // Clears the box and restores the normal header. key keeps its last value, so results
            // stay filtered by it.
            _context.mQ.id(R.id.et_search).text("");
            _context.mQ.id(R.id.layout_inner_search).visibility(View.GONE);
            _context.mQ.id(R.id.layout_inner_normal).visibility(View.VISIBLE);
            tvCancel.requestFocus();
            _context.hideSoftInput(tvCancel);
            break;
        default:// 二级筛选
            // Grid cells are told apart by their label, not by an id. The text is matched against
            // the active tab's list, and the first entry with that name gives index position + 1,
            // so a duplicate name always selects its first entry. Blank padding cells are skipped
            // by the empty-text check.
            if (v instanceof TextView) {
                String name = ((TextView) v).getText().toString();
                if (name != null && !name.trim().equals("")) {
                    if (currentIndex == 1) {
                        // 全部 maps to index 0, and it searches only if another entry was selected
                        // before.
                        if (name.equals("全部")) {
                            if (statusAreaIndex == 0) {
                                break;
                            } else {
                                statusAreaIndex = 0;
                                setDistrictStatus();
                                doSearch();
                                break;
                            }
                        }

                        // The break below leaves only this loop; the later currentIndex checks are
                        // false for this tab, so nothing else runs.
                        for (int k = 0; k < areaList.size(); k++) {
                            if (name.equals(areaList.get(k).getName())) {
                                if (statusAreaIndex != k + 1) {
                                    statusAreaIndex = k + 1;
                                    setDistrictStatus();
                                    doSearch();
                                }
                                break;
                            }
                        }
                    }

                    // Type cells follow the same matching, but setTypeStatus also resets the sort
                    // order to 0 before the search.
                    if (currentIndex == 2) {
                        if (name.equals("全部")) {
                            if (statusTypeIndex != 0) {
                                statusTypeIndex = 0;
                                setTypeStatus();
                                doSearch();
                            }
                            break;
                        }

                        for (int l = 0; l < typeList.size(); l++) {
                            if (name.equals(typeList.get(l).getName())) {
                                if (statusTypeIndex != l + 1) {
                                    statusTypeIndex = l + 1;
                                    setTypeStatus();
                                    doSearch();
                                }
                                break;
                            }
                        }
                    }

                    if (currentIndex == 3) {
                        if (name.equals("全部")) {
                            if (statusResIndex != 0) {
                                statusResIndex = 0;
                                setResStatus();
                                doSearch();
                            }
                            break;
                        }

                        for (int l = 0; l < restaurantList.size(); l++) {
                            if (name.equals(restaurantList.get(l).getName())) {
                                if (statusResIndex != l + 1) {
                                    statusResIndex = l + 1;
                                    setResStatus();
                                    doSearch();
                                }
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Work is queued on the activity's single-thread executor, so searches run one after another
     * in request order, and each posts its own message 2.
     */
    private void doSearch() {
        if (!isFirst) {
            _context.showDialog("");
        }
        _context.getSingleThreadLoop().execute(mSearchRunnable);
    }

    /**
     * Called through ISearchListener with a keyword. It replaces key and searches with the current
     * filters, keeping the tab selections.
     */
    @Override
    public void onKeySearch(String key) {
        this.key = key;
        doSearch();
    }

    @Override
    public void onLoading() {
        // The page to fetch is derived from the rows already held, assuming 8 rows per page. With
        // 16 rows it asks for page 3 and skips nothing; with 20 rows it asks for page 3 and skips
        // the first 4, which are already shown.
        ArrayList<Food> currentDataList = new ArrayList<Food>();
        currentDataList = _context.mDB.searchFoods(district, restaurant, type, key, order,
                dataList.size() / 8 + 1);
        int ignoreIndex = dataList.size() % 8;
        // A null result, or one whose length equals the rows already held from that page, means
        // nothing new, and a toast is shown. A shorter result falls to the else branch, where
        // Math.min keeps the subList empty instead of throwing. onRefreshComplete runs on both
        // branches, so the pull indicator always closes.
        if (currentDataList == null || currentDataList.size() == ignoreIndex) {

            _context.MakeToast(getString(R.string.up_to_end));
            mListView.onRefreshComplete();

        } else {
            // Only the rows past those already held are new.
            dataList.addAll(currentDataList.subList(Math.min(ignoreIndex, currentDataList.size()), currentDataList.size()));
            mListViewAdapter.notifyDataSetChanged();
            mListView.onRefreshComplete();
        }
    }

    /**
     * 列表适配器
     */
    class ListViewAdapter extends BaseAdapter {
        /**
         * mContext is used to inflate rows and to build the detail Intent.
         */
        private Context mContext;
        /**
         * Shadows the fragment's field, but initStatus passes in that same list, so refills done
         * in place show up after notifyDataSetChanged.
         */
        private ArrayList<Food> dataList;

        public ListViewAdapter(Context mContext, ArrayList<Food> list) {
            this.mContext = mContext;
            this.dataList = list;
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id; rows have no stable ids.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Food itemShopping = dataList.get(position);
            // A row is inflated only when no recycled one is given. Every field below is set on
            // both paths, so stale values from a reused row are overwritten.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext)
                        .inflate(R.layout.shopping_list_item, parent, false);
            }
            // recycle is called with this row before mQuery looks up image_spot, so that lookup
            // must stay after it.
            mQuery.recycle(convertView);

            // Uses the first image's thumbnail when there is one; otherwise it passes null, with
            // icon_zhijiao as the fallback drawable.
            if (itemShopping.getImages().size() > 0
                    && !TextUtils.isEmpty(itemShopping.getImages().get(0).getThumbnailUrl())) {
                mImageLoader.setImageView(mQuery.id(R.id.image_spot),
                        itemShopping.getImages().get(0).getThumbnailUrl(), R.drawable.icon_zhijiao);
            } else {
                mImageLoader.setImageView(mQuery.id(R.id.image_spot), null, R.drawable.icon_zhijiao);
            }

            TextView foodSeason = (TextView) convertView.findViewById(R.id.food_season);
            // The season label shows only when a season is set. It takes the title colour when
            // isNowSeason is true, and a fixed colour otherwise.
            if (!TextUtils.isEmpty(itemShopping.getSeason())) {
                foodSeason.setVisibility(View.VISIBLE);
                if (itemShopping.isNowSeason()) {
                    foodSeason.setTextColor(getResources().getColor(R.color.scenic_spot_title));
                } else {
                    foodSeason.setTextColor(Color.parseColor("#a9a9a9"));
                }
            } else {
                foodSeason.setVisibility(View.GONE);
            }

            ImageView ivFamous = (ImageView) convertView.findViewById(R.id.image_famous);
            if (itemShopping.isFamous()) {
                ivFamous.setVisibility(View.VISIBLE);
            } else {
                ivFamous.setVisibility(View.GONE);
            }

            TextView foodsName = (TextView) convertView.findViewById(R.id.foods_name);
            foodsName.setText(itemShopping.getName() + "(" + itemShopping.getShopName() + ")");

            TextView foodsDetail = (TextView) convertView.findViewById(R.id.foods_jieshao);
            foodsDetail.setText(itemShopping.getIntro());

            TextView foodsPrice = (TextView) convertView.findViewById(R.id.foods_price);
            // A price of "0.0", the text "null" or an empty string is shown as 时价; any other value
            // gets a ¥ prefix.
            if (itemShopping.getPrice().equals("0.0") || itemShopping.getPrice().equalsIgnoreCase("null")
                    || TextUtils.isEmpty(itemShopping.getPrice())) {
                foodsPrice.setText("时价");
            } else {
                foodsPrice.setText("¥ " + itemShopping.getPrice());
            }

            // The Food rides on the row's tag, so the one shared listener below can tell which
            // item was tapped.
            convertView.setTag(itemShopping);
            convertView.setOnClickListener(onClickListener);

            return convertView;
        }

        private View.OnClickListener onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Acts only when the tapped view's id is item_goods, so the row layout's root must
                // carry that id. The Food from the tag is sent to FoodDetailsActivity under the
                // extra name Foods.
                switch (v.getId()) {

                case R.id.item_goods:
                    startActivity(new Intent(mContext, FoodDetailsActivity.class).putExtra("Foods",
                            (Food) v.getTag()));
                    break;
                }
            }
        };

    }

    /**
     * Runs on the executor, reading the query fields at that moment and handing the result, which
     * may be null, to message 2 on the UI thread.
     */
    private class SearchRunnable implements Runnable {
        @Override
        public void run() {
            ArrayList<Food> mList = _context.mDB.searchFoods(district, restaurant, type, key, order, page);
            mHandler.obtainMessage(2, mList).sendToTarget();
        }
    }

    // 处理UI层消息
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message codes: 0 is a pull-up load, 1 means the filter lists are ready, 2 is a search
            // result.
            switch (msg.what) {
            case 0:
                onLoading();
                break;
            // The grids are built before initStatus wires the tab clicks, so any tab tapped later
            // finds rows to walk. The first search then runs with isFirst still true.
            case 1:
                initTypeView(typeList);
                initAreaView(areaList);
                initRestaurantView(restaurantList);

                // 初始化状态栏
                initStatus();

                // 启动搜索
                doSearch();

                break;
            case 2:
                // A null result keeps the current rows; the dialog is closed either way.
                if (msg.obj != null) {
                    dataList.clear();
                    dataList.addAll((ArrayList<Food>) msg.obj);
                    mListViewAdapter.notifyDataSetChanged();
                    // New results replace the list as a whole, and the list scrolls back to the
                    // top.
                    mListView.getRefreshableView().setSelection(0);
                }
                // The first search showed no dialog, so it is closed through setDismissDialog;
                // later searches use dismissDialog.
                if (isFirst) {
                    isFirst = false;
                    _context.setDismissDialog();
                } else {
                    _context.dismissDialog();
                }
                break;
            default:
                break;
            }
        }
    };
}

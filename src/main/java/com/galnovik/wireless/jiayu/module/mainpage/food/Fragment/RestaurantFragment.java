package com.galnovik.wireless.jiayu.module.mainpage.food.Fragment;

import android.support.v4.app.Fragment;

import com.galnovik.wireless.jiayu.module.mainpage.ISearchListener;
import com.galnovik.wireless.jiayu.module.mainpage.food.FoodActivity;

/**
 * 餐厅列表（FoodActivity的第0页）
 */
public class RestaurantFragment extends Fragment implements ISearchListener {

	public static RestaurantFragment newInstance(FoodActivity context) {
		return new RestaurantFragment();
	}

	@Override
	public void onLoading() {
	}

	@Override
	public void onKeySearch(String key) {
	}
}

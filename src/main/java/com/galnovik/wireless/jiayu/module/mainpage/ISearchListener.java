package com.galnovik.wireless.jiayu.module.mainpage;

/**
 * 搜索接口
 */
public interface ISearchListener {

    /**
     * 加载中
     */
    public void onLoading();

    /**
     * 关键字搜索
     */
    public void onKeySearch(String key);
}

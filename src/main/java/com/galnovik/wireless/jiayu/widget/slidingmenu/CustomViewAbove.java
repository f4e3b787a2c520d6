/*
 * Holds only the touch-interception callback that SlidingMenu consults.
 */
package com.galnovik.wireless.jiayu.widget.slidingmenu;

/**
 * 侧滑菜单的上层内容
 */
public class CustomViewAbove {

	/** 上层收到触摸时询问是否由菜单拦截 */
	public interface DispatchTouchListener {
		/**
		 * Returning true lets SlidingMenu take the touch from its children.
		 */
		boolean onInterceptTouch();
	}
}

/*
 * Stand-in for the Baidu map SDK's PopupClickListener (the SDK can't be had here): told
 * when the popup of a PopupOverlay is tapped.
 */
package com.baidu.mapapi.map;

public interface PopupClickListener {

	void onClickedPopup(int index);
}

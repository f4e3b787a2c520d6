/*
 * Stand-in for the Baidu map SDK's BMapManager (the SDK can't be had here): a plain
 * entry object that lets the project's map screens run.
 */
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {

	public BMapManager(Context context) {
	}

	/** The real SDK checks the key with Baidu's server; the stand-in accepts any key. */
	public boolean init(String key, Object generalListener) {
		return true;
	}
}

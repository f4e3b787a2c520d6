/*
 * Player state codes from Stop to Prepare, plus broadcast action strings marking when automatic
 * voice playback starts and ends.
 */
package com.galnovik.wireless.jiayu.consts;

public class PlayStatus {
	public static final int Stop = 0;
	public static final int Pause = 1;
	public static final int Playing = 2;
	public static final int Prepare = 3;
	
	public static final String ACTION_AUTOVOICE_START = "galnovik.action.navi.broadcast.autovoicestart";
	public static final String ACTION_AUTOVOICE_END = "galnovik.action.navi.broadcast.autovoiceend";
}

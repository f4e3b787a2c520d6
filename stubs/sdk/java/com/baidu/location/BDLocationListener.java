/*
 * Stand-in for the Baidu location SDK's BDLocationListener (the SDK can't be had here):
 * receives the fixes of a LocationClient.
 */
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);

	/** Never called by the stand-in; implementing it is optional. */
	default void onReceivePoi(BDLocation location) {
	}
}

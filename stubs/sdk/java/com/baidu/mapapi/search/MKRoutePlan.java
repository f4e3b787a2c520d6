/*
 * Stand-in for the Baidu map SDK's MKRoutePlan (the SDK can't be had here): one plan of a
 * route search; the stand-in's plans hold a single route.
 */
package com.baidu.mapapi.search;

public class MKRoutePlan {

	private final MKRoute route;

	MKRoutePlan(MKRoute route) {
		this.route = route;
	}

	/** The route at index, or null. */
	public MKRoute getRoute(int index) {
		return index == 0 ? route : null;
	}

	public int getNumRoutes() {
		return 1;
	}
}

/*
 * Stand-in for the Baidu map SDK's MKDrivingRouteResult (the SDK can't be had here): the
 * answer of a driving search; the stand-in's answers hold a single plan.
 */
package com.baidu.mapapi.search;

public class MKDrivingRouteResult {

	private final MKRoutePlan plan;

	MKDrivingRouteResult(MKRoutePlan plan) {
		this.plan = plan;
	}

	/** The plan at index, or null. */
	public MKRoutePlan getPlan(int index) {
		return index == 0 ? plan : null;
	}

	public int getNumPlan() {
		return 1;
	}
}

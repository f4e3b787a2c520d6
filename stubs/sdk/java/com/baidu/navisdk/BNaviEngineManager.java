/*
 * Stand-in for the Baidu navigation SDK's BNaviEngineManager (the SDK can't be had here):
 * only the holder of the engine-initialisation listener type.
 */
package com.baidu.navisdk;

public class BNaviEngineManager {

	private BNaviEngineManager() {
	}

	public interface NaviEngineInitListener {

		void engineInitSuccess();

		void engineInitStart();

		void engineInitFail();
	}
}

/*
 * Stand-in for the Baidu location SDK's LocationClientOption (the SDK can't be had here):
 * the options of a LocationClient. Only the coordinate type changes what the stand-in does.
 */
package com.baidu.location;

public class LocationClientOption {

	private boolean openGps;
	private String coorType;
	private String addrType;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public boolean isOpenGps() {
		return openGps;
	}

	/** "bd09ll" gives Baidu coordinates; anything else gives the device's WGS84. */
	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public String getCoorType() {
		return coorType;
	}

	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}

	public String getAddrType() {
		return addrType;
	}
}

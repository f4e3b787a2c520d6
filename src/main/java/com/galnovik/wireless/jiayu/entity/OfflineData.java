/*
 * Record for an offline data package with id, address, name, size, download state and creation
 * time; every field except creation time has a getter.
 */
package com.galnovik.wireless.jiayu.entity;

/**
 * 离线数据包
 */
public class OfflineData {
	private String mId;
	private String mAddres;
	private String mName;
	/**
	 * A float, so fractional sizes are kept as given.
	 */
	private float mSize;
	private int mState;// 下载状态
	private String mCreateTime;

	public void setmId(String mId) {
		this.mId = mId;
	}

	public void setmAddres(String mAddres) {
		this.mAddres = mAddres;
	}

	public void setmName(String mName) {
		this.mName = mName;
	}

	public void setmSize(float mSize) {
		this.mSize = mSize;
	}

	public void setmState(int mState) {
		this.mState = mState;
	}

	public void setmCreateTime(String mCreateTime) {
		this.mCreateTime = mCreateTime;
	}

	public String getmId() {
		return mId;
	}

	public String getmAddres() {
		return mAddres;
	}

	public String getmName() {
		return mName;
	}

	public float getmSize() {
		return mSize;
	}

	public int getmState() {
		return mState;
	}
}

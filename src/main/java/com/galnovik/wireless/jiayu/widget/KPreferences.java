/*
 * Wraps the private "kpreferences" SharedPreferences file with one getter and setter per stored
 * key. Strings default to empty and booleans to false, except FirstLogin, while LastTime defaults
 * to the table_time string resource read once at construction. Every setter writes through commit,
 * so it blocks until the value is on disk and does file I/O on whatever thread calls it.
 */
package com.galnovik.wireless.jiayu.widget;

import android.content.Context;
import android.content.SharedPreferences;

import com.galnovik.wireless.jiayu.R;

/**
 * 应用的设置和登录信息
 */
public class KPreferences {
	private final SharedPreferences mPrefs;
	/**
	 * Read from resources once so getLastTime needs no Context.
	 */
	private final String mTableTime;

	public KPreferences(Context ctx) {
		mPrefs = ctx.getSharedPreferences("kpreferences", Context.MODE_PRIVATE);
		mTableTime = ctx.getString(R.string.table_time);
	}

	/**
	 * Absent keys read as an empty string, so callers cannot tell an unset value from a saved
	 * empty one.
	 */
	private String get(String key) {
		return mPrefs.getString(key, "");
	}

	private void put(String key, String value) {
		// commit writes synchronously and returns whether it succeeded; that result is dropped
		// here.
		mPrefs.edit().putString(key, value).commit();
	}

	private void put(String key, boolean value) {
		mPrefs.edit().putBoolean(key, value).commit();
	}

	/**
	 * Each key string appears in both the getter and the setter, so renaming one side alone leaves
	 * the stored value unreachable.
	 */
	public String getUserName() { return get("UserName"); }
	public void setUserName(String name) { put("UserName", name); }

	public String getUserAccount() { return get("UserAccount"); }
	public void setUserAccount(String account) { put("UserAccount", account); }

	public void setPassWord(String password) { put("PassWord", password); }

	public boolean getRememberAccount() { return mPrefs.getBoolean("RememberAccount", false); }
	public void setRememberAccount(boolean remember) { put("RememberAccount", remember); }

	public String getUserInfoString() { return get("UserInfo"); }
	public void setUserInfoString(String json) { put("UserInfo", json); }

	/** 反对过、支持过的话题 id，逗号分隔 */
	public String getOpposeTopicIds() { return get("OpposeTopicIds"); }
	/**
	 * The list is stored as one string; the setter replaces it whole, and there is no append.
	 */
	public void setOpposeTopicIds(String ids) { put("OpposeTopicIds", ids); }
	public String getSupportTopicIds() { return get("SupportTopicIds"); }
	public void setSupportTopicIds(String ids) { put("SupportTopicIds", ids); }

	public boolean getUserloginState() { return mPrefs.getBoolean("UserloginState", false); }
	public void setUserloginState(boolean state) { put("UserloginState", state); }

	/** 上次同步数据的时间，默认是随应用带的数据库的时间 */
	public String getLastTime() { return mPrefs.getString("LastTime", mTableTime); }
	/**
	 * Once a value is stored, getLastTime no longer falls back to table_time.
	 */
	public void setLastTime(String time) { put("LastTime", time); }

	/**
	 * Defaults to true, so a fresh install reads as a first login until setFirstLogin(false) is
	 * called.
	 */
	public boolean getFirstLogin() { return mPrefs.getBoolean("FirstLogin", true); }
	public void setFirstLogin(boolean first) { put("FirstLogin", first); }

	/**
	 * NewsOld, HotOld and ActOld hold JSON text saved by callers and read back unchanged; nothing
	 * is parsed here.
	 */
	public String getNewsOld() { return get("NewsOld"); }
	public void setNewsOld(String json) { put("NewsOld", json); }

	public String getHotOld() { return get("HotOld"); }
	public void setHotOld(String json) { put("HotOld", json); }

	public String getActOld() { return get("ActOld"); }
	public void setActOld(String json) { put("ActOld", json); }

	/** 本机领红包的凭证，向服务器取一次后一直用 */
	public String getRedTicket() { return get("RedTicket"); }
	public void setRedTicket(String ticket) { put("RedTicket", ticket); }
}

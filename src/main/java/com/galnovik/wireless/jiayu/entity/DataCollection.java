/*
 * Builds one summary record per operation type from the local data-collection table, folding all
 * matching rows into comma-joined argument strings.
 */
package com.galnovik.wireless.jiayu.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.galnovik.wireless.jiayu.db.DBConst;

import java.util.ArrayList;

/**
 * 数据采集（1 点赞，2 收藏），上传时用 fastjson 序列化
 */
public class DataCollection {
	private int type;
	private String time;
	private String arg1;
	private String arg4;

	public int getType() {
		return type;
	}

	public String getTime() {
		return time;
	}

	public String getArg1() {
		return arg1;
	}

	public String getArg4() {
		return arg4;
	}

	/**
	 * 汇总某一操作类型的所有记录：arg1、arg4 为各行值以 "," 连接，time 为最后一条的时间；无记录返回 null
	 */
	public static DataCollection getDataCollectionByType(SQLiteDatabase db, int type) {
		// Rows are sorted by rowid, so they arrive in insertion order and time ends up as the
		// value from the highest-rowid row.
		Cursor c = db.query(DBConst.TABLE_DATA_COLLECTION, new String[] {
				DBConst.COLUMN_CREATETIME, DBConst.COLUMN_ARG_1, DBConst.COLUMN_ARG_4 },
				DBConst.COLUMN_OPERATORTYPE + "=?", new String[] { String.valueOf(type) },
				null, null, "rowid");
		if (c == null) {
			return null;
		}
		DataCollection data = null;
		ArrayList<String> args1 = new ArrayList<>();
		ArrayList<String> args4 = new ArrayList<>();
		while (c.moveToNext()) {
			// The record is created only on the first row, which is how zero matching rows yield
			// null.
			if (data == null) {
				data = new DataCollection();
				data.type = type;
			}
			data.time = c.getString(0);
			// Null columns become "" so both lists stay the same length: rows (a,x) and (null,y)
			// give arg1 "a," and arg4 "x,y".
			args1.add(c.isNull(1) ? "" : c.getString(1));
			args4.add(c.isNull(2) ? "" : c.getString(2));
		}
		c.close();
		if (data != null) {
			data.arg1 = TextUtils.join(",", args1);
			data.arg4 = TextUtils.join(",", args4);
		}
		return data;
	}
}

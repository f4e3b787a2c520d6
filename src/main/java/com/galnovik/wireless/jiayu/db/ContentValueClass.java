/*
 * Maps a DataCollection entity to a ContentValues row for the data collection table.
 */
package com.galnovik.wireless.jiayu.db;

import android.content.ContentValues;

import com.galnovik.wireless.jiayu.entity.DataCollection;

public class ContentValueClass {

	/**
	 * 向数据收集表插入数据项
	 */
	public static ContentValues setDataCollection(DataCollection data) {
		// Only four columns are filled; arg_2 and arg_3 are left out of the row.
		ContentValues values = new ContentValues();
		values.put(DBConst.COLUMN_OPERATORTYPE, data.getType());
		values.put(DBConst.COLUMN_CREATETIME, data.getTime());
		values.put(DBConst.COLUMN_ARG_1, data.getArg1()); 
		values.put(DBConst.COLUMN_ARG_4, data.getArg4());
		return values;
	}
}

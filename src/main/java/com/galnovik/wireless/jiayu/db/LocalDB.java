/*
 * Keeps one shared SQLite handle to Tour.db and moves data between its tables and the app's entity
 * objects in both directions. The update methods take JSON arrays from the server and, row by row,
 * either write a record with REPLACE INTO or delete it by id, depending on IsEnable. The query
 * methods build SQL text and walk the cursor. For each main row they run further queries for its
 * types, images, voices, district name and coupons, which is why getImagesByPoiId and
 * getAllVoiceById are shared by almost every reader. Most list searches return pages of eight
 * rows, and create() must run once before getInstance() returns a non-null object.
 */
package com.galnovik.wireless.jiayu.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.galnovik.wireless.jiayu.consts.Const;
import com.galnovik.wireless.jiayu.entity.BroadcastSpot;
import com.galnovik.wireless.jiayu.entity.City;
import com.galnovik.wireless.jiayu.entity.Coupon;
import com.galnovik.wireless.jiayu.entity.DataCollection;
import com.galnovik.wireless.jiayu.entity.District;
import com.galnovik.wireless.jiayu.entity.Entertainment;
import com.galnovik.wireless.jiayu.entity.Food;
import com.galnovik.wireless.jiayu.entity.Good;
import com.galnovik.wireless.jiayu.entity.Hotel;
import com.galnovik.wireless.jiayu.entity.Image;
import com.galnovik.wireless.jiayu.entity.Line;
import com.galnovik.wireless.jiayu.entity.LineItem;
import com.galnovik.wireless.jiayu.entity.OfflineData;
import com.galnovik.wireless.jiayu.entity.PickInfo;
import com.galnovik.wireless.jiayu.entity.PickItem;
import com.galnovik.wireless.jiayu.entity.Room;
import com.galnovik.wireless.jiayu.entity.SceneArea;
import com.galnovik.wireless.jiayu.entity.SceneSpot;
import com.galnovik.wireless.jiayu.entity.Shop;
import com.galnovik.wireless.jiayu.entity.Type;
import com.galnovik.wireless.jiayu.entity.VillageTour;
import com.galnovik.wireless.jiayu.entity.VirturalPoi;
import com.galnovik.wireless.jiayu.entity.Voice;
import com.galnovik.wireless.jiayu.util.DES;
import com.galnovik.wireless.jiayu.util.Lg;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalDB {

	/**
	 * Set only by create(). getInstance() never assigns it, so it stays null until create() has
	 * run at least once.
	 */
	private static LocalDB sInstance = null;

	/**
	 * Public and static, so every caller shares this one handle, and getCollectData also passes it
	 * to DataCollection. It is replaced with a newly opened handle whenever create() or
	 * getInstance() finds it null or closed.
	 */
	public static SQLiteDatabase db;

	/**
	 * Opens Tour.db under Const.APPPATH, or creates it if the file does not exist, and builds the
	 * single LocalDB object on the first call. Later calls return the same object, and reopen the
	 * handle only if it has been closed meanwhile.
	 */
	public static LocalDB create() {
		File dbfile = new File(Const.APPPATH + "/" + "Tour.db");
		// The isOpen check matters because db is a public static field: code elsewhere may have
		// closed it. In that case a new handle is opened instead of handing out a closed one.
		if (db == null || (!db.isOpen())) {
			db = SQLiteDatabase.openOrCreateDatabase(dbfile, null);
		}
		if (sInstance == null) {
			sInstance = new LocalDB();
		}
		return sInstance;
	}

	/**
	 * Reopens the shared handle the same way create() does, but never builds the instance. Called
	 * before create(), it returns null even though db is now open, so callers depend on create()
	 * having run first.
	 */
	public static LocalDB getInstance() {
		File dbfile = new File(Const.APPPATH + "/" + "Tour.db");
		if (db == null || (!db.isOpen())) {
			db = SQLiteDatabase.openOrCreateDatabase(dbfile, null);
		}
		return sInstance;
	}

	// =================================更新数据库============================================/
	/**
	 * 更新离线数据的下载状态
	 * 
	 * @param dataId
	 *            :离线数据的ID
	 * @param state
	 *            :下载状态
	 */
	public void updateDownLoadStatus(String dataId, int state) {
		// Sets only the load-state column of the row whose data id matches. The id is bound
		// through the "?" placeholder, and an id with no matching row changes nothing and raises
		// no error.
		ContentValues contentValues = new ContentValues();
		contentValues.put(DBConst.COLUMN_DATA_LOAD_STATE, state);
		String whereClause = DBConst.COLUMN_DATA_ID + " = ?";
		db.update(DBConst.TABLE_OFFLINE_DATA, contentValues, whereClause, new String[] { dataId });

	}

	/**
	 * 将处于某一下载状态的离线数据更新为新的下载状态
	 * 
	 * @param targetState
	 *            :要替换的下载状态
	 * @param state
	 *            :新的下载状态
	 */
	public void updateDownloadStatus(int targetState, int state) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(DBConst.COLUMN_DATA_LOAD_STATE, state);
		// Both states are ints, so placing targetState straight into the where text needs no
		// quoting. For example, targetState 1 and state 0 move every row currently in state 1 to
		// state 0 in a single UPDATE.
		String whereClause = DBConst.COLUMN_DATA_LOAD_STATE + " = "
				+ targetState;
		db.update(DBConst.TABLE_OFFLINE_DATA, contentValues, whereClause, null);
	}

	/**
	 * Returns one OfflineData per enabled row of the offline data table, in SQLite's natural
	 * order. The result is an empty list, not null, when nothing matches.
	 */
	public List<OfflineData> getAllOfflineData() {
		List<OfflineData> mOfflineData = new ArrayList<OfflineData>();
		// updateFileResource writes 1 into this column for enabled resources and deletes disabled
		// ones, so this filter keeps only rows that came in enabled.
		String selection = DBConst.COLUMN_IS_ENABLE + "= 1";
		Cursor cursor = db.query(DBConst.TABLE_OFFLINE_DATA, null,
				selection, null, null, null, null);
		if (cursor != null) {
			// Keeping the moveToFirst result ends the loop at once on an empty result, without
			// relying on isAfterLast alone.
			boolean isInTable = cursor.moveToFirst();
			while (isInTable && !cursor.isAfterLast()) {
				OfflineData mdata = new OfflineData();
				mdata.setmId(cursor.getString(cursor
						.getColumnIndex(DBConst.COLUMN_DATA_ID)));
				mdata.setmAddres(cursor.getString(cursor
						.getColumnIndex(DBConst.COLUMN_DATA_ADDRESS)));
				mdata.setmName(cursor.getString(cursor
						.getColumnIndex(DBConst.COLUMN_DATA_NAME)));
				// The size column is filled by updateFileResource from the JSON "Size" value as
				// text. Reading it with getFloat leaves the conversion of that text to SQLite.
				mdata.setmSize(cursor.getFloat(cursor
						.getColumnIndex(DBConst.COLUMN_DATA_SIZE)));
				mdata.setmState(cursor.getInt(cursor
						.getColumnIndex(DBConst.COLUMN_DATA_LOAD_STATE)));
				mdata.setmCreateTime(cursor.getString(cursor
						.getColumnIndex(DBConst.COLUMN_DATA_CREATE_TIME)));
				mOfflineData.add(mdata);
				cursor.moveToNext();
			}
			cursor.close();
		}
		return mOfflineData;
	}

	/**
	 * Takes a comma-separated id list and returns the matching Voice rows. A null or empty string
	 * returns an empty list without touching the database.
	 */
	public ArrayList<Voice> getVoiceListByIds(String ids) {
		ArrayList<Voice> voicesList = new ArrayList<Voice>();
		if (TextUtils.isEmpty(ids)) {
			return voicesList;
		}
		// String.split drops trailing empty pieces, so "a,b," gives two ids, while "," gives an
		// empty array and the method returns an empty list.
		String[] id = ids.split(",");
		if (id != null && id.length > 0) {
			int len = id.length;
			String inList = "";
			for (int i = 0; i < len; i++) {
				// Each id is wrapped in single quotes and followed by a comma. For "a,b" this
				// yields "'a','b',".
				inList += "'" + id[i] + "',";
			}
			if (!(TextUtils.isEmpty(inList))) {
				// Removes the trailing comma and adds parentheses, turning "'a','b'," into
				// "('a','b')" for the IN clause.
				inList = "(" + inList.substring(0, inList.length() - 1) + ")";
			}

			// The id list is placed into the selection text itself rather than passed as selection
			// arguments, so the query receives no bound values.
			String selection = DBConst.COLUMN_VOICE_ID + " in " + inList;
			Cursor cursor = db.query(DBConst.TABLE_VOICE, null, selection,
					null, null, null, null);
			if (cursor != null) {

				// After a failed moveToFirst on an empty result the cursor sits after the last
				// row, so the while test stops before reading any column.
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					Voice voice = new Voice(cursor.getString(cursor
							.getColumnIndex(DBConst.COLUMN_VOICE_ID)),
							cursor.getString(cursor
									.getColumnIndex(DBConst.COLUMN_VOICE_DETAIL_MESSAGE)));
					voicesList.add(voice);
					cursor.moveToNext();
				}
				cursor.close();
			}
		}
		return voicesList;
	}

	/*
	 * 获得所有的语音播报点
	 */
	public ArrayList<BroadcastSpot> getAllVoices() {
		// Builds one BroadcastSpot per row of the broadcast spot table, with no filter and
		// SQLite's natural order.
		ArrayList<BroadcastSpot> result = new ArrayList<BroadcastSpot>();
		Cursor cursor = db.query(DBConst.TABLE_BROADCAST_SPOT, null, null,
				null, null, null, null);
		if (cursor != null) {

			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				BroadcastSpot spot = new BroadcastSpot();
				try {
					// updateBroadcastPoint stores the coordinate as "longitude,latitude", so index
					// 1 is the latitude and index 0 the longitude. For "120.15,30.28", lat becomes
					// 30.28 and lon becomes 120.15.
					spot.setLat(Float
							.parseFloat(cursor.getString(
									cursor.getColumnIndex(DBConst.COLUMN_BROADCAST_COORDINATE))
									.split(",")[1].trim()));
					spot.setLon(Float
							.parseFloat(cursor.getString(
									cursor.getColumnIndex(DBConst.COLUMN_BROADCAST_COORDINATE))
									.split(",")[0].trim()));
				} catch (Exception e) {
					// Any failure while parsing — a null column, a value without a comma, or text
					// that is not a number — sets both coordinates to 0. The spot is still added
					// to the result.
					spot.setLat(0);
					spot.setLon(0);
				}
				spot.setId(cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_BROADCAST_ID)));
				// Distance and angle were stored from the JSON "Distance" and "Direction" strings.
				// They are read back as ints through SQLite's own conversion.
				spot.setDistance(cursor.getInt(cursor
						.getColumnIndex(DBConst.COLUMN_BROADCAST_DISTANCE)));
				spot.setAngle(cursor.getInt(cursor.getColumnIndex(DBConst.COLUMN_BROADCAST_ANGLE)));
				spot.setVoiceId(cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_BROADCAST_VOICE_ID)));
				result.add(spot);
				cursor.moveToNext();
			}
			cursor.close();
		}
		return result;
	}

	/**
	 * Converts the DataCollection to column values through ContentValueClass and appends it as a
	 * new row. The return value of insert is ignored.
	 */
	public void insertCollectData(DataCollection collection) {

		db.insert(DBConst.TABLE_DATA_COLLECTION, null,
				ContentValueClass.setDataCollection(collection));
	}

	/**
	 * 清除采集数据
	 */
	public void clearDataCollect() {
		// A null where clause deletes every row in the collection table.
		db.delete(DBConst.TABLE_DATA_COLLECTION, null, null);
	}

	/**
	 * Looks up at most one DataCollection for type 1 and one for type 2 through
	 * DataCollection.getDataCollectionByType on the shared handle. Each one found is serialised
	 * with fastjson.
	 */
	public String getCollectData() {
		DataCollection praise = DataCollection.getDataCollectionByType(db,
				1);
		DataCollection collect = DataCollection.getDataCollectionByType(db,
				2);
		ArrayList<String> result = new ArrayList<String>();
		if (praise != null)
			result.add(JSON.toJSONString(praise));
		if (collect != null)
			result.add(JSON.toJSONString(collect));
		// ArrayList.toString joins the JSON strings as "[first, second]", or "[]" when both
		// lookups returned null. That text is passed to DES.encryptForDES, and its result is
		// returned.
		return DES.encryptForDES(result.toString());
	}

	// 饭店表更新
	public void  updateHotel(JSONArray hotels) throws JSONException{
		// Applies a list of hotel changes. Every update method below follows the same per-element
		// rule: IsEnable equal to 1 writes the row, and any other value deletes the row with that
		// Id. A missing IsEnable reads as 0 through optInt, so it also deletes.
		for(int m=0;m<hotels.length();m++){
			JSONObject hotel=hotels.getJSONObject(m);
			String sql="";
			Object[] args;
			if(hotel.optInt("IsEnable")==1){
				// Missing fields become empty strings through optString. The twelve values are
				// joined with " SEPARATOR " in a fixed order, and this text is what Hotel's
				// constructor receives from the detail_message column when rows are read back.
				// Changing the order here changes what readers get at each position.
				String message=hotel.optString("Name")+" SEPARATOR "+hotel.optString("Address")+
						" SEPARATOR "+hotel.optString("Telephone")+
						" SEPARATOR "+hotel.optString("Website")+" SEPARATOR "+
						hotel.optString("Fax")+" SEPARATOR "+hotel.optString("BusinessHours")+
						" SEPARATOR "+hotel.optString("PriceRange")+" SEPARATOR "+
						hotel.optString("Intro")+" SEPARATOR "+hotel.optString("Details")+
						" SEPARATOR "+hotel.optString("Traffic")+" SEPARATOR "+
						hotel.optString("Latitude")+" SEPARATOR "+hotel.optString("Longitude");
				// REPLACE INTO inserts a new row, or, if the values clash with a unique or primary
				// key in the table schema, removes the old row first and then inserts.
				sql="REPLACE INTO "+DBConst.TABLE_HOTEL+"("+DBConst.COLUMN_HOTEL_ID+","+DBConst.COLUMN_HOTEL_STAR+","+
				DBConst.COLUMN_HOTEL_RANK+","+DBConst.COLUMN_HOTEL_DETAIL_MESSAGE+","+DBConst.COLUMN_HOTEL_DISTRICT_ID+","+
				DBConst.COLUMN_HOTEL_LOW_PRICE+","+DBConst.COLUMN_HOTEL_CITY_ID+",name) VALUES "+
				"(?,?,?,?,?,?,?,?)"+";";
				// StarLevel falls back to 0, so a missing star is stored as "0". searchHotels
				// compares star as text, so a filter of "0" matches these rows.
				args=new Object[]{hotel.optString("Id"),String.valueOf(hotel.optInt("StarLevel",0)),hotel.optString("Rank"),message,hotel.optString("DistrictId"),
				hotel.optString("LowPrice"),hotel.optString("CityId"),hotel.optString("Name")};
				
			}else{
				sql="delete from "+DBConst.TABLE_HOTEL+" where "+DBConst.COLUMN_HOTEL_ID+"=?";
				args=new Object[]{hotel.optString("Id")};
			}
			// Only the SQL text with its placeholders reaches Lg.d; the bound values are not part
			// of it.
			Lg.d("wc", sql);
			// Each element runs as its own statement and no transaction is opened here. If
			// getJSONObject throws partway, for an element that is not an object, the rows before
			// it stay written.
			db.execSQL(sql, args);
		}
	}
	//景区表更新
	public void updateScenic(JSONArray scenics) throws JSONException{
		// Applies a list of scene-area changes. The detail message carries fourteen fields, ending
		// with the pixel coordinates, and the Star value falls back to 0 like StarLevel in
		// updateHotel.
		for(int m=0;m<scenics.length();m++){
			JSONObject scenic=scenics.getJSONObject(m);
			String sql="";
			Object[] args;
			if(scenic.optInt("IsEnable")==1){
				String message=scenic.optString("Name")+" SEPARATOR "+scenic.optString("Intro")+" SEPARATOR "+
						scenic.optString("OpeningTime")+" SEPARATOR "+scenic.optString("TicketInfo")+" SEPARATOR "+
						scenic.optString("Telephone")+" SEPARATOR "+scenic.optString("Traffic")+" SEPARATOR "+
						scenic.optString("Route")+" SEPARATOR "+scenic.optString("Notice")+" SEPARATOR "+
						scenic.optString("Longitude")+" SEPARATOR "+scenic.optString("Latitude")+" SEPARATOR "+
						scenic.optString("RecommendSeason")+" SEPARATOR "+scenic.optString("Address")+" SEPARATOR "+
						scenic.optString("PixelX")+" SEPARATOR "+scenic.optString("PixelY");
				sql="REPLACE INTO "+DBConst.TABLE_SCENE_AREA+"("+DBConst.COLUMN_AREA_ID+","+
						DBConst.COLUMN_AREA_DETAIL_MESSAGE+","+DBConst.COLUMN_AREA_DISTRICT_ID+","+
						DBConst.COLUMN_AREA_CITY_ID+","+
						DBConst.COLUMN_AREA_STAR+","+DBConst.COLUMN_AREA_RANK+",name) VALUES (?,?,?,?,?,?,?)"+";";
				args=new Object[]{scenic.optString("Id"),
						message,scenic.optString("DistrictId"),
						scenic.optString("CityId"),String.valueOf(scenic.optInt("Star", 0)),scenic.optString("Rank"),scenic.optString("Name")};
			}else{
				sql="delete from "+DBConst.TABLE_SCENE_AREA+" where "+DBConst.COLUMN_AREA_ID+"=?";
				args=new Object[]{scenic.optString("Id")};
			}
			Lg.d("wc", sql);
			db.execSQL(sql, args);
		}
	}
	//客房表更新
	public void updateRoom(JSONArray rooms) throws JSONException{
		// Applies a list of room changes. Each room is tied to its hotel through the hotel id
		// column that getRoomsByHotel selects on.
		for(int m=0;m<rooms.length();m++){
			JSONObject room=rooms.getJSONObject(m);
			String sql="";
			Object[] args;
			if(room.optInt("IsEnable")==1){
				String message=room.optString("Name")+" SEPARATOR "+room.optString("Area")+" SEPARATOR "+
				room.optString("Floor")+" SEPARATOR "+room.optString("Network")+" SEPARATOR "+
				room.optString("BedType")+" SEPARATOR "+room.optString("Computer")+" SEPARATOR "+
				room.optString("Breakfast")+" SEPARATOR "+room.optString("Details")+" SEPARATOR "+
				room.optString("Disount");
				// Price is stored as the raw JSON text, which is why getLowestPriceInHotel casts
				// it to a decimal before sorting.
				sql="REPLACE INTO "+DBConst.TABLE_ROOM+"("+DBConst.COLUMN_ROOM_ID+","+DBConst.COLUMN_ROOM_DETAIL_MESSAGE+","+
				DBConst.COLUMN_ROOM_HOTEL_ID+","+DBConst.COLUMN_ROOM_PRICE+","+DBConst.COLUMN_ROOM_RANK+") VALUES (?,?,?,?,?)"+";";
				args=new Object[]{room.optString("Id"),message,room.optString("HotelId"),room.optString("Price"),
				room.optString("Rank")};
			}else{
				sql="delete from "+DBConst.TABLE_ROOM+" where "+DBConst.COLUMN_ROOM_ID+"=?";
				args=new Object[]{room.optString("Id")};
			}
			Lg.d("wc", sql);
			db.execSQL(sql, args);
		}
	}
	//景区景点表更新
	public void updateScenicSpot(JSONArray spots) throws JSONException{
		// Applies a list of scene-spot changes. IsVillageTour is stored as given, and
		// searchTourSpots later keeps only rows where that column equals '1'.
		for(int m=0;m<spots.length();m++){
			JSONObject spot=spots.getJSONObject(m);
			String sql="";
			Object[] args;
			if(spot.optInt("IsEnable")==1){
				String message=spot.optString("Name")+" SEPARATOR "+spot.optString("Introduce")+
						" SEPARATOR "+spot.optString("Longitude")+" SEPARATOR "+
						spot.optString("Latitude")+" SEPARATOR "+spot.optString("PixelX")+" SEPARATOR "+spot.optString("PixelY");
				sql="REPLACE INTO "+DBConst.TABLE_SCENE_SPOT+"("+DBConst.COLUMN_SPOT_ID+","+
						DBConst.COLUMN_SPOT_AREA_ID+","+DBConst.COLUMN_SPOT_RANK+","+
						DBConst.COLUMN_SPOT_IS_VALLAGE_TOUR+","+DBConst.COLUMN_SPOT_DETAIL_MESSAGE+",name"+") VALUES (?,?,?,?,?,?)"+";";
				// ScenicId links the spot to its scene area. getSceneSpotsByArea and
				// getSceneBySpot use that link, and searchTourSpots drops spots whose area id has
				// no scene_area row.
				args=new Object[]{spot.optString("Id"),spot.optString("ScenicId"),
						spot.optString("Rank"),spot.optString("IsVillageTour"),
						message,spot.optString("Name")};
			}else{
				sql="delete from "+DBConst.TABLE_SCENE_SPOT+" where "+DBConst.COLUMN_HOTEL_ID+"=?";
				args=new Object[]{spot.optString("Id")};
			}
			Lg.d("wc", sql);
			db.execSQL(sql, args);
		}
	}
	//餐饮表更新
	public void updateFood(JSONArray foods) throws JSONException{
		// Applies a list of food changes. Season is stored as given and searchFoods matches the
		// current month against it as a comma-separated list. IsFamousMenu fills the famous
		// column, which searchFoods sorts on.
		for(int m=0;m<foods.length();m++){
			JSONObject food=foods.getJSONObject(m);
			String sql="";
			Object[] args;
			if(food.optInt("IsEnable")==1){
				String message=food.optString("Name")+" SEPARATOR "+food.optString("Intro")+" SEPARATOR "+
						food.optString("Details")+" SEPARATOR "+food.optString("PriceRange");
				sql="REPLACE INTO "+DBConst.TABLE_FOODS+"("+DBConst.COLUMN_FOODS_ID+","+
						DBConst.COLUMN_FOODS_PRICE+","+DBConst.COLUMN_FOODS_RANK+","+
						DBConst.COLUMN_FOODS_DETAIL_MESSAGE+","+DBConst.COLUMN_FOODS_FAMOUS+","+
						DBConst.COLUMN_FOODS_SEASON+","+DBConst.COLUMN_FOODS_SHOP_ID+",name"+") VALUES (?,?,?,?,?,?,?,?)"+";";
				args=new Object[]{food.optString("Id"),food.optString("Price"),
						food.optString("Rank"),message,food.optString("IsFamousMenu"),
						food.optString("Season"),food.optString("ShopId"),food.optString("Name")};
			}else{
				sql="delete from "+DBConst.TABLE_FOODS+" where "+DBConst.COLUMN_FOODS_ID+"=?";
				args=new Object[]{food.optString("Id")};
			}
			Lg.d("wc", sql);
			db.execSQL(sql, args);
		}
	}
	//娱乐表更新
	public void updateEntertainment(JSONArray entertainments) throws JSONException{
		// Applies a list of entertainment changes. No name column is written here, which is why
		// searchEntertainments matches its keyword against the detail message.
		for(int m=0;m<entertainments.length();m++){
			JSONObject entertainment=entertainments.getJSONObject(m);
			String sql="";
			Object[] args;
			if(entertainment.optInt("IsEnable")==1){
				String message=entertainment.optString("Name")+" SEPARATOR "+entertainment.optString("Intro")+
						" SEPARATOR "+entertainment.optString("Details")+" SEPARATOR "+
						entertainment.optString("PriceRange");
				sql="REPLACE INTO "+DBConst.TABLE_RECREATION+
						"("+DBConst.COLUMN_RECREATION_ID+","+
						DBConst.COLUMN_RECREATION_PRICE+","+
						DBConst.COLUMN_RECREATION_RANK+","+
						DBConst.COLUMN_RECREATION_DETAIL_MESSAGE+","+
						DBConst.COLUMN_RECREATION_SHOP_ID+") VALUES (?,?,?,?,?)"+";";
				args=new Object[]{entertainment.optString("Id"),entertainment.optString("Price"),
						entertainment.optString("Rank"),message,entertainment.optString("ShopId")};
			}else{
				sql="delete from "+DBConst.TABLE_RECREATION+" where "+DBConst.COLUMN_RECREATION_ID+"=?";
				args=new Object[]{entertainment.optString("Id")};
			}
			Lg.d("wc", sql);
			db.execSQL(sql, args);
		}
	}
	//商品表更新
	public void updateShopping(JSONArray shoppings) throws JSONException{
		// Applies a list of goods changes. The village-tour flag written here is the one
		// searchTourGoods filters on.
		for(int m=0;m<shoppings.length();m++){
			JSONObject shopping=shoppings.getJSONObject(m);
			String sql="";
			Object[] args;
			if(shopping.optInt("IsEnable")==1){
				String message=shopping.optString("Name")+" SEPARATOR "+shopping.optString("Intro")+
						" SEPARATOR "+shopping.optString("Details")+" SEPARATOR "+
						shopping.optString("PriceRange");
				sql="REPLACE INTO "+DBConst.TABLE_GOODS+"("+DBConst.COLUMN_GOODS_ID+","+
						DBConst.COLUMN_GOODS_PRICE+","+DBConst.COLUMN_GOODS_RANK+","+
						DBConst.COLUMN_GOODS_DETAIL_MESSAGE+","+DBConst.COLUMN_GOODS_IS_VALLAGE_TOUR+","+
						DBConst.COLUMN_GOODS_SHOP_ID+",name"+") VALUES (?,?,?,?,?,?,?)"+";";
				args=new Object[]{shopping.optString("Id"),shopping.optString("Price"),
						shopping.optString("Rank"),message,shopping.optString("IsVillageTour"),
						shopping.optString("ShopId"),shopping.optString("Name")};
			}else{
				sql="delete from "+DBConst.TABLE_GOODS+" where "+DBConst.COLUMN_GOODS_ID+"=?";
				args=new Object[]{shopping.optString("Id")};
			}
			Lg.d("wc", sql);
			db.execSQL(sql, args);
		}
	}
	//店铺表更新
	public void updateShop(JSONArray shops) throws JSONException{
		// Applies a list of shop changes. ShopType fills the type column that the shop searches
		// compare with type ids, and IsRecommend fills the famous column that searchRestaurant
		// sorts on.
		for(int m=0;m<shops.length();m++){
			JSONObject shop=shops.getJSONObject(m);
			String sql="";
			Object[] args;
			if(shop.optInt("IsEnable")==1){
				// Unlike the other fields, Star is read as an int with a default of 0, so a
				// missing star appears as "0" at the end of the message.
				String message=shop.optString("Name")+" SEPARATOR "+shop.optString("Address")+
						" SEPARATOR "+shop.optString("Telephone")+" SEPARATOR "+
						shop.optString("BusinessHours")+" SEPARATOR "+shop.optString("Intro")+
						" SEPARATOR "+shop.optString("Details")+" SEPARATOR "+
						shop.optString("Latitude")+" SEPARATOR "+shop.optString("Longitude")+
						" SEPARATOR "+shop.optInt("Star", 0);
				sql="REPLACE INTO "+DBConst.TABLE_SHOPS+"("+DBConst.COLUMN_SHOPS_ID+","+
						DBConst.COLUMN_SHOPS_NAME+","+DBConst.COLUMN_SHOPS_DISTRICT_ID+","+
						DBConst.COLUMN_SHOPS_RANK+","+
						DBConst.COLUMN_SHOPS_DETAIL_MESSAGE+","+
						DBConst.COLUMN_SHOPS_FAMOUS+","+
						DBConst.COLUMN_SHOPS_IS_VALLAGE_TOUR+","+
						DBConst.COLUMN_SHOPS_CITY_ID+","+
						DBConst.COLUMN_SHOPS_CONSUMPTION+","+
						DBConst.COLUMN_SHOPS_TYPE+") VALUES (?,?,?,?,?,?,?,?,?,?)"+";";
				args=new Object[]{shop.optString("Id"),shop.optString("Name"),shop.optString("DistrictId"),
						shop.optString("Rank"),message,shop.optString("IsRecommend"),
						shop.optString("IsVillageTour"),shop.optString("CityId"),
						shop.optString("Consumption"),shop.optString("ShopType")};
			}else{
				sql="delete from "+DBConst.TABLE_SHOPS+" where "+DBConst.COLUMN_SHOPS_ID+"=?";
				args=new Object[]{shop.optString("Id")};
			}
			Lg.d("wc", sql);
			db.execSQL(sql, args);
		}
	}
	//图片表更新
	public void updateImage(JSONArray images)throws JSONException{
		// Applies a list of image changes. ReferenceId becomes poi_id, which is how
		// getImagesByPoiId attaches images to any kind of record, and TopicId fills the new-id
		// column.
		for(int m=0;m<images.length();m++){
			JSONObject image=images.getJSONObject(m);
			String sql="";
			Object[] args;
			if(image.optInt("IsEnable")==1){
				sql="REPLACE INTO "+DBConst.TABLE_IMAGE+"("+DBConst.COLUMN_IMAGE_ID+","+
						DBConst.COLUMN_IMAGE_POI_ID+","+DBConst.COLUMN_IMAGE_NAME+","+
						DBConst.COLUMN_IMAGE_HEIGH+","+DBConst.COLUMN_IMAGE_RANK+","+
						DBConst.COLUMN_IMAGE_THUMB_URL+","+DBConst.COLUMN_IMAGE_URL+","+
						DBConst.COLUMN_IMAGE_NEW_ID+","+
						DBConst.COLUMN_IMAGE_WIDTH+") VALUES "+
						"(?,?,?,?,?,?,?,?,?)"+";";
				args=new Object[]{image.optString("Id"),image.optString("ReferenceId"),
						image.optString("Name"),image.optString("ThumbnailHeight"),
						image.optString("Rank"),image.optString("ThumbnailUrl"),
						image.optString("Url"),image.optString("TopicId"),
						image.optString("ThumbnailWidth")};
			}else{
				sql="delete from "+DBConst.TABLE_IMAGE+" where "+DBConst.COLUMN_IMAGE_ID+"=?";
				args=new Object[]{image.optString("Id")};
			}
			Lg.d("wc", sql);
			db.execSQL(sql, args);
		}
	}
    //店铺类型关联表更新
	public void updateShopPOIType(JSONArray shop_types)throws JSONException{
		// Applies links between a shop and a POI type. Both branches bind the same ShopId and
		// POITypeId, so a delete removes only that exact pair and leaves the shop's other types in
		// place.
		for(int m=0;m<shop_types.length();m++){
			JSONObject shop_type=shop_types.getJSONObject(m);
			String sql="";
			if(shop_type.optInt("IsEnable")==1){
				sql="REPLACE INTO "+DBConst.TABLE_POI_TYPE+"("+DBConst.COLUMN_POI_TYPE_POI_ID+","+
						DBConst.COLUMN_POI_TYPE_TYPE_ID+") VALUES (?,?)"+";";
			}else{
				sql="delete from "+DBConst.TABLE_POI_TYPE+" where "+DBConst.COLUMN_POI_TYPE_POI_ID+"=? and "+
						DBConst.COLUMN_POI_TYPE_TYPE_ID+"=?";
			}
			Lg.d("wc", sql);
			db.execSQL(sql, new Object[]{shop_type.optString("ShopId"),shop_type.optString("POITypeId")});
		}
	}
	//店铺类型
	public void updatePOIType(JSONArray shop_types)throws JSONException{
		// Applies a list of type changes. ParentId is stored as given, and getTypes treats a type
		// with an empty parent id as a top-level category.
		for(int m=0;m<shop_types.length();m++){
			JSONObject shop_type=shop_types.getJSONObject(m);
			String sql="";
			Object[] args;
			if(shop_type.optInt("IsEnable")==1){
				sql="REPLACE INTO "+DBConst.TABLE_TYPE+"("+DBConst.COLUMN_TYPE_ID+","+
						DBConst.COLUMN_TYPE_NAME+","+DBConst.COLUMN_TYPE_PARENT_ID+","+
						DBConst.COLUMN_TYPE_RANK+") VALUES (?,?,?,?)"+";";
				args=new Object[]{shop_type.optString("Id"),shop_type.optString("Name"),
						shop_type.optString("ParentId"),shop_type.optString("Rank")};
			}else{
				sql="delete from "+DBConst.TABLE_TYPE+" where "+DBConst.COLUMN_TYPE_ID+"=?";
				args=new Object[]{shop_type.optString("Id")};
			}
			Lg.d("wc", sql);
			db.execSQL(sql, args);
		}
	}
	//城市表更新
	public void updateCity(JSONArray citys)throws JSONException{
		// Applies a list of city changes. Only the id and the joined detail message are stored,
		// and getCity later reads back just the first row.
		for(int m=0;m<citys.length();m++){
			JSONObject city=citys.getJSONObject(m);
			String sql="";
			Object[] args;
			if(city.optInt("IsEnable")==1){
				String traffic=city.optString("Traffic");
				// Single quotes in the traffic text are turned into double quotes before being
				// joined into the message; the other fields are kept as they are.
				String message=city.optString("Name")+" SEPARATOR "+city.optString("Intro")+
						" SEPARATOR "+traffic.replace("'", "\"")+" SEPARATOR "+
						city.optString("Latitude")+" SEPARATOR "+city.optString("Longitude");
				sql="REPLACE INTO "+DBConst.TABLE_CITY+"("+DBConst.COLUMN_CITY_ID+","+
						DBConst.COLUMN_CITY_DETAIL_MESSAGE+") VALUES (?,?)"+";";
				args=new Object[]{city.optString("Id"),message};
			}else{
				sql="delete from "+DBConst.TABLE_CITY+" where "+DBConst.COLUMN_CITY_ID+"=?";
				args=new Object[]{city.optString("Id")};
			}
			Lg.d("wc", sql);
			db.execSQL(sql, args);
		}
	}
	//区表更新
	public void updateDistrict(JSONArray districts)throws JSONException{
		// Applies a list of district changes. The searches later read the district name by
		// matching this id against the district id stored on areas and hotels.
		for(int m=0;m<districts.length();m++){
			JSONObject district=districts.getJSONObject(m);
			String sql="";
			Object[] args;
			if(district.optInt("IsEnable")==1){
				sql="REPLACE INTO "+DBConst.TABLE_DISTRICT+"("+DBConst.COLUMN_DISTRICT_ID+","+
						DBConst.COLUMN_DISTRICT_CITY+","+DBConst.COLUMN_DISTRICT_NAME+","+
						DBConst.COLUMN_DISTRICT_RANK+") VALUES (?,?,?,?)"+";";
				args=new Object[]{district.optString("Id"),district.optString("CityId"),
						district.optString("Name"),district.optString("Rank")};
			}else{
				sql="delete from "+DBConst.TABLE_DISTRICT+" where "+DBConst.COLUMN_DISTRICT_ID+"=?";
				args=new Object[]{district.optString("Id")};
			}
			Lg.d("wc", sql);
			db.execSQL(sql, args);
		}
	}
	//优惠券表更新
	public void updateCoupon(JSONArray coupons)throws JSONException{
		// Applies a list of coupon changes. ShopProductId becomes poi_id, which every reader uses
		// to attach coupons to areas, hotels, foods, goods, entertainment and shops.
		for(int m=0;m<coupons.length();m++){
			JSONObject coupon=coupons.getJSONObject(m);
			String sql="";
			Object[] args;
			if(coupon.optInt("IsEnable")==1){
				sql="REPLACE INTO "+DBConst.TABLE_COUPON+"("+DBConst.COLUMN_COUPON_ID+","+
						DBConst.COLUMN_COUPON_INTRO+","+DBConst.COLUMN_COUPON_NAME+","+
						DBConst.COLUMN_COUPON_POI_ID+") VALUES (?,?,?,?)"+";";
				args=new Object[]{coupon.optString("Id"),coupon.optString("Intro"),
						coupon.optString("Name"),coupon.optString("ShopProductId")};
			}else{
				sql="delete from "+DBConst.TABLE_COUPON+" where "+DBConst.COLUMN_COUPON_ID+"=?";
				args=new Object[]{coupon.optString("Id")};
			}
			Lg.d("wc", sql);
			db.execSQL(sql, args);
		}
	}
	//语音表更新
	public void updateVoice(JSONArray voices)throws JSONException{
		// Applies a list of voice changes. ScenicSpotId fills the spot id column that
		// getAllVoiceById selects on, and the message is the name and URL joined with " SEPARATOR
		// ".
		for(int m=0;m<voices.length();m++){
			JSONObject voice=voices.getJSONObject(m);
			String sql="";
			Object[] args;
			if(voice.optInt("IsEnable")==1){
				String message=voice.optString("Name")+" SEPARATOR "+voice.optString("Url");
				sql="REPLACE INTO "+DBConst.TABLE_VOICE+"("+DBConst.COLUMN_VOICE_ID+","+
						DBConst.COLUMN_VOICE_SPOT_ID+","+DBConst.COLUMN_HOTEL_DETAIL_MESSAGE+") VALUES (?,?,?)"+";";
				args=new Object[]{voice.optString("Id"),voice.optString("ScenicSpotId"),
						message};
			}else{
				sql="delete from "+DBConst.TABLE_VOICE+" where "+DBConst.COLUMN_VOICE_ID+"=?";
				args=new Object[]{voice.optString("Id")};
			}
			Lg.d("wc", sql);
			db.execSQL(sql, args);
		}
	}
	//语音播报点表更新
	public void updateBroadcastPoint(JSONArray voicePoints)throws JSONException{
		// Applies a list of broadcast-point changes. Direction is stored as the angle, and VoiceId
		// points at a voice row.
		for(int m=0;m<voicePoints.length();m++){
			JSONObject voicePoint=voicePoints.getJSONObject(m);
			String sql="";
			Object[] args;
			if(voicePoint.optInt("IsEnable")==1){
				// Longitude comes first, matching the split order in getAllVoices. For Longitude
				// "120.15" and Latitude "30.28" the stored value is "120.15,30.28".
				String broadcast_coordinate=voicePoint.optString("Longitude")+","+voicePoint.optString("Latitude");
				sql="REPLACE INTO "+DBConst.TABLE_BROADCAST_SPOT+"("+DBConst.COLUMN_BROADCAST_ID+","+
						DBConst.COLUMN_BROADCAST_COORDINATE+","+DBConst.COLUMN_BROADCAST_ANGLE+","+
						DBConst.COLUMN_BROADCAST_DISTANCE+","+
						DBConst.COLUMN_BROADCAST_VOICE_ID+") VALUES "+
						"(?,?,?,?,?)"+";";
				args=new Object[]{voicePoint.optString("Id"),broadcast_coordinate,voicePoint.optString("Direction"),
						voicePoint.optString("Distance"),voicePoint.optString("VoiceId")};
			}else{
				sql="delete from "+DBConst.TABLE_BROADCAST_SPOT+" where "+DBConst.COLUMN_BROADCAST_ID+"=?";
				args=new Object[]{voicePoint.optString("Id")};
			}
			Lg.d("wc", sql);
			db.execSQL(sql, args);
		}
	}
	//离线数据文件更新
	public void updateFileResource(JSONArray resources)throws JSONException{
		// Applies a list of offline resource changes. The enable column always receives "1" here,
		// because this branch only runs when IsEnable is 1, so getAllOfflineData sees every row
		// that survives.
		for(int m=0;m<resources.length();m++){
			JSONObject resource=resources.getJSONObject(m);
			String sql="";
			Object[] args;
			if(resource.optInt("IsEnable")==1){
				sql="REPLACE INTO "+DBConst.TABLE_OFFLINE_DATA+"("+DBConst.COLUMN_DATA_ID+","+
						DBConst.COLUMN_DATA_ADDRESS+","+DBConst.COLUMN_DATA_NAME+","+
						DBConst.COLUMN_DATA_SIZE+","+
						DBConst.COLUMN_IS_ENABLE+
						") VALUES "+
						"(?,?,?,?,?)"+";";
				args=new Object[]{resource.optString("Id"),resource.optString("DownloadUrl"),resource.optString("ResourceName"),
						resource.optString("Size"),String.valueOf(resource.optInt("IsEnable"))};
			}else{
				sql="delete from "+DBConst.TABLE_OFFLINE_DATA+" where "+DBConst.COLUMN_DATA_ID+"=?";
				args=new Object[]{resource.optString("Id")};
			}
			Lg.d("wc", sql);
			db.execSQL(sql, args);
		}
	}
	//乡村信息表更新
	public void updateVillageTour(JSONArray villages)throws JSONException{
		// Applies a list of village-tour changes. The Type value stored here is what searchTour
		// and getBlss match on exactly.
		for(int m=0;m<villages.length();m++){
			JSONObject village=villages.getJSONObject(m);
			String sql="";
			Object[] args;
			if(village.optInt("IsEnable")==1){
				sql="REPLACE INTO "+DBConst.TABLE_VILLAGETOUR+"("+DBConst.COLUMN_VILLAGETOUR_ID+","+
						DBConst.COLUMN_VILLAGETOUR_ADDRESS+","+DBConst.COLUMN_VILLAGETOUR_INTRO+","+
						DBConst.COLUMN_VILLAGETOUR_LAT+","+DBConst.COLUMN_VILLAGETOUR_LON+","+
						DBConst.COLUMN_VILLAGETOUR_NAME+","+DBConst.COLUMN_VILLAGETOUR_TEL+","+
						DBConst.COLUMN_VILLAGETOUR_TYPE+
						") VALUES "+
						"(?,?,?,?,?,?,?,?)"+";";
				args=new Object[]{village.optString("Id"),village.optString("Address"),village.optString("Intro"),
						village.optString("Latitude"),village.optString("Longitude"),
						village.optString("Name"),
						village.optString("Tel"),village.optString("Type")};
			}else{
				sql="delete from "+DBConst.TABLE_VILLAGETOUR+" where "+DBConst.COLUMN_VILLAGETOUR_ID+"=?";
				args=new Object[]{village.optString("Id")};
			}
			Lg.d("wc", sql);
			db.execSQL(sql, args);
		}
	}
	
	//线路表更新
	public void updateLine(JSONArray lines)throws JSONException{
		// Applies a list of route changes, storing only id, intro and name. getLines reads these
		// back page by page.
		for(int m=0;m<lines.length();m++){
			JSONObject line=lines.getJSONObject(m);
			String sql="";
			Object[] args;
			if(line.optInt("IsEnable")==1){
				sql="REPLACE INTO "+DBConst.TABLE_LINE+"("+DBConst.COLUMN_LINE_ID+","+
						DBConst.COLUMN_LINE_INTRO+","+DBConst.COLUMN_LINE_NAME+") VALUES "+
						"(?,?,?)"+";";
				args=new Object[]{line.optString("Id"),line.optString("Intro"),
						line.optString("Name")};
			}else{
				sql="delete from "+DBConst.TABLE_LINE+" where "+DBConst.COLUMN_LINE_ID+"=?";
				args=new Object[]{line.optString("Id")};
			}
			Lg.d("wc", sql);
			db.execSQL(sql, args);
		}
	}
	//线路节点表更新
	public void updateLineItem(JSONArray items)throws JSONException{
		// Applies a list of route-item changes. LineId ties each item to a route, and
		// getLineItemByLineId sorts items by the stored rank.
		for(int m=0;m<items.length();m++){
			JSONObject item=items.getJSONObject(m);
			String sql="";
			Object[] args;
			if(item.optInt("IsEnable")==1){
				sql="REPLACE INTO "+DBConst.TABLE_LINE_ITEM+"("+DBConst.COLUMN_LINE_ITEM_ID+","+
						DBConst.COLUMN_LINE_ITEM_CONTENT+","+DBConst.COLUMN_LINE_ITEM_LINE_ID+","+DBConst.COLUMN_LINE_ITEM_RANK+","+
						DBConst.COLUMN_LINE_ITEM_TIME_BUCKET+") VALUES "+
						"(?,?,?,?,?)"+";";
				args=new Object[]{item.optString("Id"),item.optString("Content"),
						item.optString("LineId"),
						item.optString("Rank"),item.optString("TimeBucket")};
			}else{
				sql="delete from "+DBConst.TABLE_LINE_ITEM+" where "+DBConst.COLUMN_LINE_ITEM_ID+"=?";
				args=new Object[]{item.optString("Id")};
			}
			Lg.d("wc", sql);
			db.execSQL(sql, args);
		}
	}
	//线路景点表更新
	public void updateLinePoi(JSONArray pois)throws JSONException{
		// Applies a list of route POI links. ReferenceId is the id of the referenced record,
		// IndexTable is stored as its table name, and getVirturalPoiByLineItemId returns that
		// table name as the POI type.
		for(int m=0;m<pois.length();m++){
			JSONObject poi=pois.getJSONObject(m);
			String sql="";
			Object[] args;
			if(poi.optInt("IsEnable")==1){
				sql="REPLACE INTO "+DBConst.TABLE_LINE_POI+"("+DBConst.COLUMN_LINE_POI_ID+","+
						DBConst.COLUMN_LINE_POI_LINE_ITEM_ID+","+DBConst.COLUMN_LINE_POI_POI_ID+","+DBConst.COLUMN_LINE_POI_TABLE_NAME+","+
						DBConst.COLUMN_LINE_POI_NAME+") VALUES "+
						"(?,?,?,?,?)"+";";
				args=new Object[]{poi.optString("Id"),poi.optString("LineItemId"),
						poi.optString("ReferenceId"),
						poi.optString("IndexTable"),poi.optString("ReferenceName")};
			}else{
				sql="delete from "+DBConst.TABLE_LINE_POI+" where "+DBConst.COLUMN_LINE_POI_ID+"=?";
				args=new Object[]{poi.optString("Id")};
			}
			Lg.d("wc", sql);
			db.execSQL(sql, args);
		}
	}
	//采摘点表更新
	public void updatePickInfo(JSONArray infos)throws JSONException{
		// Applies a list of picking-place changes. The coordinates are stored in their own columns
		// rather than in a joined message.
		for(int m=0;m<infos.length();m++){
			JSONObject info=infos.getJSONObject(m);
			String sql="";
			Object[] args;
			if(info.optInt("IsEnable")==1){
				sql="REPLACE INTO "+DBConst.TABLE_PICK_INFO+"("+DBConst.COLUMN_PICK_INFO_ID+","+
						DBConst.COLUMN_PICK_INFO_ADDRESS+","+DBConst.COLUMN_PICK_INFO_DETAILS+","+
						DBConst.COLUMN_PICK_INFO_LAT+","+DBConst.COLUMN_PICK_INFO_LON+","+
						DBConst.COLUMN_PICK_INFO_NAME+","+DBConst.COLUMN_PICK_INFO_TEL+","+
						DBConst.COLUMN_PICK_INFO_DISTRICT_ID+","+
						DBConst.COLUMN_PICK_INFO_PRICE_RANGE+","+
						DBConst.COLUMN_PICK_INFO_TIME_REMARK+","+
						DBConst.COLUMN_PICK_INFO_TRAFFIC+
						") VALUES "+
						"(?,?,?,?,?,?,?,?,?,?,?)"+";";
				args=new Object[]{info.optString("Id"),info.optString("Address"),
						info.optString("Details"),info.optString("Latitude"),
						info.optString("Longitude"),
						info.optString("Name"),info.optString("Tel"),
						info.optString("DistrictId"),info.optString("PriceRange"),
						info.optString("TimeRemark"),info.optString("Traffic")};
			}else{
				sql="delete from "+DBConst.TABLE_PICK_INFO+" where "+DBConst.COLUMN_PICK_INFO_ID+"=?";
				args=new Object[]{info.optString("Id")};
			}
			Lg.d("wc", sql);
			db.execSQL(sql, args);
		}
	}
	//采摘品种表更新
	public void updatePickItem(JSONArray items)throws JSONException{
		// Applies a list of picking-item changes. PickId links an item to a picking place, and
		// getPickItemById selects on it.
		for(int m=0;m<items.length();m++){
			JSONObject item=items.getJSONObject(m);
			String sql="";
			Object[] args;
			if(item.optInt("IsEnable")==1){
				sql="REPLACE INTO "+DBConst.TABLE_PICK_ITEM+"("+DBConst.COLUMN_PICK_ITEM_ID+","+
						DBConst.COLUMN_PICK_ITEM_INTRO+","+DBConst.COLUMN_PICK_ITEM_NAME+","+
						DBConst.COLUMN_PICK_ITEM_PICK_TIME+","+DBConst.COLUMN_PICK_ITEM_PICK_ID+","+
						DBConst.COLUMN_PICK_ITEM_PRICE+") VALUES "+
						"(?,?,?,?,?,?)"+";";
				args=new Object[]{item.optString("Id"),item.optString("Intro"),
						item.optString("Name"),item.optString("PickTime"),
						item.optString("PickId"),item.optString("Price")};
			}else{
				sql="delete from "+DBConst.TABLE_PICK_ITEM+" where "+DBConst.COLUMN_PICK_ITEM_ID+"=?";
				args=new Object[]{item.optString("Id")};
			}
			Lg.d("wc", sql);
			db.execSQL(sql, args);
		}
	}
	
	// =============================查询数据库=====================================//
	// 根据条件查询景区

	public ArrayList<SceneArea> searchSceneAreas(String star, String type,
			String resDistrict, String key, int order, int page) {
		// Returns one page of scene areas matching the optional filters; an empty or null filter
		// is skipped. Each area is completed with its types, images, voices, district name and
		// coupons through extra queries per row.
		ArrayList<SceneArea> resultAreas = new ArrayList<SceneArea>();
		// "1!=0" is always true. It lets every optional filter below start with " and " whatever
		// filters came before.
		String sql = "select * from scene_area where 1!=0 ";
		if (!TextUtils.isEmpty(star)) {
			sql = sql + " and ";
			// Star is compared as a quoted string, so "4" matches the stored text "4" but not
			// "4.0".
			sql += DBConst.COLUMN_AREA_STAR + "='" + star + "'";
		}

		if (!TextUtils.isEmpty(type)) {
			sql = sql + " and ";
			// Keeps only areas that have a poi_type link to the given type id.
			sql += DBConst.COLUMN_AREA_ID
					+ " in (select poi_id from poi_type where type_id = '"
					+ type + "')";
		}

		if (!TextUtils.isEmpty(resDistrict)) {
			sql = sql + " and ";
			sql += DBConst.COLUMN_AREA_DISTRICT_ID + "='" + resDistrict + "'";
		}

		if (!TextUtils.isEmpty(key)) {
			sql = sql + " and ";
			// Doubling single quotes keeps the keyword inside the LIKE literal. For example, a key
			// of "Tom's" becomes '%Tom''s%' and matches names containing "Tom's".
			sql += "name like '%" + key.replace("'", "''") + "%'";
		}

		// 排除内部使用的农家乐
		sql = sql
				+ " AND detail_message NOT LIKE '%"
				+ "\u5185\u90e8\u4f7f\u7528\u519c\u5bb6\u4e50"
				+ "%'";

		sql = sql + " order by ";
		// Order 1 sorts by star from high to low and order 2 from low to high. Any other value
		// sorts by rank alone, and rank descending is always the final key.
		if (order == 1) {
			sql += " star desc,";
		} else if (order == 2) {
			sql += " star,";
		}
		// Pages hold eight rows and start at 1. Page 1 gives offset 0 and page 3 gives offset 16.
		sql += " rank desc limit 8 offset "
				+ (page - 1) * 8;

		Cursor cursor = db.rawQuery(sql, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					SceneArea area = new SceneArea(
							cursor.getString(cursor
									.getColumnIndex(DBConst.COLUMN_AREA_DETAIL_MESSAGE)));
					area.setId(cursor.getString(cursor
							.getColumnIndex(DBConst.COLUMN_AREA_ID)));
					area.setStar(cursor.getString(cursor
							.getColumnIndex(DBConst.COLUMN_AREA_STAR)));

					// Joins poi_type with type to collect every type linked to this area's id.
					String typeSqlString = "select type.* from " + "poi_type"
							+ " join " + "type" + " on " + "type" + ".id= "
							+ "type_id" + " where " + "poi_id" + " = '"
							+ area.getId() + "'";
					Cursor innerType = db.rawQuery(typeSqlString, null);
					ArrayList<Type> areaTypes = new ArrayList<Type>();
					if (innerType != null) {
						if (innerType.moveToFirst()) {
							while (!innerType.isAfterLast()) {
								Type areaType = new Type();
								areaType.setId(innerType
										.getString(innerType
												.getColumnIndex(DBConst.COLUMN_TYPE_ID)));
								areaType.setName(innerType
										.getString(innerType
												.getColumnIndex(DBConst.COLUMN_TYPE_NAME)));
								areaTypes.add(areaType);
								innerType.moveToNext();
							}
						}
					}
					if (innerType != null) {
						innerType.close();
					}
					area.setTypes(areaTypes);

					// getImagesByPoiId returns images ordered by rank, highest first, or an empty
					// list.
					ArrayList<Image> areaImages = getImagesByPoiId(area.getId());
					area.setImages(areaImages);

					ArrayList<Voice> areaVoices = getAllVoiceById(area.getId());
					area.setVoices(areaVoices);

					Cursor innerC;
					// The district id is read from the outer cursor; an area with no matching
					// district keeps whatever district name SceneArea starts with.
					String districtSqlString = "select * from district where id = '"
							+ cursor.getString(cursor
									.getColumnIndex(DBConst.COLUMN_AREA_DISTRICT_ID))
							+ "'";
					innerC = db.rawQuery(districtSqlString, null);
					if (innerC != null) {
						if (innerC.moveToFirst()) {
							// Only the first matching district row is used.
							if (!innerC.isAfterLast()) {
								area.setDistrictName(innerC
										.getString(innerC
												.getColumnIndex(DBConst.COLUMN_DISTRICT_NAME)));
							}
						}
					}
					if (innerC != null) {
						innerC.close();
					}

					// All coupons whose poi_id equals the area id are attached; none gives an
					// empty list.
					String couponSqlString = "select * from " + "coupon"
							+ " where " + "poi_id" + " = '" + area.getId()
							+ "'";
					innerC = db.rawQuery(couponSqlString, null);
					ArrayList<Coupon> areaCoupons = new ArrayList<Coupon>();

					if (innerC != null) {
						if (innerC.moveToFirst()) {
							while (!innerC.isAfterLast()) {
								Coupon coupon = new Coupon();
								coupon.setId(innerC.getString(innerC
										.getColumnIndex(DBConst.COLUMN_COUPON_ID)));
								coupon.setIntro(innerC.getString(innerC
										.getColumnIndex(DBConst.COLUMN_COUPON_INTRO)));
								coupon.setName(innerC.getString(innerC
										.getColumnIndex(DBConst.COLUMN_COUPON_NAME)));
								areaCoupons.add(coupon);
								innerC.moveToNext();
							}
						}
					}
					area.setCoupons(areaCoupons);
					if (innerC != null) {
						innerC.close();
					}
					resultAreas.add(area);
					cursor.moveToNext();
				}
				cursor.close();
			}
		}
		// Closing here also covers the path where moveToFirst found no row, since the close inside
		// the block only runs when rows exist.
		if (cursor != null) {
			cursor.close();
		}

		return resultAreas;
	}

	/**
	 * 根据景区查询景点
	 */
	public ArrayList<SceneSpot> getSceneSpotsByArea(String resAreaId) {
		// Returns every spot of one area, ordered by rank from high to low, each with its images
		// and voices. Nothing is paged.
		ArrayList<SceneSpot> sceneSpots = new ArrayList<SceneSpot>();
		String sql = "select * from " + DBConst.TABLE_SCENE_SPOT + " where "
				+ DBConst.COLUMN_SPOT_AREA_ID + "='" + resAreaId
				+ "' order by rank desc";
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					SceneSpot sceneSpot = new SceneSpot(
							cursor.getString(cursor
									.getColumnIndex(DBConst.COLUMN_SPOT_DETAIL_MESSAGE)));
					sceneSpot.setId(cursor.getString(cursor
							.getColumnIndex(DBConst.COLUMN_SHOPS_ID)));
					// The village-tour flag is read by its literal column name as an int; the text
					// "1" written by updateScenicSpot reads back as 1.
					sceneSpot.setIsVillageTour(cursor.getInt(cursor
							.getColumnIndex("is_vallage_tour")));
					ArrayList<Image> areaImages = getImagesByPoiId(sceneSpot
							.getId());
					sceneSpot.setImages(areaImages);

					ArrayList<Voice> areaVoices = getAllVoiceById(sceneSpot
							.getId());
					sceneSpot.setVoices(areaVoices);
					sceneSpots.add(sceneSpot);
					cursor.moveToNext();
				}
				cursor.close();
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return sceneSpots;
	}

	/**
	 * Returns every voice whose spot id equals the given id, in SQLite's natural order. Areas and
	 * spots both call this with their own id.
	 */
	public ArrayList<Voice> getAllVoiceById(String id) {
		Cursor innerC;
		String voiceSqlString = "select  * from " + "voice" + " where "
				+ "spot_id" + " = '" + id + "'";
		innerC = db.rawQuery(voiceSqlString, null);
		ArrayList<Voice> spotVoices = new ArrayList<Voice>();

		if (innerC != null) {
			if (innerC.moveToFirst()) {
				while (!innerC.isAfterLast()) {
					Voice voice = new Voice(innerC.getString(innerC
							.getColumnIndex(DBConst.COLUMN_VOICE_ID)),
							innerC.getString(innerC
									.getColumnIndex(DBConst.COLUMN_VOICE_DETAIL_MESSAGE)));
					spotVoices.add(voice);
					innerC.moveToNext();
				}
			}
		}
		if (innerC != null) {
			innerC.close();
		}
		return spotVoices;
	}

	/**
	 * 根据类型分类查询类型
	 */
	public ArrayList<Type> getTypes(String typeName) {
		// Two-level lookup: the inner query finds top-level types, those with an empty parent id,
		// having this name. The outer query returns their direct children ordered by rank, highest
		// first.
		ArrayList<Type> types = new ArrayList<Type>();
		String sql = "select * from type"
				+ " where parent_id in " + "(select id" + " from "
				+ "type" + " where name='" + typeName + "'"
				+ " and parent_id ='') order by rank desc";
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor != null) {

			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					Type type = new Type();
					type.setId(cursor.getString(cursor
							.getColumnIndex(DBConst.COLUMN_TYPE_ID)));
					type.setName(cursor.getString(cursor
							.getColumnIndex(DBConst.COLUMN_TYPE_NAME)));
					types.add(type);
					cursor.moveToNext();
				}

				cursor.close();
			}
		}
		if (cursor != null) {
			cursor.close();
		}

		return types;
	}

	/**
	 * 获得所有的地区
	 */
	public ArrayList<District> getDistricts() {
		// Returns every district ordered by rank, highest first, with only id and name set.
		ArrayList<District> districts = new ArrayList<District>();
		String sql = "select * from district"
				+ " order by rank desc";
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					District district = new District();
					district.setId(cursor.getString(cursor
							.getColumnIndex(DBConst.COLUMN_DISTRICT_ID)));
					district.setName(cursor.getString(cursor
							.getColumnIndex(DBConst.COLUMN_DISTRICT_NAME)));
					districts.add(district);
					cursor.moveToNext();
				}

				cursor.close();
			}
		}
		if (cursor != null) {
			cursor.close();
		}

		return districts;
	}

	/**
	 * Reads only the first city row because of the break, attaches its images, and returns null
	 * when the table is empty.
	 */
	public City getCity() {
		City city = null;
		String sql = "select * from city";
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					city = new City(cursor.getString(cursor
							.getColumnIndex(DBConst.COLUMN_CITY_DETAIL_MESSAGE)));
					city.setId(cursor.getString(cursor
							.getColumnIndex(DBConst.COLUMN_CITY_ID)));
					city.setImages(getImagesByPoiId(city.getId()));
					break;
				}

			}
			cursor.close();
		}
		if (cursor != null) {
			cursor.close();
		}
		return city;
	}

	/**
	 * 根据条件查询饭店
	 */
	public ArrayList<Hotel> searchHotels(String star, String type,
			String resDistrict, String key, double price, int order, int page) {
		// Returns one page of hotels. Paging, star, type, district, keyword and order work as in
		// searchSceneAreas, with an extra price bucket on low_price.
		ArrayList<Hotel> resultHotels = new ArrayList<Hotel>();
		String sql = "select * from hotel ";
		// A price of 0 means no price filter and 400 means above 400. Any other value picks a band
		// of 100: for example 200 gives "between 200.0 and 300.0", and both ends are included.
		if (price != 0) {
			if (price != 400) {
				sql = sql + " where " + "hotel.low_price between " + price
						+ " and " + (price + 100);
			} else {
				sql = sql + " where " + "hotel.low_price > 400 ";
			}
		} else {
			// Without a price band the always-true condition still supplies a where clause, so the
			// " and " filters below can be appended.
			sql += " where 1 != 0";
		}

		if (!TextUtils.isEmpty(star)) {
			sql = sql + " and ";
			sql += DBConst.COLUMN_HOTEL_STAR + "='" + star + "'";
		}

		if (!TextUtils.isEmpty(type)) {
			sql = sql + " and ";
			sql += DBConst.COLUMN_HOTEL_ID
					+ " in (select poi_id from poi_type where type_id = '"
					+ type + "')";
		}

		if (!TextUtils.isEmpty(resDistrict)) {
			sql = sql + " and ";
			sql += DBConst.COLUMN_HOTEL_DISTRICT_ID + "='" + resDistrict + "'";
		}

		if (!TextUtils.isEmpty(key)) {
			sql = sql + " and ";
			sql += "name like '%" + key.replace("'", "''") + "%'";
		}

		sql = sql + " order by ";
		if (order == 1) {
			sql += " star desc,";
		} else if (order == 2) {
			sql += " star,";
		}
		sql += " rank desc limit 8 offset "
				+ (page - 1) * 8;

		Cursor cursor = db.rawQuery(sql, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					Hotel hotel = new Hotel(
							cursor.getString(cursor
									.getColumnIndex(DBConst.COLUMN_HOTEL_DETAIL_MESSAGE)));
					hotel.setId(cursor.getString(cursor
							.getColumnIndex(DBConst.COLUMN_AREA_ID)));
					hotel.setStar(cursor.getString(cursor
							.getColumnIndex(DBConst.COLUMN_AREA_STAR)));

					String typeSqlString = "select type.* from " + "poi_type"
							+ " join " + "type" + " on " + "type" + ".id= "
							+ "type_id" + " where " + "poi_id" + " = '"
							+ hotel.getId() + "'";
					Cursor innerC = db.rawQuery(typeSqlString, null);
					ArrayList<Type> areaTypes = new ArrayList<Type>();
					if (innerC != null) {
						if (innerC.moveToFirst()) {
							while (!innerC.isAfterLast()) {
								Type areaType = new Type();
								areaType.setId(innerC.getString(innerC
										.getColumnIndex(DBConst.COLUMN_TYPE_ID)));
								areaType.setName(innerC.getString(innerC
										.getColumnIndex(DBConst.COLUMN_TYPE_NAME)));
								areaTypes.add(areaType);
								innerC.moveToNext();
							}
						}
					}
					if (innerC != null) {
						innerC.close();
					}
					hotel.setTypes(areaTypes);

					ArrayList<Image> areaImages = getImagesByPoiId(hotel
							.getId());
					hotel.setImages(areaImages);

					String districtSqlString = "select * from district where id = '"
							+ cursor.getString(cursor
									.getColumnIndex(DBConst.COLUMN_AREA_DISTRICT_ID))
							+ "'";
					innerC = db.rawQuery(districtSqlString, null);
					if (innerC != null) {
						if (innerC.moveToFirst()) {
							if (!innerC.isAfterLast()) {
								hotel.setDistrictName(innerC
										.getString(innerC
												.getColumnIndex(DBConst.COLUMN_DISTRICT_NAME)));
							}
						}
					}
					if (innerC != null) {
						innerC.close();
					}

					String couponSqlString = "select * from " + "coupon"
							+ " where " + "poi_id" + " = '" + hotel.getId()
							+ "'";
					innerC = db.rawQuery(couponSqlString, null);
					ArrayList<Coupon> areaCoupons = new ArrayList<Coupon>();

					if (innerC != null) {
						if (innerC.moveToFirst()) {
							while (!innerC.isAfterLast()) {
								Coupon coupon = new Coupon();
								coupon.setId(innerC.getString(innerC
										.getColumnIndex(DBConst.COLUMN_COUPON_ID)));
								coupon.setIntro(innerC.getString(innerC
										.getColumnIndex(DBConst.COLUMN_COUPON_INTRO)));
								coupon.setName(innerC.getString(innerC
										.getColumnIndex(DBConst.COLUMN_COUPON_NAME)));
								areaCoupons.add(coupon);
								innerC.moveToNext();
							}
						}
					}
					hotel.setCoupons(areaCoupons);
					if (innerC != null) {
						innerC.close();
					}

					resultHotels.add(hotel);
					cursor.moveToNext();
				}
				cursor.close();
			}
		}
		if (cursor != null) {
			cursor.close();
		}

		return resultHotels;
	}

	// 根据酒店ID查询最低价格
	private double getLowestPriceInHotel(String hotelID) {
		// Returns the lowest room price of one hotel as a double, or 0 when the hotel has no rooms
		// or its cheapest row has an empty price.
		double prices = 0;
		// Casting the stored text to decimal makes the sort numeric. As text, "90" would sort
		// after "120"; as numbers it sorts first.
		String sql = " SELECT * , CAST( " + DBConst.COLUMN_ROOM_PRICE
				+ " AS decimal(10,2) ) AS P2 FROM " + DBConst.TABLE_ROOM
				+ " WHERE " + DBConst.COLUMN_ROOM_HOTEL_ID + " ='" + hotelID
				+ "' ORDER BY P2 ASC ";
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				if (!cursor.isAfterLast()) {
					// The returned value is parsed from the original price string of the cheapest
					// row, not from the cast column.
					String str = cursor.getString(cursor
							.getColumnIndex(DBConst.COLUMN_ROOM_PRICE));
					if (str != null && !"".equals(str.trim())) {
						// Double.parseDouble is not guarded, so price text that is not a number
						// throws a NumberFormatException out of this method.
						prices = Double.parseDouble(str);
						cursor.close();
						return prices;
					}
				}
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return prices;
	}

	/**
	 * 根据饭店查询房间
	 */
	public ArrayList<Room> getRoomsByHotel(String hotelId) {

		// Returns every room of one hotel ordered by rank, highest first, each with its images;
		// the price is kept as the stored text.
		ArrayList<Room> resultRooms = new ArrayList<Room>();
		String sql = "select * from " + DBConst.TABLE_ROOM + " where "
				+ DBConst.COLUMN_ROOM_HOTEL_ID + "='" + hotelId
				+ "' order by rank desc";
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					Room room = new Room(
							cursor.getString(cursor
									.getColumnIndex(DBConst.COLUMN_ROOM_DETAIL_MESSAGE)));
					room.setId(cursor.getString(cursor
							.getColumnIndex(DBConst.COLUMN_ROOM_ID)));
					room.setPrice(cursor.getString(cursor
							.getColumnIndex(DBConst.COLUMN_ROOM_PRICE)));
					ArrayList<Image> areaImages = getImagesByPoiId(room.getId());
					room.setImages(areaImages);
					resultRooms.add(room);
					cursor.moveToNext();
				}
				cursor.close();
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return resultRooms;
	}

	/**
	 * 根据条件查询餐饮
	 */
	public ArrayList<Food> searchFoods(String resDistrict, String resType,
			String type, String key, int order, int page) {
		// Returns one page of foods joined with their shops, with optional district, type and
		// keyword filters. Each food gets its types, images and coupons.
		ArrayList<Food> foods = new ArrayList<Food>();

		Calendar Cal = Calendar.getInstance();
		// Calendar.MONTH counts from 0, so adding 1 gives 1 for January through 12 for December.
		int month = Cal.get(Calendar.MONTH) + 1;
		String smonth = String.valueOf(month);
		// Builds a zero-padded form of the month so season lists written as "5" or "05" both
		// match. For months 10 to 12 this gives a three-digit form such as "011", so only the
		// unpadded form can match.
		String smonth1 = "0" + smonth;
		// Wrapping season in commas lets a whole-entry match work at any position. For May, season
		// "3,05,6" becomes ",3,05,6,", which matches "%,05,%", so s is 1.
		String sql = "select foods.*,shops.name as shop_name ,cast(price as decimal(10,2)) as p, "
				+ "case when ','||season||',' like '%,"
				+ smonth
				+ ",%' then 1 when ','||season||',' like '%,"
				+ smonth1
				+ ",%' then 1 else 0 end as s "
				+ " from foods  join shops on shops.id=shop_id where 1!=0 ";
		if (!TextUtils.isEmpty(resDistrict)) {
			sql = sql + " and ";
			// The district filter works through the shop: a food matches when its shop's district
			// id equals resDistrict.
			sql += DBConst.COLUMN_FOODS_SHOP_ID
					+ " in (select id from shops where district_id = '"
					+ resDistrict + "' order by famous desc) ";
		}

		// resType and type each add their own IN filter. When both are given, a food must be
		// linked to both type ids.
		if (!TextUtils.isEmpty(resType)) {
			sql = sql + " and ";
			sql += "foods.id in (select poi_id from poi_type where type_id = '"
					+ resType + "') ";
		}

		if (!TextUtils.isEmpty(type)) {
			sql = sql + " and ";
			sql += "foods.id in (select poi_id from poi_type where type_id = '"
					+ type + "')";
		}

		if (!TextUtils.isEmpty(key)) {
			sql = sql + " and ";
			// The keyword is matched against the food's name, which updateFood stores in the name
			// column.
			sql += "foods.name like '%" + key.replace("'", "''") + "%'";
		}

		sql = sql + " order by ";
		// Order 1 and 2 sort by the numeric price p, descending or ascending. Famous foods, then
		// rank, decide the rest.
		if (order == 1) {
			sql += " p desc,";
		} else if (order == 2) {
			sql += " p,";
		}
		sql += " foods.famous desc, ";
		sql += " foods.rank desc limit 8 offset "
				+ (page - 1) * 8;

		Cursor cursor = db.rawQuery(sql, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					Food food = new Food(
							cursor.getString(cursor
									.getColumnIndex(DBConst.COLUMN_FOODS_DETAIL_MESSAGE)));
					food.setId(cursor.getString(cursor
							.getColumnIndex(DBConst.COLUMN_FOODS_ID)));
					food.setShopId(cursor.getString(cursor
							.getColumnIndex(DBConst.COLUMN_FOODS_SHOP_ID)));
					food.setShopName(cursor.getString(cursor
							.getColumnIndex("shop_name")));
					food.setPrice(cursor.getString(cursor
							.getColumnIndex(DBConst.COLUMN_FOODS_PRICE)));
					food.setFamous(cursor.getString(cursor
							.getColumnIndex(DBConst.COLUMN_FOODS_FAMOUS)));
					food.setSeason(cursor.getString(cursor
							.getColumnIndex(DBConst.COLUMN_FOODS_SEASON)));
					String typeSqlString = "select type.* from " + "poi_type"
							+ " join " + "type" + " on " + "type" + ".id= "
							+ "type_id" + " where " + "poi_id" + " = '"
							+ food.getId() + "'";
					Cursor innerC = db.rawQuery(typeSqlString, null);
					ArrayList<Type> areaTypes = new ArrayList<Type>();
					if (innerC != null) {
						if (innerC.moveToFirst()) {
							while (!innerC.isAfterLast()) {
								Type areaType = new Type();
								areaType.setId(innerC.getString(innerC
										.getColumnIndex(DBConst.COLUMN_TYPE_ID)));
								areaType.setName(innerC.getString(innerC
										.getColumnIndex(DBConst.COLUMN_TYPE_NAME)));
								areaTypes.add(areaType);
								innerC.moveToNext();
							}
						}
					}
					if (innerC != null) {
						innerC.close();
					}
					food.setTypes(areaTypes);

					ArrayList<Image> areaImages = getImagesByPoiId(food.getId());
					food.setImages(areaImages);

					String couponSqlString = "select * from " + "coupon"
							+ " where " + "poi_id" + " = '" + food.getId()
							+ "'";
					innerC = db.rawQuery(couponSqlString, null);
					ArrayList<Coupon> areaCoupons = new ArrayList<Coupon>();

					if (innerC != null) {
						if (innerC.moveToFirst()) {
							while (!innerC.isAfterLast()) {
								Coupon coupon = new Coupon();
								coupon.setId(innerC.getString(innerC
										.getColumnIndex(DBConst.COLUMN_COUPON_ID)));
								coupon.setIntro(innerC.getString(innerC
										.getColumnIndex(DBConst.COLUMN_COUPON_INTRO)));
								coupon.setName(innerC.getString(innerC
										.getColumnIndex(DBConst.COLUMN_COUPON_NAME)));
								areaCoupons.add(coupon);
								innerC.moveToNext();
							}
						}
					}
					food.setCoupons(areaCoupons);
					if (innerC != null) {
						innerC.close();
					}

					foods.add(food);
					cursor.moveToNext();
				}
				cursor.close();
			}
		}
		if (cursor != null) {
			cursor.close();
		}

		return foods;
	}

	/**
	 * 根据条件查询美食商铺
	 */
	public ArrayList<Shop> searchRestaurant(String resType, String key, int page) {
		// Returns one page of shops whose type is the id of the type with a fixed name, optionally
		// narrowed by a type link and a name keyword. Results are sorted by famous, then rank,
		// both descending.
		ArrayList<Shop> shops = new ArrayList<Shop>();
		String sql = "select * from shops"
				+ " where 1!=0 AND type IN (SELECT id FROM type WHERE name='"
				+ "\u7f8e\u98df\u5546\u94fa" + "')";

		if (!TextUtils.isEmpty(resType)) {
			sql = sql + " and ";
			sql += DBConst.COLUMN_SHOPS_ID
					+ " in (select poi_id from poi_type where type_id = '"
					+ resType + "')";
		}

		if (!TextUtils.isEmpty(key)) {
			sql = sql + " and ";
			sql += DBConst.COLUMN_SHOPS_NAME + " like '%" + key.replace("'", "''") + "%'";
		}
		sql += " order by famous desc, rank desc limit 8"
				+ " offset " + (page - 1) * 8;

		Cursor cursor = db.rawQuery(sql, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {

					Shop shop = new Shop(
							cursor.getString(cursor
									.getColumnIndex(DBConst.COLUMN_SHOPS_DETAIL_MESSAGE)));
					shop.setId(cursor.getString(cursor
							.getColumnIndex(DBConst.COLUMN_SHOPS_ID)));

					ArrayList<Image> areaImages = getImagesByPoiId(shop.getId());
					shop.setImages(areaImages);

					shop.setFamous(cursor.getString(cursor
							.getColumnIndex(DBConst.COLUMN_SHOPS_FAMOUS)));
					shop.setConsumption(cursor.getString(cursor
							.getColumnIndex(DBConst.COLUMN_SHOPS_CONSUMPTION)));
					String couponSqlString = "select * from " + "coupon"
							+ " where " + "poi_id" + " = '" + shop.getId()
							+ "'";
					Cursor innerC = db.rawQuery(couponSqlString, null);
					ArrayList<Coupon> areaCoupons = new ArrayList<Coupon>();

					if (innerC != null) {
						if (innerC.moveToFirst()) {
							while (!innerC.isAfterLast()) {
								Coupon coupon = new Coupon();
								coupon.setId(innerC.getString(innerC
										.getColumnIndex(DBConst.COLUMN_COUPON_ID)));
								coupon.setIntro(innerC.getString(innerC
										.getColumnIndex(DBConst.COLUMN_COUPON_INTRO)));
								coupon.setName(innerC.getString(innerC
										.getColumnIndex(DBConst.COLUMN_COUPON_NAME)));
								areaCoupons.add(coupon);
								innerC.moveToNext();
							}
						}
					}
					shop.setCoupons(areaCoupons);
					if (innerC != null) {
						innerC.close();
					}
					shops.add(shop);
					cursor.moveToNext();
				}
				cursor.close();
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return shops;
	}

	/**
	 * 根据条件查询购物
	 */
	public ArrayList<Good> searchGoods(String type, String key, int order,
			int page) {
		// Returns one page of goods with optional type and name filters. Order 1 and 2 sort by the
		// numeric price p; each good gets its types, images and coupons.
		ArrayList<Good> goods = new ArrayList<Good>();
		String sql = "select *,cast(price as decimal(10,2)) as p from goods"
				+ " where 1!=0 ";

		if (!TextUtils.isEmpty(type)) {
			sql = sql + " and ";
			sql += DBConst.COLUMN_GOODS_ID
					+ " in (select poi_id from poi_type where type_id = '"
					+ type + "')";
		}

		if (!TextUtils.isEmpty(key)) {
			sql = sql + " and ";
			sql += "name like '%" + key.replace("'", "''") + "%'";
		}

		sql = sql + " order by ";
		if (order == 1) {
			sql += " p desc,";
		} else if (order == 2) {
			sql += " p,";
		}
		sql += " rank desc limit 8 offset "
				+ (page - 1) * 8;

		Cursor cursor = db.rawQuery(sql, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					Good good = new Good(
							cursor.getString(cursor
									.getColumnIndex(DBConst.COLUMN_GOODS_DETAIL_MESSAGE)));
					good.setId(cursor.getString(cursor
							.getColumnIndex(DBConst.COLUMN_GOODS_ID)));
					good.setShopId(cursor.getString(cursor
							.getColumnIndex(DBConst.COLUMN_GOODS_SHOP_ID)));
					good.setPrice(cursor.getString(cursor
							.getColumnIndex(DBConst.COLUMN_GOODS_PRICE)));
					String typeSqlString = "select type.* from " + "poi_type"
							+ " join " + "type" + " on " + "type" + ".id= "
							+ "type_id" + " where " + "poi_id" + " = '"
							+ good.getId() + "'";
					Cursor innerC = db.rawQuery(typeSqlString, null);
					ArrayList<Type> areaTypes = new ArrayList<Type>();
					if (innerC != null) {
						if (innerC.moveToFirst()) {
							while (!innerC.isAfterLast()) {
								Type areaType = new Type();
								areaType.setId(innerC.getString(innerC
										.getColumnIndex(DBConst.COLUMN_TYPE_ID)));
								areaType.setName(innerC.getString(innerC
										.getColumnIndex(DBConst.COLUMN_TYPE_NAME)));
								areaTypes.add(areaType);
								innerC.moveToNext();
							}
						}
					}
					if (innerC != null) {
						innerC.close();
					}
					good.setTypes(areaTypes);

					ArrayList<Image> areaImages = getImagesByPoiId(good.getId());
					good.setImages(areaImages);

					String couponSqlString = "select * from " + "coupon"
							+ " where " + "poi_id" + " = '" + good.getId()
							+ "'";
					innerC = db.rawQuery(couponSqlString, null);
					ArrayList<Coupon> areaCoupons = new ArrayList<Coupon>();

					if (innerC != null) {
						if (innerC.moveToFirst()) {
							while (!innerC.isAfterLast()) {
								Coupon coupon = new Coupon();
								coupon.setId(innerC.getString(innerC
										.getColumnIndex(DBConst.COLUMN_COUPON_ID)));
								coupon.setIntro(innerC.getString(innerC
										.getColumnIndex(DBConst.COLUMN_COUPON_INTRO)));
								coupon.setName(innerC.getString(innerC
										.getColumnIndex(DBConst.COLUMN_COUPON_NAME)));
								areaCoupons.add(coupon);
								innerC.moveToNext();
							}
						}
					}
					good.setCoupons(areaCoupons);
					if (innerC != null) {
						innerC.close();
					}
					goods.add(good);
					cursor.moveToNext();
				}
				cursor.close();
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return goods;
	}

	/**
	 * 根据条件查询娱乐
	 */
	public ArrayList<Entertainment> searchEntertainments(String type,
			String key, int order, int page) {
		// Returns one page of entertainment rows. The keyword is matched against the detail
		// message, since updateEntertainment stores no separate name, and order 1 and 2 sort by
		// numeric price.
		ArrayList<Entertainment> entertainments = new ArrayList<Entertainment>();
		String sql = "select * ,cast(price as decimal(10,2)) as p from recreation"
				+ " where 1!=0 ";

		if (!TextUtils.isEmpty(type)) {
			sql = sql + " and ";
			sql += DBConst.COLUMN_HOTEL_ID
					+ " in (select poi_id from poi_type where type_id = '"
					+ type + "')";
		}

		if (!TextUtils.isEmpty(key)) {
			sql = sql + " and ";
			sql += DBConst.COLUMN_RECREATION_DETAIL_MESSAGE + " like '%" + key.replace("'", "''")
					+ "%'";
		}

		sql = sql + " order by ";
		if (order == 1) {
			sql += " p desc,";
		} else if (order == 2) {
			sql += " p,";
		}
		sql += " rank desc limit 8 offset "
				+ (page - 1) * 8;

		Cursor cursor = db.rawQuery(sql, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					Entertainment entertainment = new Entertainment(
							cursor.getString(cursor
									.getColumnIndex(DBConst.COLUMN_RECREATION_DETAIL_MESSAGE)));
					entertainment
							.setId(cursor.getString(cursor
									.getColumnIndex(DBConst.COLUMN_RECREATION_ID)));
					entertainment.setShopId(cursor.getString(cursor
							.getColumnIndex(DBConst.COLUMN_RECREATION_SHOP_ID)));
					entertainment.setPrice(cursor.getString(cursor
							.getColumnIndex(DBConst.COLUMN_RECREATION_PRICE)));
					String typeSqlString = "select type.* from " + "poi_type"
							+ " join " + "type" + " on " + "type" + ".id= "
							+ "type_id" + " where " + "poi_id" + " = '"
							+ entertainment.getId() + "'";
					Cursor innerC = db.rawQuery(typeSqlString, null);
					ArrayList<Type> areaTypes = new ArrayList<Type>();
					if (innerC != null) {
						if (innerC.moveToFirst()) {
							while (!innerC.isAfterLast()) {
								Type areaType = new Type();
								areaType.setId(innerC.getString(innerC
										.getColumnIndex(DBConst.COLUMN_TYPE_ID)));
								areaType.setName(innerC.getString(innerC
										.getColumnIndex(DBConst.COLUMN_TYPE_NAME)));
								areaTypes.add(areaType);
								innerC.moveToNext();
							}
						}
					}
					if (innerC != null) {
						innerC.close();
					}
					entertainment.setTypes(areaTypes);

					ArrayList<Image> areaImages = getImagesByPoiId(entertainment
							.getId());
					entertainment.setImages(areaImages);

					String couponSqlString = "select * from " + "coupon"
							+ " where " + "poi_id" + " = '"
							+ entertainment.getId() + "'";
					innerC = db.rawQuery(couponSqlString, null);
					ArrayList<Coupon> areaCoupons = new ArrayList<Coupon>();

					if (innerC != null) {
						if (innerC.moveToFirst()) {
							while (!innerC.isAfterLast()) {
								Coupon coupon = new Coupon();
								coupon.setId(innerC.getString(innerC
										.getColumnIndex(DBConst.COLUMN_COUPON_ID)));
								coupon.setIntro(innerC.getString(innerC
										.getColumnIndex(DBConst.COLUMN_COUPON_INTRO)));
								coupon.setName(innerC.getString(innerC
										.getColumnIndex(DBConst.COLUMN_COUPON_NAME)));
								areaCoupons.add(coupon);
								innerC.moveToNext();
							}
						}
					}
					entertainment.setCoupons(areaCoupons);
					if (innerC != null) {
						innerC.close();
					}
					entertainments.add(entertainment);
					cursor.moveToNext();
				}
				cursor.close();
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return entertainments;
	}

	/**
	 * 根据商铺ID查询商铺
	 */
	public Shop getShopById(String id) {
		// Reads only the first shop with this id because of the break, attaches its images, and
		// returns null when no row matches. Coupons are not loaded here.
		Shop shop = null;
		String sql = "select * from shops where id = '"
				+ id + "'";
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					shop = new Shop(cursor.getString(cursor
							.getColumnIndex(DBConst.COLUMN_SHOPS_DETAIL_MESSAGE)));
					shop.setId(cursor.getString(cursor
							.getColumnIndex(DBConst.COLUMN_SHOPS_ID)));
					ArrayList<Image> areaImages = getImagesByPoiId(shop.getId());
					shop.setImages(areaImages);
					break;
				}
			}
			cursor.close();
		}
		if (cursor != null) {
			cursor.close();
		}
		return shop;
	}

	/**
	 * 根据poi_id查询图片
	 */
	public ArrayList<Image> getImagesByPoiId(String poiId) {

		// Shared image loader for every record type: poi_id holds the ReferenceId that updateImage
		// stored. Images come back ordered by rank, highest first, and the list is empty, never
		// null, when none exist.
		Cursor innerC;

		String imageSqlString = "select  * from " + "image" + " where "
				+ "poi_id" + " = '" + poiId + "' order by rank desc";
		innerC = db.rawQuery(imageSqlString, null);
		ArrayList<Image> spotImages = new ArrayList<Image>();

		if (innerC != null) {
			if (innerC.moveToFirst()) {
				while (!innerC.isAfterLast()) {
					Image image = new Image();
					image.setId(innerC.getString(innerC
							.getColumnIndex(DBConst.COLUMN_IMAGE_ID)));
					image.setName(innerC.getString(innerC
							.getColumnIndex(DBConst.COLUMN_IMAGE_NAME)));
					image.setNewsId(innerC.getString(innerC
							.getColumnIndex(DBConst.COLUMN_IMAGE_NEW_ID)));
					image.setUrl(innerC.getString(innerC
							.getColumnIndex(DBConst.COLUMN_IMAGE_URL)));
					image.setThumbnailUrl(innerC.getString(innerC
							.getColumnIndex(DBConst.COLUMN_IMAGE_THUMB_URL)));
					image.setWidth(innerC.getString(innerC
							.getColumnIndex(DBConst.COLUMN_IMAGE_WIDTH)));
					image.setHeight(innerC.getString(innerC
							.getColumnIndex(DBConst.COLUMN_IMAGE_HEIGH)));
					spotImages.add(image);
					innerC.moveToNext();
				}
				innerC.close();
			}
		}
		if (innerC != null) {
			innerC.close();
		}
		return spotImages;
	}

	/**
	 * 查询所有景点
	 */
	public ArrayList<SceneSpot> getAllSceneSpot() {
		// Returns every scene spot in the table ordered by rank, highest first, each with images
		// and voices. Nothing is paged.
		ArrayList<SceneSpot> sceneSpots = new ArrayList<SceneSpot>();
		String sql = "select * from " + DBConst.TABLE_SCENE_SPOT
				+ " order by rank desc";
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					SceneSpot sceneSpot = new SceneSpot(
							cursor.getString(cursor
									.getColumnIndex(DBConst.COLUMN_SPOT_DETAIL_MESSAGE)));
					sceneSpot.setId(cursor.getString(cursor
							.getColumnIndex(DBConst.COLUMN_SHOPS_ID)));
					sceneSpot.setIsVillageTour(cursor.getInt(cursor
							.getColumnIndex("is_vallage_tour")));
					ArrayList<Image> areaImages = getImagesByPoiId(sceneSpot
							.getId());
					sceneSpot.setImages(areaImages);

					ArrayList<Voice> areaVoices = getAllVoiceById(sceneSpot
							.getId());
					sceneSpot.setVoices(areaVoices);
					sceneSpots.add(sceneSpot);
					cursor.moveToNext();
				}
				cursor.close();
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return sceneSpots;
	}

	/**
	 * 所有商铺
	 */
	public ArrayList<Shop> getAllShop() {
		// Returns every shop ordered by rank, highest first, with images and coupons but without
		// types.
		ArrayList<Shop> shops = new ArrayList<Shop>();
		String sql = "select * from " + DBConst.TABLE_SHOPS
				+ " order by rank desc";
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					Shop shop = new Shop(
							cursor.getString(cursor
									.getColumnIndex(DBConst.COLUMN_SHOPS_DETAIL_MESSAGE)));
					shop.setId(cursor.getString(cursor
							.getColumnIndex(DBConst.COLUMN_SHOPS_ID)));
					ArrayList<Image> areaImages = getImagesByPoiId(shop.getId());
					shop.setImages(areaImages);

					Cursor innerC;
					String couponSqlString = "select * from " + "coupon"
							+ " where " + "poi_id" + " = '" + shop.getId()
							+ "'";
					innerC = db.rawQuery(couponSqlString, null);
					ArrayList<Coupon> areaCoupons = new ArrayList<Coupon>();

					if (innerC != null) {
						if (innerC.moveToFirst()) {
							while (!innerC.isAfterLast()) {
								Coupon coupon = new Coupon();
								coupon.setId(innerC.getString(innerC
										.getColumnIndex(DBConst.COLUMN_COUPON_ID)));
								coupon.setIntro(innerC.getString(innerC
										.getColumnIndex(DBConst.COLUMN_COUPON_INTRO)));
								coupon.setName(innerC.getString(innerC
										.getColumnIndex(DBConst.COLUMN_COUPON_NAME)));
								areaCoupons.add(coupon);
								innerC.moveToNext();
							}
						}
					}
					shop.setCoupons(areaCoupons);
					if (innerC != null) {
						innerC.close();
					}
					shops.add(shop);
					cursor.moveToNext();
				}
				cursor.close();
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return shops;
	}

	/*
	 * 查询所有景区
	 */
	public ArrayList<SceneArea> getAllSceneArea() {
		// Returns every scene area ordered by rank, highest first, completed like searchSceneAreas
		// but with no filters, no exclusion text and no paging.
		ArrayList<SceneArea> sceneAreas = new ArrayList<SceneArea>();
		String sql = "select * from " + DBConst.TABLE_SCENE_AREA
				+ " order by rank desc";
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					SceneArea sceneArea = new SceneArea(
							cursor.getString(cursor
									.getColumnIndex(DBConst.COLUMN_AREA_DETAIL_MESSAGE)));
					sceneArea.setId(cursor.getString(cursor
							.getColumnIndex(DBConst.COLUMN_AREA_ID)));
					sceneArea.setStar(cursor.getString(cursor
							.getColumnIndex(DBConst.COLUMN_AREA_STAR)));

					String typeSqlString = "select type.* from " + "poi_type"
							+ " join " + "type" + " on " + "type" + ".id= "
							+ "type_id" + " where " + "poi_id" + " = '"
							+ sceneArea.getId() + "'";
					Cursor innerC = db.rawQuery(typeSqlString, null);
					ArrayList<Type> areaTypes = new ArrayList<Type>();
					if (innerC != null) {
						if (innerC.moveToFirst()) {
							while (!innerC.isAfterLast()) {
								Type areaType = new Type();
								areaType.setId(innerC.getString(innerC
										.getColumnIndex(DBConst.COLUMN_TYPE_ID)));
								areaType.setName(innerC.getString(innerC
										.getColumnIndex(DBConst.COLUMN_TYPE_NAME)));
								areaTypes.add(areaType);
								innerC.moveToNext();
							}
						}
					}
					if (innerC != null) {
						innerC.close();
					}
					sceneArea.setTypes(areaTypes);

					ArrayList<Image> areaImages = getImagesByPoiId(sceneArea
							.getId());
					sceneArea.setImages(areaImages);

					ArrayList<Voice> areaVoices = getAllVoiceById(sceneArea
							.getId());
					sceneArea.setVoices(areaVoices);

					String districtSqlString = "select * from district where id = '"
							+ cursor.getString(cursor
									.getColumnIndex(DBConst.COLUMN_AREA_DISTRICT_ID))
							+ "'";
					innerC = db.rawQuery(districtSqlString, null);
					if (innerC != null) {
						if (innerC.moveToFirst()) {
							if (!innerC.isAfterLast()) {
								sceneArea.setDistrictName(innerC
										.getString(innerC
												.getColumnIndex(DBConst.COLUMN_DISTRICT_NAME)));
							}
						}
					}
					if (innerC != null) {
						innerC.close();
					}

					String couponSqlString = "select * from " + "coupon"
							+ " where " + "poi_id" + " = '"
							+ sceneArea.getId() + "'";
					innerC = db.rawQuery(couponSqlString, null);
					ArrayList<Coupon> areaCoupons = new ArrayList<Coupon>();

					if (innerC != null) {
						if (innerC.moveToFirst()) {
							while (!innerC.isAfterLast()) {
								Coupon coupon = new Coupon();
								coupon.setId(innerC.getString(innerC
										.getColumnIndex(DBConst.COLUMN_COUPON_ID)));
								coupon.setIntro(innerC.getString(innerC
										.getColumnIndex(DBConst.COLUMN_COUPON_INTRO)));
								coupon.setName(innerC.getString(innerC
										.getColumnIndex(DBConst.COLUMN_COUPON_NAME)));
								areaCoupons.add(coupon);
								innerC.moveToNext();
							}
						}
					}

					sceneArea.setCoupons(areaCoupons);
					if (innerC != null) {
						innerC.close();
					}
					sceneAreas.add(sceneArea);
					cursor.moveToNext();
				}
				cursor.close();
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return sceneAreas;
	}

	/*
	 * 查询所有饭店
	 */
	public ArrayList<Hotel> getAllHotel() {
		// Returns every hotel ordered by rank, highest first, each with types, images, district
		// name and coupons. Nothing is paged.
		ArrayList<Hotel> hotels = new ArrayList<Hotel>();
		String sql = "select * from " + DBConst.TABLE_HOTEL
				+ " order by rank desc";
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					Hotel hotel = new Hotel(
							cursor.getString(cursor
									.getColumnIndex(DBConst.COLUMN_HOTEL_DETAIL_MESSAGE)));
					hotel.setId(cursor.getString(cursor
							.getColumnIndex(DBConst.COLUMN_HOTEL_ID)));
					hotel.setStar(cursor.getString(cursor
							.getColumnIndex(DBConst.COLUMN_AREA_STAR)));
					String typeSqlString = "select type.* from " + "poi_type"
							+ " join " + "type" + " on " + "type" + ".id= "
							+ "type_id" + " where " + "poi_id" + " = '"
							+ hotel.getId() + "'";
					Cursor innerC = db.rawQuery(typeSqlString, null);
					ArrayList<Type> areaTypes = new ArrayList<Type>();
					if (innerC != null) {
						if (innerC.moveToFirst()) {
							while (!innerC.isAfterLast()) {
								Type areaType = new Type();
								areaType.setId(innerC.getString(innerC
										.getColumnIndex(DBConst.COLUMN_TYPE_ID)));
								areaType.setName(innerC.getString(innerC
										.getColumnIndex(DBConst.COLUMN_TYPE_NAME)));
								areaTypes.add(areaType);
								innerC.moveToNext();
							}
						}
					}
					if (innerC != null) {
						innerC.close();
					}
					hotel.setTypes(areaTypes);
					ArrayList<Image> areaImages = getImagesByPoiId(hotel
							.getId());
					hotel.setImages(areaImages);
					String districtSqlString = "select * from district where id = '"
							+ cursor.getString(cursor
									.getColumnIndex(DBConst.COLUMN_AREA_DISTRICT_ID))
							+ "'";
					innerC = db.rawQuery(districtSqlString, null);
					if (innerC != null) {
						if (innerC.moveToFirst()) {
							if (!innerC.isAfterLast()) {
								hotel.setDistrictName(innerC
										.getString(innerC
												.getColumnIndex(DBConst.COLUMN_DISTRICT_NAME)));
							}
						}
					}
					if (innerC != null) {
						innerC.close();
					}

					String couponSqlString = "select * from " + "coupon"
							+ " where " + "poi_id" + " = '" + hotel.getId()
							+ "'";
					innerC = db.rawQuery(couponSqlString, null);
					ArrayList<Coupon> areaCoupons = new ArrayList<Coupon>();

					if (innerC != null) {
						if (innerC.moveToFirst()) {
							while (!innerC.isAfterLast()) {
								Coupon coupon = new Coupon();
								coupon.setId(innerC.getString(innerC
										.getColumnIndex(DBConst.COLUMN_COUPON_ID)));
								coupon.setIntro(innerC.getString(innerC
										.getColumnIndex(DBConst.COLUMN_COUPON_INTRO)));
								coupon.setName(innerC.getString(innerC
										.getColumnIndex(DBConst.COLUMN_COUPON_NAME)));
								areaCoupons.add(coupon);
								innerC.moveToNext();
							}
						}
					}

					hotel.setCoupons(areaCoupons);
					if (innerC != null) {
						innerC.close();
					}
					hotels.add(hotel);
					cursor.moveToNext();
				}
				cursor.close();
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return hotels;
	}

	/*
	 * 根据商铺查询餐饮
	 */
	public ArrayList<Food> getFoodByShop(String shopId) {
		// Returns every food of one shop ordered by rank, highest first, with images but without
		// types or coupons.
		ArrayList<Food> foods = new ArrayList<Food>();
		String sql = "select * from " + DBConst.TABLE_FOODS + " where "
				+ DBConst.COLUMN_FOODS_SHOP_ID + "='" + shopId
				+ "' order by rank desc";
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					Food food = new Food(
							cursor.getString(cursor
									.getColumnIndex(DBConst.COLUMN_FOODS_DETAIL_MESSAGE)));
					food.setId(cursor.getString(cursor
							.getColumnIndex(DBConst.COLUMN_FOODS_ID)));
					food.setShopId(cursor.getString(cursor
							.getColumnIndex(DBConst.COLUMN_FOODS_SHOP_ID)));
					food.setPrice(cursor.getString(cursor
							.getColumnIndex(DBConst.COLUMN_FOODS_PRICE)));
					ArrayList<Image> areaImages = getImagesByPoiId(food.getId());
					food.setImages(areaImages);
					foods.add(food);
					cursor.moveToNext();
				}
				cursor.close();
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return foods;
	}

	/*
	 * 根据商铺查询购物
	 */
	public ArrayList<Good> getGoodByShop(String shopId) {
		// Returns every good of one shop ordered by rank, highest first, with images and price but
		// without types or coupons.
		ArrayList<Good> goods = new ArrayList<Good>();
		String sql = "select * from " + DBConst.TABLE_GOODS + " where "
				+ DBConst.COLUMN_GOODS_SHOP_ID + "='" + shopId
				+ "' order by rank desc";
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					Good good = new Good(
							cursor.getString(cursor
									.getColumnIndex(DBConst.COLUMN_GOODS_DETAIL_MESSAGE)));
					good.setId(cursor.getString(cursor
							.getColumnIndex(DBConst.COLUMN_GOODS_ID)));
					good.setShopId(cursor.getString(cursor
							.getColumnIndex(DBConst.COLUMN_GOODS_SHOP_ID)));
					ArrayList<Image> areaImages = getImagesByPoiId(good.getId());
					good.setImages(areaImages);
					good.setPrice(cursor.getString(cursor
							.getColumnIndex(DBConst.COLUMN_GOODS_PRICE)));
					goods.add(good);
					cursor.moveToNext();
				}
				cursor.close();
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return goods;
	}

	/*
	 * 分页查询线路
	 */
	public ArrayList<Line> getLines(int page) {
		// Returns one page of eight routes in SQLite's natural order. Route items are not loaded
		// here; getLineItemByLineId does that.
		ArrayList<Line> lines = new ArrayList<Line>();
		String sql = "select * from " + DBConst.TABLE_LINE + " limit 8"
				+ " offset " + (page - 1) * 8;
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					Line line = new Line();
					line.setId(cursor.getString(cursor
							.getColumnIndex(DBConst.COLUMN_LINE_ID)));
					line.setName(cursor.getString(cursor
							.getColumnIndex(DBConst.COLUMN_LINE_NAME)));
					line.setIntro(cursor.getString(cursor
							.getColumnIndex(DBConst.COLUMN_LINE_INTRO)));
					lines.add(line);
					cursor.moveToNext();
				}
				cursor.close();
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return lines;
	}

	/*
	 * 根据线路ID查询线路节点
	 */
	public ArrayList<LineItem> getLineItemByLineId(String line_id) {
		// Returns the items of one route ordered by rank, highest first, and fills each with its
		// POIs through getVirturalPoiByLineItemId.
		ArrayList<LineItem> lineItems = new ArrayList<LineItem>();
		String sql = "select * from " + DBConst.TABLE_LINE_ITEM + " where "
				+ DBConst.COLUMN_LINE_ITEM_LINE_ID + "='" + line_id
				+ "' order by rank desc";
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					LineItem lineItem = new LineItem();
					lineItem.setId(cursor.getString(cursor
							.getColumnIndex(DBConst.COLUMN_LINE_ITEM_ID)));
					lineItem.setTime_bucket((cursor.getString(cursor
							.getColumnIndex(DBConst.COLUMN_LINE_ITEM_TIME_BUCKET))));
					lineItem.setContent(cursor.getString(cursor
							.getColumnIndex(DBConst.COLUMN_LINE_ITEM_CONTENT)));
					ArrayList<VirturalPoi> virturalPois = getVirturalPoiByLineItemId(lineItem
							.getId());
					lineItem.setVirturalPois(virturalPois);
					lineItems.add(lineItem);
					cursor.moveToNext();
				}
				cursor.close();
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return lineItems;
	}

	/*
	 * 根据线路节点ID查询虚拟景点
	 */
	public ArrayList<VirturalPoi> getVirturalPoiByLineItemId(String line_item_id) {
		// Returns the POIs linked to one route item. The id is the referenced record's id and the
		// type is the stored table name.
		ArrayList<VirturalPoi> virturalPois = new ArrayList<VirturalPoi>();
		String sql = "select * from " + DBConst.TABLE_LINE_POI + " where "
				+ DBConst.COLUMN_LINE_POI_LINE_ITEM_ID + "='" + line_item_id
				+ "'";
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					VirturalPoi virturalPoi = new VirturalPoi();
					virturalPoi.setId(cursor.getString(cursor
							.getColumnIndex(DBConst.COLUMN_LINE_POI_POI_ID)));
					virturalPoi.setName(cursor.getString(cursor
							.getColumnIndex(DBConst.COLUMN_LINE_POI_NAME)));
					virturalPoi.setType(cursor.getString(cursor
							.getColumnIndex(DBConst.COLUMN_LINE_POI_TABLE_NAME)));
					ArrayList<Image> images = getImagesByPoiId(virturalPoi
							.getId());
					// Images come ordered by rank, highest first, so the thumbnail taken is that
					// of the highest-ranked image. A POI with no images keeps whatever first-image
					// URL VirturalPoi starts with.
					if (images.size() > 0) {
						virturalPoi.setFirstImageUrl(getImagesByPoiId(
								virturalPoi.getId()).get(0).getThumbnailUrl());// 获取第一张图片
					}
					virturalPois.add(virturalPoi);
					cursor.moveToNext();
				}
				cursor.close();
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return virturalPois;
	}

	/*
	 * 根据饭店ID查询饭店
	 */
	public Hotel getHotelById(String poi_id) {
		// Returns the hotel with this id, completed with types, images, district name and coupons,
		// or null if none exists.
		Hotel hotel = null;
		String sql = "select * from " + DBConst.TABLE_HOTEL + " where "
				+ DBConst.COLUMN_HOTEL_ID + "='" + poi_id + "'";
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				// There is no break in this loop, so if several rows share the id, every one is
				// built and the last one is returned.
				while (!cursor.isAfterLast()) {
					hotel = new Hotel(
							cursor.getString(cursor
									.getColumnIndex(DBConst.COLUMN_HOTEL_DETAIL_MESSAGE)));
					hotel.setId(cursor.getString(cursor
							.getColumnIndex(DBConst.COLUMN_HOTEL_ID)));
					hotel.setStar(cursor.getString(cursor
							.getColumnIndex(DBConst.COLUMN_AREA_STAR)));

					String typeSqlString = "select type.* from " + "poi_type"
							+ " join " + "type" + " on " + "type" + ".id= "
							+ "type_id" + " where " + "poi_id" + " = '"
							+ hotel.getId() + "'";
					Cursor innerC = db.rawQuery(typeSqlString, null);
					ArrayList<Type> areaTypes = new ArrayList<Type>();
					if (innerC != null) {
						if (innerC.moveToFirst()) {
							while (!innerC.isAfterLast()) {
								Type areaType = new Type();
								areaType.setId(innerC.getString(innerC
										.getColumnIndex(DBConst.COLUMN_TYPE_ID)));
								areaType.setName(innerC.getString(innerC
										.getColumnIndex(DBConst.COLUMN_TYPE_NAME)));
								areaTypes.add(areaType);
								innerC.moveToNext();
							}
						}
					}
					if (innerC != null) {
						innerC.close();
					}
					hotel.setTypes(areaTypes);
					ArrayList<Image> areaImages = getImagesByPoiId(hotel
							.getId());
					hotel.setImages(areaImages);
					String districtSqlString = "select * from district where id = '"
							+ cursor.getString(cursor
									.getColumnIndex(DBConst.COLUMN_AREA_DISTRICT_ID))
							+ "'";
					innerC = db.rawQuery(districtSqlString, null);
					if (innerC != null) {
						if (innerC.moveToFirst()) {
							if (!innerC.isAfterLast()) {
								hotel.setDistrictName(innerC
										.getString(innerC
												.getColumnIndex(DBConst.COLUMN_DISTRICT_NAME)));
							}
						}
					}
					if (innerC != null) {
						innerC.close();
					}

					String couponSqlString = "select * from " + "coupon"
							+ " where " + "poi_id" + " = '" + hotel.getId()
							+ "'";
					innerC = db.rawQuery(couponSqlString, null);
					ArrayList<Coupon> areaCoupons = new ArrayList<Coupon>();

					if (innerC != null) {
						if (innerC.moveToFirst()) {
							while (!innerC.isAfterLast()) {
								Coupon coupon = new Coupon();
								coupon.setId(innerC.getString(innerC
										.getColumnIndex(DBConst.COLUMN_COUPON_ID)));
								coupon.setIntro(innerC.getString(innerC
										.getColumnIndex(DBConst.COLUMN_COUPON_INTRO)));
								coupon.setName(innerC.getString(innerC
										.getColumnIndex(DBConst.COLUMN_COUPON_NAME)));
								areaCoupons.add(coupon);
								innerC.moveToNext();
							}
						}
					}

					hotel.setCoupons(areaCoupons);
					if (innerC != null) {
						innerC.close();
					}
					cursor.moveToNext();
				}
				cursor.close();
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return hotel;
	}

	/*
	 * 根据景区ID查询景区
	 */
	public SceneArea getSceneAreaById(String poi_id) {
		// Returns the scene area with this id, completed with types, images, district name and
		// coupons, or null if none exists. Voices are not loaded here, unlike in searchSceneAreas.
		SceneArea sceneArea = null;
		String sql = "select * from " + DBConst.TABLE_SCENE_AREA + " where "
				+ DBConst.COLUMN_AREA_ID + "='" + poi_id + "'";
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				// As in getHotelById, every matching row is built and the last one read is
				// returned.
				while (!cursor.isAfterLast()) {

					sceneArea = new SceneArea(
							cursor.getString(cursor
									.getColumnIndex(DBConst.COLUMN_AREA_DETAIL_MESSAGE)));
					sceneArea.setId(cursor.getString(cursor
							.getColumnIndex(DBConst.COLUMN_AREA_ID)));
					sceneArea.setStar(cursor.getString(cursor
							.getColumnIndex(DBConst.COLUMN_AREA_STAR)));

					String typeSqlString = "select type.* from " + "poi_type"
							+ " join " + "type" + " on " + "type" + ".id= "
							+ "type_id" + " where " + "poi_id" + " = '"
							+ sceneArea.getId() + "'";
					Cursor innerC = db.rawQuery(typeSqlString, null);
					ArrayList<Type> areaTypes = new ArrayList<Type>();
					if (innerC != null) {
						if (innerC.moveToFirst()) {
							while (!innerC.isAfterLast()) {
								Type areaType = new Type();
								areaType.setId(innerC.getString(innerC
										.getColumnIndex(DBConst.COLUMN_TYPE_ID)));
								areaType.setName(innerC.getString(innerC
										.getColumnIndex(DBConst.COLUMN_TYPE_NAME)));

								areaTypes.add(areaType);
								innerC.moveToNext();
							}
						}
					}
					if (innerC != null) {
						innerC.close();
					}
					sceneArea.setTypes(areaTypes);

					ArrayList<Image> areaImages = getImagesByPoiId(sceneArea
							.getId());
					sceneArea.setImages(areaImages);

					String districtSqlString = "select * from district where id = '"
							+ cursor.getString(cursor
									.getColumnIndex(DBConst.COLUMN_AREA_DISTRICT_ID))
							+ "'";
					innerC = db.rawQuery(districtSqlString, null);
					if (innerC != null) {
						if (innerC.moveToFirst()) {
							if (!innerC.isAfterLast()) {
								sceneArea.setDistrictName(innerC
										.getString(innerC
												.getColumnIndex(DBConst.COLUMN_DISTRICT_NAME)));
							}
						}
					}
					if (innerC != null) {
						innerC.close();
					}

					String couponSqlString = "select * from " + "coupon"
							+ " where " + "poi_id" + " = '"
							+ sceneArea.getId() + "'";
					innerC = db.rawQuery(couponSqlString, null);
					ArrayList<Coupon> areaCoupons = new ArrayList<Coupon>();

					if (innerC != null) {
						if (innerC.moveToFirst()) {
							while (!innerC.isAfterLast()) {
								Coupon coupon = new Coupon();
								coupon.setId(innerC.getString(innerC
										.getColumnIndex(DBConst.COLUMN_COUPON_ID)));
								coupon.setIntro(innerC.getString(innerC
										.getColumnIndex(DBConst.COLUMN_COUPON_INTRO)));
								coupon.setName(innerC.getString(innerC
										.getColumnIndex(DBConst.COLUMN_COUPON_NAME)));
								areaCoupons.add(coupon);
								innerC.moveToNext();
							}
						}
					}
					sceneArea.setCoupons(areaCoupons);
					if (innerC != null) {
						innerC.close();
					}
					cursor.moveToNext();
				}
				cursor.close();
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return sceneArea;
	}

	/*
	 * 根据关键字查景点
	 */
	public ArrayList<SceneSpot> searchTourSpots(String key, int page) {
		// Returns one page of village-tour spots, those whose flag is the text '1', optionally
		// filtered by name.
		ArrayList<SceneSpot> spots = new ArrayList<SceneSpot>();
		String sql = "select * from scene_spot where is_vallage_tour = '1'";
		if (!TextUtils.isEmpty(key)) {
			sql += " and name like '%" + key.replace("'", "''") + "%'";
		}
		// 只获取景区里面的景点数据
		sql = sql + " AND scene_area_id IN (SELECT id FROM scene_area)";
		sql += " order by rank desc limit 8 offset "
				+ (page - 1) * 8;
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					SceneSpot spot = new SceneSpot(
							cursor.getString(cursor
									.getColumnIndex(DBConst.COLUMN_SPOT_DETAIL_MESSAGE)));
					spot.setId(cursor.getString(cursor
							.getColumnIndex(DBConst.COLUMN_SPOT_ID)));
					ArrayList<Image> areaImages = getImagesByPoiId(spot.getId());
					spot.setImages(areaImages);
					spot.setIsVillageTour(cursor.getInt(cursor
							.getColumnIndex("is_vallage_tour")));
					// The spot takes its parent area's longitude and latitude. getSceneBySpot
					// builds the area from its detail message alone, and the coordinates are left
					// unset if no area is found.
					SceneArea sceneArea = getSceneBySpot(spot.getId());
					if (sceneArea != null) {
						spot.setLongitude(sceneArea.getLongitude());
						spot.setLatitude(sceneArea.getLatitude());
					}
					ArrayList<Voice> areaVoices = getAllVoiceById(spot.getId());
					spot.setVoices(areaVoices);
					spots.add(spot);
					cursor.moveToNext();
				}
				cursor.close();
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return spots;
	}

	/*
	 * 根据关键字查商品
	 */
	public ArrayList<Good> searchTourGoods(String key, int page) {
		// Returns one page of village-tour goods. The keyword is matched against the detail
		// message rather than the name, and each good gets its types, images and coupons.
		ArrayList<Good> goods = new ArrayList<Good>();
		String sql = " select * from goods where is_vallage_tour = '1'";
		if (!TextUtils.isEmpty(key)) {
			sql = sql + " and ";
			sql += DBConst.COLUMN_GOODS_DETAIL_MESSAGE + " like '%" + key.replace("'", "''")
					+ "%'";
		}
		sql += " order by rank desc limit 8 offset "
				+ (page - 1) * 8;

		Cursor cursor = db.rawQuery(sql, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					Good good = new Good(
							cursor.getString(cursor
									.getColumnIndex(DBConst.COLUMN_GOODS_DETAIL_MESSAGE)));
					good.setId(cursor.getString(cursor
							.getColumnIndex(DBConst.COLUMN_GOODS_ID)));
					good.setShopId(cursor.getString(cursor
							.getColumnIndex(DBConst.COLUMN_GOODS_SHOP_ID)));
					good.setPrice(cursor.getString(cursor
							.getColumnIndex(DBConst.COLUMN_GOODS_PRICE)));

					String typeSqlString = "select type.* from " + "poi_type"
							+ " join " + "type" + " on " + "type" + ".id= "
							+ "type_id" + " where " + "poi_id" + " = '"
							+ good.getId() + "'";
					Cursor innerC = db.rawQuery(typeSqlString, null);
					ArrayList<Type> areaTypes = new ArrayList<Type>();
					if (innerC != null) {
						if (innerC.moveToFirst()) {
							while (!innerC.isAfterLast()) {
								Type areaType = new Type();
								areaType.setId(innerC.getString(innerC
										.getColumnIndex(DBConst.COLUMN_TYPE_ID)));
								areaType.setName(innerC.getString(innerC
										.getColumnIndex(DBConst.COLUMN_TYPE_NAME)));
								areaTypes.add(areaType);
								innerC.moveToNext();
							}
						}
					}
					if (innerC != null) {
						innerC.close();
					}
					good.setTypes(areaTypes);

					ArrayList<Image> areaImages = getImagesByPoiId(good.getId());
					good.setImages(areaImages);

					String couponSqlString = "select * from " + "coupon"
							+ " where " + "poi_id" + " = '" + good.getId()
							+ "'";
					innerC = db.rawQuery(couponSqlString, null);
					ArrayList<Coupon> areaCoupons = new ArrayList<Coupon>();

					if (innerC != null) {
						if (innerC.moveToFirst()) {
							while (!innerC.isAfterLast()) {
								Coupon coupon = new Coupon();
								coupon.setId(innerC.getString(innerC
										.getColumnIndex(DBConst.COLUMN_COUPON_ID)));
								coupon.setIntro(innerC.getString(innerC
										.getColumnIndex(DBConst.COLUMN_COUPON_INTRO)));
								coupon.setName(innerC.getString(innerC
										.getColumnIndex(DBConst.COLUMN_COUPON_NAME)));
								areaCoupons.add(coupon);
								innerC.moveToNext();
							}
						}
					}
					good.setCoupons(areaCoupons);
					if (innerC != null) {
						innerC.close();
					}
					goods.add(good);
					cursor.moveToNext();
				}
				cursor.close();
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return goods;
	}

	/*
	 * 根据关键字查美食商铺
	 */
	public ArrayList<Shop> searchTourShop(String key, int page) {
		// Returns one page of village-tour shops whose type is the one named by the fixed text
		// also used in searchRestaurant. Shops get images and consumption but no coupons.
		ArrayList<Shop> shops = new ArrayList<Shop>();
		String sql = "select * from shops"
				+ " where is_vallage_tour = '1'"
				+ " and type IN (SELECT id FROM type WHERE name='"
				+ "\u7f8e\u98df\u5546\u94fa" + "')";

		if (!TextUtils.isEmpty(key)) {
			sql += " and name like '%" + key.replace("'", "''")
					+ "%'";
		}

		sql += " order by rank desc limit 8"
				+ " offset " + (page - 1) * 8;
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {

					Shop shop = new Shop(
							cursor.getString(cursor
									.getColumnIndex(DBConst.COLUMN_SHOPS_DETAIL_MESSAGE)));
					shop.setId(cursor.getString(cursor
							.getColumnIndex(DBConst.COLUMN_SHOPS_ID)));
					shop.setConsumption(cursor.getString(cursor
							.getColumnIndex(DBConst.COLUMN_SHOPS_CONSUMPTION)));
					ArrayList<Image> areaImages = getImagesByPoiId(shop.getId());
					shop.setImages(areaImages);
					shops.add(shop);
					cursor.moveToNext();
				}
				cursor.close();
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return shops;
	}

	/*
	 * 根据乡村旅游类型查询信息
	 */
	public ArrayList<VillageTour> searchTour(String type, String key, int page) {
		// Returns one page of village-tour rows whose type equals the given text exactly. There is
		// no ORDER BY, so the order within and across pages is whatever SQLite returns.
		ArrayList<VillageTour> villageTours = new ArrayList<VillageTour>();
		String sql = "select * from village_tour"
				+ " where type = '" + type + "'";

		if (!TextUtils.isEmpty(key)) {
			sql += " and name like '%" + key.replace("'", "''") + "%'";
		}
		sql += " limit 8 offset "
				+ (page - 1) * 8;
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					VillageTour villageTour = new VillageTour();
					villageTour.setId(cursor.getString(cursor
							.getColumnIndex(DBConst.COLUMN_VILLAGETOUR_ID)));
					villageTour
							.setName(cursor.getString(cursor
									.getColumnIndex(DBConst.COLUMN_VILLAGETOUR_NAME)));
					villageTour
							.setIntroduce(cursor.getString(cursor
									.getColumnIndex(DBConst.COLUMN_VILLAGETOUR_INTRO)));
					villageTour
							.setAddress(cursor.getString(cursor
									.getColumnIndex(DBConst.COLUMN_VILLAGETOUR_ADDRESS)));
					villageTour
							.setLongitude(cursor.getString(cursor
									.getColumnIndex(DBConst.COLUMN_VILLAGETOUR_LON)));
					villageTour
							.setLatitude(cursor.getString(cursor
									.getColumnIndex(DBConst.COLUMN_VILLAGETOUR_LAT)));
					villageTour.setType(cursor.getString(cursor
							.getColumnIndex(DBConst.COLUMN_VILLAGETOUR_TYPE)));
					villageTour
							.setTelephone(cursor.getString(cursor
									.getColumnIndex(DBConst.COLUMN_VILLAGETOUR_TEL)));
					ArrayList<Image> areaImages = getImagesByPoiId(villageTour
							.getId());
					villageTour.setImages(areaImages);
					villageTours.add(villageTour);
					cursor.moveToNext();
				}
				cursor.close();
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return villageTours;
	}

	/*
	 * 根据关键字查采摘信息
	 */
	public ArrayList<PickInfo> searchTourPickInfo(String key, int page) {
		// Returns one page of picking places, optionally filtered by name, each with its images.
		// Like searchTour it has no ORDER BY.
		ArrayList<PickInfo> pickInfos = new ArrayList<PickInfo>();
		String sql = "select * from pick_info"
				+ " where 1!=0";
		if (!TextUtils.isEmpty(key)) {
			sql += " and name like '%" + key.replace("'", "''") + "%'";
		}
		sql += " limit 8 offset "
				+ (page - 1) * 8;
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					PickInfo pickInfo = new PickInfo();
					pickInfo.setId(cursor.getString(cursor
							.getColumnIndex(DBConst.COLUMN_PICK_INFO_ID)));
					pickInfo.setName(cursor.getString(cursor
							.getColumnIndex(DBConst.COLUMN_PICK_INFO_NAME)));
					pickInfo.setAddress(cursor.getString(cursor
							.getColumnIndex(DBConst.COLUMN_PICK_INFO_ADDRESS)));
					pickInfo.setDetails(cursor.getString(cursor
							.getColumnIndex(DBConst.COLUMN_PICK_INFO_DETAILS)));
					pickInfo.setLatitude(cursor.getString(cursor
							.getColumnIndex(DBConst.COLUMN_PICK_INFO_LAT)));
					pickInfo.setLongitude(cursor.getString(cursor
							.getColumnIndex(DBConst.COLUMN_PICK_INFO_LON)));
					pickInfo.setPriceRange(cursor.getString(cursor
							.getColumnIndex(DBConst.COLUMN_PICK_INFO_PRICE_RANGE)));
					pickInfo.setTelephone(cursor.getString(cursor
							.getColumnIndex(DBConst.COLUMN_PICK_INFO_TEL)));
					pickInfo.setTraffic(cursor.getString(cursor
							.getColumnIndex(DBConst.COLUMN_PICK_INFO_TRAFFIC)));
					pickInfo.setTimeRemark(cursor.getString(cursor
							.getColumnIndex(DBConst.COLUMN_PICK_INFO_TIME_REMARK)));

					ArrayList<Image> areaImages = getImagesByPoiId(pickInfo
							.getId());
					pickInfo.setImages(areaImages);
					pickInfos.add(pickInfo);
					cursor.moveToNext();
				}
				cursor.close();
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return pickInfos;
	}

	/*
	 * 根据采摘点ID查询采摘品种
	 */
	public ArrayList<PickItem> getPickItemById(String id) {
		// Returns every picking item whose pick id equals the given picking-place id, each with
		// its images, in SQLite's natural order.
		ArrayList<PickItem> pickItems = new ArrayList<PickItem>();
		String sql = "select * from pick_item"
				+ " where pick_id = '" + id + "'";
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					PickItem pickItem = new PickItem();
					pickItem.setId(cursor.getString(cursor
							.getColumnIndex(DBConst.COLUMN_PICK_ITEM_ID)));
					pickItem.setName(cursor.getString(cursor
							.getColumnIndex(DBConst.COLUMN_PICK_ITEM_NAME)));
					pickItem.setIntroduce(cursor
							.getString(cursor
									.getColumnIndex(DBConst.COLUMN_PICK_ITEM_INTRO)));
					pickItem.setPrice(cursor.getString(cursor
							.getColumnIndex(DBConst.COLUMN_PICK_ITEM_PRICE)));
					pickItem.setPickTime(cursor.getString(cursor
							.getColumnIndex(DBConst.COLUMN_PICK_ITEM_PICK_TIME)));
					ArrayList<Image> areaImages = getImagesByPoiId(pickItem
							.getId());
					pickItem.setImages(areaImages);
					pickItems.add(pickItem);
					cursor.moveToNext();
				}
				cursor.close();
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return pickItems;
	}

	/**
	 * 查询娱乐商铺
	 */
	public ArrayList<Shop> getEntertainmentShop(String type, String key,
			int page) {
		// Returns one page of shops whose type is the one named by a fixed text, optionally
		// narrowed by a type link and a name keyword. Sorted by rank, highest first, each with
		// images, consumption and coupons.
		ArrayList<Shop> shops = new ArrayList<Shop>();
		String sql = "SELECT * FROM shops WHERE type"
				+ " IN (SELECT id FROM type WHERE name = '"
				+ "\u5a31\u4e50\u5546\u94fa" + "')";

		if (!TextUtils.isEmpty(type)) {
			sql += " AND id"
					+ " IN (SELECT poi_id FROM poi_type WHERE type_id = '"
					+ type + "')";
		}

		if (!TextUtils.isEmpty(key)) {
			sql += " AND name LIKE '%" + key.replace("'", "''")
					+ "%'";
		}

		sql += " ORDER BY";
		sql += " rank DESC LIMIT 8 OFFSET "
				+ (page - 1) * 8;

		Cursor cursor = db.rawQuery(sql, null);
		if (cursor != null) {
			boolean isInTable = cursor.moveToFirst();
			while (isInTable && !cursor.isAfterLast()) {
				Shop shop = new Shop(
						cursor.getString(cursor
								.getColumnIndex(DBConst.COLUMN_SHOPS_DETAIL_MESSAGE)));
				shop.setId(cursor.getString(cursor
						.getColumnIndex(DBConst.COLUMN_SHOPS_ID)));
				ArrayList<Image> areaImages = getImagesByPoiId(shop.getId());
				shop.setImages(areaImages);

				shop.setConsumption(cursor.getString(cursor
						.getColumnIndex(DBConst.COLUMN_SHOPS_CONSUMPTION)));

				String couponSqlString = "select * from " + "coupon"
						+ " where " + "poi_id" + " = '" + shop.getId() + "'";
				Cursor innerC = db.rawQuery(couponSqlString, null);
				ArrayList<Coupon> areaCoupons = new ArrayList<Coupon>();

				if (innerC != null) {
					if (innerC.moveToFirst()) {
						while (!innerC.isAfterLast()) {
							Coupon coupon = new Coupon();
							coupon.setId(innerC.getString(innerC
									.getColumnIndex(DBConst.COLUMN_COUPON_ID)));
							coupon.setIntro(innerC.getString(innerC
									.getColumnIndex(DBConst.COLUMN_COUPON_INTRO)));
							coupon.setName(innerC.getString(innerC
									.getColumnIndex(DBConst.COLUMN_COUPON_NAME)));
							areaCoupons.add(coupon);
							innerC.moveToNext();
						}
					}
				}
				shop.setCoupons(areaCoupons);
				if (innerC != null) {
					innerC.close();
				}
				shops.add(shop);
				cursor.moveToNext();
			}
			cursor.close();
		}

		return shops;
	}

	/*
	 * 
	 * 按照商铺类型进行查询
	 */
	public ArrayList<Shop> getShopByType(String shopName) {
		ArrayList<Shop> shops = new ArrayList<Shop>();
		// The subquery sits after "=", so SQLite uses only its first row. If several types share
		// the name, only shops of one of them are returned, and an unknown name returns no shops.
		// Nothing is paged.
		String sql = "SELECT * FROM shops WHERE type=(SELECT id FROM type WHERE name='"
				+ shopName + "')";
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor != null) {
			boolean isInTable = cursor.moveToFirst();
			while (isInTable && !cursor.isAfterLast()) {
				Shop shop = new Shop(
						cursor.getString(cursor
								.getColumnIndex(DBConst.COLUMN_SHOPS_DETAIL_MESSAGE)));
				shop.setId(cursor.getString(cursor
						.getColumnIndex(DBConst.COLUMN_SHOPS_ID)));
				ArrayList<Image> areaImages = getImagesByPoiId(shop.getId());
				shop.setImages(areaImages);

				String couponSqlString = "select * from " + "coupon"
						+ " where " + "poi_id" + " = '" + shop.getId() + "'";
				Cursor innerC = db.rawQuery(couponSqlString, null);
				ArrayList<Coupon> areaCoupons = new ArrayList<Coupon>();

				if (innerC != null) {
					if (innerC.moveToFirst()) {
						while (!innerC.isAfterLast()) {
							Coupon coupon = new Coupon();
							coupon.setId(innerC.getString(innerC
									.getColumnIndex(DBConst.COLUMN_COUPON_ID)));
							coupon.setIntro(innerC.getString(innerC
									.getColumnIndex(DBConst.COLUMN_COUPON_INTRO)));
							coupon.setName(innerC.getString(innerC
									.getColumnIndex(DBConst.COLUMN_COUPON_NAME)));
							areaCoupons.add(coupon);
							innerC.moveToNext();
						}
					}
				}
				shop.setCoupons(areaCoupons);
				if (innerC != null) {
					innerC.close();
				}
				shops.add(shop);
				cursor.moveToNext();
			}
			cursor.close();
		}
		return shops;
	}

	/*
	 * 根据生活服务类型查询
	 */
	public ArrayList<VillageTour> getBlss(String blss) {
		// Returns every village-tour row whose type equals the given text, each with its images,
		// with no paging or ordering.
		ArrayList<VillageTour> villageTours = new ArrayList<VillageTour>();
		String sql = "SELECT * FROM village_tour WHERE type='" + blss + "'";
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor != null) {
			Boolean isInTable = cursor.moveToFirst();
			while (isInTable && !cursor.isAfterLast()) {
				VillageTour villageTour = new VillageTour();
				villageTour.setId(cursor.getString(cursor
						.getColumnIndex(DBConst.COLUMN_VILLAGETOUR_ID)));
				villageTour
						.setName(cursor.getString(cursor
								.getColumnIndex(DBConst.COLUMN_VILLAGETOUR_NAME)));
				villageTour
						.setIntroduce(cursor.getString(cursor
								.getColumnIndex(DBConst.COLUMN_VILLAGETOUR_INTRO)));
				villageTour.setAddress(cursor.getString(cursor
						.getColumnIndex(DBConst.COLUMN_VILLAGETOUR_ADDRESS)));
				villageTour.setLongitude(cursor.getString(cursor
						.getColumnIndex(DBConst.COLUMN_VILLAGETOUR_LON)));
				villageTour.setLatitude(cursor.getString(cursor
						.getColumnIndex(DBConst.COLUMN_VILLAGETOUR_LAT)));
				villageTour.setType(cursor.getString(cursor
						.getColumnIndex(DBConst.COLUMN_VILLAGETOUR_TYPE)));
				villageTour.setTelephone(cursor.getString(cursor
						.getColumnIndex(DBConst.COLUMN_VILLAGETOUR_TEL)));
				ArrayList<Image> areaImages = getImagesByPoiId(villageTour
						.getId());
				villageTour.setImages(areaImages);

				villageTours.add(villageTour);
				cursor.moveToNext();
			}
			cursor.close();
		}

		return villageTours;
	}

	/*
	 * 查询购物商铺
	 */
	public ArrayList<Shop> searchShop(String key, int page) {
		// Returns one page of shops whose type is the one named by another fixed text, with an
		// optional name keyword. Sorted by rank, highest first, each with images, famous flag,
		// consumption and coupons.
		ArrayList<Shop> shops = new ArrayList<Shop>();
		String sql = "SELECT * FROM shops WHERE type"
				+ " IN (SELECT id FROM type WHERE name = '"
				+ "\u8d2d\u7269\u5546\u94fa" + "')";

		if (!TextUtils.isEmpty(key)) {
			sql += " AND name LIKE'%" + key.replace("'", "''") + "%'";
		}

		sql += " ORDER BY rank DESC LIMIT 8 OFFSET "
				+ (page - 1) * 8;

		Cursor cursor = db.rawQuery(sql, null);
		if (cursor != null) {
			boolean isInTable = cursor.moveToFirst();
			while (isInTable && !cursor.isAfterLast()) {
				Shop shop = new Shop(cursor.getString(cursor
						.getColumnIndex(DBConst.COLUMN_SHOPS_DETAIL_MESSAGE)));
				shop.setId(cursor.getString(cursor
						.getColumnIndex(DBConst.COLUMN_SHOPS_ID)));

				ArrayList<Image> areaImages = getImagesByPoiId(shop.getId());
				shop.setImages(areaImages);

				shop.setFamous(cursor.getString(cursor
						.getColumnIndex(DBConst.COLUMN_SHOPS_FAMOUS)));
				shop.setConsumption(cursor.getString(cursor
						.getColumnIndex(DBConst.COLUMN_SHOPS_CONSUMPTION)));

				String couponSqlString = "select * from " + "coupon"
						+ " where " + "poi_id" + " = '" + shop.getId() + "'";
				Cursor innerC = db.rawQuery(couponSqlString, null);
				ArrayList<Coupon> areaCoupons = new ArrayList<Coupon>();

				if (innerC != null) {
					if (innerC.moveToFirst()) {
						while (!innerC.isAfterLast()) {
							Coupon coupon = new Coupon();
							coupon.setId(innerC.getString(innerC
									.getColumnIndex(DBConst.COLUMN_COUPON_ID)));
							coupon.setIntro(innerC.getString(innerC
									.getColumnIndex(DBConst.COLUMN_COUPON_INTRO)));
							coupon.setName(innerC.getString(innerC
									.getColumnIndex(DBConst.COLUMN_COUPON_NAME)));
							areaCoupons.add(coupon);
							innerC.moveToNext();
						}
					}
				}
				shop.setCoupons(areaCoupons);
				if (innerC != null) {
					innerC.close();
				}
				shops.add(shop);
				cursor.moveToNext();
			}
			cursor.close();
		}
		return shops;
	}

	/**
	 * 根据景点查询景区
	 * 
	 * @param spotId
	 *            :景点ID
	 * @return 景点所属的景区，没有则为null
	 */
	public SceneArea getSceneBySpot(String spotId) {
		SceneArea area = null;
		// Finds the spot's area id through a subquery, then the area with that id. An unknown
		// spot, or a spot whose area is missing, gives null.
		String sql = "SELECT * FROM scene_area WHERE id = (SELECT scene_area_id FROM scene_spot WHERE id = '"
				+ spotId + "')";
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor != null) {
			boolean isInTable = cursor.moveToFirst();
			while (isInTable && !cursor.isAfterLast()) {
				// Only the detail message is passed to SceneArea; no id, star, images or other
				// extras are set. If several rows match, the last one read is returned.
				area = new SceneArea(
						cursor.getString(cursor
								.getColumnIndex("detail_message")));
				cursor.moveToNext();
			}
			cursor.close();
		}
		return area;
	}
	
}

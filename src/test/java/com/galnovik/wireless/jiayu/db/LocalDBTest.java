package com.galnovik.wireless.jiayu.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galnovik.wireless.jiayu.R;
import com.galnovik.wireless.jiayu.ServerTest;
import com.galnovik.wireless.jiayu.UrlSource;
import com.galnovik.wireless.jiayu.consts.Const;
import com.galnovik.wireless.jiayu.entity.Hotel;
import com.galnovik.wireless.jiayu.entity.SceneArea;
import com.galnovik.wireless.jiayu.entity.Type;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class LocalDBTest extends ServerTest {
	private LocalDB db;

	@Before
	public void copyDatabase() throws Exception {
		// As the loading screen does: raw/tour becomes APPPATH/Tour.db
		new File(Const.APPPATH).mkdirs();
		InputStream in = RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.tour);
		OutputStream out = new FileOutputStream(new File(Const.APPPATH, "Tour.db"));
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		in.close();
		out.close();
		db = LocalDB.create();
	}

	@After
	public void close() {
		LocalDB.db.close();
	}

	/** Fetches the sync answer and applies it in the order the home screen does; returns its UpdateTime. */
	private String sync(String lastTime) throws Exception {
		Scanner scanner = new Scanner(new URL(UrlSource.getUpdateDataUrl(lastTime)).openStream(), "UTF-8").useDelimiter("\\A");
		JSONObject result = new JSONObject(scanner.next().replaceAll("'", "’"));
		scanner.close();
		db.updateHotel(result.getJSONArray("Hotel"));
		db.updateRoom(result.getJSONArray("Room"));
		db.updateScenic(result.getJSONArray("Scenic"));
		db.updateScenicSpot(result.getJSONArray("ScenicSpot"));
		db.updateFood(result.getJSONArray("Food"));
		db.updateEntertainment(result.getJSONArray("Entertainment"));
		db.updateShopping(result.getJSONArray("Shopping"));
		db.updateShop(result.getJSONArray("Shop"));
		db.updateImage(result.getJSONArray("Image"));
		db.updateShopPOIType(result.getJSONArray("ShopPOIType"));
		db.updatePOIType(result.getJSONArray("POIType"));
		db.updateCity(result.getJSONArray("City"));
		db.updateDistrict(result.getJSONArray("District"));
		db.updateCoupon(result.getJSONArray("Coupon"));
		db.updateVoice(result.getJSONArray("Voice"));
		db.updateBroadcastPoint(result.getJSONArray("BroadcastPoint"));
		db.updateFileResource(result.getJSONArray("FileResource"));
		db.updateVillageTour(result.getJSONArray("VillageTour"));
		db.updateLine(result.getJSONArray("Line"));
		db.updateLineItem(result.getJSONArray("LineItem"));
		db.updateLinePoi(result.getJSONArray("LineItemList"));
		db.updatePickInfo(result.getJSONArray("PickInfo"));
		db.updatePickItem(result.getJSONArray("PickItem"));
		return result.getString("UpdateTime");
	}

	@Test
	public void syncFillsTheDatabaseAndSearchesFindThePlaces() throws Exception {
		String time = sync(RuntimeEnvironment.getApplication().getString(R.string.table_time));

		ArrayList<SceneArea> areas = db.searchSceneAreas("5", null, "d2", null, 0, 1);
		assertEquals(1, areas.size());
		assertEquals("s1", areas.get(0).getId());
		assertEquals("官桥镇", areas.get(0).getDistrictName());
		assertEquals(0, db.searchSceneAreas("5", null, "d1", null, 0, 1).size());

		ArrayList<Hotel> hotels = db.searchHotels(null, null, null, null, 400, 0, 1);
		assertEquals(1, hotels.size());
		assertEquals("h1", hotels.get(0).getId());
		assertEquals(4, db.searchHotels(null, null, null, null, 0, 0, 1).size());

		ArrayList<Type> types = db.getTypes("酒店");
		assertEquals(2, types.size());
		assertEquals("度假酒店", types.get(0).getName());

		// Sent again with IsEnable 0, the record is deleted
		server.disable("Hotel", "h1", "2015-01-01T00:00:00");
		sync(time);
		assertTrue(db.searchHotels(null, null, null, null, 400, 0, 1).isEmpty());
		assertEquals(3, db.searchHotels(null, null, null, null, 0, 0, 1).size());
	}
}

/*
 * Checks LocalDB against records the StubServer hands out through sync: filtered searches, the
 * type list, deletion of a record sent as disabled, and loading a broadcast point that has no
 * distance. The @Before hook installs a fresh database copy for every test, so rows added or
 * deleted in one test never reach another.
 */
package com.galnovik.wireless.jiayu.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galnovik.wireless.jiayu.R;
import com.galnovik.wireless.jiayu.ServerTest;
import com.galnovik.wireless.jiayu.entity.BroadcastSpot;
import com.galnovik.wireless.jiayu.entity.Hotel;
import com.galnovik.wireless.jiayu.entity.SceneArea;
import com.galnovik.wireless.jiayu.entity.Type;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class LocalDBTest extends ServerTest {
	private LocalDB db;

	@Before
	public void copyDatabase() throws Exception {
		db = installDatabase();
	}

	@Test
	public void syncFillsTheDatabaseAndSearchesFindThePlaces() throws Exception {
		// The first sync starts from the bundled table_time. The value sync returns is kept and
		// passed to the second sync further down.
		String time = sync(db, RuntimeEnvironment.getApplication().getString(R.string.table_time));

		// Only the district argument differs between this search and the one two lines down: "d2"
		// finds s1 and "d1" finds nothing.
		ArrayList<SceneArea> areas = db.searchSceneAreas("5", null, "d2", null, 0, 1);
		assertEquals(1, areas.size());
		assertEquals("s1", areas.get(0).getId());
		assertEquals("官桥镇", areas.get(0).getDistrictName());
		assertEquals(0, db.searchSceneAreas("5", null, "d1", null, 0, 1).size());

		// With 400 as the fifth argument only h1 qualifies, while 0 there returns all four hotels,
		// so 0 applies no limit for that filter.
		ArrayList<Hotel> hotels = db.searchHotels(null, null, null, null, 400, 0, 1);
		assertEquals(1, hotels.size());
		assertEquals("h1", hotels.get(0).getId());
		assertEquals(4, db.searchHotels(null, null, null, null, 0, 0, 1).size());

		ArrayList<Type> types = db.getTypes("酒店");
		assertEquals(2, types.size());
		assertEquals("度假酒店", types.get(0).getName());

		// Sent again with IsEnable 0, the record is deleted
		server.disable("Hotel", "h1", "2015-01-01T00:00:00");
		// The second sync starts from the earlier returned time and picks up the disabled h1.
		// Afterwards the 400 search is empty and the full count drops from four to three.
		sync(db, time);
		assertTrue(db.searchHotels(null, null, null, null, 400, 0, 1).isEmpty());
		assertEquals(3, db.searchHotels(null, null, null, null, 0, 0, 1).size());
	}

	@Test
	public void aBroadcastPointWithoutADistanceStillLoads() throws Exception {
		sync(db, RuntimeEnvironment.getApplication().getString(R.string.table_time));
		// b3 is sent without a Distance field; it must still load, with distance 0, while the
		// synced spots keep theirs, such as 50 for the first one.
		db.updateBroadcastPoint(new JSONArray("[{\"Id\":\"b3\",\"Direction\":0,\"Latitude\":29.9,"
				+ "\"Longitude\":114.0,\"VoiceId\":\"v1\",\"IsEnable\":1}]"));
		ArrayList<BroadcastSpot> spots = db.getAllVoices();
		// Three spots: the two from the sync plus b3, which the code expects last in the returned
		// order.
		assertEquals(3, spots.size());
		assertEquals(0, spots.get(2).getDistance());
		assertEquals(50, spots.get(0).getDistance());
	}
}

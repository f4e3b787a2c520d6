/*
 * Checks that the county overview screen shows its title, the county name and the introduction
 * text once syncedDatabase has prepared the data.
 */
package com.galnovik.wireless.jiayu.module.mainpage;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.galnovik.wireless.jiayu.R;
import com.galnovik.wireless.jiayu.ServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GeneralSituationActivityTest extends ServerTest {

	@Test
	public void showsTheCountysNameAndIntroduction() throws Exception {
		// Runs before the activity is built because the fields are asserted right after setup,
		// with no wait.
		syncedDatabase();
		GeneralSituationActivity activity = Robolectric.buildActivity(GeneralSituationActivity.class).setup().get();
		assertEquals("概况", ((TextView) activity.findViewById(R.id.NavigateTitle)).getText().toString());
		assertEquals("嘉鱼县", ((TextView) activity.findViewById(R.id.name)).getText().toString());
		assertEquals("嘉鱼县位于湖北省东南部、长江中游南岸，隶属咸宁市，以湖泊、温泉和乡村旅游闻名。",
				((TextView) activity.findViewById(R.id.intro)).getText().toString());
	}
}

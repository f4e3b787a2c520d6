/*
 * Opens the help-line page and checks that it lists twelve rows, each with a name and a number.
 * The call button on the fourth row must open the dialer with that row's number.
 */
package com.galnovik.wireless.jiayu.module.more;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovik.wireless.jiayu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CallHelpActivityTest {

	@Test
	public void listsTheNumbersAndDialsTheOneTapped() {
		CallHelpActivity activity = Robolectric.buildActivity(CallHelpActivity.class).setup().get();
		LinearLayout rows = (LinearLayout) activity.findViewById(R.id.helpscroll);
		assertEquals(12, rows.getChildCount());
		// Index 3 is the fourth row; its button must dial the same number its label shows.
		View row = rows.getChildAt(3);
		assertEquals("咸宁旅游服务热线:", ((TextView) row.findViewById(R.id.name)).getText().toString());
		assertEquals("0715-12301", ((TextView) row.findViewById(R.id.phone)).getText().toString());

		row.findViewById(R.id.call).performClick();
		Intent dial = shadowOf(activity).getNextStartedActivity();
		// ACTION_DIAL only fills in the number in the dialer, so no call permission is involved.
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0715-12301", dial.getDataString());
	}
}

/*
 * Scans red-envelope codes into RedEnvelopesActivity through its scan button, with scan supplying
 * the scanner's answer. The first scan of a valid code claims it on the test server, adds it to
 * the list and shows a toast. Scanning the same code again, or scanning an unknown code, must each
 * show a refusal toast without adding a row. The server records the claim under the ticket the app
 * keeps in KApplication.s_preferences.
 */
package com.galnovik.wireless.jiayu.module.redenvelopes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovik.wireless.jiayu.KApplication;
import com.galnovik.wireless.jiayu.R;
import com.galnovik.wireless.jiayu.ServerTest;
import com.galnovik.wireless.jiayu.module.qr.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RedEnvelopesActivityTest extends ServerTest {

	@Test
	public void showsTheRulesAndClaimsScannedEnvelopesOnce() throws Exception {
		RedEnvelopesActivity activity = Robolectric.buildActivity(RedEnvelopesActivity.class).setup().get();
		String rules = ((TextView) activity.findViewById(R.id.red_rule)).getText().toString();
		// The rules text is passed as the assertion message, so a failure prints what the page
		// showed.
		assertTrue(rules, rules.contains("先扫先得"));
		ListView list = (ListView) activity.findViewById(R.id.list);

		scan(activity, "JY-HB-0003");
		// Claims are answered asynchronously, so the list count here and the later toasts are
		// awaited.
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("二乔公园现金红包：现金8.88元", list.getAdapter().getItem(0));
		assertEquals("恭喜您领到 二乔公园现金红包：现金8.88元", ShadowToast.getTextOfLatestToast());
		// 凭证取一次后存在本机，红包记在它名下
		assertEquals(KApplication.s_preferences.getRedTicket(), server.data().pocket("JY-HB-0003").getString("Owner"));

		scan(activity, "JY-HB-0003");
		waitFor(() -> "这个红包已被领走了".equals(ShadowToast.getTextOfLatestToast()));

		scan(activity, "JY-HB-9999");
		waitFor(() -> "不是嘉鱼旅游的红包码".equals(ShadowToast.getTextOfLatestToast()));
		// Neither refusal may add a row; the list still holds only the first claim.
		assertEquals(1, list.getAdapter().getCount());
	}

	/** Taps the scan button and hands the scanner's answer back. */
	private static void scan(Activity activity, String code) {
		// The scanner must be started for a result. receiveResult then returns the code in the
		// "result" extra, the key CaptureActivity uses when it returns in the About test.
		activity.findViewById(R.id.qrcode).performClick();
		Intent scanner = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(CaptureActivity.class.getName(), scanner.getComponent().getClassName());
		shadowOf(activity).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("result", code));
	}
}

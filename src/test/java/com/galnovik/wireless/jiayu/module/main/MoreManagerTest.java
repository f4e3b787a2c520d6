/*
 * Covers the settings screen MoreManager and the screens it leads to. These are the account
 * display and logout, unbinding a ShareSDK Weibo authorization, the about and recommended-apps
 * rows, the version check and download offer, saving the personal page, and a QQ sign-in that
 * follows an earlier phone-account session. logInAs writes the same user into preferences and into
 * UserInfo, so any screen that reads either source sees a logged-in user. Outcomes are checked
 * against the ServerTest server's stored records as well as the UI.
 */
package com.galnovik.wireless.jiayu.module.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.galnovik.wireless.jiayu.KApplication;
import com.galnovik.wireless.jiayu.R;
import com.galnovik.wireless.jiayu.ServerTest;
import com.galnovik.wireless.jiayu.entity.UserInfo;
import com.galnovik.wireless.jiayu.module.base.BaseActivity;
import com.galnovik.wireless.jiayu.module.login.LoginActivity;
import com.galnovik.wireless.jiayu.module.login.ThirdLoginQQ;
import com.galnovik.wireless.jiayu.module.more.AboutActivity;
import com.galnovik.wireless.jiayu.module.more.BoutiqueRecommendActivity;
import com.galnovik.wireless.jiayu.module.more.PersonalActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

@RunWith(RobolectricTestRunner.class)
public class MoreManagerTest extends ServerTest {

	private static void logInAs(String account, String name, int gender) {
		// The JSON is built by concatenation, so account and name must contain no quotes or
		// backslashes. Gender 0 is shown on the personal page as female, as the name-row test
		// asserts.
		String json = "{\"AccountNo\":\"" + account + "\",\"NickName\":\"" + name + "\",\"Gender\":" + gender + "}";
		KApplication.s_preferences.setUserInfoString(json);
		// Reloads UserInfo from the same JSON that was just stored, so the loaded user matches the
		// preference string.
		UserInfo.reLoad(json);
		KApplication.s_preferences.setUserAccount(account);
		KApplication.s_preferences.setUserName(name);
		KApplication.s_preferences.setUserloginState(true);
	}

	private static void idle() {
		// Runs everything queued on the main looper; used after dialog clicks and SDK calls whose
		// work is posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void showsTheAccountLogsOutUnbindsAndOpensAbout() throws Exception {
		logInAs("13800000000", "游客小王", 0);
		MoreManager activity = Robolectric.buildActivity(MoreManager.class).setup().get();
		assertEquals("游客小王", ((TextView) activity.findViewById(R.id.userName)).getText().toString());
		// The avatar must hold a drawable even though the user JSON carries no picture field.
		assertNotNull(((ImageView) activity.findViewById(R.id.userImg)).getDrawable());
		View logoutRow = activity.findViewById(R.id.login_out_layout);
		assertEquals(View.VISIBLE, logoutRow.getVisibility());

		activity.findViewById(R.id.login_out).performClick();
		// Confirms the logout dialog. Idling lets the posted logout finish before the login flag
		// and the hidden logout row are checked.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(KApplication.s_preferences.getUserloginState());
		assertEquals(View.GONE, logoutRow.getVisibility());

		Platform sina = ShareSDK.getPlatform(activity, SinaWeibo.NAME);
		// Calling showUser(null) and idling leaves the Weibo platform authorized, so the unbind
		// row has something to remove.
		sina.showUser(null);
		idle();
		assertTrue(sina.isValid());
		activity.findViewById(R.id.weibo_debind).performClick();
		// Unbinding must invalidate the authorization at once, with no idle, and toast success.
		assertFalse(sina.isValid());
		assertEquals("解除绑定成功", ShadowToast.getTextOfLatestToast());

		activity.findViewById(R.id.aboutRLayout).performClick();
		assertEquals(AboutActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void boutiqueRowOpensTheRecommendedApps() throws Exception {
		MoreManager activity = Robolectric.buildActivity(MoreManager.class).setup().get();
		activity.findViewById(R.id.BoutiqueLayout).performClick();
		assertEquals(BoutiqueRecommendActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void updateCheckSaysNewestOrOffersTheNewerVersion() throws Exception {
		// isLatestVersion is static and outlives any single activity, so it is cleared before each
		// check.
		BaseActivity.isLatestVersion = false;
		MoreManager activity = Robolectric.buildActivity(MoreManager.class).setup().get();
		activity.findViewById(R.id.check_updatelayout).performClick();
		waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		// With only the server's first Version record, the check reports the newest version and
		// sets the flag.
		assertTrue(BaseActivity.isLatestVersion);

		JSONObject newer = server.data().all("Version").get(0);
		// Reusing the first Version record under a new id, with version code 2, adds a newer
		// release. The next check must then open the not-updated dialog.
		newer.put("Id", "v2");
		newer.put("VersionCode", 2);
		newer.put("VersionName", "1.1");
		server.data().put("Version", newer);
		// Cleared again because the first check set it.
		BaseActivity.isLatestVersion = false;
		activity.findViewById(R.id.check_updatelayout).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.not_updated_yet), shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent download = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		// Accepting the dialog must open a view intent on a URL served by the test server.
		assertTrue(download.getDataString().startsWith(server.url() + "/"));
	}

	@Test
	public void nameRowLeadsToLoginOrSavesThePersonalPage() throws Exception {
		// Logged out: the name row still opens PersonalActivity, which must finish itself at once
		// and send the user to LoginActivity.
		KApplication.s_preferences.setUserloginState(false);
		MoreManager activity = Robolectric.buildActivity(MoreManager.class).setup().get();
		activity.findViewById(R.id.nameRLayout).performClick();
		Intent personal = shadowOf(activity).getNextStartedActivity();
		assertEquals(PersonalActivity.class.getName(), personal.getComponent().getClassName());
		PersonalActivity loggedOut = Robolectric.buildActivity(PersonalActivity.class, personal).setup().get();
		assertTrue(loggedOut.isFinishing());
		assertEquals(LoginActivity.class.getName(), shadowOf(loggedOut).getNextStartedActivity().getComponent().getClassName());

		logInAs("13800000000", "游客小王", 0);
		PersonalActivity page = Robolectric.buildActivity(PersonalActivity.class).setup().get();
		// Gender 0 from logInAs is shown as the female option.
		assertTrue(((RadioButton) page.findViewById(R.id.female)).isChecked());
		((EditText) page.findViewById(R.id.per_name)).setText("嘉鱼老王");
		((RadioButton) page.findViewById(R.id.male)).setChecked(true);
		page.findViewById(R.id.Navigaterighttext).performClick();
		// Saving must reach the server: the new nickname, and gender 1 for the male option.
		waitFor(() -> page.getString(R.string.modify_success).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("嘉鱼老王", server.data().user("13800000000").getString("NickName"));
		assertEquals(1, server.data().user("13800000000").getIntValue("Gender"));

		// A new settings screen shows the saved nickname, so the save also updated the locally
		// stored user.
		MoreManager back = Robolectric.buildActivity(MoreManager.class).setup().get();
		assertEquals("嘉鱼老王", ((TextView) back.findViewById(R.id.userName)).getText().toString());
	}

	@Test
	public void afterAQQSignInThePersonalPageLeavesTheEarlierAccountAlone() throws Exception {
		// Logs in and out with a phone account first, so the QQ sign-in below follows an earlier
		// account on the same device.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.accout)).setText("13800000000");
		((EditText) login.findViewById(R.id.passW)).setText("123456");
		login.findViewById(R.id.btn_l).performClick();
		waitFor(login::isFinishing);
		MoreManager more = Robolectric.buildActivity(MoreManager.class).setup().get();
		more.findViewById(R.id.login_out).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();

		LoginActivity qq = Robolectric.buildActivity(LoginActivity.class).setup().get();
		qq.findViewById(R.id.layout_login_QQ).performClick();
		// Waits on the login-state preference. The QQ sign-in must also register a foreign user on
		// the server under the QQ open id.
		waitFor(KApplication.s_preferences::getUserloginState);
		assertTrue(server.data().foreignUser(ThirdLoginQQ.mTencent.getOpenId()) != null);
		PersonalActivity page = Robolectric.buildActivity(PersonalActivity.class).setup().get();
		// The personal page shows no account number for the QQ user.
		assertEquals("", ((TextView) page.findViewById(R.id.personal_account)).getText().toString());
		// Saving must fail with the failure toast and leave the earlier phone account's nickname
		// on the server unchanged.
		page.findViewById(R.id.Navigaterighttext).performClick();
		waitFor(() -> page.getString(R.string.modify_fail).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("游客小王", server.data().user("13800000000").getString("NickName"));
	}
}

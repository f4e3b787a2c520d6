/*
 * Covers the login screen: field checks, the server's answers to a wrong account and a wrong
 * password, a remembered account, QQ sign-in with and without a reachable server, and Sina Weibo
 * authorisation through ShareSDK. Outcomes are read from toasts, the shared
 * KApplication.s_preferences and UserInfo, and the StubServer's user data. Steps that call the
 * server finish after the click returns, so they are followed by waits; local checks are asserted
 * at once.
 */
package com.galnovik.wireless.jiayu.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.galnovik.wireless.jiayu.KApplication;
import com.galnovik.wireless.jiayu.R;
import com.galnovik.wireless.jiayu.ServerTest;
import com.galnovik.wireless.jiayu.entity.UserInfo;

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
public class LoginActivityTest extends ServerTest {

	/**
	 * Fills both fields and presses login. The empty-field cases below are asserted with no wait,
	 * so their toasts appear at once.
	 */
	private static void logIn(LoginActivity activity, String account, String password) {
		((EditText) activity.findViewById(R.id.accout)).setText(account);
		((EditText) activity.findViewById(R.id.passW)).setText(password);
		activity.findViewById(R.id.btn_l).performClick();
	}

	/**
	 * Matches the latest toast's text only, so an earlier toast with the same text would already
	 * satisfy it.
	 */
	private static void waitForToast(String text) throws Exception {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void logsInWithTheRightPasswordAndRemembersTheAccount() throws Exception {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		logIn(activity, "", "");
		assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
		logIn(activity, "13800000000", "");
		assertEquals("请您输入密码", ShadowToast.getTextOfLatestToast());
		// An unknown account and a known account with the wrong password each produce their own
		// error string from resources.
		logIn(activity, "13911112222", "123456");
		waitForToast(activity.getString(R.string.login_name_error));
		logIn(activity, "13800000000", "654321");
		waitForToast(activity.getString(R.string.login_password_error));

		((CheckBox) activity.findViewById(R.id.rememberAccount)).setChecked(true);
		logIn(activity, "13800000000", "123456");
		waitFor(activity::isFinishing);
		assertTrue(KApplication.s_preferences.getUserloginState());
		assertEquals("游客小王", KApplication.s_preferences.getUserName());
		// UserInfo is filled after login; gender 0 is what the stored profile holds.
		assertEquals(0, UserInfo.getInstance().getGender());

		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("13800000000", ((TextView) again.findViewById(R.id.accout)).getText().toString());
		assertTrue(((CheckBox) again.findViewById(R.id.rememberAccount)).isChecked());
		again.findViewById(R.id.register_u).performClick();
		assertEquals(RegisterActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void qqSignInStoresTheProfileAndRecordsTheAccountAndLogoutTellsTheScreen() throws Exception {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		activity.findViewById(R.id.layout_login_QQ).performClick();
		// The QQ flow runs in the background; the test waits until the login state turns true.
		waitFor(KApplication.s_preferences::getUserloginState);
		// The open id from the QQ session is recorded on the server as a foreign user, and the
		// stored name gets the QQ-user prefix.
		assertTrue(server.data().foreignUser(ThirdLoginQQ.mTencent.getOpenId()) != null);
		assertTrue(KApplication.s_preferences.getUserName().startsWith("QQ用户"));
		assertTrue(ThirdLoginQQ.mQQAuth.isSessionValid());

		// logout ends the QQ session at once, while the confirming toast arrives later, hence the
		// wait.
		ThirdLoginQQ.getInstance().logout();
		assertFalse(ThirdLoginQQ.mQQAuth.isSessionValid());
		waitForToast("取消授权成功！");
	}

	@Test
	public void qqSignInThatTheServerNeverAnswersLeavesTheUserLoggedOut() throws Exception {
		// With the server stopped, the account call after QQ sign-in gets no answer: the network
		// error toast shows and the user stays logged out.
		server.stop();
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		activity.findViewById(R.id.layout_login_QQ).performClick();
		waitForToast("网络不给力！");
		assertFalse(KApplication.s_preferences.getUserloginState());
	}

	@Test
	public void sinaAuthorisesAndPressedAgainCancelsTheAuthorisation() throws Exception {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		Platform sina = ShareSDK.getPlatform(activity, SinaWeibo.NAME);
		activity.findViewById(R.id.ll_loginsina).performClick();
		// Authorisation completes asynchronously, and the platform's isValid turns true when it
		// does.
		waitFor(sina::isValid);

		// A second press on an authorised platform asks for confirmation instead of authorising
		// again.
		activity.findViewById(R.id.ll_loginsina).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否取消授权？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The cancel result is posted to the main looper, so the looper is idled before the
		// platform and the toast are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(sina.isValid());
		assertEquals("授权已取消，请重新登录。", ShadowToast.getTextOfLatestToast());
	}
}

/*
 * Runs the registration form through its input checks, then a real registration against the
 * StubServer, then a second attempt with the same account. Each invalid case breaks one rule, so
 * each toast shows which check fired.
 */
package com.galnovik.wireless.jiayu.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.EditText;

import com.galnovik.wireless.jiayu.KApplication;
import com.galnovik.wireless.jiayu.R;
import com.galnovik.wireless.jiayu.ServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest extends ServerTest {

	/**
	 * Fills name and password and presses register; the invalid cases below are asserted without
	 * waiting, so their toasts appear at once.
	 */
	private static void register(RegisterActivity activity, String name, String password) {
		((EditText) activity.findViewById(R.id.register_username)).setText(name);
		((EditText) activity.findViewById(R.id.register_passw)).setText(password);
		activity.findViewById(R.id.regbtn).performClick();
	}

	@Test
	public void refusesBadInputThenRegistersTheAccountOnce() throws Exception {
		RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		register(activity, "", "123456");
		assertEquals(activity.getString(R.string.register_user_name_error), ShadowToast.getTextOfLatestToast());
		register(activity, "13900000001", "");
		assertEquals("请填写密码", ShadowToast.getTextOfLatestToast());
		// A name that is neither an email nor a phone number is refused. The next case passes the
		// name check but has only 5 characters, one short of the 6 required.
		register(activity, "jiayu", "123456");
		assertEquals("请输入有效的邮箱或者手机号", ShadowToast.getTextOfLatestToast());
		register(activity, "guest@jiayu.cn", "12345");
		assertEquals("请设置6位以上密码", ShadowToast.getTextOfLatestToast());

		// A valid pair is sent to the server. The screen closes with the success string, the
		// account is saved in preferences and the server now holds the user.
		register(activity, "guest@jiayu.cn", "123456");
		waitFor(activity::isFinishing);
		assertEquals(activity.getString(R.string.register_code_success), ShadowToast.getTextOfLatestToast());
		assertEquals("guest@jiayu.cn", KApplication.s_preferences.getUserAccount());
		assertNotNull(server.data().user("guest@jiayu.cn"));

		RegisterActivity again = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// Registering the same account again, even with a different password, brings the
		// already-exists message.
		register(again, "guest@jiayu.cn", "654321");
		String exists = again.getString(R.string.register_phone_and_mail_exsit);
		waitFor(() -> exists.equals(ShadowToast.getTextOfLatestToast()));
	}
}

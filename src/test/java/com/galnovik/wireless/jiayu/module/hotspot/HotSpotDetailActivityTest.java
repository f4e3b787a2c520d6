/*
 * Walks one topic-detail session against the StubServer: viewing someone else's topic, voting
 * once, commenting, then deleting one's own topic. The topic list is shared through the static
 * HotFocusManager.mDataMap under key 0, and the "index" extra points into it. That list must
 * therefore be filled before open, and positions are found with indexOf. The account and login
 * state stored in KApplication.s_preferences decide whose topic shows the delete button. Votes and
 * comments are checked both on screen and in server.data().
 */
package com.galnovik.wireless.jiayu.module.hotspot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovik.wireless.jiayu.KApplication;
import com.galnovik.wireless.jiayu.R;
import com.galnovik.wireless.jiayu.ServerTest;
import com.galnovik.wireless.jiayu.entity.Topic;
import com.galnovik.wireless.jiayu.module.base.SinglePhotoActivity;
import com.galnovik.wireless.jiayu.module.main.HotFocusManager;
import com.galnovik.wireless.jiayu.widget.KPreferences;

import java.util.LinkedList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HotSpotDetailActivityTest extends ServerTest {

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Goes through the window's decor view so the activity lookup and the comment-row lookup share
	 * one helper.
	 */
	private static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/**
	 * Positions depend on the order of the stub data, so topics are found by id. A missing id
	 * fails the test instead of returning an index.
	 */
	private static int indexOf(LinkedList<Topic> topics, String id) {
		for (int i = 0; i < topics.size(); i++) {
			if (topics.get(i).getId().equals(id)) {
				return i;
			}
		}
		throw new AssertionError("no topic " + id);
	}

	/**
	 * Every open uses type 0 and fromWhere "hotmain", matching the list stored under key 0 in the
	 * test.
	 */
	private static HotSpotDetailActivity open(int index) {
		Intent intent = new Intent().putExtra("type", 0).putExtra("fromWhere", "hotmain").putExtra("index", index);
		return Robolectric.buildActivity(HotSpotDetailActivity.class, intent).setup().get();
	}

	private int supportCount(String id) {
		return server.data().get("Topic", id).getIntValue("SupportCount");
	}

	/** Lets any request that was sent reach the stand-in. */
	private static void settle() throws Exception {
		// Used where nothing on screen changes that could be waited for. The 300 ms sleep gives a
		// background request time to run, then idling the main looper runs whatever it posted.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void showsTheTopicSupportsOnceCommentsAndTheAuthorDeletesIt() throws Exception {
		// 社区第一个页签：type 3 的话题
		LinkedList<Topic> topics = new LinkedList<Topic>();
		// Keeps every type-3 topic from the stub data. Each fastjson object is converted to
		// org.json through its JSON text, because Topic is built from an org.json JSONObject.
		for (com.alibaba.fastjson.JSONObject t : server.data().all("Topic")) {
			if (t.getIntValue("Type") == 3) {
				topics.add(new Topic(0, new JSONObject(t.toJSONString())));
			}
		}
		// Must be in place before open, because the activity finds its topic through this shared
		// map.
		HotFocusManager.mDataMap.put(0, topics);
		KPreferences prefs = KApplication.s_preferences;
		// The account and login state set here are what make tp18 count as the user's own topic
		// further down.
		prefs.setUserAccount("13800000000");
		prefs.setUserName("游客小王");
		prefs.setUserloginState(true);

		// 别人的话题：内容、图片、计数，没有删除
		HotSpotDetailActivity a = open(indexOf(topics, "tp13"));
		assertEquals("详情", text(a, R.id.NavigateTitle));
		assertEquals("lvyou_xiaowang", text(a, R.id.comment_user_name));
		assertEquals("2014-09-21 16:05", text(a, R.id.comment_publish_time));
		assertEquals("周末带家人来官桥，空气清新，推荐生态茶园。", text(a, R.id.comment_text));
		// Counts are shown as a label plus a number: 12 supports and 1 oppose for tp13 in the stub
		// data.
		assertEquals("支持 12", text(a, R.id.surport_num));
		assertEquals("反对 1", text(a, R.id.oppose_num));
		assertEquals(View.GONE, a.findViewById(R.id.delete_post).getVisibility());
		// Tapping the picture passes its relative path to SinglePhotoActivity as the "url" extra.
		a.findViewById(R.id.content_image).performClick();
		Intent photo = shadowOf(a).getNextStartedActivity();
		assertEquals(SinglePhotoActivity.class.getName(), photo.getComponent().getClassName());
		assertEquals("/Content/images/scenic.jpg", photo.getStringExtra("url"));

		// 支持一次：计数来自服务器，记住 id，结果 456
		a.findViewById(R.id.surport_num).performClick();
		// One support moves 12 to 13 in three places: the label, the server record and the shared
		// Topic in the list. The topic id is also stored as supported, and the result code becomes
		// RESULT_ADVISED.
		waitFor(() -> "支持 13".equals(text(a, R.id.surport_num)));
		assertEquals(13, supportCount("tp13"));
		assertEquals(13, topics.get(indexOf(topics, "tp13")).getSupportCount());
		assertEquals("tp13", prefs.getSupportTopicIds());
		assertEquals(HotSpotDetailActivity.RESULT_ADVISED, shadowOf(a).getResultCode());
		// 再点支持或反对：提示，不发请求
		a.findViewById(R.id.surport_num).performClick();
		assertEquals("您已经表过态了", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.oppose_num).performClick();
		// No request is expected, so there is nothing to wait for. settle gives a stray request
		// the chance to arrive, and the unchanged counts below would then catch it.
		settle();
		assertEquals(13, supportCount("tp13"));
		assertEquals(1, server.data().get("Topic", "tp13").getIntValue("OpposeCount"));
		assertEquals("反对 1", text(a, R.id.oppose_num));

		// 评论：两条已有的，空内容不发，发表后出现在列表
		LinearLayout comments = (LinearLayout) a.findViewById(R.id.ll_comment);
		// The two stored comments load asynchronously. Posting is tested only after they appear,
		// so the new comment lands at index 2.
		waitFor(() -> comments.getChildCount() == 2);
		assertEquals("同感，茶园的空气特别好。", text(comments.getChildAt(0), R.id.comment_content));
		assertEquals("tianye_ke", text(comments.getChildAt(0), R.id.comment_name));
		EditText edit = (EditText) a.findViewById(R.id.edit_comment);
		// Whitespace-only text counts as empty: a toast is shown and nothing is sent.
		edit.setText("  ");
		a.findViewById(R.id.submit_comment).performClick();
		assertEquals("提交内容不能为空！", ShadowToast.getTextOfLatestToast());
		edit.setText("茶园的茶很香");
		a.findViewById(R.id.submit_comment).performClick();
		// On success the comment is appended as the third row and stored on the server, and the
		// input box is cleared.
		waitFor(() -> comments.getChildCount() == 3);
		assertEquals("评论成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("茶园的茶很香", text(comments.getChildAt(2), R.id.comment_content));
		assertEquals("游客小王", text(comments.getChildAt(2), R.id.comment_name));
		assertEquals(3, server.data().comments("tp13").size());
		assertEquals("", edit.getText().toString());

		// 自己的话题：确认后删除，离开列表，结果 457
		int before = topics.size();
		HotSpotDetailActivity own = open(indexOf(topics, "tp18"));
		View delete = own.findViewById(R.id.delete_post);
		assertEquals(View.VISIBLE, delete.getVisibility());
		// Deletion runs only after the confirm dialog's positive button. The activity then
		// finishes with RESULT_DELETED, the server record is gone, and tp18 is no longer in the
		// shared list.
		delete.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(own.getString(R.string.topic_disable_confirm), shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> own.isFinishing());
		assertEquals(HotSpotDetailActivity.RESULT_DELETED, shadowOf(own).getResultCode());
		assertNull(server.data().get("Topic", "tp18"));
		for (Topic t : HotFocusManager.mDataMap.get(0)) {
			assertFalse("tp18".equals(t.getId()));
		}
		assertEquals(before - 1, HotFocusManager.mDataMap.get(0).size());
	}
}

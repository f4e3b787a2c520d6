/*
 * Tests the comment list for one place, MainCommentActivity, opened with a poiId extra. It covers
 * the first page of 8 comments and a pull-up to 10. It then writes a comment, which must be stored
 * on the server and added to the list. Every expected list count adds one for the header row.
 */
package com.galnovik.wireless.jiayu.module.mainpage;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovik.wireless.jiayu.KApplication;
import com.galnovik.wireless.jiayu.R;
import com.galnovik.wireless.jiayu.ServerTest;
import com.galnovik.wireless.jiayu.widget.list.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainCommentActivityTest extends ServerTest {

	@Test
	public void listsThePlacesCommentsPagesAndAddsOne() throws Exception {
		KApplication.s_preferences.setUserName("游客小王");
		// The poiId extra selects whose comments are loaded, and the server data must hold
		// comments for s1.
		Intent intent = new Intent().putExtra("poiId", "s1");
		MainCommentActivity activity = Robolectric.buildActivity(MainCommentActivity.class, intent).setup().get();
		PullToRefreshListView pull = (PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list);
		ListView list = pull.getRefreshableView();
		waitFor(() -> list.getAdapter().getCount() == 8 + 1);
		// Position 1 is the first comment; it must match the server's first stored comment for s1.
		View first = list.getAdapter().getView(1, null, list);
		assertEquals(server.data().comments("s1").get(0).getString("Details"),
				((TextView) first.findViewById(R.id.comment_content)).getText().toString());

		pullUp(pull);
		waitFor(() -> list.getAdapter().getCount() == 10 + 1);

		activity.findViewById(R.id.write_comment).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_comment).getVisibility());
		activity.findViewById(R.id.submit_comment).performClick();
		// Empty text is refused with a toast before anything is sent.
		assertEquals("提交内容不能为空！", ShadowToast.getTextOfLatestToast());
		((EditText) activity.findViewById(R.id.edit_comment)).setText("油菜花海很美");
		activity.findViewById(R.id.submit_comment).performClick();
		// After a successful submit the list shows 11 comments. The server stores the new comment
		// at index 10, as s1's eleventh comment, with the preference user name as its UserAccount.
		waitFor(() -> list.getAdapter().getCount() == 11 + 1);
		assertEquals("评论成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("油菜花海很美", server.data().comments("s1").get(10).getString("Details"));
		assertEquals("游客小王", server.data().comments("s1").get(10).getString("UserAccount"));
	}
}

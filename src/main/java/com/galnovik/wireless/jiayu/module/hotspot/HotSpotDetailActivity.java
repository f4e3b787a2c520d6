/*
 * Shows one community topic, picked by tab type and index from the shared
 * HotFocusManager.mDataMap. It sends support, oppose, comment and delete requests, and the JSON
 * replies come back to the public response methods by name. The topic object is the one held in
 * the shared list, so changed counts and a deletion are visible to the list screen, which is also
 * told through RESULT_ADVISED or RESULT_DELETED. Comments load PAGE_SIZE at a time into dataList,
 * the comment area is rebuilt from it on each reply, and stances are remembered as comma-separated
 * topic id lists in preferences.
 */
package com.galnovik.wireless.jiayu.module.hotspot;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.jiayu.KApplication;
import com.galnovik.wireless.jiayu.R;
import com.galnovik.wireless.jiayu.UrlSource;
import com.galnovik.wireless.jiayu.entity.Comments;
import com.galnovik.wireless.jiayu.entity.Topic;
import com.galnovik.wireless.jiayu.module.base.BaseActivity;
import com.galnovik.wireless.jiayu.module.base.MyQuery;
import com.galnovik.wireless.jiayu.module.base.SinglePhotoActivity;
import com.galnovik.wireless.jiayu.module.main.HotFocusManager;
import com.galnovik.wireless.jiayu.util.DateTimeTool;
import com.galnovik.wireless.jiayu.util.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 社区话题详情：支持/反对、评论，作者可删除
 */
public class HotSpotDetailActivity extends BaseActivity implements View.OnClickListener {
	/** 表态成功，列表刷新 */
	public static final int RESULT_ADVISED = 456;
	/** 话题已删除，列表回到顶部 */
	public static final int RESULT_DELETED = 457;
	private static final int PAGE_SIZE = 8;

	private int type;
	private Topic mTopic;
	private EditText editText;
	private LinearLayout commentLayout;

	private String commentUrl;
	private int commentPage, totalCount;
	private ArrayList<Comments> dataList = new ArrayList<Comments>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_hot_details);

		// 话题来自社区列表，type 是页签，index 是列表中的位置
		type = getIntent().getIntExtra("type", 0);
		int index = getIntent().getIntExtra("index", -1);
		LinkedList<Topic> list = HotFocusManager.mDataMap.get(type);
		// A missing tab or an out-of-range index, including the default -1, closes the screen
		// before any view is set up. The init methods rely on mTopic being set.
		if (list == null || index < 0 || index >= list.size()) {
			finish();
			return;
		}
		mTopic = list.get(index);

		initTitle();
		initTopic();
		initComments();
	}

	private void initTitle() {
		mQ.id(R.id.NavigateTitle).text("详情");
		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE).clicked(this);
	}

	private void initTopic() {
		mImageLoader.setImageView(mQ.id(R.id.comment_user_pic), mTopic.getUserPicUrl(), R.drawable.man);
		mQ.id(R.id.comment_user_name).text(mTopic.getUserAccount());
		mQ.id(R.id.comment_publish_time).text(DateTimeTool.formatDate(mTopic.getCreateTime()));
		// 有的话题内容带html标签
		String details = mTopic.getDetails();
		// Any "<" is taken as markup: the text is parsed as HTML and reduced to plain text, so
		// tags are dropped.
		if (details.contains("<")) {
			mQ.id(R.id.comment_text).text(Html.fromHtml(details).toString().trim());
		} else {
			mQ.id(R.id.comment_text).text(details);
		}
		// 有缩略图才显示图片，点击看原图
		if (TextUtils.isEmpty(mTopic.getContentPicUrlThumbnail())) {
			mQ.id(R.id.content_image).visibility(View.GONE);
		} else {
			mQ.id(R.id.content_image).visibility(View.VISIBLE).clicked(this);
			mImageLoader.setImageView(mQ.id(R.id.content_image), mTopic.getContentPicUrlThumbnail());
		}
		showCounts();
		mQ.id(R.id.surport_num).clicked(this);
		mQ.id(R.id.oppose_num).clicked(this);

		// 只有作者本人能删除
		String account = KApplication.s_preferences.getUserAccount();
		// The delete button appears only when the user is logged in and the stored account exactly
		// equals the topic's author. An empty stored account never matches.
		if (getUserLoginState() && !TextUtils.isEmpty(account) && account.equals(mTopic.getUserAccount())) {
			mQ.id(R.id.delete_post).visibility(View.VISIBLE).clicked(this);
		} else {
			mQ.id(R.id.delete_post).visibility(View.GONE);
		}
	}

	private void showCounts() {
		mQ.id(R.id.surport_num).text("支持 " + mTopic.getSupportCount());
		mQ.id(R.id.oppose_num).text("反对 " + mTopic.getOpposeCount());
	}

	private void initComments() {
		commentLayout = (LinearLayout) findViewById(R.id.ll_comment);
		editText = (EditText) findViewById(R.id.edit_comment);
		mQ.id(R.id.submit_comment).clicked(this);
		mQ.id(R.id.morelayout).clicked(this);
		requestComments(1);
	}

	// 第1页是重新加载，之后的页追加
	private void requestComments(int page) {
		// commentPage and commentUrl are recorded before sending. responseComments uses them to
		// tell a fresh list from an appended page and to drop replies to older requests.
		commentPage = page;
		commentUrl = UrlSource.getTopicCommentsUrl(mTopic.getId(), PAGE_SIZE, page);
		sendRequest(commentUrl, null, "responseComments");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Navigateleft:
			finish();
			break;
		case R.id.content_image:
			startActivity(new Intent(this, SinglePhotoActivity.class).putExtra("url", mTopic.getContentPicUrl()));
			break;
		case R.id.surport_num:
			advise(true);
			break;
		case R.id.oppose_num:
			advise(false);
			break;
		case R.id.submit_comment:
			submitComment();
			break;
		case R.id.morelayout:
			// The next page number follows from how many comments are held. With 13 loaded, 13 / 8
			// + 1 asks for page 2; with 16 loaded, it asks for page 3.
			requestComments(dataList.size() / PAGE_SIZE + 1);
			break;
		case R.id.delete_post:
			confirmDelete();
			break;
		}
	}

	/* ---------- 支持/反对 ---------- */

	private static boolean hasId(String ids, String id) {
		// Matches whole ids only, so "12" is not found in "112,5". An empty or null list never
		// matches.
		return !TextUtils.isEmpty(ids) && Arrays.asList(ids.split(",")).contains(id);
	}

	private static String addId(String ids, String id) {
		// Starts the list with the bare id when it is empty, otherwise appends ",id". Duplicates
		// are not checked for.
		return TextUtils.isEmpty(ids) ? id : ids + "," + id;
	}

	// 每个话题只能表态一次
	private void advise(boolean agree) {
		String id = mTopic.getId();
		// An id in either list blocks a new vote, so each topic gets one stance as far as the
		// stored preferences know. The check happens before any request is sent.
		if (hasId(KApplication.s_preferences.getSupportTopicIds(), id)
				|| hasId(KApplication.s_preferences.getOpposeTopicIds(), id)) {
			MakeToast("您已经表过态了");
			return;
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("TopicId", id);
		params.put("IsAgree", agree ? "1" : "0");
		params.put("AccountNo", KApplication.s_preferences.getUserAccount());
		// The callback name carries the choice, so the reply handler knows which id list to
		// update.
		sendRequestWithDialog(UrlSource.postAgreeDisagreeTopicUrl(), params,
				agree ? "responseSupport" : "responseOppose");
	}

	public void responseSupport(String url, JSONObject json, AjaxStatus status) {
		onAdvised(json, true);
	}

	public void responseOppose(String url, JSONObject json, AjaxStatus status) {
		onAdvised(json, false);
	}

	private void onAdvised(JSONObject json, boolean agree) {
		if (json == null) {
			MakeToast("网络不给力！");
			return;
		}
		if (json.optInt("Code") != 1) {
			MakeToast("操作失败");
			return;
		}
		// Counts come from the reply when present, otherwise the current values are kept. The id
		// is stored only after Code 1, so a failed request can be tried again.
		mTopic.setSupportCount(json.optInt("SupportCount", mTopic.getSupportCount()));
		mTopic.setOpposeCount(json.optInt("OpposeCount", mTopic.getOpposeCount()));
		String id = mTopic.getId();
		if (agree) {
			KApplication.s_preferences.setSupportTopicIds(addId(KApplication.s_preferences.getSupportTopicIds(), id));
		} else {
			KApplication.s_preferences.setOpposeTopicIds(addId(KApplication.s_preferences.getOpposeTopicIds(), id));
		}
		showCounts();
		setResult(RESULT_ADVISED);
	}

	/* ---------- 评论 ---------- */

	public void responseComments(String url, JSONObject json, AjaxStatus status) {
		if (json == null) {
			MakeToast("网络不给力！");
			return;
		}
		// 过期的请求不处理
		if (!url.equals(commentUrl)) {
			return;
		}
		// Page 1 replaces the list, so the reload after posting a comment starts clean.
		if (commentPage == 1) {
			dataList.clear();
		}
		totalCount = json.optInt("TotalCount");
		JSONArray array = json.optJSONArray("Result");
		if (array != null) {
			// 跳过本页已加载的条目
			int ignoreIndex = dataList.size() % PAGE_SIZE;
			for (int i = ignoreIndex; i < array.length(); i++) {
				JSONObject obj = array.optJSONObject(i);
				if (obj != null) {
					dataList.add(new Comments(obj));
				}
			}
		}
		showComments();
	}

	private void showComments() {
		// Every reply rebuilds all rows from dataList rather than adding only the new ones. Each
		// row gets its own MyQuery and ImageLoader bound to it.
		commentLayout.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(this);
		for (Comments comment : dataList) {
			View row = inflater.inflate(R.layout.comments_list_item, commentLayout, false);
			MyQuery q = new MyQuery(row);
			new ImageLoader(q).setImageView(q.id(R.id.comment_photo), comment.getPortraitUrl(), R.drawable.man);
			q.id(R.id.comment_name).text(comment.getUserAccount());
			q.id(R.id.comment_content).text(comment.getDetails());
			q.id(R.id.comment_time).text(DateTimeTool.formatDate(comment.getCommentTime()));
			commentLayout.addView(row);
		}
		// The more button stays visible while fewer comments are held than the server's
		// TotalCount.
		mQ.id(R.id.morelayout).visibility(dataList.size() < totalCount ? View.VISIBLE : View.GONE);
	}

	private void submitComment() {
		String content = editText.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			MakeToast("提交内容不能为空！");
			return;
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("TopicId", mTopic.getId());
		params.put("Content", content);
		params.put("UserName", KApplication.s_preferences.getUserName());
		sendRequestWithDialog(UrlSource.postAddTopicCommentUrl(), params, "responseAddComment");
	}

	public void responseAddComment(String url, JSONObject json, AjaxStatus status) {
		if (json == null) {
			MakeToast("网络不给力！");
			return;
		}
		if (json.optInt("Code") != 1) {
			MakeToast(getString(R.string.comment_fail));
			return;
		}
		MakeToast("评论成功！");
		editText.setText("");
		InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		im.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		// Reloads from page 1 so the new comment appears along with a fresh total.
		requestComments(1);
	}

	/* ---------- 删除 ---------- */

	private void confirmDelete() {
		new AlertDialog.Builder(this)
				.setMessage(R.string.topic_disable_confirm)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Map<String, Object> params = new HashMap<String, Object>();
						params.put("TopicId", mTopic.getId());
						params.put("AccountNo", KApplication.s_preferences.getUserAccount());
						// Sent only after the user confirms; the reply goes to responseDelete.
						sendRequestWithDialog(UrlSource.DisableTopicUrl(), params, "responseDelete");
					}
				}).setNegativeButton("取消", null).show();
	}

	public void responseDelete(String url, JSONObject json, AjaxStatus status) {
		if (json == null) {
			MakeToast("网络不给力！");
			return;
		}
		if (json.optInt("Code") != 1) {
			MakeToast(getString(R.string.topic_disable_fail));
			return;
		}
		MakeToast(getString(R.string.topic_disable_success));
		LinkedList<Topic> list = HotFocusManager.mDataMap.get(type);
		if (list != null) {
			// Taking the topic out of the shared tab list keeps the list screen from showing it
			// after this screen closes.
			list.remove(mTopic);
		}
		setResult(RESULT_DELETED);
		finish();
	}
}

/*
 * Shows the comments on one topic, whose id comes from the "poiId" intent extra, lets the user
 * write and post a comment, and loads further pages of 8 by pulling up from the bottom. commentUrl
 * holds the last list request. initComment and responeceComments ignore any response whose URL
 * differs from it, so only the newest request changes dataList. A post's reply goes to
 * responseAddComment, which on success asks for the page holding the list's end so the new comment
 * can be appended. The adapter shares dataList, so the handlers call notifyDataSetChanged after
 * changing it.
 */
package com.galnovik.wireless.jiayu.module.mainpage;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.jiayu.KApplication;
import com.galnovik.wireless.jiayu.R;
import com.galnovik.wireless.jiayu.UrlSource;
import com.galnovik.wireless.jiayu.entity.Comments;
import com.galnovik.wireless.jiayu.module.base.BaseActivity;
import com.galnovik.wireless.jiayu.module.base.MyQuery;
import com.galnovik.wireless.jiayu.util.ImageLoader;
import com.galnovik.wireless.jiayu.widget.list.PullToRefreshBase;
import com.galnovik.wireless.jiayu.widget.list.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 评论activity
 *
 */
public class MainCommentActivity extends BaseActivity implements View.OnClickListener{

	private MyQuery mQuery;
	private ImageLoader mImageLoader;
	private PullToRefreshListView mListView;
	private MyListAdapter mListAdapter;

	private TextView submitText, writeText;
	private LinearLayout cancelView;
	private EditText editText;

	/**
	 * poiId is used as the topic id in list URLs and as TopicId when posting. commentUrl is
	 * overwritten by every list request, and responses are checked against it.
	 */
	private String poiId,commentUrl,submitCommentUrl;
	/**
	 * Passed to the adapter by reference, so the adapter sees every change made here.
	 */
	private ArrayList<Comments> dataList = new ArrayList<Comments>();


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mQuery and the image loader built on it serve the list rows; the title and click
		// handling below use mQ.
		mQuery = new MyQuery(this);
		mImageLoader = new ImageLoader(mQuery);
		setContentView(R.layout.layout_mainpage_comment);

		poiId = getIntent().getStringExtra("poiId");

		initTitle();
		initContent();
	}

	private void initTitle() {
		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE);
		mQ.id(R.id.NavigateTitle).text("评论");

		mQ.id(R.id.Navigateleft).clicked(this);

	}

	private void initContent() {
		submitCommentUrl = UrlSource.postAddTopicCommentUrl();
		commentUrl = UrlSource.getTopicCommentsUrl(poiId,8,1);

		editText = (EditText) findViewById(R.id.edit_comment);
		writeText = (TextView) findViewById(R.id.write_comment);
		cancelView = (LinearLayout) findViewById(R.id.cancel_comment);
		submitText = (TextView) findViewById(R.id.submit_comment);
		writeText.setOnClickListener(this);
		cancelView.setOnClickListener(this);
		submitText.setOnClickListener(this);

		mListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// Only pulling from the end is enabled, so the single onRefresh callback always means load
		// more.
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

		mListAdapter = new MyListAdapter(this, dataList);
		mListView.getRefreshableView().setAdapter(mListAdapter);

		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Next page after the last held comment. With 10 comments, 10/8+1 = 2, and
				// responeceComments skips the first 10%8 = 2 items of page 2.
				commentUrl = UrlSource.getTopicCommentsUrl(poiId,8,dataList.size()/8+1);
				sendRequest(commentUrl, null, "responeceComments");
			}
		});

		// 返回选定id下的第1页数据
		sendRequest(commentUrl, null, "initComment");

	}

	/**
	 * Replaces dataList with the first page from "Result". Notify and onRefreshComplete run only
	 * when the URL matches; a null result just shows a toast.
	 */
	public void initComment(String url, JSONObject result, AjaxStatus status) {
		if (result == null) {
			MakeToast("网络不给力");
		} else {
			if (url.equals(commentUrl)) {
				// comment url正确
				dataList.clear();
				JSONArray array = result.optJSONArray("Result");
				if (array != null) {
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.optJSONObject(i);
						if (obj != null) {
							Comments coments = new Comments(obj);
							dataList.add(coments);
						}
					}

				}
				mListAdapter.notifyDataSetChanged();
				mListView.onRefreshComplete();
			}
		}
	}

	/**
	 * Appends a page of comments and skips the ignoreIndex items of that page already held. Unlike
	 * initComment, it stops the refresh indicator even for a stale URL.
	 */
	public void responeceComments(String url, JSONObject result, AjaxStatus status){
		if (result == null) {
			MakeToast("网络不给力");
			mListView.onRefreshComplete();
		} else {
			if (url.equals(commentUrl)) {
				JSONArray array = result.optJSONArray("Result");
				int ignoreIndex = dataList.size() %8;
				if (array != null ) {
					// Equal counts mean no new comments. With 8 held, page 2 is requested and
					// ignoreIndex is 0, so an empty page triggers the end-of-list toast.
					if (ignoreIndex == array.length()){
						MakeToast(getString(R.string.up_to_end));
					}
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.optJSONObject(i);
						if (obj != null ) {
							if (i < ignoreIndex) continue;
							Comments comment = new Comments(obj);
							dataList.add(comment);
						}

					}
				}
			}
			mListAdapter.notifyDataSetChanged();
			mListView.onRefreshComplete();
		}
	}

	/**
	 * Unlike the list requests, this one passes a parameter map: topic id, comment text and the
	 * saved user name. The reply goes to responseAddComment.
	 */
	private void submitComment(String comments){
		Map<String,Object> params = new HashMap<String ,Object>();
		params.put("TopicId",poiId);
		params.put("Content",comments);
		params.put("UserName",KApplication.s_preferences.getUserName());

		sendRequestWithDialog(submitCommentUrl, params, "responseAddComment");
	}

	public void responseAddComment(String url, JSONObject result, AjaxStatus stat){
		if (result != null ){
			try {
				// getInt throws when "Code" is missing or not a number; the catch prints it and no
				// toast appears. Codes other than 0 and 1 fall through with no feedback.
				int resultCode = result.getInt("Code");
				switch (resultCode){
					case 0:{
						MakeToast(getString(R.string.comment_fail));
						break;
					}
					case 1:{
						//发表评论成功，则自动更新评论列表
						MakeToast("评论成功！");
						// Reuses the load-more path: the page holding the list's end is fetched
						// again and only items beyond those held are appended.
						commentUrl = UrlSource.getTopicCommentsUrl(poiId,8,dataList.size()/8+1);
						sendRequest(commentUrl,null,"responeceComments");

						break;
					}
				}

			}catch (Exception e ){
				e.printStackTrace();
			}
		}else {
			MakeToast("网络不给力！");
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			// Swaps the write button for the input layout and forces the soft keyboard up for the
			// edit field.
			case R.id.write_comment:{
				mQ.id(R.id.write_comment).visibility(View.GONE);
				mQ.id(R.id.layout_comment).visibility(View.VISIBLE);
				editText.requestFocus();
				showSoftInput(editText);
				break;
			}
			// Discards the draft and restores the write button; focus moves off the edit field
			// before the keyboard is hidden.
			case R.id.cancel_comment:{
				editText.setText("");
				mQ.id(R.id.write_comment).visibility(View.VISIBLE);
				mQ.id(R.id.layout_comment).visibility(View.GONE);
				cancelView.requestFocus();
				hideSoftInput(cancelView);
				break;
			}
			case R.id.submit_comment:{
				// Empty text is rejected with a toast. Otherwise the comment is sent and the input
				// is reset at once, before the reply arrives. The keyboard is hidden in both
				// cases.
				String comments = editText.getText().toString();
				if(!TextUtils.isEmpty(comments)){
					submitComment(comments);
					mQ.id(R.id.write_comment).visibility(View.VISIBLE);
					mQ.id(R.id.layout_comment).visibility(View.GONE);
					editText.setText("");
				}else{
					MakeToast("提交内容不能为空！");
				}
				submitText.requestFocus();
				hideSoftInput(submitText);
				break;
			}
			case R.id.Navigateleft:{
				// Hides the keyboard through the back control's window token before finishing.
				LinearLayout layoutBack = (LinearLayout) findViewById(R.id.Navigateleft);
				layoutBack.requestFocus();
				hideSoftInput(layoutBack);
				finish();
			}
		}

	}

    /**
     * SHOW_FORCED opens the keyboard even without an explicit user request; returns whether the
     * input method manager accepted the call.
     */
    private boolean showSoftInput(View view) {
        InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        return im.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Hides the keyboard for the window the given view is attached to; flag 0 adds no conditions.
     */
    private boolean hideSoftInput(View view) {
        InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        return im.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
	class MyListAdapter extends BaseAdapter {

		private Context mContext;
		/**
		 * This initial empty list is replaced by the constructor's argument.
		 */
		private ArrayList<Comments> commentList = new ArrayList<Comments>();

		public MyListAdapter(Context context,ArrayList<Comments> mList) {
			mContext = context;
			commentList = mList;
		}

		@Override
		public int getCount() {
			return commentList.size();
		}

		@Override
		public Object getItem(int position) {
			return commentList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Comments comment = commentList.get(position);

			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.comments_list_item, null);
			}
			// Rebinds mQuery to this row before the image loader, built on mQuery, is given only
			// the photo view's id.
			mQuery.recycle(convertView);
			  if (!TextUtils.isEmpty(comment.getPortraitUrl())) {
                  mImageLoader.setImageView(R.id.comment_photo, comment.getPortraitUrl(), R.drawable.ic_launcher);
	            } else {
	                mImageLoader.setImageView(R.id.comment_photo, null, R.drawable.ic_launcher);
	            }
			((TextView) convertView.findViewById(R.id.comment_name))
					.setText(comment.getUserAccount());
			((TextView) convertView.findViewById(R.id.comment_content))
					.setText(comment.getDetails());
			((TextView) convertView.findViewById(R.id.comment_time))
					.setText(comment.getCommentTime());
			return convertView;
		}

	}
}

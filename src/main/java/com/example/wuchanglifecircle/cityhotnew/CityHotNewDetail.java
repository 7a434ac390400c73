/*
 * Shows one article with its comments and lets a logged-in user comment on it or toggle it as a
 * favourite. The article id comes from the launching intent and every request uses it. getData
 * fills the header and web content and reads collectionId, which then records whether the article
 * is collected. toCollect flips that state and its icon after each successful call. getListData
 * fills the comment list and runs again after a comment succeeds. Every click first checks for a
 * stored USER_ID and offers the login screen when none is found.
 */
package com.example.wuchanglifecircle.cityhotnew;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.wuchanglifecircle.LoginActivity;
import com.example.wuchanglifecircle.R;
import com.example.wuchanglifecircle.adapter.CityHotNewCommentAdapter;
import com.example.wuchanglifecircle.bean.CityHotNewCommentModel;
import com.example.wuchanglifecircle.util.ConnectUtil;
import com.example.wuchanglifecircle.util.InitTopView;
import com.example.wuchanglifecircle.util.MyDialog;
import com.example.wuchanglifecircle.util.SHPUtils;
import com.example.wuchanglifecircle.util.ToastUtil;
import com.example.wuchanglifecircle.view.ListViewForScrollView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 城市热点内容
 * 
 * @ClassName: CityHotNewDetail
 */
public class CityHotNewDetail extends Activity implements View.OnClickListener {
	private TextView city_hot_new_title;// 标题
	private TextView city_hot_new_date;// 时间
	private TextView city_hot_new_creator;// 创建人
	private WebView city_hot_new_context;// 文章内容
	private ListViewForScrollView city_hot_list;
	/**
	 * Created on the first non-empty comment response and reused after that.
	 */
	private CityHotNewCommentAdapter comment_adapter;
	private ImageView collect_btn;// 收藏
	private EditText city_hot_new_comment;// 评论内容
	private TextView city_hot_new_submit;// 提交评论
	private LinearLayout city_hot_new_user_comment;

	/**
	 * The adapter keeps this same list object, which is cleared and refilled on each non-empty
	 * response.
	 */
	private List<CityHotNewCommentModel> comment_list;
	private ConnectUtil utils;
	public String id;
	/**
	 * An empty string means not collected, and any non-empty value means collected. getData sets
	 * it from the server, and toCollect switches it between an empty string and a single space.
	 */
	protected String collectionId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_hot_new_detail);
		InitTopView.initTop("热点资讯", CityHotNewDetail.this);
		comment_list = new ArrayList<CityHotNewCommentModel>();
		utils = new ConnectUtil();
		utils.showProgressDialog(CityHotNewDetail.this, "数据加载中", 1);
		// Stored in a field so the comment and collect handlers can reuse it after onCreate.
		this.id = getIntent().getStringExtra("id");
		// Views are looked up before the requests start, because the request callbacks write into
		// them.
		initView();
		getData(id);
		getListData(id);
	}

	public void initView() {
		city_hot_new_title = (TextView) findViewById(R.id.city_hot_new_title);
		city_hot_new_date = (TextView) findViewById(R.id.city_hot_new_date);
		city_hot_new_creator = (TextView) findViewById(R.id.city_hot_new_creator);
		city_hot_new_context = (WebView) findViewById(R.id.city_hot_new_context);
		city_hot_new_user_comment = (LinearLayout) findViewById(R.id.city_hot_new_user_comment);
		city_hot_list = (ListViewForScrollView) findViewById(R.id.city_hot_list);
		city_hot_new_comment = (EditText) findViewById(R.id.city_hot_new_comment);
		city_hot_new_submit = (TextView) findViewById(R.id.city_hot_new_submit);
		city_hot_new_submit.setOnClickListener(this);
		// The top bar's search_btn view is made visible and used as the collect button here, so
		// its clicks reach onClick under R.id.search_btn.
		collect_btn = (ImageView) findViewById(R.id.search_btn);
		collect_btn.setVisibility(View.VISIBLE);
		collect_btn.setOnClickListener(this);
	}

	/**
	 * 查询文章详情
	 * 
	 * @param id
	 */
	public void getData(String id) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("id", id);
		// userId is added only when one is stored; otherwise the request carries just the article
		// id.
		String userId = SHPUtils.getParame(this, "USER_ID");
		if (userId != null) {
			paramsMap.put("userId", userId);
		}

		utils.toConntectServer(HttpRequest.HttpMethod.POST,
				"articleTextApp/queryArticleTextById.do", this, paramsMap,
				new ConnectUtil.CallBack() {

					@Override
					public void onSuccessCallBack(String result) {
						JSONObject json;
						try {
							json = new JSONObject(result);
							JSONObject data = json.getJSONObject("data");
							collectionId = data.getString("collectionId");//获取收藏id
							// Traced: an empty collectionId shows collect_btn, and any other
							// string, such as an id, shows collect_btn2.
							if (!"".equals(collectionId)) {
								collect_btn
										.setImageResource(R.drawable.collect_btn2);
							} else {
								collect_btn
										.setImageResource(R.drawable.collect_btn);
							}
							city_hot_new_title.setText(data
									.getString("title"));
							city_hot_new_date.setText(data
									.getString("createTime"));
							city_hot_new_creator.setText(data
									.getString("creator"));
							String text = data.getString("text");
							// An empty text leaves the WebView untouched. Otherwise the HTML is
							// loaded as UTF-8 with about:blank as the base URL.
							if (!"".equals(text)) {
								city_hot_new_context.loadDataWithBaseURL(
										"about:blank", text, "text/html",
										"utf-8", null);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailureCallBack(HttpException e, String result) {
						e.printStackTrace();
					}
				}, 1, "正在获取数据。请稍后");
	}

	/**
	 * 获取评论内容
	 * 
	 * @param id
	 */
	public void getListData(String id) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("articleId", id);
		utils.toConntectServer(HttpRequest.HttpMethod.POST,
				"articleTextApp/queryArticleCommentListByArticleId.do", CityHotNewDetail.this, paramsMap,
				new ConnectUtil.CallBack() {

					@Override
					public void onSuccessCallBack(String result) {
						JSONObject json;
						try {
							json = new JSONObject(result);
							JSONArray data = json.getJSONArray("data");
							// An empty array hides the comment section and leaves comment_list and
							// the adapter as they were.
							if (data.length()==0) {
								city_hot_new_user_comment.setVisibility(View.GONE);
							} else {
								city_hot_new_user_comment.setVisibility(View.VISIBLE);
								comment_list.clear();
								for (int i = 0; i < data.length(); i++) {
									JSONObject obj = data.getJSONObject(i);
									CityHotNewCommentModel chncm = new CityHotNewCommentModel();
									chncm.id = obj.getString("id");
									chncm.articleId = obj.getString("articleId");
									chncm.nickName = obj.getString("nicekName");
									chncm.firstUserId = obj
											.getString("firstUserId");
									chncm.headUrl = obj.getString("headUrl");
									chncm.comText = obj.getString("comText");
									chncm.comTime = obj.getString("comTime");
									chncm.appCode = obj.getString("appCode");
									comment_list.add(chncm);
								}
								// The adapter is given the application context, not the activity.
								if (comment_adapter == null) {
									comment_adapter = new CityHotNewCommentAdapter(
											CityHotNewDetail.this.getApplicationContext(),
											comment_list);
								} else {
									comment_adapter.setData(comment_list);
								}
								// setAdapter runs on every non-empty response, including when the
								// existing adapter only received new data.
								city_hot_list.setAdapter(comment_adapter);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailureCallBack(HttpException e, String result) {
						e.printStackTrace();
					}
				}, 0, "");
	}

	/**
	 * 对文章进行评价
	 * 
	 * @param articleId
	 * @param comText
	 */
	public void toComment(String articleId, String comText) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("articleId", articleId);
		paramsMap.put("comText", comText);
		utils.toConntectServer(HttpRequest.HttpMethod.POST,
				"articleTextApp/addArticleCommentByArticleId.app", this,
				paramsMap, new ConnectUtil.CallBack() {

					@Override
					public void onSuccessCallBack(String result) {
						JSONObject json;
						try {
							json = new JSONObject(result);
							String msg = json.getString("showMessage");
							// Success is judged only by showMessage matching this exact string and
							// status is not checked. Any other message shows no toast and leaves
							// the list as it was.
							if ("操作成功".equals(msg)) {
								ToastUtil.mackToastSHORT("评论成功",
										CityHotNewDetail.this.getApplicationContext());
								// 评论成功后刷新评论列表
								getListData(id);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailureCallBack(HttpException e, String result) {
						e.printStackTrace();
						// 没发出去的评论放回输入框
						city_hot_new_comment.setText(comText);
					}
				}, 1, "正在提交评价。请稍后");
	}

	/**
	 * 收藏/取消收藏
	 * 
	 * @param articleId
	 */
	public void toCollect(String articleId) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("articleId", articleId);
		utils.toConntectServer(HttpRequest.HttpMethod.POST,
				"collection/addAticlesCollection.app", this, paramsMap,
				new ConnectUtil.CallBack() {

					@Override
					public void onSuccessCallBack(String result) {
						JSONObject json;
						try {
							json = new JSONObject(result);
							String msg = json.getString("showMessage");
							// Unlike toComment, success here is judged by status 1. For any other
							// status the server's showMessage is shown as a toast.
							if (1 == json.getInt("status")) {
								// The same endpoint both adds and removes a favourite. The icon
								// and toast that follow are chosen from the local collectionId,
								// not from the response.
								if ("".equals(collectionId)) {
									// 收藏
									collect_btn
											.setImageResource(R.drawable.collect_btn2);
									// Any non-empty value marks the article as collected, so a
									// single space is enough for the next tap to take the cancel
									// branch. The server's collection id is not kept.
									collectionId = " ";
									ToastUtil.mackToastSHORT("收藏成功",
											CityHotNewDetail.this.getApplicationContext());
								} else {
									// 取消收藏
									collect_btn
											.setImageResource(R.drawable.collect_btn);
									collectionId = "";
									ToastUtil.mackToastSHORT("取消收藏成功",
											CityHotNewDetail.this.getApplicationContext());
								}
							} else {
								ToastUtil.mackToastSHORT(msg,
										CityHotNewDetail.this.getApplicationContext());
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailureCallBack(HttpException e, String result) {
						e.printStackTrace();
					}
				}, 0, "正在提交操作。请稍后");
	}

	@Override
	public void onClick(View v) {
		// The login check runs before the switch, so without a stored USER_ID neither a comment
		// nor a collect request is sent.
		if (SHPUtils.getParame(getApplicationContext(), "USER_ID") == null) {
			MyDialog.getDialogAndshow(CityHotNewDetail.this,
					new MyDialog.DialogCallBack() {

						@Override
						public void dialogSure() {
							Intent intent = new Intent(getApplicationContext(),
									LoginActivity.class);
							startActivity(intent);
						}

						@Override
						public void dialogCancle() {
							// Cancelling does nothing further.
							return;
						}
					}, "未登录，去登录？", "确定", "稍后登录", "温馨提示");
		} else {
			switch (v.getId()) {
			case R.id.city_hot_new_submit:
				String comm_context = city_hot_new_comment.getText()
						.toString().trim();
				// The input was trimmed first, so text made only of whitespace counts as empty.
				if ("".equals(comm_context)) {
					ToastUtil.mackToastSHORT("请输入评论内容", CityHotNewDetail.this);
				} else {
					toComment(id, comm_context);
					// The box is cleared as soon as the request is sent, before the result is
					// known; a failed request puts the text back.
					city_hot_new_comment.setText("");
				}
				break;
			case R.id.search_btn:
				// collect_btn was looked up under R.id.search_btn, so its clicks land in this
				// case.
				toCollect(id);
				break;
			}
		}
	}
}

/*
 * Shows the full details of one job posting, whose id arrives as the "id" extra from the list
 * screen. onCreate binds the views and fetches the posting once, and the reply fills the text
 * fields and the company icon. A "more" button in the top bar opens a full-screen popup whose view
 * and window are built on first use and then reused. The collect row in that popup needs a stored
 * user id: without one it offers a login dialog, and with one it posts the posting id as a
 * collection request. All clicks go through the single onClick switch.
 */
package com.example.wuchanglifecircle.talentrecruitment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.wuchanglifecircle.LoginActivity;
import com.example.wuchanglifecircle.MyApplication;
import com.example.wuchanglifecircle.R;
import com.example.wuchanglifecircle.util.ConnectUtil;
import com.example.wuchanglifecircle.util.DisplayUtil;
import com.example.wuchanglifecircle.util.InitTopView;
import com.example.wuchanglifecircle.util.MyDialog;
import com.example.wuchanglifecircle.util.SHPUtils;
import com.example.wuchanglifecircle.util.ToastUtil;
import com.example.wuchanglifecircle.util.XUtilsImageLoader;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class JobfairsDetailActivity extends Activity implements
		View.OnClickListener {
	private Activity activity;
	private Context context;
	private LayoutInflater mInflater;

	private ConnectUtil utils;
	/**
	 * Posting id taken from the launching intent; it is used both to fetch the details and as the
	 * articleId when collecting.
	 */
	private String id;

	private TextView recruit_worker, // 招聘岗位
			recruit_money, // 岗位工资
			recruit_add, // 上班地点
			recruit_style, // 企业性质与规模
			recruit_education, // 学历
			recruit_years, // 工作经验
			recruit_type, // 企业类型（行业）
			worker_des, // 岗位描述
			worker_call, // 联系人
			phoneText, addressText;
	private TextView recruit_title;

	private ImageView more_btn;
	private LinearLayout share_btn, collect_btn;
	private LinearLayout more_context, more_click;
	/**
	 * popView and more_pop stay null until showPopwindowMore first runs, and they are kept for
	 * later presses.
	 */
	private View popView;
	private PopupWindow more_pop;

	private ImageView life_item_image;
	private XUtilsImageLoader mImageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recruit_detail);
		InitTopView.initTop("招聘详情", this);
		id = this.getIntent().getStringExtra("id");
		activity = this;
		context = activity.getApplicationContext();
		mInflater = LayoutInflater.from(context);
		// Shared image loader from the application object, used here for the company icon.
		mImageLoader = MyApplication.getInstance().mImageLoader;
		utils = new ConnectUtil();
		initView();
		// Details are fetched once per creation, and nothing in this class reloads them.
		getData();
	}

	public void initView() {

		recruit_worker = (TextView) findViewById(R.id.recruit_worker);
		recruit_money = (TextView) findViewById(R.id.recruit_money);
		recruit_add = (TextView) findViewById(R.id.recruit_add);
		recruit_education = (TextView) findViewById(R.id.recruit_education);
		recruit_years = (TextView) findViewById(R.id.recruit_years);

		life_item_image = (ImageView) findViewById(R.id.life_item_image);
		recruit_title = (TextView) findViewById(R.id.recruit_title);
		recruit_type = (TextView) findViewById(R.id.recruit_type);
		recruit_style = (TextView) findViewById(R.id.recruit_style);

		worker_des = (TextView) findViewById(R.id.worker_des);
		worker_call = (TextView) findViewById(R.id.worker_call);
		phoneText = (TextView) findViewById(R.id.worker_phone);
		addressText = (TextView) findViewById(R.id.worker_add);
		// 顶栏右侧的更多按钮，点开收藏弹窗
		more_btn = (ImageView) findViewById(R.id.search_btn);
		more_btn.setVisibility(View.VISIBLE);
		more_btn.setImageResource(R.drawable.more_btn);
		// The button's id is search_btn, so its clicks reach onClick under that case.
		more_btn.setOnClickListener(this);
	}

	public void getData() {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("id", id);
		utils.toConntectServer(HttpRequest.HttpMethod.POST,
				"jobHuntingApp/getJobHuntingDetailById.do", activity,
				paramsMap, new ConnectUtil.CallBack() {

					@Override
					public void onSuccessCallBack(String result) {
						try {
							// A missing key throws and is caught below, so views set before that
							// key keep the new text and the rest keep the layout's text.
							JSONObject obj = new JSONObject(result);
							JSONObject jobj = obj.getJSONObject("data");
							recruit_worker.setText(jobj.getString("jobName"));
							recruit_money.setText(jobj.getString("salaryRange"));
							recruit_add.setText(jobj.getString("companyAddress"));
							recruit_education.setText(jobj.getString("education"));
							recruit_years.setText(jobj.getString("experience"));

							mImageLoader.display(life_item_image,
									jobj.getString("icon"), false);
							recruit_title.setText(jobj.getString("company"));
							recruit_type.setText(jobj
									.getString("companyIndustry"));
							// Type and scale share one view joined by " | ", so a type "A" and a
							// scale "B" show "A | B".
							recruit_style.setText(jobj
									.getString("companyType")
									+ " | "
									+ jobj.getString("companyScale"));

							worker_des.setText(jobj.getString("jobDetail"));
							worker_call.setText("联系人："
									+ jobj.getString("contactMan"));
							phoneText.setText("手    机："
									+ jobj.getString("contactPhone"));
							addressText.setText("地    址："
									+ jobj.getString("contactAddress"));
							
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailureCallBack(HttpException exception,
							String msg) {
						// Failures are only logged, and the screen keeps the layout's default
						// texts.
						exception.printStackTrace();
					}

				}, 1, "正为你获取数据");
	}

	// 收藏
	public void toCollect(String articleId) {
		// Sends the posting id as articleId, and the server's reply is reported in a long toast.
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("articleId", articleId);
		utils.toConntectServer(HttpRequest.HttpMethod.POST,
				"collection/addAticlesCollection.app", activity, paramsMap,
				new ConnectUtil.CallBack() {

					@Override
					public void onSuccessCallBack(String result) {
						try {
							JSONObject object = new JSONObject(result);
							String msg = object.getString("showMessage");
							// Only the exact success message from the server becomes the local
							// "collected" toast, and any other showMessage is shown as sent; a
							// reply without showMessage throws JSONException and shows no toast.
							if ("操作成功".equals(msg)) {
								ToastUtil.mackToastLONG("收藏成功",
										getApplicationContext());
							} else {
								ToastUtil.mackToastLONG(msg,
										getApplicationContext());
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailureCallBack(HttpException exception,
							String msg) {
						exception.printStackTrace();
					}

				}, 0, "正在提交操作。请稍后");
	}

	public void showPopwindowMore() {
		// The view is inflated only once, and its click targets and the fixed 170 by 115 dp
		// content size are set only on this first pass.
		if (popView == null) {
			popView = LayoutInflater.from(activity).inflate(
					R.layout.more_dialog, null, false);
			more_click = (LinearLayout) popView.findViewById(R.id.more_click);
			more_click.setOnClickListener(this);
			more_context = (LinearLayout) popView
					.findViewById(R.id.more_context);
			share_btn = (LinearLayout) popView.findViewById(R.id.share_btn);
			share_btn.setOnClickListener(this);
			collect_btn = (LinearLayout) popView.findViewById(R.id.collect_btn);
			collect_btn.setOnClickListener(this);
			// dip2px turns the dp sizes into pixels for the current screen before they go into the
			// layout params.
			LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) more_context.getLayoutParams();
			ll.width = DisplayUtil.dip2px(context, 170);
			ll.height = DisplayUtil.dip2px(context, 115);
			more_context.setLayoutParams(ll);
		}
		if (more_pop == null) {
			// The window is neither focusable nor closed by outside touches, so it is closed
			// through the more_click area in onClick. It fills the parent in both directions, and
			// its final background 0x55000000 is a partly transparent black in ARGB that dims the
			// page behind it.
			more_pop = new PopupWindow(popView);
			more_pop.setFocusable(false); // 是否有焦点
			more_pop.setOutsideTouchable(false);// 是否点击其他区域隐藏popwindow
			more_pop.setBackgroundDrawable(new BitmapDrawable());
			more_pop.setHeight(LinearLayout.LayoutParams.FILL_PARENT); // 高度
			more_pop.setWidth(LinearLayout.LayoutParams.FILL_PARENT);// 宽度
			more_pop.setBackgroundDrawable(new ColorDrawable(0x55000000));
		}

		// Anchored below more_btn, and each press of the button shows the same window again.
		more_pop.showAsDropDown(more_btn);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.collect_btn:
			// 收藏
			ToastUtil.mackToastSHORT("你点击了收藏", context);
			// A null USER_ID in preferences counts as not logged in. Confirming the dialog opens
			// LoginActivity and cancelling does nothing, and the collect is not retried after
			// login, so the user must tap it again.
			if (SHPUtils.getParame(context, "USER_ID") == null) {
				MyDialog.getDialogAndshow(activity,
						new MyDialog.DialogCallBack() {
							@Override
							public void dialogSure() {
								Intent intent = new Intent(context,
										LoginActivity.class);
								startActivity(intent);
							}

							@Override
							public void dialogCancle() {

							}
						}, "未登录，去登录？", "确定", "稍后登录", "温馨提示");
			} else {
				toCollect(id);
			}
			break;
		case R.id.search_btn:
			showPopwindowMore();
			break;
		case R.id.more_click:
			// more_pop is non-null here because more_click exists only inside popView, and
			// showPopwindowMore builds the window right after the view.
			more_pop.dismiss();
			break;
		default:
			break;
		}
	}
}

/*
 * Screen that collects a withdrawal account and posts it to the server, returning the saved record
 * to the caller. Tapping the style text closes the keyboard and toggles a bottom popup with two
 * channel choices plus cancel. Picking a channel sets flag, relabels the second input and shows or
 * hides the bank-name row. Submit checks the inputs, then postData builds its parameters from flag
 * and bankName. On the success message it returns a WithDrawCashAdminModel with result code 10086
 * and finishes.
 */
package com.example.wuchanglifecircle.associator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.wuchanglifecircle.R;
import com.example.wuchanglifecircle.bean.WithDrawCashAdminModel;
import com.example.wuchanglifecircle.util.ConnectUtil;
import com.example.wuchanglifecircle.util.InitTopView;
import com.example.wuchanglifecircle.util.ToastUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;

import org.json.JSONObject;

public class WithDrawCashAdd extends Activity implements View.OnClickListener {
	private Activity activity;
	private Context context;
	private LayoutInflater mInflater;
	private EditText withdraw_add_admin, withdraw_add_get_admin;
	private TextView withdraw_add_style;
	private RelativeLayout withdraw_cash_add_bottom_submit;
	private ConnectUtil utils;
	private LinearLayout withdraw_add_pop;
	private PopupWindow mPopupWindow;
	private View popView;
	private TextView alipay, unionpay, choise_cancel;
	private RelativeLayout dialog_context;
	private LinearLayout withdraw_bank_context;
	private EditText withdraw_add_bank;
	private TextView withdraw_add_txt1, withdraw_add_txt2;
	/**
	 * false selects the "alipay" channel and true selects "upacp". Only the two popup choices
	 * write it; submit and postData read it.
	 */
	private boolean flag = false;// 默认为支付宝
	/**
	 * Filled only when submit runs with flag true. If the user switches back to alipay the value
	 * stays, but postData sends it only while flag is true.
	 */
	private String bankName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.withdraw_cash_add);
		InitTopView.initTop("添加提现帐号", this);
		activity = this;
		context = activity.getApplicationContext();
		mInflater = LayoutInflater.from(context);
		utils = new ConnectUtil();
		initView();
		initEvent();
	}

	public void initView() {
		withdraw_add_pop = (LinearLayout) findViewById(R.id.withdraw_add_pop);
		withdraw_add_style = (TextView) findViewById(R.id.withdraw_add_style);
		withdraw_add_admin = (EditText) findViewById(R.id.withdraw_add_admin);
		withdraw_add_get_admin = (EditText) findViewById(R.id.withdraw_add_get_admin);
		withdraw_cash_add_bottom_submit = (RelativeLayout) findViewById(R.id.withdraw_cash_add_bottom_submit);
		withdraw_bank_context = (LinearLayout) findViewById(R.id.withdraw_bank_context);
		withdraw_add_bank = (EditText) findViewById(R.id.withdraw_add_bank);
		withdraw_add_txt1 = (TextView) findViewById(R.id.withdraw_add_txt1);
		withdraw_add_txt2 = (TextView) findViewById(R.id.withdraw_add_txt2);
	}

	public void initEvent() {
		withdraw_add_style.setOnClickListener(this);
		withdraw_cash_add_bottom_submit.setOnClickListener(this);
	}

	/**
	 * 提交添加提现帐号
	 * 
	 * @param admin
	 *            帐号
	 * @param getAdmin
	 *            收款账号
	 */
	public void postData(final String admin, final String getAdmin) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		// Example: flag true with bank text "X" gives channel=upacp and bankName=X; flag false
		// gives channel=alipay and no bankName key.
		if (flag) {
			paramsMap.put("channel", "upacp");
			paramsMap.put("bankName", bankName);
		} else {
			paramsMap.put("channel", "alipay");
		}
		paramsMap.put("cardName", admin);
		paramsMap.put("cardNo", getAdmin);
		utils.toConntectServer(HttpRequest.HttpMethod.POST, "userapp/usercard/addCard.app", activity,
				paramsMap, new ConnectUtil.CallBack() {

					@Override
					public void onSuccessCallBack(String result) {
						try {
							JSONObject json = new JSONObject(result);
							// showMessage and data are both read before the success check. A reply
							// missing either key throws into the catch, so no toast appears even
							// for an error message.
							String showMessage = json.getString("showMessage");
							JSONObject data = json.getJSONObject("data");
							// Success is decided by an exact match on the message text, not by a
							// status field.
							if ("操作成功".equals(showMessage)) {
								ToastUtil.mackToastLONG(showMessage, context);
								WithDrawCashAdminModel wdcam = new WithDrawCashAdminModel();
								wdcam.id = data.getString("id");
								wdcam.userId = data.getString("userId");
								wdcam.appCode = data.getString("appCode");
								wdcam.cardNo = data.getString("cardNo");
								wdcam.channel = data.getString("channel");
								// Every key is read with getString, bankName included even for
								// alipay. Any absent key throws before setResult, so the screen
								// stays open after the success toast.
								wdcam.bankName = data.getString("bankName");
								wdcam.cardName = data.getString("cardName");
								Intent intent = new Intent(context,
										WithDrawCash.class);
								intent.putExtra("mode", wdcam);
								// The caller reads the record from the "mode" extra under result
								// code 10086.
								setResult(10086, intent);
								finish();
							} else {
								ToastUtil.mackToastLONG(showMessage, context);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailureCallBack(HttpException e,
							String result) {
						// A failed request only prints the trace and shows the user nothing.
						e.printStackTrace();
					}
				}, 1, "正为你获取数据");

	}

	/**
	 * Builds the popup lazily, inflating its view and wiring its listeners once and creating the
	 * window once, then shows it at the bottom of withdraw_context. The background drawable is
	 * needed for outside touches to dismiss a PopupWindow.
	 */
	private void initPopupWindow() {
		if (popView == null) {
			popView = LayoutInflater.from(activity).inflate(
					R.layout.withdraw_add_item, null, false);
			alipay = (TextView) popView.findViewById(R.id.alipay);
			alipay.setOnClickListener(this);
			unionpay = (TextView) popView.findViewById(R.id.unionpay);
			unionpay.setOnClickListener(this);
			choise_cancel = (TextView) popView.findViewById(R.id.choise_cancel);// 取消
			choise_cancel.setOnClickListener(this);
			dialog_context = (RelativeLayout) popView
					.findViewById(R.id.dialog_context);
			// Taps on dialog_context dismiss the popup, the same as the cancel item.
			dialog_context.setOnClickListener(this);
		}
		if (mPopupWindow == null) {
			mPopupWindow = new PopupWindow();
			mPopupWindow.setContentView(popView);
			mPopupWindow.setFocusable(true);
			mPopupWindow.setOutsideTouchable(true);
			mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
			mPopupWindow.setAnimationStyle(R.style.AnimBottom1);
			// Match-parent width and height make the popup cover the whole window.
			mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			mPopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		}
		mPopupWindow.showAtLocation((View) findViewById(R.id.withdraw_context),
				Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 支付宝或者银联
		case R.id.alipay:
			withdraw_add_txt1.setText("账户名称：");
			withdraw_add_txt2.setText("收款帐号：");
			flag = false;
			withdraw_add_style.setText("支付宝");
			withdraw_bank_context.setVisibility(View.GONE);
			// mPopupWindow is non-null here because these items exist only inside the popup that
			// initPopupWindow created.
			mPopupWindow.dismiss();
			break;
		case R.id.unionpay:
			withdraw_add_txt1.setText("账户名称：");
			withdraw_add_txt2.setText("收款卡号：");
			flag = true;
			withdraw_add_style.setText("银联");
			withdraw_bank_context.setVisibility(View.VISIBLE);
			mPopupWindow.dismiss();
			break;
		case R.id.choise_cancel:
			mPopupWindow.dismiss();
			break;
		case R.id.dialog_context:
			mPopupWindow.dismiss();
			break;
		case R.id.withdraw_add_style:
			// The keyboard is closed first so it does not cover the bottom-anchored chooser. The
			// window's token is used, since no view may have focus yet.
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			// Three cases: if showing, it is dismissed. If never built, initPopupWindow creates
			// and shows it. If built but hidden, it is shown again.
			if (mPopupWindow != null && mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
			} else if (mPopupWindow == null) {
				initPopupWindow();
			} else {
				mPopupWindow.showAtLocation(
						(View) findViewById(R.id.withdraw_context), Gravity.BOTTOM, 0,
						0);
			}
			break;
		case R.id.withdraw_cash_add_bottom_submit:
			// Fields are checked in order: account name, receiving number, then the bank name for
			// union pay only. The first empty one toasts and returns without posting. The check
			// compares to "" exactly, so whitespace-only input passes.
			String admin = withdraw_add_admin.getText().toString();// 不能为空
			if ("".equals(admin)) {
				ToastUtil.mackToastLONG("账户不能为空", context);
				return;
			}
			String getAdmin = withdraw_add_get_admin.getText().toString();// 不能为空
			if ("".equals(getAdmin)) {
				ToastUtil.mackToastLONG("收款账号不能为空", context);
				return;
			}
			// The bank name is copied into the field here because postData reads bankName rather
			// than taking it as a parameter.
			if (flag) {
				bankName = withdraw_add_bank.getText().toString();
				// 银行名不能为空
				if ("".equals(bankName)) {
					ToastUtil.mackToastLONG("银行名不能为空", context);
					return;
				}
			}
			postData(admin, getAdmin);
			break;
		default:
			break;
		}
	}
}

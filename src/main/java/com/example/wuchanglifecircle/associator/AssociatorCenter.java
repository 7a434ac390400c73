/*
 * A fragment for the member centre screen that shows the user's avatar and phone number from
 * stored preferences, switches a partner-only section on or off, and routes taps on each entry to
 * its activity. Login state means a stored "USER_ID" value exists, and most entries pass through
 * judeLogin, which shows a login prompt dialog instead of navigating. onCreate captures the
 * activity, inflater and image loader. onCreateView inflates the layout, then onActivityCreated
 * runs initView before initEvent so the views exist before listeners attach. getInfo fetches
 * partner count, score, balance and partner status from the server, and getPreByPartner fetches
 * the partner price and opens payment.
 */
package com.example.wuchanglifecircle.associator;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.wuchanglifecircle.LoginActivity;
import com.example.wuchanglifecircle.MyApplication;
import com.example.wuchanglifecircle.R;
import com.example.wuchanglifecircle.SettingActivity;
import com.example.wuchanglifecircle.exchange_score.ScoreExchangeActivity;
import com.example.wuchanglifecircle.order.PaymentActivity;
import com.example.wuchanglifecircle.util.ConnectUtil;
import com.example.wuchanglifecircle.util.MyDialog;
import com.example.wuchanglifecircle.util.SHPUtils;
import com.example.wuchanglifecircle.util.ToastUtil;
import com.example.wuchanglifecircle.util.XUtilsImageLoader;
import com.example.wuchanglifecircle.view.CircleImageView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class AssociatorCenter extends Fragment implements View.OnClickListener {

	private View view;
	private CircleImageView associator_icon;
	private TextView associator_name;
	private XUtilsImageLoader mImageLoader;
	private LinearLayout my_partner, my_balance, my_points, my_mall;
	private LinearLayout spread, partner;
	private LinearLayout partner_activity;
	private LinearLayout add_partner;
	private RelativeLayout my_books, my_address, my_collection;
	private LayoutInflater mInflater;
	private Activity activity;

	private TextView partnerNumText;
	private TextView moneyText;
	private TextView scoreText;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity captured here is used by every later lookup and navigation; onCreate runs
		// before onCreateView, so mInflater is ready when the layout is inflated.
		this.activity = getActivity();
		mInflater = LayoutInflater.from(activity);
		mImageLoader = MyApplication.getInstance().mImageLoader;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// Inflates with the inflater built from the activity rather than the one passed in; the
		// container adds the view itself, so attach is false.
		view = mInflater.inflate(R.layout.huiyuancenter, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initEvent sets listeners on fields that initView assigns, so the order matters;
		// reversing it would dereference null fields.
		initView();
		initEvent();
	}

	public void initView() {
		( (TextView)view.findViewById(R.id.top_title)).setText("会员中心");
		associator_icon = (CircleImageView) view
				.findViewById(R.id.associator_icon);
		associator_icon = (CircleImageView) view
				.findViewById(R.id.associator_icon);
		changeHead();
		associator_icon.setOnClickListener(this);
		associator_name = (TextView) view.findViewById(R.id.associator_name);
		// With no stored user id the name shows the login/register prompt; otherwise changePhone
		// shows the stored phone number, or the same prompt if none is stored.
		if (SHPUtils.getParame(getActivity(), "USER_ID") == null) {
			associator_name.setText("登录/注册");
		} else {
			changePhone();
		}
		associator_name.setOnClickListener(this);
		my_partner = (LinearLayout) view.findViewById(R.id.my_partner);
		my_balance = (LinearLayout) view.findViewById(R.id.my_balance);
		my_points = (LinearLayout) view.findViewById(R.id.my_points);
		add_partner = (LinearLayout) view.findViewById(R.id.add_partner);
		add_partner.setOnClickListener(this);
		partner_activity = (LinearLayout) view.findViewById(R.id.partner_context);
		my_mall = (LinearLayout) view.findViewById(R.id.my_mall);
		spread = (LinearLayout) view.findViewById(R.id.spread);
		partner = (LinearLayout) view.findViewById(R.id.partner);
		my_books = (RelativeLayout) view.findViewById(R.id.my_books);
		my_address = (RelativeLayout) view.findViewById(R.id.my_address);
		my_collection = (RelativeLayout) view.findViewById(R.id.my_collection);
		// A missing or "0" partner flag selects the non-partner layout; any other stored value,
		// e.g. "1", selects the partner layout.
		String flag = SHPUtils.getParame(activity, "ispartner");
		if(flag == null || "0".equals(flag)) {
			setViewStatus(0);
		} else {
			setViewStatus(1);
		}
		
		// These three text views are written by setData, which therefore must not run before
		// initView.
		partnerNumText = (TextView)view.findViewById(R.id.partnernum);
		moneyText = (TextView)view.findViewById(R.id.mymoney);
		scoreText = (TextView)view.findViewById(R.id.myscore);
	}

	public void initEvent() {
		my_partner.setOnClickListener(this);
		my_balance.setOnClickListener(this);
		my_points.setOnClickListener(this);
		my_mall.setOnClickListener(this);
		spread.setOnClickListener(this);
		partner.setOnClickListener(this);
		my_books.setOnClickListener(this);
		my_address.setOnClickListener(this);
		my_collection.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		  case R.id.add_partner:
				if (judeLogin()) {
					Intent my_partner = new Intent(activity,
							BecomePartnerActivity.class);
					startActivity(my_partner);
				}
			  break;
			case R.id.associator_icon:
					if (judeLogin()) {
						Intent set = new Intent(activity,
								SettingActivity.class);
						startActivity(set);
					}
				break;
			// The name tap needs no login check: it opens settings when a user id is stored and
			// the login screen otherwise.
			case R.id.associator_name:
				Intent loginIntent = new Intent();

				if (SHPUtils.getParame(activity, "USER_ID") != null) {
					loginIntent.setClass(activity, SettingActivity.class);
				} else {
					loginIntent.setClass(activity, LoginActivity.class);
				}
				startActivity(loginIntent);
				break;
			case R.id.my_partner:
				if (judeLogin()) {
					Intent mypartner = new Intent(activity,
							MyPartner.class);
					startActivity(mypartner);
				}
				break;
			case R.id.my_balance:
				if (judeLogin()) {
					Intent my_balance = new Intent(activity,
							MyBalance.class);
					startActivity(my_balance);
				}
				break;
			// The points entry opens score exchange without going through judeLogin.
			case R.id.my_points:
				Intent my_points = new Intent(activity, ScoreExchangeActivity.class);
				startActivity(my_points);
				break;
			case R.id.my_mall:
				if (judeLogin()) {
				Intent my_mall = new Intent(activity,
						MyMall.class);
				startActivity(my_mall);
				}
				break;
			// The spread and partner entries open the same Spread activity, told apart by their
			// extras: type 2 with the shop path, or type 1 with the partner-development path.
			case R.id.spread:
				if (judeLogin()) {
					Intent spread = new Intent(activity, Spread.class);
					spread.putExtra("title", "推广小店");
					spread.putExtra("type", 2);
					spread.putExtra("url", "mallStoreShopOnlineApp/extensionMyOnlineShop.app");
					startActivity(spread);
				}
				break;
			case R.id.partner:
				if (judeLogin()) {
					Intent partner = new Intent(activity, Spread.class);
					partner.putExtra("title", "发展合伙人");
					partner.putExtra("type", 1);
					partner.putExtra("url", "userapp/developmentPartner.app");
					startActivity(partner);
				}

				break;
			case R.id.my_books:
				if (judeLogin()) {
					Intent my_books = new Intent(activity,
							MyBooks.class);
					startActivity(my_books);
				}
				break;
			case R.id.my_address:
				if (judeLogin()) {
					Intent my_address = new Intent(activity, ReceiptAddressActivity.class);
					startActivity(my_address);
				}
				break;
			case R.id.my_collection:
				if (judeLogin()) {
					Intent my_collection = new Intent(activity,
							MyCollect.class);
					startActivity(my_collection);
				}
				break;
			default:
				break;
		}
	}
	
	/**
	 * Posts to the partner pre-purchase endpoint; on status 1 it reads data.totalMoney and starts
	 * PaymentActivity for a result under request code 901. Any other status shows the server's
	 * showMessage as a short toast. Transport failures do nothing, and JSON errors are only
	 * printed.
	 */
	private void getPreByPartner() {
		ConnectUtil util = new ConnectUtil();

		util.toConntectServer(HttpRequest.HttpMethod.POST,
				"mall/app/order/preBuyPartner.app", activity, null,
				new ConnectUtil.CallBack() {

					@Override
					public void onFailureCallBack(HttpException exception,
							String msg) {

					}

					@Override
					public void onSuccessCallBack(String result) {

						try {
							JSONObject json = new JSONObject(result);
							if (1 == json.getInt("status")) {
								String totalMoney = json.getJSONObject("data").getString("totalMoney");
					
								Intent intent = new Intent(activity,
										PaymentActivity.class);
								intent.putExtra("totalMoney", totalMoney);
								startActivityForResult(intent,
										901);
							} else {
								ToastUtil.mackToastSHORT(
										json.getString("showMessage"),
										activity);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, 0, null);
	}

	/**
	 * 更改头像
	 */
	public void changeHead() {
		// A stored head path is loaded through the shared image loader; without one the default
		// user head drawable is shown.
		String userStr = SHPUtils.getParame(activity, "userheadpath");
		if (userStr != null) {
			mImageLoader.display(associator_icon,
					userStr, false);
		} else {
			associator_icon.setImageResource(R.drawable.userhead);
		}
	}

	/**
	 * 更改电话
	 */
	public void changePhone() {
		String phone = SHPUtils.getParame(getActivity(), "phone_num");
		if (phone == null) {
			associator_name.setText("登录/注册");
		} else {
			associator_name.setText(phone);
		}
	}
	
	
	/**
	 * Only flag 1 shows the partner section and hides the become-partner entry; any other value,
	 * such as 0 from the server, does the reverse.
	 */
	public void setViewStatus(int flag) {
		if(flag==1) {
			add_partner.setVisibility(View.GONE);
			partner_activity.setVisibility(View.VISIBLE);
		} else {
			add_partner.setVisibility(View.VISIBLE);
			partner_activity.setVisibility(View.GONE);
			
		}
	}
	
	/**
	 * Posts to the self-query endpoint and, on status 1, writes partnerNum and score (ints turned
	 * into strings) and balance into the text views, then applies isPartner through setViewStatus.
	 * Other statuses and failures leave the screen unchanged. It must be called after initView
	 * because the callback writes into views initView assigns.
	 */
	public void getInfo() {
		ConnectUtil util = new ConnectUtil();
		util.toConntectServer(HttpRequest.HttpMethod.POST,
				"userapp/queryBySelf.app", activity, null,
				new ConnectUtil.CallBack() {

					@Override
					public void onFailureCallBack(HttpException exception,
							String msg) {

					}

					@Override
					public void onSuccessCallBack(String result) {
							
						try {
							JSONObject json = new JSONObject(result);
							if (1 == json.getInt("status")) {
								JSONObject jsonObj = json.getJSONObject("data");
							
								setData(jsonObj.getInt("partnerNum")+"", jsonObj.getInt("score")+"", jsonObj.getString("balance"));
								setViewStatus(jsonObj.getInt("isPartner"));
							} 
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, 0, null);
		
	}
	
	
	public void setData(String partnerNum, String score, String balance) {
		partnerNumText.setText(partnerNum);
		scoreText.setText(score);
		moneyText.setText(balance);
	}

	/**
	 * Returns true only when a user id is stored. Otherwise it shows the login prompt dialog and
	 * returns false at once without waiting for the dialog; confirming opens LoginActivity and
	 * cancelling does nothing.
	 */
	private boolean judeLogin() {
		boolean flag = false;
		if (SHPUtils.getParame(activity, "USER_ID") == null) {
			MyDialog.getDialogAndshow(activity, new MyDialog.DialogCallBack() {

				@Override
				public void dialogSure() {

					Intent intent = new Intent(activity, LoginActivity.class);
					startActivity(intent);
				}

				@Override
				public void dialogCancle() {
				}
			}, "未登录，去登录？", "确定", "稍后登录", "温馨提示");
		} else {
			flag = true;
		}
		return flag;
	}

}

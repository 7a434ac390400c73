/*
 * Shows the user's partner summary: the avatar and phone number from saved preferences, plus the
 * nickname and three per-level partner counts from one server call. getData stores the counts as
 * strings in aNum, bNum and cNum. onClick checks them, so a level whose count is "0" shows a toast
 * instead of opening MyPartnerListActivity. The list screen gets the level as "1", "2" or "3"
 * along with a title. The bottom button opens Spread.
 */
package com.example.wuchanglifecircle.associator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.wuchanglifecircle.MyApplication;
import com.example.wuchanglifecircle.R;
import com.example.wuchanglifecircle.util.ConnectUtil;
import com.example.wuchanglifecircle.util.InitTopView;
import com.example.wuchanglifecircle.util.SHPUtils;
import com.example.wuchanglifecircle.util.ToastUtil;
import com.example.wuchanglifecircle.util.XUtilsImageLoader;
import com.example.wuchanglifecircle.view.CircleImageView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyPartner extends Activity implements View.OnClickListener {
	private Context context;
	private Activity activity;
	private LayoutInflater mInflater;
	private XUtilsImageLoader mImageLoader;
	private ConnectUtil utils;
	private CircleImageView partner_icon;// 代表头像
	private TextView partner_name;// 代表名字
	private TextView partner_user;// 代表账号
	private RelativeLayout a_partner;// 一级合伙人
	private RelativeLayout b_partner;// 二级合伙人
	private RelativeLayout c_partner;// 三级合伙人
	private RelativeLayout my_partner_bottom_submit;// 合伙人
	/**
	 * Maps a position in the levelNums array to the TextView that shows its count: index 0 is the
	 * first level, 1 the second, 2 the third.
	 */
	private Integer[] txt_num = { R.id.a_partner_num, R.id.b_partner_num,
			R.id.c_partner_num };// 合伙人
	/**
	 * Set by getData and read by onClick. They are null until a successful load.
	 */
	private String aNum;
	private String bNum;
	private String cNum;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.my_partner);
		InitTopView.initTop("我的合伙人", this);
		activity = this;
		context = activity.getApplicationContext();
		mInflater = LayoutInflater.from(context);
		mImageLoader = MyApplication.instance.mImageLoader;
		utils = new ConnectUtil();
		initView();
		initEvent();
		getData();
	}

	public void initView() {
		partner_icon = (CircleImageView) findViewById(R.id.partner_icon);
		partner_name = (TextView) findViewById(R.id.partner_name);
		partner_user = (TextView) findViewById(R.id.partner_user);
		a_partner = (RelativeLayout) findViewById(R.id.a_partner);
		b_partner = (RelativeLayout) findViewById(R.id.b_partner);
		c_partner = (RelativeLayout) findViewById(R.id.c_partner);
		my_partner_bottom_submit = (RelativeLayout) findViewById(R.id.my_partner_bottom_submit);
		
	}

	public void initEvent() {
		a_partner.setOnClickListener(this);
		b_partner.setOnClickListener(this);
		c_partner.setOnClickListener(this);
		my_partner_bottom_submit.setOnClickListener(this);
	}

	// 合伙人数据
	public void getData() {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		// The request carries an empty parameter map; only the response's nickName and levelNums
		// are used.
		utils.toConntectServer(HttpRequest.HttpMethod.POST, "userapp/getAllSubPartner.app", activity, paramsMap,
				new ConnectUtil.CallBack() {
					@Override
					public void onSuccessCallBack(String result) {
						try {
							JSONObject json = new JSONObject(result);
							JSONObject jso = json.getJSONObject("data");
							// The avatar and the account number come from saved preferences, not
							// from the response.
							mImageLoader.display(partner_icon,SHPUtils.getParame(context, "userheadpath"), false);
							partner_name.setText(jso.getString("nickName"));
							partner_user.setText("帐号：" + SHPUtils.getParame(context, "phone_num"));
							// Entries are taken in order as the first, second and third level. For
							// example, [{num:"3"},{num:"0"},{num:"5"}] shows 3人, 0人 and 5人, and
							// makes a tap on the second-level row show a toast. Every index above
							// 1 falls into the else branch, which sets cNum.
							JSONArray arr = jso.getJSONArray("levelNums");
							for (int i = 0; i < arr.length(); i++) {
								JSONObject obj = arr.getJSONObject(i);
								TextView txt = (TextView) findViewById(txt_num[i]);
								if(i==0){
									aNum=obj.getString("num");
								}else if(i==1){
									bNum=obj.getString("num");
								}else{
									cNum=obj.getString("num");
								}
								txt.setText(obj.getString("num") + "人");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailureCallBack(HttpException error,
							String msg) {
						// Failure is only logged, so the counts stay unset.
						error.printStackTrace();
					}
				}, 1, "正为你获取数据");
	}

	@Override
	public void onClick(View v) {
		Intent a_partner;
		switch (v.getId()) {
		case R.id.a_partner:// 点击一级合伙人
			// Only the exact string "0" blocks the tap. A null count, before data arrives, or any
			// other value opens the list.
			if("0".equals(aNum)){
				ToastUtil.mackToastSHORT("没有更多合伙人", getApplicationContext());
			}else{
				a_partner = new Intent(context,MyPartnerListActivity.class);
				// The level goes as a string, because MyPartnerListActivity reads it with
				// getStringExtra and posts it as the level parameter.
				a_partner.putExtra("level", "1");
				a_partner.putExtra("title", "一级合伙人");
				startActivity(a_partner);
			}
			break;
		case R.id.b_partner:// 点击二级合伙人
			if("0".equals(bNum)){
				ToastUtil.mackToastSHORT("没有更多合伙人", getApplicationContext());
			}else{
				a_partner = new Intent(context,MyPartnerListActivity.class);
				a_partner.putExtra("level", "2");
				a_partner.putExtra("title", "二级合伙人");
				startActivity(a_partner);
			}
			break;
		case R.id.c_partner:// 点击三级合伙人
			if("0".equals(cNum)){
				ToastUtil.mackToastSHORT("没有更多合伙人", getApplicationContext());
			}else{
				a_partner = new Intent(context,MyPartnerListActivity.class);
				a_partner.putExtra("level", "3");
				a_partner.putExtra("title", "三级合伙人");
				startActivity(a_partner);
			}
			break;
		case R.id.my_partner_bottom_submit:// 发展合伙人
			 // Spread needs "type" and "url"; the list screen's button passes the same.
			 a_partner = new Intent(activity, Spread.class);
			a_partner.putExtra("title", "发展合伙人");
			// "type" is put as an int, not a string.
			a_partner.putExtra("type", 1);
			a_partner.putExtra("url", "userapp/developmentPartner.app");
			startActivity(a_partner);
			break;
			default:
				break;
		}
	}
}

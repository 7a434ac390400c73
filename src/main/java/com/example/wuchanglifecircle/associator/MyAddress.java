/*
 * Edits an existing delivery address or creates a new one. The form holds receiver name, phone,
 * street detail, a province/city/district picker and a default-address toggle. When the intent
 * carries a "bean" AddressItem, setData fills the form and asks the server for that address's area
 * chain. Tapping a level row calls getAddress, which fetches that level's children into one shared
 * bottom popup; the list click uses `type` to store the chosen id and clear the levels below it.
 * Submit validates the form, posts it, and on status 1 finishes with result code 888.
 */
package com.example.wuchanglifecircle.associator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.wuchanglifecircle.R;
import com.example.wuchanglifecircle.adapter.AreaChoiceAdapter;
import com.example.wuchanglifecircle.bean.AddressItem;
import com.example.wuchanglifecircle.bean.AddressMode;
import com.example.wuchanglifecircle.util.ConnectUtil;
import com.example.wuchanglifecircle.util.InitTopView;
import com.example.wuchanglifecircle.util.ToastUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MyAddress extends Activity implements View.OnClickListener {
	/**
	 * Level the popup is currently choosing: 1 province, 2 city, 3 district. onClick sets it
	 * before getAddress, and the list click reads it; it stays -1 until the first level row is
	 * tapped.
	 */
	private int type = -1;
	private EditText my_address_name, my_address_phone, my_address_tips;
	private TextView my_address_shen, my_address_shi, my_address_qu;
	private Activity activity;
	private Context context;
	/**
	 * Latest response from getAddress; the list click indexes mode.data by position, so it must be
	 * the same list the adapter is showing.
	 */
	protected AddressMode mode;
	private PopupWindow mPopupWindow;
	private LayoutInflater mInflater;
	private RelativeLayout my_address_bottom_submit;
	private View popView;
	private ListView mListView;
	private AreaChoiceAdapter mAreaChoiceAdapter;
	/**
	 * Chosen area ids, where 0 means not chosen yet. onClick uses these zero checks to force
	 * province before city before district, and submit requires areaId to be nonzero.
	 */
	private int proviceId = 0;
	private int cityId = 0;
	private int areaId = 0;
	private int myPosition;
	private ImageView box;
	// odd: default address checked, even: unchecked
	private int flag = 1;
	/**
	 * The address being edited, or null when creating one; its id is added to the save request
	 * only when it is non-null.
	 */
	private AddressItem addressMode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_address);
		InitTopView.initTop("编辑收货地址", this);
		addressMode = (AddressItem) getIntent().getSerializableExtra("bean");
		activity = this;
		context = activity.getApplicationContext();
		mInflater = LayoutInflater.from(context);
		initView();
		initEvent();
		if (addressMode != null) {
			setData(addressMode);
		}
	}

	/**
	 * Prefills the form from an existing address, then loads its province, city and district names
	 * and ids from the server.
	 */
	private void setData(AddressItem item) {
		// the checkbox starts from the edited address's own default state
		flag = item.isDefault == 1 ? 1 : 2;
		box.setImageResource(flag % 2 == 0 ? R.drawable.order_unchecked : R.drawable.order_checked);
		my_address_tips.setText(item.address);
		my_address_name.setText(item.receipName);
		my_address_phone.setText(item.phone);
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		// Only the district id is known from the item, so the server is asked for its chain; the
		// key name is sent as written.
		paramsMap
				.put("areId", String.valueOf(item.areaId));
		new ConnectUtil().toConntectServer(HttpRequest.HttpMethod.POST,
				"areaApp/initArea.do", activity, paramsMap,
				new ConnectUtil.CallBack() {
					@Override
					public void onSuccessCallBack(String result) {
						Gson gson = new Gson();
						AddressMode fromJson = gson.fromJson(result, AddressMode.class);
						// The response must hold at least three items, ordered province, city,
						// district.
						AddressItem sheng = fromJson.data.get(0);
						AddressItem shi = fromJson.data.get(1);
						AddressItem qu = fromJson.data.get(2);
						proviceId = sheng.id;
						my_address_shen.setText(sheng.aname);
						my_address_shen.setTextColor(getResources().getColor(
								R.color.deep_black));
						// Restoring all three ids marks the location as complete, so the user can
						// submit or change just one level.
						proviceId = fromJson.data.get(0).id;
						areaId = fromJson.data.get(2).id;
						cityId = fromJson.data.get(1).id;
						my_address_qu.setText(qu.aname);
						my_address_qu.setTextColor(getResources().getColor(
								R.color.deep_black));
						my_address_shi.setText(shi.aname);
						my_address_shi.setTextColor(getResources().getColor(
								R.color.deep_black));
					}

					@Override
					public void onFailureCallBack(HttpException error, String msg) {
						// On failure the labels keep their placeholders and the ids stay 0, so
						// submit is blocked until the user picks the areas again.
						Log.i("bm", msg);
					}
				}, 0, "");
	}

	public void initView() {
		my_address_name = (EditText) findViewById(R.id.my_address_name);
		my_address_phone = (EditText) findViewById(R.id.my_address_phone);
		my_address_shen = (TextView) findViewById(R.id.my_address_shen);
		my_address_shi = (TextView) findViewById(R.id.my_address_shi);
		my_address_qu = (TextView) findViewById(R.id.my_address_qu);
		my_address_tips = (EditText) findViewById(R.id.my_address_detail);
		my_address_bottom_submit = (RelativeLayout) findViewById(R.id.my_address_bottom_submit);
		my_address_bottom_submit.setOnClickListener(this);
		box = (ImageView) findViewById(R.id.is_defind_address_chockbox);
		// Both the label and the check image toggle the default flag.
		findViewById(R.id.is_defind_address_text).setOnClickListener(this);
		box.setOnClickListener(this);
	}

	public void initEvent() {
		findViewById(R.id.my_address_provicelin).setOnClickListener(this);
		findViewById(R.id.my_address_citylin).setOnClickListener(this);
		findViewById(R.id.my_address_arerlin).setOnClickListener(this);
		my_address_bottom_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.is_defind_address_text:
		case R.id.is_defind_address_chockbox:
			// Each tap flips the parity of flag, for example 1 (checked) becomes 2 (unchecked),
			// then 3 (checked).
			flag++;
			if (flag % 2 == 0) {
				box.setImageResource(R.drawable.order_unchecked);
			} else {
				box.setImageResource(R.drawable.order_checked);
			}
			break;
		// Close control inside the popup; initPopupWindow routes its clicks here.
		case R.id.funtions:
			mPopupWindow.dismiss();
			break;
		case R.id.my_address_provicelin:
			type = 1;
			// Provinces are requested with level "2" under parent "1"; each deeper level adds one
			// to the level and passes the chosen parent's id.
			getAddress("2", "1");
			break;
		case R.id.my_address_citylin:
			if (proviceId == 0) {
				ToastUtil.mackToastSHORT("请先选择省份", this);
				return;
			}
			type = 2;
			getAddress("3", String.valueOf(proviceId));
			break;
		case R.id.my_address_arerlin:
			if (proviceId == 0) {
				ToastUtil.mackToastSHORT("请先选择省份", this);
				return;
			}
			if (cityId == 0) {
				ToastUtil.mackToastSHORT("请先选择城市", this);
				return;
			}
			type = 3;
			getAddress("4",
					String.valueOf(cityId));
			break;
		case R.id.my_address_bottom_submit:
			// Checks run in form order, and only the first empty field is reported.
			String name = my_address_name.getText().toString().trim();
			if ("".equals(name)) {
				ToastUtil.mackToastSHORT("请填写收货人姓名", this);
				return;
			}
			String phone = my_address_phone.getText().toString().trim();
			if ("".equals(phone)) {
				ToastUtil.mackToastSHORT("请填写收货人手机号", this);
				return;
			}
			String tips = my_address_tips.getText().toString().trim();
			if ("".equals(tips)) {
				ToastUtil.mackToastSHORT("请填写详细地址", this);
				return;
			}
			// A nonzero areaId implies a full chain, because choosing a province or city resets
			// the district to 0.
			if (areaId == 0) {
				ToastUtil.mackToastSHORT("省市区选择不完整", this);
				return;
			}
			// Detaching the listener stops a second tap from sending a second save request while
			// the first is pending. A failed save reattaches it, so the user can submit again.
			my_address_bottom_submit.setOnClickListener(null);
			// The postcode is always sent empty.
			saveAddress(name, phone, areaId + "", tips, "");
			break;
		default:
			break;
		}
	}

	private void saveAddress(String name, String phone, String areaId,
			String detail, String postcode) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		if (addressMode != null) {
			paramsMap.put(
					"id",
					String.valueOf(addressMode.id));
		}
		paramsMap.put("receipName", name);
		paramsMap.put("phone", phone);
		paramsMap.put("areaId", areaId);
		paramsMap.put("address", detail);
		paramsMap.put("postcode", postcode);
		// Even flag sends isDefault "0" and odd flag sends "1", matching the check image.
		if (flag % 2 == 0) {
			paramsMap.put("isDefault", "0");
		} else {
			paramsMap.put("isDefault", "1");

		}
		new ConnectUtil().toConntectServer(HttpRequest.HttpMethod.POST,
				"userapp/saveOrModifyOrderAddress.app", activity,

				paramsMap, new ConnectUtil.CallBack() {

					@Override
					public void onSuccessCallBack(String result) {
						try {
							JSONObject json = new JSONObject(result);
							// Result 888 is set only when status is 1, but any parseable response
							// shows showMessage and closes the screen.
							if (json.getInt("status") == 1) {
								Intent intent = new Intent();
								setResult(888, intent);
							}
							ToastUtil.mackToastSHORT(
									json.getString("showMessage"), MyAddress.this);
							finish();
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.mackToastSHORT("数据解析异常", MyAddress.this);
							my_address_bottom_submit.setOnClickListener(MyAddress.this);
						}
					}

					@Override
					public void onFailureCallBack(HttpException error, String msg) {
						// A network failure only re-enables submit, with no message shown.
						my_address_bottom_submit.setOnClickListener(MyAddress.this);
					}
				}, 0, "");

	}

	/**
	 * Fetches the children of parentId at the given level and shows them in the shared popup.
	 */
	private void getAddress(String level, String parentId) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("nlevel", level);
		paramsMap.put("parentId", parentId);
		new ConnectUtil().toConntectServer(HttpRequest.HttpMethod.POST,
				"areaApp/getChildrenArea.do", activity, paramsMap,
				new ConnectUtil.CallBack() {
					@Override
					public void onSuccessCallBack(String result) {
						// The popup and its adapter are built on the first successful response and
						// reused for all three levels.
						if (mPopupWindow == null) {
							initPopupWindow();
						}
						Gson gson = new Gson();
						// Replacing mode keeps list positions and mode.data indices in step.
						mode = gson.fromJson(result, AddressMode.class);
						mAreaChoiceAdapter.setData(mode.data);
						mPopupWindow.showAtLocation(
								(View) findViewById(R.id.myaddressroot),
								Gravity.BOTTOM, 0, 0);
					}

					@Override
					public void onFailureCallBack(HttpException error, String msg) {
					}

				}, 0, "");
	}

	/**
	 * Builds the bottom popup, wires its close control and list, and creates the adapter that
	 * getAddress fills.
	 */
	private void initPopupWindow() {
		if (popView == null) {
			popView = LayoutInflater.from(this).inflate(
					R.layout.address_choice, null, false);
		}
		mPopupWindow = new PopupWindow(popView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, false);
		mPopupWindow.setFocusable(true);
		// Outside touch together with a background drawable lets a tap outside the popup dismiss
		// it.
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setAnimationStyle(R.style.AnimBottom1);
		popView.findViewById(R.id.funtions).setOnClickListener(this);
		mListView = (ListView) popView.findViewById(R.id.area_list);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				AddressItem mInfo = mode.data.get(position);
				int mId = mInfo.id;
				// Choosing a higher level clears every lower one. For example, picking a new
				// province while cityId is 12 and areaId is 34 sets both to 0 and restores gray
				// placeholders, so submit stays blocked until a new city and district are picked.
				switch (type) {
				case 1:
					proviceId = mId;
					my_address_shen.setText(mInfo.aname);
					my_address_shen.setTextColor(getResources().getColor(
							R.color.deep_black));
					if (cityId != 0) {
						cityId = 0;
						my_address_shi.setTextColor(getResources().getColor(
								R.color.gray_text));
						my_address_shi.setText("请选择城市");
					}
					if (areaId != 0) {
						areaId = 0;
						my_address_qu.setTextColor(getResources().getColor(
								R.color.gray_text));
						my_address_qu.setText("请选择区县");
					}
					break;
				case 2:
					cityId = mId;
					my_address_shi.setText(mInfo.aname);
					my_address_shi.setTextColor(getResources().getColor(
							R.color.deep_black));
					if (areaId != 0) {
						areaId = 0;
						my_address_qu.setTextColor(getResources().getColor(
								R.color.gray_text));
						my_address_qu.setText("请选择区县");
					}
					break;
				case 3:
					areaId = mId;
					my_address_qu.setText(mInfo.aname);
					my_address_qu.setTextColor(getResources().getColor(
							R.color.deep_black));
					break;
				default:
					break;
				}
				// Any pick closes the popup, so each level needs its own row tap.
				mPopupWindow.dismiss();
			}
		});
		// The adapter exists only after this method runs, which is why getAddress calls it before
		// setData.
		mAreaChoiceAdapter = new AreaChoiceAdapter(this);
		mListView.setAdapter(mAreaChoiceAdapter);
	}
}

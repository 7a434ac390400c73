/*
 * Lists the user's delivery addresses from the server and lets a row be deleted through a swipe
 * menu. Tapping a row either opens the address for editing or returns it to the caller, depending
 * on the "type" extra. togetData fills addressMode, and the delete and click handlers index
 * addressMode.data by row position, so the rows must stay in step with that list. It also saves
 * the default address (isDefault == 1) in preferences under "address_model" and removes that key
 * when the default is deleted. Coming back from MyAddress with any result Intent reloads the list.
 */
package com.example.wuchanglifecircle.associator;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.example.wuchanglifecircle.R;
import com.example.wuchanglifecircle.adapter.ReceiptAddressAdapter;
import com.example.wuchanglifecircle.bean.AddressItem;
import com.example.wuchanglifecircle.bean.AddressMode;
import com.example.wuchanglifecircle.util.ConnectUtil;
import com.example.wuchanglifecircle.util.DisplayUtil;
import com.example.wuchanglifecircle.util.InitTopView;
import com.example.wuchanglifecircle.util.SHPUtils;
import com.example.wuchanglifecircle.util.ToastUtil;
import com.example.wuchanglifecircle.util.swipemenulistview.SwipeMenu;
import com.example.wuchanglifecircle.util.swipemenulistview.SwipeMenuCreator;
import com.example.wuchanglifecircle.util.swipemenulistview.SwipeMenuItem;
import com.example.wuchanglifecircle.util.swipemenulistview.SwipeMenuListView;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收货地址界面
 */
public class ReceiptAddressActivity extends Activity implements View.OnClickListener {
	/**
	 * Created in onCreate with no data, then replaced by a new adapter on each successful load.
	 */
	private ReceiptAddressAdapter mAdapter;
	private SwipeMenuListView mList;
	private int type = 0;// 0 为点击进入编辑页面，其他为返回选中的地址
	/**
	 * Set by each successful load in togetData. The delete and click handlers read
	 * addressMode.data by the row position they are given.
	 */
	private AddressMode addressMode;

	TextView nodata;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.receipt_address);
		InitTopView.initTop("收货地址", this);
		mAdapter = new ReceiptAddressAdapter(this, null);
		mList = (SwipeMenuListView) findViewById(R.id.receipt_list);

		// Without the extra, type is 0, so tapping a row opens the editor.
		type = getIntent().getIntExtra("type", 0);
		findViewById(R.id.add_receipt_address).setOnClickListener(this);
		nodata = (TextView) findViewById(R.id.nodata);
		setEvent();
		togetData();
	}

	/**
	 * 
	 * @方法描述: 设置监听
	 */
	private void setEvent() {

		// Each row gets exactly one menu item, so the delete item is index 0 in onMenuItemClick.
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xFF,
						0x85, 0x00)));
				// The width is 90 dp, converted to pixels for this screen.
				deleteItem.setWidth(DisplayUtil.dip2px(
						ReceiptAddressActivity.this, 90));
				deleteItem.setTitle("删除");
				deleteItem.setTitleSize(18);
				deleteItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(deleteItem);
			}
		};

		mList.setMenuCreator(creator);
		mList.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(final int position, SwipeMenu menu,
					int index) {
				// Index 0 is the only item the creator adds, the delete button.
				switch (index) {
				case 0:
					HashMap<String, String> paramsMap = new HashMap<String, String>();
					// The server identifies the address by its numeric id, sent as a string.
					paramsMap.put("id",
							addressMode.data.get(position).id + "");
					new ConnectUtil().toConntectServer(HttpRequest.HttpMethod.POST,
							"userapp/delOrderAddressById.app",
							ReceiptAddressActivity.this, paramsMap,
							new ConnectUtil.CallBack() {
								@Override
								public void onSuccessCallBack(String result) {
									try {
										JSONObject json = new JSONObject(
												result);
										// Only status 1 changes local state. The server's
										// showMessage is shown as a toast in every case that
										// parses.
										if (json.getInt("status") == 1) {
											// the cart must not keep sending a deleted default
											if (addressMode.data.get(position).isDefault == 1) {
												SHPUtils.removeKey(ReceiptAddressActivity.this, "address_model");
											}
											// The isDefault check must run before this removal,
											// because removing the row shifts every later
											// position.
											addressMode.data.remove(position);
											// Hands the shortened list back to the adapter so the
											// deleted row disappears without a reload.
											mAdapter.setdelet(addressMode.data);
										}
										ToastUtil.mackToastSHORT(json
												.getString("showMessage"),
												ReceiptAddressActivity.this);
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}

								@Override
								public void onFailureCallBack(HttpException e,
										String result) {

								}
							}, 1, "正在删除");
					break;
				default:
					break;
				}
				return false;
			}
		});

		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("bean", addressMode.data.get(position));
				if (type == 0) {// 跳转到编辑页面
					intent.setClass(ReceiptAddressActivity.this,
							MyAddress.class);
					// Any non-null result Intent from the editor triggers a reload, whatever
					// request or result code comes back.
					startActivityForResult(intent, 888);
				} else {
					// The caller receives the tapped AddressItem under "bean" with result code
					// 8888.
					setResult(8888, intent);
					finish();
				}
			}
		});
	}

	/**
	 * @方法描述: 获取数据
	 */
	private void togetData() {
		new ConnectUtil().toConntectServer(HttpRequest.HttpMethod.POST,
				"userapp/getAllOrderAddress.app", ReceiptAddressActivity.this,
				null, new ConnectUtil.CallBack() {

					@Override
					public void onSuccessCallBack(String result) {
						// 解析

						Gson gson = new Gson();
						// Gson maps the whole response onto AddressMode, and its data list holds
						// the addresses.
						addressMode = gson.fromJson(result, AddressMode.class);

						// On an empty or missing list the rows shown before are taken away and the
						// method returns early. The saved default address keeps its previous state.
						if (addressMode.data == null
								|| addressMode.data.size() == 0) {
							nodata.setVisibility(View.VISIBLE);
							mList.setAdapter(null);
							return;
						} else {
							nodata.setVisibility(View.GONE);
						}
						// A new adapter is built on each load rather than refilling the previous
						// one.
						mAdapter = new ReceiptAddressAdapter(
								ReceiptAddressActivity.this, addressMode.data);
						// Only the first item marked default is saved, because the loop breaks
						// after it. For example, id 5, name "A", phone "138", detail "X" is saved
						// as "5,,A,,138,,X".
						for (AddressItem item : addressMode.data) {
							if (item.isDefault == 1) {
								SHPUtils.saveParame(
										ReceiptAddressActivity.this,
										"address_model",
										item.id
												+ ",,"
												+ item.receipName
												+ ",,"
												+ item.phone
												+ ",,"
												+ item.addressDetail);
								break;
							}
						}
						mList.setAdapter(mAdapter);

					}

					@Override
					public void onFailureCallBack(HttpException e, String result) {

					}
				}, 1, "正在为你获取");
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.add_receipt_address:
			Intent intent = new Intent(this, MyAddress.class);
			startActivityForResult(intent, 888);
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads only when an Intent came back. The request code and result code are not checked.
		if (data != null) {
			togetData();
		}

	}
}

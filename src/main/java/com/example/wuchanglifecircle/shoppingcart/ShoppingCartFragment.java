/*
 * Shows the shopping cart as an expandable list with one group per entry of ShopCartModel.data,
 * plus an edit mode that swaps the price bar for a delete button. getShopCartList posts to the
 * cart endpoint, and getJson parses the reply with Gson. getJson then switches between the list
 * and an empty or error view and builds a fresh ShopCartAdapter whose callbacks keep the total,
 * the count and the select-all box up to date. Delete and checkout go through the adapter's
 * callbacks. Delete asks for confirmation and then posts the chosen cart ids. Checkout posts a
 * pre-order and opens OrderSubmitActivity with the amounts that come back. findView runs in
 * onActivityCreated because it needs the root view inflated in onCreateView.
 */
package com.example.wuchanglifecircle.shoppingcart;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.wuchanglifecircle.LoginActivity;
import com.example.wuchanglifecircle.R;
import com.example.wuchanglifecircle.adapter.ShopCartAdapter;
import com.example.wuchanglifecircle.bean.ShopCartModel;
import com.example.wuchanglifecircle.bean.ShopCart_goods;
import com.example.wuchanglifecircle.order.OrderSubmitActivity;
import com.example.wuchanglifecircle.shop.OnlineShopActivity;
import com.example.wuchanglifecircle.util.ConnectUtil;
import com.example.wuchanglifecircle.util.MyDialog;
import com.example.wuchanglifecircle.util.SHPUtils;
import com.example.wuchanglifecircle.util.ToastUtil;
import com.example.wuchanglifecircle.view.PullToRefreshView;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车
 */
public class ShoppingCartFragment extends Fragment implements PullToRefreshView.OnHeaderRefreshListener, View.OnClickListener, PullToRefreshView.OnFooterRefreshListener {
    /**
     * Set in onCreate; used as the context for every request, toast, dialog and Intent here.
     */
    private Activity activity;
    /**
     * Root inflated in onCreateView; findView and setNodataVisible look up children on it, so
     * onCreateView must have run first.
     */
    private View view;
    private RelativeLayout nodataRela, toPayRela, priceRela;
    private TextView nodata, editorText, delectText,
            topayText, // 去支付
            priceText;// 价格
    private ExpandableListView mExpandableListView;
    private PullToRefreshView mPullToRefreshView;
    private ShopCartAdapter adapter;
    private ShopCartModel mode;
    private CheckBox box;
    /**
     * Comma-joined cart ids. delectGoods builds it just after showing the dialog, and dialogSure
     * reads it only when the user confirms.
     */
    private StringBuffer stringBuf;
    /**
     * Last first-visible group position seen by the layout listener.
     */
    private int olderFristItem = 0;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findView();
    }

    private void findView() {
        nodata = (TextView) view.findViewById(R.id.nodata_text);
        TextView topTitle = (TextView) view.findViewById(R.id.top_title);

        topTitle.setText("购物车");

        editorText = (TextView) view.findViewById(R.id.editor);
        editorText.setText("编辑");
        editorText.setOnClickListener(this);
        editorText.setVisibility(View.VISIBLE);

        mPullToRefreshView = (PullToRefreshView) view.findViewById(R.id.shopcart_refresh_view);

        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);

        mExpandableListView = (ExpandableListView) view.findViewById(R.id.shopcart_expandablelistview);

        box = (CheckBox) view.findViewById(R.id.shopcart_checkbox);
        box.setOnClickListener(this);

        priceText = (TextView) view.findViewById(R.id.shopcart_price);

        topayText = (TextView) view.findViewById(R.id.shopcart_topay);
        topayText.setOnClickListener(this);

        priceRela = (RelativeLayout) view.findViewById(R.id.shopcart_price_relat);

        delectText = (TextView) view.findViewById(R.id.shopcart_delect);
        delectText.setOnClickListener(this);

        // Null removes the list's default expand indicator from every group.
        mExpandableListView.setGroupIndicator(null);

        mExpandableListView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                                       int oldRight, int oldBottom) {
                // On each layout pass, if the first visible row differs from the one stored, the
                // new position is kept and the adapter's imgischange flag is set; unchanged
                // positions leave the flag alone.
                int position = mExpandableListView.getFirstVisiblePosition();

                if (position != olderFristItem) {
                    olderFristItem = position;
                    adapter.imgischange = true;
                }
            }
        });

        toPayRela = (RelativeLayout) view.findViewById(R.id.to_pay_relative);

        nodataRela = (RelativeLayout) view.findViewById(R.id.nodata);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.shopcart, container, false);

        return view;
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Flag 0 marks a plain reload, so getJson leaves the edit mode alone.
        getShopCartList(0, 0);
    }

    // 获取购物车列表
    public void getShopCartList(int type, final int flag) {
        // No request parameters are sent. type goes unchanged to toConntectServer and flag goes to
        // getJson, where 1 also leaves edit mode when the cart comes back empty.
        new ConnectUtil().toConntectServer(HttpRequest.HttpMethod.POST, "mall/app/cart/myCart.app", activity, null,
                new ConnectUtil.CallBack() {

                    @Override
                    public void onSuccessCallBack(String result) {
                        // Only the header is completed here; footer pulls are completed at once in
                        // onFooterRefresh.
                        mPullToRefreshView.onHeaderRefreshComplete();
                        getJson(result, flag);
                    }

                    @Override
                    public void onFailureCallBack(HttpException e, String result) {
                        // A failed load only logs the reply and leaves the current list on screen.
                        mPullToRefreshView.onHeaderRefreshComplete();
                        Log.i("bm", "" + result);
                    }
                }, type, "正在获取");
    }

    /**
     * Hides the edit button, the pay bar and the list, and shows a login prompt. Tapping the
     * prompt goes through onClick's nodata_text case, which opens LoginActivity while no USER_ID
     * is stored.
     */
    public void setNodataVisible() {
        editorText.setVisibility(View.GONE);
        toPayRela.setVisibility(View.GONE);
        nodataRela.setVisibility(View.VISIBLE);
        mPullToRefreshView.setVisibility(View.GONE);
        nodata = (TextView) view.findViewById(R.id.nodata_text);
        nodata.setText("未登录，请登录……");
        nodata.setOnClickListener(this);
    }

    /**
     * Replaces the mode field with the parsed reply. Its data list is also the one handed to the
     * new adapter, so the adapter and this field always refer to the same groups.
     */
    public void getJson(String result, final int type) {
        Gson gson = new Gson();
        mode = gson.fromJson(result, ShopCartModel.class);
        // An error reply (such as 请先登录 for a ticket that has lapsed) carries no list: only its
        // message is shown.
        if (mode.data == null) {
            ToastUtil.mackToastSHORT(mode.showMessage, activity);
            return;
        }
        // Type 1 comes from the reload after a removal: if that empties the cart, edit mode is
        // left, the bar is reset and the label goes back to "编辑". Type 0 only switches to the
        // empty view.
        if (mode.data.size() == 0) {
            if (type == 1) {
                changeView(false);
                priceText.setText("合计： ￥0.0");
                topayText.setText("去支付 (0)");
                editorText.setText("编辑");
            }
            editorText.setVisibility(View.GONE);
            toPayRela.setVisibility(View.GONE);
            nodataRela.setVisibility(View.VISIBLE);
            // Tapping this text opens the shop when a USER_ID is stored, or login otherwise.
            nodata.setText("去商场逛逛");
            nodata.setOnClickListener(this);
        } else {
            // The list is made visible again because setNodataVisible hides it.
            mPullToRefreshView.setVisibility(View.VISIBLE);
            editorText.setVisibility(View.VISIBLE);
            toPayRela.setVisibility(View.VISIBLE);
            nodataRela.setVisibility(View.GONE);
        }
        // A new adapter is built on every load, so selection state starts over, and so do the bar's
        // total, count and select-all box.
        priceText.setText("合计： ￥0.0");
        topayText.setText("去支付 (0)");
        box.setChecked(false);
        adapter = new ShopCartAdapter(activity, mode.data, new ShopCartAdapter.PriceAddGoodsNumCall() {

            @Override
            public void priceCallback(String price) {
                // The adapter supplies the total already formatted; it is shown unchanged.
                priceText.setText("合计： ￥" + price);
            }

            @Override
            public void delectGoods(List<String> goodscartIdList) {
                // An empty selection only shows a toast. Otherwise the removal is posted only
                // after the user confirms in the dialog.
                if (goodscartIdList.size() == 0)
                    ToastUtil.mackToastSHORT("请选择需要删除的商品", activity);
                else {
                    MyDialog.getDialogAndshow(activity, new MyDialog.DialogCallBack() {

                        @Override
                        public void dialogSure() {
                            HashMap<String, String> paramsMap = new HashMap<String, String>();
                            // 请求参数
                            paramsMap.put("cartId", stringBuf.toString());
                            // 移除购物车（加载对话框）
                            new ConnectUtil().toConntectServer(HttpRequest.HttpMethod.POST, "mall/app/cart/removeCart.app", activity,
                                    paramsMap, new ConnectUtil.CallBack() {

                                        @Override
                                        public void onSuccessCallBack(String result) {
                                            try {
                                                JSONObject json = new JSONObject(result);
                                                // Status 1 means the removal was accepted: the cart
                                                // reloads with flag 1 and the bar is reset. The
                                                // server's message is shown in either case. A reply
                                                // that is not JSON, or that lacks status or
                                                // showMessage, is only printed.
                                                if (json.getInt("status") == 1) {
                                                    getShopCartList(0, 1);
                                                    priceText.setText("合计： ￥0.0");
                                                    topayText.setText("去支付 (0)");
                                                    box.setChecked(false);
                                                }
                                                ToastUtil.mackToastSHORT(json.getString("showMessage"), activity);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void onFailureCallBack(HttpException e, String result) {

                                        }
                                    }, 1, "正在移除");
                        }

                        @Override
                        public void dialogCancle() {

                        }
                    }, "确定从购物车移除？", "确定", "取消", "温馨提示");

                    // Worked example: ids ["12", "15", "20"] give "12,15,20", with no trailing
                    // comma; a single id gives just that id.
                    stringBuf = new StringBuffer();
                    for (int i = 0; i < goodscartIdList.size(); i++) {
                        if (i == goodscartIdList.size() - 1)
                            stringBuf.append(goodscartIdList.get(i));
                        else
                            stringBuf.append(goodscartIdList.get(i) + ",");
                    }
                }
            }

            @Override
            public void wantToBuyGoodsList(ArrayList<ShopCart_goods> goodsList) {
                // Only a non-empty selection leads to the pre-order request.
                if (goodsList.size() == 0)
                    ToastUtil.mackToastSHORT("你还有没有选择商品", activity);
                else {
                    prepareSubmitOrder(goodsList);
                }
            }

            @Override
            public void goodsNumCallback(String num) {
                topayText.setText("去支付 (" + num + ")");
            }

            @Override
            public void setcheck(boolean flag) {
                // Lets the adapter set the select-all box directly.
                box.setChecked(flag);
            }
        });

        mExpandableListView.setAdapter(adapter);

        // Every group is expanded right after the adapter is set, so all items show without
        // tapping the group headers.
        for (int i = 0; i < mode.data.size(); i++) {
            mExpandableListView.expandGroup(i);
        }
    }

    // 提交订单
    public void prepareSubmitOrder(final ArrayList<ShopCart_goods> good) {
        // The chosen goods go to the server as one JSON array in goodsListJson, with orderType
        // fixed at "10".
        Gson gson = new Gson();
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        // 请求参数
        String jsonStr = gson.toJson(good);
        paramsMap.put("goodsListJson", jsonStr);
        paramsMap.put("orderType", "10");

        // The stored address string is split on commas and its first field is sent as addressId;
        // for example "35,home" sends "35". When nothing is stored, an empty addressId is sent.
        String addressmode = SHPUtils.getParame(activity, "address_model");
        if (addressmode == null)
            paramsMap.put("addressId", "");
        else
            paramsMap.put("addressId", addressmode.split(",")[0]);

        new ConnectUtil().toConntectServer(HttpRequest.HttpMethod.POST, "mall/app/order/preOrder.app", activity, paramsMap,
                new ConnectUtil.CallBack() {

                    @Override
                    public void onSuccessCallBack(String result) {
                        try {
                            JSONObject json = new JSONObject(result);
                            // On status 1 the three money strings from data are passed on, along
                            // with the goods list as the Serializable "bean" and orderFlag "0".
                            // Other statuses show the server's message, and JSON errors are only
                            // printed.
                            if (json.getInt("status") == 1) {
                                JSONObject jsonObj = json.getJSONObject("data");
                                String yunfei = jsonObj.getString("expressMoney");
                                String goodsPrice = jsonObj.getString("goodsMoney");
                                String totalMoney = jsonObj.getString("totalMoney");

                                Bundle bundle = new Bundle();
                                // Putting the list into the Bundle requires each ShopCart_goods in
                                // it to be Serializable.
                                bundle.putSerializable("bean", good);
                                Intent intent = new Intent(activity, OrderSubmitActivity.class);
                                intent.putExtras(bundle);
                                intent.putExtra("yunfei", yunfei);
                                intent.putExtra("goodsPrice", goodsPrice);
                                intent.putExtra("totalMoney", totalMoney);
                                intent.putExtra("orderFlag", "0");
                                startActivity(intent);
                            } else {
                                ToastUtil.mackToastSHORT(json.getString("showMessage"), activity);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailureCallBack(HttpException e, String result) {

                    }
                }, 0, "");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.shopcart_checkbox:
                // Passes the box's new checked state to the adapter.
                adapter.getPriceAddGoodsNum(box.isChecked());
                break;
            case R.id.editor:
                // The label text is the only record of edit mode: "编辑" means normal mode, so a tap
                // enters edit mode and the label becomes "完成".
                if ("编辑".equals(editorText.getText().toString())) {
                    editorText.setText("完成");
                    changeView(true);
                } else {
                    editorText.setText("编辑");
                    changeView(false);
                }
                break;
            case R.id.shopcart_topay:
                adapter.getWantToBuyGoodsList();
                break;
            case R.id.shopcart_delect:
                adapter.delect();

                break;

            case R.id.nodata_text:
                Intent intent = new Intent();
                // No stored USER_ID means the user is not logged in, so login opens instead of the
                // shop.
                if (SHPUtils.getParame(activity, "USER_ID") == null)// 判断是否登录
                    intent.setClass(activity, LoginActivity.class);
                else
                    intent.setClass(activity, OnlineShopActivity.class);
                activity.startActivity(intent);
                break;
            default:
                break;

        }
    }

    // 切换视图
    public void changeView(boolean flag) {
        // True is edit mode, with delete shown and price hidden; false is the reverse.
        if (flag) {
            delectText.setVisibility(View.VISIBLE);
            priceRela.setVisibility(View.GONE);
        } else {
            delectText.setVisibility(View.GONE);
            priceRela.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // The cart is not paged, so a footer pull is ended at once without a request.
        mPullToRefreshView.onFooterRefreshComplete();
    }

}

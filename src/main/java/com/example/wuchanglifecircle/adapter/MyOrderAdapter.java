/*
 * Shows orders as rows of R.layout.orderitem with order id, status label, image, title, total
 * money, count and one action text. That text's caption and visibility depend on the numeric
 * status. The action text is wired to the public infoClickListener, and its tag holds
 * "position,status" so a listener can recover both values. The adapter's own onClick parses that
 * tag and, for an unpaid order, opens PaymentActivity with the order's id and total. setData
 * replaces the list and redraws.
 */
package com.example.wuchanglifecircle.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.wuchanglifecircle.MyApplication;
import com.example.wuchanglifecircle.R;
import com.example.wuchanglifecircle.bean.ShopCart_goods;
import com.example.wuchanglifecircle.config.CommonConfig;
import com.example.wuchanglifecircle.order.PaymentActivity;
import com.example.wuchanglifecircle.util.XUtilsImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MyOrderAdapter extends BaseAdapter implements View.OnClickListener {
	/**
	 * Starts empty, so the list shows no rows until setData is called.
	 */
	private List<ShopCart_goods> goods = new ArrayList<ShopCart_goods>();
	private LayoutInflater mInflater;
	private XUtilsImageLoader mImageLoader;
	private Context context;
	public MyOrderAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		this.context = context;
		this.mImageLoader = MyApplication.getInstance().mImageLoader;
	}

	/**
	 * There is no null check here: shops must be non-null, because getCount calls size() on it.
	 */
	public void setData(List<ShopCart_goods> shops) {
		goods = shops;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return goods.size();
	}

	@Override
	public ShopCart_goods getItem(int position) {
		return goods.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GoodsViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.orderitem, parent, false);
			holder = new GoodsViewHolder();
			holder.orderIdText = (TextView) convertView
					.findViewById(R.id.orderitem_id);
			holder.orderStatusText = (TextView)convertView
					.findViewById(R.id.orderitem_status);
			holder.goodsImg = (ImageView) convertView
					.findViewById(R.id.order_item_img);
			holder.goodsFunctionText = (TextView)convertView
					.findViewById(R.id.order_item_texts);
			holder.goodsNumText = (TextView)convertView
					.findViewById(R.id.order_item_num);
			holder.goodsPriceText = (TextView)convertView
					.findViewById(R.id.order_item_price);
			holder.goodsTitleText = (TextView)convertView
					.findViewById(R.id.order_item_titlecontent);
			// The listener is attached only when a row is first inflated, so reassigning
			// infoClickListener later does not reach rows that already exist.
			holder.goodsFunctionText.setOnClickListener(infoClickListener);
			convertView.setTag(holder);
		} else {
			holder = (GoodsViewHolder) convertView.getTag();
		}
		ShopCart_goods good = goods.get(position);
     //status: 框架订单状态 待付款:10  待发货:20  待收货:30  待评价:40  已完成:50 待处理: 200 退款成功:230  已取消：400    已过期：404
		holder.goodsFunctionText.setTag(position+","+good.status);
		// Statuses 10, 30 and 40 show the action text with a caption; the other statuses handled
		// below hide it with GONE, so it takes no space in the row.
		if(good.status==10){//待付款
			holder.goodsFunctionText.setVisibility(View.VISIBLE);
			holder.goodsFunctionText.setText("付款");
			holder.orderStatusText.setText("待付款");
		}else if(good.status==30){//待收货
			holder.goodsFunctionText.setText("确定收货");
			holder.goodsFunctionText.setVisibility(View.VISIBLE);
			holder.orderStatusText.setText("待收货");
		}else if(good.status==40){//待评价
			holder.goodsFunctionText.setText("评价");
			holder.orderStatusText.setText("待评价");
			holder.goodsFunctionText.setVisibility(View.VISIBLE);
		}else if(good.status==20){//待发货
			holder.orderStatusText.setText("待发货");
			holder.goodsFunctionText.setVisibility(View.GONE);
		}else if(good.status==200){//待处理
			holder.orderStatusText.setText("待处理");
			holder.goodsFunctionText.setVisibility(View.GONE);
		}else if(good.status==230){//已退款
			holder.orderStatusText.setText("已退款");
			holder.goodsFunctionText.setVisibility(View.GONE);
		}else if(good.status==404){//已过期
			holder.orderStatusText.setText("已过期");
			holder.goodsFunctionText.setVisibility(View.GONE);
		}else if(good.status==400){//已取消
			holder.orderStatusText.setText("已取消");
			holder.goodsFunctionText.setVisibility(View.GONE);
		}else if(good.status==50){//已完成 
			holder.orderStatusText.setText("已完成");
			holder.goodsFunctionText.setVisibility(View.GONE);
		}
		holder.orderIdText.setText(good.mainOrderId);
		// While CommonConfig.IS_DOWN_REFRESH is true no image request is made, and the ImageView
		// keeps whatever it showed before.
		if(!CommonConfig.IS_DOWN_REFRESH){
			mImageLoader.display(holder.goodsImg, good.thumb,false);
		}
		holder.goodsTitleText.setText(good.goodsName);
		holder.goodsPriceText.setText("￥"+good.totalMoney);
		holder.goodsNumText.setText("X"+good.goodsCount);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// tag is "position,status"
		String[] tag = v.getTag().toString().split(",");
		// tag[0] is the row position and tag[1] the status at bind time; with "3,10", item 3 is
		// read and case 10 runs, while any other status does nothing.
		ShopCart_goods good = goods.get(Integer.valueOf(tag[0]));
		switch (Integer.valueOf(tag[1])) {
		//status: 框架订单状态 待付款:10  待发货:20  待收货:30  待评价:40  已完成:50 待处理: 200 退款成功:230  已取消：400    已过期：404
		case 10://待付款
			Intent intent=new Intent(context, PaymentActivity.class);
			intent.putExtra("mainOrderIds", good.mainOrderId);
			intent.putExtra("totalMoney", good.totalMoney);
			context.startActivity(intent);
			break;
		default:
			break;
		}
	}

	private class GoodsViewHolder {
		private TextView orderIdText;
		private TextView orderStatusText;
		private ImageView goodsImg;
		private TextView goodsTitleText;
		private TextView goodsPriceText;
		private TextView goodsNumText;
		private TextView goodsFunctionText;
	}
	
	/**
	 * Assigned by the owning screen; it must be set before rows are first inflated, because
	 * getView attaches it only at inflation.
	 */
	public View.OnClickListener infoClickListener;

}

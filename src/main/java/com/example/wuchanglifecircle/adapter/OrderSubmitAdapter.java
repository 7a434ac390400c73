/*
 * Lists the goods being submitted in an order, one R.layout.ordersubmit_goodsitem row each with
 * image, name, unit price, spec and quantity. The list is fixed at construction because there is
 * no setData. A changed list needs either a new adapter or an edit of the same list followed by
 * notifyDataSetChanged.
 */
package com.example.wuchanglifecircle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.wuchanglifecircle.MyApplication;
import com.example.wuchanglifecircle.R;
import com.example.wuchanglifecircle.bean.ShopCart_goods;
import com.example.wuchanglifecircle.util.XUtilsImageLoader;

import java.util.ArrayList;
import java.util.List;

public class OrderSubmitAdapter extends BaseAdapter {
	private List<ShopCart_goods> goods = new ArrayList<ShopCart_goods>();
	private LayoutInflater mInflater;
	private XUtilsImageLoader mImageLoader;
	private Context context;
	/**
	 * shops replaces the empty default list and must be non-null, because getCount calls size() on
	 * it without a check.
	 */
	public OrderSubmitAdapter(Context context,List<ShopCart_goods> shops) {
		mInflater = LayoutInflater.from(context);
		this.goods = shops;
		this.context =context;
		this.mImageLoader = MyApplication.getInstance().mImageLoader;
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
		// Row ids are just positions, so an item's id changes when rows before it are added or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GoodsViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.ordersubmit_goodsitem, parent, false);
			holder = new GoodsViewHolder();
			holder.goodsImg = (ImageView) convertView
					.findViewById(R.id.ordersubmit_item_img);
			holder.goodsGuigeText = (TextView)convertView
					.findViewById(R.id.ordersubmit_item_guige);
			holder.goodsNumText = (TextView)convertView
					.findViewById(R.id.ordersubmit_item_num);
			holder.goodsPriceText = (TextView)convertView
					.findViewById(R.id.ordersubmit_item_price);
			holder.goodsTitleText = (TextView)convertView
					.findViewById(R.id.ordersubmit_item_titlecontent);
			convertView.setTag(holder);
		} else {
			holder = (GoodsViewHolder) convertView.getTag();
		}
		ShopCart_goods good = goods.get(position);
		// Unlike MyOrderAdapter, the image is requested on every bind, with no refresh-flag check.
		mImageLoader.display(holder.goodsImg, good.thumb,false);
		holder.goodsTitleText.setText(good.goodsName);
		holder.goodsPriceText.setText("￥"+good.price);
		holder.goodsGuigeText.setText("规格: "+good.attrValue);
		// The quantity comes from subGoodsCount, so 2 shows as x2; the price is shown as is, not
		// multiplied by the quantity.
		holder.goodsNumText.setText("x"+good.subGoodsCount);
		return convertView;
	}

	private class GoodsViewHolder {
		private ImageView goodsImg;
		private TextView goodsTitleText;
		private TextView goodsPriceText;
		private TextView goodsNumText;
		private TextView goodsGuigeText;
	}

}

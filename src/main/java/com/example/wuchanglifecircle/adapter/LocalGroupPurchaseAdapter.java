/*
 * Feeds LocalGroupPurchaseModel deals into deal_list_item rows: a thumbnail, shop and goods names,
 * a sold count, and the current price beside a struck-through original price. setData swaps in a
 * new list and triggers a redraw. getView reuses recycled rows through a ViewHolder kept in each
 * row's tag, so every bind must rewrite every field it shows.
 */
package com.example.wuchanglifecircle.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.wuchanglifecircle.MyApplication;
import com.example.wuchanglifecircle.R;
import com.example.wuchanglifecircle.bean.LocalGroupPurchaseModel;

import java.util.List;

public class LocalGroupPurchaseAdapter extends BaseAdapter{
	
	private LayoutInflater mInflater;
	private List<LocalGroupPurchaseModel> list;
	private Context context;
	private Activity activity;
	public View.OnClickListener onClickListener;
	
	public LocalGroupPurchaseAdapter(Context context, List<LocalGroupPurchaseModel> list){
		mInflater =LayoutInflater.from(context);
		this.list=list;
		this.context=context;
	}
	
	public void setData(List<LocalGroupPurchaseModel> list){
		// Null or empty input is dropped and the old rows stay; anything else replaces the list
		// and redraws.
		if(list==null||list.size()==0) return;
		this.list=list;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return list==null?0:list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated and its seven children are looked up once. Later binds fetch them
		// from the tag.
		if(convertView==null){
			convertView = mInflater.inflate(R.layout.deal_list_item, parent, false);
			holder = new ViewHolder();
			holder.deal_item_image =(ImageView) convertView.findViewById(R.id.deal_item_image);
			holder.deal_title =(TextView) convertView.findViewById(R.id.deal_title);
			holder.deal_title2 =(TextView) convertView.findViewById(R.id.deal_title2);
			holder.deal_sell =(TextView) convertView.findViewById(R.id.deal_sell);
			holder.deal_new_price =(TextView) convertView.findViewById(R.id.deal_new_price);
			holder.deal_old_price =(TextView) convertView.findViewById(R.id.deal_old_price);
			holder.deal_buy =(TextView) convertView.findViewById(R.id.deal_buy);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		LocalGroupPurchaseModel lgpm = list.get(position);
		// The thumbnail is requested on every bind here, with no check of a refresh flag.
		MyApplication.getInstance().mImageLoader.display(holder.deal_item_image, lgpm.thumb, false);
		holder.deal_title.setText(lgpm.shopName);
		holder.deal_title2.setText(lgpm.goodsName);
		// Prefixes the order count with a sold label, e.g. orderCount 12 shows as 已售12.
		holder.deal_sell.setText("已售"+lgpm.orderCount);
		holder.deal_new_price.setText(lgpm.promotPrice);
		holder.deal_old_price.setText(lgpm.originalPrice);
		
		// setFlags replaces the paint's whole flag set with strike-through alone, which is why
		// anti-aliasing is switched back on in the next line. Both run on every bind, recycled
		// rows included.
		holder.deal_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); 
    	holder.deal_old_price.getPaint().setAntiAlias(true);
    	
		return convertView;
	}
	
	/**
	 * Holds the row's child views. deal_buy is looked up but not filled in getView, so it keeps
	 * whatever the layout gives it.
	 */
	private class ViewHolder{
		private ImageView deal_item_image;
		private TextView deal_title;
		private TextView deal_title2;
		private TextView deal_sell;
		private TextView deal_new_price;
		private TextView deal_old_price;
		private TextView deal_buy;
	}
	

}

/*
 * Fills the buy_item rows of an AdapterView from LocalGroupPurchaseModel group-purchase deals,
 * showing a thumbnail, the name, the sold count, and a new and an old price. The list is given at
 * construction and can be swapped with setData, which notifies the view. getView reuses recycled
 * rows through a ViewHolder kept in the view's tag, and it loads the thumbnail through the
 * application-wide image loader obtained from MyApplication.getInstance().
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

public class BuyingPreferenceAdpter extends BaseAdapter {
	private List<LocalGroupPurchaseModel> list;

	private Context context;

	private Activity activity;

	private LayoutInflater mInflater;

	public BuyingPreferenceAdpter(Context context, List<LocalGroupPurchaseModel> list){
		mInflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
	}

	/**
	 * A null or empty list is ignored and the previous deals stay on screen; any other list
	 * replaces the reference and redraws.
	 */
	public void setData(List<LocalGroupPurchaseModel> list){
		if(list == null || list.size() == 0)
			return;
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated and its views are looked up only when nothing is recycled;
		// otherwise the cached holder is read back from the tag.
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.buy_item, parent, false);
			holder = new ViewHolder();
			holder.deal_item_image = ((ImageView) convertView
					.findViewById(R.id.deal_item_image));
			holder.deal_title2 = ((TextView) convertView
					.findViewById(R.id.deal_title2));
			holder.deal_sell = ((TextView) convertView
					.findViewById(R.id.deal_sell));
			holder.deal_new_price = ((TextView) convertView
					.findViewById(R.id.deal_new_price));
			holder.deal_old_price = ((TextView) convertView
					.findViewById(R.id.deal_old_price));

			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		LocalGroupPurchaseModel lgpm = list.get(position);
		// The thumbnail is handed to the shared image loader on every bind, so a recycled row gets
		// the image for its new position.
		MyApplication.getInstance().mImageLoader.display(holder.deal_item_image, lgpm.thumb, false);
		holder.deal_title2.setText(lgpm.goodsName);
		// The order count is appended to a fixed prefix, so a count of 12 displays as that prefix
		// followed by 12.
		holder.deal_sell.setText("已售"+lgpm.orderCount);
		holder.deal_new_price.setText(lgpm.promotPrice);
		holder.deal_old_price.setText(lgpm.originalPrice);
		// setFlags replaces every paint flag with the strike-through flag alone, which clears any
		// flags the paint already had.
		holder.deal_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 中划线
		// Anti-aliasing has to be set again after setFlags, because the flag it depends on was
		// cleared one line earlier.
		holder.deal_old_price.getPaint().setAntiAlias(true);
		return convertView;
	}

	private class ViewHolder {
		private ImageView deal_item_image;
		private TextView deal_title2;
		private TextView deal_sell;
		private TextView deal_new_price;
		private TextView deal_old_price;
		private TextView deal_buy;
	}

}

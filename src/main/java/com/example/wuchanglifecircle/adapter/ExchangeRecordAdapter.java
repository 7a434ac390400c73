/*
 * Shows ShopCart_goods entries in exchange_record_item rows as a record: thumbnail, name,
 * specification, score and quantity. The list is supplied at construction and can be replaced via
 * setData. getView inflates a row once, caches its five views in a ViewHolder tag, and rebinds
 * them from the model at each position, loading the thumbnail through the application image
 * loader. The holder's city_* field names are bound to the record_* view IDs.
 */
package com.example.wuchanglifecircle.adapter;

import android.app.Activity;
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

import java.util.List;

public class ExchangeRecordAdapter extends BaseAdapter {
	private List<ShopCart_goods> list;

	private Context context;

	private Activity activity;

	private LayoutInflater mInflater;

	public ExchangeRecordAdapter(Context context, List<ShopCart_goods> list){
		mInflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
	}

	/**
	 * Replacing the list requires a non-null, non-empty argument; otherwise the previous records
	 * stay.
	 */
	public void setData(List<ShopCart_goods> list){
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
		// Only a fresh row is inflated and looked up; a recycled row supplies its holder through
		// the tag.
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.exchange_record_item, parent, false);
			holder = new ViewHolder();
			holder.city_item_image = ((ImageView) convertView
					.findViewById(R.id.record_item_image));
			holder.city_title = ((TextView) convertView.findViewById(R.id.record_title));
			holder.city_des = ((TextView) convertView.findViewById(R.id.record_des));
			holder.city_score = ((TextView) convertView.findViewById(R.id.record_score));
			holder.numText = ((TextView) convertView.findViewById(R.id.record_num));

			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		ShopCart_goods chnm = list.get(position);

		MyApplication.getInstance().mImageLoader.display(holder.city_item_image, chnm.thumb, false);
		holder.city_title.setText(chnm.goodsName);
		// The attribute value is shown after a fixed label prefix.
		holder.city_des.setText("规格："+chnm.attrValue);
		// Concatenating with an empty string turns the score into text, so setText gets a
		// CharSequence; an int passed directly would be read as a resource ID.
		holder.city_score.setText(chnm.score+"");
		// A quantity of 3 displays as x3.
		holder.numText.setText("x"+chnm.quantity);

		return convertView;
	}

	private class ViewHolder {
		private ImageView city_item_image;
		private TextView city_title;
		private TextView city_des;
		private TextView city_score;
		private TextView numText;
	}

}

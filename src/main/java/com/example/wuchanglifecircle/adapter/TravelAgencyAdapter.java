/*
 * Shows travel agencies in a list, one row each with a picture, a name, a phone number and an
 * address. The data changes only through setData with a non-empty list. getView reuses rows
 * through a ViewHolder kept in the row tag and skips loading pictures while
 * CommonConfig.IS_DOWN_REFRESH is set.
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
import com.example.wuchanglifecircle.bean.TravelRouteAgencyModel;
import com.example.wuchanglifecircle.config.CommonConfig;

import java.util.List;

public class TravelAgencyAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	private List<TravelRouteAgencyModel> list;
	private Activity activity;

	public TravelAgencyAdapter(Context context,
			List<TravelRouteAgencyModel> list) {
		mInflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
	}

	/**
	 * 设置列表数据
	 * 
	 * @param list
	 */
	public void setData(List<TravelRouteAgencyModel> list) {
		// Null or empty input is ignored, so the rows already shown stay.
		if (list == null || list.size() == 0) {
			return;
		}
		this.list = list;
		this.notifyDataSetChanged();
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
		// All rows share id 0, so rows are told apart by position only.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.life_list_item, parent,
					false);
			holder = new ViewHolder();
			holder.life_item_image = (ImageView) convertView
					.findViewById(R.id.life_item_image);
			holder.life_title = (TextView) convertView
					.findViewById(R.id.life_title);
			holder.life_tel = (TextView) convertView.findViewById(R.id.life_tel);

			holder.life_address = (TextView) convertView
					.findViewById(R.id.life_address);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		TravelRouteAgencyModel tram = list.get(position);

		// During a flagged pull-down refresh no picture is requested, so a reused row keeps the
		// picture of the agency it showed before.
		if (!CommonConfig.IS_DOWN_REFRESH) {
			MyApplication.getInstance().mImageLoader.display(
					holder.life_item_image, tram.picUrl,false);
		}

		holder.life_title.setText(tram.name);
		holder.life_tel.setText(tram.phone);
		holder.life_address.setText(tram.address);
		return convertView;
	}

	private class ViewHolder {
		private ImageView life_item_image;
		private TextView life_title;
		private TextView life_tel;
		private TextView life_address;
	}
}

/*
 * Shows travel routes in a list, each row with a picture, a title and a description. Data comes
 * from the constructor or from setData, and getView reuses rows through a ViewHolder kept in the
 * row tag.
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
import com.example.wuchanglifecircle.bean.TravelRouteModel;

import java.util.List;

public class TravelRouteAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	private List<TravelRouteModel> list;
	private Activity activity;

	public TravelRouteAdapter(Context context, List<TravelRouteModel> list) {
		mInflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
	}

	/**
	 * 设置列表数据
	 * 
	 * @param list
	 */
	public void setData(List<TravelRouteModel> list) {
		// Null or empty input is ignored, so the list keeps what it already shows.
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
		// Every row has id 0, so rows are told apart by position only.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.travel_list_item, parent,
					false);
			holder = new ViewHolder();
			holder.travel_item_image = (ImageView) convertView
					.findViewById(R.id.travel_item_image);
			holder.travel_title = (TextView) convertView
					.findViewById(R.id.travel_title);
			holder.travel_des = (TextView) convertView
					.findViewById(R.id.travel_des);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		TravelRouteModel tr = list.get(position);

		// The picture is requested on every bind, whatever the refresh state, so a reused row
		// always gets its own route's picture.
		MyApplication.getInstance().mImageLoader.display(
				holder.travel_item_image, tr.picUrl,false);

		holder.travel_title.setText(tr.title);
		holder.travel_des.setText(tr.content);
		return convertView;
	}

	private class ViewHolder {
		private ImageView travel_item_image;
		private TextView travel_title;
		private TextView travel_des;
	}
}

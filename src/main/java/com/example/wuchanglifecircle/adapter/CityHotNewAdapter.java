/*
 * Binds CityHotNewModel items to city_list_item rows, showing an icon, a title, a description and
 * an update time. The constructor stores the list and an inflater. setData swaps in a new
 * non-empty list and redraws. getView follows the ViewHolder pattern: it inflates and caches the
 * views once per row view, then reads the model at the position and pushes its fields into those
 * views, with the icon loaded asynchronously by the application's image loader.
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
import com.example.wuchanglifecircle.bean.CityHotNewModel;

import java.util.List;

public class CityHotNewAdapter extends BaseAdapter {
	private List<CityHotNewModel> list;

	private Context context;

	private Activity activity;

	private LayoutInflater mInflater;

	public CityHotNewAdapter(Context context, List<CityHotNewModel> list){
		mInflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
	}

	public void setData(List<CityHotNewModel> list){
		// An empty or null replacement is discarded, so the adapter keeps its current items
		// instead of blanking the list.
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
		// Inflation and the findViewById lookups happen only for a fresh row; recycled rows
		// recover their holder from the tag.
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.city_list_item, parent, false);
			holder = new ViewHolder();
			holder.city_item_image = ((ImageView) convertView
					.findViewById(R.id.city_item_image));
			holder.city_title = ((TextView) convertView.findViewById(R.id.city_title));
			holder.city_des = ((TextView) convertView.findViewById(R.id.city_des));
			holder.city_date = ((TextView) convertView.findViewById(R.id.city_date));

			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		CityHotNewModel chnm = list.get(position);

		// The icon is reloaded on every bind, not only on inflation, because recycled rows arrive
		// still showing the previous item's image.
		MyApplication.getInstance().mImageLoader.display(holder.city_item_image, chnm.icon, false);
		holder.city_title.setText(chnm.title);
		// The model's instruction text goes into the description view.
		holder.city_des.setText(chnm.instruction);
		holder.city_date.setText(chnm.updateTime);

		return convertView;
	}

	private class ViewHolder {
		private ImageView city_item_image;
		private TextView city_title;
		private TextView city_des;
		private TextView city_date;
	}

}

/*
 * Binds RealEstateChannelModel rows (icon, title, description and update time) into recycled list
 * items that cache their views in a ViewHolder tag. setData swaps in a new list only when that
 * list has items. Icon loading is skipped while the shared CommonConfig.IS_DOWN_REFRESH flag is
 * set.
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
import com.example.wuchanglifecircle.bean.RealEstateChannelModel;
import com.example.wuchanglifecircle.config.CommonConfig;

import java.util.List;

/**
 * 
 * @描述：地产频道列表（图标、标题、简介、更新时间）
 */
public class RealEstateChannelAdapter extends BaseAdapter {
	private List<RealEstateChannelModel> list;

	private LayoutInflater mInflater;

	public RealEstateChannelAdapter(Context context, List<RealEstateChannelModel> list) {
		mInflater = LayoutInflater.from(context);
		this.list = list;
	}

	/** 空数据不刷新，保留原来的行 */
	public void setData(List<RealEstateChannelModel> list) {
		if (list == null || list.size() == 0)
			return;
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list from the constructor gives zero rows until setData receives a non-empty one.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The holder is built once per inflated row and stored as its tag, so recycled rows skip
		// the four findViewById lookups.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.city_list_item, parent, false);
			holder = new ViewHolder();
			holder.city_item_image = (ImageView) convertView.findViewById(R.id.city_item_image);
			holder.city_title = (TextView) convertView.findViewById(R.id.city_title);
			holder.city_des = (TextView) convertView.findViewById(R.id.city_des);
			holder.city_date = (TextView) convertView.findViewById(R.id.city_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		RealEstateChannelModel recm = list.get(position);
		// 下拉刷新时不加载图片
		if (!CommonConfig.IS_DOWN_REFRESH) {
			MyApplication.getInstance().mImageLoader.display(holder.city_item_image, recm.icon, false);
		}
		// Text fields are rebound on every call and only the icon depends on the refresh flag, so
		// during a pull-to-refresh a recycled row keeps the icon it showed before.
		holder.city_title.setText(recm.title);
		holder.city_des.setText(recm.instruction);
		holder.city_date.setText(recm.updateTime);
		return convertView;
	}

	private class ViewHolder {
		private ImageView city_item_image;
		private TextView city_title;
		private TextView city_des;
		private TextView city_date;
	}
}

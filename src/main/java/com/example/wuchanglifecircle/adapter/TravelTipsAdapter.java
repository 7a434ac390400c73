/*
 * Binds a list of TravelTipsModel items to rows that show a picture, the item's name and its
 * English name. setData ignores null or empty lists, so the rows already shown stay in place.
 * Pictures are only requested while CommonConfig.IS_DOWN_REFRESH is false.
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
import com.example.wuchanglifecircle.bean.TravelTipsModel;
import com.example.wuchanglifecircle.config.CommonConfig;

import java.util.List;

public class TravelTipsAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<TravelTipsModel> list;
	private Context context;
	private Activity activity;

	public TravelTipsAdapter(Context context, List<TravelTipsModel> list) {
		mInflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
	}

	public void setData(List<TravelTipsModel> list) {
		// A null or empty replacement is dropped, which keeps the previous rows on screen instead
		// of clearing them.
		if (list == null || list.size() == 0) {
			return;
		}
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Relies on the list passed to the constructor being non-null; a null list throws here.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder myViewHolder;
		// Inflates only when no recycled row is offered and caches the looked-up views in the tag
		// for later reuse.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.travel_tips_list_item,
					parent, false);
			myViewHolder = new ViewHolder();
			myViewHolder.travel_tips_image = (ImageView) convertView
					.findViewById(R.id.travel_tips_image);
			myViewHolder.travel_title = (TextView) convertView
					.findViewById(R.id.travel_title);
			myViewHolder.travel_des = (TextView) convertView
					.findViewById(R.id.travel_des);

			convertView.setTag(myViewHolder);
		} else {
			myViewHolder = (ViewHolder) convertView.getTag();
		}
		TravelTipsModel tr = list.get(position);
		System.out.println(tr.picUrl);
		// While the refresh flag is set, no load is requested, so a recycled row keeps whatever
		// picture it last showed.
		if (!CommonConfig.IS_DOWN_REFRESH) {
			MyApplication.getInstance().mImageLoader.display(
					myViewHolder.travel_tips_image, tr.picUrl, false);
		}
		myViewHolder.travel_title.setText(tr.name);
		myViewHolder.travel_des.setText(tr.englishName);
		return convertView;
	}

	private class ViewHolder {
		private ImageView travel_tips_image;
		private TextView travel_title;
		private TextView travel_des;
	}

}

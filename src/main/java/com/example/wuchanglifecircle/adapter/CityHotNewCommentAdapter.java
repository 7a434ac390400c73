/*
 * Shows CityHotNewCommentModel comments in city_hot_new_comment_item rows, each with a circular
 * avatar, a nickname, a time and the comment text. The list comes from the constructor and can be
 * replaced by setData. getView caches the row's views in a ViewHolder tag on first inflation. On
 * each bind it writes the three text fields, and it loads the avatar only when the global
 * CommonConfig.IS_DOWN_REFRESH flag is false.
 */
package com.example.wuchanglifecircle.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.wuchanglifecircle.MyApplication;
import com.example.wuchanglifecircle.R;
import com.example.wuchanglifecircle.bean.CityHotNewCommentModel;
import com.example.wuchanglifecircle.config.CommonConfig;
import com.example.wuchanglifecircle.view.CircleImageView;

import java.util.List;

public class CityHotNewCommentAdapter extends BaseAdapter {
	private List<CityHotNewCommentModel> list;

	private Context context;

	private Activity activity;

	private LayoutInflater mInflater;

	public CityHotNewCommentAdapter(Context context, List<CityHotNewCommentModel> list){
		mInflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
	}

	/**
	 * Only a non-null, non-empty list replaces the current comments and triggers
	 * notifyDataSetChanged.
	 */
	public void setData(List<CityHotNewCommentModel> list){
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
		// A fresh row is inflated and its views are cached in a holder; a recycled row recovers
		// the holder from its tag.
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.city_hot_new_comment_item, parent, false);
			holder = new ViewHolder();
			// The avatar is cast to the project's CircleImageView, so the layout must declare
			// comm_item_head with that class or the cast throws.
			holder.comm_item_head = ((CircleImageView) convertView
					.findViewById(R.id.comm_item_head));
			holder.comm_item_name = ((TextView) convertView
					.findViewById(R.id.comm_item_name));
			holder.comm_item_time = ((TextView) convertView.findViewById(R.id.comm_item_time));
			holder.comm_item_content = ((TextView) convertView.findViewById(R.id.comm_item_content));

			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		CityHotNewCommentModel chncm = list.get(position);
		// When IS_DOWN_REFRESH is true the avatar is not loaded, and a recycled row keeps whatever
		// image it showed before; the text fields below are still updated in both cases.
		if(!CommonConfig.IS_DOWN_REFRESH){
			MyApplication.getInstance().mImageLoader.display(holder.comm_item_head, chncm.headUrl, false);
		}
		holder.comm_item_name.setText(chncm.nickName);
		holder.comm_item_time.setText(chncm.comTime);
		holder.comm_item_content.setText(chncm.comText);

		return convertView;
	}

	private class ViewHolder {
		private CircleImageView comm_item_head;
		private TextView comm_item_name;
		private TextView comm_item_time;
		private TextView comm_item_content;
	}

}

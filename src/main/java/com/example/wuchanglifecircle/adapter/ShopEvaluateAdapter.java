/*
 * Fills a list with shop reviews, each row showing an avatar, a name, a score as text and as
 * stars, a date and the review text. setData ignores null or empty input. getView reuses rows
 * through a ViewHolder kept in the row tag.
 */
package com.example.wuchanglifecircle.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.example.wuchanglifecircle.MyApplication;
import com.example.wuchanglifecircle.R;
import com.example.wuchanglifecircle.bean.ShopEvaluateModel;
import com.example.wuchanglifecircle.view.CircleImageView;

import java.util.List;

public class ShopEvaluateAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	private List<ShopEvaluateModel> list;
	private Activity activity;

	public ShopEvaluateAdapter(Context context, List<ShopEvaluateModel> list) {
		mInflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
	}

	/**
	 * 设置列表数据
	 * 
	 * @param list
	 */
	public void setData(List<ShopEvaluateModel> list) {
		// A null or empty list leaves the previous reviews on screen instead of clearing them.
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
		// Every row reports id 0, so rows are told apart by position only.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.shop_evaluate_list_item,
					parent, false);
			holder = new ViewHolder();
			holder.user_icon = (CircleImageView) convertView
					.findViewById(R.id.user_icon);
			holder.user_name = (TextView) convertView
					.findViewById(R.id.user_name);
			holder.evaluate_star = (RatingBar) convertView
					.findViewById(R.id.evaluate_star);
			holder.star_num = (TextView) convertView
					.findViewById(R.id.star_num);

			holder.user_date = (TextView) convertView
					.findViewById(R.id.user_date);

			holder.user_des = (TextView) convertView
					.findViewById(R.id.user_des);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ShopEvaluateModel sem = list.get(position);

		// The avatar is requested on every bind, so a reused row's old picture gets replaced.
		MyApplication.getInstance().mImageLoader.display(holder.user_icon,
				sem.headUrl, false);

		String user_msg = sem.nickName;
		// Only an empty nickname falls back to the user name; any other value, null included, is
		// shown as it is.
		if ("".equals(user_msg)) {
			holder.user_name.setText(sem.userName);
		} else {
			holder.user_name.setText(user_msg);
		}

		// The score string serves both as text, e.g. "4" shown as "4分", and as the star rating;
		// Float.parseFloat throws NumberFormatException if it is not numeric.
		String stars = sem.score;

		holder.star_num.setText(stars + "分");
		holder.user_date.setText(sem.createTime);
		holder.user_des.setText(sem.content);
		// The score is the rating of the five-star bar, e.g. "4" fills four stars.
		holder.evaluate_star.setRating(Float.parseFloat(stars));

		return convertView;
	}

	private class ViewHolder {
		private CircleImageView user_icon;
		private TextView user_name;
		private RatingBar evaluate_star;
		private TextView star_num;
		private TextView user_date;
		private TextView user_des;
	}
}

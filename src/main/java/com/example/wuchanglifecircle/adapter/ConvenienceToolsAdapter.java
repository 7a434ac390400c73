/*
 * Lays out ConvenienceToolsModel entries as square tiles from the bm_list_item layout, each with
 * an icon above a name, sized from the screen width in CommonConfig. When a row is first inflated,
 * getView gives the tile a third of the width minus 3dp for both sides and gives the icon a ninth
 * of the width, centred with a 5dp bottom margin. Later binds reuse that sizing through the
 * ViewHolder and only reload the icon and name. setData replaces the list only when it is
 * non-empty.
 */
package com.example.wuchanglifecircle.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.wuchanglifecircle.MyApplication;
import com.example.wuchanglifecircle.R;
import com.example.wuchanglifecircle.bean.ConvenienceToolsModel;
import com.example.wuchanglifecircle.config.CommonConfig;
import com.example.wuchanglifecircle.util.DisplayUtil;

import java.util.List;

public class ConvenienceToolsAdapter extends BaseAdapter {

	private List<ConvenienceToolsModel> list;

	private Context context;

	private Activity activity;

	private LayoutInflater mInflater;

	public ConvenienceToolsAdapter(Context context,
			List<ConvenienceToolsModel> list) {
		mInflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
	}

	/**
	 * A null or empty list is ignored, leaving the existing tiles displayed.
	 */
	public void setData(List<ConvenienceToolsModel> list) {
		if (list == null || list.size() == 0)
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
		// Sizing is applied only at inflation; a recycled tile already carries its layout params
		// and holder.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.bm_list_item, parent,
					false);
			holder = new ViewHolder();
			holder.bianmin_pic = ((ImageView) convertView
					.findViewById(R.id.bianmin_pic));
			holder.bianmin_name = ((TextView) convertView
					.findViewById(R.id.bianmin_name));

			// If screenW is 1080 and dip2px(context, 3) returns 9, each tile is (1080 − 9) / 3 =
			// 357 pixels square, using integer division.
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
					(CommonConfig.screenW - DisplayUtil.dip2px(context, 3)) / 3,
					(CommonConfig.screenW - DisplayUtil.dip2px(context, 3)) / 3);
			convertView.setLayoutParams(lp);

			// With screenW 1080 the icon is 1080 / 9 = 120 pixels square; the CENTER_HORIZONTAL
			// rule and the bottom margin need RelativeLayout params, which the icon's parent must
			// therefore be.
			RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
					CommonConfig.screenW / 9, CommonConfig.screenW / 9);
			lp1.addRule(RelativeLayout.CENTER_HORIZONTAL);
			lp1.bottomMargin = DisplayUtil.dip2px(context, 5);
			holder.bianmin_pic.setLayoutParams(lp1);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Positions inside the list bind the tool's icon and name; any other position gets a plain
		// white image instead.
		if (position <= list.size() - 1) {
			ConvenienceToolsModel ctm = list.get(position);
			MyApplication.getInstance().mImageLoader.display(holder.bianmin_pic,
					ctm.pic, false);
			holder.bianmin_name.setText(ctm.name);
		} else {
			holder.bianmin_pic.setImageResource(R.color.really_white);
		}

		return convertView;
	}

	private class ViewHolder {
		private ImageView bianmin_pic;
		private TextView bianmin_name;
	}

}

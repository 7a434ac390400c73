/*
 * Feeds the right column of the pull-down picker with ArticleClassifyListModel names. It uses the
 * same pulldown_item row and the same grey highlight for entries whose isCheck is true. Taps go to
 * the public onRightClickListener, with the row position stored as the view's tag.
 */
package com.example.wuchanglifecircle.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.wuchanglifecircle.R;
import com.example.wuchanglifecircle.bean.ArticleClassifyListModel;

import java.util.List;

public class PullDownRightAdapter extends BaseAdapter {
	private List<ArticleClassifyListModel> list;
	private LayoutInflater mInflater;
	private Context context;
	private Activity activity;

	public PullDownRightAdapter(Context context, List<ArticleClassifyListModel> list) {
		mInflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
	}

	/**
	 * Only null is ignored; unlike the left column, an empty list is accepted and clears this
	 * column.
	 */
	public void setData(List<ArticleClassifyListModel> list) {
		if (list == null) {
			return;
		} else {
			this.list = list;
			notifyDataSetChanged();
		}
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
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.pulldown_item, parent,
					false);
			holder = new ViewHolder();
			holder.pulldown_item_name = (TextView) convertView
					.findViewById(R.id.pulldown_item_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ArticleClassifyListModel aclm = list.get(position);
		// The background is reset on every bind so a recycled row loses any stale highlight;
		// rgb(239, 239, 239) matches the left column.
		if (aclm.isCheck) {
			holder.pulldown_item_name.setBackgroundColor(Color.rgb(239, 239,
					239));
		} else {
			holder.pulldown_item_name.setBackgroundColor(Color.WHITE);
		}
		// A listener that is still null at bind time leaves the row with no tap handler until it
		// is bound again.
		holder.pulldown_item_name.setOnClickListener(onRightClickListener);
		holder.pulldown_item_name.setTag(position);
		holder.pulldown_item_name.setText(aclm.cname);
		return convertView;
	}

	private class ViewHolder {
		private TextView pulldown_item_name;
	}

	public View.OnClickListener onRightClickListener;

}

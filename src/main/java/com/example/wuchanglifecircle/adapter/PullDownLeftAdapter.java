/*
 * Feeds the left column of a pull-down picker with PullDownModel names and highlights checked
 * entries in light grey. Taps go to the public onLeftClickListener, which receives the tapped view
 * with its row position as the tag. Selection state lives in each model's isCheck field, which
 * this adapter only reads.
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
import com.example.wuchanglifecircle.bean.PullDownModel;

import java.util.List;

public class PullDownLeftAdapter extends BaseAdapter {
	private List<PullDownModel> list;
	private LayoutInflater mInflater;
	private Context context;
	private Activity activity;

	public PullDownLeftAdapter(Context context, List<PullDownModel> list) {
		mInflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
	}

	public void setData(List<PullDownModel> list) {
		// Both null and empty lists are ignored, so this column cannot be cleared through setData
		// and the old entries stay.
		if (list == null || list.size() == 0) {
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
		PullDownModel pdlm = list.get(position);
		if (pdlm.isCheck) {
			// Both branches set a colour, so a recycled view never keeps the highlight of the row
			// it showed before.
			holder.pulldown_item_name.setBackgroundColor(Color.rgb(239, 239,
					239));
		} else {
			holder.pulldown_item_name.setBackgroundColor(Color.WHITE);
		}
		holder.pulldown_item_name.setOnClickListener(onLeftClickListener);
		// The Integer position tag lets onLeftClickListener find the tapped entry in the list.
		holder.pulldown_item_name.setTag(position);
		holder.pulldown_item_name.setText(pdlm.cname);
		return convertView;
	}

	private class ViewHolder {
		private TextView pulldown_item_name;
	}

	public View.OnClickListener onLeftClickListener;

}

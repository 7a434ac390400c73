/*
 * Binds a list of WisdomLifeModel entries to rows showing each entry's name, phone number and
 * address. setData ignores null or empty lists, and getCount reports zero rows for a null list.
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

import com.example.wuchanglifecircle.R;
import com.example.wuchanglifecircle.bean.WisdomLifeModel;

import java.util.List;

public class WisdomLifeAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<WisdomLifeModel> list;
	private Context context;
	private Activity activity;

	public WisdomLifeAdapter(Context context, List<WisdomLifeModel> list) {

		mInflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;

	}

	public void setData(List<WisdomLifeModel> list) {
		// A null or empty replacement is dropped, so the rows already displayed stay unchanged.
		if (list == null || list.size() == 0) {
			return;
		}
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Null list counts as zero rows, so the widget draws nothing rather than calling getView.
		return list == null ? 0 : list.size();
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
		// New rows are inflated and their views cached in a holder tag; recycled rows reuse that
		// holder.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.life_list_item, parent,
					false);
			myViewHolder = new ViewHolder();
			myViewHolder.life_item_image = (ImageView) convertView
					.findViewById(R.id.life_item_image);
			myViewHolder.life_title = (TextView) convertView
					.findViewById(R.id.life_title);
			myViewHolder.life_tel = (TextView) convertView
					.findViewById(R.id.life_tel);
			myViewHolder.life_address = (TextView) convertView
					.findViewById(R.id.life_address);

			convertView.setTag(myViewHolder);
		} else {
			myViewHolder = (ViewHolder) convertView.getTag();
		}

		// Binds only the three text fields; the image view keeps whatever the layout or a previous
		// binding left in it.
		WisdomLifeModel wlm = list.get(position);
		myViewHolder.life_title.setText(wlm.name);
		myViewHolder.life_tel.setText(wlm.tel);
		myViewHolder.life_address.setText(wlm.address);
		return convertView;
	}

	private class ViewHolder {
		private ImageView life_item_image;
		private TextView life_title;
		private TextView life_tel;
		private TextView life_address;
	}
}

/*
 * Binds a list of BlogModel job postings to rows of the recruit_list_item layout for an
 * AdapterView. The caller supplies the list at construction and may replace it through setData,
 * which triggers a redraw. getView inflates a row only when no recycled view is offered and caches
 * its seven TextViews in a ViewHolder stored as the view's tag. Later calls reuse that holder and
 * only rewrite the text from the model at the requested position.
 */
package com.example.wuchanglifecircle.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.wuchanglifecircle.R;
import com.example.wuchanglifecircle.bean.BlogModel;

import java.util.List;

public class BlogAdapter extends BaseAdapter {

	private List<BlogModel> list;

	private Context context;

	private Activity activity;

	private LayoutInflater mInflater;

	public BlogAdapter(Context context, List<BlogModel> list) {
		mInflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
	}

	/**
	 * Replaces the backing list and refreshes the rows; a null or empty argument returns early, so
	 * the rows already shown stay in place.
	 */
	public void setData(List<BlogModel> list) {
		if (list == null || list.size() == 0)
			return;
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so the AdapterView never calls getView or getItem on it.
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
		// A null convertView means no recycled row is available, so the layout is inflated and its
		// views are looked up once; a recycled row instead brings back its holder through the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.recruit_list_item, parent,
					false);
			holder = new ViewHolder();
			holder.recruit_title = ((TextView) convertView
					.findViewById(R.id.recruit_title));
			holder.recruit_date = ((TextView) convertView
					.findViewById(R.id.recruit_date));
			holder.recruit_des = ((TextView) convertView
					.findViewById(R.id.recruit_des));
			holder.recruit_money = ((TextView) convertView
					.findViewById(R.id.recruit_money));
			holder.recruit_add = ((TextView) convertView
					.findViewById(R.id.recruit_add));
			holder.recruit_education = ((TextView) convertView
					.findViewById(R.id.recruit_education));
			holder.recruit_years = ((TextView) convertView
					.findViewById(R.id.recruit_years));

			// Storing the holder as the tag is what lets the else branch skip the findViewById
			// lookups on reuse.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every field is set on each call, because a recycled row still shows the text of
		// whichever posting it last displayed.
		BlogModel bm = list.get(position);
		holder.recruit_title.setText(bm.jobName);
		holder.recruit_date.setText(bm.createTime);
		// The description slot holds the company name, and recruit_add below holds the company
		// address.
		holder.recruit_des.setText(bm.company);
		holder.recruit_money.setText(bm.salaryRange);
		holder.recruit_add.setText(bm.companyAddress);
		holder.recruit_education.setText(bm.education);
		holder.recruit_years.setText(bm.experience);

		return convertView;
	}

	private class ViewHolder {
		private TextView recruit_title;
		private TextView recruit_date;
		private TextView recruit_des;
		private TextView recruit_money;
		private TextView recruit_add;
		private TextView recruit_education;
		private TextView recruit_years;
	}

}

/*
 * Lists MyBalanceModel income records as my_balance_item rows with a source line, an amount and a
 * creation time. setData replaces the list and redraws, and rows are recycled through a ViewHolder
 * kept in the row tag.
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
import com.example.wuchanglifecircle.bean.MyBalanceModel;

import java.util.List;

public class MyBalanceAdapter extends BaseAdapter{
	
	private LayoutInflater mInflater;
	private List<MyBalanceModel> list;
	private Context context;
	private Activity activity;
	
	public MyBalanceAdapter(Context context, List<MyBalanceModel> list){
		mInflater =LayoutInflater.from(context);
		this.list=list;
		this.context=context;
	}
	
	public void setData(List<MyBalanceModel> list){
		// Only null is ignored; an empty list clears the rows.
		if(list==null) return;
		this.list=list;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return list==null?0:list.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated and its three text views are cached. A reused row reads them back
		// from the tag.
		if(convertView==null){
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.my_balance_item, parent, false);
			holder.my_banance_name =(TextView) convertView.findViewById(R.id.my_banance_name);
			holder.my_banance_date =(TextView) convertView.findViewById(R.id.my_banance_date);
			holder.my_banance_add =(TextView) convertView.findViewById(R.id.my_banance_add);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		MyBalanceModel cm = list.get(position);
		// Wraps the buyer name in a fixed sentence, e.g. buyerName A shows 来自A的消费分润.
		holder.my_banance_name.setText("来自"+cm.buyerName+"的消费分润");
		// incomeAmount and gmtCreate are shown as given, with no formatting.
		holder.my_banance_add.setText(cm.incomeAmount);
		holder.my_banance_date.setText(cm.gmtCreate);
		return convertView;
	}
	
	/**
	 * Caches the three text views so each bind skips findViewById.
	 */
	private class ViewHolder{
		private TextView my_banance_name;
		private TextView my_banance_date;
		private TextView my_banance_add;
	}
	

}

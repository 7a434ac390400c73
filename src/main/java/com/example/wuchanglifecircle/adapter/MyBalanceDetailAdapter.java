/*
 * Binds MyBalanceDetailModel records to my_balance_detail_item rows with a channel, a description
 * and an amount. The description gains a second line with the account number only for withdrawals.
 * setData replaces the list and redraws, and recycled rows come back through a ViewHolder in the
 * tag.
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
import com.example.wuchanglifecircle.bean.MyBalanceDetailModel;

import java.util.List;

public class MyBalanceDetailAdapter extends BaseAdapter{
	
	private LayoutInflater mInflater;
	private List<MyBalanceDetailModel> list;
	private Context context;
	private Activity activity;
	private String type,status,channel;
	
	public MyBalanceDetailAdapter(Context context, List<MyBalanceDetailModel> list){
		mInflater =LayoutInflater.from(context);
		this.list=list;
		this.context=context;
	}
	
	public void setData(List<MyBalanceDetailModel> list){
		// Null is ignored; an empty list is accepted and empties the view.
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
		// Inflation and the view lookups happen only for a new row; reused rows read the holder
		// from the tag.
		if(convertView==null){
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.my_balance_detail_item, parent, false);
			holder.my_banance_channel =(TextView) convertView.findViewById(R.id.my_banance_channel);
			holder.my_banance_style =(TextView) convertView.findViewById(R.id.my_banance_style);
			holder.my_banance_amount =(TextView) convertView.findViewById(R.id.my_banance_amount);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		MyBalanceDetailModel mbdm = list.get(position);
		holder.my_banance_channel.setText(mbdm.channelDetail);
		// Comparing with "WITHDRAW".equals sends a null type to the else branch instead of
		// throwing. Only withdrawals get a second line with the channel name and card number.
		if("WITHDRAW".equals(mbdm.type)){
			// Produces typeDetail and statusDetail run together, a line break, then the channel
			// name, the 帐号： label and withdrawCardno.
			holder.my_banance_style.setText(mbdm.typeDetail+mbdm.statusDetail+"\n"+mbdm.channelName+"帐号："+mbdm.withdrawCardno);
		}else{
			holder.my_banance_style.setText(mbdm.typeDetail+mbdm.statusDetail);
		}
		holder.my_banance_amount.setText(mbdm.amount);
		return convertView;
	}
	
	/**
	 * Keeps the three text views found at inflation so later binds reuse them.
	 */
	private class ViewHolder{
		private TextView my_banance_channel;
		private TextView my_banance_style;
		private TextView my_banance_amount;
	}
	

}

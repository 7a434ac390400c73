/*
 * Shows saved delivery addresses as rows of R.layout.address_item with receiver name, phone and
 * address text. A marker is visible only on the default address. setdelet swaps in a new list and
 * redraws.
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
import com.example.wuchanglifecircle.bean.AddressItem;

import java.util.List;

public class ReceiptAddressAdapter extends BaseAdapter {
	private List<AddressItem> list;
	private LayoutInflater mInflater;
	private Context context;
	private Activity activity;
	
	/**
	 * list must be non-null from the constructor onward: getCount calls size() with no check, and
	 * setdelet does not guard against null.
	 */
	public ReceiptAddressAdapter(Context context ,List<AddressItem> list) {
		mInflater = LayoutInflater.from(context);
		this.list = list;
		this.context=context;
	}
	
	public void setdelet(List<AddressItem> list){
		this.list=list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}
	@Override
	public Object getItem(int position) {
		// Returns null for every position, so callers must read entries from the list they
		// supplied.
		return null;
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater
					.inflate(R.layout.address_item, parent,false);
			holder = new ViewHolder();
			holder.nameText = (TextView) convertView.findViewById(R.id.address_name);
			holder.phoneText = (TextView)convertView.findViewById(R.id.address_phone);
			holder.addressText = (TextView)convertView.findViewById(R.id.address);
			holder.moren = (TextView)convertView.findViewById(R.id.mo_ren);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AddressItem chnm = list.get(position);
		holder.nameText.setText(chnm.receipName);
		holder.phoneText.setText(chnm.phone);
		// Only isDefault equal to 1 shows the marker, and any other value hides it. The address
		// text is set the same way in both branches, so the flag changes nothing but the marker.
		if(chnm.isDefault ==1){  //（0不默认，1默认）
			holder.moren.setVisibility(View.VISIBLE);
			holder.addressText.setText(chnm.addressDetail);
		}else{
			holder.moren.setVisibility(View.GONE);
			holder.addressText.setText(chnm.addressDetail);
		}
		return convertView;
	}
	
	private class ViewHolder{
		private TextView nameText;
		private TextView phoneText;
		private TextView addressText ;
		private TextView moren;
	}
	
}

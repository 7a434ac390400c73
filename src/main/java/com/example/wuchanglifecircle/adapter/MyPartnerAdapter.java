/*
 * Binds MyPartnerModel entries to rows of R.layout.my_partner_list_item with a round avatar, a
 * display name and the user name. setData replaces the list unless it is given null. The list may
 * also be null from the constructor, in which case no rows show.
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
import com.example.wuchanglifecircle.bean.MyPartnerModel;
import com.example.wuchanglifecircle.config.CommonConfig;
import com.example.wuchanglifecircle.view.CircleImageView;

import java.util.List;

public class MyPartnerAdapter extends BaseAdapter {
	private List<MyPartnerModel> list;
	private LayoutInflater mInflater;
	private Context context;
	private Activity activity;
	
	public MyPartnerAdapter(Context context,List<MyPartnerModel> list) {
		mInflater = LayoutInflater.from(context);
		this.list = list;
		this.context=context;
	}

	/**
	 * A null list is ignored and the old rows stay; an empty one is accepted and clears the rows.
	 */
	public void setData(List<MyPartnerModel> list) {
		if(list==null){
			return;
		}else{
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
			convertView = mInflater
					.inflate(R.layout.my_partner_list_item, parent,false);
			holder = new ViewHolder();
			holder.partner_icon = (CircleImageView) convertView
					.findViewById(R.id.partner_icon);
			holder.partner_name = (TextView)convertView
					.findViewById(R.id.partner_name);
			holder.partner_user = (TextView)convertView
					.findViewById(R.id.partner_user);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final MyPartnerModel mode = list.get(position);
		// While CommonConfig.IS_DOWN_REFRESH is true the avatar is not requested, so a recycled
		// row keeps its previous picture.
		if(!CommonConfig.IS_DOWN_REFRESH){
			MyApplication.getInstance().mImageLoader.display(holder.partner_icon,mode.headUrl,false);

		}
		// Only an exactly empty nickName falls back to userName, so such a row shows the user name
		// on both lines.
		if("".equals(mode.nickName)){
			holder.partner_name.setText(mode.userName);
		}else{
			holder.partner_name.setText(mode.nickName);
		}
		holder.partner_user.setText(mode.userName);
		return convertView;
	}

	private class ViewHolder {
		private CircleImageView partner_icon;
		private TextView partner_name;
		private TextView partner_user;
	}
	

}

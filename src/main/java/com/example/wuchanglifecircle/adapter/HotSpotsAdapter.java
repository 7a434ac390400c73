/*
 * Binds a list of HotSpotsModel entries to hot_scenery_list_item rows, showing a picture, a title,
 * a subtitle, an address and a distance. The list is held by reference and replaced whole through
 * setData. getView inflates a row only when there is none to reuse, and keeps the row's child
 * views in a ViewHolder stored as the row tag.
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

import com.example.wuchanglifecircle.MyApplication;
import com.example.wuchanglifecircle.R;
import com.example.wuchanglifecircle.bean.HotSpotsModel;
import com.example.wuchanglifecircle.config.CommonConfig;

import java.util.List;

public class HotSpotsAdapter extends BaseAdapter{
	
	private LayoutInflater mInflater;
	private List<HotSpotsModel> list;
	private Context context;
	private Activity activity;
	
	public HotSpotsAdapter(Context context, List<HotSpotsModel> list){
		mInflater =LayoutInflater.from(context);
		this.list=list;
		this.context=context;
	}
	
	public void setData(List<HotSpotsModel> list){
		// A null or empty list is ignored, so the rows already shown stay on screen. Any other
		// list replaces the current one and the view is asked to redraw.
		if(list==null||list.size()==0) return;
		this.list=list;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// A null list counts as zero rows, so getView is never asked to read from it.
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
		// Only a fresh row is inflated and searched for its children. A recycled row brings its
		// ViewHolder back through the tag.
		if(convertView==null){
			convertView = mInflater.inflate(R.layout.hot_scenery_list_item, parent, false);
			holder = new ViewHolder();
			holder.hot_scenery_name =(TextView) convertView.findViewById(R.id.hot_scenery_name);
			holder.hot_scenery_des =(TextView) convertView.findViewById(R.id.hot_scenery_des);
			holder.hot_scenery_add =(TextView) convertView.findViewById(R.id.hot_scenery_add);
			holder.hot_scenery_distance =(TextView) convertView.findViewById(R.id.hot_scenery_distance);
			holder.hot_scenery_pic =(ImageView)convertView.findViewById(R.id.hot_scenery_pic);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		HotSpotsModel hsm = list.get(position);
		// While the shared IS_DOWN_REFRESH flag is set, no picture is loaded, so a recycled row
		// keeps whatever picture it last showed.
		if(!CommonConfig.IS_DOWN_REFRESH) 
			MyApplication.getInstance().mImageLoader.display(holder.hot_scenery_pic, hsm.picUrl, false);
		holder.hot_scenery_name.setText(hsm.title);
		holder.hot_scenery_des.setText(hsm.littleTitle);
		holder.hot_scenery_add.setText(hsm.address);
		try{
			holder.hot_scenery_distance.setText(hsm.userDistance);
		}catch (Exception e) {
			holder.hot_scenery_distance.setText(hsm.userDistance);
		}
		return convertView;
	}
	
	/**
	 * Caches the row's child views so findViewById runs once per inflated row instead of on every
	 * bind.
	 */
	private class ViewHolder{
		private TextView hot_scenery_name;
		private TextView hot_scenery_des;
		private TextView hot_scenery_add;
		private TextView hot_scenery_distance;
		private ImageView hot_scenery_pic;
	}
	

}

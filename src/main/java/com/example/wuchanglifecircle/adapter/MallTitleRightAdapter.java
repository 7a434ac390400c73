/*
 * Shows ChildrenModel entries as pulldown_item name rows, shading the checked one. Each row's text
 * view carries a tag holding both its index and its name, and shares the click handler assigned to
 * onRightClickListener.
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
import com.example.wuchanglifecircle.bean.ChildrenModel;

import java.util.List;

public class MallTitleRightAdapter extends BaseAdapter{
	
	public View.OnClickListener onRightClickListener;
	private LayoutInflater mInflater;
	private List<ChildrenModel> list;
	private Context context;
	private Activity activity;
	
	public MallTitleRightAdapter(Context context, List<ChildrenModel> list){
		mInflater =LayoutInflater.from(context);
		this.list=list;
		this.context=context;
	}
	
	/**
	 * Accepts any list, including null or empty. A null list makes getCount return 0, so no rows
	 * are drawn.
	 */
	public void setData(List<ChildrenModel> list){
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
		if(convertView==null){
			convertView = mInflater.inflate(R.layout.pulldown_item, parent, false);
			holder = new ViewHolder();
			holder.pulldown_item_name =(TextView) convertView.findViewById(R.id.pulldown_item_name);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		ChildrenModel cm = list.get(position);
		// Both branches set the background so a reused row does not keep a stale highlight.
		if(cm.isCheck){
			holder.pulldown_item_name.setBackgroundColor(Color.rgb(239, 239, 239));
		}else{
			holder.pulldown_item_name.setBackgroundColor(Color.WHITE);
		}
		holder.pulldown_item_name.setOnClickListener(onRightClickListener);
		// The tag joins the index and the name with a comma, e.g. row 3 named A gives "3,A", so
		// the handler gets both without reading the list.
		holder.pulldown_item_name.setTag(position+","+cm.name);
		holder.pulldown_item_name.setText(cm.name);
		return convertView;
	}
	
	private class ViewHolder{
		private TextView pulldown_item_name;
	}
	

}

/*
 * Renders MallTitleDataModel entries as pulldown_item rows: a name, a highlight when isCheck is
 * set, and a forward arrow on every row but the first. Each name view gets the externally assigned
 * onLeftClickListener and its position as a tag, so the handler can look up the tapped entry.
 */
package com.example.wuchanglifecircle.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.wuchanglifecircle.R;
import com.example.wuchanglifecircle.bean.MallTitleDataModel;

import java.util.ArrayList;
import java.util.List;

public class MallTitleLeftAdapter extends BaseAdapter{
	
	private LayoutInflater mInflater;
	/**
	 * Starts as an empty list, and neither the constructor nor setData ever stores null, so
	 * getCount and getView never see a null list.
	 */
	private List<MallTitleDataModel> list =new ArrayList<MallTitleDataModel>();
	private Context context;
	private Activity activity;
	public View.OnClickListener onLeftClickListener;
	
	public MallTitleLeftAdapter(Context context, List<MallTitleDataModel> list){
		mInflater =LayoutInflater.from(context);
		if(list!=null){
			this.list=list;
		}
		this.context=context;
	}
	
	public void setData(List<MallTitleDataModel> list){
		// Null or empty input is skipped and the current rows stay; otherwise the list is replaced
		// and redrawn.
		if(list==null||list.size()==0) return;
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
		// The arrow image and the name are looked up once per inflated row and cached in the tag.
		if(convertView==null){
			convertView = mInflater.inflate(R.layout.pulldown_item, parent, false);
			holder = new ViewHolder();
			holder.goImage =(ImageView) convertView.findViewById(R.id.go);
			holder.pulldown_item_name =(TextView) convertView.findViewById(R.id.pulldown_item_name);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The arrow shows on every row after the first; row 0 ("全部") has none.
		holder.goImage.setVisibility(position!=0?View.VISIBLE:View.GONE);
		MallTitleDataModel mtdm = list.get(position);
		// The colour is set in both branches because recycled rows keep their last background
		// otherwise.
		if(mtdm.isCheck){
			holder.pulldown_item_name.setBackgroundColor(Color.rgb(239, 239, 239));
		}else{
			holder.pulldown_item_name.setBackgroundColor(Color.WHITE);
		}
		holder.pulldown_item_name.setOnClickListener(onLeftClickListener);
		// The listener and the position tag are set on every bind, so a recycled row always
		// reports its current index.
		holder.pulldown_item_name.setTag(position);
		holder.pulldown_item_name.setText(mtdm.name);
		return convertView;
	}
	
	private class ViewHolder{
		private TextView pulldown_item_name;
		private ImageView goImage;
	}
	

}

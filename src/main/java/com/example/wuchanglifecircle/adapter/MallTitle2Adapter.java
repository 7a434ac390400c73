/*
 * Lists MallTitleModel2 categories as single-text pulldown_item2 rows and shades the row whose
 * isCheck is set. A click handler supplied from outside is attached to each row's text view, which
 * carries its position as a tag so the handler can find the tapped entry.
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
import com.example.wuchanglifecircle.bean.MallTitleModel2;

import java.util.List;

public class MallTitle2Adapter extends BaseAdapter{
	
	public View.OnClickListener onItemsClickListener;
	private LayoutInflater mInflater;
	private List<MallTitleModel2> list;
	private Context context;
	private Activity activity;
	
	public MallTitle2Adapter(Context context, List<MallTitleModel2> list){
		mInflater =LayoutInflater.from(context);
		this.list=list;
		this.context=context;
	}
	
	public void setData(List<MallTitleModel2> list){
		// Only null is ignored; an empty list is accepted and clears the rows.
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
		if(convertView==null){
			convertView = mInflater.inflate(R.layout.pulldown_item2, parent, false);
			holder = new ViewHolder();
			holder.pulldown_item_name =(TextView) convertView.findViewById(R.id.pulldown_item_name);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		MallTitleModel2 mm2 = list.get(position);
		// Both branches set the colour so a recycled row does not keep the shade of the entry it
		// showed before.
		if(mm2.isCheck){
			holder.pulldown_item_name.setBackgroundColor(Color.rgb(239, 239, 239));
		}else{
			holder.pulldown_item_name.setBackgroundColor(Color.WHITE);
		}
		// The handler is read from the public field at bind time, so it must be assigned before
		// rows are drawn to reach them.
		holder.pulldown_item_name.setOnClickListener(onItemsClickListener);
		// The position tag is rewritten on each bind, so it matches the entry now in this row.
		holder.pulldown_item_name.setTag(position);
		holder.pulldown_item_name.setText(mm2.cname);
		
		return convertView;
	}
	
	private class ViewHolder{
		private TextView pulldown_item_name;
	}
	

}

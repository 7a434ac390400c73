/*
 * Shows MainGoodList goods as mall_list_item2 rows with a picture, a name, a sale price, a profit
 * and an add-to-my-shop button. Each button carries its row position as a tag, so the shared
 * addMyShopClickListener, assigned from outside, can tell which item was tapped. Row padding is
 * chosen from the position and list length on every bind.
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
import com.example.wuchanglifecircle.bean.MainGoodList;
import com.example.wuchanglifecircle.config.CommonConfig;
import com.example.wuchanglifecircle.util.DisplayUtil;

import java.util.List;

public class MallDetailAdapter extends BaseAdapter{
	
	private LayoutInflater mInflater;
	private List<MainGoodList> list;
	private Context context;
	private Activity activity;
	public View.OnClickListener addMyShopClickListener;
	
	public MallDetailAdapter(Context context , List<MainGoodList> list){
		mInflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
	}
	
	public void setData(List<MainGoodList> list){
		// Empty or null lists are ignored and the current rows remain.
		if(list == null || list.size()==0) return;
		this.list = list;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView==null){
			convertView = mInflater.inflate(R.layout.mall_list_item2, parent, false);
			holder = new ViewHolder();
			holder.mall_pic = (ImageView) convertView.findViewById(R.id.mall_pic);
			holder.mall_title = (TextView) convertView.findViewById(R.id.mall_title);
			holder.mall_price = (TextView) convertView.findViewById(R.id.mall_price);
			holder.mall_profits = (TextView) convertView.findViewById(R.id.mall_profits);
			holder.mall_add_myshop = (TextView) convertView.findViewById(R.id.mall_add_myshop);
			convertView.setTag(holder);
		}else{
			holder =(ViewHolder) convertView.getTag();
		}
		MainGoodList mgl = list.get(position);
		// While IS_DOWN_REFRESH is set, the picture is not reloaded and a recycled row keeps its
		// previous image.
		if(!CommonConfig.IS_DOWN_REFRESH) 
			MyApplication.getInstance().mImageLoader.display(holder.mall_pic, mgl.thumb, false);
		holder.mall_title.setText(mgl.goodsName);
		// Both amounts get a yuan-sign label, e.g. price 9.9 shows as 售价￥9.9.
		holder.mall_price.setText("售价￥"+mgl.price);
		holder.mall_profits.setText("利润￥"+mgl.profit);
		// The tag and listener are set again on each bind so a recycled row reports its current
		// position. A listener assigned after rows are drawn reaches only rows bound later.
		holder.mall_add_myshop.setTag(position);
		holder.mall_add_myshop.setOnClickListener(addMyShopClickListener);
		// Even positions get 10dp on both sides and odd positions only on the right; dip2px
		// converts the dp value to pixels for this screen.
		if(position%2==0){
			convertView.setPadding(DisplayUtil.dip2px(context, 10), 0, DisplayUtil.dip2px(context, 10), 0);
		}else{
			convertView.setPadding(0, 0, DisplayUtil.dip2px(context, 10), 0);
		}
		// The last row's padding replaces the side padding set above with a 10dp bottom padding
		// only. For example, with 5 items, position 4 first gets 10dp left and right, then ends
		// with 0,0,0,10dp.
		if(position==list.size()-1){
			convertView.setPadding(0, 0, 0, DisplayUtil.dip2px(context, 10));
		}
		return convertView;
	}

	private class ViewHolder{
		private ImageView mall_pic;
		private TextView mall_title;
		private TextView mall_price;
		private TextView mall_profits;
		private TextView mall_add_myshop;
	}
	
}

/*
 * Binds MyMallModel items to rows of R.layout.mymall_list_item that show an image, stock, profit,
 * title, price and two action texts. The owning screen handles clicks by assigning
 * addOrDelClickListener and RemoveClickListener. Each row's action views carry their position as a
 * tag, so those listeners can find the item. setData swaps the list and redraws.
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
import com.example.wuchanglifecircle.bean.MyMallModel;

import java.util.List;

public class MyMallAdapter extends BaseAdapter {
	private List<MyMallModel> list;
	private LayoutInflater mInflater;

	private Context context;
	private Activity activity;
	
	public MyMallAdapter(Activity activity,List<MyMallModel> list) {
		this.list = list;
		this.activity=activity;
		context=activity.getApplicationContext();
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * A null argument is ignored and the old rows stay; any other list, even an empty one,
	 * replaces them and redraws.
	 */
	public void setData(List<MyMallModel> list) {
		if (list == null) {
			return;
		} else {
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
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.mymall_list_item, parent, false);
			holder.mymall_pic = (ImageView)convertView
					.findViewById(R.id.mymall_pic);
			holder.mymall_count = (TextView)convertView
					.findViewById(R.id.mymall_count);
			holder.mymall_gain = (TextView)convertView
					.findViewById(R.id.mymall_gain);
			holder.mymall_title = (TextView)convertView
					.findViewById(R.id.mymall_title);
			holder.mymall_price = (TextView)convertView
					.findViewById(R.id.mymall_price);
			holder.undercarriage = (TextView)convertView
					.findViewById(R.id.undercarriage);
			holder.delgoods = (TextView)convertView
					.findViewById(R.id.delgoods);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MyMallModel mmm = list.get(position);
		MyApplication.getInstance().mImageLoader.display(holder.mymall_pic, mmm.thumb, false);
		// Values are appended to fixed labels, so a totalAmount of 8 shows as 库存8.
		holder.mymall_count.setText("库存"+mmm.totalAmount);
		holder.mymall_gain.setText("利润￥"+mmm.profit);
		holder.mymall_title.setText(mmm.goodsName);
		holder.mymall_price.setText("￥"+mmm.price);
		// Only a goodsStatus of exactly "0" labels the toggle 上架; any other value, null included,
		// labels it 下架.
		if("0".equals(mmm.goodsStatus)){
			holder.undercarriage.setText("上架");
		}else{
			holder.undercarriage.setText("下架");
		}
		holder.undercarriage.setOnClickListener(addOrDelClickListener);
		// The position is stored as an Integer tag and reset on every bind, because a recycled
		// view may last have shown a different row.
		holder.undercarriage.setTag(position);
		holder.delgoods.setOnClickListener(RemoveClickListener);
		holder.delgoods.setTag(position);
		return convertView;
	}

	private class ViewHolder {
		private ImageView mymall_pic;
		private TextView mymall_count;
		private TextView mymall_gain;
		private TextView mymall_title;
		private TextView mymall_price;
		private TextView undercarriage;
		private TextView delgoods;
	}
	
	/**
	 * Both listeners must be assigned before rows bind; a row bound while one is still null gets
	 * no handler for that action until it is bound again.
	 */
	public View.OnClickListener addOrDelClickListener;
	public View.OnClickListener RemoveClickListener;

}

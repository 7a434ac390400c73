/*
 * Lists ShopCart_goods entries as R.layout.score_item rows, each showing an image, the goods name
 * and the score value. setData refuses null or empty lists, so the current rows stay until a
 * non-empty list arrives.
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
import com.example.wuchanglifecircle.bean.ShopCart_goods;
import com.example.wuchanglifecircle.config.CommonConfig;

import java.util.List;

public class ScoreAdapter extends BaseAdapter {
	private List<ShopCart_goods> list;
	private LayoutInflater mInflater;
	private Context context;
	private Activity activity;
	
	public ScoreAdapter(Context context,List<ShopCart_goods> list) {
		mInflater = LayoutInflater.from(context);
		this.list = list;
		this.context=context;
	}

	public void setData(List<ShopCart_goods> list) {
		// Null and empty lists are both ignored, so setData cannot clear the rows.
		if(list==null||list.size()==0){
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
	public ShopCart_goods getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, and getItem returns the typed ShopCart_goods directly, so callers
		// need no cast.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// On first inflation the holder caches the three child views, so rebinding a recycled row
		// skips findViewById.
		if (convertView == null) {
			convertView = mInflater
					.inflate(R.layout.score_item, parent,false);
			holder = new ViewHolder();
			holder.score_pic = (ImageView) convertView
					.findViewById(R.id.score_item_img);
			holder.score_title = (TextView)convertView
					.findViewById(R.id.score_item_content);
			holder.score_price = (TextView)convertView
					.findViewById(R.id.score_item_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ShopCart_goods mode = list.get(position);
		// While CommonConfig.IS_DOWN_REFRESH is true no image is requested, and the row keeps its
		// previous picture.
		if(!CommonConfig.IS_DOWN_REFRESH){
			MyApplication.getInstance().mImageLoader.display(holder.score_pic,mode.thumb,false);
		}
		holder.score_title.setText(mode.goodsName);
		// The score is concatenated unchanged, so 200 shows as 积分200.
		holder.score_price.setText("积分"+mode.score);
		return convertView;
	}

	private class ViewHolder {
		private ImageView score_pic ;
		private TextView score_title;
		private TextView score_price;
	}
	public View.OnClickListener addMyShopClickListener;
}

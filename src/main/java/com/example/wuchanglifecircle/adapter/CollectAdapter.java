/*
 * Lists CollectModel favourites in mycollect_list_item rows with a picture, a title, a second line
 * and two action buttons. The owner assigns the public onDelClickListener and onAddClickListener.
 * getView attaches them to the delete and add buttons on every bind and tags each button with the
 * row position, so a single shared listener can look up the item it was pressed for. What the
 * second line shows depends on the item's type string: articles and shops show their creation
 * time, goods show a price, and only goods show the add button.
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
import com.example.wuchanglifecircle.bean.CollectModel;
import com.example.wuchanglifecircle.config.CommonConfig;

import java.util.List;

public class CollectAdapter extends BaseAdapter {
	private List<CollectModel> list;

	private Context context;

	private Activity activity;

	private LayoutInflater mInflater;

	/**
	 * The listener is read when each row is bound, so it must be assigned before the rows are
	 * drawn or the delete buttons get a null listener.
	 */
	public View.OnClickListener onDelClickListener;
	public View.OnClickListener onAddClickListener;


	public CollectAdapter(Context context, List<CollectModel> list){
		mInflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
	}

	/**
	 * A null or empty list returns without changes, so the previous favourites remain displayed.
	 */
	public void setData(List<CollectModel> list){
		if(list == null || list.size() == 0)
			return;
		this.list = list;
		notifyDataSetChanged();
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
		// Views are inflated and looked up only for fresh rows; recycled rows reuse the holder
		// kept in the tag.
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.mycollect_list_item, parent, false);
			holder = new ViewHolder();
			holder.mycollect_item_image = ((ImageView) convertView
					.findViewById(R.id.mycollect_item_image));
			holder.mycollect_title = ((TextView) convertView.findViewById(R.id.mycollect_title));
			holder.mycollect_price = ((TextView) convertView.findViewById(R.id.mycollect_price));
			holder.into_mall = ((TextView) convertView.findViewById(R.id.into_mall));
			holder.dell_collect = ((TextView) convertView.findViewById(R.id.dell_collect));

			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		CollectModel cm = list.get(position);
		// While IS_DOWN_REFRESH is true the picture is not reloaded, so a recycled row keeps its
		// previous image.
		if(!CommonConfig.IS_DOWN_REFRESH){
			MyApplication.getInstance().mImageLoader.display(holder.mycollect_item_image, cm.picUrl, false);
		}
		holder.mycollect_title.setText(cm.context);
		// equals is called on the constant, so a null type matches no branch instead of throwing.
		if("ARTICLE".equals(cm.type) || "SHOP".equals(cm.type)){
			holder.into_mall.setVisibility(View.GONE);
			holder.mycollect_price.setText(cm.createTime);
		}else if("GOODS".equals(cm.type)){
			// a recycled row may have hidden the button for an article or shop
			holder.into_mall.setVisibility(View.VISIBLE);
			holder.into_mall.setOnClickListener(onAddClickListener);
			// The tag is a boxed Integer position, so the add listener must read it back as an
			// Integer, not as a String.
			holder.into_mall.setTag(position);
			// A goodsAmount of 25 shows as the currency sign followed by 25.
			holder.mycollect_price.setText("￥"+cm.goodsAmount);
		}
		holder.dell_collect.setOnClickListener(onDelClickListener);
		// Each bind re-tags the delete button, so after recycling the tag points at the row's
		// current position rather than its old one.
		holder.dell_collect.setTag(position);
		return convertView;
	}

	private class ViewHolder {
		private ImageView mycollect_item_image;
		private TextView mycollect_title;
		private TextView mycollect_price;
		private TextView into_mall;
		private TextView dell_collect;
	}

}

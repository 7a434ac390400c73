/*
 * Fills a goods list with rows that each show a thumbnail, a name, a price prefixed with "￥" and
 * an add icon. Data comes from the constructor or from setData. getView reuses row views through a
 * ViewHolder kept in each row's tag. It tags each add icon with its row position so that one
 * shared listener, set by the owning screen, can tell the rows apart.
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
import com.example.wuchanglifecircle.bean.ShopModel;
import com.example.wuchanglifecircle.config.CommonConfig;
import com.example.wuchanglifecircle.util.DisplayUtil;
import com.example.wuchanglifecircle.util.ToastUtil;

import java.util.List;

/**
 * 商店adapter
 */
public class ShopAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	private List<ShopModel> list;
	public View.OnClickListener addMyShopClickListener;
	private Activity activity;

	public ShopAdapter(Context context, List<ShopModel> list) {
		mInflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
	}

	/**
	 * 设置列表数据
	 * @param list
	 */
	public void setData(List<ShopModel> list){
		// A null list empties the current list in place and redraws, so no rows remain and a "no
		// data" toast appears; an empty list shows the same toast but still becomes the new data.
		if(list == null){
			this.list.clear();
			ToastUtil.mackToastSHORT("暂无数据",context);
			this.notifyDataSetChanged();
		}else{
			if(list.size() == 0){
				ToastUtil.mackToastSHORT("暂无数据",context);
			}
			this.list = list;
			this.notifyDataSetChanged();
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.mall_list_item, parent,
					false);
			holder = new ViewHolder();
			holder.mall_pic = (ImageView) convertView
					.findViewById(R.id.mall_pic);
			holder.mall_add_icon = (ImageView) convertView
					.findViewById(R.id.mall_add_icon);
			holder.mall_title = (TextView) convertView
					.findViewById(R.id.mall_title);
			holder.mall_price = (TextView) convertView
					.findViewById(R.id.mall_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The position as a string, e.g. "3" for the fourth row, lets addMyShopClickListener tell
		// which row's icon was tapped.
		holder.mall_add_icon.setTag(position + "");
		ImageView mall_add_icon = (ImageView) holder.mall_add_icon
				.findViewWithTag(position + "");

		ShopModel mode = list.get(position);

		
		// While a pull-down refresh is flagged, no thumbnail is requested, so a reused row keeps
		// the picture it showed before.
		if (!CommonConfig.IS_DOWN_REFRESH) {
			MyApplication.getInstance().mImageLoader.display(holder.mall_pic, mode.thumb,
					false);
		}
		holder.mall_title.setText(mode.goodsName);
		holder.mall_price.setText("￥" + mode.price);

		// The field is read each time a row is bound, so the owner must assign it before the list
		// draws.
		holder.mall_add_icon.setOnClickListener(addMyShopClickListener);
		
		// Only the last row gets 10dp of bottom padding, converted to pixels by
		// DisplayUtil.dip2px; a recycled row elsewhere drops it again.
		if(position == (list.size() -1)){
			convertView.setPadding(0,0,0, DisplayUtil.dip2px(context,10));
		}else{
			convertView.setPadding(0,0,0,0);
		}

		return convertView;
	}

	private class ViewHolder {
		private ImageView mall_pic;
		private ImageView mall_add_icon;
		private TextView mall_title;
		private TextView mall_price;
	}

}

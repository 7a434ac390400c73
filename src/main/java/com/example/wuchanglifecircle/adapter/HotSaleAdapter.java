/*
 * Feeds ShopModel products to hotsaleitem cells, each with a square image, a name, a price and a
 * sold count. The constructor computes one shared RelativeLayout.LayoutParams whose side is half
 * the screen width minus 20dp, and every inflated image uses it. The public clickListener is
 * attached to all four views of a cell when the cell is inflated. Each bind then tags those views
 * with the position as a String, so the listener can work out which product was tapped. Unlike its
 * sibling adapters, this one starts with an empty list, so getCount needs no null check.
 */
package com.example.wuchanglifecircle.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.wuchanglifecircle.MyApplication;
import com.example.wuchanglifecircle.R;
import com.example.wuchanglifecircle.bean.ShopModel;
import com.example.wuchanglifecircle.config.CommonConfig;
import com.example.wuchanglifecircle.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class HotSaleAdapter extends BaseAdapter {

	/**
	 * Starting from an empty ArrayList and refusing null in both the constructor and setData keeps
	 * list non-null, which getCount relies on.
	 */
	private List<ShopModel> list = new ArrayList<ShopModel>();

	private Context context;

	private Activity activity;

	private LayoutInflater mInflater;
	/**
	 * The listener is copied onto views only when they are inflated, so it must be set before the
	 * first getView; assigning it later does not reach cells that already exist.
	 */
	public View.OnClickListener clickListener; // 监听事件

	public HotSaleAdapter(Context context, List<ShopModel> list) {
		mInflater = LayoutInflater.from(context);
		if (list != null) {
			this.list = list;
		}
		this.context = context;
		// With screenW 1080 and dip2px(context, 20) returning 60, w = (1080 − 60) / 2 = 510
		// pixels, so each image is 510 by 510.
		int w = (CommonConfig.screenW - DisplayUtil.dip2px(context, 20)) / 2;
		lp = new RelativeLayout.LayoutParams(w, w);
	}

	/**
	 * Unlike the other adapters' setData, an empty list is accepted here and clears the cells;
	 * only null is ignored.
	 */
	public void setData(List<ShopModel> list) {
		if (list != null) {
			this.list = list;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ShopModel getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The ID is the position, so onItemClick receives the same value as the position argument.
		return position;
	}

	/**
	 * The same LayoutParams instance is shared by every cell's image, so changing it would resize
	 * them all.
	 */
	private RelativeLayout.LayoutParams lp;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.hotsaleitem, parent, false);
			holder = new ViewHolder();
			holder.img = ((ImageView) convertView
					.findViewById(R.id.hot_sale_img));
			holder.img.setLayoutParams(lp);
			holder.descriptionText = ((TextView) convertView
					.findViewById(R.id.hot_sale_describe));
			holder.priceText = ((TextView) convertView
					.findViewById(R.id.hot_sale_price));
			holder.numText = ((TextView) convertView
					.findViewById(R.id.hot_sale_num));


			// The listener is attached once per inflated cell; the position it needs comes from
			// the tags that are refreshed on every bind.
			holder.img.setOnClickListener(clickListener);
			holder.descriptionText.setOnClickListener(clickListener);
			holder.priceText.setOnClickListener(clickListener);
			holder.numText.setOnClickListener(clickListener);


			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ShopModel hsm = list.get(position);

		// When IS_DOWN_REFRESH is true the image load is skipped and a recycled cell keeps its old
		// picture.
		if (!CommonConfig.IS_DOWN_REFRESH) {
			MyApplication.getInstance().mImageLoader.display(holder.img,
					hsm.thumb, false);
		}

		holder.descriptionText.setText(hsm.goodsName);
		holder.priceText.setText("￥" + hsm.price);
		holder.numText.setText("已售" + hsm.orderCount);

		// Positions are stored as Strings, so the listener must parse the tag with
		// Integer.parseInt rather than cast it to Integer.
		holder.img.setTag(position+"");
		holder.descriptionText.setTag(position+"");
		holder.priceText.setTag(position+"");
		holder.numText.setTag(position+"");

		return convertView;
	}

	private class ViewHolder {
		private ImageView img;
		private TextView descriptionText;
		private TextView priceText;
		private TextView numText;
	}
}

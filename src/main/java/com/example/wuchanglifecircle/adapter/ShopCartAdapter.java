/*
 * Backs an expandable shopping-cart list in which each group is a shop and each child is one cart
 * item, and keeps selection, quantities and totals in step. The shop checkbox is handled by the
 * adapter's own onClick. The item checkbox and the minus and plus icons are handled by
 * goodsClickListener. Both find their data by parsing comma-separated position tags set during
 * binding. Every click changes ischeck or quantity on the shared ShopCart_shop and ShopCart_goods
 * objects, redraws, and reports the select-all state, the checked total and the item count through
 * PriceAddGoodsNumCall.
 */
package com.example.wuchanglifecircle.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.wuchanglifecircle.MyApplication;
import com.example.wuchanglifecircle.R;
import com.example.wuchanglifecircle.bean.ShopCart_goods;
import com.example.wuchanglifecircle.bean.ShopCart_shop;
import com.example.wuchanglifecircle.util.XUtilsImageLoader;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ShopCartAdapter extends BaseExpandableListAdapter implements
		View.OnClickListener {
	private Context context;
	private List<ShopCart_shop> shops = new ArrayList<ShopCart_shop>();
	private Activity activity;
	private LayoutInflater mInflater;
	private XUtilsImageLoader mImageLoader;
	/**
	 * Every handler calls this without a null check, so the constructor must receive a non-null
	 * callback.
	 */
	private PriceAddGoodsNumCall callback;
	private List<String> cartIdList;

	/**
	 * Gates thumbnail loading in getChildView. Each click or select-all sets it to false so the
	 * redraw it triggers does not reload images, and nothing in this class sets it back to true.
	 */
	public boolean imgischange = true;

	public ShopCartAdapter(Context context, List<ShopCart_shop> shops,
			PriceAddGoodsNumCall callback) {
		mInflater = LayoutInflater.from(context);
		this.shops = shops;
		this.context = context;
		mImageLoader = MyApplication.getInstance().mImageLoader;
		this.callback = callback;
	}

	/**
	 * 设置数据
	 * 
	 * @param list
	 */
	public void setData(List<ShopCart_shop> list) {
		this.shops = list;
		this.notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return shops == null ? 0 : shops.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return shops.get(groupPosition).goods == null ? 0 : shops.get(
				groupPosition).goods.size();
	}

	@Override
	public ShopCart_shop getGroup(int groupPosition) {
		return shops.get(groupPosition);
	}

	@Override
	public ShopCart_goods getChild(int groupPosition, int childPosition) {
		return shops.get(groupPosition).goods.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		ShopsViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.group, parent, false);
			holder = new ShopsViewHolder();
			holder.shopCheckBox = (CheckBox) convertView
					.findViewById(R.id.shopcart_checkbox);
			holder.shopNameText = (TextView) convertView
					.findViewById(R.id.shopcart_shopname);
			holder.shopCheckBox.setOnClickListener(this);
			convertView.setTag(holder);
		} else {
			holder = (ShopsViewHolder) convertView.getTag();
		}

		ShopCart_shop mode = shops.get(groupPosition);
		holder.shopNameText.setText(mode.shopName);
		// The tag is "groupPosition,shopId", e.g. "2,57"; onClick reads only the first part to
		// find the shop.
		holder.shopCheckBox.setTag(groupPosition + "," + mode.shopId);

		if (mode.ischeck) {
			holder.shopCheckBox.setChecked(true);
		} else {
			holder.shopCheckBox.setChecked(false);
		}
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		GoodsViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.shopcart_goods_item,
					parent, false);
			holder = new GoodsViewHolder();
			holder.goodsCheckBox = (CheckBox) convertView
					.findViewById(R.id.shopcart_item_checkbox);
			holder.goodsDelectImg = (ImageView) convertView
					.findViewById(R.id.shopcart_item_delect);
			holder.goodsAddImg = (ImageView) convertView
					.findViewById(R.id.shopcart_item_add);
			holder.goodsImg = (ImageView) convertView
					.findViewById(R.id.shopcart_item_img);
			holder.goodsGuigeText = (TextView) convertView
					.findViewById(R.id.shopcart_item_guige);
			holder.goodsNumText = (TextView) convertView
					.findViewById(R.id.shopcart_item_num);
			holder.goodsPriceText = (TextView) convertView
					.findViewById(R.id.shopcart_item_price);
			holder.goodsTitleText = (TextView) convertView
					.findViewById(R.id.shopcart_item_titlecontent);

			holder.goodsCheckBox.setOnClickListener(new goodsClickListener());
			holder.goodsDelectImg.setOnClickListener(new goodsClickListener());
			holder.goodsAddImg.setOnClickListener(new goodsClickListener());

			convertView.setTag(holder);
		} else {
			holder = (GoodsViewHolder) convertView.getTag();
		}

		ShopCart_goods child_item = shops.get(groupPosition).goods
				.get(childPosition);

		if (imgischange) {
			mImageLoader.display(holder.goodsImg, child_item.thumb, false);
		}

		holder.goodsTitleText.setText(child_item.goodsName);
		holder.goodsPriceText.setText("￥" + child_item.price);
		holder.goodsGuigeText.setText("规格: " + child_item.attrValue);
		holder.goodsNumText.setText(child_item.quantity + "");
		// Child tags put the child index first and the group index second, e.g. "0,2" for the
		// first item of the third shop.
		holder.goodsAddImg.setTag(childPosition + "," + groupPosition);
		holder.goodsCheckBox.setTag(childPosition + "," + groupPosition);
		holder.goodsDelectImg.setTag(childPosition + "," + groupPosition);

		if (child_item.ischeck) {
			holder.goodsCheckBox.setChecked(true);
		} else {
			holder.goodsCheckBox.setChecked(false);
		}

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	private class ShopsViewHolder {
		private CheckBox shopCheckBox;
		private TextView shopNameText;

	}

	private class GoodsViewHolder {
		private CheckBox goodsCheckBox;
		private ImageView goodsImg;
		private TextView goodsTitleText;
		private ImageView goodsDelectImg;
		private ImageView goodsAddImg;
		private TextView goodsNumText;
		private TextView goodsPriceText;
		private TextView goodsGuigeText;
	}

	/**
	 * Handles the item checkbox, minus and plus icons of a child row, using the "child,group" tag
	 * to find the tapped ShopCart_goods and the view id to tell the controls apart.
	 */
	private class goodsClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			imgischange = false;
			String tag = v.getTag().toString();
			String[] tags = tag.split(",");
			int id = v.getId();

			int shopPostion = Integer.valueOf(tags[1]).intValue();
			ShopCart_shop shop = shops.get(shopPostion);

			int pisition = Integer.valueOf(tags[0]).intValue();
			ShopCart_goods goods = shop.goods.get(pisition);
			switch (id) {
			case R.id.shopcart_item_checkbox:
				goods.ischeck = !goods.ischeck;

				// After the toggle, the shop counts as checked only if every item in it is. The
				// first unchecked item clears the shop and the select-all state and ends the loop;
				// reaching the last item with all checked marks the shop and lets judge decide
				// select-all. E.g. with A and B checked, ticking C runs to i == 2 and checks the
				// shop.
				for (int i = 0; i < shop.goods.size(); i++) {
					ShopCart_goods shopgoods = shop.goods.get(i);
					if (!shopgoods.ischeck) {
						shop.ischeck = false;
						callback.setcheck(false);
						break;
					}
					if (i == shop.goods.size() - 1) {
						shop.ischeck = true;
						judge();
					}
				}

				notifyDataSetChanged();
				totalPrice();

				break;

			case R.id.shopcart_item_delect:
				// Quantity stays at 1 or more here; removing an item goes through delect instead.
				if (goods.quantity > 1) {
					goods.quantity -= 1;
				}
				notifyDataSetChanged();
				// Unchecked items are not in the total, so changing their quantity needs no
				// recount.
				if (goods.ischeck) {
					totalPrice();
				}
				break;

			case R.id.shopcart_item_add:
				goods.quantity += 1;
				notifyDataSetChanged();
				if (goods.ischeck) {
					totalPrice();
				}

				break;
			}
		}

	}

	/**
	 * Reports select-all as true only when every shop is checked; the first unchecked shop reports
	 * false and stops the loop, and with no shops nothing is reported.
	 */
	public void judge() {
		for (int j = 0; j < shops.size(); j++) {
			ShopCart_shop oneshop = shops.get(j);
			if (!oneshop.ischeck) {
				callback.setcheck(false);
				break;
			}
			if (j == shops.size() - 1) {
				callback.setcheck(true);
			}
		}
	}

	@Override
	public void onClick(View v) {
		imgischange = false;
		String tag = v.getTag().toString();
		String[] tags = tag.split(",");
		// A CheckBox has already toggled itself when its click listener runs, so isChecked gives
		// the new state.
		CheckBox box = (CheckBox) v;
		boolean flag = box.isChecked();

		int pisition = Integer.valueOf(tags[0]).intValue();

		ShopCart_shop shop = shops.get(pisition);
		shop.ischeck = box.isChecked();

		if (shop.ischeck) {
			judge();
		} else {
			callback.setcheck(false);
		}

		// Ticking or unticking a shop gives every item under it the same state before the total is
		// recomputed.
		setGoodsIscheck(shop, flag);
		notifyDataSetChanged();
		totalPrice();
	}

	/**
	 * 计算总价格和商品总数量
	 */
	public void totalPrice() {
		// goodCount adds quantities, not items, so 2 of one item and 3 of another count as 5.
		int goodCount = 0;
		BigDecimal total = new BigDecimal("0.0");
		for (ShopCart_shop shop : shops) {
			for (ShopCart_goods good : shop.goods) {
				if (good.ischeck) {
					goodCount += good.quantity;
					// Price and quantity pass through their string forms into BigDecimal, so
					// products and sum are exact decimals: price 12.5 times quantity 3 adds
					// exactly 37.5. With nothing checked, the total reported is "0.0".
					BigDecimal bd = new BigDecimal(good.price + "");
					BigDecimal multiply = bd.multiply(new BigDecimal(
							good.quantity + ""));
					total = total.add(multiply);
				}
			}
		}

		String allPrice = total.toString();
		callback.priceCallback(allPrice + "");

		callback.goodsNumCallback(goodCount + "");
	}

	/**
	 * 保存商店下商品的选择情况
	 * 
	 * @param shop
	 * @param flag
	 */
	private void setGoodsIscheck(ShopCart_shop shop, boolean flag) {
		for (ShopCart_goods good : shop.goods) {
			good.ischeck = flag;
		}
	}

	/**
	 * 获取想要购买的商品
	 */
	public void getWantToBuyGoodsList() {
		ArrayList<ShopCart_goods> goodsList = new ArrayList<ShopCart_goods>();
		for (ShopCart_shop shop : shops) {
			for (ShopCart_goods goods : shop.goods) {
				if (goods.ischeck) {
					// The quantity is written as a string into subGoodsCount on the same objects
					// the adapter holds before they go to the callback.
					goods.subGoodsCount = goods.quantity + "";
					goodsList.add(goods);
				}
			}
		}

		callback.wantToBuyGoodsList(goodsList);

	}

	/**
	 * Selects or deselects every shop and item, then redraws and reports the new total and count;
	 * it does not call setcheck, so the caller keeps the select-all state itself.
	 */
	public void getPriceAddGoodsNum(boolean flag) {
		imgischange = false;
		for (int i = 0; i < shops.size(); i++) {
			ShopCart_shop shop = shops.get(i);
			shop.ischeck = flag;
			setGoodsIscheck(shop, flag);
		}

		notifyDataSetChanged();
		totalPrice();
	}

	/**
	 * 删除选中商品
	 */
	public void delect() {
		// Only collects the cart ids of checked items; the items stay in the adapter's lists until
		// new data arrives through setData.
		cartIdList = new ArrayList<String>();
		for (ShopCart_shop shop : shops) {
			for (ShopCart_goods goods : shop.goods) {
				if (goods.ischeck) {
					cartIdList.add(goods.cartId + "");
				}
			}
		}

		callback.delectGoods(cartIdList);

	}

	/**
	 * Prices and counts arrive as strings ready for display.
	 */
	public interface PriceAddGoodsNumCall {
		public void priceCallback(String price);

		public void goodsNumCallback(String num);

		public void wantToBuyGoodsList(ArrayList<ShopCart_goods> goodsList);

		public void setcheck(boolean ischeck);

		public void delectGoods(List<String> cartIds);
	}

}

/*
 * Lists withdrawal accounts as rows showing channel, holder name, number and a check mark. The
 * rows form a single-choice group because the choice is kept in each model's ischeck field.
 * Tapping a row rewrites ischeck across the whole list and redraws, so the selection lives in the
 * data, not in the views.
 */
package com.example.wuchanglifecircle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.wuchanglifecircle.R;
import com.example.wuchanglifecircle.bean.WithDrawCashAdminModel;

import java.util.List;

/**
 * 
 * @描述：提现帐号列表，单选
 */
public class WithDrawCashAdapter extends BaseAdapter {
	private List<WithDrawCashAdminModel> list;

	private LayoutInflater mInflater;

	public WithDrawCashAdapter(Context context, List<WithDrawCashAdminModel> list) {
		mInflater = LayoutInflater.from(context);
		this.list = list;
	}

	public void setData(List<WithDrawCashAdminModel> list) {
		// A null list is ignored and the current rows stay; an empty list clears them.
		if (list == null)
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.withdraw_cash_item, parent, false);
			holder = new ViewHolder();
			holder.withdraw_item_channel = (TextView) convertView.findViewById(R.id.withdraw_item_channel);
			holder.withdraw_item_name = (TextView) convertView.findViewById(R.id.withdraw_item_name);
			holder.withdraw_item_no = (TextView) convertView.findViewById(R.id.withdraw_item_no);
			holder.withdraw_item_check = (ImageView) convertView.findViewById(R.id.withdraw_item_check);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		WithDrawCashAdminModel mode = list.get(position);
		// alipay：支付宝；upacp：银行卡显示银行名
		if ("alipay".equals(mode.channel)) {
			holder.withdraw_item_channel.setText("支付宝");
		} else {
			holder.withdraw_item_channel.setText(mode.bankName);
		}
		holder.withdraw_item_name.setText(mode.cardName);
		holder.withdraw_item_no.setText(mode.cardNo);
		// The check image follows the model flag, so it stays correct when a row view is reused
		// for another account.
		holder.withdraw_item_check.setImageResource(mode.ischeck ? R.drawable.order_checked
				: R.drawable.order_unchecked);
		// The listener is set on every bind because rows are recycled, and each new listener
		// captures this row's position. For example, tapping row 2 of four leaves ischeck true
		// only at index 2 and clears any earlier choice.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 只选中点击的帐号
				for (int i = 0; i < list.size(); i++) {
					list.get(i).ischeck = (i == position);
				}
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	private class ViewHolder {
		private TextView withdraw_item_channel;
		private TextView withdraw_item_name;
		private TextView withdraw_item_no;
		private ImageView withdraw_item_check;
	}
}

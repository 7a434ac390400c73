/*
 * Lists AddressItem names, one text row per item, and setData replaces the whole list and redraws.
 */
package com.example.wuchanglifecircle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.wuchanglifecircle.R;
import com.example.wuchanglifecircle.bean.AddressItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @描述：省市区选择列表
 */
public class AreaChoiceAdapter extends BaseAdapter {
	/**
	 * Starts as an empty list rather than null, so getCount works before setData is ever called.
	 */
	private List<AddressItem> list = new ArrayList<AddressItem>();

	private LayoutInflater mInflater;

	public AreaChoiceAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	/** 列表与点击时读取的数据一致，空数据也要清空 */
	public void setData(List<AddressItem> list) {
		this.list = list == null ? new ArrayList<AddressItem>() : list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the same object the row displays, so a click handler reading getItem(position)
		// gets the item that was tapped.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.area_choice_item, parent, false);
		}
		TextView area_name = (TextView) convertView.findViewById(R.id.area_choice_name);
		area_name.setText(list.get(position).aname);
		return convertView;
	}
}

/*
 * Feeds an expandable list with a travel itinerary in which each group is one ScheduleModel (a
 * day) and its children are that day's spots list. Group rows show "D" plus the one-based day
 * index, the schedule title and its content. Child rows show the spot's picture, name and content
 * beside a connector image chosen by the spot's place within the day. Row views are reused through
 * holder objects stored as each view's tag, and setData swaps the whole list and asks the list
 * widget to redraw.
 */
package com.example.wuchanglifecircle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.wuchanglifecircle.MyApplication;
import com.example.wuchanglifecircle.R;
import com.example.wuchanglifecircle.bean.ScheduleModel;
import com.example.wuchanglifecircle.bean.SpotsModel;
import com.example.wuchanglifecircle.util.XUtilsImageLoader;

import java.util.ArrayList;
import java.util.List;

public class TravelRouteDetailAdapter extends BaseExpandableListAdapter {

	private Context context;

	/**
	 * The constructor replaces this empty list with its argument, so the field can end up null;
	 * getGroupCount treats that as zero groups.
	 */
	private List<ScheduleModel> scheduleModels = new ArrayList<ScheduleModel>();

	private LayoutInflater mInflater;

	private XUtilsImageLoader mImageLoader;

	public TravelRouteDetailAdapter(Context context,
			List<ScheduleModel> scheduleModels) {
		this.scheduleModels = scheduleModels;
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		// Shared image loader taken from the application singleton, used to fill the spot pictures
		// in child rows.
		this.mImageLoader = MyApplication.getInstance().mImageLoader;
	}

	/**
	 * Stores the caller's list by reference; notifyDataSetChanged makes the list widget re-query
	 * the counts and rebind the visible rows.
	 */
	public void setData(List<ScheduleModel> scheduleModels) {
		this.scheduleModels = scheduleModels;
		this.notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return scheduleModels == null ? 0 : scheduleModels.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A day whose spots list is null reports zero children, so it shows as a header with
		// nothing beneath it when expanded.
		return scheduleModels.get(groupPosition).spots == null ? 0
				: scheduleModels.get(groupPosition).spots.size();
	}

	@Override
	public ScheduleModel getGroup(int groupPosition) {
		return scheduleModels.get(groupPosition);
	}

	@Override
	public SpotsModel getChild(int groupPosition, int childPosition) {
		return scheduleModels.get(groupPosition).spots.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids repeat across groups (the first spot of every day is id 0); hasStableIds
		// returning false tells the widget not to rely on ids.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		MyViewHolder1 myViewHolder;
		// Inflates and looks up the row's views only when no recycled view is offered; otherwise
		// the holder cached in the tag is reused.
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.travelroute_detail_group_item, parent, false);
			myViewHolder = new MyViewHolder1();
			myViewHolder.group_title1 = (TextView) convertView
					.findViewById(R.id.group_title1);
			myViewHolder.group_title2 = (TextView) convertView
					.findViewById(R.id.group_title2);
			myViewHolder.group_context = (TextView) convertView
					.findViewById(R.id.group_context);

			convertView.setTag(myViewHolder);
		} else {
			myViewHolder = (MyViewHolder1) convertView.getTag();
		}
		ScheduleModel mode = scheduleModels.get(groupPosition);
		// The day label is the group index plus one, e.g. position 0 shows "D1" and position 2
		// shows "D3".
		myViewHolder.group_title1.setText("D" + (groupPosition + 1));
		myViewHolder.group_title2.setText(mode.schedule.scheduleTitle);
		myViewHolder.group_context.setText(mode.schedule.content);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		MyViewHolder2 myViewHolder;

		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.travelroute_detail_child_item, parent, false);
			myViewHolder = new MyViewHolder2();

			myViewHolder.travel_img = (ImageView) convertView
					.findViewById(R.id.travel_img);
			myViewHolder.travel_item_image = (ImageView) convertView
					.findViewById(R.id.travel_item_image);
			myViewHolder.travle_name = (TextView) convertView
					.findViewById(R.id.travle_name);
			myViewHolder.travle_tips = (TextView) convertView
					.findViewById(R.id.travle_tips);
			convertView.setTag(myViewHolder);
		} else {
			myViewHolder = (MyViewHolder2) convertView.getTag();
		}
		SpotsModel child_item = scheduleModels.get(groupPosition).spots
				.get(childPosition);

		// Picks the connector image by position: index 0 gets the top piece, the last index gets
		// the bottom piece, the rest get the middle piece. A day with one spot matches the first
		// branch and shows only the top piece; with two spots, index 0 is top and index 1 is
		// bottom.
		if (childPosition == 0) {
			myViewHolder.travel_img.setImageResource(R.drawable.travel_top);
		} else if (childPosition == scheduleModels.get(groupPosition).spots
				.size() - 1) {
			myViewHolder.travel_img.setImageResource(R.drawable.travel_bottom);
		} else {
			myViewHolder.travel_img.setImageResource(R.drawable.travel_middle);
		}
		// Hands the spot's picture URL to the shared loader, which fills the image view in this
		// row.
		mImageLoader.display(myViewHolder.travel_item_image, child_item.picUrl,
				false);
		myViewHolder.travle_name.setText(child_item.spotName);
		myViewHolder.travle_tips.setText(child_item.content);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children report selectable, so child click listeners on the list are invoked.
		return true;
	}

	private class MyViewHolder1 {
		private TextView group_title1;
		private TextView group_title2;
		private TextView group_context;
	}

	private class MyViewHolder2 {
		private ImageView travel_img;
		private ImageView travel_item_image;
		private TextView travle_name;
		private TextView travle_tips;
	}

}

/*
 * Queries the media store for image file paths, newest first, and shows them in a three-column
 * grid where each tap toggles a path in select_list. The selection starts from any paths passed as
 * default_list and is capped by max_select_count, which defaults to 9 when the extra is absent.
 * The done label shows count/max, and tapping it returns the list as select_result with RESULT_OK.
 * loadImages runs before the adapter is attached because the adapter reads the images list
 * directly. Each accepted toggle redraws both the grid check marks and the label.
 */
package com.example.choicesamepic;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.wuchanglifecircle.MyApplication;
import com.example.wuchanglifecircle.R;
import com.example.wuchanglifecircle.util.InitTopView;
import com.example.wuchanglifecircle.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择图片：列出手机里的图片（新的在前），点一格选中或取消，
 * 完成时以"select_result"返回所选文件路径
 */
public class MultiImageSelectorActivity extends Activity implements AdapterView.OnItemClickListener {
	private int max_count;
	private List<String> images = new ArrayList<String>();
	private ArrayList<String> select_list = new ArrayList<String>();
	private ImageAdapter image_adapter;
	private TextView texts;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.multi_image_selector);
		InitTopView.initTop("选择图片", this);
		max_count = getIntent().getIntExtra("max_select_count", 9);
		// Preset paths are added without checking the cap. The cap only blocks new additions in
		// onItemClick, so 12 preset paths with a max of 9 show as 12/9, and only removals work
		// until the count is below 9.
		ArrayList<String> default_list = getIntent().getStringArrayListExtra("default_list");
		if (default_list != null) {
			select_list.addAll(default_list);
		}
		texts = (TextView) findViewById(R.id.texts);
		texts.setVisibility(View.VISIBLE);
		texts.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				data.putStringArrayListExtra("select_result", select_list);
				setResult(RESULT_OK, data);
				finish();
			}
		});
		loadImages();
		GridView multi_image_grid = (GridView) findViewById(R.id.multi_image_grid);
		image_adapter = new ImageAdapter();
		multi_image_grid.setAdapter(image_adapter);
		multi_image_grid.setOnItemClickListener(this);
		setDoneText();
	}

	/**
	 * Fills images from the DATA column, sorted by date added and then by id, both descending, so
	 * images with the same timestamp keep a fixed order. Null or empty paths are dropped, and a
	 * null cursor leaves the grid empty.
	 */
	private void loadImages() {
		Cursor cursor = getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC, " + MediaStore.Images.Media._ID + " DESC");
		if (cursor == null) {
			return;
		}
		int index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		while (cursor.moveToNext()) {
			String path = cursor.getString(index);
			if (path != null && !"".equals(path)) {
				images.add(path);
			}
		}
		cursor.close();
	}

	private void setDoneText() {
		texts.setText("完成(" + select_list.size() + "/" + max_count + ")");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A selected path is removed at any count; an unselected path is added only while below
		// the cap. With max 9 and 9 chosen, tapping a new image only shows a toast and changes
		// nothing, while tapping a chosen one drops the label to 8/9.
		String path = images.get(position);
		if (select_list.contains(path)) {
			select_list.remove(path);
		} else if (select_list.size() >= max_count) {
			ToastUtil.mackToastSHORT("最多选择" + max_count + "张图片", this);
			return;
		} else {
			select_list.add(path);
		}
		image_adapter.notifyDataSetChanged();
		setDoneText();
	}

	private class ImageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object getItem(int position) {
			return images.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Cell height is fixed once, at inflate time, to a third of the screen width: on a
			// 1080 px wide screen each cell is 360 px high. Recycled cells keep that size.
			if (convertView == null) {
				convertView = LayoutInflater.from(MultiImageSelectorActivity.this)
						.inflate(R.layout.multi_image_item, parent, false);
				// 正方形格子，一行三个
				convertView.setLayoutParams(new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT,
						getResources().getDisplayMetrics().widthPixels / 3));
			}
			ImageView multi_image = (ImageView) convertView.findViewById(R.id.multi_image);
			ImageView multi_check = (ImageView) convertView.findViewById(R.id.multi_check);
			String path = images.get(position);
			// The placeholder is set first so a recycled cell does not keep showing its previous
			// image while the loader fetches this path.
			multi_image.setImageResource(R.drawable.no_src);
			MyApplication.getInstance().mImageLoader.display(multi_image, path, false);
			multi_check.setImageResource(select_list.contains(path) ? R.drawable.order_checked
					: R.drawable.order_unchecked);
			return convertView;
		}
	}
}

/*
 * Pages a fragment list exactly as MainAdapter does; the constructor passes the manager and list
 * straight up.
 */
package com.example.wuchanglifecircle.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * 
 * @描述：分页标签下各页的Fragment适配器，同MainAdapter
 */
public class BlogFramentAdapter extends MainAdapter {

	public BlogFramentAdapter(FragmentManager fm, List<Fragment> list) {
		super(fm, list);
	}
}

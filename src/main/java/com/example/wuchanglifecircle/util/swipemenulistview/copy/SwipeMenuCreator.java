package com.example.wuchanglifecircle.util.swipemenulistview.copy;

import com.example.wuchanglifecircle.util.swipemenulistview.SwipeMenu;
/**
 * 用来收集SwipeMenu信息的回调接口
 */
public interface SwipeMenuCreator {

	/**
	 * 回调函数，用来创建SwipeMenu
	 * @param menu 当前ListView中某个Item布局配置的SwipeMenu
     */
    void create(SwipeMenu menu);
}

package com.example.wuchanglifecircle.util.ImageScaleUtil;

/**
 * 手势监听抽象接口
 * 
 * 
 */
public interface OnGestureListener {
	/**
	 * 
	 * @param dx
	 *            x方向移动距离
	 * @param dy
	 *            y方向移动距离
	 */
	public abstract void onDrag(float dx, float dy);

	/**
	 * 
	 * @param velocityX
	 *            x方向速率
	 * @param velocityY
	 *            y方向速率
	 * @param x
	 *            开始位置
	 * @param y
	 *            终了位置
	 */
	public abstract void onFling(float x, float y, float velocityX,
			float velocityY);

	/**
	 * 
	 * @param scaleFactor
	 *            缩放因子
	 * @param focusX
	 *            x上的焦点
	 * @param focusY
	 *            y上的焦点
	 */
	public abstract void onScale(float scaleFactor, float focusX, float focusY);

}

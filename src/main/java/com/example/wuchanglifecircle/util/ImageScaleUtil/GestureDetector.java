/*
 * Declares a gesture detector contract: it takes touch events, reports whether scaling is under
 * way, and accepts an OnGestureListener.
 */
package com.example.wuchanglifecircle.util.ImageScaleUtil;

import android.view.MotionEvent;

/**
 * 手势探测器接口类
 *
 */
public interface GestureDetector {

	public abstract boolean onTouchEvent(MotionEvent event);

	public abstract boolean isScaling();

	public abstract void setOnGestureListener(OnGestureListener listener);

}

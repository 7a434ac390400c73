/*
 * Draws the ImageView's drawable inside a circle that fits the padded content area, scaled like a
 * center crop. Bitmap drawables are used directly; other drawables, such as colors, are first
 * rendered into an offscreen bitmap kept in mCache. The bitmap is then painted through a shader
 * whose matrix does the scaling and centering. onDraw never calls super, so ImageView's own
 * drawing is replaced.
 */
package com.example.wuchanglifecircle.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：图片按中心裁剪后画在一个圆里
 */
public class CircleImageView extends ImageView {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix mMatrix = new Matrix();
	/** 非Bitmap的图片(如颜色)先画进这个Bitmap */
	private Bitmap mCache;
	private Drawable mCacheSource;

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		// Sizes exclude padding; a view not yet laid out has zero size and draws nothing.
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		if (drawable == null || w <= 0 || h <= 0) {
			return;
		}
		Bitmap bitmap = toBitmap(drawable, w, h);
		if (bitmap == null) {
			return;
		}
		// 按中心裁剪的方式缩放到控件大小
		float scale = Math.max((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
		// The larger of the two ratios makes the bitmap cover the whole area. For example, a
		// 200x100 bitmap in a 100x100 area scales by 1.0 and is shifted -50 px horizontally, so
		// the middle shows.
		mMatrix.setScale(scale, scale);
		mMatrix.postTranslate(getPaddingLeft() + (w - bitmap.getWidth() * scale) / 2,
				getPaddingTop() + (h - bitmap.getHeight() * scale) / 2);
		// CLAMP stretches the edge pixels beyond the bitmap's bounds.
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(mMatrix);
		mPaint.setShader(shader);
		// The radius is half the shorter side, so a non-square view gets a centered circle, not an
		// oval.
		canvas.drawCircle(getPaddingLeft() + w / 2f, getPaddingTop() + h / 2f, Math.min(w, h) / 2f, mPaint);
	}

	private Bitmap toBitmap(Drawable drawable, int w, int h) {
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		if (mCache != null && mCacheSource == drawable && mCache.getWidth() == w && mCache.getHeight() == h) {
			return mCache;
		}
		// Drawables without an intrinsic size, such as a ColorDrawable, are rendered at the
		// content size of the view.
		int bw = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : w;
		int bh = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : h;
		mCache = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888);
		mCacheSource = drawable;
		Canvas canvas = new Canvas(mCache);
		drawable.setBounds(0, 0, bw, bh);
		drawable.draw(canvas);
		return mCache;
	}
}

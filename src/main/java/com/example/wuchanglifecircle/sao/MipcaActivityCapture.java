/*
 * Shows the back camera preview and tries to decode a QR code from every preview frame. The first
 * frame that decodes opens ScanResult with the text and closes this screen. The camera opens in
 * onResume, but the surface arrives through its own callback, so preview starts in whichever of
 * openCamera or surfaceCreated runs second, using hasSurface and a non-null camera to tell. The
 * scanned flag stops any more decoding and keeps the camera from reopening once a result is taken.
 */
package com.example.wuchanglifecircle.sao;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.example.wuchanglifecircle.R;
import com.example.wuchanglifecircle.util.InitTopView;
import com.example.wuchanglifecircle.util.ToastUtil;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * 扫一扫：后置摄像头预览，逐帧解码二维码，扫到后打开ScanResult
 */
public class MipcaActivityCapture extends Activity implements SurfaceHolder.Callback,
		Camera.PreviewCallback {
	private SurfaceHolder holder;
	private boolean hasSurface = false;
	private Camera camera;
	private QRCodeReader reader = new QRCodeReader();
	/** 已扫到结果，之后的帧不再解码 */
	private boolean scanned = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capture);
		InitTopView.initTop("扫一扫", this);
		SurfaceView preview_view = (SurfaceView) findViewById(R.id.preview_view);
		holder = preview_view.getHolder();
		holder.addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		openCamera();
	}

	@Override
	protected void onPause() {
		closeCamera();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		closeCamera();
		super.onDestroy();
	}

	private void openCamera() {
		// An open camera is not opened a second time, and after a scan the screen is finishing, so
		// the camera stays closed.
		if (camera != null || scanned) {
			return;
		}
		try {
			// Camera.open throws a RuntimeException when the camera is busy or not allowed; the
			// catch sends that down the same null path as a missing back camera.
			camera = Camera.open();
		} catch (RuntimeException e) {
			camera = null;
		}
		if (camera == null) {
			ToastUtil.mackToastSHORT("无法打开摄像头", this);
			return;
		}
		// 竖屏显示预览
		camera.setDisplayOrientation(90);
		camera.setPreviewCallback(this);
		if (hasSurface) {
			startPreview();
		}
	}

	private void startPreview() {
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void closeCamera() {
		if (camera == null) {
			return;
		}
		// The frame callback is removed before stopping and releasing, so no frame reaches a
		// released camera.
		camera.setPreviewCallback(null);
		camera.stopPreview();
		camera.release();
		camera = null;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		if (scanned || data == null || cam == null) {
			return;
		}
		// NV21帧：前 width*height 字节是亮度
		Camera.Size size = cam.getParameters().getPreviewSize();
		// The luminance source reads width*height bytes. For example, a 640x480 preview needs at
		// least 307200 bytes, and a full NV21 frame has 460800.
		if (data.length < size.width * size.height) {
			return;
		}
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data,
				size.width, size.height, 0, 0, size.width, size.height, false);
		Result result;
		try {
			result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException e) {
			// 本帧没有可读的二维码，等下一帧
			return;
		} finally {
			// Runs on both the failure and the success path, so the reader starts clean for the
			// next frame.
			reader.reset();
		}
		// Set before closing the camera, so any frame already queued stops at the first check.
		scanned = true;
		closeCamera();
		Intent intent = new Intent(this, ScanResult.class);
		intent.putExtra("Extra", result.getText());
		startActivity(intent);
		finish();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		if (camera != null) {
			startPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}
}

/*
 * Feeds synthetic camera frames to the scanning screen and checks the result screen. frame builds
 * an NV21 preview buffer with a QR code drawn into its luma plane. The test hands that buffer to
 * the preview callback of the camera read from the screen's private field. A frame with no code
 * keeps the screen scanning; a frame with a link finishes it and opens ScanResult, which shows the
 * text and a button firing ACTION_VIEW. ScanResult is then opened directly with plain text and
 * with words before a link.
 */
package com.example.wuchanglifecircle.sao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.view.View;
import android.widget.TextView;

import com.example.wuchanglifecircle.MainActivity;
import com.example.wuchanglifecircle.R;
import com.example.wuchanglifecircle.home.ContentTest;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

public class ScanJobsTest extends ContentTest {

	/** A 640x480 NV21 preview frame whose luminance shows the QR code of text (empty: a blank frame). */
	private static byte[] frame(String text) throws Exception {
		// NV21 holds w*h luma bytes followed by w*h/2 interleaved chroma bytes: 640*480*3/2 =
		// 460800 bytes.
		int w = 640, h = 480;
		byte[] nv21 = new byte[w * h * 3 / 2];
		// 128 is the zero point of the chroma channels, so the frame carries no colour.
		Arrays.fill(nv21, (byte) 128);
		// Only the first w*h bytes are luma; 235 is white in video-range luma.
		Arrays.fill(nv21, 0, w * h, (byte) 235);
		// An empty text leaves a plain white frame with no code in it.
		if (!text.isEmpty()) {
			BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
			for (int y = 0; y < 300; y++) {
				for (int x = 0; x < 300; x++) {
					if (qr.get(x, y)) {
						// Dark modules get luma 16, video-range black; the 300x300 code is centred
						// at x 170 and y 90, since (640-300)/2 = 170 and (480-300)/2 = 90.
						nv21[(y + 90) * w + x + 170] = 16;
					}
				}
			}
		}
		return nv21;
	}

	@Test
	public void scanningACodeShowsItsTextAndOpensTheLink() throws Exception {
		MainActivity main = open(MainActivity.class, new Intent());
		click(main, R.id.scan_btn);
		MipcaActivityCapture capture = follow(main, MipcaActivityCapture.class);
		// ReflectionHelpers reads the screen's private camera so its shadow can deliver frames.
		Camera camera = ReflectionHelpers.getField(capture, "camera");
		// a frame without a code: keep scanning
		shadowOf(camera).invokePreviewCallback(frame(""));
		// A frame without a code starts nothing and leaves the capture screen running.
		assertNull(next(capture));
		assertFalse(capture.isFinishing());

		shadowOf(camera).invokePreviewCallback(frame("http://127.0.0.1/superinformation/static/help/Q&A.html"));
		assertTrue(capture.isFinishing());
		ScanResult result = follow(capture, ScanResult.class);
		assertEquals("http://127.0.0.1/superinformation/static/help/Q&A.html",
				((TextView) result.findViewById(R.id.result)).getText().toString());
		// The result is a URL, so the link button is shown.
		assertEquals(View.VISIBLE, result.findViewById(R.id.link_go).getVisibility());
		click(result, R.id.link_go);
		Intent link = next(result);
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("http://127.0.0.1/superinformation/static/help/Q&A.html", link.getDataString());

		// plain text: no link button
		ScanResult text = open(ScanResult.class, new Intent().putExtra("Extra", "会员卡号 880012"));
		assertEquals("会员卡号 880012", ((TextView) text.findViewById(R.id.result)).getText().toString());
		// Text with no URL hides the link button.
		assertEquals(View.GONE, text.findViewById(R.id.link_go).getVisibility());

		// words before the link: the button opens the link
		ScanResult words = open(ScanResult.class, new Intent().putExtra("Extra",
				"帮助中心 http://127.0.0.1/superinformation/static/help/Q&A.html"));
		// The text has words before the URL; the button opens only the URL part.
		click(words, R.id.link_go);
		assertEquals("http://127.0.0.1/superinformation/static/help/Q&A.html", next(words).getDataString());
	}
}

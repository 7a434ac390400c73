/*
 * Opens the tools grid from the home page and checks each of the six tiles in order: its shown
 * name, and that tapping it starts MyWebView with that name as the title. For the express tile
 * only, it also opens the web screen. It then fetches the loaded URL over HTTP to check that the
 * page is served and mentions 快递.
 */
package com.example.wuchanglifecircle.conveniencetools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.GridView;

import com.example.wuchanglifecircle.MainActivity;
import com.example.wuchanglifecircle.R;
import com.example.wuchanglifecircle.home.ContentTest;
import com.example.wuchanglifecircle.internet.MyWebView;

import org.junit.Test;

import java.util.concurrent.Callable;

public class ConvenienceToolsJobsTest extends ContentTest {

	@Test
	public void eachToolOpensItsPage() throws Exception {
		MainActivity main = open(MainActivity.class, new Intent());
		click(main, R.id.convenience_tools);
		ConvenienceTools tools = follow(main, ConvenienceTools.class);
		final GridView grid = (GridView) tools.findViewById(R.id.convenience_grid);
		// The grid fills asynchronously, so the test waits for all six tiles.
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return grid.getAdapter().getCount() == 6;
			}
		});
		assertEquals(3, grid.getNumColumns());
		String[] names = { "公交查询", "快递查询", "违章查询", "天气预报", "医院挂号", "生活缴费" };
		for (int i = 0; i < names.length; i++) {
			// Each tile shows only its name, so texts() returns that name plus the trailing "|".
			assertEquals(names[i] + "|", texts(grid.getAdapter().getView(i, null, grid)));
			shadowOf(grid).performItemClick(i);
			Intent tool = next(tools);
			assertEquals(MyWebView.class.getName(), tool.getComponent().getClassName());
			assertEquals(names[i], tool.getStringExtra("title"));
			// Index 1 is the express tile, the only one actually opened.
			if (i == 1) {
				MyWebView page = open(MyWebView.class, tool);
				String url = shadowOf((WebView) page.findViewById(R.id.my_webview)).getLastLoadedUrl();
				assertTrue(url, url.endsWith("/superinformation/static/tools/express.html"));
				assertTrue(get(url, null).contains("快递"));
			}
		}
	}
}

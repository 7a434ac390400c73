/*
 * Gets a location fix through the Baidu location SDK and hands it to a caller callback.
 * initLocation stores the callback and the activity, then configures a LocationClient for GPS,
 * bd09ll coordinates, high accuracy and address data before starting it. MyLocationListener
 * receives the result, saves the latitude and longitude through SHPUtils and stops the client.
 */
package com.example.wuchanglifecircle.util;

import android.app.Activity;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class LocationUtil {
	private LocationClient mLocClient;
	private String lat, lon;
	private LocationCallBack callback;
	private Activity activi;

	public interface LocationCallBack {
		void loctionCallback(double lat, double lon, String city, String districtName);
	}

	public void initLocation(Activity activity, LocationCallBack callback, String allow_cancel, int nDialog) {
		this.callback = callback;
		activi = activity;

		mLocClient = new LocationClient(activity); // 声明LocationClient类
		mLocClient.registerLocationListener(new MyLocationListener()); // 注册监听函数

		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 返回的定位结果是百度经纬度
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置高精度定位

		option.setAddrType("all");// 返回的定位结果包含地址信息
		option.setScanSpan(5000); // 设置定位请求间隔

		mLocClient.requestLocation();
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	private class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation loc) {
			String districtName = loc.getDistrict();
			lat = loc.getLatitude() + "";
			lon = loc.getLongitude() + "";
			String city = "";
			
			if ("".equals(city))
				city = loc.getCity();
			// The coordinates are checked as strings, so a fix with latitude or longitude "0.0" is
			// neither saved nor passed to the callback.
			if (!"0.0".equals(lat) && !"0.0".equals(lon)) {
				SHPUtils.saveParame(activi, SHPUtils.LON, loc.getLongitude() + "");
				SHPUtils.saveParame(activi, SHPUtils.LAT, loc.getLatitude() + "");
				callback.loctionCallback(loc.getLatitude(), loc.getLongitude(), city, loc.getDistrict());
			}
			// The client is stopped after the first delivered location whether or not it was
			// usable, so it reports once instead of every 5000 ms.
			mLocClient.stop();
		}
	}
}

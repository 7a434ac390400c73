/*
 * Reports whether the device has no active network by asking the system ConnectivityManager
 * through the application instance.
 */
package com.example.wuchanglifecircle.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.example.wuchanglifecircle.MyApplication;

public class ConnectStatuUtil {

	private static boolean isDisconnected;
	/**
	 * 方法描述： toJudgeConntion
	 * 无可用网络时返回 true
	 */
	public static boolean toJudgeConntion(){
		ConnectivityManager mConnectivityManager = (ConnectivityManager) MyApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);   
		NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
		// A null active NetworkInfo means no network, so the method returns true; the result is
		// also kept in the static isDisconnected.
		if(mNetworkInfo == null){
			isDisconnected = true;
		}else{
			isDisconnected = false;
		}
		return isDisconnected;
	}
}

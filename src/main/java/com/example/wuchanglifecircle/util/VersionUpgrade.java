/*
 * Asks the server for the current Android version and offers an upgrade when it differs from the
 * installed versionName. version_upgrade stores the Activity in a static field and sends the
 * request through a new ConnectUtil without a loading dialog. The success callback compares the
 * two version strings and shows MyDialog with the server's upgrade text. Confirming opens the
 * download URL; cancelling a forced update closes the app.
 */
package com.example.wuchanglifecircle.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.example.wuchanglifecircle.MyApplication;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * @描述：版本更新类
 */
public class VersionUpgrade {
	/**
	 * Shared by the static methods and the callbacks; each call to version_upgrade replaces it, so
	 * dialogs and toasts use the most recent Activity.
	 */
	static Activity activity;
	
	public static void version_upgrade(Activity acti, int type){
		activity = acti;
		toServerGetVersion(type);
	}

	/**
	 * 方法描述： toServerGetVersion void
	 */
	private static void toServerGetVersion(final int type) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("appSystem", "android");
		new ConnectUtil().toConntectServer(HttpRequest.HttpMethod.POST, "appInfo/getSysAppVersionUpgrade.do", activity, paramsMap,
				new ConnectUtil.CallBack() {

					@Override
					public void onSuccessCallBack(String result) {
						try {
							JSONObject json  = new JSONObject(result);
							// When status is 1 the data object is read; any other status shows the
							// server's showMessage as a toast.
							if(1 == json.getInt("status")){
								JSONObject dataObj = json.getJSONObject("data");
								final int forceFlag = dataObj.getInt("forceFlag");
								String serverVersion = dataObj.getString("versionName");
								String locationVersion = getLocalVersion();
								final String url = dataObj.getString("downloadUrl");
								// Versions are compared as plain strings for equality, so "1.2.0"
								// and "1.2" count as different and the dialog is shown.
								if (!serverVersion.equals(locationVersion)) {
									MyDialog.getDialogAndshow(activity, new MyDialog.DialogCallBack(){
										@Override
										public void dialogSure(){
                                		 	Intent intent = new Intent();       
                                		 	// The download URL is opened with ACTION_VIEW, so
                                		 	// another app that handles the link performs the
                                		 	// download.
                                		 	intent.setAction("android.intent.action.VIEW");    
                                		 	Uri content_url = Uri.parse(url);
                                		 	intent.setData(content_url);  
                                		 	activity.startActivity(intent);
										}

										@Override
										public void dialogCancle() {
											  // A forceFlag of 1 makes "later" finish the activity
											  // and exit the process; any other value does nothing
											  // here.
											  if (1 == forceFlag) {
												  activity.finish();
												  System.exit(0);
											  }											
										}}, dataObj.getString("upgradeDetail"), "立即更新", "稍后更新", "版本更新");	
								} else {
									// Only type 2 shows a toast saying the app is already up to
									// date; other types stay silent.
									if(type == 2){
										ToastUtil.mackToastSHORT("已经是最新版本", activity);
									}
								}
							}else{
								ToastUtil.mackToastSHORT(json.getString("showMessage"), activity);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailureCallBack(HttpException exception, String result) {						
					}
				},0, null);
	}
	
    public static String getLocalVersion() {
        // 用Application取版本：关于我们、意见反馈也可能在未做版本检查时打开
        Context context = MyApplication.getInstance();
        PackageManager packageamanager = context.getPackageManager();
        PackageInfo packInfo = null;
        try {
            // The package info is looked up under the app's own package name, and flag 0 requests
            // only basic info, which includes versionName.
            packInfo = packageamanager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }           

        return packInfo.versionName;
    }	
	
}

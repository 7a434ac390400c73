/*
 * Collects a star rating, a text review and up to three pictures for one order, then posts them to
 * the server. Picking pictures goes through a selector activity whose result fills path and
 * bitmapList in the same order and redraws the three thumbnails. On submit the rating and text are
 * checked and a progress dialog opens. The bitmaps are then Base64-encoded on a worker thread, and
 * the joined string comes back through handler to the main thread, where setData sends the
 * request. A reply with code 10000 sets result 10002 before the screen closes.
 */
package com.example.wuchanglifecircle.order;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.example.choicesamepic.MultiImageSelectorActivity;
import com.example.wuchanglifecircle.MyApplication;
import com.example.wuchanglifecircle.R;
import com.example.wuchanglifecircle.util.BitmapUtil;
import com.example.wuchanglifecircle.util.ConnectUtil;
import com.example.wuchanglifecircle.util.InitTopView;
import com.example.wuchanglifecircle.util.ToastUtil;
import com.example.wuchanglifecircle.util.XUtilsImageLoader;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderEvaluateActivity extends Activity implements View.OnClickListener{

	RatingBar evaluate_star;
	TextView order_evaluate;
	EditText order_desc;
	TextView order_evaluate_submit;
	ImageView img1,img2,img3;
	/**
	 * Starts at 1, so a user who never touches the bar still passes the zero check on submit and
	 * sends score "1.0".
	 */
	float num=1.0f;
	String order_id;
	private Activity activity;

	private List<Bitmap> bitmapList;//上传的图片
	private List<ImageView> imageList;//展示图片
	
	private XUtilsImageLoader mImageLoader;
	private ArrayList<String> path = new ArrayList<String>();
	
	private ConnectUtil utils;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pingjia);
		InitTopView.initTop("评价", this);
		activity = this;
		// Read once here and sent as mainOrderId by setData.
		order_id = this.getIntent().getStringExtra("order_id");
		System.out.println(order_id);
		bitmapList = new ArrayList<Bitmap>();
		imageList = new ArrayList<ImageView>();
		mImageLoader = MyApplication.getInstance().mImageLoader;
		buf = new StringBuffer();
		utils = new ConnectUtil();
		initView();
		initEvent();
	}
	public void initView(){
		evaluate_star = (RatingBar) findViewById(R.id.evaluate_star);
		order_desc = (EditText) findViewById(R.id.order_desc);
		order_evaluate = (TextView) findViewById(R.id.order_evaluate);
		img1 = (ImageView) findViewById(R.id.img1);
		img2 = (ImageView) findViewById(R.id.img2);
		img3 = (ImageView) findViewById(R.id.img3);
		imageList.add(img1);
		imageList.add(img2);
		imageList.add(img3);
		order_evaluate_submit = (TextView) findViewById(R.id.order_evaluate_submit);
	}
	public void initEvent(){
		evaluate_star.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
				
				@Override
				public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
					// num keeps the latest rating for both the submit check and the score
					// parameter.
					num = rating;
					// The else branch takes every rating not equal to 0 through 4, such as 5.
					if(rating==0){
						
						order_evaluate.setText("");
					}else if(rating==1){
						order_evaluate.setText("  差");
					}else if(rating==2){
						order_evaluate.setText(" 一般");
					}else if(rating==3){
						order_evaluate.setText(" 满意");
					}else if(rating==4){
						order_evaluate.setText("很满意");
					}else{
						order_evaluate.setText("非常满意");
					}
				}
			});
		order_desc.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				 // Checks for exactly 200 characters, so the toast appears when an edit leaves the
				 // text at that length.
				 if(order_desc.getText().length()==200){
					 ToastUtil.mackToastLONG("已达到输入字数上限", getApplicationContext());
				 }
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		order_evaluate_submit.setOnClickListener(this);
		img1.setOnClickListener(this);
		img2.setOnClickListener(this);
		img3.setOnClickListener(this);
	}
	/**
	 * Builds the comment request from order_id, num and the review text, with images holding the
	 * joined Base64 pictures or null. It is called directly from onClick when no pictures are
	 * picked, otherwise from handler on the main thread.
	 */
	public void setData(String images){
			HashMap<String,String> paramsMap = new HashMap<String, String>();
			paramsMap.put("mainOrderId", order_id);
			paramsMap.put("score", String.valueOf(num));
			paramsMap.put("commentContext", order_desc.getText().toString());
			// The pictures' Base64 strings joined by ","; null when none were picked.
			paramsMap.put("images", images);
			ConnectUtil connectUtil = new ConnectUtil();
			connectUtil.toConntectServer(HttpRequest.HttpMethod.POST, "mall/app/order/commentOrder.app", activity, paramsMap, new ConnectUtil.CallBack(){

				@Override
				public void onSuccessCallBack(String result) {
					// Closes the dialog that onClick opened on the shared utils instance; the
					// request itself runs on a separate ConnectUtil.
					utils.progressDismiss();
					try {
						JSONObject json = new JSONObject(result);
						int code = json.getInt("code");
						String message = json.getString("message");
						ToastUtil.mackToastLONG(message, activity);
						if(code==10000){
							Intent intent = new Intent();
							setResult(10002, intent);
						}
						// Once the reply parses as JSON the screen closes whatever the code is,
						// and only code 10000 adds result 10002 for the caller; a JSONException
						// leaves it open.
						activity.finish();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailureCallBack(HttpException e, String result) {
					utils.progressDismiss();
					
				}
				
			},0,"正努力为您提交。请稍后");
		}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img1:
		case R.id.img2:
		case R.id.img3:
			// Each of the three thumbnails opens the same selector, and request code 5 ties its
			// result to onActivityResult.
			Intent intent = new Intent(this, MultiImageSelectorActivity.class);
			intent.putExtra("max_select_count", 3);  
			// Passing the current path lets the selector start with the earlier picks already
			// marked.
			if(path !=null && path.size()>0){
				intent.putExtra("default_list", path);  
			}
			startActivityForResult(intent, 5);
			break;
			//提交
		case R.id.order_evaluate_submit:
			// A zero rating and then an empty review are rejected, both returning before the
			// progress dialog opens.
			if(num==0){
				ToastUtil.mackToastLONG("请填写评星数", getApplicationContext());
				return;
			}
			if(order_desc.getText().toString().length()==0){
				ToastUtil.mackToastLONG("请填写评价信息", getApplicationContext());
				return;
			}
			utils.showProgressDialog(this, "正在为你提交", 0);
			// With no pictures the request goes out at once on this thread and the encoding thread
			// is skipped.
			if(path.size()==0){//未选择图片
				setData(null);
				return;
			}
			// Encoding runs off the main thread, and the result returns through handler so that
			// setData, which reads order_desc, runs on the main thread.
			new Thread(){
				public void run() {
					// buf is reused across submits, so earlier content is cleared first.
					if(buf.length()>=1){
						buf.delete(0, buf.length());
					}
					// A comma follows every picture but the last: three pictures give "A,B,C", one
					// gives "A". bitmapList.get(i) relies on onActivityResult filling bitmapList
					// in step with path.
					for(int i=0;i<path.size();i++){
						if(i!=path.size()-1){
							bitmapStr = BitmapUtil.getImageBase64(bitmapList.get(i))+",";
						}else{
							bitmapStr = BitmapUtil.getImageBase64(bitmapList.get(i));
						}
						buf.append(bitmapStr);
					}
					Message msg = new Message();
					msg.obj = buf.toString();
					msg.what = 1;
					handler.sendMessage(msg);
				};
			}.start();
			break;
		default:
			break;
		}
	}
	
	private StringBuffer buf;
	
	/**
	 * Built during construction on the main thread, so handleMessage runs there; what 1 is the
	 * only message sent to it.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			
			switch (msg.what) {
			case 1:
				String bitmapStr = (String) msg.obj;
				setData(bitmapStr);
			}
		}
		
	};
	String bitmapStr = null;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 super.onActivityResult(requestCode, resultCode, data);
	     // Reacts only to request code 5 with returned data; the new list replaces path and
	     // bitmapList is rebuilt from it.
	     if (data != null && requestCode == 5) {
	         path.clear();
	         path = data.getStringArrayListExtra("select_result");
	         bitmapList.clear();
	         // Thumbnails fill from the left, the first unused slot shows the add picture and
	         // later ones hide. With one pick img1 shows it, img2 shows "+" and img3 is gone; with
	         // three picks no "+" remains.
	         for (int i = 0; i < imageList.size(); i++) {
				if(i < path.size()){
					imageList.get(i).setVisibility(View.VISIBLE);
					Bitmap bitmap =  BitmapFactory.decodeFile(path.get(i));
					bitmapList.add(bitmap);
					mImageLoader.display(imageList.get(i), path.get(i), false);
				}else if(i == path.size()){//添加一个ImageView显示“+”，方便用户点击选择图片
					imageList.get(i).setVisibility(View.VISIBLE);
					imageList.get(i).setImageResource(R.drawable.add_img);
				}else{//其余的隐藏
					imageList.get(i).setVisibility(View.GONE);
				}
			}
	    }  
		
	}




}

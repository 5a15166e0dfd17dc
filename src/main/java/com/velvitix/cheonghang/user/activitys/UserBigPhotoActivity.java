/*
 * Shows one picture full-screen from the URL passed in the intent and closes when the picture is
 * tapped.
 */
package com.velvitix.cheonghang.user.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.velvitix.cheonghang.R;
import com.velvitix.cheonghang.activitys.BaseActivity;
import com.velvitix.cheonghang.app.MyApplication;
import com.velvitix.util.bitmap.BitmapCacheWork;
import com.nostra13.universalimageloader.core.ImageLoader;

public class UserBigPhotoActivity extends BaseActivity {

	/**
	 * Intent extra key that callers use to pass the picture's URL.
	 */
	public static final String BIG_PICTRUE_URL = "photo_big_url";
	private String photo_big_url;
	private BitmapCacheWork imageFetcher;
	ImageView img_big_photo;
	Context context;
	Intent  intent;
	MyApplication application;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_big_photo);
		
		initview();
		context = this;
		application = MyApplication.getInstance();
		intent = this.getIntent();
		// With no intent or an empty URL nothing is loaded and the image view stays blank.
		if (intent != null) {
			photo_big_url = intent.getStringExtra(BIG_PICTRUE_URL);
		}
		imageFetcher = MyApplication.getInstance().getBitmapCacheWork();
		if (!TextUtils.isEmpty(photo_big_url)) {
			// ImageLoader fetches the picture asynchronously and places it in the view.
			ImageLoader.getInstance().displayImage(photo_big_url, img_big_photo);
		}
		// The whole picture acts as the close button.
		img_big_photo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	private void initview(){
		img_big_photo = (ImageView)findViewById(R.id.img_big_photo);
	}
	
}

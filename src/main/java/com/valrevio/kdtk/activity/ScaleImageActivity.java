/*
 * Shows a bitmap full screen in a zoomable, gesture-driven image view. The caller must put the
 * bitmap in BeanManager under IMAGE_KEY before this activity's onCreate reads it. Tapping the
 * image closes the activity.
 */
package com.valrevio.kdtk.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.example.androidbase.beanmanager.BeanManager;
import com.polites.android.GestureImageView;
import com.valrevio.kdtk.R;

public class ScaleImageActivity extends Activity {
	public static final String IMAGE_KEY = "image";
	
	private GestureImageView imageView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_large_img);
		Bitmap image = (Bitmap)BeanManager.getParam(IMAGE_KEY);
		
		imageView = (GestureImageView)findViewById(R.id.image);
		imageView.setImageBitmap(image);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	
	
}

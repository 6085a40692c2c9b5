/*
 * Full-screen image viewer that takes its images from the launching intent and closes on any tap.
 * It tries sources in a fixed order: a single encoded bitmap, then URL strings, then file paths,
 * then a string list. The first source present wins, and every source uses the "index" extra as
 * its start position.
 */
package com.valrevio.kdtk.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import com.valrevio.kdtk.ui.ImageBrowserView;

import java.util.ArrayList;

public class ViewImageActivity extends Activity {

	
	private ImageBrowserView imageView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		imageView = new ImageBrowserView(this);
		setContentView(imageView);
		
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// The "background" extra is a color resource id applied to the window, and it defaults to
		// the platform light background.
		int bgres = getIntent().getIntExtra("background", android.R.color.background_light);
		getWindow().setBackgroundDrawableResource(bgres);

		int startIndex = getIntent().getIntExtra("index", 0);
		byte[] bytes = getIntent().getByteArrayExtra("bitmap");
		// A byte array that fails to decode falls through to the other sources instead of ending
		// the activity.
		if (bytes != null) {
			Bitmap bp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			if (bp != null) {
				imageView.setImageBitmaps(new Bitmap[]{bp}, startIndex);
				return;
			}
		}
		
		String[] srcs = getIntent().getStringArrayExtra("srcs");
		if (srcs != null) {
			imageView.setImageUrls(srcs, startIndex);
			return;
		}
		
		String[] files = getIntent().getStringArrayExtra("files");
		if (files != null) {
			imageView.setImagePaths(files, startIndex);
			return;
		}
		ArrayList<String> imglist = getIntent().getStringArrayListExtra("imglist");
		if (imglist != null && !imglist.isEmpty()) {
			imageView.setImageList(imglist, startIndex);
			return;
		}
		
		// Reached only when no source was supplied or the image list was empty.
		finish();
	}
	
}

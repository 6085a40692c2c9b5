/*
 * Shows a 30 dp grey bar with one centred label giving the size of the offline video folder and
 * the free space on external storage. Tapping the bar clears the offline video table through the
 * DAO and deletes the folder; the label is only computed while the bar is built, so it keeps its
 * old text after a tap.
 */
package com.valrevio.kdtk.view;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.androidbase.beanmanager.BeanManager;
import com.valrevio.kdtk.R;
import com.valrevio.kdtk.sqlite.dao.OfflineVideoDAOImpl;
import com.valrevio.kdtk.util.CacheConfig;
import com.valrevio.kdtk.util.DisplayUtil;
import com.ralriro.tool.FileUtil;

import java.io.File;

public class OfflineBottomBar extends LinearLayout {

	private TextView storageLabel;

	public OfflineBottomBar(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs);
		initLayout(context);
	}

	public OfflineBottomBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayout(context);
	}

	public OfflineBottomBar(Context context) {
		super(context);
		initLayout(context);
	}

	/**
	 * The bar sets its own id and RelativeLayout params, so it expects a RelativeLayout parent;
	 * the label text is filled before the label is added.
	 */
	private void initLayout(Context context) {
		this.setId(R.id.bottom_layout);
		this.setBackgroundColor(0xffe8ecef);
		this.setOrientation(LinearLayout.VERTICAL);
		android.widget.RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, DisplayUtil.dipToPixels(getResources(), 30));
		this.setLayoutParams(params);
		
		storageLabel = new TextView(context);
		android.widget.LinearLayout.LayoutParams dataParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		dataParams.gravity = Gravity.CENTER;
		storageLabel.setLayoutParams(dataParams);
		storageLabel.setTextColor(0xff9ea2a5);
		storageLabel.setGravity(Gravity.CENTER);
		storageLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.txt_size_xsmall));
		setBottomLabel(context);
		this.addView(storageLabel);
		this.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Clears the database records first, then deletes the files; neither step touches
				// the label.
				OfflineVideoDAOImpl offDaoImpl = BeanManager.getBean(OfflineVideoDAOImpl.class);
				offDaoImpl.clearTable();
				FileUtil.deleteDir(new File(CacheConfig.OFFLINE_VIDEO_DIR + "/"));
			}
		});
	}

	private void setBottomLabel(Context context) {
		File file = new File(CacheConfig.OFFLINE_VIDEO_DIR);
		// Stays "0M" when the folder does not exist; otherwise it is the size from
		// FileUtil.getFolderSize, formatted by the platform.
		String size = "0M";
		if (file.exists()) {
			long len = FileUtil.getFolderSize(0, file);
			size = Formatter.formatFileSize(context, len);
		}
		
		// StatFs reads the filesystem that holds the external storage root.
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory()
				.getAbsolutePath());
		// count is blocks per GiB. For example, with 4096-byte blocks, count = 262144. With 600000
		// available blocks, out1 = 2 and total = 600000 × 4096 bytes (about 2.3 GB), which is the
		// value passed to formatFileSize.
		int count = 1024 * 1024 * 1024 / stat.getBlockSize();
		int out1 = stat.getAvailableBlocks() / count;
		// The cast to long happens before the multiplication, because e.g. 600000 × 4096 =
		// 2,457,600,000 is larger than the int maximum of 2,147,483,647.
		long total = (long) stat.getAvailableBlocks()
				* stat.getBlockSize();
		String left = Formatter.formatFileSize(context, total);

		String text = "占用空间" + size + "，可用空间" + left;
		storageLabel.setText(text);
	}

}

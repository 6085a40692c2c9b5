/*
 * Collects up to photoCount local image paths for a post, taken from the gallery or the camera,
 * and shows them as a strip of thumbnails with a selected/maximum counter. Both buttons must pass
 * checkCount before an activity starts. onActivityResult turns the result into a file path,
 * appends it to photos and redraws the strip through showPhotos. Tapping a thumbnail stores its
 * path in largePath and opens the large view, whose remove button drops that path, hides the view
 * and redraws. getPhotos returns the field itself, so callers see later changes.
 */
package com.valrevio.kdtk.circle;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.androidbase.tool.CustomToast;
import com.valrevio.kdtk.R;
import com.valrevio.kdtk.photo.PhotoPicker;
import com.valrevio.kdtk.util.DisplayUtil;
import com.valrevio.picture.YTImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * 发布器的选图: 从相册选或拍照,照片存为本地文件;点击已选的照片看大图(返回键收起),大图上点"移除"去掉
 */
public class PhotoPickerFragment extends Fragment {

	private static final int REQUEST_ALBUM = 1;
	private static final int REQUEST_CAMERA = 2;

	/**
	 * Upper bound checked by checkCount and shown in the counter; a new value reaches the counter
	 * only at the next showPhotos.
	 */
	private int photoCount = 9;
	/**
	 * Paths in the order they were added; remove(largePath) drops only the first entry equal to
	 * that path.
	 */
	private final ArrayList<String> photos = new ArrayList<String>();
	/**
	 * File chosen at the latest camera launch; only that one is remembered.
	 */
	private File cameraFile;
	private LinearLayout photoLayout;
	private View largeLayout;
	private YTImageView largeImage;
	private TextView countView;
	private String largePath;

	public void setPhotoCount(int count) {
		this.photoCount = count;
	}

	public ArrayList<String> getPhotos() {
		return photos;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.circle_photo_picker, container, false);
		photoLayout = (LinearLayout) view.findViewById(R.id.ly_photo);
		largeLayout = view.findViewById(R.id.ly_large);
		largeImage = (YTImageView) view.findViewById(R.id.iv_large);
		countView = (TextView) view.findViewById(R.id.tv_count);
		view.findViewById(R.id.btn_album).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkCount()) {
					Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					intent.setType("image/*");
					startActivityForResult(intent, REQUEST_ALBUM);
				}
			}
		});
		view.findViewById(R.id.btn_camera).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkCount()) {
					// Each shot gets a fresh cache file, which onActivityResult checks afterwards.
					cameraFile = newPhotoFile();
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// The camera gets a content uri for the file, and the write flag lets it write
					// through that uri.
					intent.putExtra(MediaStore.EXTRA_OUTPUT, PhotoPicker.cameraUri(getActivity(), cameraFile));
					intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					startActivityForResult(intent, REQUEST_CAMERA);
				}
			}
		});
		view.findViewById(R.id.btn_remove).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The path is removed first so the redraw no longer shows it; onBackPressed here
				// only hides the large view.
				photos.remove(largePath);
				onBackPressed();
				showPhotos();
			}
		});
		showPhotos();
		return view;
	}

	private boolean checkCount() {
		// Example: with photoCount 9 and nine photos the check fails and no picker starts; a
		// photoCount of 0 refuses every launch.
		if (photos.size() >= photoCount) {
			CustomToast.showToast("最多只能选择" + photoCount + "张图片");
			return false;
		}
		return true;
	}

	private File newPhotoFile() {
		// getExternalCacheDir returns null when external storage is unavailable, so the internal
		// cache is the fallback.
		File dir = getActivity().getExternalCacheDir() != null ? getActivity().getExternalCacheDir() : getActivity().getCacheDir();
		return new File(dir, "circle_photo_" + System.currentTimeMillis() + ".jpg");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed result leaves the list as it was and shows nothing.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		String path = null;
		if (requestCode == REQUEST_CAMERA) {
			// With EXTRA_OUTPUT the camera writes the file instead of returning data, so success
			// is judged by the file existing.
			path = cameraFile != null && cameraFile.isFile() ? cameraFile.getPath() : null;
		} else if (requestCode == REQUEST_ALBUM && data != null && data.getData() != null) {
			path = copyToFile(data.getData());
		}
		// A null path also covers an album result without a uri and any unknown request code, all
		// reported with the same toast.
		if (path == null) {
			CustomToast.showToast("读取图片失败");
			return;
		}
		photos.add(path);
		showPhotos();
	}

	/**
	 * 相册返回的内容复制为本地文件(本地文件直接用其路径)
	 */
	private String copyToFile(Uri uri) {
		// A file: uri is used in place, and only if it names an existing file.
		if ("file".equals(uri.getScheme())) {
			return new File(uri.getPath()).isFile() ? uri.getPath() : null;
		}
		// Any other scheme is copied through the content resolver into a new cache file, so each
		// entry of photos is a filesystem path.
		File file = newPhotoFile();
		try {
			InputStream in = getActivity().getContentResolver().openInputStream(uri);
			OutputStream out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			in.close();
			out.close();
			return file.getPath();
		} catch (Exception e) {
			return null;
		}
	}

	private void showPhotos() {
		// The strip is rebuilt from the list each time, so thumbnail order matches photos.
		photoLayout.removeAllViews();
		countView.setText("已选 " + photos.size() + "/" + photoCount);
		// Thumbnails are 70dp squares with a 5dp right margin, converted to pixels for the screen
		// density.
		int size = DisplayUtil.dp2px(getResources(), 70);
		int gap = DisplayUtil.dp2px(getResources(), 5);
		for (final String path : photos) {
			YTImageView image = new YTImageView(getActivity());
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.setMargins(0, 0, gap, 0);
			photoLayout.addView(image, lp);
			image.setImagePath(path);
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each listener holds its own path, which becomes the one the remove button
					// deletes.
					largePath = path;
					largeImage.setImagePath(path);
					largeLayout.setVisibility(View.VISIBLE);
				}
			});
		}
	}

	/**
	 * 大图打开时收起大图并返回 true
	 */
	public boolean onBackPressed() {
		// The null check covers a call made before onCreateView has run.
		if (largeLayout != null && largeLayout.getVisibility() == View.VISIBLE) {
			largeLayout.setVisibility(View.GONE);
			return true;
		}
		return false;
	}
}

/*
 * Changes the user's avatar for UserInfoActivity. imageChooseItem offers the gallery or the
 * camera, and onActivityResult reads the chosen picture and scales it down into JPEG bytes. upload
 * stores those bytes in cloud storage under a per-user name and then saves the returned url on the
 * user record through UserService. The UploadListener first hears upload when the bytes are ready,
 * then uploadSuc or uploadFailer. The static helpers do related jobs: cameraUri also serves the
 * other camera launchers here, and setUserPhoto shows the current avatar.
 */
package com.valrevio.kdtk.photo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.ralriro.entity.BaseType;
import com.ralriro.tool.StringUtil;
import com.example.androidbase.application.UserInfo;
import com.example.androidbase.beanmanager.BeanManager;
import com.example.androidbase.net.INetDataHandler;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;
import com.example.androidbase.yunstorge.StorgeResultHandler;
import com.yt.ytdeep.client.dto.LoginDTO;
import com.valrevio.kdtk.BaseActivity2;
import com.valrevio.kdtk.R;
import com.valrevio.kdtk.activity.UserInfoActivity;
import com.valrevio.kdtk.sdk.service.Systemsevice;
import com.valrevio.kdtk.sdk.service.UserService;
import com.valrevio.kdtk.ui.NoAnimNetworkImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

/**
 * 头像: 从相册或相机取一张照片,压缩后上传(上传凭证 + 云存储),再把地址存为用户的 smallPhoto
 */
public class PhotoPicker {
	/** 相册 */
	public static final int REQUEST_ALBUM = 100;
	/** 相机 */
	public static final int REQUEST_CAMERA = 101;
	/** 头像边长上限 */
	private static final int MAX_SIZE = 300;

	/**
	 * 上传过程: upload 取到照片时, uploadSuc 保存成功后, uploadFailer 失败时
	 */
	public interface UploadListener {
		/**
		 * Called with the compressed bytes before the network upload starts, and only when the
		 * photo could be read.
		 */
		void upload(byte[] data);

		void uploadSuc(byte[] data, String url);

		void uploadFailer();
	}

	private UserInfoActivity activity;
	private UploadListener delegate;
	/**
	 * Set at camera launch; used when the camera result carries no uri of its own.
	 */
	private Uri photoUri;

	public PhotoPicker(UserInfoActivity activity) {
		this.activity = activity;
	}

	public void setDelegate(UploadListener delegate) {
		this.delegate = delegate;
	}

	/** 相机照片的保存位置 */
	public Uri getPhotoUri() {
		return photoUri;
	}

	/**
	 * 交给相机的照片地址: 相机是另一个应用, Android 7.0 起只能经 content:// 地址交给它
	 * (清单里的 FileProvider, 目录见 xml/photo_paths)
	 */
	public static Uri cameraUri(Context context, File file) {
		// getUriForFile throws IllegalArgumentException when the file lies outside the paths the
		// provider is configured for.
		return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
	}

	public static boolean isUploadResult(int requestCode) {
		return requestCode == REQUEST_ALBUM || requestCode == REQUEST_CAMERA;
	}

	/**
	 * 显示当前用户的头像,没有时显示默认头像
	 */
	public static void setUserPhoto(NoAnimNetworkImageView photoView) {
		LoginDTO login = BaseActivity2.loginDTO(BeanManager.getBean(UserInfo.class));
		String url = login.getSmallPhoto();
		// An anonymous login always gets the default picture, even when it has a url.
		if (login.isAnyMouse() || StringUtil.isBlank(url)) {
			photoView.setImageResource(R.drawable.profile_head);
		} else {
			photoView.setTag(url);
			photoView.setUrl(url, R.drawable.profile_head);
		}
	}

	/**
	 * items: 相册、相机
	 */
	public void imageChooseItem(CharSequence[] items) {
		new AlertDialog.Builder(activity).setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Item 0 opens the gallery; any other item starts the camera.
				if (which == 0) {
					Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					intent.setType("image/*");
					activity.startActivityForResult(intent, REQUEST_ALBUM);
				} else {
					File file = new File(activity.getExternalCacheDir() != null ? activity.getExternalCacheDir()
							: activity.getCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
					photoUri = cameraUri(activity, file);
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
					intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					activity.startActivityForResult(intent, REQUEST_CAMERA);
				}
			}
		}).show();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		Uri uri = data != null && data.getData() != null ? data.getData() : null;
		// Only the camera falls back to photoUri; a gallery result without a uri is reported as a
		// failure.
		if (requestCode == REQUEST_CAMERA && uri == null) {
			uri = photoUri;
		}
		byte[] bytes = uri == null ? null : readPhoto(uri);
		if (bytes == null) {
			if (delegate != null) {
				delegate.uploadFailer();
			}
			return;
		}
		// The listener gets the bytes before the upload, so it can show the new picture at once.
		if (delegate != null) {
			delegate.upload(bytes);
		}
		upload(bytes);
	}

	/** 读出照片,缩到 MAX_SIZE 以内并压成 jpg */
	private byte[] readPhoto(Uri uri) {
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// The first pass reads only the image size; the stream is then opened again for the
			// real decode.
			opts.inJustDecodeBounds = true;
			InputStream in = activity.getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, opts);
			in.close();
			int sample = 1;
			// Example: for 1200×800, 1200/2 = 600 and 1200/4 = 300 both reach 300, so sample
			// becomes 4; 1200/8 = 150 ends the loop and the bitmap decodes at about 300×200. An
			// image whose longer side is under 600 keeps sample 1.
			while (Math.max(opts.outWidth, opts.outHeight) / (sample * 2) >= MAX_SIZE) {
				sample *= 2;
			}
			opts = new BitmapFactory.Options();
			opts.inSampleSize = sample;
			in = activity.getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, opts);
			in.close();
			// decodeStream returns null for data it cannot decode, which the caller reports as a
			// failure.
			if (bitmap == null) {
				return null;
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			return out.toByteArray();
		} catch (Exception e) {
			return null;
		}
	}

	private void upload(final byte[] bytes) {
		final UserInfo userInfo = BeanManager.getBean(UserInfo.class);
		// The name is "photo/", the user id, an underscore and the current time in milliseconds,
		// so each upload by a user gets its own name.
		String saveName = "photo/" + userInfo.getUserId() + "_" + System.currentTimeMillis() + ".jpg";
		Systemsevice service = BeanManager.getBean(Systemsevice.class);
		service.upload(bytes, saveName, new StorgeResultHandler() {
			@Override
			public void success(File file, byte[] data, String saveName, final String url) {
				UserService userService = BeanManager.getBean(UserService.class);
				// Only after storage succeeds is the url saved on the user record; a result equal
				// to BaseType.BOOLEAN_TRUE counts as success, and any other result reports a
				// failure.
				userService.update(null, url, new INetDataHandler<BaseType>() {
					@Override
					public void bizSuccess(BaseType t) {
						if (delegate != null) {
							if (BaseType.BOOLEAN_TRUE.equals(t.getResult())) {
								delegate.uploadSuc(bytes, url);
							} else {
								delegate.uploadFailer();
							}
						}
					}

					@Override
					public boolean bizFail(RPCResult<BaseType> result, NetResponse<BaseType> response) {
						if (delegate != null) {
							delegate.uploadFailer();
						}
						return false;
					}
				});
			}

			@Override
			public void fail(File file, byte[] data, String saveName, String msg, String code) {
				// A storage failure ends the flow before the user record is touched.
				if (delegate != null) {
					delegate.uploadFailer();
				}
			}
		}, null);
	}
}

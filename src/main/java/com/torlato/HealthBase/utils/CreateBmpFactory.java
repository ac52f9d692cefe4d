package com.torlato.HealthBase.utils;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * 拍照或从图库选择图片（可裁剪），并取得图片路径。
 * 请求码：1 图库，2 拍照，3 裁剪；结果在Activity的onActivityResult中交给getBitmapFilePath。
 */
public class CreateBmpFactory {
	private static final int REQUEST_GALLERY = 1;
	private static final int REQUEST_CAMERA = 2;
	private static final int REQUEST_CROP = 3;

	private Activity mActivity;
	/** 拍照保存的路径 */
	private String cameraPath;
	/** 裁剪后保存的路径 */
	private String cropPath;

	public CreateBmpFactory(Activity activity) {
		mActivity = activity;
	}

	/**
	 * 打开相机拍照
	 */
	public void OpenCamera() {
		File file = newImageFile("camera");
		cameraPath = file.getAbsolutePath();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		mActivity.startActivityForResult(intent, REQUEST_CAMERA);
	}

	/**
	 * 打开图库选择图片
	 */
	public void OpenGallery() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		mActivity.startActivityForResult(intent, REQUEST_GALLERY);
	}

	/**
	 * 拍照或图库选择后的图片路径
	 * @param isCrop true时打开裁剪，裁剪后的路径在请求码3时由getBitmapFilePath(requestCode, resultCode, data)取得
	 * @return 图片路径；取消、失败或打开了裁剪时为null
	 */
	public String getBitmapFilePath(int requestCode, int resultCode, Intent data, boolean isCrop) {
		if (resultCode != Activity.RESULT_OK) {
			return null;
		}
		String path = null;
		if (requestCode == REQUEST_CAMERA) {
			path = cameraPath;
		} else if (requestCode == REQUEST_GALLERY && data != null && data.getData() != null) {
			path = getPath(data.getData());
		}
		if (path != null && isCrop) {
			startCrop(path);
			return null;
		}
		return path;
	}

	/**
	 * 裁剪后的图片路径
	 * @return 取消或失败时为null
	 */
	public String getBitmapFilePath(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_CROP || resultCode != Activity.RESULT_OK || cropPath == null
				|| !new File(cropPath).exists()) {
			return null;
		}
		return cropPath;
	}

	/**
	 * 按屏幕大小缩小采样读取图片，避免内存溢出
	 * @return 读取失败时为null
	 */
	public Bitmap getBitmapByOpt(String filePath) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, opts);
		int[] screen = UtilityBase.getScreenSize(mActivity);
		int sampleSize = 1;
		while (opts.outWidth / (sampleSize * 2) >= screen[0] || opts.outHeight / (sampleSize * 2) >= screen[1]) {
			sampleSize *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(filePath, opts);
	}

	/**
	 * 打开系统裁剪，裁成正方形
	 */
	private void startCrop(String path) {
		File file = newImageFile("crop");
		cropPath = file.getAbsolutePath();
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(Uri.fromFile(new File(path)), "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		mActivity.startActivityForResult(intent, REQUEST_CROP);
	}

	private File newImageFile(String prefix) {
		File dir = StorageUtils.getCacheDirectory(mActivity);
		return new File(dir, prefix + "_" + System.currentTimeMillis() + ".jpg");
	}

	/**
	 * 由图库返回的Uri取得文件路径
	 */
	private String getPath(Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		Cursor cursor = mActivity.getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		return path;
	}
}

/*
 * Subclasses, usually anonymous, supply the three callbacks; construction alone starts the work,
 * and nothing here cancels it or waits for it. The object key folder/fileName is fixed in the
 * constructor and passed to every callback, so a caller uploading several files can tell them
 * apart. OSS_URL is a mutable static read when the upload runs, so changing it affects later
 * uploads.
 */
package com.torlato.health4doctor.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * 图片上传到图片存储（OSS）。
 * 创建即在后台线程开始上传：文件以PUT方式存到 OSS_URL/bucket/folder/fileName，
 * 过程中通过onProgressing报告已发送的字节数，成功后onSuccessResponse给出文件的访问地址，
 * 失败时onErrorResponse。回调都在后台线程里执行。
 */
public abstract class OssFileUploadsUtils {

	/** 图片存储的地址，测试或启动时指向本机的存储 */
	public static String OSS_URL = "https://oss.healthsite.example";

	private static final String TAG = "OssFileUploadsUtils";

	/**
	 * @param context    上下文
	 * @param bucket     存储空间名，如"rsd-doctorlogo"
	 * @param uploadType 上传方式，只有1：整个文件一次上传
	 * @param filePath   本地文件路径
	 * @param fileName   存储时的文件名
	 * @param folder     存储空间里的目录，如"image"
	 */
	public OssFileUploadsUtils(Context context, final String bucket, int uploadType, final String filePath,
			String fileName, String folder) {
		// For example, folder "image" and fileName "a.jpg" give the key "image/a.jpg"; a null
		// folder gives "null/a.jpg".
		final String objectKey = folder + "/" + fileName;
		new Thread(new Runnable() {
			@Override
			public void run() {
				upload(bucket, objectKey, new File(filePath));
			}
		}).start();
	}

	private void upload(String bucket, String objectKey, File file) {
		String path = OSS_URL + "/" + bucket + "/" + objectKey;
		HttpURLConnection conn = null;
		try {
			// The file length is narrowed to int and used both as the fixed streaming length and
			// as the progress total.
			int totalSize = (int) file.length();
			conn = (HttpURLConnection) new URL(path).openConnection();
			conn.setRequestMethod("PUT");
			conn.setDoOutput(true);
			// Fixed-length streaming sends the body as it is written instead of buffering it all
			// in memory, and exactly totalSize bytes must then be written.
			conn.setFixedLengthStreamingMode(totalSize);
			String contentType = URLConnection.guessContentTypeFromName(file.getName());
			// The type is guessed from the file extension, for example "a.png" gives image/png;
			// unknown extensions fall back to a generic binary type.
			conn.setRequestProperty("Content-Type", contentType != null ? contentType : "application/octet-stream");

			InputStream in = new FileInputStream(file);
			OutputStream out = conn.getOutputStream();
			try {
				byte[] buffer = new byte[8192];
				int byteCount = 0;
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
					byteCount += len;
					// Runs on the upload thread after each chunk; for example, a 20000-byte file
					// reports 8192, 16384, then 20000.
					onProgressing(objectKey, byteCount, totalSize);
				}
			} finally {
				in.close();
				out.close();
			}

			int code = conn.getResponseCode();
			// Integer division keeps the status class, so every code from 200 to 299 counts as
			// success.
			if (code / 100 == 2) {
				// The reported address is the same URL the PUT went to.
				onSuccessResponse(path, objectKey);
			} else {
				Log.e(TAG, "upload " + path + " failed: " + code);
				onErrorResponse(objectKey);
			}
		} catch (Exception e) {
			Log.e(TAG, "upload " + path + " failed", e);
			onErrorResponse(objectKey);
		} finally {
			if (conn != null) {
				// Because this is in finally, it also runs on failure, after the error callback.
				conn.disconnect();
			}
		}
	}

	/** 上传成功，Path为文件的访问地址 */
	public abstract void onSuccessResponse(String Path, String objectKey);

	/** 上传失败 */
	public abstract void onErrorResponse(String objectKey);

	/** 上传进度：已发送byteCount字节，共totalSize字节 */
	public abstract void onProgressing(String objectKey, int byteCount, int totalSize);
}

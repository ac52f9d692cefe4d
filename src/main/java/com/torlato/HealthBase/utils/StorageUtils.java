package com.torlato.HealthBase.utils;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 存储工具：按key把可序列化对象保存到应用私有文件，以及程序的缓存文件夹
 */
public class StorageUtils {
	private static LogTool log = new LogTool(StorageUtils.class);

	/**
	 * 保存对象（null也会保存，之后读取得到null）
	 */
	public static void save(Context context, Object object, String key) {
		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(context.openFileOutput(key, Context.MODE_PRIVATE));
			out.writeObject(object);
		} catch (IOException e) {
			log.error("save " + key + " failed: " + e);
		} finally {
			try {
				if (out != null) out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 读取对象
	 * @return 还没有保存过则返回null
	 */
	public static Object load(Context context, String key) throws IOException, ClassNotFoundException {
		ObjectInputStream in;
		try {
			in = new ObjectInputStream(context.openFileInput(key));
		} catch (FileNotFoundException e) {
			return null;
		}
		try {
			return in.readObject();
		} finally {
			in.close();
		}
	}

	/**
	 * 程序缓存文件夹（有存储卡时在存储卡上）
	 */
	public static File getCacheDirectory(Context context) {
		return com.nostra13.universalimageloader.utils.StorageUtils.getCacheDirectory(context);
	}

	/**
	 * 图片缓存文件夹
	 */
	public static File getIndividualCacheDirectory(Context context) {
		return com.nostra13.universalimageloader.utils.StorageUtils.getIndividualCacheDirectory(context);
	}
}

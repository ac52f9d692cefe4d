/*
 * Uploads one local file as an Android AsyncTask: onPreExecute shows a loading dialog on the main
 * thread, doInBackground runs the blocking HttpTools.postImg off it, and onPostExecute closes the
 * dialog and reports to the listener. The listener must be set before the task finishes, or the
 * result is dropped. A task instance, like any AsyncTask, can be executed only once.
 */
package com.torlato.HealthBase.net;

import android.content.Context;
import android.os.AsyncTask;

import com.torlato.HealthBase.finals.UrlsBase;
import com.torlato.HealthBase.utils.LogTool;
import com.torlato.HealthBase.widget.progress.XDialog;

public class FileUpload extends AsyncTask<Object,Void,TypeMap<String, Object>>{
	protected LogTool log = new LogTool(FileUpload.class);
	protected Context mContext;
	private String imgPath;
	private String action;
	private String type;
	/**
	 * Defaults to "pic"; the four-argument constructor keeps it.
	 */
	private String format="pic";
	
	public FileUpload(Context context,String action, String type,String filePath){
		this.mContext = context;
		this.action = action;
		this.type = type;
		this.imgPath = filePath;
	}
	
	
	public FileUpload(Context context,String action, String type,String filePath,String format){
		this.mContext = context;
		this.action = action;
		this.type = type;
		this.imgPath = filePath;
		this.format=format;
	}
	
	@SuppressWarnings("static-access")
	@Override
	protected void onPreExecute() {
		if("pic".equals(this.format)){
			XDialog.getInstance().showLoading(mContext, "图片上传中...");
		}else{
			XDialog.getInstance().showLoading(mContext, "文件上传中...");
		}
	}
	@Override
	protected TypeMap<String, Object> doInBackground(Object... params) {
		TypeMap<String, Object> rt = null;
		if("pic".equals(this.format)){
			rt = HttpTools.postImg(action, type, imgPath);
		}else{
			// Only pictures have an uploader; any other format fails.
			rt = new TypeMap<String, Object>();
			rt.put("isSuccess", false);
			rt.put("msg", "文件上传失败");
		}
		// The local path is added to every result so the success callback can tell the caller
		// which file was sent.
		rt.put("imgPath", imgPath);
		log.info(UrlsBase.uploadPhoto + " = " + rt);
		return rt;
	}

	@SuppressWarnings("static-access")
	@Override
	protected void onPostExecute(TypeMap<String, Object> result) {
		XDialog.getInstance().dismiss();
		if (onFileUploadSuccess == null) {
			return;
		}
		// Each branch of doInBackground sets isSuccess, so this unboxing does not meet null; on
		// success msg is the server's response body.
		if (result.getBoolean("isSuccess")) {
			onFileUploadSuccess.fileUploadSuccess(result.getString("imgPath"), result.getString("msg"));
		} else {
			onFileUploadSuccess.fileUploadFail(result.getString("msg"));
		}
	}
	
	protected OnFileUploadSuccess onFileUploadSuccess;
	public interface OnFileUploadSuccess{
		void fileUploadSuccess(String imgPath,String msg);
		void fileUploadFail(String msg);
	}
	
	public void setOnFileUploadSuccess(OnFileUploadSuccess onFileUploadSuccess){
		this.onFileUploadSuccess = onFileUploadSuccess;
	}
	
}

/*
 * Sends a file to the image server as a blocking multipart POST and turns the outcome into a
 * TypeMap with isSuccess and msg. Each call builds its own HttpClient and shuts its connection
 * manager down at the end, so no connections are shared between calls. Because it blocks on the
 * network, it must run off the Android main thread, as FileUpload does in doInBackground.
 */
package com.torlato.HealthBase.net;

import android.text.TextUtils;

import com.torlato.HealthBase.finals.UrlsBase;
import com.torlato.HealthBase.utils.LogTool;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;

public class HttpTools {
	private static LogTool log = new LogTool(HttpTools.class);
	public static TypeMap<String, Object> postImg(String action, String type, String imgPath){
		TypeMap<String, Object> retMap = new TypeMap<String, Object>();
		String msg = "图片上传失败";
		boolean isSuccess= false;
		HttpClient httpclient = new DefaultHttpClient();
		try {
			httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
			
			HttpPost httpPost = new HttpPost(UrlsBase.IMG_URL + action);
			MultipartEntity mpEntity = new MultipartEntity();
			// A null or empty type sends no type part, so only the file part goes out.
			if(!TextUtils.isEmpty(type)){
				ContentBody typeBody = new StringBody(type);
				mpEntity.addPart("type", typeBody);//先传type
			}
			
			File file = new File(imgPath);
			// The file part is always labelled image/jpeg, whatever the file holds.
			ContentBody fileBody = new FileBody(file,"image/jpeg");
			mpEntity.addPart("file", fileBody);//再传file
			
			httpPost.setEntity(mpEntity);
			
			log.verbose("ContentType "+ mpEntity.getContentType());
			log.verbose("executing request "+ httpPost.getRequestLine());
			HttpResponse response = httpclient.execute(httpPost);
			HttpEntity resEntity = response.getEntity();
			
			String resString = EntityUtils.toString(resEntity);
			log.verbose("server response = " + resString);
			StatusLine statusLine = response.getStatusLine();
			log.verbose("StatusLine = " +statusLine);
			int statusCode = statusLine.getStatusCode();
			// Only status 200 counts; any other code, such as 201, is a failure, and the body read
			// above is then dropped for the fixed message.
			if(statusCode==HttpStatus.SC_OK){//200
				isSuccess= true;
				msg = resString;
			}else{
				isSuccess= false;
				msg = "图片上传失败";
			}
			
			retMap.put("msg", msg);
			retMap.put("isSuccess", isSuccess);
			
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			retMap.put("isSuccess", isSuccess);
			retMap.put("msg", msg);
		} catch (IOException e) {
			e.printStackTrace();
			retMap.put("isSuccess", isSuccess);
			retMap.put("msg", msg);
		}catch (Exception e) {
			e.printStackTrace();
			retMap.put("isSuccess", isSuccess);
			retMap.put("msg", msg);
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		return retMap;
	}

}

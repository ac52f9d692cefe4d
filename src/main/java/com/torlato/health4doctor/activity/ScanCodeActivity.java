/*
 * Shows the user's QR code image from the URL passed to startScanCodeActivity, with profile
 * details from mApp.getUserBean. On start it requests the share title and description through
 * doc_getDocI, and dispatcherResponse stores them in title and desc. A tap on the title's right
 * button builds a share link and opens the ShareTools popup, but only once both texts are loaded;
 * otherwise it asks for them again. Share outcomes come back through the PlatformActionListener
 * methods, which post their toasts through handler.
 */
package com.torlato.health4doctor.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torlato.HealthBase.net.TypeMap;
import com.torlato.health4doctor.R;
import com.torlato.health4doctor.base._BaseActivity;
import com.torlato.health4doctor.bean.ShareBean;
import com.torlato.health4doctor.bean.UserBean;
import com.torlato.health4doctor.finals.ConstantValues;
import com.torlato.health4doctor.finals.Urls;
import com.torlato.health4doctor.net.JsonHandler;
import com.torlato.health4doctor.utils.ShareTools;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ScanCodeActivity extends _BaseActivity implements PlatformActionListener {

	private static final String EXTRA_CODEIMG_URL = "CodeImgUrl";
	
	/**
	 * Share icon decoded on a share tap and recycled in onDestroy.
	 */
	private Bitmap shareicon = null;
    private ShareTools shareTools;
    /**
     * Share title and description from the doc_getDocI response; both stay null until a successful
     * response, and sharing waits for both.
     */
    private String title;
    private String desc;
    
    /**
     * Created with the activity, so the Runnables posted from the share callbacks run on the
     * thread that created it, where toasts can be shown.
     */
    private Handler handler = new Handler();
	
	@Override
	protected void initView() {
		inflateLayout(R.layout.ac_scancode);
		setTitleStr("我的二维码");
		setTitleRight(R.drawable.share_web);
		
		//初始化分享
	    shareTools = new ShareTools(mAppContext);
		
		findViews();
		
		//请求分享标题
	    getShareData(false);
	}
	
	private void findViews(){
		ImageView rciv_scancode_head = (ImageView) findViewById(R.id.rciv_scancode_head);
		TextView tv_scancode_name = (TextView) findViewById(R.id.tv_scancode_name);
		ImageView iv_scancode_sex = (ImageView) findViewById(R.id.iv_scancode_sex);
		TextView tv_scancode_title = (TextView) findViewById(R.id.tv_scancode_title);
		TextView tv_scancode_department = (TextView) findViewById(R.id.tv_scancode_department);

		//二维码
		ImageView iv_scanCode_img = (ImageView) findViewById(R.id.iv_scanCode_img);
		Intent from = getIntent();
		String codeUrl = from.getStringExtra(EXTRA_CODEIMG_URL);
		// Without a code URL the image view keeps its layout content.
		if(codeUrl!=null)
		ImageLoader.getInstance().displayImage(codeUrl, iv_scanCode_img);
		
		//个人信息
		UserBean userBean = mApp.getUserBean();
		if(userBean!=null){
			String photo;
			// The ali photo wins when it is non-empty; otherwise photo is used, and a null result
			// loads nothing.
			if (TextUtils.isEmpty(userBean.getAliPhoto()))
				photo = userBean.getPhoto();
			else
				photo = userBean.getAliPhoto();
			
			if(photo!=null)
				ImageLoader.getInstance().displayImage(photo,rciv_scancode_head);
				
			tv_scancode_name.setText(userBean.getName());
			String gender = userBean.getGender();
			// Only the two known gender values set an icon; any other value leaves the view as
			// laid out.
			if(ConstantValues.SexMale.equals(gender)){
				iv_scancode_sex.setBackgroundResource(R.drawable.sex_male);
			}else if(ConstantValues.SexFemale.equals(gender)){
				iv_scancode_sex.setBackgroundResource(R.drawable.sex_female);
			}
			tv_scancode_title.setText(userBean.getDepar());
			tv_scancode_department.setText(userBean.getJobtitle());
		}
	}
	
	//获取二维码信息
	private void getShareData(boolean isStopWaitingDialog){
		UserBean userBean = mApp.getUserBean();
		if(userBean!=null){
			Map<String, String> params = new HashMap<String, String>();
			params.put("id", userBean.getId());
			requestGet(ConstantValues.doc_getDocI, Urls.doc_getDocI, params, null, isStopWaitingDialog);
		}
	}
	
	public static void startScanCodeActivity(Context packageContext,String codeUrl) {
		Intent intent = new Intent(packageContext, ScanCodeActivity.class);
		intent.putExtra(EXTRA_CODEIMG_URL, codeUrl);
		packageContext.startActivity(intent);
	}
	
	private String getShareUrl(String id,String title,String imgUrl,String desc,String name){
        // The link is the fixed host, the barcode page path and the user id as the single query
        // parameter.
        StringBuilder shareUrl = new StringBuilder("http://api.clinic-share.example");
        shareUrl.append(Urls.barcodeNew_html)
                .append("?");
        shareUrl.append("id=").append(id);
        return shareUrl.toString();
    }
	
	@Override
    public void onCancel(Platform arg0, int arg1) {
        // Each of the three callbacks posts its toast through handler instead of showing it
        // directly.
        handler.post(new Runnable() {
            @Override
            public void run() {
                showToast("取消分享");
            }
        });
    }

    @Override
    public void onComplete(final Platform arg0, final int arg1, final HashMap<String, Object> arg2) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Log.e("ht", "微信分享正确：" + arg2.toString() + "_" + arg1 + "_" + arg0);
                showToast("分享成功");
            }
        });
    }

    @Override
    public void onError(final Platform arg0, final int arg1, final Throwable arg2) {
        handler.post(new Runnable() {
            @Override
            public void run() {
            	// Errors are told apart by exception class name: the two WeChat ones mean the
            	// client cannot be used, and anything else is shown as a general share failure.
            	String simpleName = arg2.getClass().getSimpleName();
        		Log.e("ht","微信分享错误："+String.valueOf(arg2)+"_"+arg1+"_"+arg0+"_"+simpleName);
				//微信客户端不可用时的错误类型
        		if("WechatClientNotExistException".equals(simpleName) || "WechatTimelineNotSupportedException".equals(simpleName)){
        			showToast(R.string.wechat_client_inavailable);
        		}else{
        			showToast(R.string.share_failed);
        		}
            }
        });
    }
	
	@Override
	protected void dispatcherResponse(int key, JSONObject response, Bundle takeBundle) {
		switch (key) {
		case ConstantValues.doc_getDocI:
			List<TypeMap<String, Object>> json_doc_getScanCodeShareTitle = JsonHandler.getJson_doc_getDocI(response);
			if(json_doc_getScanCodeShareTitle!=null && json_doc_getScanCodeShareTitle.size()>=1){
				log.info(json_doc_getScanCodeShareTitle.toString());
				
				TypeMap<String, Object> typeMap = json_doc_getScanCodeShareTitle.get(0);
				String status = typeMap.getString("status");
				String msg = typeMap.getString("msg");
				
				// Only a success stores title and desc; a failure keeps the earlier values and
				// shows the server's message.
				if(ConstantValues.SUCCESS.equals(status)){
					// 分享标题
					title = typeMap.getString("tit");
					// 分享描述
					desc = typeMap.getString("desc");
				}else{
					showToast(msg);
				}
			}else{
				showToast(R.string.request_error);
			}
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_title_right:			
			//分享
			UserBean userBean = mApp.getUserBean();
			if(userBean!=null){
				String id = userBean.getId();
				String name = userBean.getName();
				String image2d ;
				// The share image prefers the ali photo, then photo; if both are empty it falls
				// back to the 2D image fields, again ali first.
				if (TextUtils.isEmpty(userBean.getAliPhoto()))
					image2d = userBean.getPhoto();
				else
					image2d = userBean.getAliPhoto();
				
				//兼容修改的新字段
				if(TextUtils.isEmpty(image2d)){
					if (TextUtils.isEmpty(userBean.getAliImage2D()))
						image2d = userBean.getImage2D();
					else
						image2d = userBean.getAliImage2D();
				}
				
				// If the share texts are not loaded yet, this tap only re-requests them, and the
				// user has to tap again once they arrive.
				if (TextUtils.isEmpty(title)||TextUtils.isEmpty(desc)) {
					getShareData(true);
				}else{
					// The icon is this activity's own copy, kept in a field so onDestroy can
					// recycle it without touching the resources' cached one.
					shareicon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);

					String shareUrl = getShareUrl(id,title,image2d, desc,name);
					
					// This activity is passed as the listener, so share results come back through
					// onComplete, onCancel and onError.
					ShareBean shareBean = new ShareBean(shareUrl, shareicon,title,desc,image2d,getBodyView(),mActivity,this);
					shareBean.setShowTitle(true);
					
					shareTools.initSharePopup(shareBean);
					MobclickAgent.onEvent(mContext, "share");
				}
			}
			break;
		}
	}
	
	@Override  
	protected void onDestroy() {  
		super.onDestroy(); 
		// Null until a share has been started.
		if (shareicon!=null) {
			shareicon.recycle();
		}
	} 

}

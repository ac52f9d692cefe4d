/*
 * Shows either the doctor's certificate or the certification application form, chosen by the
 * logged-in user's approval flag. On the form, the user picks a certificate image through a popup
 * chooser. The result comes back in onActivityResult, is shown, and its local path is stored as
 * the image view's tag. Submitting checks the path, phone and agreement and then uploads the
 * image; the upload result arrives as message 10 on handler, which posts the application. A
 * success reply marks the user as under review, stores the certificate URL, saves and broadcasts
 * the change, then shows a popup whose buttons close the screen.
 */
package com.torlato.health4doctor.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torlato.HealthBase.net.TypeMap;
import com.torlato.HealthBase.utils.CreateBmpFactory;
import com.torlato.HealthBase.utils.FilterExpressionWatcher;
import com.torlato.HealthBase.widget.photoview.PhotoView;
import com.torlato.health4doctor.R;
import com.torlato.health4doctor.base._BaseActivity;
import com.torlato.health4doctor.bean.UserBean;
import com.torlato.health4doctor.finals.ConstantValues;
import com.torlato.health4doctor.finals.Urls;
import com.torlato.health4doctor.net.JsonHandler;
import com.torlato.health4doctor.utils.PopUtils;
import com.torlato.health4doctor.utils.Utility;
import com.torlato.health4doctor.widget.RoundCornerImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/** 
 * 类描述  “认证申请界面”
 * 1.如果未登录或者未认证，进入此界面
 * 2.如果已认证或认证中，进入医生证书查看界面
 */
public class ApplyActivity extends _BaseActivity implements View.OnClickListener{

	private CreateBmpFactory bmpFactory;
	private PopupWindow popup;
	private CheckBox cb_apply_agreement;

	private ScrollView sv_apply;
	private RoundCornerImageView rciv_apply_img;
	private TextView tv_apply_text;
	private EditText et_apply_phone;

	/**
	 * Read from the application once in initView, changed in place by dispatcherResponse, then
	 * saved back.
	 */
	UserBean userBean;
	String userid="";

	private static final String EXTRA_USERID = "UserId";
	private static final String EXTRA_MOBILE = "Mobile";

	@Override
	protected void initView() {
		userBean = mApp.getUserBean();
		if(userBean!=null){
			userid=userBean.getId();
			String isApproved = userBean.getIsApproved();
			// Values "1" and "2" both lead to the certificate view; any other value, including
			// null, shows the form.
			if("2".equals(isApproved)||"1".equals(isApproved)){//已认证或认证中
				setApplyPassLayout();
			} else {
				setApplyLayout();
			}
		} else {//没登录
			setApplyLayout();
		}
	}
	/**
	 * setApplyPassLayout：已认证的情况下，进入的界面
	 *<pre>
	 */
	public void setApplyPassLayout() {
		inflateLayout(R.layout.ac_apply_pass);
		setTitleStr("医师资格证");
		findApplyPassViews();
	}

	/**
	 * setApplyLayout：没有认证（提交资料）界面
	 *<pre>
	 */
	public void setApplyLayout() {
		inflateLayout(R.layout.ac_apply);
		setTitleStr("认证申请");
		// bmpFactory exists only on the form layout; onActivityResult and the image chooser rely
		// on it and would throw after setApplyPassLayout.
		bmpFactory = new CreateBmpFactory(mActivity);
		findApplyViews();
	}
	
	/**
	 * findApplyPassViews：认证成功的情况下
	 *<pre>
	 */
	private void findApplyPassViews() {
		PhotoView pv_applyPass_img = (PhotoView) findViewById(R.id.pv_applyPass_img);
		if(userBean!=null){
			String certificate = userBean.getCertificate();//资格证书
			// With an empty certificate the PhotoView keeps whatever the layout gives it.
			if(!TextUtils.isEmpty(certificate)){
				ImageLoader.getInstance().displayImage(certificate, pv_applyPass_img);
			}
		}
	}

	/**
	 * findViews:找到每个view
	 *<pre>
	 */
	private void findApplyViews() {
		sv_apply = (ScrollView) findViewById(R.id.sv_apply);
		rciv_apply_img = (RoundCornerImageView)findViewById(R.id.rciv_apply_img);
		tv_apply_text = (TextView) findViewById(R.id.tv_apply_text);
		et_apply_phone = (EditText) findViewById(R.id.et_apply_phone);
		View tv_apply_agreement = findViewById(R.id.tv_apply_agreement);
		FilterExpressionWatcher filter = new FilterExpressionWatcher(et_apply_phone);
		et_apply_phone.addTextChangedListener(filter);

		TextView tv_apply_btn = (TextView) findViewById(R.id.tv_apply_btn);
		View ll_apply_agreement = findViewById(R.id.ll_apply_agreement);
		cb_apply_agreement = (CheckBox) findViewById(R.id.cb_apply_agreement);
		//手机号：
		String mobile = getIntent().getStringExtra(EXTRA_MOBILE);

		// The mobile number from the launching intent pre-fills the contact field, and the user
		// may edit it before submitting.
		et_apply_phone.setText(mobile);

		rciv_apply_img.setOnClickListener(this);
		tv_apply_btn.setOnClickListener(this);
		ll_apply_agreement.setOnClickListener(this);
		tv_apply_agreement.setOnClickListener(this);
	}
	/**
	 * displayImage：显示上传的图片
	 *<pre>
	 * @param filePath
	 */
	private void displayImage(String filePath){
		Bitmap bitmap = bmpFactory.getBitmapByOpt(filePath);
		if (bitmap != null) {
			rciv_apply_img.setImageBitmap(bitmap);
			// performApply reads this tag as proof that an image was picked. It is set only after
			// the bitmap decodes, so a failed decode leaves any earlier choice in place.
			rciv_apply_img.setTag(filePath);
			tv_apply_text.setVisibility(View.GONE);
		} else {
			showToast("图片加载失败，请重新选择");
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		String filePath = null;
		// Codes 1 and 2 resolve the path through the four-argument overload with false, code 3
		// uses the three-argument overload, and any other request code is ignored.
		if(requestCode==2){
			filePath = bmpFactory.getBitmapFilePath(requestCode, resultCode, data, false);
			if (!TextUtils.isEmpty(filePath)) {
				displayImage(filePath);
			}
		} else if (requestCode == 1) {
			filePath = bmpFactory.getBitmapFilePath(requestCode, resultCode, data, false);
			if(!TextUtils.isEmpty(filePath)){
				displayImage(filePath);
			}
		} else if (requestCode == 3) {
			filePath = bmpFactory.getBitmapFilePath(requestCode, resultCode, data);
			if(!TextUtils.isEmpty(filePath)){
				displayImage(filePath);
			}
		}
	}
	/**
	 * handler:接受上传时，返回的结果
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// Message 10 carries the uploaded image URL under "image". The URL goes into the
				// request params and also into the bundle returned with the reply, where
				// dispatcherResponse reads it as "certificate".
				case 10: // 返回的结果：
					String imageurl = msg.getData().getString("image");
					Log.e("ht","aliimageurl:"+imageurl);
					// The id sent is the UserId extra from the launching intent, not userBean's
					// id; if that extra is absent, String.valueOf sends the text "null".
					String userId = getIntent().getStringExtra(EXTRA_USERID);
					String phone = Utility.getTextString(et_apply_phone);
					//2.再请求申请认证的网络请求
					Bundle bundle = new Bundle();
					bundle.putString("certificate",imageurl);

					Map<String,String> params = new HashMap<>();
					params.put("id",String.valueOf(userId));//userId
					params.put("aliCertificate",imageurl);
					params.put("usefulMobile",phone);//手机号
					requestPost(ConstantValues.doc_applyApproved,
							Urls.doc_applyApproved,
							params, bundle, true);
					break;
			}
		};
	};
	/**
	 * performApply：认证申请“提交”按钮
	 *<pre>
	 */
	private  void  performApply(){
		// Checks run in order: image, empty phone, phone format, agreement. Only the first failing
		// one is reported, and the upload starts only when all pass.
		String photoPath = (String) rciv_apply_img.getTag();//上传图片的本地路径
		if (TextUtils.isEmpty(photoPath)) {
			showToast("请先选择证书");
		} else {
			String phone = Utility.getTextString(et_apply_phone);
			if (TextUtils.isEmpty(phone)) {
				showToast("联系手机号不能为空");
			} else if (!Utility.isMobile(phone)) {
				showToast("联系手机号不正确");
			}else if (!cb_apply_agreement.isChecked()) {
				showToast("请先同意服务协议");
			}else{
					// The upload finishes asynchronously and reports to handler; the application
					// itself is posted from there, not here.
					Utility.commitImageToAli(mContext,
							"rsd-certificate", photoPath, handler, false);
			}
		}
	}
	/**
	 * startApplyActivity: 跳转到此界面
	 *<pre>
	 * @param packageContext
	 * @param userId 用户id
	 * @param mobile 手机号
	 */
	public static void startApplyActivity(Context packageContext, String userId,String mobile) {
		Intent intent = new Intent(packageContext, ApplyActivity.class);
		intent.putExtra(EXTRA_USERID, userId);
		intent.putExtra(EXTRA_MOBILE, mobile);
		packageContext.startActivity(intent);
	}

	/* 
	* dispatcherResponse：处理请求返回的json数据
	 */
	@Override
	protected void dispatcherResponse(int key, JSONObject response,Bundle takeBundle) {
		String status ;
		String msg ;
		String certificate ;
		List<TypeMap<String, Object>> list;
		TypeMap<String, Object> map;
		switch (key) {
			case ConstantValues.doc_applyApproved:
				list = JsonHandler.getJson_doc_applyApproved(response);
					if (list == null || list.size() < 1) {
						showToast(R.string.request_error);
					} else {
						log.info(list.toString());
						map = list.get(0);
						status = map.getString("status");
						msg = map.getString("msg");
						if( ConstantValues.SUCCESS.equals(status)){
							//1.成功提交的情况下，弹出一个popup 告知已提交成功
							popup=PopUtils.showPopup(mActivity, sv_apply,R.layout.popup_alert);
							View contentView = popup.getContentView();
							TextView tv_pop_text = (TextView) contentView.findViewById(R.id.tv_pop_text);
							contentView.findViewById(R.id.tv_alert_dismiss).setOnClickListener(this);
							contentView.findViewById(R.id.tv_alert_query).setOnClickListener(this);
							tv_pop_text.setText("我们会有专业的客服人员与您取得联系");
							//2.认证中
							if(userBean!=null) {
								// "1" is one of the values initView treats as approved or pending,
								// so reopening the screen after success shows the certificate view
								// instead of the form.
								userBean.setIsApproved("1");
							}
							//3.设置医生证书
							if(takeBundle!=null && userBean!=null){
								certificate = takeBundle.getString("certificate");
								userBean.setCertificate(certificate);
							}
							//4.更新本地的UserBean
							mApp.setUserBean(userBean);
							//5.通知我的界面认证
							Intent intent = new Intent(ConstantValues.action_ApplyingReceiver);
							// Notifies any receiver registered for action_ApplyingReceiver that
							// the approval state has changed.
							sendBroadcast(intent);
						}else{//失败的情况下
							showToast(msg);
						}
					}
				break;
		}

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rciv_apply_img://选择证书图片
			PopUtils.showPopupChooseImg(mActivity, sv_apply, bmpFactory);
			break;
		case R.id.tv_apply_btn:
			performApply();
			break;
			//1.点击协议
		case R.id.ll_apply_agreement:
			// Tapping the whole agreement row toggles the checkbox, so the row works as a larger
			// touch target.
			cb_apply_agreement.setChecked(!cb_apply_agreement.isChecked());
			break;
	case R.id.tv_apply_agreement://认证服务协议
		startActivity(ServiceAgreementActivity.class);
			break;
	// Both popup buttons act the same way: dismiss the popup if it is still showing, then finish
	// the activity.
	case R.id.tv_alert_dismiss:
		if (popup != null && popup.isShowing()) {
			popup.dismiss();
		}
		finish();
		break;
	case R.id.tv_alert_query:
		if (popup != null && popup.isShowing()) {
			popup.dismiss();
		}
		finish();
		break;
		
		}
	}

}

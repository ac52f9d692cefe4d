/*
 * Fetches the signed-in doctor's bank card and shows it, then opens MyBankCardInfoActivity in add
 * or edit mode. initView sends the request only when a user bean exists. dispatcherResponse fills
 * the name and number views and sets titlestatus. After a success reply, the query button is given
 * a listener that passes titlestatus to the info screen and finishes this one.
 */
package com.torlato.health4doctor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlato.HealthBase.net.TypeMap;
import com.torlato.health4doctor.R;
import com.torlato.health4doctor.base._BaseActivity;
import com.torlato.health4doctor.bean.UserBean;
import com.torlato.health4doctor.finals.ConstantValues;
import com.torlato.health4doctor.finals.Urls;
import com.torlato.health4doctor.net.JsonHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 
 * @ClassName: MyBankCardActivity
 */
public class MyBankCardActivity extends  _BaseActivity implements View.OnClickListener{
	private LinearLayout ll_bankcard;
	private TextView tv_bankcard_name;
	private TextView tv_bankcard_num;
	private TextView tv_bankcard_query_btn;
	/**
	 * 0 means a card was returned, so the button reads as edit; 1 means none, so it reads as add.
	 * It is read when the button is clicked, so it reflects the latest success reply.
	 */
	public int titlestatus = 0 ;
	
	@Override
	protected void initView(){
		inflateLayout(R.layout.ac_my_bankcard);
		setTitleStr("我的银行卡");
		findViews();
		UserBean userBean = mApp.getUserBean();
		// With no user bean, no request is made and the views keep their layout defaults.
		if(userBean != null){
			String userId = userBean.getId();
			Map<String, String> bankcardinfo = new HashMap<String, String>();
			bankcardinfo.put("docId", userId);
			requestGet(ConstantValues.doc_getMybankCard, Urls.doc_getMybankCard_Info,
					bankcardinfo, null, true);
		}		
	}
	
	private void findViews(){
		tv_bankcard_name = (TextView) findViewById(R.id.tv_bankcard_name);
		ll_bankcard = (LinearLayout)findViewById(R.id.ll_bankcard);
		tv_bankcard_num = (TextView)findViewById(R.id.tv_bankcard_num);
		tv_bankcard_query_btn = (TextView)findViewById(R.id.tv_bankcard_query);
		tv_bankcard_query_btn.setOnClickListener(this);
	}
	
	@Override
	protected void dispatcherResponse(int key, JSONObject response,
			Bundle takeBundle) {
		switch(key){
			case ConstantValues.doc_getMybankCard:
				List<TypeMap<String, Object>>  doc_getMybankCard = JsonHandler
				.getJson_doc_getMybankCard(response);
				if (doc_getMybankCard != null && doc_getMybankCard.size() >= 1) {
					log.info(doc_getMybankCard.toString());
					TypeMap<String, Object> map_doc_getMybankCard = doc_getMybankCard
							.get(0);
					String status = map_doc_getMybankCard.getString("status");
					String msg = map_doc_getMybankCard.getString("msg");
					if (ConstantValues.SUCCESS.equals(status)) {
						String bankName = map_doc_getMybankCard.getString("bankName");
						String cardNum = map_doc_getMybankCard.getString("cardNum");
						// A null or empty bank name counts as no card; in that branch the number
						// view is left untouched.
						if(bankName != null && !"".equals(bankName)){
							tv_bankcard_name.setText(bankName);
							tv_bankcard_num.setText(cardNum);
							tv_bankcard_query_btn.setText("修改银行卡");
							titlestatus = 0 ;
						}else{
							tv_bankcard_name.setText("您暂未添加银行卡信息");
							tv_bankcard_query_btn.setText("添加银行卡");
							titlestatus = 1 ;
						}
						// Installed only after a success reply. Because the listener finishes this
						// screen, returning from the info screen does not come back here.
						tv_bankcard_query_btn.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent intent=new Intent();
								// The flag travels as the string "0" or "1".
								intent.putExtra("titlestatus",String.valueOf(titlestatus));
								intent.setClass(MyBankCardActivity.this, MyBankCardInfoActivity.class);
								startActivity(intent);
								finish();
							}
						});
					}else{
						showToast(msg);
					}
				}else{
					showToast(R.string.request_error);
				}
				break;
				
		}
	}
}

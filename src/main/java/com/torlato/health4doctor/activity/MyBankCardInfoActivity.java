/*
 * Shows and submits the doctor's bank card details. On setup it sends a GET keyed by docId to load
 * the logged-in user's existing card, then fills the form and the province, city, bank and card-id
 * beans from the first result row. Two broadcast receivers are registered in initView and
 * unregistered in onDestroy; they replace the bank and area beans when a choice is broadcast.
 * performComplete validates the form and posts every field. On a success reply the screen opens
 * MyBankCardActivity and finishes.
 */
package com.torlato.health4doctor.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torlato.HealthBase.net.TypeMap;
import com.torlato.HealthBase.utils.BankWatcher2;
import com.torlato.HealthBase.utils.FilterExpressionWatcher;
import com.torlato.health4doctor.R;
import com.torlato.health4doctor.base._BaseActivity;
import com.torlato.health4doctor.bean.BankBean;
import com.torlato.health4doctor.bean.BankCardBean;
import com.torlato.health4doctor.bean.CityBean;
import com.torlato.health4doctor.bean.ProvinceBean;
import com.torlato.health4doctor.bean.UserBean;
import com.torlato.health4doctor.finals.ConstantValues;
import com.torlato.health4doctor.finals.Urls;
import com.torlato.health4doctor.net.JsonHandler;
import com.torlato.health4doctor.utils.Utility;
import com.torlato.health4doctor.widget.ItemView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * “我的银行卡信息”界面
 * @ClassName: MyBankCardInfoActivity
 * 
 */
public class MyBankCardInfoActivity extends _BaseActivity implements View.OnClickListener
{
	private EditText et_bankcardinfo_IDcard;
	private TextView tv_bankcardinfo_name;
	private TextView tv_bankcardinfo_docname;
	private TextView tv_bankcard_query_btn;
	
	private ItemView itemv_bankcardinfo_areaname;
	private ItemView itemv_bankcardinfo_bankName;
	private LinearLayout ll_bankcard;
	private EditText et_bankcardinfo_cardnum;
	private EditText et_bankcardinfo_bankbranchname;
	private EditText et_bankcardinfo_pwd;
	
	/**
	 * Set only when a UserBean exists. It is sent as docId in both the load request and the submit
	 * request.
	 */
	private String userId;
	/**
	 * The doctor's name from the cached UserBean. It is shown after each reply and sent as
	 * accountName on submit.
	 */
	public String docname;
	public static final String  EXTRA_BANK_BEAN = "BankBean";

	@Override
	protected void initView()
	{
		inflateLayout(R.layout.ac_my_bankcard_info);
		
		// Only the exact string "0" selects the edit title. A missing extra (null) or any other
		// value gives the add title.
		String titlestatus =getIntent().getStringExtra("titlestatus");
		if("0".equals(titlestatus)){
			setTitleStr("修改银行卡");
		}else{
			setTitleStr("添加银行卡");
		}
		
		findViews();
		
		// With no logged-in user, no load request is sent and userId stays null. The receivers
		// below are still registered.
		UserBean userBean = mApp.getUserBean();
		if (userBean != null)
		{
			userId = userBean.getId();
			docname = userBean.getName();
			
			Map<String, String> params = new HashMap<String, String>();
			
			params.put("docId", userId);
			// The reply comes back through dispatcherResponse under the doc_getMybankCard key.
			requestGet(ConstantValues.doc_getMybankCard, Urls.doc_getMybankCard_Info, params, null, true);
		}
		
		// Both receivers are created and registered here because onDestroy unregisters only the
		// ones whose fields are non-null.
		registerBroadReceiver();
		
		onChooseCityReceiver = new OnChooseCityReceiver();
		
		IntentFilter filter = new IntentFilter(ConstantValues.action_ChooseCity);
		registerReceiver(onChooseCityReceiver, filter);
		
	}
	
	/**
	 * 注册广播，传递银行Bean
	 */
	private void registerBroadReceiver()
	{
		chooseBankReceiver = new ChooseBankReceiver();
		IntentFilter chooseBankFilter = new IntentFilter(ConstantValues.action_ChooseBankReceiver);
		registerReceiver(chooseBankReceiver, chooseBankFilter);
	}

	/** 
	 * 
	 * @Title: findViews
	 * @Description: 初始化控件
	 */
	private void findViews()
	{
		tv_bankcardinfo_name = (TextView) findViewById(R.id.tv_bankcardinfo_name);
		et_bankcardinfo_IDcard = (EditText) findViewById(R.id.et_bankcardinfo_IDcard);
		
		ll_bankcard = (LinearLayout) findViewById(R.id.ll_bankcard_info);
		tv_bankcardinfo_docname = (TextView) findViewById(R.id.tv_bankcardinfo_docname);
		tv_bankcard_query_btn = (TextView) findViewById(R.id.tv_bankcardinfo_query_btn);
		itemv_bankcardinfo_bankName = (ItemView) findViewById(R.id.itemv_bankcardinfo_bankName);
		et_bankcardinfo_cardnum = (EditText) findViewById(R.id.et_bankcardinfo_cardnum);
		itemv_bankcardinfo_areaname = (ItemView) findViewById(R.id.itemv_bankcardinfo_areaname);
		et_bankcardinfo_bankbranchname = (EditText) findViewById(R.id.et_bankcardinfo_bankbranchname);
		et_bankcardinfo_pwd = (EditText) findViewById(R.id.et_bankcardinfo_pwd);
		
		// The watchers are attached before any reply arrives, so the setText calls in
		// dispatcherResponse also pass through them.
		FilterExpressionWatcher idCardWatcher = new FilterExpressionWatcher(et_bankcardinfo_IDcard);
		et_bankcardinfo_IDcard.addTextChangedListener(idCardWatcher);
		BankWatcher2 cardNumWatcher = new BankWatcher2(et_bankcardinfo_cardnum);
		et_bankcardinfo_cardnum.addTextChangedListener(cardNumWatcher);
		
		FilterExpressionWatcher branchNameWatcher = new FilterExpressionWatcher(et_bankcardinfo_bankbranchname);
		et_bankcardinfo_bankbranchname.addTextChangedListener(branchNameWatcher);
		
		// All three clickable views route to onClick, which switches on their ids.
		tv_bankcard_query_btn.setOnClickListener(this);
		itemv_bankcardinfo_bankName.setOnClickListener(this);
		itemv_bankcardinfo_areaname.setOnClickListener(this);
	}

	@Override
	protected void dispatcherResponse(int key, JSONObject response, Bundle takeBundle)
	{
		List<TypeMap<String, Object>> list;
		switch(key)
		{
		case ConstantValues.doc_getMybankCard: //获取银行卡信息
			list = JsonHandler.getJson_doc_getMybankCard(response);
			// A null or empty parsed list is shown as a request error. Only the first row is ever
			// read.
			if(list != null && list.size() >= 1)
			{
				TypeMap<String, Object> map;
				
				String IDcard, bankName, bankId, areaName, branchName, provinceId, cityId, provinceName, cityName, cardNum, realCardNum, status, msg, bankCardId;
				
				map = list.get(0);
				status = map.getString("status");
				msg = map.getString("msg");
				
				// The name comes from the cached user, not from the response, and is set whatever
				// the status is.
				tv_bankcardinfo_docname.setText(docname);
				
				// A non-success reply shows the server's msg and leaves the form and beans
				// unchanged.
				if(ConstantValues.SUCCESS.equals(status))
				{
					bankName = map.getString("bankName");
					cardNum = map.getString("cardNum");
					IDcard = map.getString("IDcard");
					areaName = map.getString("areaName");
					branchName = map.getString("branchName");
					provinceId = map.getString("provinceId");
					cityId = map.getString("cityId");
					cityName = map.getString("cityName");
					realCardNum = map.getString("realCardNum");
					provinceName = map.getString("provinceName");
					bankId = map.getString("bankId");
					bankCardId = map.getString("bankCardId");
					
					// The beans are rebuilt from the loaded card so that submitting without
					// picking a bank or area again reuses these ids. A later picker broadcast
					// replaces the bank, province and city beans.
					provinceBean = new ProvinceBean();
					provinceBean.setId(provinceId);
					provinceBean.setName(provinceName);
					
					cityBean = new CityBean();
					cityBean.setId(cityId);
					cityBean.setName(cityName);
					
					bankBean = new BankBean();
					bankBean.setId(bankId);
					bankBean.setName(bankName);
					
					// Holding a non-null bankCardId makes the next submit send this id instead of
					// "0".
					bankCardBean = new BankCardBean();
					bankCardBean.setBankCardId(bankCardId);
					
					et_bankcardinfo_IDcard.setText(IDcard);
					
					itemv_bankcardinfo_bankName.setText(bankName);
					// The card field shows realCardNum rather than cardNum. Submit reads this
					// field back as the number it sends.
					et_bankcardinfo_cardnum.setText(realCardNum);
					itemv_bankcardinfo_areaname.setText(areaName);
					et_bankcardinfo_bankbranchname.setText(branchName);
				}else
					showToast(msg);
			}else
				showToast(R.string.request_error);
			
			break;
			
		case ConstantValues.doc_insertOrmodifyBank: //添加银行卡信息
			list = JsonHandler.getJson_doc_insertOrmodifyBank(response);
			if(list != null && list.size() >= 1)
			{
				log.info(list.toString());
				TypeMap<String, Object> map;
				String status, msg;
				map = list.get(0);
				status = map.getString("status");
				msg = map.getString("msg");
				
				tv_bankcardinfo_docname.setText(docname);
				
				if(ConstantValues.SUCCESS.equals(status))
				{
					showToast(msg);
					// On success the card list screen is opened and this form is finished, so
					// pressing back does not return to it.
					startActivity(MyBankCardActivity.class);
					finish();
				}else
					showToast(msg);
			}else
				showToast(R.string.request_error);
			
			break;
			default:
				break;
		}
	}
	
	/**
	 * These stay null until the card load succeeds or a picker broadcast arrives. performComplete
	 * stops if the province or city is null, and bankCardBean decides which bankCardId is sent.
	 */
	private ProvinceBean provinceBean;
	private CityBean cityBean;
	private BankBean bankBean;
	private BankCardBean bankCardBean;
	/** 
	 * 
	 * @Title: performComplete
	 * @Description: 点击完成动作
	 */
	private void performComplete()
	{
		String IDcardNumber = Utility.getTextString(et_bankcardinfo_IDcard);
		// IDCardValidate returns the literal "true" for a valid number. Any other return value is
		// treated as a message and shown in a long toast.
		String checkinfo = Utility.IDCardValidate(IDcardNumber);
		//判断证件号码是否正确
		if (!checkinfo.equals("true")) 
			Toast.makeText(this, checkinfo, Toast.LENGTH_LONG).show();
		else
		{
			String accountName = Utility.getTextString(itemv_bankcardinfo_bankName);
			String cardNum = Utility.getTextString(et_bankcardinfo_cardnum);
			// Checks the field text as it stands. For example, an entry of 18 characters is
			// rejected here and nothing is sent.
			if(cardNum.length() < 19)
			{
				showToast("请填写16-19位银行卡号");
				return;
			}
			String branchName = Utility.getTextString(et_bankcardinfo_bankbranchname);
			String password = Utility.getTextString(et_bankcardinfo_pwd);
			String areaName = Utility.getTextString(itemv_bankcardinfo_areaname);
			// Empty bank text means no bank was loaded from the server or picked from the list.
			if(accountName.isEmpty())
			{
				showToast("开户行获取失败，请重新选择");
				return;
			}
			// 未取到已有卡的信息（请求失败）又未选择开户地区时，省市为空
			if(provinceBean == null || cityBean == null)
			{
				showToast("请选择开户地区");
				return;
			}
			
			Map<String, String> params = new HashMap<String, String>();
			params.put("docId", userId);
			params.put("IDcardNumber", IDcardNumber);
			// accountName is filled from the doctor's name, not from the bank item text read into
			// the local accountName above.
			params.put("accountName", docname);
			params.put("cardNum", cardNum);
			params.put("provinceId", provinceBean.getId());
			params.put("cityId", cityBean.getId());
			params.put("city", cityBean.getName());
			params.put("branchName", branchName);
			params.put("password", password);
			// 新增银行卡时没有已有卡的信息，卡ID传"0"
			if(bankCardBean != null && bankCardBean.getBankCardId() != null)
				params.put("bankCardId", bankCardBean.getBankCardId());
			else
				params.put("bankCardId", "0");
			params.put("areaName", areaName);
			params.put("bankId", bankBean.getId());
			
			// 密码、身份证号和卡号放在POST表单体中，不进URL
			requestPost(ConstantValues.doc_insertOrmodifyBank, Urls.doc_insertOrmodifyBank, params, null, true);
		}
	}
	
	@Override
	public void onClick(View v)
	{
		// No activity result is awaited. The bank and area fields change only when
		// ChooseBankReceiver or OnChooseCityReceiver receives its broadcast.
		switch(v.getId())
		{
		case R.id.itemv_bankcardinfo_bankName:
			startActivity(BankListActivity.class);
			// Records an analytics event under the given name.
			MobclickAgent.onEvent(mContext, "bankinfo_city");
			break;
		case R.id.itemv_bankcardinfo_areaname:
			startActivity(ProvinceListActivity.class);
			MobclickAgent.onEvent(mContext, "userinfo_city");
			break;
			
		case R.id.tv_bankcardinfo_query_btn:
			performComplete();
			break;
		}
	}
	
	private OnChooseCityReceiver onChooseCityReceiver;
	private BroadcastReceiver chooseBankReceiver;
	
	@Override
	protected void onDestroy()
	{
		// Each receiver is unregistered once and its field is nulled, so a repeated call skips it.
		super.onDestroy();
		if (onChooseCityReceiver != null)
		{
			unregisterReceiver(onChooseCityReceiver);
			onChooseCityReceiver = null;
		}
		if (chooseBankReceiver != null)
		{
			unregisterReceiver(chooseBankReceiver);
			chooseBankReceiver = null;
		}
	}
	
	private class OnChooseCityReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Reads both the ChoosedCity and ProvincialBean extras. The area text is the province
			// name, a space, then the city name: provinces "A" and city "B" show "A B". The tag
			// holds the city id.
			CityBean cbean = (CityBean) intent.getSerializableExtra("ChoosedCity");
			ProvinceBean pbean = (ProvinceBean)intent.getSerializableExtra("ProvincialBean"); 
			itemv_bankcardinfo_areaname.setText(pbean.getName() + " " + cbean.getName());
			itemv_bankcardinfo_areaname.setTag(cbean.getId());
			cityBean = cbean;
			provinceBean = pbean;
		}
	}
	
	/**
	 * 监听银行选择之后的广播
	 * @ClassName: ChooseBankReceiver
	 * 
	 */
    private class ChooseBankReceiver extends BroadcastReceiver 
    {  
        @Override  
        public void onReceive(Context context, Intent intent) 
        {  
        	// The bank bean arrives under EXTRA_BANK_BEAN. Only its name is displayed; its id is
        	// what performComplete sends as bankId.
        	BankBean bean = (BankBean) intent.getSerializableExtra(EXTRA_BANK_BEAN);  
            itemv_bankcardinfo_bankName.setText(bean.getName());
            bankBean = bean;
        }  
    }
}

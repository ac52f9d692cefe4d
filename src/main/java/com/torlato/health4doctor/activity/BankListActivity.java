/*
 * Lets the doctor pick a bank from a server-provided list and hands the choice back by broadcast.
 * initView requests the list for the logged-in user. dispatcherResponse refills the list the
 * adapter was built over and notifies it. A tap broadcasts the chosen BankBean and closes the
 * screen.
 */
package com.torlato.health4doctor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.torlato.HealthBase.net.TypeMap;
import com.torlato.health4doctor.R;
import com.torlato.health4doctor.adapter.BankListAdapter;
import com.torlato.health4doctor.base._BaseActivity;
import com.torlato.health4doctor.bean.BankBean;
import com.torlato.health4doctor.bean.UserBean;
import com.torlato.health4doctor.finals.ConstantValues;
import com.torlato.health4doctor.finals.Urls;
import com.torlato.health4doctor.net.JsonHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class BankListActivity extends _BaseActivity implements AdapterView.OnItemClickListener,View.OnKeyListener{

	/**
	 * The adapter is built over this list, and dispatcherResponse refills it with clear and addAll
	 * rather than assigning a new one.
	 */
	private List<BankBean> bankBeanList = new ArrayList<BankBean>();
	private BankListAdapter adapter;
	
	@Override
	protected void initView() {
		inflateLayout(R.layout.ac_bank);
		setTitleStr("选择开户银行");
		findViews();
		
		UserBean userBean = mApp.getUserBean();
		// With no logged-in user, no request is sent and the list stays empty.
		if (userBean != null) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("docId", (userBean==null)?"":userBean.getId());
			requestGet(ConstantValues.doc_getBankList, Urls.doc_getBankList_Info, params, null, true);
		}
	}


	private void findViews() {
		ListView lv_bank_list = (ListView) findViewById(R.id.lv_bank_list);
		adapter = new BankListAdapter(mAppContext, bankBeanList);
		lv_bank_list.setAdapter(adapter);
		lv_bank_list.setOnItemClickListener(this);
	}
	
	@Override
	protected void dispatcherResponse(int key, JSONObject datas,
			Bundle takeBundle) {
		switch (key) {
			case ConstantValues.doc_getBankList:
				List<TypeMap<String, Object>> jsonlist = JsonHandler.getJson_bankList(datas);
				// The first parsed entry carries status and msg; a null or empty result is shown
				// as a request error.
				if(jsonlist !=null && jsonlist.size()>=1){
					log.info(jsonlist.toString());
					TypeMap<String, Object> jsonmap = jsonlist.get(0);
					String status = jsonmap.getString("status");
					String msg = jsonmap.getString("msg");  
					if (ConstantValues.SUCCESS.equals(status)) {
						List<BankBean> bankBeans = jsonmap.getList("list", BankBean.class);
						// Clearing first makes a repeated response replace the rows rather than
						// append to them.
						bankBeanList.clear();
						bankBeanList.addAll(bankBeans);
						adapter.notifyDataSetChanged();
					} else {
						showToast(msg);
					}
				}else{
					showToast(R.string.request_error);
				}
				break;
		}
	}
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Returning false leaves the key event unconsumed.
		return false;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row position indexes bankBeanList directly. The receiver registered for the
		// choose-bank action gets the bean, and finish closes this screen.
		BankBean bankBean = bankBeanList.get(position);
		Intent it = new Intent(ConstantValues.action_ChooseBankReceiver);
		it.putExtra("BankBean", bankBean);
		sendBroadcast(it);
		finish();
	}
}

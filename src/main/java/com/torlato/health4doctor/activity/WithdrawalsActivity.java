/*
 * Lets a doctor ask to withdraw the whole income amount passed in the starting intent to a payment
 * account. On start it shows the amount, fills in the account from the stored UserBean and asks
 * the server for the saved payment accounts. Tapping the query button checks the amount and
 * account, shows a confirm popup, and posts the withdrawal only on confirm. Both responses arrive
 * in dispatcherResponse, told apart by their ConstantValues flag. A successful withdrawal saves
 * the returned pay type and account into the app's UserBean and finishes with CODE_RESULT.
 */
package com.torlato.health4doctor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.torlato.HealthBase.net.TypeMap;
import com.torlato.health4doctor.R;
import com.torlato.health4doctor.base._BaseActivity;
import com.torlato.health4doctor.bean.UserBean;
import com.torlato.health4doctor.finals.ConstantValues;
import com.torlato.health4doctor.finals.Urls;
import com.torlato.health4doctor.net.JsonHandler;
import com.torlato.health4doctor.utils.PopUtils;
import com.torlato.health4doctor.utils.Utility;
import com.torlato.health4doctor.widget.RadioGroupLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class WithdrawalsActivity extends _BaseActivity {

	/**
	 * The %s receives the fmtMicrometer form of the income string.
	 */
	private final String incomeFormat = "可提现的金额:￥%s";
	private RadioGroupLayout rbl_apply_pay;
	private EditText et_apply_account;
	private RadioButton rb_apply_zhifubao;
	private String incomeStr;
	UserBean userBean;
	/**
	 * Filled from the pay-info response, with pay types as keys and accounts as values. The user's
	 * stored account is added when the server has none for that type.
	 */
	private Map<String, String> payInfoMap = new HashMap<String, String>();
	
	private static final String EXTRA_INCOMES = "Income";
	/**
	 * Result code set on the success path, with EXTRA_IS_REFRESH true in the data.
	 */
	public static final int CODE_RESULT = 1004;

	@Override
	protected void initView() {
		inflateLayout(R.layout.ac_withdrawals);
		setTitleStr("提现");

		// Read before findViews, which uses this field to fill in the account.
		userBean = mApp.getUserBean();

		findViews();
		
		if(userBean!=null)
		{
			String id = userBean.getId();
			Map<String, String> params = new HashMap<String, String>();
			params.put("id", id);
			// Flag doc_getDocPayInfo sends the response to the pay-info branch of
			// dispatcherResponse.
			requestGet(ConstantValues.doc_getDocPayInfo,
					Urls.doc_getDocPayInfo, params, null, true);
		}
		
	}

	private void findViews() {
		TextView tv_withdrawals_money = (TextView) findViewById(R.id.tv_withdrawals_money);
		TextView tv_withdrawals_income = (TextView) findViewById(R.id.tv_withdrawals_income);
		View tv_withdrawals_query = findViewById(R.id.tv_withdrawals_query);
		rbl_apply_pay = (RadioGroupLayout) findViewById(R.id.rbl_apply_pay);
		et_apply_account = (EditText) findViewById(R.id.et_apply_account);
		rb_apply_zhifubao = (RadioButton) findViewById(R.id.rb_apply_zhifubao);

		// The amount is fixed by the caller and has no edit field. This same raw string is later
		// checked and sent as price.
		incomeStr = getIntent().getStringExtra(EXTRA_INCOMES);
		String fmtMicrometer = Utility.fmtMicrometer(incomeStr);
		String format = String.format(incomeFormat, fmtMicrometer);
		tv_withdrawals_income.setText(format);
		tv_withdrawals_money.setText(fmtMicrometer + "元");
		
		
		if (userBean != null) { 
			String exchType = userBean.getExchType();
			// Only a stored account of the PayZhifubao type is filled in here, and the pay-info
			// response may later overwrite it.
			if (ConstantValues.PayZhifubao.equals(exchType)) {
				String exchAccount = userBean.getExchAccount();
				if (!TextUtils.isEmpty(exchAccount)) {
					et_apply_account.setText(exchAccount);
				}
			}
		}
		rb_apply_zhifubao.setChecked(true);

		tv_withdrawals_query.setOnClickListener(this);
	}
	
	/**
	 * Cancel only closes the popup. Confirm sends the withdrawal first and then closes it, so
	 * nothing is posted unless the user confirms.
	 */
	private void showQueryPopup(final String moneyStr,final String account) {
		final PopupWindow popup = PopUtils.showPopup(mActivity, getBodyView(),
				R.layout.popup_alert);
		View contentView = popup.getContentView();
		TextView tv_pop_text = (TextView) contentView.findViewById(R.id.tv_pop_text);
		tv_pop_text.setText("确定要提现吗？");
		tv_pop_text.setTextColor(getResources().getColor(R.color.error_text));

		View tv_alert_dismiss = contentView.findViewById(R.id.tv_alert_dismiss);
		tv_alert_dismiss.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.dismiss();
			}
		});

		View tv_alert_query = contentView.findViewById(R.id.tv_alert_query);
		tv_alert_query.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				requestWithdrawals(moneyStr,account);
				
				popup.dismiss();
			}
		});
		
	}

	/**
	 * Reads the user again from mApp instead of using the field; if it is null, nothing is sent
	 * and no message appears. Only the rb_apply_zhifubao choice leads to a request, and any other
	 * checked id shows the choose-method toast.
	 */
	private void requestWithdrawals(final String moneyStr,final String account) {
		int checkedRadioButtonId = rbl_apply_pay.getCheckedRadioButtonId();
		
		if (checkedRadioButtonId == R.id.rb_apply_zhifubao) {
			String payType = ConstantValues.PayZhifubao;
			
			UserBean userBean = mApp.getUserBean();
			if(userBean!=null)
			{
				String id = userBean.getId();
				
				Map<String, String> params = new HashMap<String, String>();
				params.put("id", id);
				params.put("price", moneyStr);
				params.put("payType", payType);
				params.put("payAccount", account);
				// Flag doc_withdrawals sends the response to the withdrawal-result branch of
				// dispatcherResponse.
				requestPost(ConstantValues.doc_withdrawals,
						Urls.doc_withdrawals, params, null, true);
			}
		
		} else {
			showToast("请先选择提现方式");
		}
	}
	
	/**
	 * Sets the private EXTRA_INCOMES extra. The caller's requestCode is paired with CODE_RESULT
	 * when the activity finishes after a success.
	 */
	public static void startWithdrawalsActivity(Activity activity,int requestCode,String income) {
		Intent intent = new Intent(activity,WithdrawalsActivity.class);
		intent.putExtra(EXTRA_INCOMES, income);
		activity.startActivityForResult(intent, requestCode);
	}


	/**
	 * Rejects an empty string, text Double.parseDouble cannot read such as "1,000", and any value
	 * equal to zero, so "0" and "0.00" both fail. Each rejection shows its own toast.
	 */
	private boolean checkWithdraw(String moneyStr) {
		if(TextUtils.isEmpty(moneyStr))
		{
			showToast("提现金额不能为空");
			return false;
		}
		
		double m = 0.0;
		try {
			m = Double.parseDouble(moneyStr);
		} catch (NumberFormatException e) {
			showToast("提醒金额异常");
			e.printStackTrace();
			return false;
		}
		if (m != 0) {
		} else {
			showToast("提现金额不能为0");
			return false;
		}
		return true;

	}
	
	/**
	 * Checks in order that a pay method is chosen, that the account is not empty and that
	 * Utility.isPayAccount accepts it. The first failure shows a toast and stops.
	 */
	private boolean checkPayAccount(String account){
		int checkedRadioButtonId = rbl_apply_pay.getCheckedRadioButtonId();
		if(checkedRadioButtonId==RadioGroup.NO_ID)
		{
			showToast("请先选择提现方式");
			return false;
		}
		
		if (TextUtils.isEmpty(account)) {
			showToast("提现账号不能为空");
			return false;
		}
		if (!Utility.isPayAccount(account)) {
			showToast("提现账号格式不正确");
			return false;
		}
		return true;

	}

	@Override
	protected void dispatcherResponse(int flag, JSONObject json, Bundle bl) {
		switch (flag) {
		case ConstantValues.doc_withdrawals:
			List<TypeMap<String, Object>> json_doc_withdrawals = JsonHandler
					.getJson_doc_withdrawals(json);
			// An empty or missing parsed list shows the generic request error; otherwise only the
			// first entry is used.
			if (json_doc_withdrawals != null && json_doc_withdrawals.size() >= 1) {
				TypeMap<String, Object> json_doc_withdrawalsTM = json_doc_withdrawals
						.get(0);
				String status = json_doc_withdrawalsTM.getString("status");
				String msg = json_doc_withdrawalsTM.getString("msg");
				if (ConstantValues.SUCCESS.equals(status)) {
					
					final PopupWindow queryPopup = PopUtils.showQueryPopup(mActivity, getBodyView(), "提交成功，请等待审核");
					queryPopup.getContentView().findViewById(R.id.tv_pop_btn).setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							queryPopup.dismiss();
						}
					});
					// The result and finish are tied to dismissal, so however the popup closes,
					// the caller gets CODE_RESULT with the refresh flag.
					queryPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
						
						@Override
						public void onDismiss() {
							Intent data = new Intent();
							data.putExtra(ConstantValues.EXTRA_IS_REFRESH, true);
							setResult(CODE_RESULT, data);
							finish();
						}
					});
					
					
					// The server returns the account that was used, and saving it into the
					// UserBean lets findViews fill it in next time.
					String payAccount = json_doc_withdrawalsTM.getString("payAccount");
					String payType = json_doc_withdrawalsTM.getString("payType");
					
					UserBean userBean = mApp.getUserBean();
					if(userBean!=null)
					{
						userBean.setExchType(payType);
						userBean.setExchAccount(payAccount);
						mApp.setUserBean(userBean);
					}
					
					MobclickAgent.onEvent(mContext, "withdrawals_query");
				}else {
					showToast(msg);
				}
			} else {
				showToast(R.string.request_error);
			}

			break;
		case ConstantValues.doc_getDocPayInfo:
			List<TypeMap<String, Object>> json_doc_getDocPayInfo = JsonHandler
			.getJson_doc_getDocPayInfo(json);
			
			if (json_doc_getDocPayInfo != null && json_doc_getDocPayInfo.size() >= 1) {
				log.info(json_doc_getDocPayInfo.toString());
				TypeMap<String, Object> json_doc_getDocPayInfoTM = json_doc_getDocPayInfo
						.get(0);
				String status = json_doc_getDocPayInfoTM.getString("status");
				String msg = json_doc_getDocPayInfoTM.getString("msg");
				if (ConstantValues.SUCCESS.equals(status)) {
					
					// Cleared first so a repeated response replaces the old entries instead of
					// merging with them.
					payInfoMap.clear();
					Map<String, String> map = json_doc_getDocPayInfoTM.getMap("map", String.class, String.class);
					
					payInfoMap.putAll(map);
					
					UserBean userBean = mApp.getUserBean();
					if (userBean != null) { 
						String exchType = userBean.getExchType();
						String exchAccount = userBean.getExchAccount();
						
						// Example: the stored type is PayZhifubao with account A. If the server
						// map has that key with a non-empty account B, the field shows B. If the
						// key is absent, A is put into payInfoMap and the field keeps what
						// findViews set.
						if(!TextUtils.isEmpty(exchType) && !TextUtils.isEmpty(exchAccount))
						{
							if(payInfoMap.containsKey(exchType))
							{
								String payAccount = payInfoMap.get(exchType);
								if(!TextUtils.isEmpty(payAccount)){
									et_apply_account.setText(payAccount);
								}
							}
							else
							{
								payInfoMap.put(exchType, exchAccount);
							}
						}
					}
			
			
				}else {
					showToast(msg);
				}
			} else {
				showToast(R.string.request_error);
			}
			break;
			
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_withdrawals_query:
			// All checks run before any popup: amount first, then account, each returning early
			// after its own toast.
			String moneyStr = incomeStr;
			if(!checkWithdraw(moneyStr)){
				return;
			}
			String account = Utility.getTextString(et_apply_account);
			
			if(!checkPayAccount(account)){
				return;
			}
			
			showQueryPopup(moneyStr,account);
			
			break;

		default:
			break;
		}
	}

}

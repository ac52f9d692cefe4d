/*
 * Shows a doctor's current service price and lets them request a new one. initView loads the
 * price, the allowed range and the audit state for the logged-in user; dispatcherResponse displays
 * them, keeps maxPrice and minPrice, and locks the input while a change is under review. A tap on
 * the button validates the amount, stores it in updateMoney and asks for confirmation in a popup,
 * whose confirm button posts the new price. The post's reply is judged against the stored range
 * and updateMoney, so it depends on both the earlier load and the click, before the screen closes.
 */
package com.torlato.health4doctor.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torlato.HealthBase.net.TypeMap;
import com.torlato.HealthBase.utils.FilterExpressionWatcher;
import com.torlato.health4doctor.R;
import com.torlato.health4doctor.base._BaseActivity;
import com.torlato.health4doctor.bean.UserBean;
import com.torlato.health4doctor.finals.ConstantValues;
import com.torlato.health4doctor.finals.Urls;
import com.torlato.health4doctor.net.JsonHandler;
import com.torlato.health4doctor.utils.PopUtils;
import com.torlato.health4doctor.utils.Utility;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ChargeStandardActivity extends _BaseActivity implements View.OnClickListener {

	private TextView tv_chargeStandard_btn;
	private LinearLayout ll_charge;
	private EditText et_chargeStandart_money;
	private TextView tv_chargeStandard_price;
	private TextView tv_chargeStandard_hint;
	/**
	 * Parsed from the loaded price text; keeps its previous value, 0 at first, if that text is not
	 * a number.
	 */
	private float price;
	private String serviceId;
	private String maxPrice;
	private String minPrice;
	/**
	 * Amount parsed on the last button tap; read again when the modify reply arrives.
	 */
	private Double updateMoney;
	/** 状态是否是可以申请服务价格状态 */
	private final String statusAudit = "0";

	/** 状态是申请中 */
	private final String statusAuditing = "1";

	/** 申请是否被驳回 */
	private final String statusRefuse = "2";
	/**
	 * Stays empty when no user is stored, since the load request is then skipped.
	 */
	String userId = "";

	@Override
	protected void initView() {
		inflateLayout(R.layout.ac_charge_standard);
		setTitleStr("收费标准");

		findViews();
		
		UserBean userBean = mApp.getUserBean();
		// With no stored user the price is never requested, so the price and hint views stay
		// unfilled.
		if (userBean != null) {
			userId = userBean.getId();
			
			// 获取当前医生费用，以及调价的范围
			Map<String, String> params = new HashMap<String, String>();
			params.put("docId", userId);
			requestGet(ConstantValues.doc_getServicePrice, Urls.doc_getServicePrice, params, null, true);
		}
	}

	private void findViews() {
		tv_chargeStandard_btn = (TextView) findViewById(R.id.tv_chargeStandard_btn);
		ll_charge = (LinearLayout) findViewById(R.id.ll_charge);
		et_chargeStandart_money = (EditText) findViewById(R.id.et_chargeStandart_money);
		tv_chargeStandard_price = (TextView) findViewById(R.id.tv_chargeStandard_price);
		tv_chargeStandard_hint = (TextView) findViewById(R.id.tv_chargeStandard_hint);
		FilterExpressionWatcher filter = new FilterExpressionWatcher(et_chargeStandart_money);
		et_chargeStandart_money.addTextChangedListener(filter);
		tv_chargeStandard_btn.setOnClickListener(this);
	}

	@Override
	protected void dispatcherResponse(int key, JSONObject response, Bundle takeBundle) {
		switch (key) {
		case ConstantValues.doc_getServicePrice:
			List<TypeMap<String, Object>> list = JsonHandler.getJson_doc_getServicePrice(response);
			if (list != null && list.size() >= 1) {
				TypeMap<String, Object> map = list.get(0);
				String status = map.getString("status");
				String msg = map.getString("msg");
				if (ConstantValues.SUCCESS.equals(status)) {
					String priceStr = map.getString("price");
					serviceId = map.getString("serviceId");
					// A missing price shows as the text "null" instead of throwing.
					tv_chargeStandard_price.setText(priceStr + "元/次");

					String defaultPrice = map.getString("defualtPrice");
					maxPrice = map.getString("maxPrice");
					minPrice = map.getString("minPrice");
					String hintText = getResources().getString(R.string.chargeStandard);
					// The format string receives default, minimum and maximum in that order; the
					// hint view is made visible only once it has this text.
					tv_chargeStandard_hint.setText(String.format(hintText, defaultPrice, minPrice, maxPrice));
					tv_chargeStandard_hint.setVisibility(View.VISIBLE);
					// A non-numeric price is only logged; the displayed text has already been set
					// above.
					try {
						price = Float.parseFloat(priceStr);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}

					// 获得当前的申请状态
					String auditStatus = map.getString("auditStatus");

					// Only the reviewing status changes the screen: the field is locked, filled
					// with the pending price, and the button text marks it as under review. Any
					// other status leaves the field editable.
					if (statusAuditing.equals(auditStatus)) {
						et_chargeStandart_money.setEnabled(false);
						String updatePrice = map.getString("updatePrice");
						et_chargeStandart_money.setText(updatePrice);
						tv_chargeStandard_btn.setText("审核中");
					}
				} else {
					showToast(msg);
				}
			} else {
				showToast(R.string.request_error);
			}
			break;
		case ConstantValues.doc_modifyServicePrice:
			list = JsonHandler.getJson_doc_modifyServicePrice(response);
			if (list != null && list.size() >= 1) {
				log.info(list.toString());
				TypeMap<String, Object> map = list.get(0);
				String status = map.getString("status");
				String msg = map.getString("msg");
				if (ConstantValues.SUCCESS.equals(status)) {
					// These bounds come from the key 35 response; if that response never succeeded
					// they are null, and NaN stands for them.
					double maxP = maxPrice != null ? Double.parseDouble(maxPrice) : Double.NaN;
					double minP = minPrice != null ? Double.parseDouble(minPrice) : Double.NaN;
					// A price inside [min, max] takes effect at once; anything outside is sent for
					// manual review, and the message says which. Without the bounds neither is
					// known, and the server's message is shown.
					if (Double.isNaN(maxP) || Double.isNaN(minP)) {
						showToast(msg);
					} else if (updateMoney <= maxP && updateMoney >= minP) {
						showToast("您的服务价格已经修改成功！");
					} else {
						showToast("您的调价申请已经提交，请耐心等待工作人员的审核。");
					}
					// finish() only schedules the close, so the analytics event below is still
					// sent.
					finish();
					MobclickAgent.onEvent(mContext, "chargestandard_apply");
				} else {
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
		case R.id.tv_chargeStandard_btn:
			// Final so the confirm listener below can send the text exactly as typed, not the
			// parsed double.
			final String moneyStr = Utility.getTextString(et_chargeStandart_money);
			if (TextUtils.isEmpty(moneyStr)) {
				showToast("请输入上调的价格");
				return;
			}
			try {
				updateMoney = Double.parseDouble(moneyStr);
				// Example: "1000000" parses to 1000000.0 and is refused, while "999999.99" passes;
				// text such as "12a" throws and gets the input error toast.
				if (updateMoney >= 1000000) {
					showToast("价格必须小于1,000,000.00");
					return;
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
				showToast("价格输入不正确");
				return;
			}
			// 提示弹窗
			final PopupWindow popup = PopUtils.showPopup(mActivity, ll_charge, R.layout.popup_alert);
			// The popup is anchored on ll_charge; the request is sent only from its confirm
			// button, never directly from this tap.
			View contentView = popup.getContentView();
			
			TextView textView = (TextView) contentView.findViewById(R.id.tv_pop_text);
			textView.setText("将有工作人员核实您的申请");
			
			// 返回
			contentView.findViewById(R.id.tv_alert_dismiss).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popup.dismiss();
				}
			});
			// 确定
			contentView.findViewById(R.id.tv_alert_query).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Map<String, String> params = new HashMap<String, String>();
					params.put("id", "0");
					params.put("newPrice", moneyStr);
					params.put("docId", userId);
					requestPost(ConstantValues.doc_modifyServicePrice, Urls.doc_modifyServicePrice, params, null, true);
					// The popup closes right after the request is issued; the outcome arrives
					// later in dispatcherResponse.
					popup.dismiss();
				}
			});
			break;

		default:
			break;
		}
	}
}

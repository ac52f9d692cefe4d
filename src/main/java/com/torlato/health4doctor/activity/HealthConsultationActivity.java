/*
 * Shows one consultation order to a doctor and lets them accept it, cancel it, mark it complete
 * and set reminder alarms for it. initView reads the order id, fetches the order detail and
 * registers a receiver. dispatcherResponse fills the views and passes the order status to
 * handlerOrderStatus, which picks the visible button groups and creates, reloads or deletes the
 * local alarm records. The first time an accepted order is shown, a service row is inserted and
 * the server's default reminder types are requested; OperationAlarmTask writes that reply into the
 * database off the main thread. For accepted orders, a network time from NetTimeThread starts a
 * MeetingCountDownTimer, whose ticks arrive in onCountDown. orderDetailBean, userId and orderId
 * are shared by all these steps, and orderDetailBean is set only by a successful detail reply.
 */
package com.torlato.health4doctor.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torlato.HealthBase.net.NetTimeThread;
import com.torlato.HealthBase.net.TypeMap;
import com.torlato.HealthBase.utils.FilterExpressionWatcher;
import com.torlato.HealthBase.utils.MeetingCountDownTimer;
import com.torlato.HealthBase.utils.TimeUtils;
import com.torlato.health4doctor.R;
import com.torlato.health4doctor.base._BaseActivity;
import com.torlato.health4doctor.bean.AlarmBean;
import com.torlato.health4doctor.bean.OrderDetailBean;
import com.torlato.health4doctor.bean.UserBean;
import com.torlato.health4doctor.clock.Alarms;
import com.torlato.health4doctor.finals.ConstantValues;
import com.torlato.health4doctor.finals.Urls;
import com.torlato.health4doctor.net.JsonHandler;
import com.torlato.health4doctor.sqlite.DatabaseManager;
import com.torlato.health4doctor.utils.PopUtils;
import com.torlato.health4doctor.utils.Utility;
import com.torlato.health4doctor.widget.CheckBoxGroup;
import com.torlato.health4doctor.widget.ItemView;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 健康咨询
 */
public class HealthConsultationActivity extends _BaseActivity implements CompoundButton.OnCheckedChangeListener,
		NetTimeThread.OnGetNetTimeListener, MeetingCountDownTimer.OnCountDownListener {

	/**
	 * Stored under "type" in the bundle of the status-6 request sent from onCountDown.
	 * dispatcherResponse reads only "OrderStatus" from a bundle, which is absent here and reads as
	 * 0, so neither the accept nor the complete branch runs for that reply.
	 */
	private final static String TIMEOUTCANCEL = "timeout_cancel";
	private ImageView riv_healthConsulation_head;
	private TextView tv_healthConsulation_name;
	private TextView tv_healthConsulation_sex;
	private TextView tv_healthConsulation_age;
	private ItemView itemv_healthConsulation_serviceTime;
	private TextView tv_healthConsulation_status;
	private View iv_arrow_righy;
	private TextView tv_healthConsulation_order;
	private ItemView itemv_healthConsulation_tel;
	private TextView tv_cases_title;
	private TextView tv_cases_des;
	private TextView tv_healthConsulation_des;
	private TextView call_video_btn;
	View tv_healthConsulation_accept;
	View tv_healthConsulation_cancel1;
	View tv_healthConsulation_cancel2;
	private TextView tv_healthConsulation_query;
	private CheckBox cb_healthConsulation_remind;
	private TextView tv_healthConsulation_remind;

	private ItemView itemv_healthConsulation_service_price;
	private TextView tv_healthConsulation_hint;
	private TextView tv_consultation_meetCountDown;

	private View ll_patientCases_body;
	private View ll_healthConsulation_accept;// 点击接诊和取消的父布局
	private View ll_healthConsulation_query;// 点击进行中和取消的父布局
	private View ll_healthConsulation_meeting;// 视频会议父布局
	private View ll_healthConsulation_remindBody;// 提醒时间父布局

	/**
	 * Null until a successful order-detail reply sets it. The alarm, reminder and case-history
	 * steps read the patient name, dates and ids from it.
	 */
	private OrderDetailBean orderDetailBean;
	/**
	 * Starts empty and is replaced by the logged-in user's id in initView. Every database call is
	 * keyed by this id together with orderId.
	 */
	private String userId = "";
	/**
	 * Read once from the launch intent in initView and sent as the order id in every request made
	 * here.
	 */
	private String orderId;
	private TextView tv_healthConsulation_code;
	private TextView tv_healthConsulation_url;
	/**
	 * Last status number that handlerOrderStatus parsed successfully. An unparsable status leaves
	 * it unchanged.
	 */
	int currentOrderStatus;
	/**
	 * Registered in initView and unregistered in onDestroy, which then nulls the field.
	 */
	private OnReminderTimeReceiver onReminderTimeReceiver;
	private DatabaseManager dbManager;
	/**
	 * Extra key shared by both static start helpers and initView, so the launching intent and the
	 * reader agree.
	 */
	private static final String EXTRA_ORDER_ID = "OrderId";

	@Override
	protected void initView() {

		inflateLayout(R.layout.ac_health_consultation);
		setTitleStr("健康咨询");
		// Must exist before requestNet runs, because the detail reply goes on to
		// handlerOrderStatus, and from there to handlerAlarm, which queries this database.
		dbManager = new DatabaseManager(this);
		orderId = getIntent().getStringExtra(EXTRA_ORDER_ID);
		UserBean userBean = mApp.getUserBean();
		if (userBean != null) {
			userId = userBean.getId();
		}
		findViews();
		// Shows the waiting dialog for the first load. The reply is handled in dispatcherResponse
		// under the doc_getMyOrdersDetail key.
		requestNet(true);

		// Each broadcast with this action makes OnReminderTimeReceiver reload the checkbox and
		// reminder text from the database.
		IntentFilter counterActionFilter = new IntentFilter(ConstantValues.action_ReminderTimeReceiver);
		onReminderTimeReceiver = new OnReminderTimeReceiver();
		registerReceiver(onReminderTimeReceiver, counterActionFilter);

	}

	/**
	 * The case-history row is looked up here but gets its click listener only in
	 * dispatcherResponse, and only when the order has a case title and description.
	 */
	private void findViews() {

		// 点击“接诊”和“取消”的父布局
		ll_healthConsulation_accept = findViewById(R.id.ll_healthConsulation_accept);
		// 点击“进行中”和“取消”的父布局
		ll_healthConsulation_query = findViewById(R.id.ll_healthConsulation_query);
		// 点击“患者信息”布局
		View ll_healthConsulation_patient = findViewById(R.id.ll_healthConsulation_patient);
		// 点击“病例信息”布局
		ll_patientCases_body = findViewById(R.id.ll_patientCases_body);
		iv_arrow_righy = findViewById(R.id.iv_arrow_righy);
		// 接诊
		tv_healthConsulation_accept = findViewById(R.id.tv_healthConsulation_accept);

		// 取消
		tv_healthConsulation_cancel1 = findViewById(R.id.tv_healthConsulation_cancel1);

		// 进行中
		tv_healthConsulation_query = (TextView) findViewById(R.id.tv_healthConsulation_query);
		// 取消
		tv_healthConsulation_cancel2 = findViewById(R.id.tv_healthConsulation_cancel2);
		View ll_healthConsulation_remind = findViewById(R.id.ll_healthConsulation_remind);

		cb_healthConsulation_remind = (CheckBox) findViewById(R.id.cb_healthConsulation_remind);
		tv_healthConsulation_remind = (TextView) findViewById(R.id.tv_healthConsulation_remind);

		riv_healthConsulation_head = (ImageView) findViewById(R.id.riv_healthConsulation_head);
		tv_healthConsulation_name = (TextView) findViewById(R.id.tv_healthConsulation_name);
		tv_healthConsulation_sex = (TextView) findViewById(R.id.tv_healthConsulation_sex);
		tv_healthConsulation_age = (TextView) findViewById(R.id.tv_healthConsulation_age);
		tv_healthConsulation_status = (TextView) findViewById(R.id.tv_healthConsulation_status);
		itemv_healthConsulation_serviceTime = (ItemView) findViewById(R.id.itemv_healthConsulation_serviceTime);
		itemv_healthConsulation_tel = (ItemView) findViewById(R.id.itemv_healthConsulation_tel);

		tv_cases_title = (TextView) findViewById(R.id.tv_cases_title);
		tv_cases_des = (TextView) findViewById(R.id.tv_cases_des);
		tv_healthConsulation_des = (TextView) findViewById(R.id.tv_healthConsulation_des);

		// 提醒时间父布局
		ll_healthConsulation_remindBody = findViewById(R.id.ll_healthConsulation_remindBody);

		// 视频会议父布局
		ll_healthConsulation_meeting = findViewById(R.id.ll_healthConsulation_meeting);

		tv_healthConsulation_order = (TextView) findViewById(R.id.tv_healthConsulation_order);
		tv_healthConsulation_url = (TextView) findViewById(R.id.tv_healthConsulation_url);
		tv_healthConsulation_code = (TextView) findViewById(R.id.tv_healthConsulation_code);
		call_video_btn = (TextView) findViewById(R.id.call_video_btn);

		itemv_healthConsulation_service_price = (ItemView) findViewById(R.id.itemv_healthConsulation_service_price);

		tv_consultation_meetCountDown = (TextView) findViewById(R.id.tv_consultation_meetCountDown);
		tv_healthConsulation_hint = (TextView) findViewById(R.id.tv_healthConsulation_hint);

		// The video button starts hidden, and no code in this class makes it visible again.
		call_video_btn.setVisibility(View.GONE);

		// These views all send their clicks to onClick, which branches on the view id.
		ll_healthConsulation_patient.setOnClickListener(this);
		tv_healthConsulation_accept.setOnClickListener(this);
		tv_healthConsulation_cancel1.setOnClickListener(this);
		tv_healthConsulation_cancel2.setOnClickListener(this);
		tv_healthConsulation_query.setOnClickListener(this);
		ll_healthConsulation_remind.setOnClickListener(this);
		call_video_btn.setOnClickListener(this);
		// 多选按钮监听器
		cb_healthConsulation_remind.setOnCheckedChangeListener(this);

	}

	/**
	 * 请求网络
	 */
	private void requestNet(boolean isShowWaitingDialog) {
		// The flag controls the waiting dialog. A 450 reply to the accept request reloads with
		// false, so that refresh runs without the dialog.
		Map<String, String> params = new HashMap<String, String>();
		// 订单ID
		params.put("id", orderId);
		requestGet(ConstantValues.doc_getMyOrdersDetail, Urls.doc_getMyOrdersDetail, params, null, isShowWaitingDialog);

	}

	/**
	 * 查询数据库，获取对应订单下面的“提醒时间”
	 */
	private void getAlarmState() {

		// The checkbox follows the stored enable flag only while the order has at least one alarm.
		// A flag that is on with no alarms is written back as off. CompoundButton calls
		// onCheckedChanged only when the checked state actually changes, so these setChecked calls
		// can also run the listener below.
		boolean serviceEnable = dbManager.selectServiceEnable(userId, orderId);
		if (serviceEnable) {
			List<AlarmBean> selectServiceAlarms = dbManager.selectServiceAlarms(userId, orderId);
			if (selectServiceAlarms != null && selectServiceAlarms.size() >= 1) {
				// 设为勾选状态
				cb_healthConsulation_remind.setChecked(serviceEnable);
			} else {
				// 设为未勾选状态
				cb_healthConsulation_remind.setChecked(false);
				dbManager.updateServiceEnable(userId, orderId, false);
			}
		} else {
			// 设为未勾选状态
			cb_healthConsulation_remind.setChecked(serviceEnable);
		}

		// 根据不同类型，显示不同提醒时间
		StringBuilder sb = new StringBuilder();
		// Reminder names are joined with a space after each one. For two alarms named A and B the
		// builder holds "A B " until the trailing space is cut below.
		List<AlarmBean> alarmsList = dbManager.selectServiceAlarms(userId, orderId);
		for (int i = 0; i < alarmsList.size(); i++) {

			AlarmBean alarmBean = alarmsList.get(i);
			ConstantValues.AlarmType alarmType = Utility.getAlarmType(alarmBean.getType());
			sb.append(alarmType.getName() + " ");
		}
		// An empty alarm list leaves the builder empty, so the label is cleared and nothing is
		// deleted.
		if (sb.length() > 0) {
			sb.deleteCharAt(sb.length() - 1);
		}
		tv_healthConsulation_remind.setText(sb.toString());

	}

	/**
	 * 接诊初始化弹窗
	 */
	private void initAlertPopup(final PopupWindow popup) {
		// Wires the accept confirmation popup. Confirming sends status 2 and greys out both
		// buttons in the accept group.
		final View contentView = popup.getContentView();
		TextView tv_pop_text = (TextView) contentView.findViewById(R.id.tv_pop_text);
		tv_pop_text.setText("确认预约后医生将不能取消订单，是否确认预约？");

		// 取消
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
				// The bundle's OrderStatus of 2 comes back to dispatcherResponse with the reply,
				// which then shows the success toast and redraws the screen as accepted.
				Map<String, String> params = new HashMap<String, String>();
				// 订单ID
				params.put("id", orderId);
				// 订单状态
				params.put("status", String.valueOf(2));// 0 未支付,1 已支付,2
														// 已接诊,3
														// 已完成,4
														// 已评价,5 用户退款,6
														// 申请退款,
														// 7 超时未接单4小时

				Bundle bundle = new Bundle();
				bundle.putInt("OrderStatus", 2);
				// 开始请求网络
				requestPost(ConstantValues.patient_modifyOrderStatus, Urls.patient_modifyOrderStatus, params, bundle, true);
				popup.dismiss();
				// Accept and cancel are disabled as soon as the request goes out, so a second tap
				// cannot send it again.
				setbuttonstatus();
			}
		});

	}

	/**
	 * 取消预约订单界面
	 */
	private void initCancelOrderPopup(final PopupWindow popup) {
		// Each reason row toggles its own checkbox, and CheckBoxGroup reports which option is
		// checked when the doctor submits.
		final View contentView = popup.getContentView();
		// 单选按钮组
		final CheckBoxGroup cbg_cancelOrder_reason = (CheckBoxGroup) contentView.findViewById(R.id.cbg_cancelOrder_reason);
		final CheckBox cb_cancelOrder_reason1 = (CheckBox) contentView.findViewById(R.id.cb_cancelOrder_reason1);
		contentView.findViewById(R.id.rl_cancelOrder_reason1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping anywhere on the row flips its checkbox, so the whole row works as the
				// option.
				cb_cancelOrder_reason1.setChecked(!cb_cancelOrder_reason1.isChecked());
			}
		});
		final CheckBox cb_cancelOrder_reason2 = (CheckBox) contentView.findViewById(R.id.cb_cancelOrder_reason2);
		contentView.findViewById(R.id.rl_cancelOrder_reason2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cb_cancelOrder_reason2.setChecked(!cb_cancelOrder_reason2.isChecked());
			}
		});
		final EditText et_cancelOrder_other = (EditText) contentView.findViewById(R.id.et_cancelOrder_other);
		// 限制输入特殊字符
		FilterExpressionWatcher filter = new FilterExpressionWatcher(et_cancelOrder_other);
		et_cancelOrder_other.addTextChangedListener(filter);
		// 取消
		contentView.findViewById(R.id.ll_cancelOrder_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.dismiss();
			}
		});

		// 提交
		contentView.findViewById(R.id.ll_cancelOrder_query).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 选中的选项的文本
				String reason = "";
				// 选中的选项的ID
				int checkedId = cbg_cancelOrder_reason.getCheckedId();
				// A checked preset sends that option's label text. With no preset checked the
				// typed text is used; if it is empty, a toast is shown and the method returns
				// before any request, so the popup stays open.
				switch (checkedId) {
				case R.id.cb_cancelOrder_reason1:
					TextView tv_cancelOrder_reason1 = (TextView) contentView.findViewById(R.id.tv_cancelOrder_reason1);
					reason = Utility.getTextString(tv_cancelOrder_reason1);
					break;
				case R.id.cb_cancelOrder_reason2:
					TextView tv_cancelOrder_reason2 = (TextView) contentView.findViewById(R.id.tv_cancelOrder_reason2);
					reason = Utility.getTextString(tv_cancelOrder_reason2);
					break;
				default:// 其他选项
					reason = Utility.getTextString(et_cancelOrder_other);
					if (TextUtils.isEmpty(reason)) {
						showToast("请手动输入原因");
						return;
					}
					break;
				}

				Map<String, String> params = new HashMap<String, String>();
				// 订单ID
				params.put("orderId", orderId);
				// 取消原因
				params.put("reason", reason);
				// 操作人类型 ，1：预约人 2：处方人
				params.put("operatorType", "1");

				// 开始请求网络
				requestPost(ConstantValues.doc_backOrder, Urls.doc_backOrder, params, null, true);
				popup.dismiss();
				// The accept group's buttons are disabled just as after accepting. This happens
				// before the reply arrives and stays that way whether or not the cancel succeeds.
				setbuttonstatus();
			}
		});

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		// Runs for taps and also for setChecked calls from getAlarmState and from the branch
		// below.
		if (isChecked) {
			List<AlarmBean> selectServiceAlarms = dbManager.selectServiceAlarms(userId, orderId);
			// 如果有当前订单的闹钟

			if (selectServiceAlarms != null && selectServiceAlarms.size() >= 1) {
				// 表示已有提醒时间，更新
				dbManager.updateServiceEnable(userId, orderId, true);
				// Reschedules the system alarm from the user's stored alarms now that this order's
				// alarms count again.
				resetAlarm();

			} else {
				// Checking with no stored alarm is undone here. Unchecking calls this listener
				// again with false, which writes the flag off and reschedules, before the reminder
				// picker opens.
				Toast.makeText(this, "请选择提醒", Toast.LENGTH_SHORT).show();
				cb_healthConsulation_remind.setChecked(false);
				// 为了可以选择提醒时间，把checkbox设为未选中状态
				// 弹出选择提醒时间
				ReminderTimeActivity.startReminderTimeActivity(mContext, orderId, orderDetailBean.getPatientName(),
						orderDetailBean.getServiceDate());
			}

		} else {
			// With the flag off, resetAlarm picks the next alarm without this order's reminders,
			// or cancels the system alarm if none is left.
			dbManager.updateServiceEnable(userId, orderId, false);
			resetAlarm();
		}

	}

	/**
	 * Holds at most one running timer. onGetNetTime creates it, and cancelCountDownTimer stops it
	 * and clears the field.
	 */
	private MeetingCountDownTimer countDownTimer;

	// 取消会议倒计时
	private void cancelCountDownTimer() {
		// Safe to call when no timer exists, so status handling and onDestroy can call it
		// unconditionally.
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
	}

	/**
	 * 订单状态： 0,未支付 1,已支付 2,已接诊 3,已完成 4,已评价 5，用户退款 6,申请退款 7,超时未接单4小时
	 */
	private void handlerOrderStatus(String orderStatusStr) {
		try {
			int orderStatus = Integer.parseInt(orderStatusStr);
			// If the status text fails to parse, currentOrderStatus and the status label keep their
			// previous values, and the second parse below also fails, so no visibility changes.
			currentOrderStatus = orderStatus;
			String orderStatusStr1 = Utility.getOrderStatusStr(orderStatus);
			// 订单状态
			tv_healthConsulation_status.setText(orderStatusStr1);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		// 处理按钮状态
		try {
			int orderStatus = Integer.parseInt(orderStatusStr);
			// Each case changes only the views it names, and views it does not name keep their
			// state from earlier calls. For example, case 4 leaves the button groups as they were.
			// Numbers outside 0 to 8 change no view.
			switch (orderStatus) {
			// 未支付
			case 0:
				ll_healthConsulation_remindBody.setVisibility(View.GONE);
				ll_healthConsulation_meeting.setVisibility(View.GONE);
				tv_consultation_meetCountDown.setVisibility(View.GONE);
				tv_healthConsulation_hint.setVisibility(View.GONE);
				ll_healthConsulation_accept.setVisibility(View.GONE);
				break;
			// 未接诊
			case 1:
				ll_healthConsulation_accept.setVisibility(View.VISIBLE);
				ll_healthConsulation_query.setVisibility(View.GONE);
				ll_healthConsulation_remindBody.setVisibility(View.GONE);
				ll_healthConsulation_meeting.setVisibility(View.GONE);
				tv_consultation_meetCountDown.setVisibility(View.GONE);
				tv_healthConsulation_hint.setVisibility(View.GONE);
				break;
			// 已接诊
			case 2:
				ll_healthConsulation_accept.setVisibility(View.GONE);
				ll_healthConsulation_query.setVisibility(View.VISIBLE);
				ll_healthConsulation_remindBody.setVisibility(View.VISIBLE);
				ll_healthConsulation_meeting.setVisibility(View.VISIBLE);
				// Inserts the service row and requests default reminders on first display of an
				// accepted order. Otherwise it reloads the reminder state from the database.
				handlerAlarm();

				// In the in-progress group, cancel is greyed and made unclickable, so its onClick
				// branch with the patient-cancels message does not fire.
				tv_healthConsulation_cancel2.setBackgroundResource(R.drawable.btn_grey_bg);
				tv_healthConsulation_cancel2.setClickable(false);
				// The label reads "00:00:00" only after onCountDown has seen the meeting start, so
				// no new time fetch is made then. Otherwise the start time and status 2 go to
				// NetTimeThread, which reports back through onGetNetTime.
				if (tv_consultation_meetCountDown.getText().toString().equals("00:00:00")) {
					tv_consultation_meetCountDown.setVisibility(View.GONE);
				} else {
					tv_consultation_meetCountDown.setVisibility(View.VISIBLE);
					// 获取时间戳
					String startTime = orderDetailBean.getServiceStartDate();
					Bundle bundle = new Bundle();
					bundle.putString("startTime", startTime);
					bundle.putInt("OrderType", orderStatus);
					new NetTimeThread(bundle,this).start();
				}

				break;
			// 已完成
			case 3:
				ll_healthConsulation_accept.setVisibility(View.GONE);
				ll_healthConsulation_query.setVisibility(View.GONE);
				ll_healthConsulation_remindBody.setVisibility(View.GONE);
				ll_healthConsulation_meeting.setVisibility(View.GONE);
				tv_consultation_meetCountDown.setVisibility(View.GONE);
				// A finished order drops its service row and alarms, and resetAlarm then
				// reschedules from whatever alarms the user has left.
				deleteAlarm();
				break;
			// 已评价
			case 4:
				tv_consultation_meetCountDown.setVisibility(View.GONE);
				tv_healthConsulation_hint.setVisibility(View.GONE);
				cancelCountDownTimer();
				break;
			// The backOrder success handler calls with 5, so after a doctor's cancel request only
			// the hint is hidden.
			case 5:
				tv_healthConsulation_hint.setVisibility(View.GONE);
				break;

			case 6:
				// 申请退款
				ll_healthConsulation_accept.setVisibility(View.GONE);
				ll_healthConsulation_query.setVisibility(View.GONE);
				ll_healthConsulation_remindBody.setVisibility(View.GONE);
				ll_healthConsulation_meeting.setVisibility(View.GONE);
				tv_consultation_meetCountDown.setVisibility(View.GONE);
				tv_healthConsulation_hint.setVisibility(View.GONE);
				// 删除闹钟
				deleteAlarm();
				// 取消会议倒计时
				cancelCountDownTimer();
				break;
			// 超时未接单4小时
			case 7:
				ll_healthConsulation_accept.setVisibility(View.GONE);
				ll_healthConsulation_query.setVisibility(View.GONE);
				ll_healthConsulation_remindBody.setVisibility(View.GONE);
				ll_healthConsulation_meeting.setVisibility(View.VISIBLE);
				tv_consultation_meetCountDown.setVisibility(View.GONE);
				// 删除闹钟
				deleteAlarm();
				// 取消会议倒计时
				cancelCountDownTimer();
				tv_healthConsulation_cancel2.setBackgroundResource(R.drawable.btn_grey_bg);
				tv_healthConsulation_cancel2.setClickable(false);
				tv_healthConsulation_query.setBackgroundResource(R.drawable.btn_grey_bg);
				tv_healthConsulation_query.setClickable(false);
				break;
			// Like 7, the meeting group stays visible and cancel is greyed, but no alarms are
			// deleted and no timer is cancelled.
			case 8:
				// 医生取消
				ll_healthConsulation_accept.setVisibility(View.GONE);
				ll_healthConsulation_query.setVisibility(View.GONE);
				ll_healthConsulation_remindBody.setVisibility(View.GONE);
				ll_healthConsulation_meeting.setVisibility(View.VISIBLE);
				tv_consultation_meetCountDown.setVisibility(View.GONE);
				tv_healthConsulation_cancel2.setBackgroundResource(R.drawable.btn_grey_bg);
				tv_healthConsulation_cancel2.setClickable(false);
				break;
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 闹钟处理
	 */
	private void handlerAlarm() {
		// Whether a service row exists for this user and order decides between first-time setup
		// and reloading the stored state.
		boolean selectService = dbManager.selectService(userId, orderId);
		if (!selectService) {
			// 表中没有数据，首次
			// 新建服务详情
			String serviceDate = orderDetailBean.getServiceDate();
			String patientName = orderDetailBean.getPatientName();

			// The service date string becomes a timestamp, and its fields are stored with the row.
			// Calendar months count from 0, so March reads as 2 and is stored as 3.
			long timestamp = Utility.getServiceStartTimestamp(serviceDate);

			Calendar calendar = TimeUtils.getCalendar(timestamp);
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH) + 1;
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			int hour = calendar.get(Calendar.HOUR_OF_DAY);
			int minute = calendar.get(Calendar.MINUTE);
			// 新建服务详情
			dbManager.insertService(userId, year, month, day, hour, minute, 0, 0, orderId, patientName, "");

			// 配置默认的闹钟
			Map<String, String> params = new HashMap<String, String>();
			// 订单ID
			params.put("id", orderId);
			// The reply goes to the doc_getDefultRemind branch of dispatcherResponse, which hands
			// the type list to OperationAlarmTask. No waiting dialog is shown for it.
			requestGet(ConstantValues.doc_getDefultRemind, Urls.doc_getDefultRemind, params, null, false);

		} else {// 表中已有数据，查询数据库设置状态

			// 设置初始状态
			getAlarmState();
		}
	}

	@Override
	protected void onDestroy() {
		// Stopping the timer keeps its ticks from updating views after the activity is gone.
		// Nulling the receiver field keeps it from being unregistered twice.
		super.onDestroy();
		cancelCountDownTimer();
		if (onReminderTimeReceiver != null) {
			unregisterReceiver(onReminderTimeReceiver);
			onReminderTimeReceiver = null;
		}
	}

	/**
	 * 设置Result
	 */
	private void setResult(boolean isChange) {
		// Puts the refresh flag in the result under CODE_REFRESH so the opener can reload its
		// list. Every call in this class passes true.
		Intent data = new Intent();
		data.putExtra(ConstantValues.EXTRA_IS_REFRESH, isChange);
		setResult(ConstantValues.CODE_REFRESH, data);
	}

	/**
	 * 从Activity打开健康咨询
	 */
	public static void startHealthConsultationByAct(Activity activity, int requestCode, String orderId) {
		// Started for a result, so the flag set by setResult reaches the caller's result handler.
		Intent intent = new Intent(activity, HealthConsultationActivity.class);
		intent.putExtra(EXTRA_ORDER_ID, orderId);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * 从Fragment打开健康咨询
	 */
	public static void startHealthConsultationByFrag(Fragment fragment, int requestCode, String orderId) {
		Intent intent = new Intent(fragment.getContext(), HealthConsultationActivity.class);
		intent.putExtra(EXTRA_ORDER_ID, orderId);
		fragment.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void dispatcherResponse(int key, JSONObject response, Bundle takeBundle) {
		// Each case matches the key the request was sent with. Every parser returns a list whose
		// first entry holds a status, a message and the payload.
		switch (key) {
		case ConstantValues.doc_getMyOrdersDetail:
			// 健康咨询查询
			List<TypeMap<String, Object>> detailList = JsonHandler.getJson_doc_getMyOrdersDetail(response);
			if (detailList != null && detailList.size() >= 1) {
				log.info(detailList.toString());
				TypeMap<String, Object> typeMap = detailList.get(0);
				String status = typeMap.getString("status");
				String msg = typeMap.getString("msg");
				if (ConstantValues.SUCCESS.equals(status)) {
					// 订单信息bean
					orderDetailBean = typeMap.getBean("bean", OrderDetailBean.class);
					// 显示头像
					String photo = "";
					// 首先判断阿里云头像
					if (TextUtils.isEmpty(orderDetailBean.getAliPhoto())) {
						photo = orderDetailBean.getPhoto();
					} else {
						photo = orderDetailBean.getAliPhoto();
					}
					if (!TextUtils.isEmpty(photo)) {
						ImageLoader.getInstance().displayImage(photo, riv_healthConsulation_head);
					}
					/** 病人名称 */
					tv_healthConsulation_name.setText(orderDetailBean.getPatientName());
					/** 病人性别 */
					String gender = orderDetailBean.getGender();
					if (!TextUtils.isEmpty(gender)) {
						// A gender of "2" shows female, any other non-empty value shows male, and
						// an empty value clears the label.
						tv_healthConsulation_sex.setText("2".equals(gender) ? "女":"男");
					} else {
						tv_healthConsulation_sex.setText("");
					}
					/** 病人年龄 */
					tv_healthConsulation_age.setText((TextUtils.isEmpty(orderDetailBean.getAge())? 0: orderDetailBean.getAge()) + "岁");
					/** 订单号 */
					tv_healthConsulation_order.setText(orderDetailBean.getOrderNum());
					/** 服务时间 */
					itemv_healthConsulation_serviceTime.setText(orderDetailBean.getServiceDate());
					/** 服务价格 */
					itemv_healthConsulation_service_price.setText("￥"+Utility.fmtMicrometer(orderDetailBean.getPrice()));
					/** 手机号码 */
					itemv_healthConsulation_tel.setText(orderDetailBean.getMobile());

					// 病例标题
					if (TextUtils.isEmpty(orderDetailBean.getCaseTitle())
							|| TextUtils.isEmpty(orderDetailBean.getCaseDisc())) {
						tv_cases_title.setText(getString(R.string.nocase));
						tv_cases_des.setVisibility(View.GONE);
						iv_arrow_righy.setVisibility(View.GONE);
					} else {
						// 病例标题
						tv_cases_title.setText(orderDetailBean.getCaseTitle());
						// 病历描述
						tv_cases_des.setText(orderDetailBean.getCaseDisc());
						// 如果有病例才可以查看病历
						ll_patientCases_body.setOnClickListener(this);
					}
					// 预约描述
					tv_healthConsulation_des.setText(orderDetailBean.getOrderDisc());
					tv_healthConsulation_url.setText(orderDetailBean.getMeetUrl());
					tv_healthConsulation_code.setText("验证码: " + orderDetailBean.getDocValidCode());
					// 处理显示
					handlerOrderStatus(orderDetailBean.getOrderStatus());

				} else {
					showToast(msg);
				}
			} else {
				showToast(R.string.request_error);
			}
			break;
		case ConstantValues.patient_modifyOrderStatus:
			// 确认预约+确定完成
			tv_healthConsulation_query.setClickable(true);
			List<TypeMap<String, Object>> statusList = JsonHandler.getJson_modifyOrderStatus(response);
			if (statusList != null && statusList.size() >= 1) {
				log.info(statusList.toString());
				TypeMap<String, Object> typeMap = statusList.get(0);
				String status = typeMap.getString("status");
				String msg = typeMap.getString("msg");
				if (ConstantValues.SUCCESS.equals(status)) {
					// The bundle tells which status was sent. 2 and 3 redraw the screen with that
					// status; the timeout bundle has no OrderStatus, reads 0 and only sets the
					// result.
					if (takeBundle != null) {
						int orderStatus = takeBundle.getInt("OrderStatus");
						if (orderStatus == 2) {
							showToast("确认成功");
							handlerOrderStatus(String.valueOf(orderStatus));
						} else if (orderStatus == 3) {
							showToast("确认完成，请等待患者确认");
							handlerOrderStatus(String.valueOf(orderStatus));
							MobclickAgent.onEvent(mContext, "order_complete");
						}
					}
					// 确认成功
					setResult(true);
				} else if ("450".equals(status)) {
					showToast(msg);
					int orderStatus = -1;
					if (takeBundle != null) {
						orderStatus = takeBundle.getInt("OrderStatus");
					}
					if (takeBundle == null || orderStatus == 2) {
						// 重新请求获取全部数据
						requestNet(false);
						setResult(true);
					}
				} else {
					showToast(msg);
				}
			} else {
				showToast(R.string.request_error);
			}
			break;
		case ConstantValues.doc_backOrder:
			// 取消订单
			List<TypeMap<String, Object>> backList = JsonHandler.getJson_backOrder(response);
			if (backList != null && backList.size() >= 1) {
				log.info(backList.toString());
				TypeMap<String, Object> typeMap = backList.get(0);
				String status = typeMap.getString("status");
				String msg = typeMap.getString("msg");
				if (ConstantValues.SUCCESS.equals(status)) {
					showToast("取消预约已成功提交审核，请等待确认");
					// The doctor's cancel goes for review, so only the local view is updated with
					// 5, which hides the hint and leaves other views as they are.
					handlerOrderStatus(String.valueOf(5));
					setResult(true);
					MobclickAgent.onEvent(mContext, "cancel_order");
				} else {
					showToast(msg);
				}
			} else {
				showToast(R.string.request_error);
			}
			break;
		case ConstantValues.doc_getDefultRemind:
			List<TypeMap<String, Object>> remindList = JsonHandler.getJson_doc_getDefultRemind(response);
			if (remindList != null && remindList.size() >= 1) {
				log.info(remindList.toString());
				TypeMap<String, Object> typeMap = remindList.get(0);
				String status = typeMap.getString("status");
				String msg = typeMap.getString("msg");
				if (ConstantValues.SUCCESS.equals(status)) {
					// 配置默认闹钟
					List<String> list = typeMap.getList("list", String.class);
					if (list != null) {
						OperationAlarmTask alarmTask = new OperationAlarmTask();
						alarmTask.execute(list);
					}
				} else {
					showToast(msg);
				}
			} else {
				showToast(R.string.request_error);
			}
			break;
		}
	}

	@Override
	public void onError(VolleyError error) {
		super.onError(error);
		// Re-enables the complete button, so a failed request does not leave it stuck disabled.
		tv_healthConsulation_query.setClickable(true);
	}

	/**
	 * Replaces this order's alarms with the server's default reminder types in the background. It
	 * then schedules the user's next alarm and refreshes the checkbox and reminder text on the
	 * main thread.
	 */
	private class OperationAlarmTask extends AsyncTask<List<String>, Void, AlarmBean> {
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected AlarmBean doInBackground(List<String>... params) {
			List<String> checkedList = params[0];

			// 新建服务详情
			String serviceDate = orderDetailBean.getServiceDate();
			long timestamp = Utility.getServiceStartTimestamp(serviceDate);

			Calendar calendar = TimeUtils.getCalendar(timestamp);
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH) + 1;
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			int hour = calendar.get(Calendar.HOUR_OF_DAY);
			int minute = calendar.get(Calendar.MINUTE);

			// Existing alarms for the order are removed first, so the list replaces them rather
			// than adding to them.
			dbManager.deleteAlarm(userId, orderId);
			// 循环插入闹钟
			String patientName = orderDetailBean.getPatientName();

			for (int i = 0; i < checkedList.size(); i++) {
				String position = checkedList.get(i);
				// Each alarm keeps the service start's date fields; only the trigger time differs
				// by type. A non-numeric entry is logged and skipped.
				try {
					int type = Integer.parseInt(position);

					ConstantValues.AlarmType alarmType = Utility.getAlarmType(type);
					// The trigger is the service start minus the type's offset. For example, an
					// offset of 3,600,000 ms fires one hour before the start.
					long millisecond = timestamp - alarmType.getAddMillisecond();
					// 插入闹钟
					dbManager.insertAlarm(userId, millisecond, year, month, day, hour, minute, 0, 0, orderId, patientName, "",
							alarmType);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}

			// Picked after all inserts, so the result can be one of the alarms just written.
			return Alarms.getNextAlarm(dbManager, userId);
		}

		@Override
		protected void onPostExecute(AlarmBean alarmBean) {
			// With no next alarm nothing is scheduled here, unlike resetAlarm, which cancels the
			// system alarm in that case.
			if (alarmBean != null) {
				// 校正最近闹钟
				Alarms.enableAlert(mContext, alarmBean);
			}
			// 设置初始状态
			getAlarmState();
			stopLoading();
		}
	}

	/**
	 * This removes the service record for the order, then sets the next alarm, or cancels the one
	 * set when none is left.
	 */
	private void deleteAlarm() {
		// 删除闹钟
		dbManager.deleteService(userId, orderId);
		// 校正闹钟
		resetAlarm();
	}

	/**
	 * 设置下一个闹钟，没有时取消已设的
	 */
	private void resetAlarm() {
		// The next alarm is chosen across all of the user's stored alarms, not just this order's.
		AlarmBean nextAlarm = Alarms.getNextAlarm(dbManager, userId);
		if (nextAlarm != null) {
			Alarms.enableAlert(mContext, nextAlarm);
		} else {
			Alarms.cancelAlarm(mContext);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_healthConsulation_patient:// 点击病人信息栏
			// 跳转到患者页面（订单详情未取到时没有患者可打开）
			if (orderDetailBean != null) {
				PatientDatumActivity.startPatientDatumActivity(mContext, orderDetailBean.getPatientId());
			}
			break;
		case R.id.tv_healthConsulation_cancel1:// 接诊界面点击“取消”
			// The popup is shown first and its buttons are wired afterwards, on the view the popup
			// returns.
			PopupWindow cancelOrderPopup = PopUtils.showCancelOrderPopup(mActivity, getBodyView());
			initCancelOrderPopup(cancelOrderPopup);
			break;
		case R.id.tv_healthConsulation_accept:// 接诊界面点击“接诊”
			PopupWindow popup = PopUtils.showPopup(mActivity, getBodyView(),R.layout.popup_alert);
			initAlertPopup(popup);
			break;
		case R.id.tv_healthConsulation_cancel2:// 进行中界面点击“取消”
			// 如需取消预约请先和患者沟通，由患者来取消订单。
			PopUtils.showQueryPopup(mActivity, getBodyView(), "如需取消预约请先和患者沟通，由患者来取消订单。");
			break;
		case R.id.tv_healthConsulation_query:// 进行中界面点击“确认完成”
			// 确认订单完成
			tv_healthConsulation_query.setClickable(false);
			Map<String, String> params = new HashMap<String, String>();
			// 订单ID
			params.put("id", orderId);
			// 订单状态
			params.put("status", String.valueOf(3));// 0 未支付,1 已支付,2
													// 已接诊,3
													// 已完成,4
													// 已评价,5 用户退款,6
													// 申请退款
			Bundle bundle = new Bundle();
			// Read back in dispatcherResponse to show the completion toast, redraw with status 3
			// and log the order_complete event.
			bundle.putInt("OrderStatus", 3);
			// 开始请求网络
			requestPost(ConstantValues.patient_modifyOrderStatus, Urls.patient_modifyOrderStatus, params, bundle, true);
			break;
		case R.id.ll_patientCases_body:// 点击“病例信息”父布局
			// 查看病例
			CasesListActivity.startCasesListActivity(mContext, orderDetailBean.getCaseId());
			break;
		case R.id.ll_healthConsulation_remind:// 提醒时间
			// The picker gets the order id, patient name and service date. Changes made there come
			// back through the reminder broadcast.
			ReminderTimeActivity.startReminderTimeActivity(mContext, orderId, orderDetailBean.getPatientName(),
					orderDetailBean.getServiceDate());
			break;
		}
	}

	/**
	 * Called after sending accept or cancel. Nothing in this class re-enables these buttons;
	 * status 2 hides their group instead.
	 */
	public void setbuttonstatus() {
		tv_healthConsulation_cancel1.setBackgroundResource(R.drawable.btn_grey_bg);
		tv_healthConsulation_accept.setBackgroundResource(R.drawable.btn_grey_bg);
		tv_healthConsulation_cancel1.setClickable(false);
		tv_healthConsulation_accept.setClickable(false);
	};

	/**
	 * Created with the activity, so the runnables it posts run on the main thread.
	 */
	private Handler handler = new Handler();

	@Override
	public void onGetNetTime(final long timestamp, final Bundle bundle) {
		String startTime = bundle.getString("startTime");
		long startTimestamp = TimeUtils.getTimestamp(TimeUtils.DateStyle.YYYY_MM_DD_HH_MM, startTime);
		// Time left until the meeting, measured from the network-supplied current time rather than
		// the device clock.
		final long intervalTime = TimeUtils.getIntervalTime(timestamp, startTimestamp);
		handler.post(new Runnable() {
			@Override
			public void run() {
				int orderType = bundle.getInt("OrderType", -1);
				long countDownInterval = -1;
				// Status 0 ticks once a minute and status 2 once a second. Any other status starts
				// no timer.
				if (orderType == 0) {
					countDownInterval = 1000 * 60;
				} else if (orderType == 2) {
					countDownInterval = 1000;
				}
				if (countDownInterval != -1) {
					// A previous countDownTimer is stopped first, so only one counts down.
					cancelCountDownTimer();
					countDownTimer = new MeetingCountDownTimer(intervalTime, countDownInterval, bundle,
							HealthConsultationActivity.this, 1);
					countDownTimer.start();
				}
			}
		});
	}

	@Override
	public void onCountDown(String time, Bundle bundle) {

		// Only statuses 0 and 2 are handled; ticks with any other status are ignored.
		int orderType = bundle.getInt("OrderType", -1);
		if (orderType == 0) {
			if (!time.contains(":")) {
				String str = time.substring(time.indexOf("小时") + 1, time.indexOf("分"));
			} else {
				// For status 0, the second colon-separated field is checked. For "01:00:30" it is
				// "00", so a status-6 request with the timeout bundle is sent.
				String[] split = time.split(":");
				String str = split[1];
				if ("0".equals(str) || "00".equals(str)) {

					Bundle timeoutBundle = new Bundle();
					timeoutBundle.putString("type", TIMEOUTCANCEL);

					Map<String, String> params = new HashMap<String, String>();
					// 订单ID
					params.put("id", orderId);
					// 订单状态
					params.put("status", String.valueOf(6));// 0 未支付,1 已支付,2
															// 已接诊,3
															// 已完成,4
															// 已评价,5
															// 用户退款,6
															// 申请退款
															// , 7 超时未接单4小时

					// 开始请求网络
					requestPost(ConstantValues.patient_modifyOrderStatus, Urls.patient_modifyOrderStatus, params, timeoutBundle, true);
				}
			}
		} else if (orderType == 2) {
			// At "00:00:00" the countdown is hidden and the status label reads that the meeting
			// has started. handlerOrderStatus checks for that text before fetching the time again.
			if (time.equals("00:00:00")) {
				tv_consultation_meetCountDown.setVisibility(View.GONE);
				tv_healthConsulation_status.setText("会议已经开始");
			} else {
				tv_consultation_meetCountDown.setText(time);
			}
		}

	}

	/**
	 * 数据库变化通知广播
	 */
	private class OnReminderTimeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Reloads the checkbox and reminder text from the database for this order.
			getAlarmState();
		}
	}

}

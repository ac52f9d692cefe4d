/*
 * Lets a doctor create or edit one day's service schedule entry. The screen is opened through one
 * of two static starters, which set the date extras and say whether an existing CalendarOrderBean
 * is being edited. Service time, weekly frequency and reminder types are picked in child screens.
 * Each result returns through onActivityResult and is kept both as shown text and as list or JSON
 * fields. The title's right action runs performComplete, which builds the request map, asks in
 * edit mode whether the change applies once or to future days, and posts it through
 * requestMyCalendar. dispatcherResponse then reports success to the caller with a refresh flag and
 * closes the screen.
 */
package com.torlato.health4doctor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torlato.HealthBase.net.TypeMap;
import com.torlato.HealthBase.utils.WordCountWatcher;
import com.torlato.health4doctor.R;
import com.torlato.health4doctor.base._BaseActivity;
import com.torlato.health4doctor.bean.CalendarOrderBean;
import com.torlato.health4doctor.bean.UserBean;
import com.torlato.health4doctor.finals.ConstantValues;
import com.torlato.health4doctor.finals.Urls;
import com.torlato.health4doctor.net.JsonHandler;
import com.torlato.health4doctor.utils.PopUtils;
import com.torlato.health4doctor.utils.Utility;
import com.torlato.health4doctor.widget.EditTextView;
import com.torlato.health4doctor.widget.ItemView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * @ClassName: ServiceSettingActivity
 * @Description: (日程设置)
 */
public class ServiceSettingActivity extends _BaseActivity {

    /**
     * Intent extra keys. The year, month and day keys, the edit flag and the bean are read from
     * this screen's own intent. The reminder, frequency and time keys are read from the data that
     * child screens return.
     */
    public static final String EXTRA_SERVICE_YEAR = "ServiceYear";
    public static final String EXTRA_SERVICE_DAY = "ServiceDay";
    public static final String EXTRA_SERVICE_MONTH = "ServiceMonth";
    public static final String EXTRA_REMINDER_TIME = "ReminderTime";
    public static final String EXTRA_SELECTION_FREQUENCY = "SelectionFrequency";
    public static final String EXTRA_IS_EDIT = "IsEditService";
    public static final String EXTRA_SERVICE_BEAN = "ServiceBean";
    public static final String EXTRA_SELECTION_TIME = "SelectionTime";
    private CheckBox cb_serviceSetting;
    private ItemView itemv_serviceSetting_time, itemv_serviceSetting_frequency, itemv_serviceSetting_reminder;
    private EditTextView etv_serviceSetting_input;
    /**
     * CodeRequest is the request code passed to every child screen. The other three are compared
     * against the result code in onActivityResult, which is how the returning screen is told
     * apart.
     */
    public static final int CodeRequest = 333, CodeReminderTime = 444, CodeSelectionFrequency = 555, CodeSelectionTime = 666;// 注意，只是其中一个的编号，不是所有跳转编号；
    private boolean isEdit;
    /**
     * JSON text of the chosen weeks and reminder types, as built by Utility.getJsonArrFromList.
     * Both start as "[]", so a new entry with nothing picked still sends a value.
     */
    private String weeksJson = "[]";
    private String remindTypeJson = "[]";
    private String selectionTime = "";
    /**
     * Sent as "type". It is 1 when at least one week entry is chosen and 0 otherwise, and it also
     * decides which save choice the edit popup offers.
     */
    private int frequencyType = 0;
    private ArrayList<String> reminderTimesList = new ArrayList<String>();
    /**
     * Week list loaded from the bean being edited. It is kept apart from weeksList so that a later
     * pick can be compared against it.
     */
    private ArrayList<String> weeksOldList = new ArrayList<String>();
    private ArrayList<String> weeksList = new ArrayList<String>();
    /**
     * Set only when the frequency screen returns. It stays false if the user never opens that
     * screen, so an edit that leaves frequency alone counts as unchanged.
     */
    private boolean isWeeksChange = false;

    @Override
    protected void initView() {
        inflateLayout(R.layout.ac_service_setting);
        setTitleStr("日程设置");
        setTitleRight("完成");
        findViews();
    }

    /**
     * @Description: (初始化View)
     */
    private void findViews() {
        cb_serviceSetting = (CheckBox) findViewById(R.id.cb_serviceSetting);
        itemv_serviceSetting_time = (ItemView) findViewById(R.id.itemv_serviceSetting_time);
        itemv_serviceSetting_frequency = (ItemView) findViewById(R.id.itemv_serviceSetting_frequency);
        itemv_serviceSetting_reminder = (ItemView) findViewById(R.id.itemv_serviceSetting_reminder);
        etv_serviceSetting_input = (EditTextView) findViewById(R.id.etv_serviceSetting_input);
        TextView tv_serviceSetting_inputCount = (TextView) findViewById(R.id.tv_serviceSetting_inputCount);
        Utility.filterExpression(etv_serviceSetting_input);
        // 是编辑还是设置？
        Intent from = getIntent();
        // A missing flag counts as edit mode. In edit mode without a bean, every field stays empty
        // and the checkbox keeps its layout state.
        isEdit = from.getBooleanExtra(EXTRA_IS_EDIT, true);
        if (!isEdit) {
            // 设置
            cb_serviceSetting.setChecked(true);
        } else {
            // 编辑
            CalendarOrderBean calendarOrderBean = (CalendarOrderBean) from.getSerializableExtra(EXTRA_SERVICE_BEAN);
            if (calendarOrderBean != null) {
                int status = calendarOrderBean.getStatus();// 0:禁用 1:启用
                // Any status other than 0 is shown as enabled.
                if (status == 0) {
                    cb_serviceSetting.setChecked(false);
                } else {
                    cb_serviceSetting.setChecked(true);
                }
                String time = calendarOrderBean.getTime();// 服务时间
                // Each field is filled through the same handler used for child screen results, so
                // the shown text and the request fields start out in step.
                onServiceTimesResult(time);
                ArrayList<String> remindTypeList = calendarOrderBean.getRemindTypeList();// 提醒时间
                onRemindTimeResult(remindTypeList);
                // 对于编辑时，选择频率产生了变化，这里需要提醒用户，对应相应操作
                ArrayList<String> weeksList = calendarOrderBean.getWeeksList(); // 服务频率
                // 这里需要拷贝一份，因为是引用类型，统一修改，会出问题
                weeksOldList.clear();
                // The local weeksList shadows the field of the same name. The copy made here is
                // the baseline for the change check, and onSelectionFrequencyResult then copies
                // the list again into the field.
                weeksOldList.addAll(weeksList);
                onSelectionFrequencyResult(weeksList);
                String recommend = calendarOrderBean.getRecommend();// 服务建议
                etv_serviceSetting_input.setText(recommend);
            }
        }

        EditText editText = etv_serviceSetting_input.getEditText();
        // 让 editText 监听 tv_serviceSetting_inputCount；设置提示信息，字数限制
        WordCountWatcher countWatcher = new WordCountWatcher(editText, tv_serviceSetting_inputCount, 200);
        editText.addTextChangedListener(countWatcher);
        // Moves the cursor to the end of any advice text filled in from the bean.
        editText.setSelection(editText.length());

        itemv_serviceSetting_time.setOnClickListener(this);
        itemv_serviceSetting_frequency.setOnClickListener(this);
        itemv_serviceSetting_reminder.setOnClickListener(this);
    }

    /**
     * @param time 服务时间
     */
    private void onServiceTimesResult(String time) {
        // The raw value is kept in selectionTime, but performComplete reads the shown item text
        // instead.
        selectionTime = time;
        itemv_serviceSetting_time.setText(time);
    }

    /**
     * @param list 服务频率
     */
    private void onSelectionFrequencyResult(ArrayList<String> list) {
        // Example: a list with two entries sets frequencyType to 1 and shows the text from
        // Utility.getWeekAppendStr. An empty list sets it to 0 and shows 无.
        weeksList.clear();
        weeksList.addAll(list);
        if (list != null && list.size() != 0) {
            frequencyType = 1;
            String textSb = Utility.getWeekAppendStr(list);
            itemv_serviceSetting_frequency.setText(textSb);
        } else {
            frequencyType = 0;
            itemv_serviceSetting_frequency.setText("无");
        }
        weeksJson = Utility.getJsonArrFromList(list);// 转换为json的格式才可以传输
    }

    /**
     * @param list 提醒方式
     */
    private void onRemindTimeResult(ArrayList<String> list) {
        // The copy is what the reminder screen receives on its next open, so it reopens with the
        // current choice.
        reminderTimesList.clear();
        reminderTimesList.addAll(list);
        StringBuilder textSb = new StringBuilder();// 事件拼接
        for (int i = 0; i < list.size(); i++) {
            String position = list.get(i);
            try {
                // Entries that are not integers, or whose type Utility.getAlarmType does not
                // return, are left out of the shown text. They still go into reminderTimesList and
                // remindTypeJson.
                int type = Integer.parseInt(position);
                ConstantValues.AlarmType alarmType = Utility.getAlarmType(type);
                if (alarmType != null) {
                    textSb.append(alarmType.getName()).append(" ");
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        // Removes the space after the last name. For example, two known types give "A B" rather
        // than "A B ". With no known types the text stays empty.
        if (textSb.length() > 0) {
            textSb.deleteCharAt(textSb.length() - 1);
        }
        itemv_serviceSetting_reminder.setText(textSb.toString());
        remindTypeJson = Utility.getJsonArrFromList(list);
    }

    /**
     * @Title: startServiceSettingActivity
     * @Description: (每天的设置)
     */
    public static void startServiceSettingActivity(Activity activity, int requestCode, String year, String month,
                                                   String day) {
        // Create mode: no bean is passed, so the checkbox starts checked and all pickers start
        // empty.
        Intent intent = new Intent(activity, ServiceSettingActivity.class);
        intent.putExtra(EXTRA_SERVICE_DAY, day);
        intent.putExtra(EXTRA_SERVICE_MONTH, month);
        intent.putExtra(EXTRA_SERVICE_YEAR, year);
        intent.putExtra(EXTRA_IS_EDIT, false);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * @param year  年
     * @param month 月
     * @param day   日
     * @Title: startServiceSettingActivity
     * @Description: (每天的编辑)
     */
    public static void startServiceSettingActivity(Activity activity, int requestCode,
                                                   CalendarOrderBean calendarOrderBean, String year, String month, String day) {
        // Edit mode: the bean travels as a Serializable extra. It is read again in findViews for
        // the fields and in requestMyCalendar for its id.
        Intent intent = new Intent(activity, ServiceSettingActivity.class);
        intent.putExtra(EXTRA_SERVICE_YEAR, year);
        intent.putExtra(EXTRA_SERVICE_MONTH, month);
        intent.putExtra(EXTRA_SERVICE_DAY, day);
        intent.putExtra(EXTRA_IS_EDIT, true);
        intent.putExtra(EXTRA_SERVICE_BEAN, calendarOrderBean);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Switches on resultCode, not requestCode, because every child screen is started with
        // CodeRequest. A null data intent leaves the current values as they are.
        switch (resultCode) {
            case CodeReminderTime:
                // 提醒时间
                if (data != null) {
                    ArrayList<String> list = data.getStringArrayListExtra(EXTRA_REMINDER_TIME);
                    onRemindTimeResult(list);
                }
                break;
            case CodeSelectionFrequency:
                // 选择频率
                if (data != null) {
                    ArrayList<String> list = data.getStringArrayListExtra(EXTRA_SELECTION_FREQUENCY);
                    // ArrayList.equals compares elements one by one in order. The same entries
                    // returned in a different order therefore count as changed, and a null list is
                    // never equal.
                    if (weeksOldList.equals(list)) {
                        isWeeksChange = false;// 没有改变
                    } else {
                        isWeeksChange = true;// 改变了
                    }
                    onSelectionFrequencyResult(list);
                }
                break;
            case CodeSelectionTime:
                // 选择时间
                if (data != null) {
                    String time = data.getStringExtra(EXTRA_SELECTION_TIME);
                    onServiceTimesResult(time);
                }
                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The result is set before super handles the key, so a back press reports no refresh to
        // the caller.
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 捕捉返回键，用以差异化点
            setResult(false);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void back(View view) {
        // Same as the hardware back key: the caller gets CODE_REFRESH with the refresh flag false.
        setResult(false);
        super.back(view);
    }

    /**
     * @Description: (设置返回值)
     */
    private void setResult(boolean isChange) {
        Intent data = new Intent();
        data.putExtra(ConstantValues.EXTRA_IS_REFRESH, isChange);
        // The result code is always CODE_REFRESH. The caller learns whether anything was saved
        // only from the boolean extra.
        setResult(ConstantValues.CODE_REFRESH, data);
    }

    /**
     * @Description: (完成发送)
     */
    private void performComplete() {
        String selectionTime = Utility.getTextString(itemv_serviceSetting_time);
        // The shown service time is the only required field. Frequency, reminders and advice may
        // all be empty.
        if (TextUtils.isEmpty(selectionTime)) {
            showToast("请先选择服务时间");
        } else {
            // 可选择
            String input = Utility.getTextString(etv_serviceSetting_input);

            UserBean userBean = mApp.getUserBean();
            // Without a logged-in user, docId is sent as an empty string.
            String userId = "";
            if (userBean != null) {
                userId = userBean.getId();
            }
            Intent from = getIntent();
            // These date extras are set by either starter and are sent as given.
            String year = from.getStringExtra(EXTRA_SERVICE_YEAR);
            String month = from.getStringExtra(EXTRA_SERVICE_MONTH);
            String day = from.getStringExtra(EXTRA_SERVICE_DAY);
            // Declared final so the popup's click listeners can add modifyType to this same map
            // before sending it.
            final Map<String, String> params = new HashMap<String, String>();
            params.put("docId", userId);
            params.put("year", year);
            params.put("month", month);
            params.put("day", day);
            params.put("times", selectionTime);// 服务时间
            params.put("type", String.valueOf(frequencyType));// 类型（0：无，1：按周）
            params.put("weeks", weeksJson);// 周期数组，json格式
            params.put("remindType", remindTypeJson);// 提醒类型数组，json格式
            // 可选项
            params.put("recommend", input);
            params.put("status", cb_serviceSetting.isChecked() ? "1" : "0");// (必选项)启用状态（0：禁用，1：启用）
            if (isEdit) {
                // 编辑 判断周期是否真正改变，① 添加对应1 进行所有修改 ② 不添加对应0仅对当前修改
                final PopupWindow popup = PopUtils.showBottomPopup(mActivity, getBodyView(), R.layout.popup_choose_img);
                View contentView = popup.getContentView();
                TextView tv_weeksType_today = (TextView) contentView.findViewById(R.id.tv_popupImg_takePhoto);
                TextView tv_weeksType_future = (TextView) contentView.findViewById(R.id.tv_popupImg_gallery);
                tv_weeksType_today.setText("仅针对本次的设置储存");
                tv_weeksType_future.setText("针对将来的设置储存");
                // Worked cases. If the days changed to a non-empty set, only the future option
                // shows. If frequency is set to none, only the once-only option shows, because the
                // second check runs after the first and overrides it. If neither holds, both
                // options keep their layout visibility.
                if (isWeeksChange) {
                    // 频率改变了
                    tv_weeksType_today.setVisibility(View.GONE);
                    tv_weeksType_future.setVisibility(View.VISIBLE);
                }
                if (frequencyType == 0) {
                    // 没有选择频率，此时只能对当前的有效
                    tv_weeksType_today.setVisibility(View.VISIBLE);
                    tv_weeksType_future.setVisibility(View.GONE);
                }
                tv_weeksType_today.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        params.put("modifyType", String.valueOf(0));
                        requestMyCalendar(params);
                        popup.dismiss();
                    }
                });
                tv_weeksType_future.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        params.put("modifyType", String.valueOf(1));
                        requestMyCalendar(params);
                        popup.dismiss();
                    }
                });
                // Cancel only closes the popup. Nothing is sent and the screen stays open.
                contentView.findViewById(R.id.tv_popupImg_cancel).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        popup.dismiss();
                    }
                });
            } else {
                // 添加
                requestMyCalendar(params);
            }
        }
    }

    /**
     * @Title: requestMyCalendar
     * @Description: (提交日程的添加或修改)
     */
    private void requestMyCalendar(Map<String, String> params) {
        // Both paths post the same map. Edit adds the bean's id, and if the bean is missing the
        // request goes out without an id.
        if (isEdit) {
            // 编辑
            CalendarOrderBean calendarOrderBean = (CalendarOrderBean) getIntent().getSerializableExtra(
                    EXTRA_SERVICE_BEAN);
            if (calendarOrderBean != null) {
                params.put("id", calendarOrderBean.getId());
            }
            // Request keys doc_modifyMyCalendar, doc_addMyCalendar and doc_getAppointmentTimes must
            // match the cases in dispatcherResponse.
            requestPost(ConstantValues.doc_modifyMyCalendar, Urls.doc_modifyMyCalendar, params, null, true);
        } else {
            // 设置
            requestPost(ConstantValues.doc_addMyCalendar, Urls.doc_addMyCalendar, params, null, true);
        }
    }

    @Override
    protected void dispatcherResponse(int key, JSONObject response, Bundle takeBundle) {
        // Add and modify answers are handled alike: the first map of the parsed list holds status
        // and msg. A null or empty list shows the generic request error and keeps the screen open.
        switch (key) {
            case ConstantValues.doc_addMyCalendar:
                List<TypeMap<String, Object>> list = JsonHandler.getJson_doc_addMyCalendar(response);
                if (list == null || list.size() < 1) {
                    showToast(R.string.request_error);
                    return;
                }

                log.info(list.toString());
                TypeMap<String, Object> map = list.get(0);
                String status = map.getString("status");
                String msg = map.getString("msg");
                if (ConstantValues.SUCCESS.equals(status)) {
                    // 200 成功
                    showToast("服务创建成功");
                    // setResult(true) comes before finish so the caller sees the refresh flag. The
                    // analytics event after finish still runs, since finish does not end the
                    // method.
                    setResult(true);
                    finish();
                    // 统计
                    MobclickAgent.onEvent(mContext, "schedule-complete");
                } else {
                    showToast(msg);
                }
                break;
            case ConstantValues.doc_modifyMyCalendar:
                List<TypeMap<String, Object>> list_modifyMyCalendar = JsonHandler.getJson_doc_modifyMyCalendar(response);
                if (list_modifyMyCalendar == null || list_modifyMyCalendar.size() < 1) {
                    showToast(R.string.request_error);
                    return;
                }

                log.info(list_modifyMyCalendar.toString());
                TypeMap<String, Object> map_modifyMyCalendar = list_modifyMyCalendar.get(0);
                String status_modifyMyCalendar = map_modifyMyCalendar.getString("status");
                String msg_modifyMyCalendar = map_modifyMyCalendar.getString("msg");
                if (ConstantValues.SUCCESS.equals(status_modifyMyCalendar)) {
                    // 200 成功
                    showToast("服务设置成功");
                    setResult(true);
                    finish();
                } else {
                    showToast(msg_modifyMyCalendar);
                }
                break;
            case ConstantValues.doc_getAppointmentTimes:
                List<TypeMap<String, Object>> list_getAppointmentTimes = JsonHandler
                        .getJson_doc_getAppointmentTimes(response);
                if (list_getAppointmentTimes == null || list_getAppointmentTimes.size() < 1) {
                    showToast(R.string.request_error);
                    return;
                }

                log.info(list_getAppointmentTimes.toString());
                TypeMap<String, Object> map_getAppointmentTimes = list_getAppointmentTimes.get(0);
                String status_getAppointmentTimes = map_getAppointmentTimes.getString("status");
                String msg_getAppointmentTimes = map_getAppointmentTimes.getString("msg");
                // Key doc_getAppointmentTimes is only handled for its error message; a success
                // changes nothing here.
                if (!ConstantValues.SUCCESS.equals(status_getAppointmentTimes)) {
                    showToast(msg_getAppointmentTimes);
                }
                break;
        }

    }

    @Override
    public void onClick(View v) {
        // The frequency and reminder screens receive the current lists so they open with the
        // present choice. The time screen receives none.
        switch (v.getId()) {
            case R.id.itemv_serviceSetting_time:
                // 服务时间
                SelectionTimeActivity.startSelectionTimeActivity(mActivity, CodeRequest);
                MobclickAgent.onEvent(mContext, "schedule-time");
                break;
            case R.id.itemv_serviceSetting_frequency:
                // 选择频率
                SelectionFrequencyActivity.startSelectionFrequencyActivity(mActivity, CodeRequest, weeksList);
                MobclickAgent.onEvent(mContext, "schedule-frequency");
                break;
            case R.id.itemv_serviceSetting_reminder:
                // 设置提醒
                ReminderTimeUnSqlActivity.startReminderTimeUnSqlActivity(mActivity, CodeRequest, isEdit,
                        reminderTimesList);
                MobclickAgent.onEvent(mContext, "schedule-alarm");
                break;
            case R.id.ll_title_right:
                performComplete();
                break;
        }

    }
}

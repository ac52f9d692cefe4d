/*
 * Shows the doctor's schedule as a month calendar and acts as the controller for its
 * DayPickerView. initView starts a background lookup of the API server's clock to set the year and
 * title, binds the picker and requests the calendar. Only a successful calendar response attaches
 * this activity to the picker through setController. Picking a day opens the week screen, and the
 * title's settings button opens service settings when Utility.isBefore3Month allows it; both use
 * CODE_REQUEST. When either screen returns CODE_REFRESH with the refresh flag set, the calendar is
 * requested again without a waiting dialog. The calendar field is written by the time thread and
 * read on the main thread.
 */
package com.torlato.health4doctor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.torlato.HealthBase.net.NetTool4Volley;
import com.torlato.HealthBase.net.TypeMap;
import com.torlato.HealthBase.utils.LogTool;
import com.torlato.health4doctor.R;
import com.torlato.health4doctor.base._BaseActivity;
import com.torlato.health4doctor.bean.UserBean;
import com.torlato.health4doctor.finals.ConstantValues;
import com.torlato.health4doctor.finals.Urls;
import com.torlato.health4doctor.net.JsonHandler;
import com.torlato.health4doctor.utils.Utility;
import com.torlato.health4doctor.widget.calendarlistview.CalendarDay;
import com.torlato.health4doctor.widget.calendarlistview.DatePickerController;
import com.torlato.health4doctor.widget.calendarlistview.DayPickerView;
import com.torlato.health4doctor.widget.calendarlistview.StatuMap;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 按月查看 月历视图
 */
public class ScheduleByMonthActivity extends _BaseActivity implements
                                                          DatePickerController {
    private LogTool log = new LogTool(ScheduleByMonthActivity.class);
    private DayPickerView dayPickerView;
    /**
     * Holds today's date from the device or the server clock, not a date the user picks; its month
     * drives the calendar request and its day drives the settings button.
     */
    private Calendar calendar;
    private int year;
    /**
     * Passed to both the week screen and the settings screen, so onActivityResult handles a
     * refresh from either of them.
     */
    private static final int CODE_REQUEST = 2015;

    @Override
    protected void initView() {
        inflateLayout(R.layout.ac_schedule_month);
        setTitleRight("设置");
        calendar = Calendar.getInstance();
        // The year starts from the device clock and is set again once the time lookup ends, so
        // getMaxYear and the settings button never see 0.
        year = calendar.get(Calendar.YEAR);
        // The lookup runs asynchronously and its main-thread update is queued behind initView, so
        // findViews has already set dayPickerView by the time that update reads it.
        setCurrentTime();
        findViews();
        // This usually runs before the server time arrives, so the month sent is the device's
        // current month.
        requestCalendarData(true);
    }

    /**
     * 设置当前时间
     */
    public void setCurrentTime() {
        // Network work runs off the main thread; once the connection answers or fails, the year
        // and title are set on the main thread, and a month grid already built is redrawn.
        new Thread() {
            public void run() {
                super.run();
                try { // 尝试执行连网操作
                    URL url = new URL(NetTool4Volley.HTTP_URL); // 用接口服务器的时间
                    URLConnection uc = null;
                    try {
                        uc = url.openConnection(); // 打开网络链接
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // If openConnection threw, uc is still null and connect throws as well; the
                    // outer catch then keeps the device time, as for any other network failure.
                    uc.connect(); // 建立链接
                    // getDate reads the response Date header; a missing header gives 0, and the
                    // device clock is kept rather than putting the calendar at the epoch.
                    long ld = uc.getDate(); // 获取时间
                    if (ld != 0) {
                        Date date = new Date(ld); // 转换为标准时间对象
                        calendar.setTime(date);
                    }
                } catch (Exception e) {// 如果网络连接失败，则默认获取本地时间
                    e.printStackTrace();
                }
                runOnUiThread(new Runnable() {
                    public void run() {
                        year = calendar.get(Calendar.YEAR);
                        setTitleStr(year + "年");
                        if (dayPickerView.getAdapter() != null) {
                            dayPickerView.getAdapter().notifyDataSetChanged();
                        }
                    }
                });
            }
        }.start();
    }

    private void findViews() {
        dayPickerView = (DayPickerView) findViewById(R.id.dpv_schedule_month);
    }

    /**
     * 请求数据
     */
    private void requestCalendarData(boolean isShowWaitingDialog) {
        UserBean userBean = mApp.getUserBean();
        String userId = "";
        // Without a logged-in user the request still goes out, with an empty id.
        if (null != userBean) {
            userId = userBean.getId();
        }
        // Calendar.MONTH counts from 0, so September is sent as 9.
        int month = calendar.get(Calendar.MONTH) + 1;
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", userId);
        params.put("month", String.valueOf(month));
        // Request key doc_getMyCalendar is matched in dispatcherResponse; changing one without the
        // other drops the response.
        requestGet(ConstantValues.doc_getMyCalendar, Urls.doc_getMyCalendar, params, null,
                isShowWaitingDialog);
    }

    @Override
    public int getMaxYear() {
        // The picker reads the year through DatePickerController; it comes from initView and is
        // replaced once the time lookup finishes.
        return year;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // The week screen always returns CODE_REFRESH, so the boolean extra decides whether
        // anything changed; a null intent or an absent flag means no reload.
        if (requestCode == CODE_REQUEST && ConstantValues.CODE_REFRESH == resultCode) {
            if (data != null) {
                boolean isRefresh = data.getBooleanExtra(ConstantValues.EXTRA_IS_REFRESH, false);
                if (isRefresh) {
                    requestCalendarData(false);
                }
            }
        }
    }

    @Override
    public void onDayOfMonthSelected(CalendarDay calendarDay,
                                     HashMap<Integer, Integer> typeMap) {
        log.info("Day Selected : " + calendarDay.getDay() + " / "
                 + calendarDay.getMonth() + " / " + calendarDay.getYear());
        // The picked day is handed on as the week screen's CalendarDay extra; typeMap is not used.
        ScheduleByWeekActivity.startScheduleByWeekActivity(mActivity,
                CODE_REQUEST, calendarDay);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared StatuMap singleton when this screen is destroyed.
        StatuMap.getInstance().setNull();
    }

    @Override
    protected void dispatcherResponse(int key, JSONObject response,
                                      Bundle takeBundle) {
        switch (key) {
            case ConstantValues.doc_getMyCalendar:// 请求用户日历
                List<TypeMap<String, Object>> list = JsonHandler
                        .getJson_doc_getMyCalendar(response);
                // A null or empty parse result is treated as a failed request.
                if (list == null || list.size() < 1) {
                    showToast(R.string.request_error);
                    break;
                }
                log.info(list.toString());
                TypeMap<String, Object> map = list.get(0);
                String status = map.getString("status");
                String msg = map.getString("msg");
                if (ConstantValues.SUCCESS.equals(status)) {
                    // The controller is set only on success; on failure the server's msg is shown
                    // and the picker keeps whatever controller it had.
                    dayPickerView.setController(this);
                } else {
                    showToast(msg);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_title_right:// 设置
                int month = calendar.get(Calendar.MONTH) + 1;
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                // The check gets a zero-based month and today's date, not a picked day. For
                // example, 20 September is checked as (year, 8, 20), while the settings screen
                // receives the one-based month as text.
                if (Utility.isBefore3Month(year, month - 1, day)) {
                    ServiceSettingActivity.startServiceSettingActivity(mActivity,
                            CODE_REQUEST, String.valueOf(year),
                            String.valueOf(month), String.valueOf(day));
                    MobclickAgent.onEvent(mContext, "setting_schedule");
                } else {
                    showToast(R.string.schedule_only_3month);
                }
                break;
            default:
                break;
        }
    }
}

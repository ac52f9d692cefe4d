/*
 * Shows the appointments of one selected day below a swipeable week strip and tells the month
 * screen on exit whether anything changed. initView takes the year, the one-based month and the
 * day from the CalendarDay extra, builds the views and requests that day's appointment times. The
 * strip is a ViewPager over three reused WeekView objects. onPageSelected works out the swipe
 * direction from mCurrentIndex, slides the WeekView at position % 3 and sets the title from the
 * shared CalendarVariable. A day tap moves the selection and fetches the list again, and a list
 * tap opens the consultation or the reservation detail. Child screens that return the refresh flag
 * cause a calendar reload, which rebuilds the strip, plus a quiet list reload, and they set
 * isChange for setResult.
 */
package com.torlato.health4doctor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torlato.HealthBase.net.TypeMap;
import com.torlato.HealthBase.utils.LogTool;
import com.torlato.health4doctor.R;
import com.torlato.health4doctor.adapter.ScheduleAdapter;
import com.torlato.health4doctor.base._BaseActivity;
import com.torlato.health4doctor.bean.CalendarOrderBean;
import com.torlato.health4doctor.bean.UserBean;
import com.torlato.health4doctor.finals.ConstantValues;
import com.torlato.health4doctor.finals.Urls;
import com.torlato.health4doctor.net.JsonHandler;
import com.torlato.health4doctor.utils.Utility;
import com.torlato.health4doctor.widget.calendarlistview.CalendarDay;
import com.torlato.health4doctor.widget.calendarlistview.CalendarUtils;
import com.torlato.health4doctor.widget.calendarlistview.CalendarVariable;
import com.torlato.health4doctor.widget.calendarlistview.StatuMap;
import com.torlato.health4doctor.widget.calendarlistview.ViewPagerAdapter;
import com.torlato.health4doctor.widget.calendarlistview.WeekView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 按周查看
 */
public class ScheduleByWeekActivity extends _BaseActivity implements
                                                         WeekView.OnDayClickListener, ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener {
    private LogTool log = new LogTool(ScheduleByWeekActivity.class);
    private LinearLayout ll_schedule_week;
    private ListView lv_scheduleWeek_list;
    private LayoutInflater inflater;
    /**
     * The same list object is given to ScheduleAdapter, so the code only clears and refills it in
     * place before notifying the adapter; assigning a new list here would leave the adapter
     * showing the old one.
     */
    private List<CalendarOrderBean> calendarOrderList = new ArrayList<CalendarOrderBean>();
    private ViewPagerAdapter<WeekView> viewPagerAdapter;
    /**
     * Indexed by the result of CalendarUtils.getWeek, with index 0 as 日; an index outside 0–6
     * would throw.
     */
    public static final String[] weekArr = {"日", "一", "二", "三", "四", "五",
                                            "六"
                                           };
    /**
     * The pager starts in the middle of its page range so the user can swipe both ways; this must
     * match setCurrentItem in initViewPager, which sets both.
     */
    private int mCurrentIndex = 498;
    /**
     * The month argument is the one-based field value, zero-padded to two digits.
     */
    public static final String TITLE_FORMAT = "%s-%02d";// 2015-09
    public static final String DATE_FORMAT = "%02d月%02d日  周%s";// 09月20日  周六
    private TextView tv_schedule_date;
    private View ll_scheduleDate_item;
    private ScheduleAdapter scheduleAdapter;
    private static final int CODE_REQUEST = 2016;
    /**
     * Together with month and day, holds the selected date, with month one-based (1–12); all three
     * stay 0 when the screen is started without a CalendarDay extra.
     */
    private int year;
    private int month;
    private int day;
    /**
     * Starts false, so leaving before any child screen asks for a refresh tells the month screen
     * not to reload.
     */
    private boolean isChange = false;
    private CalendarDay calendarDay;
    /**
     * Key shared by startScheduleByWeekActivity, which writes the extra, and initView, which reads
     * it.
     */
    private static String EXTRA_CALENDAR_DAY = "CalendarDay";

    @Override
    protected void initView() {
        inflateLayout(R.layout.ac_schedule_week);
        setTitleRight("设置");
        inflater = LayoutInflater.from(mAppContext);
        Intent intent = getIntent();
        // CalendarDay's month is zero-based, hence the +1 below; with no extra the title becomes
        // "0-00".
        calendarDay = (CalendarDay) intent.getSerializableExtra(EXTRA_CALENDAR_DAY);
        if (null != calendarDay) {
            year = calendarDay.getYear();
            month = calendarDay.getMonth() + 1;
            day = calendarDay.getDay();
        }
        setTitleStr(String.format(TITLE_FORMAT, String.valueOf(year), month));
        findViews();
        // The first load shows the waiting dialog, while refreshes after child screens pass false.
        requestAppointmentTimes(year, month, day, true);
    }

    @SuppressLint("InflateParams")
    private void findViews() {
        ll_schedule_week = (LinearLayout) findViewById(R.id.ll_schedule_week);
        lv_scheduleWeek_list = (ListView) findViewById(R.id.lv_scheduleWeek_list);
        View tv_scheduleWeek_empty = findViewById(R.id.tv_scheduleWeek_empty);
        ll_scheduleDate_item = findViewById(R.id.ll_scheduleDate_item);
        tv_schedule_date = (TextView) findViewById(R.id.tv_schedule_date);
        // The pager is created in code and replaces any content of ll_schedule_week; the calendar
        // refresh in dispatcherResponse repeats these same steps.
        ViewPager viewPager = new ViewPager(mAppContext);
        initViewPager(viewPager);
        ll_schedule_week.removeAllViews();
        ll_schedule_week.addView(viewPager);
        tv_schedule_date = (TextView) findViewById(R.id.tv_schedule_date);
        // getWeek takes the zero-based month, so 20 September 2015 is passed as (2015, 8, 20); its
        // result picks the weekday label from weekArr.
        int week = CalendarUtils.getWeek(year, month - 1, day);
        tv_schedule_date.setText(String.format(DATE_FORMAT, month, day,
                weekArr[week]));
        lv_scheduleWeek_list.setOnItemClickListener(this);
        // The empty view takes the list's place while calendarOrderList has no rows.
        lv_scheduleWeek_list.setEmptyView(tv_scheduleWeek_empty);
        scheduleAdapter = new ScheduleAdapter(mAppContext, calendarOrderList);
        scheduleAdapter.setDate(year, month, day);
        lv_scheduleWeek_list.setAdapter(scheduleAdapter);
    }

    private void initViewPager(ViewPager viewPager) {
        CalendarVariable calendarVariable = CalendarVariable.getCalendarVariable();

        // Only three pages exist, and updateCalendarView addresses them by position % 3. Because
        // 498 % 3 is 0, the starting page is weeks[0].
        WeekView[] weeks = new WeekView[3];
        for (int i = 0; i < 3; i++) {
            // Only the first WeekView gets the selected date, because it is the one at the
            // starting page 498; DateBean takes a zero-based month.
            if (0 == i) {
                WeekView week = new WeekView(mAppContext, calendarVariable);
                // 第一页带上选中的日期
                HashMap<String, WeekView.DateBean> map = new HashMap<String, WeekView.DateBean>();
                WeekView.DateBean date = week.new DateBean();
                date.setYear(year);
                date.setMonth(month -1);
                date.setDay(day);
                map.put("selected_date", date);
                week.setParams(map);
                week.setOnDayClickListener(this);
                weeks[i] = week;
            } else {
                WeekView week = new WeekView(this, calendarVariable);

                week.setOnDayClickListener(this);
                weeks[i] = week;
            }
        }
        viewPagerAdapter = new ViewPagerAdapter<WeekView>(weeks);
        viewPager.setAdapter(viewPagerAdapter);
        // Must equal mCurrentIndex, or the first swipe is read in the wrong direction; a rebuilt
        // pager starts there again.
        mCurrentIndex = 498;
        viewPager.setCurrentItem(498);
        viewPager.setOnPageChangeListener(this);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Direction is worked out first because measureDirection also stores the new position,
        // which the next swipe is compared against.
        SlideDirection mDirection = measureDirection(position);
        updateCalendarView(position, mDirection);
        CalendarVariable calendarVariable = CalendarVariable.getCalendarVariable();
        Calendar calendar = calendarVariable.getStartDate();
        // These locals shadow the fields, so swiping only changes the title; the selected year,
        // month and day and the list stay as they were.
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        setTitleStr(String.format(TITLE_FORMAT, String.valueOf(year), month));
    }

    private SlideDirection measureDirection(int position) {
        SlideDirection mDirection = SlideDirection.NO_SLIDE;
        // For example, from 498, page 499 is RIGHT, 497 is LEFT, and reselecting 498 gives
        // NO_SLIDE.
        if (position > mCurrentIndex) {
            mDirection = SlideDirection.RIGHT;
        } else if (position < mCurrentIndex) {
            mDirection = SlideDirection.LEFT;
        }
        mCurrentIndex = position;
        return mDirection;
    }

    private enum SlideDirection {
        RIGHT, LEFT, NO_SLIDE;
    }

    private void updateCalendarView(int position, SlideDirection moveDirection) {
        WeekView[] mShowViews = viewPagerAdapter.getAllItems();
        if (moveDirection == SlideDirection.RIGHT) {
            // A right swipe to page 499 slides weeks[499 % 3], which is weeks[1]; NO_SLIDE leaves
            // every view as it is.
            mShowViews[position % mShowViews.length].rightSlide();
        } else if (moveDirection == SlideDirection.LEFT) {
            mShowViews[position % mShowViews.length].leftSlide();
        }
        moveDirection = SlideDirection.NO_SLIDE;
    }

    @Override
    public void onDayClick(WeekView weekView, CalendarDay calendarDay) {
        // The clicked day is stored even when it matches the current selection, but only a
        // different date changes the label and reloads the list.
        this.calendarDay = calendarDay;
        int year = calendarDay.getYear();
        int month = calendarDay.getMonth() + 1;
        int day = calendarDay.getDay();
        if (year != this.year || month != this.month || day != this.day) {
            this.year = year;
            this.month = month;
            this.day = day;
            int week = CalendarUtils.getWeek(year, calendarDay.getMonth(), day);
            tv_schedule_date.setText(String.format(DATE_FORMAT, month, day,
                    weekArr[week]));
            // The request is sent first and the old rows are cleared at once, so the previous
            // day's appointments disappear while the new ones load.
            requestAppointmentTimes(year, month, day, true);
            calendarOrderList.clear();
            scheduleAdapter.setDate(year, month, day);
            scheduleAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        if (requestCode == CODE_REQUEST && ConstantValues.CODE_REFRESH == resultCode) {
            if (data != null) {
                boolean isRefresh = data.getBooleanExtra(ConstantValues.EXTRA_IS_REFRESH, false);
                if (isRefresh) {
                    // The calendar reload uses the one-based month field and, on success, rebuilds
                    // the strip at page 498 around the selected date; the list is fetched again
                    // without a dialog.
                    requestCalendarData();// 刷新月历数据
                    requestAppointmentTimes(year, month, day, false);
                }
                // Remembered so that leaving this screen tells the month view whether to reload;
                // a later return without changes keeps an earlier change.
                isChange = isChange || isRefresh;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The result is set before super handles the back key, so it is already in place when
            // the key is passed on.
            setResult();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void back(View view) {
        // The title bar's back button sets the same result before closing.
        setResult();
        super.back(view);
    }

    /**
     * 返回修改
     */
    private void setResult() {
        // The result code is always CODE_REFRESH; the month screen reloads only when this flag is
        // true.
        Intent intent = new Intent();
        intent.putExtra(ConstantValues.EXTRA_IS_REFRESH, isChange);
        setResult(ConstantValues.CODE_REFRESH, intent);
    }

    public static void startScheduleByWeekActivity(Activity activity,
            int requestCode, CalendarDay calendarDay) {
        Intent intent = new Intent(activity, ScheduleByWeekActivity.class);
        intent.putExtra(EXTRA_CALENDAR_DAY, calendarDay);
        // Started for a result so that the month screen's onActivityResult receives the flag sent
        // by setResult.
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 请求点击日期的预约列表
     */
    private void requestAppointmentTimes(int year, int month, int day,
            boolean isShowWaitingDialog) {
        UserBean userBean = mApp.getUserBean();
        // With no logged-in user no request is made, and the list keeps its current rows.
        if (null != userBean) {
            String docId = userBean.getId();
            Map<String, String> params = new HashMap<String, String>();
            params.put("docId", docId);
            params.put("year", String.valueOf(year));
            params.put("month", String.valueOf(month));
            // month is one-based here, as the field holds it.
            params.put("day", String.valueOf(day));
            requestGet(ConstantValues.doc_getAppointmentTimes, Urls.doc_getAppointmentTimes, params, null,
                    isShowWaitingDialog);
        }
    }

    /**
     * 请求数据
     */
    private void requestCalendarData() {
        UserBean userBean = mApp.getUserBean();
        if (null != userBean) {
            String userId = userBean.getId();
            Map<String, String> params = new HashMap<String, String>();
            params.put("id", userId);
            params.put("month", String.valueOf(month));
            requestGet(ConstantValues.doc_getMyCalendar, Urls.doc_getMyCalendar, params, null, false);
        }
    }

    @Override
    protected void dispatcherResponse(int key, JSONObject response,
                                      Bundle takeBundle) {
        switch (key) {
            case ConstantValues.doc_getAppointmentTimes:// 获取预约列表
                List<TypeMap<String, Object>> list = JsonHandler
                        .getJson_doc_getAppointmentTimes(response);
                // A null or empty parse result is shown as a request error and leaves the current
                // rows in place.
                if (list == null || list.size() < 1) {
                    showToast(R.string.request_error);
                    break;
                }
                log.info(list.toString());
                TypeMap<String, Object> map = list.get(0);
                String status = map.getString("status");
                String msg = map.getString("msg");
                if (ConstantValues.SUCCESS.equals(status)) {
                    List<CalendarOrderBean> calendarOrderBeans = map
                            .getList("list", CalendarOrderBean.class);
                    calendarOrderList.clear();
                    calendarOrderList.addAll(calendarOrderBeans);
                    // The adapter date comes from the fields at the time the response arrives,
                    // which is the last selected day.
                    scheduleAdapter.setDate(year, month, day);
                    scheduleAdapter.notifyDataSetChanged();
                    // An empty result hides the date header row, and the ListView's empty view
                    // shows instead.
                    if (calendarOrderList.size() < 1) {
                        ll_scheduleDate_item.setVisibility(View.GONE);
                    } else {
                        ll_scheduleDate_item.setVisibility(View.VISIBLE);
                    }
                } else {
                    showToast(msg);
                }
                break;
            case ConstantValues.doc_getMyCalendar:// 请求用户日历
                List<TypeMap<String, Object>> list_myCalendar = JsonHandler
                        .getJson_doc_getMyCalendar(response);
                if (list_myCalendar == null || list_myCalendar.size() < 1) {
                    showToast(R.string.request_error);
                    break;
                }
                log.info(list_myCalendar.toString());
                TypeMap<String, Object> myCalendarMap = list_myCalendar.get(0);
                String status_myCalendar = myCalendarMap.getString("status");
                String msg_myCalendar = myCalendarMap.getString("msg");
                if (ConstantValues.SUCCESS.equals(status_myCalendar)) {
                    StatuMap statuMap = myCalendarMap.getBean("map", StatuMap.class);
                    // A successful calendar reload rebuilds the pager from scratch, which also
                    // resets mCurrentIndex and the current page to 498 around the selected date.
                    ViewPager viewPager = new ViewPager(mAppContext);
                    initViewPager(viewPager);
                    ll_schedule_week.removeAllViews();
                    ll_schedule_week.addView(viewPager);
                } else {
                    showToast(msg_myCalendar);
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // position indexes calendarOrderList directly; the adapter was built on this same list.
        CalendarOrderBean calendarOrderBean = calendarOrderList.get(position);
     // 点击的时间
        Calendar calendar = Calendar.getInstance();
        // Calendar.set takes the zero-based month, and the time of day stays at the moment of the
        // click.
        calendar.set(year, month - 1, day);
        // Rows with status 2 open the consultation for their order id; every other status opens
        // the reservation detail with the clicked date and the row.
        if (calendarOrderBean.getStatus() == 2) {
            CalendarOrderBean.Order order = calendarOrderBean.getOrder();
            HealthConsultationActivity.startHealthConsultationByAct(mActivity,
                    CODE_REQUEST, order.getId());// 跳转到健康咨询
        } else {
            ReservationDetailActivity.startReservationDetailActivity(mActivity,
                    CODE_REQUEST, calendar, calendarOrderBean);// 跳转到预约详情
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_title_right:
                // Unlike the month screen, this checks and sends the selected day rather than
                // today.
                if (Utility.isBefore3Month(year, month - 1, day)) {
                    ServiceSettingActivity.startServiceSettingActivity(mActivity,
                            CODE_REQUEST, String.valueOf(year), String.valueOf(month),
                            String.valueOf(day));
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

/*
 * Lets the user choose how a service repeats: either the single no-repeat CheckLayout or any set
 * of the CheckLayout children in the weekday container, each identified by its String tag. Callers
 * start it through startSelectionFrequencyActivity with the tags already chosen. findViews checks
 * the matching children, or checks no-repeat when the list is null or empty, and only then
 * attaches this activity as listener. onLayoutCheckedChanged keeps the two choices exclusive. Done
 * returns the chosen tags, or an empty list for no-repeat, under ServiceSettingActivity's extra
 * and result code.
 */
package com.torlato.health4doctor.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.torlato.health4doctor.R;
import com.torlato.health4doctor.base._BaseActivity;
import com.torlato.health4doctor.widget.CheckLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 频次选择
 */
public class SelectionFrequencyActivity extends _BaseActivity implements
                                                               CheckLayout.OnLayoutCheckedChangeListener {
    private CheckLayout cl_selectionFrequency_non;// 不重复
    private LinearLayout cl_selectionFrequency_week;// 重复
    private static final String EXTRA_WEEKS_LIST = "WeeksList";

    @Override
    protected void initView() {
        inflateLayout(R.layout.ac_selection_frequency);
        setTitleStr("频次选择");
        setTitleRight("完成");
        findViews();
    }

    private void findViews() {
        cl_selectionFrequency_non = (CheckLayout) findViewById(R.id.cl_selectionFrequency_non);// 不重复
        cl_selectionFrequency_week = (LinearLayout) findViewById(R.id.cl_selectionFrequency_week);// 重复
        Intent intent = getIntent();
        @SuppressWarnings("unchecked")
        ArrayList<String> weeksList = (ArrayList<String>) intent
                .getSerializableExtra(EXTRA_WEEKS_LIST);
        // Preselection runs before any listener is attached, so the exclusivity rule in
        // onLayoutCheckedChanged does not run for it.
        setWeekchecked(weeksList);
        cl_selectionFrequency_non.setOnLayoutCheckedChangeListener(this);
        setWeekListener();
    }

    private void setWeekListener() {
        int childCount = cl_selectionFrequency_week.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = cl_selectionFrequency_week.getChildAt(i);
            // Children of the container that are not CheckLayout are skipped, here and in the
            // other loops.
            if (childAt instanceof CheckLayout) {
                CheckLayout checkLayout = (CheckLayout) childAt;
                checkLayout.setOnLayoutCheckedChangeListener(this);
            }
        }
    }

    private void setWeekchecked(List<String> weeksList) {
        if (null == weeksList || weeksList.size() < 1) {
            cl_selectionFrequency_non.setChecked(true);
            return;
        }
        int childCount = cl_selectionFrequency_week.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = cl_selectionFrequency_week.getChildAt(i);
            if (childAt instanceof CheckLayout) {
                CheckLayout checkLayout = (CheckLayout) childAt;
                // Each CheckLayout's tag must be a String, because it is both matched against the
                // incoming list and returned in the result.
                String what = (String) checkLayout.getTag();
                if (weeksList.contains(what)) {
                    checkLayout.setChecked(true);
                }
            }
        }
    }

    private void setWeekUncheck() {
        int childCount = cl_selectionFrequency_week.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = cl_selectionFrequency_week.getChildAt(i);
            if (childAt instanceof CheckLayout) {
                CheckLayout checkLayout = (CheckLayout) childAt;
                checkLayout.setChecked(false);
            }
        }
    }

    /**
     * Tags come out in child order, not in the order they were passed in.
     */
    private ArrayList<String> getWeekChecked() {
        ArrayList<String> checkedWeekBeans = new ArrayList<String>();
        int childCount = cl_selectionFrequency_week.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = cl_selectionFrequency_week.getChildAt(i);
            if (childAt instanceof CheckLayout) {
                CheckLayout checkLayout = (CheckLayout) childAt;
                if (checkLayout.isChecked()) {
                    String what = (String) checkLayout.getTag();
                    checkedWeekBeans.add(what);
                }
            }
        }
        return checkedWeekBeans;
    }

    public static void startSelectionFrequencyActivity(Activity activity,
            int requestCode, ArrayList<String> weeksList) {
        Intent intent = new Intent(activity, SelectionFrequencyActivity.class);
        intent.putExtra(EXTRA_WEEKS_LIST, weeksList);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onLayoutCheckedChanged(CheckLayout layout, boolean isChecked) {
        if (layout.getId() == R.id.cl_selectionFrequency_non) {
            // Only checking has an effect: unchecking no-repeat leaves the weekdays alone, and
            // unchecking a weekday does not check no-repeat again.
            if (layout.isChecked()) {
                setWeekUncheck();
            }
        } else {
            if (layout.isChecked()) {
                cl_selectionFrequency_non.setChecked(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_title_right:// 完成
                ArrayList<String> checkedWeekBeans = null;
                if (cl_selectionFrequency_non.isChecked()) {
                    checkedWeekBeans = new ArrayList<String>();
                } else {
                    checkedWeekBeans = getWeekChecked();
                    // If neither choice is checked, no-repeat is checked and Done is clicked
                    // again; that second pass takes the first branch and returns an empty list.
                    if (checkedWeekBeans.size() < 1) {
                        cl_selectionFrequency_non.setChecked(true);
                        getTitleRight().performClick();
                        break;
                    }
                }
                Intent intent = new Intent();
                // The result is an empty list for no-repeat and is never null.
                intent.putExtra(ServiceSettingActivity.EXTRA_SELECTION_FREQUENCY, checkedWeekBeans);
                setResult(ServiceSettingActivity.CodeSelectionFrequency, intent);
                finish();
                break;
        }
    }

}

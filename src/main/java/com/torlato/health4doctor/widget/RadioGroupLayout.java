/*
 * Tracks RadioButtons by intercepting addView: every RadioButton in each added subtree gets this
 * layout as its listener. onCheckedChanged keeps checkedId in step and unchecks the previous
 * button by looking it up by id. protectFromCheckedChange mutes the callback that this unchecking
 * itself triggers. Buttons need distinct ids for the previous one to be found.
 */
package com.torlato.health4doctor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * 单选组布局：和RadioGroup一样同一时间只有一个RadioButton被选中，但RadioButton可以放在
 * 任意层的子布局里（RadioGroup只管直接子View）。选中项的id由getCheckedRadioButtonId返回，
 * 没有选中时为View.NO_ID（即RadioGroup.NO_ID）。
 */
public class RadioGroupLayout extends LinearLayout implements CompoundButton.OnCheckedChangeListener {

    private int checkedId = View.NO_ID;
    // 取消上一个选中项时会再次回调onCheckedChanged，此时不处理
    private boolean protectFromCheckedChange = false;

    public RadioGroupLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Overriding this overload also covers inflation and the other addView overloads, which in
        // ViewGroup all lead here.
        super.addView(child, index, params);
        // 布局加载时子布局已带着它的子View加进来，所以在这里找出其中所有的RadioButton
        watchRadioButtons(child);
    }

    private void watchRadioButtons(View view) {
        if (view instanceof RadioButton) {
            RadioButton button = (RadioButton) view;
            button.setOnCheckedChangeListener(this);
            if (button.isChecked()) {
                // Treats a button checked in XML as if it had been clicked, so a second
                // pre-checked button unchecks the first.
                onCheckedChanged(button, true);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                watchRadioButtons(group.getChildAt(i));
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        if (protectFromCheckedChange) {
            return;
        }
        if (isChecked) {
            // Matching ids are skipped, so the button just checked is never unchecked, for example
            // when the same button is registered again.
            if (checkedId != View.NO_ID && checkedId != button.getId()) {
                // findViewById searches the whole subtree, so the previous button is found at any
                // depth, provided it has an id.
                View last = findViewById(checkedId);
                if (last instanceof RadioButton) {
                    // The flag makes the nested callback for the old button return at once, so it
                    // cannot clear checkedId before the new id is stored below.
                    protectFromCheckedChange = true;
                    ((RadioButton) last).setChecked(false);
                    protectFromCheckedChange = false;
                }
            }
            checkedId = button.getId();
        } else if (checkedId == button.getId()) {
            // Only the tracked button being unchecked clears the selection, for example through
            // setChecked(false) in code.
            checkedId = View.NO_ID;
        }
    }

    public int getCheckedRadioButtonId() {
        return checkedId;
    }
}

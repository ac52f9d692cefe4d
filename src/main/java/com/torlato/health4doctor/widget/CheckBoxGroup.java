/*
 * Makes every CheckBox nested anywhere inside this LinearLayout mutually exclusive, while still
 * allowing none to be checked. After inflation it walks the view tree once, registers itself as
 * the listener of each CheckBox and records the one already checked. Later changes go through
 * onCheckedChanged, which unchecks the others and keeps checkedId in step.
 */
package com.torlato.health4doctor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 单选的 CheckBox 组：组内（任意层级）的 CheckBox 同时最多只有一个被选中，
 * 选中一个会取消其它的；与 RadioGroup 不同，可以一个都不选（例如取消预约时填写“其他原因”）。
 */
public class CheckBoxGroup extends LinearLayout implements CompoundButton.OnCheckedChangeListener {

	private List<CheckBox> checkBoxes = new ArrayList<CheckBox>();
	private int checkedId = View.NO_ID;

	public CheckBoxGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Runs once after inflation, so CheckBoxes added later in code are neither found nor
		// linked to the group.
		findCheckBoxes(this);
	}

	private void findCheckBoxes(ViewGroup parent) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			if (child instanceof CheckBox) {
				CheckBox checkBox = (CheckBox) child;
				checkBoxes.add(checkBox);
				checkBox.setOnCheckedChangeListener(this);
				if (checkBox.isChecked()) {
					// Adopts a CheckBox checked in the layout; if several are checked, the last
					// one in tree order wins and the earlier ones are unchecked.
					onCheckedChanged(checkBox, true);
				}
			} else if (child instanceof ViewGroup) {
				findCheckBoxes((ViewGroup) child);
			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			// A box without an id reports NO_ID, so checking it looks the same as nothing checked.
			checkedId = buttonView.getId();
			for (CheckBox checkBox : checkBoxes) {
				if (checkBox != buttonView && checkBox.isChecked()) {
					// Unchecking triggers onCheckedChanged(other, false); checkedId already holds
					// the new id, so that call leaves it alone.
					checkBox.setChecked(false);
				}
			}
		} else if (buttonView.getId() == checkedId) {
			// Clears only when the tracked box itself is unchecked, for example when the user taps
			// the checked box again and leaves the group empty.
			checkedId = View.NO_ID;
		}
	}

	/**
	 * @return 选中的 CheckBox 的 id，一个都没选时为 View.NO_ID（-1）
	 */
	public int getCheckedId() {
		return checkedId;
	}
}

package com.torlato.HealthBase.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 过滤emoji表情的textwatcher：输入带表情时恢复为输入前的内容
 */
public class FilterExpressionWatcher implements TextWatcher {
	private EditText editText;
	private int positioncount;
	private String tmp;

	public FilterExpressionWatcher(EditText editText) {
		this.editText = editText;
	}

	@Override
	public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
		positioncount = start;
		tmp = charSequence.toString();
	}

	@Override
	public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable editable) {
		String s = editable.toString();
		if (!s.equals(tmp) && Emoji.filterExpression(s)) {
			// setText会再次进入本watcher，先记下恢复的内容和光标位置
			String before = tmp;
			int position = Math.min(positioncount, before.length());
			editText.setText(before);
			editText.setSelection(position);
		}
	}
}

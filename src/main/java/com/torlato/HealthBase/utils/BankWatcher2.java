package com.torlato.HealthBase.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 银行卡号的textwatcher：只保留数字，每4位之间加一个空格。
 * 与BankWatcher不同，粘贴、中间插入删除以及setText设置的卡号也会整体重新分组。
 */
public class BankWatcher2 implements TextWatcher {
	private EditText editText;

	public BankWatcher2(EditText editText) {
		this.editText = editText;
	}

	@Override
	public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable editable) {
		String text = editable.toString();
		String digits = text.replaceAll("\\D", "");
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < digits.length(); i++) {
			if (i > 0 && i % 4 == 0) {
				sb.append(' ');
			}
			sb.append(digits.charAt(i));
		}
		String formatted = sb.toString();
		if (!formatted.equals(text)) {
			// 光标放回到原来光标前的那些数字之后
			int selection = Math.max(editText.getSelectionEnd(), 0);
			int count = text.substring(0, Math.min(selection, text.length())).replaceAll("\\D", "").length();
			editText.setText(formatted);
			editText.setSelection(count == 0 ? 0 : count + (count - 1) / 4);
		}
	}
}

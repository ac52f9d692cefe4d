/*
 * A TextWatcher that caps an EditText at maxCount and, when a TextView is given, shows
 * "entered/max" in it. afterTextChanged trims text near the cursor until it fits, measuring either
 * raw chars or, when ifstring is set, calculateLength, where ASCII counts as half. It reads the
 * selection and text of the EditText passed to the constructor, so it belongs on that same field.
 */
package com.torlato.HealthBase.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

/********************************************************************************
 * 功能说明：输入字数监听类(支持中英文混合)
 ********************************************************************************/
public class WordCountWatcher implements TextWatcher {

	/*** 最大输入值 **/
	private int maxCount = 100;
	
	private TextView countTextView = null;
	
	private final String format = "%s/%s"; 
	
	private EditText editText = null;
	/*** 是否一个中文两个字节 **/
	private boolean ifstring = false;

	/**
	 * This constructor leaves maxCount at its default of 100.
	 */
	public WordCountWatcher(EditText editText, final TextView textView) {
		this.editText = editText;
		this.countTextView = textView;
		ifstring = false;
	}
	
	public WordCountWatcher(EditText editText, int maxCount){
		this(editText, null, maxCount);
	}

	public WordCountWatcher(EditText editText, final TextView textView, int maxCount) {
		this(editText, textView);
		this.maxCount = maxCount;
	}

	private int editStart, editEnd,length,positioncount;

	@Override
	public void afterTextChanged(Editable s) {
		editStart = editText.getSelectionStart();
		editEnd = editText.getSelectionEnd();

		if(ifstring){
			while (calculateLength(s.toString()) > maxCount) {
				// The start and end indices are read once before the loop, so each pass deletes
				// the range from one before that captured start up to the captured end.
				s.delete(editStart - 1, editEnd);
			}
		}else{
			while (s.length() > maxCount) {
				s.delete(editStart - 1, editEnd);
			}
		}
			// The editEnd used here was captured before any trimming took place.
			editText.setSelection(editEnd);
			
			if (countTextView != null) {
				setLeftCount();
			}
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		positioncount  = start;
		length = s.length();
	}
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
	
	private long calculateLength(CharSequence c) {
		double len = 0;
		for (int i = 0; i < c.length(); i++) {
			int tmp = c.charAt(i);
			// Chars 1 to 126 count as 0.5 and all others as 1, so "ab中" gives 2 and a lone "a"
			// gives 0.5, which rounds to 1.
			if (tmp > 0 && tmp < 127) {
				len += 0.5;
			} else {
				len++;
			}
		}
		return Math.round(len);
	}

	/**
	 * 刷新已输入字数/最大字数的显示
	 */
	private void setLeftCount() {
		// The counter shows the raw char count rather than calculateLength, whatever the value of
		// ifstring.
		String limit =String.format(format, String.valueOf(getInputNumCount()), maxCount);
		countTextView.setText(limit);
	}

	/**
	 * 获取用户输入内容按中英文混合计算的长度
	 * 
	 * @return
	 */
	private long getInputCharCount() {
		return calculateLength(UtilityBase.getTextString(editText));
	}
	
	/**
	 * @return 获取输入的总长度(包括中英文)
	 */
	private long getInputNumCount(){
		return editText.getText().toString().length();
	}
}

/*
 * Formats card-number style input in an EditText: it appends a space when the text grows to 4, 9,
 * 14 or 19 characters, and it reverts any edit that Emoji.filterExpression flags.
 * beforeTextChanged saves the old text, its length and the edit start. onTextChanged adds the
 * spaces. afterTextChanged uses the saved values to undo an emoji edit and to place the cursor.
 */
package com.torlato.HealthBase.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 添加空格的textwatcher
 */
public class BankWatcher implements TextWatcher {
    private EditText editText;
    private int length;
    private int positioncount;
    private String tmp;

    public BankWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        positioncount = start;
        length = charSequence.length();
        tmp = charSequence.toString();
    }

    /**
     * Length seen at the previous onTextChanged, starting at 0; a space is added only when the
     * length has grown since then, so deleting back to 4 characters does not add one again.
     */
    int changelength = 0;

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        int editlength = editText.getText().toString().length();
        if (changelength < editlength) {
            int textLength = charSequence.length();
            // Example: typing the fourth digit gives "1234", which becomes "1234 " with the cursor
            // at 5.
            if (textLength == 4 || textLength == 9 || textLength == 14 || textLength == 19) {
                editText.setText(charSequence.toString() + " ");
                editText.setSelection(editText.getText().toString().length());
            }
        }
        changelength = editlength;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        String s = editable.toString();
        if (!s.equals(tmp)) {
            // Kept before setText, whose nested beforeTextChanged sets positioncount to 0.
            int position = positioncount;
            if (Emoji.filterExpression(s)) {
                editText.setText(tmp);
            }
            int start = editText.getSelectionEnd();
            // The text got shorter. For example, deleting one character at 6 from a length of 10
            // puts the cursor back at 6 rather than at the end.
            if (length > editText.getText().length()) {
                editText.setSelection(position);
            } else {
                editText.setSelection(start);
            }
        }

    }
}

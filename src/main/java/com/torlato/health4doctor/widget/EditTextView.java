/*
 * A text input built from an inflated layout that holds an EditText and a secondary TextView,
 * tv_yzm. XML attributes set the text, hint, left icon, line count and one of several input modes.
 * The constructor makes tv_yzm visible only when isYzm is true; otherwise it keeps the visibility
 * the layout gives it. Taps on tv_yzm are forwarded to an OnYzmClickListener registered by the
 * caller, and callers can also change its text and its enabled state.
 */
package com.torlato.health4doctor.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlato.HealthBase.R;

public class EditTextView extends RelativeLayout implements View.OnClickListener{

    private EditText editText;
    private TextView tv_yzm;

    private OnYzmClickListener yzmClickListener;

    public static final String YZM_TEXT = "获取验证码";

    public EditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.editTextView);
        int indexCount = typedArray.getIndexCount();
        for (int i = 0; i < indexCount; i++) {
            int attr = typedArray.getIndex(i);
            switch (attr) {

                case R.styleable.editTextView_text:
                    CharSequence text = typedArray.getText(attr);
                    editText.setText(text);
                    break;

                case R.styleable.editTextView_hint:
                    CharSequence hint = typedArray.getText(attr);
                    editText.setHint(hint);
                    break;

                case R.styleable.editTextView_drawableLeft:
                    // -1 marks a missing resource, so the icon is applied only when a drawable
                    // reference is given.
                    int desStyle = typedArray.getResourceId(attr, -1);
                    if (desStyle != -1) {
                        Drawable drawable = getResources().getDrawable(desStyle);
                        editText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                    }
                    break;

                case R.styleable.editTextView_isYzm:
                    boolean isYzm = typedArray.getBoolean(attr, false);
                    if (isYzm) {
                        tv_yzm.setVisibility(VISIBLE);
                    }
                    break;

                // Example: lines = 1 makes the field single-line, while lines = 3 makes it
                // multi-line with three visible lines and the text anchored top-left.
                case R.styleable.editTextView_lines:
                    int lines = typedArray.getInt(attr, -1);
                    if (lines != -1) {
                        editText.setSingleLine(lines <= 1? true: false);
                        editText.setLines(lines);

                        if(lines > 1){
                            editText.setGravity(Gravity.LEFT|Gravity.TOP);
                        }
                    }
                    break;

                // Only the values 3, 4 and 5 change the field; any other value, including the
                // default 0, leaves the layout's input setup as it is.
                case R.styleable.editTextView_inputType:
                    // 0:普通 3:电话 4：密码
                    int inputType = typedArray.getInt(attr, 0);

                    final String digits = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLIMNOPQRSTUVWXYZ";
                    final String digits1 = "0123456789";

                    // The raw value 3 equals InputType.TYPE_CLASS_PHONE, and the key listener then
                    // narrows input to the ten digits.
                    if(inputType == 3){//只可输入数字
                        editText.setInputType(inputType);
                        editText.setKeyListener(DigitsKeyListener.getInstance(digits1));
                    }else if(inputType == 4){//密码
                        // The key listener is set first because setKeyListener also resets the
                        // input type; setRawInputType then overrides the type without touching the
                        // listener. Unlike setInputType, setRawInputType does not apply a password
                        // transformation or typeface, so both are set explicitly here.
                        editText.setKeyListener(DigitsKeyListener.getInstance(digits));
                        editText.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        editText.setTypeface(Typeface.MONOSPACE);
                    }else if(inputType == 5){//普通
                        editText.setKeyListener(DigitsKeyListener.getInstance(digits));
                        editText.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        editText.setTypeface(Typeface.MONOSPACE);
                    }
                    break;

            }
        }
        typedArray.recycle();
    }

    /**
     * Returns the live Editable, so later edits in the field show through to the caller.
     */
    public Editable getInputText(){
        return editText.getText();
    }

    public EditText getEditText(){
        return this.editText;
    }

    public void setText(String text) {
        this.editText.setText(text);
    }

    private void initLayout(Context context) {

        // Passing a root attaches the inflated views to this layout and returns this layout.
        View view = LayoutInflater.from(context).inflate(com.torlato.health4doctor.R.layout.l_edittext, this);
        editText = (EditText) view.findViewById(com.torlato.health4doctor.R.id.et_input);
        tv_yzm = (TextView) view.findViewById(com.torlato.health4doctor.R.id.tv_yzm);

    }

    @Override
    public void onClick(View view) {
        if(yzmClickListener != null){
            yzmClickListener.onYzmClick(view);
        }
    }

    public interface OnYzmClickListener {
        void onYzmClick(View view);
    }

    /**
     * tv_yzm gets its click listener only here, so taps on it do nothing in this class until this
     * is called.
     */
    public void setOnYzmClickListener(OnYzmClickListener yzmClickListener) {
        this.yzmClickListener = yzmClickListener;
        tv_yzm.setOnClickListener(this);
    }

    public void setYzmText(String text) {
        tv_yzm.setText(text);
    }

    public void setYzmEnable(boolean yzmEnable) {
        tv_yzm.setEnabled(yzmEnable);
    }

}

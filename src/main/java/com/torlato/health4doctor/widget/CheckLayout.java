/*
 * A labelled check box inflated from a layout, where tapping the whole row toggles the box. Every
 * change to the box's state is passed to an optional OnLayoutCheckedChangeListener together with
 * this view, whether it comes from a row tap, a tap on the box itself or setChecked. The initial
 * label and check state come from XML attributes that are read after inflation.
 */
package com.torlato.health4doctor.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlato.health4doctor.R;

public class CheckLayout extends LinearLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private TextView tv_checkLayout;
    private CheckBox cb_checkLayout;
    private OnLayoutCheckedChangeListener listener;

    /**
     * Inflation must come before the attribute loop because both cases write to child views that
     * initLayout looks up. Only attributes that are actually set in XML are visited.
     */
    public CheckLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.checkLayout);
        int indexCount = typedArray.getIndexCount();
        for (int i = 0; i < indexCount; i++) {
            int attr = typedArray.getIndex(i);
            switch (attr) {

                case R.styleable.checkLayout_checkText:
                    CharSequence title = typedArray.getText(attr);
                    tv_checkLayout.setText(title);
                    break;

                case R.styleable.checkLayout_isCheck:
                    boolean isCheck = typedArray.getBoolean(attr, false);
                    cb_checkLayout.setChecked(isCheck);
                    break;

            }
        }
        // Recycling returns the TypedArray to a shared pool, so it must not be read after this
        // line.
        typedArray.recycle();
    }

    public boolean isChecked() {
        return cb_checkLayout.isChecked();
    }

    /**
     * Goes through the check box, so a real change also fires onCheckedChanged and reaches the
     * listener.
     */
    public void setChecked(boolean checked) {
        cb_checkLayout.setChecked(checked);
    }

    private void initLayout(Context context) {
        // With attachToRoot true, the inflated views are added under this layout and the call
        // returns this layout, so the lookups below search the new children.
        View view = LayoutInflater.from(context).inflate(R.layout.l_check_layout, this, true);

        LinearLayout ll_checkLayout = (LinearLayout) view.findViewById(R.id.ll_checkLayout);
        tv_checkLayout = (TextView) view.findViewById(R.id.tv_checkLayout);
        cb_checkLayout = (CheckBox) view.findViewById(R.id.cb_checkLayout);

        ll_checkLayout.setOnClickListener(this);
        cb_checkLayout.setOnCheckedChangeListener(this);

    }

    @Override
    public void onClick(View view) {
        // Only flips the box; the resulting change reaches the listener through onCheckedChanged.
        cb_checkLayout.setChecked(!cb_checkLayout.isChecked());
    }

    public CharSequence getText(){
        return tv_checkLayout.getText();
    }

    public void setOnLayoutCheckedChangeListener(OnLayoutCheckedChangeListener listener){
        this.listener = listener;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if(listener != null){
            listener.onLayoutCheckedChanged(this, b);
        }
    }

    public interface OnLayoutCheckedChangeListener{
        void onLayoutCheckedChanged(CheckLayout checkLayout, boolean b);
    }
}

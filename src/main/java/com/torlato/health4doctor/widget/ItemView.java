/*
 * A settings-style row with a name label, a value text and an arrow image, inflated from a layout
 * and configured from XML attributes. A name that starts with an asterisk has that first character
 * painted red. The setters afterwards replace only the plain text.
 */
package com.torlato.health4doctor.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlato.health4doctor.R;

public class ItemView extends RelativeLayout {

    private TextView nameTv;
    private TextView textTv;
    private ImageView arrow;

    public ItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.itemView);
        int indexCount = typedArray.getIndexCount();
        for (int i = 0; i < indexCount; i++) {
            int attr = typedArray.getIndex(i);
            switch (attr) {
                case R.styleable.itemView_itemText:
                    CharSequence title = typedArray.getText(attr);
                    textTv.setText(title);
                    break;

                case R.styleable.itemView_itemName:
                    CharSequence name = typedArray.getText(attr);
                    String nameStr = name.toString();
                    // Only the first character is colored: for "*Name" the span covers index 0 to
                    // 1, the asterisk, and the rest keeps the TextView's own color.
                    if (nameStr.startsWith("*")) {
                        SpannableString ss = new SpannableString(nameStr);
                        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#f30203")), 0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);//字体颜色
                        nameTv.setText(ss);
                    } else {
                        nameTv.setText(name);
                    }
                    break;


                case R.styleable.itemView_itemIcon:
                    // -1 marks a missing resource; the icon is drawn to the left of the name.
                    int desStyle = typedArray.getResourceId(attr, -1);
                    if (desStyle != -1) {
                        Drawable drawable = getResources().getDrawable(desStyle);
                        nameTv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                    }
                    break;

                case R.styleable.itemView_itemTextColor:
                    // -1 is the missing-value marker. Because opaque white, 0xFFFFFFFF, is also -1
                    // as an int, a white value leaves the text color unchanged.
                    int color = typedArray.getColor(attr, -1);
                    if(color != -1){
                        textTv.setTextColor(color);
                    }
                    break;

                case R.styleable.itemView_arrowVisibility:
                    // 0:可见 8：不可见
                    int visible = typedArray.getInt(attr, 0);
                    arrow.setVisibility(visible);
                    break;

            }
        }
        typedArray.recycle();
    }

    public void setText(String text) {
        this.textTv.setText(text);
    }

    public CharSequence getText(){
        return textTv.getText();
    }

    /**
     * Sets plain text, so a leading asterisk passed here is not colored the way the XML path
     * colors it.
     */
    public void setNameText(String text){
        this.nameTv.setText(text);
    }

    private void initLayout(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.l_item_view, this);
        nameTv = (TextView) view.findViewById(R.id.tv_item_name);
        textTv = (TextView) view.findViewById(R.id.tv_item_text);
        arrow = (ImageView) view.findViewById(R.id.tv_item_arrow);
    }


}

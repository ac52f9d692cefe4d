/*
 * A notice row with a title and an HTML-formatted count line. The XML content attribute is
 * appended to a fixed prefix that embeds a red %s, and the result is kept as a format pattern.
 * Each count fills that slot before Html.fromHtml renders it. Until setText is called, the row
 * shows a count of 0.
 */
package com.torlato.health4doctor.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlato.health4doctor.R;

public class NoticeItemView extends RelativeLayout {

    private TextView titleTv;
    private TextView contentTv;

    private String content;

    /**
     * The %s is the only slot; it sits inside a font tag, so the count is drawn in red.
     */
    private static final String format = "您有<font color='#fe0200'>%s</font>";

    public NoticeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.noticeItemView);
        int indexCount = typedArray.getIndexCount();
        for (int i = 0; i < indexCount; i++) {
            int attr = typedArray.getIndex(i);
            switch (attr) {

                case R.styleable.noticeItemView_noticeTitle:
                    CharSequence title = typedArray.getText(attr);
                    titleTv.setText(title);
                    break;

                case R.styleable.noticeItemView_noticeContent:
                    CharSequence content = typedArray.getText(attr);
                    // Example: content " new" gives the prefix followed by " new", and setText(3)
                    // renders the prefix text, a red 3, then " new". Any % in the content is read
                    // by String.format as a format specifier.
                    this.content = format + content;
                    String str = String.format(this.content, String.valueOf(0));
                    Spanned text = Html.fromHtml(str);
                    contentTv.setText(text);
                    break;

            }
        }
        typedArray.recycle();
    }

    /**
     * This depends on noticeContent having been set in XML; without it, content is null and
     * String.format throws NullPointerException.
     */
    public void setText(int num){
        String str = String.format(this.content, String.valueOf(num));
        Spanned text = Html.fromHtml(str);
        contentTv.setText(text);
    }

    private void initLayout(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.l_notice_item, this);
        titleTv = (TextView) view.findViewById(R.id.tv_notice_title);
        contentTv = (TextView) view.findViewById(R.id.tv_notice_content);
    }
}

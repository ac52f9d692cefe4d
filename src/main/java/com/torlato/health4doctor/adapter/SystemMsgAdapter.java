/*
 * Displays system messages as swipeable rows with a title, date and content, plus a swipe-revealed
 * delete button guarded by a confirmation popup. Row creation and binding are separate
 * SwipeAdapter steps: generateView inflates the item and wires the delete flow once, while
 * fillValues sets the texts and read-state colours for a position. Confirming closes the row and
 * reports its position to OnDelMessageListener; the adapter never changes its own message list.
 */
package com.torlato.health4doctor.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torlato.HealthBase.widget.swipe.SwipeAdapter;
import com.torlato.HealthBase.widget.swipe.SwipeLayout;
import com.torlato.health4doctor.R;
import com.torlato.health4doctor.bean.MessageBean;
import com.torlato.health4doctor.utils.PopUtils;

import java.util.List;

/**
 * 类：系统消息Adapter
 * 功能：加载listView数据
 * 项目：Health4Doctor
 *
 */
public class SystemMsgAdapter extends SwipeAdapter {

    private LayoutInflater inflater;
    private List<MessageBean> list;
    private Activity mActivity;
    /**
     * The last SwipeLayout found by generateView, returned by getItem whatever position is asked
     * for.
     */
    private SwipeLayout swipeLayout;
    private OnDelMessageListener onDelMessageListener;
    /**
     * Fetched once from the activity, so fillValues can resolve colours without a lookup per row.
     */
    private Resources resources;

    public SystemMsgAdapter(Activity activity, List<MessageBean> list,
                            OnDelMessageListener onDelMessageListener) {

        this.mActivity = activity;
        inflater = LayoutInflater.from(mActivity);
        this.list = list;

        this.onDelMessageListener = onDelMessageListener;

        resources = activity.getResources();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public SwipeLayout getItem(int position) {
        return swipeLayout;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {

        // All rows share this swipe layout id inside item_system_msg.
        return R.id.sl_collection_item;

    }

    @SuppressLint("InflateParams")
    @Override
    public View generateView(final int position, final ViewGroup parent) {

        View view = inflater.inflate(R.layout.item_system_msg, null);

        swipeLayout = (SwipeLayout) view.findViewById(getSwipeLayoutResourceId(position));

        // Pressing delete opens the shared alert popup with a confirm prompt, anchored to the list
        // parent; nothing is removed until the user confirms.
        TextView tv_collection_del = (TextView) view.findViewById(R.id.tv_collection_del);
        tv_collection_del.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {

                final PopupWindow popup = PopUtils.showPopup(mActivity, parent, R.layout.popup_alert);

                View contentView = popup.getContentView();
                TextView popText = (TextView) contentView.findViewById(R.id.tv_pop_text);
                popText.setText("确认要删除？");

                View tv_alert_dismiss = contentView.findViewById(R.id.tv_alert_dismiss);

                // Cancel only dismisses the popup; the swiped row stays open.
                tv_alert_dismiss.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        popup.dismiss();

                    }
                });

                View tv_alert_query = contentView.findViewById(R.id.tv_alert_query);

                tv_alert_query.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Closes the swipe item, then asks the listener to delete, then dismisses
                        // the popup. The position is fixed when the view was generated; SwipeAdapter
                        // reuses a view only for that same position, so it is the row shown.
                        closeItem(position);
                        onDelMessageListener.OnDelMessage(position);
                        popup.dismiss();

                    }
                });

            }
        });

        return view;
    }

    @Override
    public void fillValues(final int position, View convertView) {

        TextView tv_systemMsg_type = (TextView) convertView.findViewById(R.id.tv_systemMsg_type);
        TextView tv_systemMsg_date = (TextView) convertView.findViewById(R.id.tv_systemMsg_date);
        TextView tv_systemMsg_content = (TextView) convertView.findViewById(R.id.tv_systemMsg_content);

        // Bound from the bean now at this position, so a row view that is filled again shows the
        // current title, date and content.
        MessageBean messageBean = list.get(position);

        tv_systemMsg_type.setText(messageBean.getTitle());
        tv_systemMsg_date.setText(messageBean.getDate());
        tv_systemMsg_content.setText(messageBean.getContent());

        // Both branches set both colours, which a recycled row needs. Read messages turn the title
        // and date grey, unread ones use input_text, and the content colour is left to the layout.
        if (messageBean.isRead()) {
            tv_systemMsg_date.setTextColor(resources.getColor(R.color.text_grey));
            tv_systemMsg_type.setTextColor(resources.getColor(R.color.text_grey));
        } else {
            tv_systemMsg_date.setTextColor(resources.getColor(R.color.input_text));
            tv_systemMsg_type.setTextColor(resources.getColor(R.color.input_text));
        }

    }

    public interface OnDelMessageListener {

        /**
         * Called with the position of the row whose delete was confirmed, after that row has been
         * closed.
         */
        void OnDelMessage(int position);

    }
}

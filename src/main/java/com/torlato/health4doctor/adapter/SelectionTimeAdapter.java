/*
 * Shows selectable time strings as swipeable rows, each with a revealed delete button that asks
 * for confirmation in a popup. SwipeAdapter splits row handling in two steps: generateView
 * inflates the layout and wires the delete flow, and fillValues writes the time text for a
 * position. On confirm, the row is closed and its position is passed to OnDelTimeListener. The
 * adapter itself never changes its list.
 */
package com.torlato.health4doctor.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torlato.HealthBase.widget.swipe.SwipeAdapter;
import com.torlato.HealthBase.widget.swipe.SwipeLayout;
import com.torlato.health4doctor.R;
import com.torlato.health4doctor.bean.SelectionTimeBean;
import com.torlato.health4doctor.utils.PopUtils;

import java.util.List;

public class SelectionTimeAdapter extends SwipeAdapter {

    private LayoutInflater inflater;
    private List<SelectionTimeBean> list;
    /**
     * Holds the SwipeLayout from the most recent generateView call; getItem returns it for any
     * position.
     */
    private SwipeLayout swipeLayout;
    private OnDelTimeListener onDelTimeListener;
    private Activity mActivity;

    public SelectionTimeAdapter(Activity activity, List<SelectionTimeBean> list,
                                OnDelTimeListener onDelTimeListener) {
        inflater = LayoutInflater.from(activity);
        this.mActivity = activity;
        this.list = list;
        this.onDelTimeListener = onDelTimeListener;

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

        // Every row uses the same swipe layout id, which is looked up inside the inflated item
        // view.
        return R.id.sl_selectionTime_item;

    }

    @Override
    public View generateView(final int position, final ViewGroup parent) {

        View view = inflater.inflate(R.layout.item_selection_time, null);

        swipeLayout = (SwipeLayout) view.findViewById(getSwipeLayoutResourceId(position));

        TextView tv_selectionTime_del = (TextView) view.findViewById(R.id.tv_selectionTime_del);
        // The delete button does not delete directly; it opens a confirmation popup anchored to
        // the list parent.
        tv_selectionTime_del.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {

                final PopupWindow popup = PopUtils.showPopup(mActivity, parent, R.layout.popup_alert);

                View contentView = popup.getContentView();
                TextView popText = (TextView) contentView.findViewById(R.id.tv_pop_text);
                popText.setText("确认要删除？");

                // Cancel only dismisses the popup; the row stays open and the list is unchanged.
                View tv_alert_dismiss = contentView.findViewById(R.id.tv_alert_dismiss);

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

                        // The swipe item is closed before the listener runs, so the listener sees
                        // it closed when it removes the row. The position is the one captured when
                        // the view was generated; SwipeAdapter reuses a view only for that same
                        // position, so it is the row shown.
                        closeItem(position);
                        onDelTimeListener.OnDelTime(position);
                        popup.dismiss();

                    }
                });

            }
        });

        return view;
    }

    @Override
    public void fillValues(int position, View convertView) {

        TextView tv_selectionTime_time = (TextView) convertView.findViewById(R.id.tv_selectionTime_time);

        // Each fill rereads the bean at this position, so a row view that is filled again shows
        // the entry now at that index.
        SelectionTimeBean selectionTimeBean = list.get(position);
        String time = selectionTimeBean.getTime();
        tv_selectionTime_time.setText(time);

    }

    public interface OnDelTimeListener {

        /**
         * Receives the adapter position of the row whose deletion was confirmed.
         */
        void OnDelTime(int position);

    }

}

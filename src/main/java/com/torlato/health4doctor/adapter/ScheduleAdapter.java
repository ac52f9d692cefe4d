/*
 * Lists a day's schedule slots from CalendarOrderBean items in two row layouts. A slot whose
 * status equals ScheduleHaven uses the booked layout, which shows the order's avatar, its name,
 * the date and time, and an order status text. Any other slot uses the waiting layout, which shows
 * the date and time, the recommend text and a closed or waiting label. Every row's date comes from
 * the year, month and day stored by setDate. They must be set before rows are bound, because
 * getView reads them and setDate does not refresh the list.
 */
package com.torlato.health4doctor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torlato.health4doctor.R;
import com.torlato.health4doctor.bean.CalendarOrderBean;
import com.torlato.health4doctor.finals.ConstantValues;
import com.torlato.health4doctor.utils.Utility;

import java.util.List;

public class ScheduleAdapter extends BaseAdapter {

    /**
     * Prints the year, the zero-padded month and day, then the slot time string. setDate(1, 2, 3)
     * with time "09:30" prints "1-02-03 09:30"; the month is printed as given, with no offset.
     */
    private static final String dateFormat = "%d-%02d-%02d %s";
    private LayoutInflater inflater;
    private List<CalendarOrderBean> list;
    /**
     * These stay zero until setDate is called, so rows bound earlier show 0-00-00.
     */
    private int year;
    private int month;
    private int day;
    private ImageLoader imageLoader;

    public ScheduleAdapter(Context context, List<CalendarOrderBean> list) {

        inflater = LayoutInflater.from(context);
        this.list = list;

        imageLoader = ImageLoader.getInstance();

    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public CalendarOrderBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    private static class ViewHolder {

        ImageView riv_scheduleHaven_head;
        TextView tv_scheduleHaven_name;
        TextView tv_scheduleHaven_time;
        TextView tv_scheduleHaven_status;

        TextView tv_scheduleWaiting_time;
        TextView tv_scheduleWaiting_remarks;
        TextView tv_scheduleWaiting_status;

    }

    /**
     * Three types are declared while getItemViewType returns only 1 or 2; both values fall within
     * the range 0 to count minus 1 that the list view requires.
     */
    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {

        CalendarOrderBean calendarOrderBean = getItem(position);
        int status = calendarOrderBean.getStatus();
        // Only ScheduleHaven selects the booked layout; every other status, including
        // ScheduleClose, is type 1.
        if (status != ConstantValues.ScheduleHaven) {
            return 1;
        } else {
            return 2;
        }
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {

            holder = new ViewHolder();

            // The list view passes back a convertView only of the same view type, so a recycled
            // holder already has this type's fields set and the other type's fields null.
            if (getItemViewType(position) == 2) {

                convertView = inflater.inflate(R.layout.item_schedule_haven, null);

                holder.riv_scheduleHaven_head = (ImageView) convertView
                        .findViewById(R.id.riv_scheduleHaven_head);
                holder.tv_scheduleHaven_name = (TextView) convertView.findViewById(R.id.tv_scheduleHaven_name);
                holder.tv_scheduleHaven_time = (TextView) convertView.findViewById(R.id.tv_scheduleHaven_time);
                holder.tv_scheduleHaven_status = (TextView) convertView
                        .findViewById(R.id.tv_scheduleHaven_status);

            } else {

                convertView = inflater.inflate(R.layout.item_schedule_waiting, null);

                holder.tv_scheduleWaiting_time = (TextView) convertView
                        .findViewById(R.id.tv_scheduleWaiting_time);
                holder.tv_scheduleWaiting_remarks = (TextView) convertView
                        .findViewById(R.id.tv_scheduleWaiting_remarks);
                holder.tv_scheduleWaiting_status = (TextView) convertView
                        .findViewById(R.id.tv_scheduleWaiting_status);
            }

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CalendarOrderBean item = getItem(position);

        if (getItemViewType(position) == 2) {

            CalendarOrderBean.Order order = item.getOrder();

            // For a booked slot with no order, the recycled row's views are left as they were.
            if (order != null) {

                String photo = order.getPhoto();
                // With no photo, any pending load for this view is cancelled and the default image
                // is set, so a recycled row cannot later show an earlier order's avatar.
                if (!TextUtils.isEmpty(photo))
                    imageLoader.displayImage(photo, holder.riv_scheduleHaven_head);
                else {
                    imageLoader.cancelDisplayTask(holder.riv_scheduleHaven_head);
                    holder.riv_scheduleHaven_head.setImageResource(R.drawable.ic_patient);
                }

                holder.tv_scheduleHaven_name.setText(order.getName());

                holder.tv_scheduleHaven_time.setText(String.format(dateFormat, year, month, day,
                        item.getTime()));

                try {
                    // The order status arrives as a string. A non-numeric value is caught and
                    // logged, and the status text keeps whatever the view showed before.
                    int status = Integer.parseInt(order.getStatus());
                    String orderStatusStr = Utility.getOrderStatusStr(status);
                    holder.tv_scheduleHaven_status.setText(orderStatusStr);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }


            }

        } else {

            holder.tv_scheduleWaiting_time.setText(String.format(dateFormat, year, month, day,
                    item.getTime()));

            holder.tv_scheduleWaiting_remarks.setText(item.getRecommend());

            int status = item.getStatus();
            // ScheduleClose shows the closed label; any other status that is not booked shows the
            // waiting label.
            if (status == ConstantValues.ScheduleClose) {
                holder.tv_scheduleWaiting_status.setText("预约已关闭");
            } else {
                holder.tv_scheduleWaiting_status.setText("等待预约");
            }
        }

        return convertView;
    }

    /**
     * Stores the date only; rows already on screen keep the old date until they are bound again.
     */
    public void setDate(int year, int month, int day) {

        this.year = year;
        this.month = month;
        this.day = day;

    }

}

/*
 * Lists a patient's past services, with each row showing a name, a service date and a status label
 * mapped from the numeric order status. The same patient photo is used for every row. It comes
 * from the constructor and can be replaced later with setPatientPhoto, which affects only rows
 * bound afterwards.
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
import com.torlato.health4doctor.bean.ServiceBean;
import com.torlato.health4doctor.utils.Utility;

import java.util.List;

public class PatientHistoricalServiceAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<ServiceBean> list;
    /**
     * A single photo URL shared by all rows; when it is null or empty, no image is loaded.
     */
    private String patientPhoto;
    private ImageLoader imageLoader;

    public PatientHistoricalServiceAdapter(Context ctx, List<ServiceBean> list, String patientPhoto) {
        inflater = LayoutInflater.from(ctx);
        this.list = list;
        this.patientPhoto = patientPhoto;
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ServiceBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_patient_historical_service, null);
            holder = new ViewHolder();
            holder.riv_historyService_head = (ImageView) convertView
                    .findViewById(R.id.riv_historyService_head);
            holder.tv_historyService_name = (TextView) convertView
                    .findViewById(R.id.tv_historyService_name);
            holder.tv_historyService_serviceDate = (TextView) convertView
                    .findViewById(R.id.tv_historyService_serviceDate);
            holder.tv_historyService_state = (TextView) convertView
                    .findViewById(R.id.tv_historyService_state);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // When there is no photo the image view is left untouched, so a recycled row keeps
        // whatever it last showed.
        if (!TextUtils.isEmpty(patientPhoto)) {
            imageLoader.displayImage(patientPhoto,
                    holder.riv_historyService_head);
        }
        ServiceBean bean = getItem(position);
        holder.tv_historyService_name.setText(bean.getPatientName());
        holder.tv_historyService_serviceDate.setText(bean.getServiceDate());
        // Valid numbers are mapped to text by Utility.getOrderStatusStr; strings that don't parse
        // as integers are logged and leave the status text unchanged.
        try {
            String str = bean.getOrderStatus();
            int status = Integer.parseInt(str);
            String stateStr = Utility.getOrderStatusStr(status);
            holder.tv_historyService_state.setText(stateStr);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Rows already on screen keep the old image until the list rebinds them, for example after
     * notifyDataSetChanged.
     */
    public void setPatientPhoto(String url) {
        this.patientPhoto = url;
    }

    private static class ViewHolder {
        ImageView riv_historyService_head;
        TextView tv_historyService_name;
        TextView tv_historyService_serviceDate;
        TextView tv_historyService_state;
    }

}

/*
 * Binds PatientBean rows to the patient list layout, each showing a name, an avatar and a
 * send-message control. The avatar is fetched through the shared ImageLoader, which uses the
 * aliPhoto URL when it is non-empty and photo otherwise. Tapping the control opens
 * SendMsgToPatientActivity with the row's patient id in the "patientId" extra.
 */
package com.torlato.health4doctor.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torlato.health4doctor.R;
import com.torlato.health4doctor.activity.SendMsgToPatientActivity;
import com.torlato.health4doctor.bean.PatientBean;
import com.torlato.health4doctor.widget.RoundImageView;

import java.util.List;

/**
 * 类：患者列表Adapter
 * 功能：加载listView数据
 * 项目：Health4Doctor
 *
 */
public class PatientListByTimeAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<PatientBean> list;
    private ImageLoader imageLoader;
    /**
     * Used to build and start the message intent when a row's control is clicked.
     */
    private Context context;

    public PatientListByTimeAdapter(Context context, List<PatientBean> list) {

        inflater = LayoutInflater.from(context);

        this.list = list;

        imageLoader = ImageLoader.getInstance();

        this.context = context;

    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public PatientBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    private static class ViewHolder {

        RoundImageView riv_patientList_head;
        TextView tv_patientList_name;
        View sendMsg_patientList_Button;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // New rows cache their three views in a holder on the tag; recycled rows reuse that
        // holder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_patient_list, null);

            holder.riv_patientList_head = (RoundImageView) convertView
                    .findViewById(R.id.riv_patientList_head);
            holder.tv_patientList_name = (TextView) convertView.findViewById(R.id.tv_patientList_name);
            holder.sendMsg_patientList_Button = convertView.findViewById(R.id.tv_sendMsgButton);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final PatientBean item = getItem(position);
        // The name text comes from getString on the bean.
        holder.tv_patientList_name.setText(item.getString());

        // Example: an empty aliPhoto with photo set gives photo; with both set it gives aliPhoto;
        // with both empty the default image below is used.
        String photo = TextUtils.isEmpty(item.getAliPhoto()) ? item.getPhoto() : item.getAliPhoto();
        // When no photo exists the default image is shown, so a recycled row drops the previous
        // patient's photo, loaded or still loading.
        if (!TextUtils.isEmpty(photo))
            imageLoader.displayImage(photo, holder.riv_patientList_head);
        else {
            imageLoader.cancelDisplayTask(holder.riv_patientList_head);
            holder.riv_patientList_head.setImageResource(R.drawable.ic_patient);
        }

        // A fresh listener is attached on every bind and captures this row's item. A recycled
        // row's button therefore opens the patient now shown, not the one the row was first
        // created for.
        holder.sendMsg_patientList_Button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, SendMsgToPatientActivity.class);
                String patientId = item.getPatientId();
                intent.putExtra("patientId", patientId);
                context.startActivity(intent);

            }
        });

        return convertView;
    }

}

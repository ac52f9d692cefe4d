/*
 * Shows pending follow-up requests, one row per PatientBean, each with an avatar, a request
 * sentence built from the patient's name, and agree and refuse buttons. The adapter does not act
 * on a choice itself. It passes the tapped row's position to the OnAgreeOrRefuseListener given at
 * construction, which decides what happens next.
 */
package com.torlato.health4doctor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torlato.health4doctor.R;
import com.torlato.health4doctor.bean.PatientBean;

import java.util.List;

/**
 * 类：新随访按钮Adapter
 * 功能：加载listView数据
 * 项目：Health4Doctor
 */
public class PatientNewAdapter extends BaseAdapter {

    /**
     * The single %s slot is filled with the patient name in getView.
     */
    private static final String format = "我是%s，请您同意我作为您的随访患者";
    private LayoutInflater inflater;
    private List<PatientBean> list;
    private OnAgreeOrRefuseListener onAgreeOrRefuseListener;

    private ImageLoader imageLoader;

    public PatientNewAdapter(Context context, List<PatientBean> list,
                             @NonNull OnAgreeOrRefuseListener onAgreeOrRefuseListener) {

        inflater = LayoutInflater.from(context);
        this.onAgreeOrRefuseListener = onAgreeOrRefuseListener;
        this.list = list;

        imageLoader = ImageLoader.getInstance();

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

        ImageView riv_patientNew_head;
        TextView tv_patientNew_name;
        TextView tv_patientNew_agree;
        TextView tv_patientNew_refuse;

    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // Each row view is inflated once, and its four views are cached on the tag for reuse.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_patient_new, null);

            holder.riv_patientNew_head = (ImageView) convertView.findViewById(R.id.riv_patientNew_head);
            holder.tv_patientNew_name = (TextView) convertView.findViewById(R.id.tv_patientNew_name);
            holder.tv_patientNew_agree = (TextView) convertView.findViewById(R.id.tv_patientNew_agree);
            holder.tv_patientNew_refuse = (TextView) convertView.findViewById(R.id.tv_patientNew_refuse);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PatientBean item = getItem(position);
        // Uses aliPhoto when it is non-empty and photo otherwise, which may itself be empty. The
        // value goes to displayImage as it is, with no default-image branch.
        String photo = TextUtils.isEmpty(item.getAliPhoto()) ? item.getPhoto() : item.getAliPhoto();

        imageLoader.displayImage(photo, holder.riv_patientNew_head);
        holder.tv_patientNew_name.setText(String.format(format, item.getPatientName()));

        // Both listeners are replaced on every bind, so the position they report is the one this
        // view currently shows. The receiver uses that position to look the item up in its own
        // list.
        holder.tv_patientNew_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onAgreeOrRefuseListener.onAgree(position);

            }
        });
        holder.tv_patientNew_refuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onAgreeOrRefuseListener.onRefuse(position);

            }
        });

        return convertView;
    }

    public interface OnAgreeOrRefuseListener {

        /**
         * Each callback receives the adapter position of the row whose agree or refuse button was
         * tapped.
         */
        void onAgree(int position);

        void onRefuse(int position);

    }
}

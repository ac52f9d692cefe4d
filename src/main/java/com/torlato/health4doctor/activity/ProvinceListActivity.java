/*
 * First step of choosing a region: loads the provinces, lists them, and opens CityActivity with
 * the tapped ProvinceBean. A receiver registered for the ChooseCity action on creation closes this
 * page when that broadcast arrives. The receiver is unregistered in onDestroy.
 */
package com.torlato.health4doctor.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.torlato.HealthBase.net.TypeMap;
import com.torlato.health4doctor.R;
import com.torlato.health4doctor.adapter.HospitalProvincialAdapter;
import com.torlato.health4doctor.base._BaseActivity;
import com.torlato.health4doctor.bean.ProvinceBean;
import com.torlato.health4doctor.finals.ConstantValues;
import com.torlato.health4doctor.finals.Urls;
import com.torlato.health4doctor.net.JsonHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 开户地区：先选省，再到CityActivity选市。
 * 选好的省市由CityActivity以"com.torlato.health4doctor.ChooseCity"广播出去，本界面收到后也关闭。
 */
public class ProvinceListActivity extends _BaseActivity implements AdapterView.OnItemClickListener {

    private HospitalProvincialAdapter adapter;
    private List<ProvinceBean> provinceList = new ArrayList<ProvinceBean>();
    private ChooseCityReceiver chooseCityReceiver;

    @Override
    protected void initView() {
        inflateLayout(R.layout.ac_province_list);
        setTitleStr("选择省份");
        findViews();
        Map<String, String> params = new HashMap<String, String>();
        // The province request sends an empty parameter map.
        requestGet(ConstantValues.getProvince, Urls.getProvince, params, null, true);
        chooseCityReceiver = new ChooseCityReceiver();
        IntentFilter filter = new IntentFilter(ConstantValues.action_ChooseCity);
        // Stays registered for the page's whole life, so a city chosen in CityActivity closes this
        // page too.
        registerReceiver(chooseCityReceiver, filter);
    }

    private void findViews() {
        ListView lv_province_list = (ListView) findViewById(R.id.lv_province_list);
        // The adapter is built with the application context rather than the activity.
        adapter = new HospitalProvincialAdapter(mAppContext, provinceList);
        lv_province_list.setAdapter(adapter);
        lv_province_list.setOnItemClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters only a receiver that was created.
        if (chooseCityReceiver != null) {
            unregisterReceiver(chooseCityReceiver);
        }
    }

    @Override
    protected void dispatcherResponse(int what, JSONObject json, Bundle bundle) {
        switch (what) {
        case ConstantValues.getProvince:
            List<TypeMap<String, Object>> response = JsonHandler.getJson_getProvince(json);
            // A null or empty parsed response falls through to the generic error toast.
            if (response != null && response.size() >= 1) {
                log.info(response.toString());
                TypeMap<String, Object> map = response.get(0);
                String status = map.getString("status");
                String msg = map.getString("msg");
                if (ConstantValues.SUCCESS.equals(status)) {
                    List<ProvinceBean> list = map.getList("list", ProvinceBean.class);
                    provinceList.clear();
                    // Filled in place, because the adapter holds this same list.
                    provinceList.addAll(list);
                    adapter.notifyDataSetChanged();
                } else {
                    showToast(msg);
                }
            } else {
                showToast(R.string.request_error);
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ProvinceBean bean = provinceList.get(position);
        Intent intent = new Intent(mAppContext, CityActivity.class);
        // The ProvinceBean goes as an intent extra, which requires it to be Serializable or
        // Parcelable.
        intent.putExtra(CityActivity.EXTRA_PROVINCIAL_BEAN, bean);
        startActivity(intent);
    }

    private class ChooseCityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast matching the filter closes the page; the intent's content is not read.
            finish();
        }

    }
}

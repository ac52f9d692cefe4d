/*
 * Lists the hospitals of one city in one province, both passed in as extras, and sends the
 * doctor's choice out as a broadcast. initView requests the list for the two ids, and
 * dispatcherResponse refills hospitalList in place, so the adapter built on that same list shows
 * the new rows. Tapping a row broadcasts the choose-hospital action with the hospital, city and
 * province and finishes. ChooseHospitalReceiver finishes this screen on that action, as the
 * province and city screens do, so each picker screen that is still open closes once a hospital is
 * chosen.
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
import com.torlato.health4doctor.adapter.HospitalListAdapter;
import com.torlato.health4doctor.base._BaseActivity;
import com.torlato.health4doctor.bean.CityBean;
import com.torlato.health4doctor.bean.HospitalBean;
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
 * 医院列表
 *
 */
public class HospitalListActivity extends _BaseActivity implements
                AdapterView.OnItemClickListener {

    /**
     * Read from the "ProvincialBean" extra; forwarded to the search screen and put into the choice
     * broadcast.
     */
    private ProvinceBean        provinceBean;
    /**
     * Read from the "MunicipalBean" extra; used the same way as provinceBean.
     */
    private CityBean            cityBean;
    private HospitalListAdapter adapter;
    /**
     * The adapter holds this same list instance, so it is cleared and refilled rather than
     * replaced.
     */
    private List<HospitalBean>   hospitalList = new ArrayList<HospitalBean>();
    /**
     * Registered in initView and unregistered in onDestroy.
     */
    private ChooseHospitalReceiver chooseHospitalReceiver;
    @Override
    protected void initView() {
        inflateLayout(R.layout.ac_hospital_provincial);
        setTitleStr("医院");
        findViews();
        Intent intent = getIntent();
        cityBean = (CityBean) intent.getSerializableExtra("MunicipalBean");
        provinceBean = (ProvinceBean) intent.getSerializableExtra("ProvincialBean");
        // Without both beans no request is sent and the list stays empty; the name parameter is
        // always sent empty.
        if ((cityBean != null) && (provinceBean != null)) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("cid", cityBean.getId());
            params.put("pid", provinceBean.getId());
            params.put("name", "");
            // The reply comes back to dispatcherResponse under gethospitals.
            requestGet(ConstantValues.gethospitals, Urls.selectAllHospital, params, null, true);
        }
        chooseHospitalReceiver = new ChooseHospitalReceiver();
        IntentFilter filter = new IntentFilter(ConstantValues.action_ChooseHospitalReceiver);
        registerReceiver(chooseHospitalReceiver, filter);
    }

    private void findViews() {
        View ll_hospital_search = findViewById(R.id.ll_hospital_search);
        ListView lv_hospital_provincial = (ListView) findViewById(R.id.lv_hospital_provincial);

        adapter = new HospitalListAdapter(mAppContext, hospitalList);
        lv_hospital_provincial.setAdapter(adapter);

        lv_hospital_provincial.setOnItemClickListener(this);
        // Search clicks come to this activity's onClick, which opens the search screen for the
        // same city and province.
        ll_hospital_search.setOnClickListener(this);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (chooseHospitalReceiver != null) {
            unregisterReceiver(chooseHospitalReceiver);
        }
    }
    @Override
    protected void dispatcherResponse(int what, JSONObject json, Bundle bundle) {
        switch (what) {
        case ConstantValues.gethospitals:
            List<TypeMap<String, Object>> response = JsonHandler.getJson_gethospitals(json);
            // A null or empty parse shows the generic error, and a non-success status shows the
            // server's msg instead of changing the list.
            if (response != null && response.size() >= 1) {
                log.info(response.toString());
                TypeMap<String, Object> map = response.get(0);
                String status = map.getString("status");
                String msg = map.getString("msg");
                if (ConstantValues.SUCCESS.equals(status)) {
                    List<HospitalBean> hospitalBeans = map.getList("list", HospitalBean.class);
                    hospitalList.clear();
                    // Replaces the old rows with the new ones; notifyDataSetChanged then redraws
                    // the list from hospitalList.
                    hospitalList.addAll(hospitalBeans);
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
        // The row position indexes hospitalList directly, because the adapter is built on that
        // list.
        HospitalBean bean = hospitalList.get(position);
        Intent intent = new Intent(ConstantValues.action_ChooseHospitalReceiver);
        intent.putExtra("HospitalBean", bean);
        intent.putExtra("MunicipalBean", cityBean);
        intent.putExtra("ProvincialBean", provinceBean);
        // The broadcast carries the hospital with its city and province, so a receiver gets the
        // full choice from one intent.
        sendBroadcast(intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ll_hospital_search:
            // The search screen gets the current city and province, so its search runs within
            // them.
            HospitalResultActivity.startHospitalResultActivity(mContext, cityBean, provinceBean);
            break;
        default:
            break;
        }
    }

    private class ChooseHospitalReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Finishes on any broadcast of the choose-hospital action, including the one this
            // screen sends itself.
            finish();
        }

    }
}

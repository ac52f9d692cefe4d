/*
 * Lists all provinces as the first step of the hospital picker. initView requests the province
 * list with no parameters, and dispatcherResponse refills provinceList in place for the adapter
 * built on it. Tapping a province opens HospitalMunicipalActivity, whose city list leads on to
 * HospitalListActivity. The search row opens the hospital search screen with no region.
 * ChooseHospitalReceiver finishes this screen when the choose-hospital broadcast arrives, so the
 * picker closes once a hospital is chosen.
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
import com.torlato.health4doctor.utils.PopUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 医院省列表
 *
 */
public class HospitalProvincialActivity extends _BaseActivity implements
                AdapterView.OnItemClickListener {

    private HospitalProvincialAdapter adapter;
    /**
     * The adapter holds this same list instance, so replies clear and refill it instead of
     * replacing it.
     */
    private List<ProvinceBean>        provinceList                 = new ArrayList<ProvinceBean>();
    /**
     * Registered in initView and unregistered in onDestroy.
     */
    private ChooseHospitalReceiver chooseHospitalReceiver;

    @Override
    protected void initView() {
        inflateLayout(R.layout.ac_hospital_provincial);
        setTitleStr("医院");
        findViews();
        Map<String, String> params = new HashMap<String, String>();
        // The parameter map is empty, so the request has no filter; the reply arrives under
        // getProvince.
        requestGet(ConstantValues.getProvince, Urls.getProvince, params, null, true);
        chooseHospitalReceiver = new ChooseHospitalReceiver();
        IntentFilter filter = new IntentFilter(ConstantValues.action_ChooseHospitalReceiver);
        // Lets a choice made on a later screen close this first screen as well.
        registerReceiver(chooseHospitalReceiver, filter);
    }

    private void findViews() {
        View ll_hospital_search = findViewById(R.id.ll_hospital_search);
        ListView lv_hospital_provincial = (ListView) findViewById(R.id.lv_hospital_provincial);

        adapter = new HospitalProvincialAdapter(mAppContext, provinceList);
        lv_hospital_provincial.setAdapter(adapter);

        // Search clicks come to onClick, which opens the search screen with no province or city.
        ll_hospital_search.setOnClickListener(this);
        lv_hospital_provincial.setOnItemClickListener(this);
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
        case ConstantValues.getProvince:
            List<TypeMap<String, Object>> response = JsonHandler.getJson_getProvince(json);
            // A null or empty parse shows the generic error toast.
            if (response != null && response.size() >= 1) {
                log.info(response.toString());
                TypeMap<String, Object> map = response.get(0);
                String status = map.getString("status");
                String msg = map.getString("msg");
                if (ConstantValues.SUCCESS.equals(status)) {
                    List<ProvinceBean> provinceBeans = map.getList("list", ProvinceBean.class);
                    provinceList.clear();
                    provinceList.addAll(provinceBeans);
                    adapter.notifyDataSetChanged();
                } else {
                    // Unlike the city and hospital screens, a failed status shows the server
                    // message in a popup over the body view instead of a toast.
                    PopUtils.showQueryPopup(mActivity, getBodyView(), msg);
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
        // The row position indexes provinceList directly, because the adapter is built on that
        // list.
        ProvinceBean bean = provinceList.get(position);
        Intent intent = new Intent(mAppContext, HospitalMunicipalActivity.class);
        // HospitalMunicipalActivity reads this key for its title and its city request.
        intent.putExtra("ProvincialBean", bean);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ll_hospital_search:
            // This overload passes no city or province, unlike the call from HospitalListActivity.
            HospitalResultActivity.startHospitalResultActivity(mContext);
            break;
        default:
            break;
        }
    }

    private class ChooseHospitalReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Finishes on the choose-hospital broadcast, so this screen does not stay open once a
            // hospital is chosen.
            finish();
        }

    }
}

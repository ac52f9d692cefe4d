/*
 * Lists the cities of one province passed in as an extra, as the middle step of the hospital
 * picker. initView requests the cities for the province id, and dispatcherResponse refills
 * cityList in place so the adapter on that list redraws. Tapping a city opens HospitalListActivity
 * with that city and the province. This screen hides the search row, and ChooseHospitalReceiver
 * finishes it once the choose-hospital broadcast is sent, so the picker chain closes behind the
 * choice.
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
import com.torlato.health4doctor.adapter.HospitalMunicipalAdapter;
import com.torlato.health4doctor.base._BaseActivity;
import com.torlato.health4doctor.bean.CityBean;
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
 * 医院省会或市列表
 *
 */
public class HospitalMunicipalActivity extends _BaseActivity implements
                AdapterView.OnItemClickListener {

    /**
     * Read from the "ProvincialBean" extra; used for the title, the request id and the extras of
     * the next screen.
     */
    private ProvinceBean        provinceBean;
    private HospitalMunicipalAdapter adapter;
    /**
     * The adapter holds this same list instance, so replies clear and refill it instead of
     * replacing it.
     */
    private List<CityBean>       cityList = new ArrayList<CityBean>();
    private ChooseHospitalReceiver chooseHospitalReceiver;
    @Override
    protected void initView() {
        inflateLayout(R.layout.ac_hospital_provincial);
        Intent intent = getIntent();
        provinceBean = (ProvinceBean) intent.getSerializableExtra("ProvincialBean");
        if (provinceBean != null) {
            // The title is set from the province name only when the extra is present.
            setTitleStr(provinceBean.getName());
        }
        findViews();
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", provinceBean.getId());
        // Requests the cities of the province; the reply arrives in dispatcherResponse under
        // getCities.
        requestGet(ConstantValues.getCities, Urls.getCities, params, null, true);
        chooseHospitalReceiver = new ChooseHospitalReceiver();
        IntentFilter filter = new IntentFilter(ConstantValues.action_ChooseHospitalReceiver);
        // Registered so that a hospital choice made further down the chain also finishes this
        // screen; unregistered in onDestroy.
        registerReceiver(chooseHospitalReceiver, filter);
    }

    private void findViews() {
        View ll_hospital_search = findViewById(R.id.ll_hospital_search);
        ListView lv_hospital_provincial = (ListView) findViewById(R.id.lv_hospital_provincial);

        adapter = new HospitalMunicipalAdapter(mAppContext, cityList);
        lv_hospital_provincial.setAdapter(adapter);

        // The search row is hidden and given no click listener here, so this screen offers
        // browsing only.
        ll_hospital_search.setVisibility(View.GONE);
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
        case ConstantValues.getCities:
            List<TypeMap<String, Object>> response = JsonHandler.getJson_getCities(json);
            // A null or empty parse shows the generic error, and a non-success status shows the
            // server's msg and leaves the list as it was.
            if (response != null && response.size() >= 1) {
                log.info(response.toString());
                TypeMap<String, Object> map = response.get(0);
                String status = map.getString("status");
                String msg = map.getString("msg");
                if (ConstantValues.SUCCESS.equals(status)) {
                    List<CityBean> cityBeans = map.getList("list", CityBean.class);
                    cityList.clear();
                    // Replaces the old rows; notifyDataSetChanged then redraws the list from
                    // cityList.
                    cityList.addAll(cityBeans);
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
        // The row position indexes cityList directly, because the adapter is built on that list.
        CityBean bean = cityList.get(position);
        Intent intent = new Intent(mAppContext, HospitalListActivity.class);
        // Both beans go under the extra keys HospitalListActivity reads, and it needs both before
        // it sends its request.
        intent.putExtra("MunicipalBean", bean);
        intent.putExtra("ProvincialBean", provinceBean);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ll_hospital_search:

            break;
        default:
            break;
        }
    }

    private class ChooseHospitalReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Finishes on the choose-hospital broadcast, which HospitalListActivity sends when a
            // hospital is tapped.
            finish();
        }

    }
}

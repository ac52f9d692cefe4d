/*
 * Shows a doctor's patients in one of two orders and lets the doctor open, search, add or notify
 * them. Both orders come from the same patient request, told apart by a sort parameter and a
 * "type" value carried in the request bundle. The response handler puts type 1 replies straight
 * into a plain list; other replies are sorted by initial in a background task and fed to the
 * sticky-header list. The two lists are cached in separate fields, and sortType records which one
 * is visible, so switching order reuses a cached list and only fetches a missing one. Screens
 * started with the shared request code report back through onActivityResult, which can trigger a
 * reload.
 */
package com.torlato.health4doctor.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torlato.HealthBase.net.TypeMap;
import com.torlato.HealthBase.utils.converter2pinyin.ConverterPinyinTool;
import com.torlato.HealthBase.widget.stickyindexable.StickyListHeadersListView;
import com.torlato.health4doctor.R;
import com.torlato.health4doctor.activity.PatientDatumActivity;
import com.torlato.health4doctor.activity.PatientNewActivity;
import com.torlato.health4doctor.activity.PatientSearchActivity;
import com.torlato.health4doctor.activity.SendMsgToPatientActivity;
import com.torlato.health4doctor.adapter.PatientListAdapter;
import com.torlato.health4doctor.adapter.PatientListByTimeAdapter;
import com.torlato.health4doctor.base._BaseActivity;
import com.torlato.health4doctor.base._BaseFragment;
import com.torlato.health4doctor.bean.PatientBean;
import com.torlato.health4doctor.bean.UserBean;
import com.torlato.health4doctor.finals.ConstantValues;
import com.torlato.health4doctor.finals.Urls;
import com.torlato.health4doctor.net.JsonHandler;
import com.torlato.health4doctor.utils.PopUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * 患者列表
 */
public class PatientListFragment extends _BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener, StickyListHeadersListView.OnStickyHeaderChangedListener, StickyListHeadersListView.OnStickyHeaderOffsetChangedListener, PopUtils.OnSortChooseListener {

    /**
     * 按创建时间排序
     */
    private final String SORT_DEFAULT = "0";

    /**
     * 按问诊时间排序
     */
    private final String SORT_CONSULTTIME = "1";

    /**
     * 0 while the sticky list in creation order is shown, 1 while the consult-time list is shown;
     * it also picks the order that is reloaded when a child screen returns.
     */
    private int sortType = 0;

    /**
     * Root view taken from getView() in onActivityCreated; findViews looks up the screen widgets
     * in it, so it must be set before that call.
     */
    private View views;

    private View tv_patientList_sort;

    /**
     * 已添加患者列表
     */
    private StickyListHeadersListView slhlv_patientList_list;

    /**
     * 按患者时间排序的列表
     */
    private ListView lv_patientList_list;

    /**
     * Built from the application context in onActivityCreated and used by findViews to inflate the
     * two header rows; the onCreateView parameter of the same name shadows this field.
     */
    private LayoutInflater inflater;

    /**
     * 通知全部 按钮
     */
    private TextView tv_sendMsgButton;
    /**
     * 患者全集
     */
    private List<PatientBean> patientList;

    /**
     * 患者按问诊时间排序列表
     */
    private List<PatientBean> patientTimeList;

    /**
     * Built in ConverterTask.doInBackground from the sorted list and read in onPostExecute, where
     * it is handed to the adapter together with that same list.
     */
    private ConverterPinyinTool converterTool;
    /**
     * Host activity cast here from getActivity(); the cast throws ClassCastException if the
     * fragment is hosted by any activity that is not a _BaseActivity.
     */
    private _BaseActivity _baseActivity;

    /**
     * 添加患者、通知患者页面的请求码
     */
    private static final int CODE_REQUEST = 2017;

    /**
     * Title setup happens here, before onActivityCreated looks up the widgets and starts the first
     * request.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setTitleStr("患者列表");
        _baseActivity = (_BaseActivity) getActivity();
        _baseActivity.setTitleRight("通知全部");
        hintTitleLeft();
        return inflater.inflate(R.layout.fg_patient_list, container, false);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        views = getView();
        // Must come before findViews, which inflates the header rows through this inflater.
        inflater = LayoutInflater.from(mAppContext);
        findViews();
        // Initial load uses creation order with no name filter, matching the starting sortType of
        // 0.
        requestNetPatientList(0, "");
    }

    /**
     * 请求网络患者列表
     *
     * @param type         0 按创建时间排序 1 按问诊时间排序
     * @param patientName: (string, optional): 患者姓名
     */
    private void requestNetPatientList(int type, String patientName) {
        // With no logged-in user the id is sent as an empty string instead of the request being
        // skipped.
        UserBean userBean = mApp.getUserBean();
        String userId = "";
        if (userBean != null) {
            userId = userBean.getId();
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", userId);
        params.put("patientName", patientName);
        params.put("status", "1");
        // Any type other than 1 falls back to creation order: type 0 sends sort "0", type 1 sends
        // sort "1".
        if (type == 1) {
            params.put("sort", SORT_CONSULTTIME);
        } else {
            params.put("sort", SORT_DEFAULT);
        }
        // The type travels with the request so dispatcherResponse can tell which list the reply
        // belongs to.
        Bundle takeBundle = new Bundle();
        takeBundle.putInt("type", type);
        requestGet(ConstantValues.doc_getMyPatients, Urls.doc_getMyPatients, params, takeBundle, true);
    }


    /**
     * Gives each list its own inflated "add patient" header row, so the first data row of either
     * list sits at position 1.
     */
    @SuppressLint("InflateParams")
    private void findViews() {
        tv_patientList_sort = views.findViewById(R.id.tv_patientList_sort);

        slhlv_patientList_list = (StickyListHeadersListView) views.findViewById(R.id.slhlv_patientList_list);
        lv_patientList_list = (ListView) views.findViewById(R.id.lv_patientList_list);
        View ll_patientList_search2 = views.findViewById(R.id.ll_patientList_search2);

        slhlv_patientList_list.setOnStickyHeaderChangedListener(this);
        slhlv_patientList_list.setOnStickyHeaderOffsetChangedListener(this);
        slhlv_patientList_list.setOnItemClickListener(this);

        // Rows are drawn beneath the pinned header, which the two sticky-header callbacks fade
        // while it is pushed off.
        slhlv_patientList_list.setDrawingListUnderStickyHeader(true);
        slhlv_patientList_list.setAreHeadersSticky(true);

        // Inflated with a null parent because the row becomes a list header; the patient row
        // layout is reused with its head image swapped for an add icon and its send button hidden.
        View headerView1 = inflater.inflate(R.layout.item_patient_list, null);
        ImageView riv_patientList_head = (ImageView) headerView1.findViewById(R.id.riv_patientList_head);
        riv_patientList_head.setImageResource(R.drawable.patient_new_add);

        tv_sendMsgButton = (TextView) headerView1.findViewById(R.id.tv_sendMsgButton);
        tv_sendMsgButton.setVisibility(View.GONE);

        // Tapping this header row opens the new-patient screen through onClick.
        headerView1.findViewById(R.id.ll_patientList_add).setOnClickListener(this);
        headerView1.findViewById(R.id.tv_sendMsgButton).setVisibility(View.GONE);
        slhlv_patientList_list.addHeaderView(headerView1);


        // A second row is inflated because one view cannot be the header of two lists; after this,
        // tv_sendMsgButton refers to this second row's button.
        View headerView2 = inflater.inflate(R.layout.item_patient_list, null);
        ImageView riv_patientList_head2 = (ImageView) headerView2.findViewById(R.id.riv_patientList_head);
        riv_patientList_head2.setImageResource(R.drawable.patient_new_add);
        tv_sendMsgButton = (TextView) headerView2.findViewById(R.id.tv_sendMsgButton);
        tv_sendMsgButton.setVisibility(View.GONE);
        headerView2.findViewById(R.id.ll_patientList_add).setOnClickListener(this);
        // Only this header shows its divider line.
        headerView2.findViewById(R.id.item_patientList_line).setVisibility(View.VISIBLE);
        headerView2.findViewById(R.id.tv_sendMsgButton).setVisibility(View.GONE);
        lv_patientList_list.addHeaderView(headerView2);
        lv_patientList_list.setOnItemClickListener(this);

        tv_patientList_sort.setOnClickListener(this);
        ll_patientList_search2.setOnClickListener(this);
    }

    @Override
    public void onStickyHeaderChanged(StickyListHeadersListView l, View header, int itemPosition, long headerId) {
        // Resets to fully opaque whenever a new header becomes pinned, undoing any fade left on
        // it.
        header.setAlpha(1);
    }

    @Override
    public void onStickyHeaderOffsetChanged(StickyListHeadersListView l, View header, int offset) {
        if (Build.VERSION.SDK_INT >= 11) {
            // Fades the pinned header in proportion to its offset, e.g. an offset of 10 on a
            // header measured at 40 pixels gives alpha 1 - 10/40 = 0.75; setAlpha needs API 11,
            // hence the version check.
            header.setAlpha(1 - (float) offset / header.getMeasuredHeight());
        }
    }

    @Override
    public void onSortChoose(int type) {
        if (type == 1) {
            if (sortType != 1) {
                // A request is made only when that list has never loaded or was dropped after a
                // patient was added (onActivityResult); otherwise the cached list is shown at
                // once. The view is switched before the reply arrives, so the first switch shows
                // an empty list for a moment.
                if (patientTimeList == null) {
                    requestNetPatientList(type, "");
                }
                lv_patientList_list.setVisibility(View.VISIBLE);
                slhlv_patientList_list.setVisibility(View.GONE);
                sortType = 1;
            }
        } else {
            if (sortType != 0) {
                if (patientList == null) {
                    requestNetPatientList(type, "");
                }
                lv_patientList_list.setVisibility(View.GONE);
                slhlv_patientList_list.setVisibility(View.VISIBLE);
                sortType = 0;
            }
        }
    }


    /**
     * 排序
     *
     * @param list
     */
    private void sortPatientByDefault(List<PatientBean> list) {

        // Sorts the list in place by the uppercased short pinyin of each patient's string, putting
        // values that start with a letter before all others. For converted values "ZS" and "1A",
        // only the first starts with a letter, so -1 is returned and ZS sorts first; "LS" against
        // "ZS" falls through to compareTo and LS comes first. It runs on the background thread of
        // ConverterTask.
        Collections.sort(list, new Comparator<PatientBean>() {
            @Override
            public int compare(PatientBean lhs, PatientBean rhs) {
                String lhsStr = lhs.getString();
                String rhsStr = rhs.getString();
                String lhsC = ConverterPinyinTool.converter2ShortPinYin(lhsStr).toUpperCase(Locale.getDefault());
                String rhsC = ConverterPinyinTool.converter2ShortPinYin(rhsStr).toUpperCase(Locale.getDefault());
                char charAtL = lhsC.charAt(0);
                char charAtR = rhsC.charAt(0);
                if (Character.isLetter(charAtL) && !Character.isLetter(charAtR)) {
                    return -1;
                } else if (!Character.isLetter(charAtL) && Character.isLetter(charAtR)) {
                    return 1;
                } else {
                    return lhsC.compareTo(rhsC);
                }

            }
        });

    }


    /**
     * 隐藏输入法软键盘
     *
     */
    private void hideSoftInput() {
        ((InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        //切换一次的做法在当前状态为显示即隐藏，如果隐藏则显示
    }


    /**
     * Handles only the patient-list reply; a null or empty parse and a non-success status both
     * show a toast and pass false to setRightClickToMsg.
     */
    @Override
    protected void dispatcherResponse(int key, JSONObject response, Bundle takeBundle) {
        switch (key) {
            case ConstantValues.doc_getMyPatients:
                List<TypeMap<String, Object>> list = JsonHandler.getJson_doc_getMyPatients(response);
                if (list == null || list.size() < 1) {
                    showToast(R.string.request_error);
                    setRightClickToMsg(getActivity(), false);
                    break;
                }
                log.info(list.toString());
                // Only the first parsed entry is read; it carries the status, the message and the
                // patient list.
                TypeMap<String, Object> map = list.get(0);
                String status = map.getString("status");
                String msg = map.getString("msg");

                if (ConstantValues.SUCCESS.equals(status)) {
                    List<PatientBean> patientBeans = map.getList("list", PatientBean.class);
                    if (takeBundle != null) {
                        int type = takeBundle.getInt("type", 0);
                        // A type 1 reply replaces the cached consult-time list and gets a fresh
                        // adapter with no local sorting, so the list keeps the order in which it
                        // arrived.
                        if (type == 1) {
                            // The old list object is emptied in place before the field is
                            // replaced.
                            if (patientTimeList != null) {
                                patientTimeList.clear();
                                patientTimeList = null;
                            }
                            if (patientTimeList == null) {
                                patientTimeList = patientBeans;
                                PatientListByTimeAdapter adapter = new PatientListByTimeAdapter(getActivity(), patientTimeList);
                                lv_patientList_list.setAdapter(adapter);
                            }
                            break;
                        }

                        // Any other type, and a reply without a bundle, goes through ConverterTask
                        // to be sorted and indexed off the main thread.
                        new ConverterTask().execute(patientBeans);
                    } else {
                        new ConverterTask().execute(patientBeans);
                    }

                } else {
                    setRightClickToMsg(getActivity(), false);
                    showToast(msg);
                }
                break;

            default:
                break;
        }

    }


    /**
     * Both lists have one header row, so list position p maps to data index p - 1; tapping the
     * first patient under the header gives position 1 and index 0. The cases are chosen by the id
     * of the clicked list view.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.indexableListView:
                PatientBean patientBean = patientList.get(position - 1);
                PatientDatumActivity.startPatientDatumActivity(mContext, patientBean.getPatientId());
                break;

            case R.id.lv_patientList_list:
                PatientBean patientBeantime = patientTimeList.get(position - 1);
                PatientDatumActivity.startPatientDatumActivity(mContext, patientBeantime.getPatientId());
                break;

            default:
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads the list in the current order only when the child screen returns result code
        // 2018; an "IsAgree" extra of false skips the reload, and no extra counts as agreed. The
        // list of the other order is then dropped, so choosing that order fetches it again.
        if (resultCode == 2018 && requestCode == CODE_REQUEST) {
            if (data == null || data.getBooleanExtra("IsAgree", true)) {
                if (sortType == 0) {
                    patientTimeList = null;
                } else {
                    patientList = null;
                }
            }
            if (data != null) {
                boolean isAgree = data.getBooleanExtra("IsAgree", true);
                if (isAgree) {
                    requestNetPatientList(sortType, "");
                }
            } else {
                requestNetPatientList(sortType, "");
            }

        }
    }

    /**
     * Handles taps from the title action, the search bar, the sort button and the header add rows;
     * the new-patient and notify screens are started with CODE_REQUEST so their results reach
     * onActivityResult.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_title_right:
                if (haspatient) {
                    SendMsgToPatientActivity.startSendMsgToPatientformFag(this, CODE_REQUEST);
                } else {
                    showToast("没有患者");
                }

                break;
            case R.id.ll_patientList_search2:
                startActivity(PatientSearchActivity.class);
                break;
            case R.id.tv_patientList_sort:
                // The popup reports the chosen order back through onSortChoose.
                PopUtils.showPopupSort(mActivity, tv_patientList_sort, this);
                break;

            case R.id.ll_patientList_add:
                PatientNewActivity.startPatientNewActformFag(this, CODE_REQUEST);
                break;

            default:
                break;
        }
    }


    /**
     * Checked before the notify-all screen is opened; it starts true.
     */
    boolean haspatient = true;

    /**
     * 异步排序并生成拼音索引
     */
    private class ConverterTask extends AsyncTask<List<PatientBean>, Void, List<PatientBean>> {

        /**
         * Shows a loading indicator on the main thread; onPostExecute stops it even when the
         * fragment has lost its activity.
         */
        @Override
        protected void onPreExecute() {
            startLoading("");
        }


        @Override
        protected List<PatientBean> doInBackground(List<PatientBean>... params) {
            List<PatientBean> list = params[0];
            sortPatientByDefault(list);
            converterTool = new ConverterPinyinTool(list);
            return list;
        }


        @SuppressLint("DefaultLocale")
        @Override
        protected void onPostExecute(List<PatientBean> result) {
            // When the fragment is no longer attached, the adapter and title update are skipped,
            // but the list is still cached and loading is stopped.
            if (getActivity() != null) {
                PatientListAdapter adapter = new PatientListAdapter(getActivity(),
                        converterTool, result, slhlv_patientList_list.getHeaderViewsCount());
                slhlv_patientList_list.setAdapter(adapter);
                // The right title action is enabled only when at least one patient came back.
                if (result.size() > 0) {
                    setRightClickToMsg(getActivity(), true);
                } else {
                    setRightClickToMsg(getActivity(), false);
                }
            }
            patientList = result;
            stopLoading();
        }

    }


}

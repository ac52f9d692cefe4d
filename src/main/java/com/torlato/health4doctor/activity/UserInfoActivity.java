/*
 * Screen where a doctor fills in or edits a profile (name, photo, age, sex, hospital, department
 * and titles) and saves it to the server. The start type in the launching intent picks the mode:
 * build and unCompletely modes prefill from blanks or from the app's cached user, while the change
 * mode also fetches the doctor detail and refills the form from the reply. Pickers feed state back
 * in three ways: wheel popups write into ItemViews and title beans, broadcast receivers bring
 * hospital and department beans from other screens, and an image upload reports its URL through
 * the handler. performComplete validates the text fields and beans and then posts them, and
 * dispatcherResponse routes replies by request key, with a successful save storing the returned
 * user and leaving through handlerSuccessResult.
 */
package com.torlato.health4doctor.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torlato.HealthBase.net.TypeMap;
import com.torlato.HealthBase.utils.AppManager;
import com.torlato.HealthBase.utils.CreateBmpFactory;
import com.torlato.HealthBase.utils.FilterExpressionWatcher;
import com.torlato.HealthBase.utils.PreferencesUtils;
import com.torlato.HealthBase.utils.WordCountWatcher;
import com.torlato.HealthBase.widget.wheelview.WheelView;
import com.torlato.health4doctor.R;
import com.torlato.health4doctor.base._BaseActivity;
import com.torlato.health4doctor.bean.CityBean;
import com.torlato.health4doctor.bean.DepartmentBean;
import com.torlato.health4doctor.bean.DocTitleBean;
import com.torlato.health4doctor.bean.HospitalBean;
import com.torlato.health4doctor.bean.ProvinceBean;
import com.torlato.health4doctor.bean.UserBean;
import com.torlato.health4doctor.finals.ConstantValues;
import com.torlato.health4doctor.finals.Urls;
import com.torlato.health4doctor.net.JsonHandler;
import com.torlato.health4doctor.utils.PopUtils;
import com.torlato.health4doctor.utils.Utility;
import com.torlato.health4doctor.widget.ItemView;
import com.torlato.health4doctor.widget.RoundImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/*
 * 完善 资料
 */
public class UserInfoActivity extends _BaseActivity implements View.OnClickListener {

    public static final int type_build = 0;//完善用户信息：0；切换登录跳转：1
    public static final int type_change = 1;//个人资料跳转
    public static final int type_unCompletely = 2;//逐项完善信息： 2

    /**
     * The submit types travel in the request bundle and the start types travel in the intent
     * extra, so TYPE_COMPLETE and type_unCompletely both being 2 never meet in one comparison.
     */
    public static final int TYPE_COMPLETE = 2;//完成：2
    public static final int TYPE_APPLY = 3; //申请：3

    /**
     * Intent extra keys written by the startUserInfoActivity overloads and read back in initView,
     * handlerSuccessResult and the apply button branch.
     */
    private static final String START_TYPE = "StartType";

    private static final String EXTRA_USERID = "UserId";
    private static final String EXTRA_MOBILE = "Mobile";
    private static final String EXTRA_PASSWORD = "Password";

    /**
     * Doctor id sent as docId or id in every request; see initView and fillUncompletelyInfo for
     * the order in which it gets overwritten.
     */
    private String userId = "";

    /**
     * Wheel choices for the title picker, cached after the first successful fetch; the popup opens
     * only once both lists are non-null.
     */
    private List<DocTitleBean> jobtitleList = null;
    private List<DocTitleBean> acdetitleList = null;

    /**
     * Value sent as aliPhoto on save; seeded from the user's aliPhoto and replaced by the upload
     * URL in the handler.
     */
    private String headurl = "";

    /**
     * Goes false when a cropped image starts uploading and back to true only on handler message
     * 10; while false, performComplete refuses to submit.
     */
    private boolean isUploadImgFinish = true;

    private RoundImageView riv_userinfo_head;
    private CreateBmpFactory bmpFactory;

    /**
     * Selected titles; either one being null blocks saving with a title toast.
     */
    private DocTitleBean jobtitleBean = null;
    private DocTitleBean acdetitleBean = null;

    private ImageView iv_userinfo_scanCode;
    private EditText et_userinfo_name;
    /**
     * Hospital, city and province are set together, either by a fill method or by
     * ChooseHospitalReceiver, and all three must be non-null to save.
     */
    private HospitalBean hospitalBean;
    private CityBean cityBean;
    private ProvinceBean provinceBean;
    private DepartmentBean departmentBean;
    private ItemView itemv_userinfo_hospital, itemv_userinfo_department, itemv_userinfo_title, itemv_userinfo_sex,
            itemv_userinfo_age, itemv_userinfo_scanCode;
    /**
     * Mode read from the START_TYPE extra; it drives the title text, the fill method, the back
     * behaviour, the bottom button and the post-save path.
     */
    private int startType;
    private BroadcastReceiver chooseHospitalReceiver, chooseDepartmentReceiver;
    private TextView tv_userinfo_btn, tv_userinfo_name;
    /**
     * Created and registered only when the bottom button is tapped in change mode by a
     * not-yet-applied doctor, so it may stay null until onDestroy.
     */
    private BroadcastReceiver applyingReceiver;
    /**
     * Cached app user taken in initView; the detail fetch refills the form but does not replace
     * this field, so the QR code and apply checks read this copy.
     */
    private UserBean userBean;
    
    private View tv_userinfo_msg;

    @Override
    protected void initView() {
        inflateLayout(R.layout.ac_userinfo);
        // May be null, for instance in build mode, in which case userId stays empty until the
        // intent extra sets it.
        userBean = mApp.getUserBean();

        if (userBean != null) {
            userId = userBean.getId();
        }

        bmpFactory = new CreateBmpFactory(mActivity);

        Intent intent = getIntent();
        // A missing START_TYPE extra falls back to type_change, the profile view.
        startType = intent.getIntExtra(START_TYPE, type_change);
        if (startType == type_build || startType == type_unCompletely) {
            setTitleStr("完善信息");
            // In build modes the intent's user id overrides the cached one; for unCompletely,
            // fillUncompletelyInfo (called from findViews below) replaces it again with the cached
            // user's id.
            userId = intent.getStringExtra(EXTRA_USERID);
        } else {
            setTitleStr("个人资料");
        }

        setTitleRight("完成");

        // Runs before the detail request, so change mode first shows the cached user and then is
        // overwritten when doc_getDocDetail answers.
        findViews(startType);

        // Only modes other than build and unCompletely load the doctor detail; the reply is
        // handled by the doc_getDocDetail case in dispatcherResponse.
        if (startType != type_build && startType != type_unCompletely) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("docId", userId);
            requestGet(ConstantValues.doc_getDocDetail, Urls.doc_getDocDetail, params, null, true);
        }

        // The two receivers stay registered for the activity's lifetime and are removed in
        // onDestroy.
        registerBroadReceiver();
    }

    /*
     * 注册动态广播
     */
    private void registerBroadReceiver() {
        // Other screens broadcast these actions with the chosen beans as serializable extras; the
        // receivers copy them into this activity's fields.
        chooseHospitalReceiver = new ChooseHospitalReceiver();
        IntentFilter chooseHospitalFilter = new IntentFilter(ConstantValues.action_ChooseHospitalReceiver);
        registerReceiver(chooseHospitalReceiver, chooseHospitalFilter);

        chooseDepartmentReceiver = new ChooseDepartmentReceiver();
        IntentFilter chooseDepartmentFilter = new IntentFilter(ConstantValues.action_ChooseDepartmentReceiver);
        registerReceiver(chooseDepartmentReceiver, chooseDepartmentFilter);
    }

    /*
     * 找到需要的控件
     */
    private void findViews(int startType) {
        LinearLayout ll_userinfo_head = (LinearLayout) findViewById(R.id.ll_userinfo_head);

        riv_userinfo_head = (RoundImageView) findViewById(R.id.riv_userinfo_head);
        tv_userinfo_name = (TextView) findViewById(R.id.tv_userinfo_name);
        et_userinfo_name = (EditText) findViewById(R.id.et_userinfo_name);
        itemv_userinfo_scanCode = (ItemView) findViewById(R.id.itemv_userinfo_scanCode);
        iv_userinfo_scanCode = (ImageView) findViewById(R.id.iv_userinfo_scanCode);

        itemv_userinfo_age = (ItemView) findViewById(R.id.itemv_userinfo_age);
        itemv_userinfo_sex = (ItemView) findViewById(R.id.itemv_userinfo_sex);
        itemv_userinfo_hospital = (ItemView) findViewById(R.id.itemv_userinfo_hospital);
        itemv_userinfo_department = (ItemView) findViewById(R.id.itemv_userinfo_department);
        itemv_userinfo_title = (ItemView) findViewById(R.id.itemv_userinfo_title);
        tv_userinfo_btn = (TextView) findViewById(R.id.tv_userinfo_btn);
        tv_userinfo_msg = findViewById(R.id.tv_userinfo_msg);
        
        // The name field gets an expression filter and a 15-character word count watcher;
        // setSelection then puts the cursor after any existing text.
        FilterExpressionWatcher filter = new FilterExpressionWatcher(et_userinfo_name);
        et_userinfo_name.addTextChangedListener(filter);
        WordCountWatcher countWatcher = new WordCountWatcher(et_userinfo_name, 15);
        et_userinfo_name.addTextChangedListener(countWatcher);
        et_userinfo_name.setSelection(et_userinfo_name.length());

        // Build mode only marks the name as required; unCompletely and change modes prefill from a
        // user bean, and the two checks are separate so build never reaches fillUserInfo.
        if (startType == type_build) {
            fillBuilderInfo();
        }

        if (startType == type_unCompletely) {
            fillUncompletelyInfo();
        } else if (startType == type_change) {
            fillUserInfo(userBean);
        }

        ll_userinfo_head.setOnClickListener(this);
        itemv_userinfo_scanCode.setOnClickListener(this);
        itemv_userinfo_hospital.setOnClickListener(this);
        itemv_userinfo_age.setOnClickListener(this);
        itemv_userinfo_sex.setOnClickListener(this);
        itemv_userinfo_department.setOnClickListener(this);
        itemv_userinfo_title.setOnClickListener(this);
        tv_userinfo_btn.setOnClickListener(this);
    }

    /*
     * 使用默认值,带 * 号的为必填项
     */
    private void fillBuilderInfo() {
        // A new account has no QR code to show, so its row and icon are hidden.
        itemv_userinfo_scanCode.setVisibility(View.GONE);
        iv_userinfo_scanCode.setVisibility(View.GONE);
        
        et_userinfo_name.setEnabled(true);
        tv_userinfo_name.setTextColor(getResources().getColor(R.color.input_text));
        
        SpannableString ss = new SpannableString("*真实姓名");
        // Colours only the first character, the asterisk, red to mark the name as required.
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#f30203")), 0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        tv_userinfo_name.setText(ss);
    }

    /*
     * 逐项填写资料
     */
    private void fillUncompletelyInfo() {
        itemv_userinfo_scanCode.setVisibility(View.GONE);
        iv_userinfo_scanCode.setVisibility(View.GONE);
        
        // Expects the app to hold a user bean here, since it is dereferenced without a null check.
        UserBean userBean = mApp.getUserBean();
        userId = userBean.getId();

        String name = userBean.getName();
        // An empty name leaves the field editable and flagged as required; a known name is only
        // filled in, so the field keeps its layout state.
        if(TextUtils.isEmpty(name)) {
            et_userinfo_name.setEnabled(true);
            tv_userinfo_name.setTextColor(getResources().getColor(R.color.input_text));
            SpannableString ss = new SpannableString("*真实姓名");
            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#f30203")), 0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            tv_userinfo_name.setText(ss);
        } else {
            et_userinfo_name.setText(name);
        }

        // Display prefers the uploaded aliPhoto and falls back to photo, while headurl keeps the
        // raw aliPhoto even when it is empty.
        String photo = "";
        if (TextUtils.isEmpty(userBean.getAliPhoto())) {
            photo = userBean.getPhoto();
        } else {
            photo = userBean.getAliPhoto();
        }
        String photoPath = userBean.getHalfPhotoPath();

        headurl = userBean.getAliPhoto();

        if (!TextUtils.isEmpty(photo)) {
            ImageLoader.getInstance().displayImage(photo, riv_userinfo_head);
        }

        if (!TextUtils.isEmpty(photoPath)) {
            // The view's tag carries the photo path that performComplete sends as the photo
            // parameter; with no path the tag is left alone and the save sends "".
            riv_userinfo_head.setTag(photoPath);
        }

        itemv_userinfo_age.setText(userBean.getAge());
        
        String gender = userBean.getGender();
        if(!TextUtils.isEmpty(gender)) {
            // Any non-empty gender other than ConstantValues.SexFemale shows as male.
            itemv_userinfo_sex.setText(ConstantValues.SexFemale.equals(gender) ? "女" : "男");
        } else {
            itemv_userinfo_sex.setText("");
        }

        String hospital = userBean.getHospital();
        String hospitalId = userBean.getHospitalId();
        // Location beans are built only when both hospital name and id exist, so a user without a
        // hospital must pick one before saving.
        if (!TextUtils.isEmpty(hospital) && !TextUtils.isEmpty(hospitalId)) {
            itemv_userinfo_hospital.setText(hospital);
            hospitalBean = new HospitalBean();
            hospitalBean.setId(hospitalId);
            hospitalBean.setName(hospital);

            cityBean = new CityBean();
            cityBean.setId(userBean.getCityId());
            cityBean.setName(userBean.getCityName());

            provinceBean = new ProvinceBean();
            provinceBean.setId(userBean.getProvId());
            provinceBean.setName(userBean.getProvName());
        }

        String deparId = userBean.getDeparId();
        String depar = userBean.getDepar();
        if (!TextUtils.isEmpty(deparId) && !TextUtils.isEmpty(depar)) {
            itemv_userinfo_department.setText(depar);
            departmentBean = new DepartmentBean();
            departmentBean.setId(deparId);
            departmentBean.setName(depar);
        }

        String jobtitle = userBean.getJobtitle();
        String jobtitleId = userBean.getJobtitleId();
        if (!TextUtils.isEmpty(jobtitle) && !TextUtils.isEmpty(jobtitleId)) {
            StringBuilder title = new StringBuilder(jobtitle);
            String acdetitle = userBean.getAcdetitle();
            // The academic title is appended after a space unless it is "其他"; jobtitle "A" with
            // acdetitle "B" shows "A B", and with "其他" shows just "A".
            if (!TextUtils.isEmpty(acdetitle) && !TextUtils.equals("其他", acdetitle)) {
                title.append(" " + acdetitle);
            }
            itemv_userinfo_title.setText(title.toString());
            jobtitleBean = new DocTitleBean();
            jobtitleBean.setId(jobtitleId);
            jobtitleBean.setTitle(jobtitle);
        }

        // Unlike jobtitleBean, the academic bean is always created, even with empty id and title,
        // so only a missing job title blocks saving in this mode.
        acdetitleBean = new DocTitleBean();
        acdetitleBean.setId(userBean.getAcdetitleId());
        acdetitleBean.setTitle(userBean.getAcdetitle());
    }

    /*
     * 使用后台的值
     */
    private void fillUserInfo(UserBean userBean) {
        // A null bean (no cached user, or a detail reply without one) leaves the form untouched.
        if (userBean != null) {
            String photo = "";
            if (TextUtils.isEmpty(userBean.getAliPhoto())) {
                photo = userBean.getPhoto();
            } else {
                photo = userBean.getAliPhoto();
            }
            String photoPath = userBean.getHalfPhotoPath();

            headurl = userBean.getAliPhoto();

            if (!TextUtils.isEmpty(photo)) {
                ImageLoader.getInstance().displayImage(photo, riv_userinfo_head);
            }

            if (!TextUtils.isEmpty(photoPath)) {
                riv_userinfo_head.setTag(photoPath);
            }

            et_userinfo_name.setText(userBean.getName());
            itemv_userinfo_age.setText(userBean.getAge());
            
            String gender = userBean.getGender();
            if(!TextUtils.isEmpty(gender)) {
                itemv_userinfo_sex.setText(ConstantValues.SexFemale.equals(gender) ? "女" : "男");
            } else {
                itemv_userinfo_sex.setText("");
            }
            
            itemv_userinfo_hospital.setText(userBean.getHospital());
            itemv_userinfo_department.setText(userBean.getDepar());
            
            // A missing job title becomes "", so a lone academic title shows with a leading space,
            // e.g. " B".
            StringBuilder title = new StringBuilder(TextUtils.isEmpty(userBean.getJobtitle()) ? "" : userBean.getJobtitle());
            String acdetitle = userBean.getAcdetitle();
            if (!TextUtils.isEmpty(acdetitle) && !TextUtils.equals("其他", acdetitle)) {
                title.append(" " + acdetitle);
            }
            
            itemv_userinfo_title.setText(title.toString());
            // Change mode locks the name; only build mode or an empty name in unCompletely mode
            // allow editing.
            et_userinfo_name.setEnabled(false);

            //0 未申请   1 审核中  2 审核通过
            String isApproved = userBean.getIsApproved();
            // For any status other than approved or auditing, the button text and message keep
            // their layout defaults.
            if (ConstantValues.applyPass.equals(isApproved)) {
                tv_userinfo_btn.setText("医师资格证");
                tv_userinfo_msg.setVisibility(View.GONE);
            } else if (ConstantValues.applyAuditing.equals(isApproved)) {
                tv_userinfo_btn.setText(R.string.applying_btn_text);
                tv_userinfo_msg.setVisibility(View.GONE);
            }

            // Every bean is rebuilt here without checking for empty ids, so after this fill the
            // bean null checks in performComplete always pass.
            hospitalBean = new HospitalBean();
            hospitalBean.setId(userBean.getHospitalId());
            hospitalBean.setName(userBean.getHospital());

            departmentBean = new DepartmentBean();
            departmentBean.setId(userBean.getDeparId());
            departmentBean.setName(userBean.getDepar());

            jobtitleBean = new DocTitleBean();
            jobtitleBean.setId(userBean.getJobtitleId());
            jobtitleBean.setTitle(userBean.getJobtitle());

            acdetitleBean = new DocTitleBean();
            acdetitleBean.setId(userBean.getAcdetitleId());
            acdetitleBean.setTitle(userBean.getAcdetitle());

            cityBean = new CityBean();
            cityBean.setId(userBean.getCityId());
            cityBean.setName(userBean.getCityName());

            provinceBean = new ProvinceBean();
            provinceBean.setId(userBean.getProvId());
            provinceBean.setName(userBean.getProvName());
        }
    }

    /*
     * 获取wheelview选择的年龄
     */
    private void getSelectAge(LinearLayout wheelViewParent) {
        // Concatenates the visible text of every WheelView child in order; with the two 0-9 digit
        // wheels, "0" and "7" give "07".
        StringBuilder ageSb = new StringBuilder();

        if (wheelViewParent != null) {
            int childCount = wheelViewParent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = wheelViewParent.getChildAt(i);
                if (childAt instanceof WheelView) {
                    WheelView wheelView = (WheelView) childAt;
                    String currentItem = wheelView.getTextItem();
                    ageSb.append(currentItem);
                }
            }
        }

        try {
            String ageStr = ageSb.toString();
            // Parsing drops leading zeros, so "07" is shown as "7" and "00" as "0"; text that is
            // not a number, including "", is shown as it stands.
            int age = Integer.parseInt(ageStr);
            itemv_userinfo_age.setText(String.valueOf(age));
        } catch (NumberFormatException e) {
            itemv_userinfo_age.setText(ageSb.toString());
            e.printStackTrace();
        }
    }

    /*
     * 获取wheelview选择的性别
     */
    private void getSelectSex(LinearLayout wheelViewParent) {
        // The sex popup has a single wheel, so this normally yields "男" or "女", which
        // performComplete later maps to the gender codes.
        StringBuilder sexSb = new StringBuilder();

        if (wheelViewParent != null) {
            int childCount = wheelViewParent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = wheelViewParent.getChildAt(i);
                if (childAt instanceof WheelView) {
                    WheelView wheelView = (WheelView) childAt;
                    String currentItem = wheelView.getTextItem();
                    sexSb.append(currentItem);
                }
            }
        }

        itemv_userinfo_sex.setText(sexSb.toString());
    }

    /*
     * 获取wheelview选择的职称
     */
    private void getSelectDoctorTitle(LinearLayout wheelViewParent) {
        StringBuilder titleSb = new StringBuilder();

        try {
            if (wheelViewParent != null) {
                // 取得jobtitle
                View childAt = wheelViewParent.getChildAt(0);
                if (childAt instanceof WheelView) {
                    WheelView wheelView = (WheelView) childAt;
                    int jobtitleIndex = wheelView.getCurrentItem();
                    DocTitleBean docTitleBean = jobtitleList.get(jobtitleIndex);
                    String jobtitle = docTitleBean.getTitle();
                    // "其他" is kept as the selected bean but left out of the shown text; job "A"
                    // with academic "B" shows "A B", and job "其他" with "B" shows "B".
                    if (!TextUtils.equals("其他", jobtitle)) {
                        titleSb.append(jobtitle).append(" ");
                    }
                    jobtitleBean = docTitleBean;
                }

                // 取得acdetitle
                View childAt1 = wheelViewParent.getChildAt(1);
                if (childAt1 instanceof WheelView) {
                    WheelView wheelView1 = (WheelView) childAt1;
                    int acdetitleIndex = wheelView1.getCurrentItem();
                    DocTitleBean docTitleBean1 = acdetitleList.get(acdetitleIndex);
                    String acdetitle = docTitleBean1.getTitle();
                    if (!TextUtils.equals("其他", acdetitle)) {
                        titleSb.append(acdetitle);
                    }
                    acdetitleBean = docTitleBean1;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        itemv_userinfo_title.setText(titleSb.toString());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each receiver is unregistered only if it was created and is nulled afterwards, which
        // covers applyingReceiver never having been registered.
        if (chooseHospitalReceiver != null) {
            unregisterReceiver(chooseHospitalReceiver);
            chooseHospitalReceiver = null;
        }
        if (chooseDepartmentReceiver != null) {
            unregisterReceiver(chooseDepartmentReceiver);
            chooseDepartmentReceiver = null;
        }
        if (applyingReceiver != null) {
            unregisterReceiver(applyingReceiver);
            applyingReceiver = null;
        }
    }

    /*
     * 提交用户数据
     * 
     * type 2代表完成， 3代表申请
     */
    private void performComplete(int type) {
        // The photo path comes from the head view's tag (set by the fill methods), not from
        // headurl; a missing tag is sent as "".
        String imgUrl = (String) riv_userinfo_head.getTag();
        if (TextUtils.isEmpty(imgUrl)) {
            imgUrl = "";
        }

        String name = Utility.getTextString(et_userinfo_name);
        String age = Utility.getTextString(itemv_userinfo_age);
        String sex = Utility.getTextString(itemv_userinfo_sex);
        String hospital = Utility.getTextString(itemv_userinfo_hospital);
        String department = Utility.getTextString(itemv_userinfo_department);
        String title = Utility.getTextString(itemv_userinfo_title);

        // The four required fields are checked by their shown text first, then the beans behind
        // them, then the upload flag, and each failure returns before any request is sent.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(hospital) || TextUtils.isEmpty(department) || TextUtils.isEmpty(title)) {

            String txtstr = "标注<font color='#f30203'>*</font>的为必填项";
            Spanned spt = Html.fromHtml(txtstr);

            showToast(spt);
            return;
        }

        if (hospitalBean == null || cityBean == null || provinceBean == null) {
            showToast("医院获取失败，请重新选择");
            return;
        }

        if (departmentBean == null) {
            showToast("科室获取失败，请重新选择");
            return;
        }

        if (jobtitleBean == null || acdetitleBean == null) {
            showToast("职称获取失败，请重新选择");
            return;
        }

        // "1"男, "2"女
        String paramsSex = "";
        if ("女".equals(sex)) {
            paramsSex = ConstantValues.SexFemale;
        } else if ("男".equals(sex)) {
            paramsSex = ConstantValues.SexMale;
        }

        if (!isUploadImgFinish) {
            showToast("图片正在上传，请稍等...");
            return;
        }

        // The submit type rides in the request bundle and comes back to dispatcherResponse, where
        // handlerSuccessResult reads it to decide on IsApply.
        Bundle takeBundle = new Bundle();
        takeBundle.putInt("type", type);

        Map<String, String> params = new HashMap<String, String>();

        params.put("id", String.valueOf(userId));
        params.put("photo", imgUrl);
        params.put("name", name);
        params.put("age", age);
        params.put("gender", paramsSex);

        String cityid = cityBean.getId();
        String cityname = cityBean.getName();

        String provinceid = provinceBean.getId();
        String provincename = provinceBean.getName();

        // City and province ids or names missing from the beans fall back to the cached user's
        // values, field by field.
        if (cityid == null) {
            cityid = userBean.getCityId();
        }
        params.put("cityId", cityid);

        if (cityname == null) {
            cityname = userBean.getCityName();
        }
        params.put("cityName", cityname);

        if (provinceid == null) {
            provinceid = userBean.getProvId();
        }
        params.put("provId", provinceid);

        if (provincename == null) {
            provincename = userBean.getProvName();
        }
        params.put("provName", provincename);

        params.put("hospitalId", hospitalBean.getId());
        params.put("hospital", hospitalBean.getName());
        params.put("deparId", departmentBean.getId());
        params.put("depar", departmentBean.getName());
        params.put("jobtitleId", jobtitleBean.getId());
        params.put("jobtitle", jobtitleBean.getTitle());
        params.put("acdetitleId", acdetitleBean.getId());
        params.put("acdetitle", acdetitleBean.getTitle());
        params.put("aliPhoto", headurl);

        Log.e("ht", "保存用户信息：" + new Gson().toJson(params));

        // The reply is handled by the doc_modify case of dispatcherResponse.
        requestPost(ConstantValues.doc_modify, Urls.doc_modify, params, takeBundle, true);
    }

    /*
     * 启动本页面，type为跳转类型
     */
    public static void startUserInfoActivity(Context packageContext, int type, String userid, String mobile) {
        Intent intent = new Intent(packageContext, UserInfoActivity.class);
        intent.putExtra(START_TYPE, type);

        intent.putExtra(EXTRA_USERID, userid);
        intent.putExtra(EXTRA_MOBILE, mobile);

        packageContext.startActivity(intent);
    }

    public static void startUserInfoActivity(Context packageContext, int type, String userid, String mobile, String password) {
        Intent intent = new Intent(packageContext, UserInfoActivity.class);
        intent.putExtra(START_TYPE, type);

        intent.putExtra(EXTRA_USERID, userid);
        intent.putExtra(EXTRA_MOBILE, mobile);
        intent.putExtra(EXTRA_PASSWORD, password);

        packageContext.startActivity(intent);
    }

    public static final String EXTRA_HOSPITAL_BEAN = "HospitalBean";
    public static final String EXTRA_MUNICIPAL_BEAN = "MunicipalBean";
    public static final String EXTRA_PROVINCIAL_BEAN = "ProvincialBean";
    public static final String EXTRA_DEPARTMENT_BEAN = "DepartmentBean";

    @Override
    public void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        // Request codes 1 and 2 are passed to bmpFactory with the extra true argument and their
        // return value ignored; only code 3 yields a file path here.
        if (requestCode == 2) { // 拍照裁剪图片
            bmpFactory.getBitmapFilePath(requestCode, resultCode, data, true);
        } else if (requestCode == 1) {// 选择图库
            bmpFactory.getBitmapFilePath(requestCode, resultCode, data, true);
        } else if (requestCode == 3) { // 图库裁剪图片
            String filePath = bmpFactory.getBitmapFilePath(requestCode, resultCode, data);
            if (!TextUtils.isEmpty(filePath)) {
                // Blocks saving until the handler receives message 10 with the uploaded URL.
                isUploadImgFinish = false;
                Utility.commitImageToAli(this, "rsd-doctorlogo", filePath, handler, false);
            } else {
                showToast("头像获取失败，请重新选择");
            }
        }
    }

    /*
     * 处理用户信息Handler
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 10://阿里图片上传成功
                isUploadImgFinish = true;
                Bundle dataImg = msg.getData();
                String imageurl = dataImg.getString("image");
                Log.e("ht", "aliimageurl:" + imageurl);
                ImageLoader.getInstance().displayImage(imageurl, riv_userinfo_head);
                // Only headurl changes; the head view's tag, which feeds the photo parameter,
                // keeps its earlier path.
                headurl = imageurl;
                break;

            default:
                break;
            }
        }
    };

    /**
     * 处理保存信息成功后的结果
     * 
     * @param takeBundle
     */
    private void handlerSuccessResult(Bundle takeBundle) {
        // Build mode stores the login mobile and a digest of the password, then goes home; IsApply
        // tells home the save came from the apply button.
        if (startType == type_build) { // 完善信息
            Intent intent = getIntent();
            String password = intent.getStringExtra(EXTRA_PASSWORD);
            String mobile = intent.getStringExtra(EXTRA_MOBILE);

            // 保存password和mobile数据: the password registered with, as its digest
            PreferencesUtils.putString(mAppContext, ConstantValues.sp_mobile, mobile);
            PreferencesUtils.putString(mAppContext, ConstantValues.sp_pwd, Utility.digestPassword(password));

            if (takeBundle != null) {
                Bundle bundle = new Bundle();
                int type = takeBundle.getInt("type");
                if (type == TYPE_APPLY) {
                    bundle.putBoolean("IsApply", true);
                }
                HomeActivity.startHomeActivity(mContext, bundle);
                finish();
            } else {
                HomeActivity.startHomeActivity(mContext, null);
                finish();
            }
        } else if (startType == type_unCompletely) { // 逐项完善信息
            // unCompletely mode returns to the caller and announces the update by broadcast, with
            // IsApply set for TYPE_APPLY submissions.
            if (takeBundle != null) {
                Bundle bundle = new Bundle();
                int type = takeBundle.getInt("type");
                if (type == TYPE_APPLY) {
                    bundle.putBoolean("IsApply", true);
                }

                Intent intent = new Intent(ConstantValues.action_UserInfoUpdateReceiver);
                intent.putExtras(bundle);
                sendBroadcast(intent);

                finish();
            } else {
                finish();
            }

            // 保存password和mobile数据 (the digest that home took from the preferences)
            Intent intent = getIntent();
            String password = intent.getStringExtra(EXTRA_PASSWORD);
            String mobile = intent.getStringExtra(EXTRA_MOBILE);
            PreferencesUtils.putString(mAppContext, ConstantValues.sp_mobile, mobile);
            PreferencesUtils.putString(mAppContext, ConstantValues.sp_pwd, password);
        } else {
            // Change mode only broadcasts that the profile changed and closes.
            Intent intent = new Intent(ConstantValues.action_UserInfoUpdateReceiver);
            sendBroadcast(intent);

            finish();
        }
    }

    /*
     * 接收选择的医院
     */
    private class ChooseHospitalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            hospitalBean = (HospitalBean) intent.getSerializableExtra(EXTRA_HOSPITAL_BEAN);
            cityBean = (CityBean) intent.getSerializableExtra(EXTRA_MUNICIPAL_BEAN);
            provinceBean = (ProvinceBean) intent.getSerializableExtra(EXTRA_PROVINCIAL_BEAN);
            itemv_userinfo_hospital.setText(hospitalBean.getName());
            // The department label is cleared because departments belong to a hospital; its empty
            // text then fails the required-field check until a new one is picked, though
            // departmentBean itself is kept.
            itemv_userinfo_department.setText("");
        }
    }

    /*
     * 接收选择的科室
     */
    private class ChooseDepartmentReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            DepartmentBean bean = (DepartmentBean) intent.getSerializableExtra(EXTRA_DEPARTMENT_BEAN);
            itemv_userinfo_department.setText(bean.getName());
            departmentBean = bean;
        }
    }

    /*
     * 医生申请，更新当前提交状态
     */
    private class ApplyingReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            tv_userinfo_btn.setText(R.string.applying_btn_text);
        }
    }

    /**
     * 处理响应
     */

    @Override
    protected void dispatcherResponse(int key, JSONObject response, Bundle takeBundle) {
        // Each case reads status and msg from the first TypeMap of the parsed list; an empty or
        // null list shows the generic request error.
        switch (key) {
        case ConstantValues.doc_modify: // 保存用户信息
            Log.e("ht", "保存用户信息返回：" + response.toString());

            List<TypeMap<String, Object>> modifyList = JsonHandler.getJson_doc_modify(response);
            if (modifyList != null && modifyList.size() >= 1) {
                TypeMap<String, Object> typeMap = modifyList.get(0);
                String status = typeMap.getString("status");
                String msg = typeMap.getString("msg");
                if (ConstantValues.SUCCESS.equals(status)) {
                    // The saved user returned by the server replaces the app's cached user before
                    // navigation runs.
                    UserBean userBean = typeMap.getBean("bean", UserBean.class);
                    mApp.setUserBean(userBean);
                    handlerSuccessResult(takeBundle);
                } else {
                    showToast(msg);
                }
            } else {
                showToast(R.string.request_error);
            }
            break;
        case ConstantValues.doc_getJobtitles: // 获取职称
            List<TypeMap<String, Object>> getJobtitles = JsonHandler.getJson_doc_getJobtitles(response);
            if (getJobtitles != null && getJobtitles.size() >= 1) {
                TypeMap<String, Object> typeMap = getJobtitles.get(0);
                String status = typeMap.getString("status");
                String msg = typeMap.getString("msg");
                if (ConstantValues.SUCCESS.equals(status)) {
                    jobtitleList = typeMap.getList("list", DocTitleBean.class);

                    // The title lists are fetched in parallel; whichever reply arrives second
                    // finds the other list set and opens the popup, and the first one does nothing
                    // more.
                    if (acdetitleList != null) {
                        PopUtils.showWheelPopup(mActivity, getBodyView(), new PopUtils.OnSaveListener() {

                            @Override
                            public void onSave(LinearLayout wheelViewParent) {
                                getSelectDoctorTitle(wheelViewParent);
                            }
                        }, jobtitleList, acdetitleList);
                    }
                } else {
                    showToast(msg);
                }
            } else {
                showToast(R.string.request_error);
            }
            break;

        case ConstantValues.doc_getAcdetitles: // 获取学术职称
            List<TypeMap<String, Object>> getAcdetitles = JsonHandler.getJson_doc_getAcdetitles(response);
            if (getAcdetitles != null && getAcdetitles.size() >= 1) {
                TypeMap<String, Object> typeMap = getAcdetitles.get(0);
                String status = typeMap.getString("status");
                String msg = typeMap.getString("msg");
                if (ConstantValues.SUCCESS.equals(status)) {
                    acdetitleList = typeMap.getList("list", DocTitleBean.class);

                    if (jobtitleList != null) {
                        PopUtils.showWheelPopup(mActivity, getBodyView(), new PopUtils.OnSaveListener() {

                            @Override
                            public void onSave(LinearLayout wheelViewParent) {
                                getSelectDoctorTitle(wheelViewParent);
                            }
                        }, jobtitleList, acdetitleList);
                    }
                } else {
                    showToast(msg);
                }
            } else {
                showToast(R.string.request_error);
            }
            break;

        case ConstantValues.doc_getDocDetail: // 获取医生信息
            Log.e("ht", "获取医生详细信息：" + response.toString());
            List<TypeMap<String, Object>> docDetailList = JsonHandler.getJson_doc_getDocDetail(response);
            if (docDetailList != null && docDetailList.size() >= 1) {
                TypeMap<String, Object> typeMap = docDetailList.get(0);
                String status = typeMap.getString("status");
                String msg = typeMap.getString("msg");
                if (ConstantValues.SUCCESS.equals(status)) {
                    UserBean bean = typeMap.getBean("bean", UserBean.class);
                    // The fetched bean fills the form and its beans but does not replace the
                    // userBean field or the app's cached user.
                    fillUserInfo(bean);
                } else {
                    showToast(msg);
                }
            } else {
                showToast(R.string.request_error);
            }
            break;
        }
    }

    /*
     * 重写返回键
     */
    @Override
    public void back(View v) {
        // In build modes leaving means quitting the app, after a confirmation popup whose confirm
        // view calls AppManager.AppExit.
        if (startType == type_build || startType == type_unCompletely) {
            final PopupWindow popup = PopUtils.showChoosePopup(mActivity, getBodyView(), "是否要退出程序");
            popup.getContentView().findViewById(R.id.tv_alert_query).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    popup.dismiss();
                    AppManager.getAppManager().AppExit(mAppContext);
                }
            });
        } else {
            super.back(v);
        }
    }

    /*
     * 重写回退键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 退出程序
        if (keyCode == KeyEvent.KEYCODE_BACK && (startType == type_build || startType == type_unCompletely)) {
            // Routes the hardware back key through a click on the title's left view, so both ways
            // of going back behave alike; returning true consumes the key.
            getTitleLeft().performClick();
            return true;// 不再执行后续操作
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ll_userinfo_head: // 选择头像
            PopUtils.showPopupChooseImg(mActivity, getBodyView(), bmpFactory);
            break;

        case R.id.itemv_userinfo_scanCode: // 查看二维码
            // Approved doctors see their QR image, preferring the uploaded aliImage2D; everyone
            // else gets the apply popup, and nothing happens without a cached user.
            if (userBean != null) {
                String isApproved = userBean.getIsApproved();
                if (ConstantValues.applyPass.equals(isApproved)) {
                    String image2D;
                    if (!TextUtils.isEmpty(userBean.getAliImage2D())) {
                        image2D = userBean.getAliImage2D();
                    } else {
                        image2D = userBean.getImage2D();
                    }
                    ScanCodeActivity.startScanCodeActivity(mContext, image2D);
                } else {
                    PopUtils.showApplyPassPopup(mActivity, userBean, getBodyView());
                }
            }
            break;

        case R.id.itemv_userinfo_age: // 选择年龄
            // Two digit wheels of 0-9 cover ages 0 to 99; getSelectAge joins the digits, so 4 and
            // 2 become 42.
            List<Integer> ageList = Arrays.asList(0, 1, 2, 3, 4, 5, 6, 7, 8, 9);
            List<Integer> ageList1 = Arrays.asList(0, 1, 2, 3, 4, 5, 6, 7, 8, 9);
            PopUtils.showWheelPopup(mActivity, getBodyView(), new PopUtils.OnSaveListener() {

                @Override
                public void onSave(LinearLayout wheelViewParent) {
                    getSelectAge(wheelViewParent);
                }
            }, ageList, ageList1);
            break;

        case R.id.itemv_userinfo_sex: // 选择性别
            List<String> sexList = new ArrayList<String>();
            sexList.add("男");
            sexList.add("女");
            PopUtils.showWheelPopup(mActivity, getBodyView(), new PopUtils.OnSaveListener() {

                @Override
                public void onSave(LinearLayout wheelViewParent) {
                    getSelectSex(wheelViewParent);
                }
            }, sexList);
            break;

        case R.id.itemv_userinfo_hospital:
            // The chosen hospital comes back through ChooseHospitalReceiver, not through an
            // activity result.
            startActivity(HospitalProvincialActivity.class);
            break;

        case R.id.itemv_userinfo_department: // 选择科室
            // Departments are listed per hospital id, so a hospital must be chosen first.
            if (hospitalBean == null) {
                showToast("请先选择医院");
                break;
            }
            DepartmentActivity.startDepartmentActivity(mContext, hospitalBean.getId());
            break;

        case R.id.itemv_userinfo_title: // 选择职称
            // With both lists missing, both are requested at once and the second reply opens the
            // popup; with one missing, only that one is fetched, and the popup opens on its reply.
            if (jobtitleList == null && acdetitleList == null) {
                Map<String, String> jobtitleParams = new HashMap<String, String>();
                jobtitleParams.put("id", userId);
                requestGet(ConstantValues.doc_getJobtitles, Urls.doc_getJobtitles, jobtitleParams, null, true);

                Map<String, String> acdetitleParams = new HashMap<String, String>();
                acdetitleParams.put("id", userId);
                requestGet(ConstantValues.doc_getAcdetitles, Urls.doc_getAcdetitles, acdetitleParams, null, false);
            } else {
                if (jobtitleList == null) {
                    Map<String, String> jobtitleParams = new HashMap<String, String>();
                    jobtitleParams.put("id", userId);
                    requestGet(ConstantValues.doc_getJobtitles, Urls.doc_getJobtitles, jobtitleParams, null, true);
                    return;
                }

                if (acdetitleList == null) {
                    Map<String, String> acdetitleParams = new HashMap<String, String>();
                    acdetitleParams.put("id", userId);
                    requestGet(ConstantValues.doc_getAcdetitles, Urls.doc_getAcdetitles, acdetitleParams, null, true);
                    return;
                }
                PopUtils.showWheelPopup(mActivity, getBodyView(), new PopUtils.OnSaveListener() {

                    @Override
                    public void onSave(LinearLayout wheelViewParent) {
                        getSelectDoctorTitle(wheelViewParent);
                    }
                }, jobtitleList, acdetitleList);
            }
            break;

        case R.id.tv_userinfo_btn:
            // In build modes the bottom button saves with TYPE_APPLY, which makes the next screen
            // see IsApply.
            if (startType == type_build || startType == type_unCompletely) { // 完善资料
                performComplete(TYPE_APPLY);
            } else { 
                if (userBean != null) {
                    String isApproved = userBean.getIsApproved();
                    // The applying receiver is registered at most once, and only for a doctor
                    // whose status is not applied, so the button can switch to the auditing text.
                    if (ConstantValues.applyNotApply.equals(isApproved) && applyingReceiver == null) {
                        applyingReceiver = new ApplyingReceiver();
                        IntentFilter applyingFilter = new IntentFilter(ConstantValues.action_ApplyingReceiver);
                        registerReceiver(applyingReceiver, applyingFilter);
                    }
                }

                Intent intent = getIntent();
                String mobile = intent.getStringExtra(EXTRA_MOBILE);
                ApplyActivity.startApplyActivity(mContext, userId, mobile);
            }
            break;

        case R.id.ll_title_right: // 完成
            // The title bar's right view saves with TYPE_COMPLETE, so no IsApply flag is passed
            // on.
            performComplete(TYPE_COMPLETE);
            break;
        }
    }
}

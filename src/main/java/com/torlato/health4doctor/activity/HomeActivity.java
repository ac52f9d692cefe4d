/*
 * Runs the doctor app's home screen: a bottom RadioGroup swaps a new fragment into the body
 * container for each tab, and pressing back twice within two seconds exits the whole app. On
 * start, homeInit applies any update config the application already holds, then requests a fresh
 * config from the server and registers two broadcast receivers, which onDestroy unregisters.
 * Server replies come back through dispatcherResponse, keyed by request code: FUNCTION_CONFIG
 * carries the update and guide-picture info, and FUNCTION_CHANNELID answers the upload sent when
 * the push-bind broadcast arrives. setUpdateConfig and the config reply share isUpdatePrompted, so
 * the reply does not show a second update prompt after the held config already showed one.
 */
package com.torlato.health4doctor.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.torlato.HealthBase.base.BaseFragment;
import com.torlato.HealthBase.net.TypeMap;
import com.torlato.HealthBase.utils.AppManager;
import com.torlato.HealthBase.utils.PreferencesUtils;
import com.torlato.HealthBase.utils.UtilityBase;
import com.torlato.health4doctor.R;
import com.torlato.health4doctor.base._BaseActivity;
import com.torlato.health4doctor.bean.ConfigBean;
import com.torlato.health4doctor.bean.UserBean;
import com.torlato.health4doctor.finals.ConstantValues;
import com.torlato.health4doctor.finals.Urls;
import com.torlato.health4doctor.fragment.HealthFragment;
import com.torlato.health4doctor.fragment.InformationFragment;
import com.torlato.health4doctor.fragment.PatientListFragment;
import com.torlato.health4doctor.fragment.UserCenterFragment;
import com.torlato.health4doctor.net.JsonHandler;
import com.torlato.health4doctor.receiver.UnreadReceiver;
import com.torlato.health4doctor.utils.PopUtils;
import com.torlato.health4doctor.utils.UpdateManager;
import com.torlato.health4doctor.utils.Utility;
import com.torlato.health4doctor.widget.GuideDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 首页
 *
 */
public class HomeActivity extends _BaseActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * Intent extra key read in homeInit; when it is true and the profile check passes, the apply
     * screen is opened on top of home.
     */
    public static final String  EXTRA_IS_APPLY     = "IsApply";

    /**
     * Holds the view id passed to changeBody for the current tab; onClick reads it to decide what
     * the title-right button does, and only the mine tab shows a popup.
     */
    private int                 currentType        = R.id.rb_home_health;

    /** 拨打电话                    */
    private final String        customphone        = "4000000000";
    /**
     * The popup last built for the mine tab's title-right button; the dismiss and call click cases
     * both act on this instance, so they rely on it having been shown first.
     */
    private PopupWindow         popup;

    /** 底部标签切换                        */
    private RadioGroup          rg_home_bottom;

    /** 未读提示                    */
    private TextView            tv_unread;

    /** 退出软件时间                    */
    private long                exitTime           = 0;

    /** 获取更新配置                    */
    private static final int    FUNCTION_CONFIG    = 0;
    /** 更新channelid                    */
    private static final int    FUNCTION_CHANNELID = 65;
    /** 百度推送绑定成功 广播             */
    private OnBaiduPushBindReceiver baiduPushBindReceiver;
    /** 未读数监听 */
    private UnreadReceiver unreadreceiver;
    /** 已按持有的配置提示过更新，配置返回后不再提示 */
    private boolean isUpdatePrompted;

    @Override
    protected void initView() {
        homeInit();
    }

    /**
     * 首页 初始化
     */
    public void homeInit() {
        // Applies a config the application already holds at once, before the layout is inflated,
        // so an update prompt does not wait for the request below.
        ConfigBean configbean = mApp.getConfigbean();
        // Null when the application holds no config yet; then only the server reply can start an
        // update prompt.
        if (configbean != null) {
            setUpdateConfig(configbean);
        }
        // The reply to this request is handled in dispatcherResponse under FUNCTION_CONFIG.
        getConfig();
        inflateLayout(R.layout.ac_home);
        // 百度推送绑定成功，上传 Channle id
        baiduPushBindReceiver = new OnBaiduPushBindReceiver();
        IntentFilter filter = new IntentFilter(
                        ConstantValues.action_OnBaiduPushBind);
        // Each broadcast of this action makes the receiver call updateChannelId, which uploads the
        // stored channel id.
        registerReceiver(baiduPushBindReceiver, filter);

        // Must run after inflateLayout, because it looks up views in the inflated layout.
        findViews();
        UserBean userBean = mApp.getUserBean();
        // With a null user the profile check is skipped, and the apply branch below also does
        // nothing, so home is shown alone.
        if (userBean != null && !userBean.isUserInfoCompletely()) {
            showToast("个人信息未完善，请先完善个人信息");
            // The saved password is read before the two removes below, so it is handed to the
            // profile screen once and then cleared from preferences together with the saved
            // mobile.
            String password = PreferencesUtils.getString(mAppContext, ConstantValues.sp_pwd);
            UserInfoActivity.startUserInfoActivity(mContext, 2, userBean.getId(),
                            userBean.getMobile(), password);
            PreferencesUtils.remove(mAppContext, ConstantValues.sp_pwd);
            PreferencesUtils.remove(mAppContext, ConstantValues.sp_mobile);
        } else {
            // 判断是否是注册后申请平台帐号跳转过来的
            boolean isApply = getIntent().getBooleanExtra(EXTRA_IS_APPLY, false);
            // Only reached when the profile is complete or there is no user; the extra defaults to
            // false when the intent does not carry it.
            if (isApply) {
                if (userBean != null) {
                    String id = userBean.getId();
                    String mobile = userBean.getMobile();
                    ApplyActivity.startApplyActivity(mContext, id, mobile);
                }
            }
        }
    }

    @Override
    public void getConfig() {
        Map<String, String> params = new HashMap<String, String>();
        // Sends the device model, the client version and the fixed type and isDoctor values; the
        // reply decides the update prompt and the guide picture.
        params.put("phoneVersion", Build.MODEL);
        params.put("type", "2");
        params.put("isDoctor", "1");
        params.put("clientVersion", Utility.getVersion(this));
        requestGet(FUNCTION_CONFIG, Urls.api_updateurl, params, null,
                        false);
    }

    public void findViews() {
        // 数据与界面绑定
        rg_home_bottom = (RadioGroup) findViewById(R.id.rg_home_bottom);
        RadioButton rb_home_health = (RadioButton) findViewById(R.id.rb_home_health);

        rg_home_bottom.setOnCheckedChangeListener(this);
        // Checking the default tab fires onCheckedChanged, which loads HealthFragment, so the
        // listener has to be set before this call, as it is on the line above.
        rb_home_health.setChecked(true);

        tv_unread = (TextView) findViewById(R.id.tv_unread);
        // Kept in a field and unregistered in onDestroy.
        registerUnreadBroadcastReceiver(tv_unread);
        // The stored count sets the badge at start; a count of 0 or less leaves the badge at its
        // layout visibility, and later changes come through UnreadReceiver.
        int unreadnum = PreferencesUtils.getInt(this, ConstantValues.unread, 0);
        if (unreadnum > 0) {
            tv_unread.setVisibility(View.VISIBLE);
            tv_unread.setText(unreadnum + "");
        }
    }

    /**
     * 显示首页
     *
     * @param mContext
     * @param bundle
     */
    public static void startHomeActivity(Context mContext, Bundle bundle) {
        // Extras such as EXTRA_IS_APPLY travel in the bundle; a null bundle starts home with no
        // extras.
        Intent intent = new Intent(mContext, HomeActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // Passed straight to setFlags, which replaces all other flags on the
        // intent.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mContext.startActivity(intent);
    }

    private void changeBody(BaseFragment f, int type) {
        // Replaces whatever fragment is in the body container, then records the tab id that
        // onClick later checks.
        changeFragment(R.id.ll_home_body, f);
        currentType = type;
    }

    /**
     * 双击退出系统
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here and never reaches super, so the default back behaviour does not
        // finish this activity; exit decides instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void exit() {
        // Example: with exitTime 0, a press at 10000 ms gives 10000 > 2000, so the toast shows and
        // exitTime becomes 10000; a press at 11500 gives 1500 and exits the app, while one at
        // 12500 gives 2500 and only shows the toast again.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            showToast("再按一次退出应用");
            exitTime = System.currentTimeMillis();
        } else {
            // Reset so a later return to this screen needs two presses again.
            exitTime = 0;
            AppManager.getAppManager().AppExit(mAppContext);
        }
    }

    /**
     * 切换界面
     *
     * @param group
     * @param checkedId
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each check builds a new fragment instance instead of reusing one, and logs an analytics
        // event named after the tab.
        switch (checkedId) {
        case R.id.rb_home_health:
            changeBody(new HealthFragment(), R.id.rb_home_health);
            MobclickAgent.onEvent(mContext, "tab_health");
            break;
        case R.id.rb_home_information:
            changeBody(new InformationFragment(), R.id.rb_home_information);
            MobclickAgent.onEvent(mContext, "tab_information");
            break;
        case R.id.rb_home_patient:// 病人
            changeBody(new PatientListFragment(), R.id.rb_home_information);
            MobclickAgent.onEvent(mContext, "tab_patient");
            break;
        case R.id.rb_home_mine:// 我的
            changeBody(new UserCenterFragment(), R.id.rb_home_mine);
            MobclickAgent.onEvent(mContext, "tab_mine");
            break;
        default:
            break;
        }

    }

    /**
     * RadioGroup.check fires onCheckedChanged when the checked id changes, so the fragment switch
     * follows; findViews must have run first for rg_home_bottom to be set.
     */
    public void setCheckId(int checkedId) {
        rg_home_bottom.check(checkedId);
    }

    @Override
    public void back(View view) {
    }

    @Override
    public void onClick(View v) {
        // Handles the title-bar buttons and the two buttons of the popup, since this activity is
        // registered as their click listener.
        switch (v.getId()) {
        case R.id.ll_title_back:
            switch (currentType) {
            }
            break;
        case R.id.ll_title_right:
            switch (currentType) {
            case R.id.rb_home_mine:
                // Builds the alert popup over the body view and sets this activity as the listener
                // for its call and dismiss buttons, so their clicks return to this method.
                popup = PopUtils.showPopup(mActivity, getBodyView(), R.layout.popup_alert);
                View contentView = popup.getContentView();
                TextView tv_pop_text = (TextView) contentView.findViewById(R.id.tv_pop_text);
                TextView tv_alert_query = (TextView) contentView
                                .findViewById(R.id.tv_alert_query);
                tv_alert_query.setOnClickListener(this);
                tv_alert_query.setText("拨打电话");
                tv_pop_text.setText("客服电话：" + customphone);
                contentView.findViewById(R.id.tv_notic).setVisibility(View.GONE);
                contentView.findViewById(R.id.tv_alert_dismiss).setOnClickListener(this);
                break;
            default:
                break;
            }
            break;
        case R.id.tv_alert_dismiss:
            popup.dismiss();
            break;
        // Closes the popup before dialling customphone and logging a call event.
        case R.id.tv_alert_query:
            popup.dismiss();
            UtilityBase.telPhone(mContext, customphone);
            MobclickAgent.onEvent(mContext, "tel");
            break;
        default:
            break;
        }
    }

    /**
     * 注册未读数监听
     *
     * @param unreadView
     */
    public void registerUnreadBroadcastReceiver(TextView unreadView) {
        // The receiver gets the badge view, so broadcasts of the unread action can update it while
        // this activity is alive.
        unreadreceiver = new UnreadReceiver(unreadView);
        IntentFilter unreadfilter = new IntentFilter();
        unreadfilter.addAction(ConstantValues.unreadfilter);
        registerReceiver(unreadreceiver, unreadfilter);
    }

    @Override
    protected void dispatcherResponse(int what, JSONObject json, Bundle bundle) {
        switch (what) {
        case FUNCTION_CONFIG:
            // Only the first entry of the parsed list is read; a null list skips both the update
            // prompt and the guide dialog.
            List<TypeMap<String, Object>> list = JsonHandler.getUpdateConfig(json);
            if (list != null) {
                TypeMap<String, Object> map = list.get(0);
                String url = map.getString("updateUrl");
                String isopen = map.getString("isOpenUpdate");
                String isupdate = map.getString("isUpdate");
                String newversion = map.getString("newVersion");
                String updatemessage = map.getString("updateIntroduce");
                String picurl = map.getString("doctorGifPath");
                // Update is prompted only when isUpdate is the string "true", isOpenUpdate is not
                // "0", and setUpdateConfig has not already prompted from the held config; isopen
                // is passed on to checkUpdateInfo.
                if ("true".equals(isupdate) && !isopen.equals("0") && !isUpdatePrompted) {
                    UpdateManager mUpdateManager = new UpdateManager(this, url, updatemessage);
                    mUpdateManager.checkUpdateInfo(isopen);
                }
                // The guide picture is shown only when its path is non-empty and the activity was
                // not started with a FROMBAIDUPUSH extra set to true.
                if (!TextUtils.isEmpty(picurl)) {
                    boolean isbaidupush = getIntent().getBooleanExtra("FROMBAIDUPUSH", false);
                    if (!isbaidupush) {
                        GuideDialog.createAlertDialog(this, picurl);
                    }
                }
            }
            break;
        case FUNCTION_CHANNELID:
            // 判断返回状况
            List<TypeMap<String, Object>> response = JsonHandler
                            .getJson_doc_updateChannleID(json);
            // A null or empty parsed reply to the channel-id upload shows the generic request
            // error.
            if (response != null && response.size() >= 1) {
                String status = response.get(0).getString("status");
                boolean sta = ConstantValues.SUCCESS.equals(status);
            } else {
                showToast(R.string.request_error);
            }
            break;
        default:
            break;
        }
    }

    /**
     * Uses the same checks as the config reply, but on the held ConfigBean, and sets
     * isUpdatePrompted only when a prompt is actually started.
     */
    public void setUpdateConfig(ConfigBean configbean) {
        String isopen = configbean.getIsOpenUpdate();
        String url = configbean.getUpdateUrl();
        String updatemessage = configbean.getUpdateIntroduce();
        if (configbean.getIsUpdate().equals("true") && !isopen.equals("0")) {
            isUpdatePrompted = true;
            UpdateManager mUpdateManager = new UpdateManager(this, url, updatemessage);
            mUpdateManager.checkUpdateInfo(isopen);
        }
    }

    /**
     * 接收广播：百度推送绑定成功，上传 Channle id
     *
     */
    private class OnBaiduPushBindReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs each time the bind broadcast arrives, so repeated broadcasts send repeated
            // uploads.
            updateChannelId();
        }

    }

    @Override
    protected void onDestroy() {
        // The null checks cover the case where initialisation ended before a receiver was
        // registered.
        super.onDestroy();
        if (baiduPushBindReceiver != null) {
            unregisterReceiver(baiduPushBindReceiver);
        }
        if (unreadreceiver != null) {
            unregisterReceiver(unreadreceiver);
        }
    }

    /**
     * 更新channelID
     */
    private void updateChannelId() {
        // Both the channel id and the user id fall back to empty strings, so the request is still
        // sent when either is missing.
        String channelId = PreferencesUtils.getString(mAppContext, ConstantValues.sp_channelId, "");
        UserBean userBean = mApp.getUserBean();
        String id = "";
        if (userBean != null) {
            id = userBean.getId();
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        params.put("channleID", channelId);
        params.put("deviceType", "2");
        params.put("Type", "0");
        // The reply is handled in dispatcherResponse under FUNCTION_CHANNELID.
        requestPost(FUNCTION_CHANNELID, Urls.doc_updateChannleID, params, null, false);

    }

}

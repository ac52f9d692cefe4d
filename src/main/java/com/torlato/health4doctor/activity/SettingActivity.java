/*
 * Shows the settings screen: a push notification switch, a needcheck switch, links to other
 * screens, the app version and logout. The push switch stores its state in preferences, starts or
 * stops push work, and shows loading until IsPushReceiver gets the broadcast with the outcome,
 * which it writes back to the switch and preferences. The needcheck switch is read from the server
 * on open through getAddCheck and sent back through setAddCheck; both answers are routed by key to
 * dispatcherResponse. Logout clears stored credentials and the user, cancels alarms, closes all
 * activities and opens the login screen.
 */
package com.torlato.health4doctor.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torlato.HealthBase.utils.AppManager;
import com.torlato.HealthBase.utils.PreferencesUtils;
import com.torlato.HealthBase.utils.PushUtils;
import com.torlato.HealthBase.utils.StorageUtils;
import com.torlato.health4doctor.R;
import com.torlato.health4doctor.base.AddCheck;
import com.torlato.health4doctor.base._BaseActivity;
import com.torlato.health4doctor.bean.UserBean;
import com.torlato.health4doctor.clock.Alarms;
import com.torlato.health4doctor.finals.ConstantValues;
import com.torlato.health4doctor.finals.Urls;
import com.torlato.health4doctor.net.JsonHandler;
import com.torlato.health4doctor.utils.PopUtils;
import com.torlato.health4doctor.utils.SharePreferenceUtil;
import com.torlato.health4doctor.utils.Utility;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @ClassName: SettingActivity
 * @Description: (设置)
 */
public class SettingActivity extends _BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    private View ll_greetings;
    /**
     * cb_addcheck mirrors the server's needcheck value: "1" is checked and "0" is unchecked.
     */
    private CheckBox cb_setting_ispush, cb_addcheck;

    /**
     * Registered in initView and unregistered either at logout or in onDestroy. It is set to null
     * after unregistering so the other place skips it.
     */
    private IsPushReceiver isPushReceiver;
    public static final String EXTRA_ISPUSH = "IsPush";
    private TextView tv_version, tv_greetingsstatus;

    @Override
    protected void initView() {
        inflateLayout(R.layout.ac_setting);
        setTitleStr("设置");
        findViews();
        // 注册广播
        isPushReceiver = new IsPushReceiver();
        IntentFilter filter = new IntentFilter(ConstantValues.action_IsPushReceiver);
        // The receiver lives as long as the screen, so a push result can arrive any time after the
        // switch is flipped and loading has started.
        registerReceiver(isPushReceiver, filter);

        String version = Utility.getVersion(mContext);
        tv_version.setText("V" + version);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    private void findViews() {
        ll_greetings = findViewById(R.id.ll_greetings);
        View itemv_setting_changepwd = findViewById(R.id.itemv_setting_changepwd);
        View itemv_setting_appinfo = findViewById(R.id.itemv_setting_appinfo);
        View itemv_setting_feedback = findViewById(R.id.itemv_setting_feedback);
        View itemv_setting_help = findViewById(R.id.itemv_setting_help);
        View tv_setting_loginout = findViewById(R.id.tv_setting_loginout);
        cb_setting_ispush = (CheckBox) findViewById(R.id.cb_setting_ispush);
        cb_addcheck = (CheckBox) findViewById(R.id.cb_setting_addcheck);

        tv_version = (TextView) findViewById(R.id.tv_version);
        boolean isPush = PreferencesUtils.getBoolean(mAppContext, EXTRA_ISPUSH, true);// 默认开启
        cb_setting_ispush.setChecked(isPush);

        itemv_setting_changepwd.setOnClickListener(this);
        itemv_setting_appinfo.setOnClickListener(this);
        itemv_setting_feedback.setOnClickListener(this);
        itemv_setting_help.setOnClickListener(this);
        tv_setting_loginout.setOnClickListener(this);
        ll_greetings.setOnClickListener(this);
        cb_setting_ispush.setOnCheckedChangeListener(this);
        // The needcheck state is requested from the server here. The switch shows its layout state
        // until the answer reaches dispatcherResponse.
        getAddCheck();
        cb_addcheck.setOnCheckedChangeListener(this);
    }

    /**
     * @Description: (是否退出登录的选择对话框)
     */
    private void showLoginoutDialog() {
        final PopupWindow popup = PopUtils.showPopup(mActivity, getBodyView(), R.layout.popup_alert);
        View contentView = popup.getContentView();
        TextView tv_pop_text = (TextView) contentView.findViewById(R.id.tv_pop_text);
        tv_pop_text.setText("退出后依然可使用本账号登录");
        contentView.findViewById(R.id.tv_alert_dismiss).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        contentView.findViewById(R.id.tv_alert_query).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击确定退出登陆，停止绑定推送和闹铃；先注销推送状态广播，解绑结果不再写回推送开关
                unregisterReceiver(isPushReceiver);
                // Clearing the field makes onDestroy skip its own unregister, which would throw
                // for a receiver that is no longer registered.
                isPushReceiver = null;
                PushUtils.stopPushWork(mAppContext);
                PreferencesUtils.remove(mAppContext, ConstantValues.sp_channelId);
                PreferencesUtils.remove(mAppContext, ConstantValues.sp_pwd);
                PreferencesUtils.remove(mAppContext, ConstantValues.sp_mobile);
                PreferencesUtils.remove(mAppContext, EXTRA_ISPUSH);

                mApp.clearUser();
                // The user is cleared both in the app object and in the userbean preference file.
                new SharePreferenceUtil(mAppContext, SharePreferenceUtil.userbean).clear();
                Alarms.cancelAlarm(mAppContext);
                popup.dismiss();
                // 统计
                MobclickAgent.onEvent(mContext, "logout");
                MobclickAgent.onProfileSignOff();
                // All activities, this one included, are closed before the login screen is
                // started.
                AppManager.getAppManager().finishAllActivity();
                startActivity(LoginActivity.class);
            }
        });
    }

    /**
     * A shorter logout. Unlike the dialog's confirm path, it leaves push work, the channel id, the
     * receiver and the userbean preference file as they are.
     */
    private void loginOut() {
        PreferencesUtils.remove(mAppContext, ConstantValues.sp_pwd);
        PreferencesUtils.remove(mAppContext, ConstantValues.sp_mobile);
        PreferencesUtils.remove(mAppContext, EXTRA_ISPUSH);

        mApp.clearUser();
        Alarms.cancelAlarm(mAppContext);
        AppManager.getAppManager().finishAllActivity();
        startActivity(LoginActivity.class);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 取消广播
        if (isPushReceiver != null) {
            unregisterReceiver(isPushReceiver);
            isPushReceiver = null;
        }
    }

    // 此方法用以捕获推送状态是否绑定成功的广播
    private class IsPushReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra counts as push on.
            boolean isPush = intent.getBooleanExtra(EXTRA_ISPUSH, true);
            // The listener is off while the checkbox follows the result, so this is not taken
            // for the user's toggle and push work is not toggled again.
            cb_setting_ispush.setOnCheckedChangeListener(null);
            // The reported state wins over what the user toggled, so the switch can flip back if
            // binding did not give the requested state.
            cb_setting_ispush.setChecked(isPush);
            cb_setting_ispush.setOnCheckedChangeListener(SettingActivity.this);
            PreferencesUtils.putBoolean(mAppContext, EXTRA_ISPUSH, isPush);
            stopLoading();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == cb_setting_ispush) {
            // 操作了该状态；需要判断控件的选中状态是否等于存储状态
            startLoading("");
            boolean isPush = PreferencesUtils.getBoolean(mAppContext, EXTRA_ISPUSH, true);
            if (isChecked != isPush) {
                // The stored value is updated at once so it matches the switch before the
                // broadcast reports the actual state, which then overwrites it.
                PreferencesUtils.putBoolean(mAppContext, EXTRA_ISPUSH, isChecked);
            }
            if (isChecked) {
                // 开启状态
                PushUtils.startPushWork(mAppContext);
            } else {
                PushUtils.stopPushWork(mAppContext);
            }
            // sp_isControlPush is set to true on every user toggle of the push switch and is never
            // cleared in this screen.
            PreferencesUtils.putBoolean(mAppContext, ConstantValues.sp_isControlPush, true);
            // 统计推送时间的点击率
            MobclickAgent.onEvent(mContext, "push");
        }
        // A checked box sends "1" and an unchecked box sends "0".
        if (buttonView == cb_addcheck) {
            boolean checked = cb_addcheck.isChecked();
            if (checked) {
                setAddCheck("1");
            } else {
                setAddCheck("0");
            }
        }
    }

    /**
     * 更改医生是否需要审核
     */
    public void setAddCheck(String needCheck) {

        UserBean userBean = null;
        try {
            // The user is read from the stored file, not from mApp. If loading throws or returns
            // null, nothing is sent and the switch keeps the state the user gave it.
            userBean = (UserBean) StorageUtils.load(this, ConstantValues.file_user);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (userBean == null) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("docId", userBean.getId());
        params.put("needcheck", needCheck);
        requestPost(ConstantValues.setaddcheck_id,
                Urls.setaddcheck_url, params,
                null, true);
    }

    public void getAddCheck() {

        UserBean userBean = null;
        try {
            userBean = (UserBean) StorageUtils.load(this, ConstantValues.file_user);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Without a stored user no request is made, so the switch keeps its layout state.
        if (userBean != null) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("docId", userBean.getId());
            requestGet(ConstantValues.addcheck_id,
                    Urls.addcheck_url, params,
                    null, true);
        }
    }

    @Override
    protected void dispatcherResponse(int key, JSONObject response, Bundle taskBundle) {
        if (key == ConstantValues.addcheck_id) {
            AddCheck addcheck = JsonHandler.getAddcheck(response);
            String needCheck = addcheck.getNeedcheck();
            // Values other than "0" and "1" leave the switch as it is. Because the listener is
            // already attached, a change made here also runs onCheckedChanged and so setAddCheck.
            if (needCheck.equals("0")) {
                cb_addcheck.setChecked(false);
            }
            if (needCheck.equals("1")) {
                cb_addcheck.setChecked(true);
            }
        }
        if (key == ConstantValues.setaddcheck_id) {
            // The answer to a change is parsed, but nothing here acts on its needcheck value.
            AddCheck addcheck = JsonHandler.getAddcheck(response);
            addcheck.getNeedcheck();
        }

    }

    @Override
    public void onClick(View v) {
        // Each navigation item opens its own screen. The app info and help items share
        // SettingContentActivity and differ only in the constant passed.
        switch (v.getId()) {
            case R.id.ll_greetings:
                Intent intent = new Intent(SettingActivity.this, GreetingsActivity.class);
                startActivity(intent);
                break;
            case R.id.itemv_setting_changepwd:
                // 更改密码
                startActivity(ChangePwdActivity.class);
                // 统计
                MobclickAgent.onEvent(mContext, "change_password");
                break;
            case R.id.itemv_setting_appinfo:
                // 应用信息
                SettingContentActivity.startSettingContentActivity(mContext, ConstantValues.SettingAppInfo);
                // 统计
                MobclickAgent.onEvent(mContext, "app_info");
                break;
            case R.id.itemv_setting_feedback:
                // 意见反馈
                startActivity(FeedbackActivity.class);
                // 统计
                MobclickAgent.onEvent(mContext, "feedback");
                break;
            case R.id.itemv_setting_help:
                // 帮助
                SettingContentActivity.startSettingContentActivity(mContext, ConstantValues.SettingHelp);
                // 统计
                MobclickAgent.onEvent(mContext, "help");
                break;
            case R.id.tv_setting_loginout:
                showLoginoutDialog();
                break;
        }

    }
}

/*
 * Drives a password-reset screen: the user enters a phone number, asks for an SMS or a voice
 * verification code, then types a new password twice and submits. Each request goes out through
 * the base activity's requestGet or requestPost with an integer key, and dispatcherResponse routes
 * the reply back by that same key. A successful SMS-code reply starts a 60-second
 * YzmCountdownTimer that disables the code button, and a successful voice-code reply starts a
 * VoiceCodeCountDownTimer on the voice notice text. onDestroy cancels both timers. A
 * customer-service link opens a popup whose confirm button dials a fixed number.
 */
package com.torlato.health4doctor.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torlato.HealthBase.net.TypeMap;
import com.torlato.HealthBase.utils.UtilityBase;
import com.torlato.HealthBase.utils.VoiceCodeCountDownTimer;
import com.torlato.HealthBase.utils.WordCountWatcher;
import com.torlato.health4doctor.R;
import com.torlato.health4doctor.base._BaseActivity;
import com.torlato.health4doctor.finals.ConstantValues;
import com.torlato.health4doctor.finals.Urls;
import com.torlato.health4doctor.net.JsonHandler;
import com.torlato.health4doctor.utils.PopUtils;
import com.torlato.health4doctor.utils.Utility;
import com.torlato.health4doctor.widget.EditTextView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 找回密码
 */
public class ForgetPassWordActivity extends _BaseActivity implements View.OnClickListener,
        EditTextView.OnYzmClickListener, VoiceCodeCountDownTimer.OnVoiceCodeCountDownTimer {

    private EditTextView etv_forgetPwd_phone;
    private EditTextView etv_forgetPwd_yzm;
    private EditTextView etv_forgetPwd_pwd;
    private EditTextView etv_forgetPwd_repwd;
    /**
     * Holds the code from the latest successful SMS or voice reply, and is reset to empty when the
     * server reports a failure.
     */
    private String valideCode = "";
    /**
     * Created only after a successful SMS-code reply, so it stays null until then; onDestroy
     * checks for null before cancelling.
     */
    private YzmCountdownTimer yzmCountdownTimer;

    private TextView tv_voice_notice;
    private VoiceCodeCountDownTimer voiceCodeCountDownTimer;
    private TextView tv_custom_phone;
    /**
     * Assigned when the customer-service popup is shown; the dismiss and dial branches of onClick
     * use it.
     */
    private PopupWindow popup;
    private final String customphone = "4000000000";//客服电话


    @Override
    protected void initView() {
        // The layout is inflated before findViews so that the lookups find their views.
        inflateLayout(R.layout.ac_forget_password);
        setTitleStr("找回密码");
        findViews();
    }

    private void findViews() {
        etv_forgetPwd_phone = (EditTextView) findViewById(R.id.etv_forgetPwd_phone);
        etv_forgetPwd_yzm = (EditTextView) findViewById(R.id.etv_forgetPwd_yzm);
        etv_forgetPwd_pwd = (EditTextView) findViewById(R.id.etv_forgetPwd_pwd);
        etv_forgetPwd_repwd = (EditTextView) findViewById(R.id.etv_forgetPwd_repwd);
        tv_voice_notice = (TextView) findViewById(R.id.tv_voice_notice);

        TextView tv_forgetPwd_btn = (TextView) findViewById(R.id.tv_forgetPwd_btn);
        tv_custom_phone = (TextView) findViewById(R.id.tv_custom_phone);
        // Attaches a WordCountWatcher, built with the phone field and 11, to that same field.
        WordCountWatcher countWatcher = new WordCountWatcher(etv_forgetPwd_phone.getEditText(), 11);
        etv_forgetPwd_phone.getEditText().addTextChangedListener(countWatcher);
        Utility.filterExpression(etv_forgetPwd_phone);
        Utility.filterExpression(etv_forgetPwd_yzm);
        Utility.filterExpression(etv_forgetPwd_pwd);
        Utility.filterExpression(etv_forgetPwd_repwd);
        // The code button inside the verification field calls onYzmClick, while the submit,
        // voice-notice and customer-phone views all route to onClick.
        etv_forgetPwd_yzm.setOnYzmClickListener(this);
        tv_forgetPwd_btn.setOnClickListener(this);
        tv_voice_notice.setOnClickListener(this);
        tv_custom_phone.setOnClickListener(this);

    }

    @Override
    public void onVoiceCodeCountDownFinish() {
        // The voice timer reports its end through this callback, and it is cancelled here.
        voiceCodeCountDownTimer.cancel();
    }

    //销毁计时器
    protected void onDestroy() {
        super.onDestroy();
        // Both timers are cancelled and cleared so a running countdown stops updating this
        // activity's views once it is destroyed.
        if (yzmCountdownTimer != null) {
            yzmCountdownTimer.cancel();
            yzmCountdownTimer = null;
        }

        if (voiceCodeCountDownTimer != null) {
            voiceCodeCountDownTimer.cancel();
            voiceCodeCountDownTimer = null;
        }
    }

    // 校验输入并提交重置密码
    private void performQuery() {
        String phone = Utility.getTextString(etv_forgetPwd_phone);
        String yzm = Utility.getTextString(etv_forgetPwd_yzm);
        String pwd = Utility.getTextString(etv_forgetPwd_pwd);
        String repwd = Utility.getTextString(etv_forgetPwd_repwd);
        // Checks run in order: phone, then new password, then repeat password (empty, format,
        // match), and only the first failure shows a popup. Example: a valid phone with pwd and
        // repwd that both pass isPassword but differ reaches the "repeat password incorrect"
        // popup.
        if (TextUtils.isEmpty(phone) || (!Utility.isMobile(phone))) {
            PopUtils.showQueryPopup(mActivity, getBodyView(), "手机号码输入不正确");
        } else if (!TextUtils.isEmpty(pwd) && Utility.isPassword(pwd)) {
            if(TextUtils.isEmpty(repwd)){
                PopUtils.showQueryPopup(mActivity,getBodyView(),"重复密码不能为空");
            }else if(!Utility.isPassword(repwd)){
                PopUtils.showQueryPopup(mActivity,getBodyView(),"重复密码输入不正确，请输入6~16位密码");
            }else if(!repwd.equals(pwd)){
                PopUtils.showQueryPopup(mActivity,getBodyView(),"重复密码不正确");
            }else{
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("mobile", phone);
                    // The verification code is not checked locally and is sent as typed, even when
                    // empty.
                    params.put("validCode", yzm);
                    params.put("pwd", pwd);
                    params.put("rePwd", repwd);
                    // The reply returns to dispatcherResponse under ConstantValues.doc_forgetPwd.
                    requestPost(ConstantValues.doc_forgetPwd, Urls.doc_forgetPwd, params, null, true);
            }
        } else {
            // Reached when pwd is empty or fails isPassword.
            PopUtils.showQueryPopup(mActivity, getBodyView(), "密码输入不正确，请输入6~16位密码");
        }

    }

    @Override
    protected void dispatcherResponse(int key, JSONObject response,
                                      Bundle takeBundle) {
        // Every case parses the JSON into a list of maps and reads only the first entry's status
        // and msg. A null or empty list shows the generic request_error toast.
        switch (key) {
            case ConstantValues.getValideCode: {
                List<TypeMap<String, Object>> list = JsonHandler
                        .getJson_getValideCode(response);
                if (list != null && list.size() >= 1) {
                    TypeMap<String, Object> map = list.get(0);
                    String status = map.getString("status");
                    String msg = map.getString("msg");
                    if (ConstantValues.SUCCESS.equals(status)) {
                        showToast("验证码已成功发送至您的手机，请查收");
                        // The timer's constructor disables the code button, so no new SMS code can
                        // be requested until onFinish enables it again 60 seconds later.
                        yzmCountdownTimer = new YzmCountdownTimer();
                        yzmCountdownTimer.start();
                        valideCode = map.getString("valideCode");
                    } else {
                        PopUtils.showQueryPopup(mActivity, getBodyView(), msg);
                        // On failure the server's msg is shown in a popup.
                        valideCode = "";
                    }
                } else {
                    showToast(R.string.request_error);
                }
            }
            break;
            case ConstantValues.doc_forgetPwd: {
                List<TypeMap<String, Object>> list = JsonHandler
                        .getJson_patient_findPassword(response);
                if (list != null && list.size() >= 1) {
                    TypeMap<String, Object> map = list.get(0);
                    String status = map.getString("status");
                    String msg = map.getString("msg");
                    if (ConstantValues.SUCCESS.equals(status)) {
                        showToast("密码重置成功，请重新登录");
                        // After a successful reset the screen closes, and the toast asks the user
                        // to log in again.
                        finish();
                    } else {
                        PopUtils.showQueryPopup(mActivity, getBodyView(), msg);
                    }
                } else {
                    showToast(R.string.request_error);
                }
            }
            break;
            case ConstantValues.getVioceValideCode: {
                List<TypeMap<String, Object>> list = JsonHandler
                        .getJson_getValideCode(response);
                if (list != null && list.size() >= 1) {
                    TypeMap<String, Object> map = list.get(0);
                    String status = map.getString("status");
                    String msg = map.getString("msg");
                    if (ConstantValues.SUCCESS.equals(status)) {
                        // Runs for 60 seconds in one-second ticks, shows its countdown on
                        // tv_voice_notice, and reports back through onVoiceCodeCountDownFinish.
                        voiceCodeCountDownTimer = new VoiceCodeCountDownTimer(60 * 1000L, 1000L, tv_voice_notice, this);
                        voiceCodeCountDownTimer.start();
                        valideCode = map.getString("valideCode");
                    } else {
                        PopUtils.showQueryPopup(mActivity, getBodyView(), msg);
                        valideCode = "";
                    }
                } else {
                    showToast(R.string.request_error);
                }
            }
            break;
        }
    }

    /**
     * Counts down 60000 ms in 1000 ms ticks and drives the code button's label and enabled state.
     */
    private class YzmCountdownTimer extends CountDownTimer {
        public YzmCountdownTimer() {
            super(60 * 1000, 1000);
            etv_forgetPwd_yzm.setYzmEnable(false);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates. Example: 45500 ms left gives 45, shown as "45S".
            int s = (int) (millisUntilFinished / 1000);
            etv_forgetPwd_yzm.setYzmText(String.valueOf(s) + "S");

        }

        @Override
        public void onFinish() {
            // Restores the original label and enables the button so that a new code can be
            // requested.
            etv_forgetPwd_yzm.setYzmText("获取验证码");
            etv_forgetPwd_yzm.setYzmEnable(true);
            this.cancel();
        }
    }

    @Override
    public void onYzmClick(View v) {
        String phone = Utility.getTextString(etv_forgetPwd_phone);
        // Uses the same phone check as the submit path, with a shorter message.
        if (TextUtils.isEmpty(phone) || (!Utility.isMobile(phone))) {
            PopUtils.showQueryPopup(mActivity, getBodyView(), "手机号码不正确");
        } else {
            Map<String, String> params = new HashMap<String, String>();
            params.put("mobile", phone);
            // Sends the mobile number with type "0". The reply is handled under
            // ConstantValues.getValideCode.
            params.put("type", "0");
            requestGet(ConstantValues.getValideCode, Urls.getValideCode, params, null, true);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_voice_notice: {
                String phone = Utility.getTextString(etv_forgetPwd_phone);
                if (TextUtils.isEmpty(phone) || (!Utility.isMobile(phone))) {
                    PopUtils.showQueryPopup(mActivity, getBodyView(), "手机号码不正确");
                } else {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("mobile", phone);
                    params.put("type", "0");
                    // The voice code sends the same parameters as the SMS code but uses its own
                    // key and URL, so the reply starts the voice timer instead.
                    requestGet(ConstantValues.getVioceValideCode, Urls.getVioceValideCode, params, null, true);
                }
            }
            break;
            case R.id.tv_forgetPwd_btn:
                performQuery();
                break;
            case R.id.tv_custom_phone: {
                // Reuses a generic alert layout: it relabels the confirm button as a call action,
                // hides the notice view, and routes both buttons back into this onClick.
                popup = PopUtils.showPopup(mActivity, getBodyView(), R.layout.popup_alert);
                View contentView = popup.getContentView();
                TextView tv_pop_text = (TextView) contentView.findViewById(R.id.tv_pop_text);
                TextView tv_alert_query = (TextView) contentView.findViewById(R.id.tv_alert_query);
                tv_alert_query.setOnClickListener(this);
                tv_alert_query.setText("拨打电话");

                tv_pop_text.setText("客服电话：" + customphone);
                contentView.findViewById(R.id.tv_notic).setVisibility(View.GONE);
                contentView.findViewById(R.id.tv_alert_dismiss).setOnClickListener(this);
            }
            break;
            case R.id.tv_alert_dismiss: {
                // Relies on popup having been set by the tv_custom_phone branch, because these
                // buttons exist only inside that popup.
                popup.dismiss();
            }
            break;
            case R.id.tv_alert_query:{
                popup.dismiss();
                // Dials the customer-service number, then records a "tel" analytics event.
                UtilityBase.telPhone(mContext,customphone);
                MobclickAgent.onEvent(mContext, "tel");
            }
            break;
        }
    }


    public class PhoneTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
             // Calls onFinish directly on any text change, which resets the code button's label
             // and enables it without waiting for the countdown.
             yzmCountdownTimer.onFinish();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}

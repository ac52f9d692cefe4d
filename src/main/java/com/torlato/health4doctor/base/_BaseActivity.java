/*
 * Abstract base for the app's screens: onCreate restores the logged-in user and server config into
 * MyApplication, applies the push setting and a tinted status bar, then installs a shared layout
 * with a title bar and an empty body container before handing off to the subclass's initView.
 * Title helpers reshape the bar's left, centre and right areas, and inflateLayout swaps the body
 * content. getConfig fetches server config whose reply arrives in dispatcherResponse and is cached
 * both in MyApplication and in preferences. onResume and onPause report page views to Umeng
 * analytics.
 */
package com.torlato.health4doctor.base;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlato.HealthBase.base.BaseActivity;
import com.torlato.HealthBase.utils.PreferencesUtils;
import com.torlato.HealthBase.utils.PushUtils;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.torlato.health4doctor.R;
import com.torlato.health4doctor.activity.SendMsgToPatientActivity;
import com.torlato.health4doctor.bean.ConfigBean;
import com.torlato.health4doctor.bean.UserBean;
import com.torlato.health4doctor.finals.ConstantValues;
import com.torlato.health4doctor.finals.Urls;
import com.torlato.health4doctor.net.JsonHandler;
import com.torlato.health4doctor.utils.SharePreferenceUtil;
import com.torlato.health4doctor.utils.Utility;
import com.torlato.health4doctor.widget.NopatientDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Activity 的父类，封装了一些自己的东西
 */
public abstract class _BaseActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rl_navigation;
    // 状态栏的左右按钮以及中间的文本
    private LinearLayout ll_title_back;
    protected MyApplication mApp;

    private LinearLayout ll_title_right;
    private TextView ll_title_name;
    private View bodyView;
    private TextView tv_title_right;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every later step in onCreate reads mApp, so it is set first; the cast fails if the
        // manifest's application class isn't MyApplication.
        mApp = (MyApplication) getApplication();
        getUserBean();
        getConfigBean();
        setBaiduPush();
        setStatusTitlecolor();
        // Installs the shared layout holding the title bar and ll_body; findTitleViews and the
        // body lookup need it in place first.
        setContentView(R.layout.base_body);
        findTitleViews();
        bodyView = findViewById(R.id.ll_body);
        // Subclasses run initView after the base layout and title views exist, so they can call
        // setTitleStr or inflateLayout inside it.
        initView();
    }

    public void setStatusTitlecolor() {
        SystemBarTintManager mTintManager;
        // The translucent flag and the tint manager are applied only on API 19 and later; older
        // devices keep the default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            mTintManager = new SystemBarTintManager(this);
            // enable status bar tint
            mTintManager.setStatusBarTintEnabled(true);
            mTintManager.setStatusBarTintResource(R.color.base_color);
        }
    }
    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        // Sets or clears only this flag and keeps the others: if flags were 0b0001 and bits
        // 0b0100, on gives 0b0101 and off returns it to 0b0001.
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * 向父容器中添加子View
     * @param layoutId
     * @return 返回该子View 可以进行一些处理
     */
    protected View inflateLayout(int layoutId) {
        // 找出父容器
        LinearLayout layout = (LinearLayout) findViewById(R.id.ll_body);
        // 清除以前的view
        layout.removeAllViews();

        // Any earlier body view has already been removed, so each call replaces the page content
        // rather than stacking it.
        View view = LayoutInflater.from(mActivity).inflate(layoutId, null);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);

        // Inflating with a null parent drops the root's XML layout params, so MATCH_PARENT for
        // both sides is supplied here.
        layout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        return view;
    }


    private void findTitleViews() {
        rl_navigation = (RelativeLayout) findViewById(R.id.rl_navigation);
        ll_title_back = (LinearLayout) findViewById(R.id.ll_title_back);
        ll_title_right = (LinearLayout) findViewById(R.id.ll_title_right);
        ll_title_name = (TextView) findViewById(R.id.ll_title_name);
        tv_title_right = (TextView) findViewById(R.id.tv_title_right);
        // Only the right area is routed to this activity's onClick, which is empty here;
        // subclasses override onClick to handle taps on it.
        ll_title_right.setOnClickListener(this);
    }

    /**
     * 隐藏标题栏
     */
    public void hintTitle() {
        rl_navigation.setVisibility(View.GONE);
    }

    /**
     * 设置Activity 中默认的标题栏中的标题
     * @param title
     */
    public void setTitleStr(String title) {
        rl_navigation.setVisibility(View.VISIBLE);
        ll_title_name.setText(title);
    }

    /**
     * 设置右侧的标题栏
     * @param str
     */
    public void setTitleRight(String str) {
        rl_navigation.setVisibility(View.VISIBLE);
        ll_title_right.setVisibility(View.VISIBLE);
        // Clearing and then re-adding tv_title_right makes it the sole child again, even after an
        // icon or a custom view replaced it.
        ll_title_right.removeAllViews();
        ll_title_right.addView(tv_title_right);
        tv_title_right.setText(str);
    }
    /**
     * 返回右侧的按钮
     * @return
     */
    public LinearLayout getTitleRight() {
        return ll_title_right;
    }
    public void setRightclick(final Context context, final boolean haspatient) {
        // The listener goes on the TextView, not on ll_title_right, whose clicks go to onClick;
        // haspatient is captured now, so call again if it changes.
        tv_title_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (haspatient) {
                    Intent i = new Intent(context, SendMsgToPatientActivity.class);
                    i.putExtra("patientId", "-1");
                    context.startActivity(i);
                }else{
                    NopatientDialog.createAlertDialog(_BaseActivity.this);
                }
            }
        });
    }

    /**
     * 设置右侧的标题栏
     * @param imgResId
     */
    public void setTitleRight(int imgResId) {
        // Unlike the String and View overloads this doesn't show rl_navigation, so after hintTitle
        // the icon is set but the bar stays hidden.
        ImageView imageView = new ImageView(mAppContext);
        imageView.setBackgroundResource(imgResId);
        // 显示控件
        ll_title_right.setVisibility(View.VISIBLE);
        ll_title_right.removeAllViews();
        ll_title_right.addView(imageView);
    }

    /**
     * 隐藏左侧的标题栏
     */
    public void hintTitleLeft() {
        ll_title_back.setVisibility(View.GONE);
    }
    public LinearLayout getTitleLeft() {
        // Also makes the back area visible, undoing an earlier hintTitleLeft.
        ll_title_back.setVisibility(View.VISIBLE);
        return ll_title_back;
    }

    /**
     * 添加自己想要的视图到标题栏
     * @param view
     */
    public void setTitleRight(View view) {
        rl_navigation.setVisibility(View.VISIBLE);
        ll_title_right.setVisibility(View.VISIBLE);

        ll_title_right.removeAllViews();

        ll_title_right.addView(view);
    }

    /**
     * 清除右边的标题
     */
    public void clearTitleRight() {
        ll_title_right.removeAllViews();
        ll_title_right.setVisibility(View.GONE);
    }

    /**
     * 返回内容视图，在XML中写入后，可以去Activity中去拿到这个对象，然后编辑它
     * @return
     */
    public View getBodyView() {
        // This is the ll_body container captured in onCreate, so it stays valid after
        // inflateLayout swaps its children.
        return bodyView;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Uses the runtime subclass name, so each screen is reported as its own page; onPause ends
        // the same name.
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }
    /**
     * 回退
     * @param view
     */
    public void back(View view) {
        finish();
    }

    @Override
    public void onClick(View v) {
    }

    public TextView getTitleView() {
        return ll_title_name;
    }
    /**
     * 获取网络配置信息
     */
    public void getConfig() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("phoneVersion", android.os.Build.MODEL);
        params.put("type", "2");// 0:患者；1:医生；2:医生和患者；
        params.put("isDoctor", "1");// 0:患者；1:医生；
        params.put("clientVersion", Utility.getVersion(mContext));
        // The request key ties this call to its case in dispatcherResponse.
        requestGet(ConstantValues.api_update, Urls.api_updateurl, params, null,false);
    }
    @Override
    protected void dispatcherResponse(int key, JSONObject response, Bundle takeBundle) {
        switch (key) {
            case ConstantValues.api_update:
                //获取网络config
                ConfigBean con = JsonHandler.getConfigBean(response);
                mApp.setConfigbean(con);
                SharePreferenceUtil util = new SharePreferenceUtil(_BaseActivity.this, SharePreferenceUtil.configbean);
                util.setConfigBean(con);
                // Set only here, once a reply is handled; nothing in this code clears it.
                MyApplication.isGetConfig=true;
                break;
            default:
                break;
        }
    }
    public void getUserBean() {
        // Looks in three places in order: the application's cached field, then its StorageUtils
        // file (both inside MyApplication.getUserBean), then SharePreferenceUtil. Despite the name
        // it returns nothing; the result lives only in mApp.
        UserBean bean= mApp.getUserBean();
        if (bean==null){
            SharePreferenceUtil util = new SharePreferenceUtil(_BaseActivity.this,SharePreferenceUtil.userbean);
            bean = util.getUserBean();
            if (bean!=null){
                // setUserBean also writes the file, so the next lookup stops at the StorageUtils
                // step.
                mApp.setUserBean(bean);
            }
        }
    }
    public void getConfigBean(){
        // MyApplication keeps the config only in memory, so after a restart the preferences copy
        // from dispatcherResponse is the fallback; with neither it stays null.
        ConfigBean bean = mApp.getConfigbean();
        if (bean==null){
            SharePreferenceUtil util = new SharePreferenceUtil(_BaseActivity.this,SharePreferenceUtil.configbean);
            bean = util.getConfigBean();
            if (bean!=null){
                mApp.setConfigbean(bean);
            }
        }
    }
    /**
     * 百度推送
     */
    public void setBaiduPush() {
        // Push defaults to on when the key was never written; the start or stop call is made on
        // every onCreate.
        boolean isPush = PreferencesUtils.getBoolean(mAppContext, ConstantValues.sp_isPush, true);
        if (isPush) {
            PushUtils.startPushWork(mAppContext);
        } else {
            PushUtils.stopPushWork(mAppContext);
        }
    }

    protected abstract void initView();

}

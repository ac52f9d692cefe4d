/*
 * Base screen class for the app. It registers each activity with AppManager, tints the status bar
 * and keeps context references. It also wraps NetTool4Volley GET and POST calls. requestGet or
 * requestPost checks connectivity and then either hands the request to NetTool4Volley with this
 * activity as listener, or calls onError directly with NoConnectionError. As listener, onRequest
 * may show the loading dialog and onResponse may hide it. onResponse then parses the body as a
 * JSONObject and passes it to dispatcherResponse, which subclasses override and branch on
 * requestKey. A parse or dispatch failure goes to onError, which hides the dialog and shows the
 * request_fail toast.
 */
package com.torlato.HealthBase.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;
import android.view.WindowManager;

import com.android.volley.NoConnectionError;
import com.android.volley.VolleyError;
import com.torlato.HealthBase.R;
import com.torlato.HealthBase.net.DispatcherResponseError;
import com.torlato.HealthBase.net.NetTool4Volley;
import com.torlato.HealthBase.utils.AppManager;
import com.torlato.HealthBase.utils.LogTool;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.torlato.HealthBase.utils.UtilityBase;
import com.torlato.HealthBase.widget.progress.XDialog;

import java.util.Map;

import org.json.JSONObject;

public class BaseActivity extends FragmentActivity implements
		NetTool4Volley.OnRequestNetListener<String> {

    /**
     * Built from the runtime class, so log output is tagged with the concrete subclass rather than
     * BaseActivity.
     */
    protected LogTool log = new LogTool(this.getClass());
    /**
     * mAppContext, mContext and mActivity are set in onCreate and are null before it runs.
     */
    protected Context mAppContext;
    protected Context mContext;
    protected BaseActivity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        initSystemBar();
        mAppContext = getApplicationContext();
        mActivity = this;
        mContext = this;
    }

    /**
     * 添加Fragment fragment必须为无参数构造方法
     *
     * @param ContainerViewId
     * @param fragment
     */
    protected void addFragment(int ContainerViewId, BaseFragment fragment) {
        // add does not remove what is already in the container, so repeated calls stack fragments;
        // commit only schedules the change, and committing after state is saved throws
        // IllegalStateException.
        FragmentTransaction fragmentTransaction = this
                .getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(ContainerViewId, fragment);
        fragmentTransaction.commit();
    }

    /**
     * 更换对应的容器中的Fragment
     *
     * @param ContainerViewId
     * @param fragment
     */
    protected void changeFragment(int ContainerViewId, BaseFragment fragment) {
        FragmentManager fgManager = getSupportFragmentManager();
        FragmentTransaction beginTransaction = fgManager.beginTransaction();
        // replace removes every fragment in the container before adding the new one.
        beginTransaction.replace(ContainerViewId, fragment);
        beginTransaction.commit();
    }

    /**
     * 启动Activity
     *
     * @param clz
     */
    public void startActivity(Class<? extends Activity> clz) {
        // Convenience overload taking a class; it starts the activity with a plain explicit Intent
        // and no extras.
        Intent intent = new Intent(this, clz);
        startActivity(intent);
    }

    /**
     * 启动加载对话框
     *
     * @param loadingText
     */
    public void startLoading(String loadingText) {
        // Start and stop both go through XDialog.getInstance(), so they act on the object it
        // returns, not on a dialog owned by this activity.
        XDialog.getInstance().showLoading(this, loadingText);
    }

    /**
     * 停止加载对话框
     */
    public void stopLoading() {
        XDialog.getInstance().dismiss();
    }

    public Context getAppContext() {
        return mAppContext;
    }

    public Context getContext() {
        return mContext;
    }

    public void showToast(CharSequence text) {
        // Toasts use the application context, so they do not depend on this activity still being
        // shown.
        UtilityBase.showToast(mAppContext, text);
    }

    public void showToast(int resId) {
        UtilityBase.showToast(mAppContext, resId);
    }

    /**
     * 初始化沉浸式状态栏
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void initSystemBar() {
        // API 19 and above: enables the status bar tint and colours it with base_color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.base_color);//通知栏所需颜色
        }

        // API 21 and above: both blocks run, and this one also clears the translucent status and
        // navigation flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // Clear translucent status and navigation bars
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    /**
     * GET请求 默认开启 请求开始的对话框 与结束对话框
     *
     * @param requestKey
     * @param requestUrl
     * @param requestParams
     * @param takeBundle
     */
    protected void requestGet(int requestKey, String requestUrl,
                              Map<String, String> requestParams, Bundle takeBundle,
                              boolean isStartWaitingDialog) {
        // Passes isStopWaitingDialog = false, so onResponse closes the dialog if one was started.
        requestGet(requestKey, requestUrl, requestParams, takeBundle,
                isStartWaitingDialog, false);
    }

    /**
     * GET请求
     *
     * @param requestKey
     * @param requestUrl
     * @param requestParams
     * @param takeBundle
     */
    protected void requestGet(int requestKey, String requestUrl,
                              Map<String, String> requestParams, Bundle takeBundle,
                              boolean isStartWaitingDialog, boolean isStopWaitingDialog) {
        // With no network, NetTool4Volley is never called and no onRequest happens, but onError
        // still runs stopLoading and shows the failure toast.
        boolean ifhasNetwork = UtilityBase.isNetworkAvailable(mActivity);
        if (ifhasNetwork) {
            NetTool4Volley.getInstance(mAppContext).mapGetRequest(requestKey,
                    requestUrl, isStartWaitingDialog, isStopWaitingDialog,
                    requestParams, takeBundle, this);
        } else {
            onError(new NoConnectionError());
        }
    }

    /**
     * POST请求 默认开启 请求开始的对话框 与结束对话框
     *
     * @param requestKey
     * @param requestUrl
     * @param requestParams
     * @param takeBundle
     */
    protected void requestPost(int requestKey, String requestUrl,
                               Map<String, String> requestParams, Bundle takeBundle,
                               boolean isStartWaitingDialog) {
        requestPost(requestKey, requestUrl, requestParams, takeBundle,
                isStartWaitingDialog, false);
    }

    /**
     * POST请求
     *
     * @param requestKey
     * @param requestUrl
     * @param requestParams
     * @param takeBundle
     */
    protected void requestPost(int requestKey, String requestUrl,
                               Map<String, String> requestParams, Bundle takeBundle,
                               boolean isStartWaitingDialog, boolean isStopWaitingDialog) {
        // Same connectivity check and error path as requestGet, but sends a POST.
        boolean ifhasNetwork = UtilityBase.isNetworkAvailable(mActivity);
        if (ifhasNetwork) {
            NetTool4Volley.getInstance(mAppContext).mapPostRequest(requestKey,
                    requestUrl, isStartWaitingDialog, isStopWaitingDialog,
                    requestParams, takeBundle, this);
        } else {
            onError(new NoConnectionError());
        }
    }

    /**
     * 分发上述GET 与POST 的返回数据
     *
     * @param requestKey
     * @param response
     * @param takeBundle
     */
    protected void dispatcherResponse(int requestKey, JSONObject response,
                                      Bundle takeBundle) {

    }

    /**
     * Shows the dialog with empty text only when the request asked for it.
     */
    @Override
    public void onRequest(boolean isStartWaitingDialog) {
        if (isStartWaitingDialog) {
            startLoading("");
        }
    }

    @Override
    public void onResponse(int requestKey, boolean isStartWaitingDialog,
                           boolean isStopWaitingDialog, String response, Bundle takeBundle) {
        // Decides whether to close the dialog. Flags (true, false) close it; (true, true) leave it
        // open, so the subclass must call stopLoading later, for example after a follow-up
        // request; (false, any) never opened one.
        if (isStartWaitingDialog && !isStopWaitingDialog) {
            stopLoading();
        }
        try {
            // The dialog is already handled before parsing. A body that is not a JSON object, or
            // any exception thrown inside dispatcherResponse, is wrapped in
            // DispatcherResponseError and sent to onError.
            dispatcherResponse(requestKey, new JSONObject(response), takeBundle);
        } catch (Exception e) {
            onError(new DispatcherResponseError(e));
            e.printStackTrace();
        }
    }

    @Override
    public void onError(VolleyError error) {
        // Handles every error type the same way; subclasses that need per-error behaviour override
        // this.
        stopLoading();
        showToast(R.string.request_fail);
    }

}

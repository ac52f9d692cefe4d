/*
 * Fragment counterpart of BaseActivity, with the same request flow. Connectivity check,
 * NetTool4Volley call with this fragment as listener, optional loading dialog, JSON parsing, then
 * dispatcherResponse. The dialog, toasts and activity starts are delegated to the host
 * BaseActivity taken in onAttach. Responses therefore reach this fragment's own
 * dispatcherResponse, not the host's, so each fragment overrides it to handle its own requestKeys.
 */
package com.torlato.HealthBase.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.android.volley.NoConnectionError;
import com.android.volley.VolleyError;
import com.torlato.HealthBase.R;
import com.torlato.HealthBase.net.DispatcherResponseError;
import com.torlato.HealthBase.net.NetTool4Volley;
import com.torlato.HealthBase.utils.LogTool;
import com.torlato.HealthBase.utils.UtilityBase;

import java.util.Map;

import org.json.JSONObject;

public class BaseFragment extends Fragment implements NetTool4Volley.OnRequestNetListener<String> {

    /**
     * Tagged with the concrete subclass, as in BaseActivity.
     */
    protected LogTool log = new LogTool(this.getClass());
    /**
     * mActivity, mAppContext and mContext are null until onAttach runs.
     */
    protected BaseActivity mActivity;
    protected Context mAppContext;
    protected Context mContext;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a BaseActivity, or this cast throws ClassCastException; mContext and
        // mActivity point at the same object.
        mContext = mActivity = (BaseActivity) activity;
        mAppContext = activity.getApplicationContext();
    }

    /**
     * 更换对应的容器中的Fragment
     *
     * @param ContainerViewId
     * @param fragment
     */
    protected void changeFragment(int ContainerViewId, BaseFragment fragment) {
        // Uses the child fragment manager, so ContainerViewId must be a view inside this
        // fragment's layout, not the activity's.
        FragmentManager fgManager = getChildFragmentManager();
        FragmentTransaction beginTransaction = fgManager.beginTransaction();
        beginTransaction.replace(ContainerViewId, fragment);
        beginTransaction.commit();
    }

    /**
     * 启动Activity
     *
     * @param clz
     */
    public void startActivity(Class<? extends Activity> clz) {
        // Every delegate below dereferences mActivity and so needs the fragment to have been
        // attached.
        mActivity.startActivity(clz);
    }

    /**
     * 启动加载对话框
     *
     * @param loadingText
     */
    public void startLoading(String loadingText) {
        mActivity.startLoading(loadingText);
    }

    /**
     * 停止加载对话框
     */
    public void stopLoading() {
        mActivity.stopLoading();
    }

    public void showToast(CharSequence text) {
        mActivity.showToast(text);
    }

    public void showToast(int resId) {
        mActivity.showToast(resId);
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
        // Defaults isStopWaitingDialog to false, so the dialog is closed when the response
        // arrives.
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
     * @param isStartWaitingDialog 是否开启请求的对话框
     * @param isStopWaitingDialog  是否关闭请求的对话框
     */
    protected void requestGet(int requestKey, String requestUrl,
                              Map<String, String> requestParams, Bundle takeBundle,
                              boolean isStartWaitingDialog, boolean isStopWaitingDialog) {
        // Connectivity is checked through the host activity.
        boolean ifhasNetwork = UtilityBase.isNetworkAvailable(mActivity);
        if (ifhasNetwork) {
            // Passes this fragment as listener, so callbacks come here rather than to the host
            // activity.
            NetTool4Volley.getInstance(mAppContext).mapGetRequest(requestKey,
                    requestUrl, isStartWaitingDialog, isStopWaitingDialog,
                    requestParams, takeBundle, this);
        } else {
            // Reports the failure straight away, without going through NetTool4Volley or
            // onRequest.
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
     * @param isStartWaitingDialog 是否开启请求的对话框
     * @param isStopWaitingDialog  是否关闭请求的对话框
     */
    protected void requestPost(int requestKey, String requestUrl,
                               Map<String, String> requestParams, Bundle takeBundle,
                               boolean isStartWaitingDialog, boolean isStopWaitingDialog) {
        boolean ifhasNetwork = UtilityBase.isNetworkAvailable(mActivity);
        if (ifhasNetwork) {
            // Same flow as requestGet, but sends a POST.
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

    @Override
    public void onRequest(boolean isStartWaitingDialog) {
        if (isStartWaitingDialog) {
            // The dialog is shown through the host, so it is the host's XDialog call that displays
            // it.
            startLoading("");
        }
    }

    @Override
    public void onResponse(int requestKey, boolean isStartWaitingDialog,
                           boolean isStopWaitingDialog, String response, Bundle takeBundle) {
        // Closes the dialog only if it was opened and the caller did not ask to keep it open, for
        // example (true, false).
        if (isStartWaitingDialog && !isStopWaitingDialog) {
            stopLoading();
        }
        try {
            // Parse or dispatch exceptions become DispatcherResponseError and go to onError.
            dispatcherResponse(requestKey, new JSONObject(response), takeBundle);
        } catch (Exception e) {
            onError(new DispatcherResponseError(e));
            e.printStackTrace();
        }
    }

    @Override
    public void onError(VolleyError error) {
        // Closes any dialog and shows the generic failure toast for every error type.
        stopLoading();
        showToast(R.string.request_fail);
    }

}

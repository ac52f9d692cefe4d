/*
 * Fragment base that forwards title-bar and body-view calls to its hosting _BaseActivity and
 * reports page start and end to Umeng under the fragment's own class name. The host reference and
 * MyApplication are captured in onAttach, so these helpers can be used only once the fragment is
 * attached.
 */
package com.torlato.health4doctor.base;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.torlato.HealthBase.base.BaseFragment;
import com.umeng.analytics.MobclickAgent;

public class _BaseFragment extends BaseFragment {

    protected _BaseActivity baseActivity;
    protected MyApplication mApp;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host activity doesn't extend _BaseActivity.
        this.baseActivity = (_BaseActivity)activity;
        mApp = (MyApplication)activity.getApplication();
    }

    public void setTitleStr(String title){
        baseActivity.setTitleStr(title);
    }
    public void hintTitle(){
        baseActivity.hintTitle();
    }
    public void hintTitleLeft(){
        baseActivity.hintTitleLeft();
    }
    public LinearLayout getTitleLeft(){
        return baseActivity.getTitleLeft();
    }
    public void setTitleRight(int imgResId){
        baseActivity.setTitleRight(imgResId);
    }
    public void clearTitleRight(){
        baseActivity.clearTitleRight();
    }
    public void setTitleRight(String str){
        baseActivity.setTitleRight(str);
    }
    public void setRightClickToMsg(Context context, boolean hasPatient){
        baseActivity.setRightclick(context, hasPatient);
    }
    public View getBodyView(){
        return baseActivity.getBodyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only page start and end are reported here; the session onResume and onPause calls are
        // made by the host activity itself.
        MobclickAgent.onPageStart(this.getClass().getSimpleName()); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }

}

/*
 * Shows the doctor's appointments in two tabs, unfinished and finished. Each time the radio
 * selection changes, a newly created fragment replaces the body container and an analytics event
 * is logged for that tab.
 */
package com.torlato.health4doctor.activity;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.torlato.HealthBase.base.BaseFragment;
import com.torlato.health4doctor.R;
import com.torlato.health4doctor.base._BaseActivity;
import com.torlato.health4doctor.fragment.EndOrderFragment;
import com.torlato.health4doctor.fragment.UnfinishedOrderFragment;
import com.umeng.analytics.MobclickAgent;

/**
 * @description: 我的预约(Fragment)
 */

public class OrderActivity extends _BaseActivity implements RadioGroup.OnCheckedChangeListener{
	
	@Override
	protected void initView() {
		inflateLayout(R.layout.ac_order);
		setTitleStr("我的预约");
		
		findViews();
	}
	
	private void findViews() {
		RadioGroup rg_order_top = (RadioGroup) findViewById(R.id.rg_order_top);
		RadioButton rb_order_unfinished = (RadioButton) findViewById(R.id.rb_order_unfinished);
		
		rg_order_top.setOnCheckedChangeListener(this);
		// Checking the button after the listener is attached fires onCheckedChanged, which loads
		// the first fragment; swapping these two lines would leave the body empty.
		rb_order_unfinished.setChecked(true);//设置默认选中
	}
	
	private void changeBody(BaseFragment fragment) {
		changeFragment(R.id.ll_order_body, fragment);
	}
	
	/*---------------------------*
	 *      RadioButton回调       *
	 *---------------------------*/
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
			case R.id.rb_order_unfinished://未完成
				changeBody(new UnfinishedOrderFragment());
				MobclickAgent.onEvent(mContext, "myorder_unfinish");
				break;
			case R.id.rb_order_end://完成
				changeBody(new EndOrderFragment());
				MobclickAgent.onEvent(mContext, "myorder_end");
				break;
		}
	}
}

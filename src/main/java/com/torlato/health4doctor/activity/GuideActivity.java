/*
 * First-run introduction. It pages through the guide_pages string array in a ViewPager, one
 * TextView per page. The start button saves the isfirst preference as true, opens login and closes
 * this screen.
 */
package com.torlato.health4doctor.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torlato.HealthBase.utils.PreferencesUtils;
import com.torlato.health4doctor.R;
import com.torlato.health4doctor.base._BaseActivity;
import com.torlato.health4doctor.finals.ConstantValues;

/**
 * 首次启动的引导页：翻看介绍页后进入登录，并记下 "isfirst"，以后启动不再显示
 */
public class GuideActivity extends _BaseActivity {

	@Override
	protected void initView() {
		inflateLayout(R.layout.ac_guide);
		hintTitle();
		findViews();
	}

	private void findViews() {
		final String[] pages = getResources().getStringArray(R.array.guide_pages);
		ViewPager vp_guide = (ViewPager) findViewById(R.id.vp_guide);
		// Page views are inflated only when the pager asks for them, and removed again when it
		// drops them.
		vp_guide.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// The TextView returned by instantiateItem is also the key object, so identity
				// comparison matches a page to its view.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				TextView page = (TextView) View.inflate(mContext, R.layout.item_guide_page, null);
				page.setText(pages[position]);
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		findViewById(R.id.tv_guide_start).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_guide_start:
			// 引导只显示一次
			PreferencesUtils.putBoolean(mAppContext, ConstantValues.sp_isfirst, true);
			LoginActivity.startLoginActivity(mContext);
			// Closing here keeps the guide out of the back stack behind login.
			finish();
			break;
		}
	}

	public static void startGuideActivity(Context packageContext) {
		Intent intent = new Intent(packageContext, GuideActivity.class);
		packageContext.startActivity(intent);
	}
}

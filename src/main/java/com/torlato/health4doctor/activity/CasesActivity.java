/*
 * Shows a case's images in a pager, opened through startCasesActivity with the image list and a
 * start index. The title shows "current/total". onPageSelected keeps the title and mPosition in
 * step with the pager, so the left and right arrows step one page at a time within 0..size-1.
 */
package com.torlato.health4doctor.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.torlato.health4doctor.R;
import com.torlato.health4doctor.base._BaseActivity;
import com.torlato.health4doctor.bean.CasesDetailImgBean;
import com.torlato.health4doctor.widget.photoviewpager.PhotoViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 *	病例详情
 */
public class CasesActivity extends _BaseActivity implements ViewPager.OnPageChangeListener{

	private static final String EXTRA_CASES_POSITION = "CasesPosition";
	private static final String EXTRA_CASES_IMG = "CasesImgList";
	
	private int size;
	/**
	 * Format for the title, one-based; for example, index 2 of 5 images shows "3/5".
	 */
	private static final String title = "%d/%d";
	private ViewPager vp_cases_viewpager;
	private int mPosition;
	@Override
	protected void initView() {
		inflateLayout(R.layout.ac_cases);
		
		findViews();
	}

	private void findViews() {
		vp_cases_viewpager = (ViewPager) findViewById(R.id.vp_cases_viewpager);
		// 大图页面前进后退左箭头
		View ll_photoViewPager_left = findViewById(R.id.ll_photoViewPager_left);
		View ll_photoViewPager_right = findViewById(R.id.ll_photoViewPager_right);
		
		Intent intent = getIntent();
		// Defaults to the first image when no position is given.
		int defaultIndex = intent.getIntExtra(EXTRA_CASES_POSITION, 0);
		// The caller must pass the list, since size() is read from it at once.
		List<CasesDetailImgBean> casesImgList = (List<CasesDetailImgBean>) intent.getSerializableExtra(EXTRA_CASES_IMG);
		size = casesImgList.size();
		
		PhotoViewPagerAdapter adapter = new PhotoViewPagerAdapter(mAppContext, casesImgList);
		vp_cases_viewpager.setAdapter(adapter);
		// The start page is set before the listener is attached, so mPosition is set here too.
		vp_cases_viewpager.setCurrentItem(defaultIndex);
		mPosition = defaultIndex;
		setTitleStr(String.format(title, defaultIndex+1,size));
		
		vp_cases_viewpager.setOnPageChangeListener(this);
		
		ll_photoViewPager_left.setOnClickListener(this);
		ll_photoViewPager_right.setOnClickListener(this);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}
	@Override
	public void onPageSelected(int position) {
		setTitleStr(String.format(title, position+1,size));
		mPosition = position;
	}
	@Override
	public void onPageScrollStateChanged(int state) {
	}
	
	/**
	 * Takes an ArrayList because the list travels as a Serializable extra.
	 */
	public static void startCasesActivity(Context context, int position,ArrayList<CasesDetailImgBean> casesImgList){
		Intent intent = new Intent(context,CasesActivity.class);
		intent.putExtra(EXTRA_CASES_POSITION, position);
		intent.putExtra(EXTRA_CASES_IMG, casesImgList);
		context.startActivity(intent);
	}
	
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.ll_photoViewPager_left:
				// On the first page, p_left is -1, so the tap does nothing. Otherwise the page
				// change reaches onPageSelected, which updates mPosition and the title.
				int p_left = mPosition-1;
				if(p_left>=0){
					vp_cases_viewpager.setCurrentItem(p_left);
				}
				break;
			case R.id.ll_photoViewPager_right:
				int p_right = mPosition+1;
				// On the last page, p_right equals size, so the tap does nothing.
				if(p_right<size){
					vp_cases_viewpager.setCurrentItem(p_right);
				}
				break;
			default:
				break;
		}
	}

}

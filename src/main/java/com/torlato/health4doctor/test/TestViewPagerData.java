/*
 * Builds three TestViewPagerBean entries, each pairing a drawable resource id with a short Chinese
 * caption, and returns them in a new list.
 */
package com.torlato.health4doctor.test;

import com.torlato.health4doctor.R;

import java.util.ArrayList;
import java.util.List;

public class TestViewPagerData {
	public static List<TestViewPagerBean> testViewPagerData() {
		List<TestViewPagerBean> viewPagerData = new ArrayList<TestViewPagerBean>();
		
		// The pager order is not resource-name order: the fourth test image comes first, followed
		// by the second and the third.
		TestViewPagerBean tb1 = new TestViewPagerBean();
		tb1.setResId(R.drawable._test_img4);
		tb1.setDes("第一张");
		viewPagerData.add(tb1);
		
		TestViewPagerBean tb2 = new TestViewPagerBean();
		tb2.setResId(R.drawable._test_img2);
		tb2.setDes("第二张");
		viewPagerData.add(tb2);
		
		TestViewPagerBean tb3 = new TestViewPagerBean();
		tb3.setResId(R.drawable._test_img3);
		tb3.setDes("第三张");
		viewPagerData.add(tb3);
		return viewPagerData;
	}
}

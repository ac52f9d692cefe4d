/*
 * Returns a new list of five drawable resource ids in fixed order, rebuilt on every call, so
 * callers may change it freely.
 */
package com.torlato.health4doctor.test;

import com.torlato.health4doctor.R;

import java.util.ArrayList;
import java.util.List;

public class TestPhotoViewPager {

	public static List<Integer> getTestData()
	{
		List<Integer> imgList = new ArrayList<Integer>();
		imgList.add(R.drawable._test_img);
		imgList.add(R.drawable._test_img1);
		imgList.add(R.drawable._test_img2);
		imgList.add(R.drawable._test_img3);
		imgList.add(R.drawable._test_img4);
		return imgList;
		
	}
}

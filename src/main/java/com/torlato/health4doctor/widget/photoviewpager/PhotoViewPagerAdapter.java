/*
 * Pages full-size through a list of case images, building a new zoomable PhotoView for each page
 * and removing it when the page is destroyed. Only the pages the ViewPager keeps alive exist at a
 * time. Each page picks its image path from its bean and hands it to ImageLoader, which loads it
 * into the view.
 */
package com.torlato.health4doctor.widget.photoviewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torlato.HealthBase.widget.photoview.PhotoView;
import com.torlato.health4doctor.bean.CasesDetailImgBean;

import java.util.List;

/**
 * 病历图片的大图翻页：每页一张可缩放的 PhotoView
 */
public class PhotoViewPagerAdapter extends PagerAdapter {

	private Context context;
	private List<CasesDetailImgBean> list;
	private ImageLoader imageLoader;

	public PhotoViewPagerAdapter(Context context, List<CasesDetailImgBean> list) {
		this.context = context;
		this.list = list;
		this.imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		PhotoView photoView = new PhotoView(context);
		CasesDetailImgBean bean = list.get(position);
		// 和病历图片列表一样，优先用阿里云的图片地址
		String img = TextUtils.isEmpty(bean.getAliFilePath()) ? bean.getImgUrl() : bean.getAliFilePath();
		// With both paths empty the page is still added, blank, so the pages keep matching the
		// list positions.
		if (!TextUtils.isEmpty(img)) {
			imageLoader.displayImage(img, photoView);
		}
		container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return photoView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}

/*
 * Topic-article list adapter that adds nothing of its own, so its rows look and behave exactly as
 * those of HealthRecommendAdapter.
 */
package com.torlato.health4doctor.adapter;

import android.content.Context;

import com.torlato.health4doctor.bean.ArticlesBean;

import java.util.List;

/**
 * 类描述：专题文章适配器，行的样式与健康推荐相同
 */
public class SubjectAdapter extends HealthRecommendAdapter {

	public SubjectAdapter(Context context, List<ArticlesBean> articlesList) {
		super(context, articlesList);
	}

}

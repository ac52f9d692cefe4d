/*
 * Binds health news items to rows showing an image, title, summary, date, and praise, read and
 * share counts. Items whose type is "1" use a subject variant of the row. Rows cache their views
 * in a holder kept as the tag. Every getView call also attaches a fresh scale-in animation to the
 * returned row.
 */
package com.torlato.health4doctor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torlato.health4doctor.R;
import com.torlato.health4doctor.bean.HealthNewsBean;
import com.torlato.health4doctor.utils.AndroidUtils;

import java.util.List;

@SuppressLint("NewApi")
public class HealthNewsAdapter extends BaseAdapter {

	private List<HealthNewsBean> list;

	private LayoutInflater inflater;

	private ImageLoader imageLoader;

	public HealthNewsAdapter(Context context, List<HealthNewsBean> healthNewsList) {
		this.inflater = LayoutInflater.from(context);
		this.list = healthNewsList;
		this.imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public HealthNewsBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_health_news, null);
			viewHolder = new ViewHolder();
			viewHolder.rciv_health_news_img = (ImageView) convertView.findViewById(R.id.rciv_health_news_img);
			viewHolder.tv_health_news_title = (TextView) convertView.findViewById(R.id.tv_health_news_title);
			viewHolder.tv_health_news_content = (TextView) convertView.findViewById(R.id.tv_health_news_content);
			viewHolder.tv_health_news_time = (TextView) convertView.findViewById(R.id.tv_health_news_time);
			viewHolder.tv_health_news_issubject = (ImageView) convertView.findViewById(R.id.tv_health_news_issubject);
			viewHolder.tv_health_news_share = (TextView) convertView.findViewById(R.id.tv_health_news_share);
			viewHolder.tv_health_news_praise = (TextView) convertView.findViewById(R.id.tv_health_news_praise);
			viewHolder.tv_health_news_read = (TextView) convertView.findViewById(R.id.tv_health_news_read);
			viewHolder.tv_health_read_num2 = (TextView) convertView.findViewById(R.id.tv_health_read_num2);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		HealthNewsBean hb = getItem(position);

		// A null item skips all binding, so the row keeps whatever it showed before; only the
		// animation below is still applied.
		if (hb != null) {
			// 显示图片
			imageLoader.displayImage(hb.getImage(), viewHolder.rciv_health_news_img);
			viewHolder.tv_health_news_title.setText(hb.getTitle());
			viewHolder.tv_health_news_content.setText(hb.getSummary());
			// Shows the creation date up to its first space; a date with no space is shown whole.
			viewHolder.tv_health_news_time.setText(hb.getCreatDate().split(" ")[0]);

			String praisenum = AndroidUtils.getAbsIntNum(hb.getPraiseNum());
			String readnum = AndroidUtils.getAbsIntNum(hb.getInreadNum());
			String sharenum = AndroidUtils.getAbsIntNum(hb.getShareNum());

			// Counts longer than four characters are capped. For example, "12345" shows "9999+",
			// while "9999" shows as is.
			viewHolder.tv_health_news_praise.setText(praisenum.length() > 4 ? "9999+" : praisenum);
			viewHolder.tv_health_news_read.setText(readnum.length() > 4 ? "9999+" : readnum);
			// The subject variant's read count shows the same value as the normal read count.
			viewHolder.tv_health_read_num2.setText(readnum.length() > 4 ? "9999+" : readnum);
			viewHolder.tv_health_news_share.setText(sharenum.length() > 4 ? "9999+" : sharenum);

			// type = 1 表示是专题标识，其他则不是
			boolean isSubject = hb.getType().equals("1");

			// Subject items show only the subject mark and the second read count, while normal
			// items show praise, share and read counts instead. Both states are set on every call
			// because rows are recycled.
			viewHolder.tv_health_news_issubject.setVisibility(isSubject ? View.VISIBLE : View.GONE);
			viewHolder.tv_health_read_num2.setVisibility(isSubject ? View.VISIBLE : View.GONE);
			viewHolder.tv_health_news_praise.setVisibility(isSubject ? View.GONE : View.VISIBLE);
			viewHolder.tv_health_news_share.setVisibility(isSubject ? View.GONE : View.VISIBLE);
			viewHolder.tv_health_news_read.setVisibility(isSubject ? View.GONE : View.VISIBLE);

		}
		// Each bind creates a new animation, so every row that is bound again grows in again.
		convertView.setAnimation(getAnimation());
		return convertView;
	}

	// 列表项缩放动画
	public Animation getAnimation() {
		// Scales the row from 80% to full size on both axes around its centre over 500 ms.
		ScaleAnimation scaleAni = new ScaleAnimation(0.8f, 1, 0.8f, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAni.setDuration(500);
		return scaleAni;
	}

	private static class ViewHolder {
		ImageView rciv_health_news_img, tv_health_news_issubject;
		TextView tv_health_news_title, tv_health_news_content, tv_health_news_share, tv_health_news_praise, tv_health_news_read,
				 tv_health_read_num2, tv_health_news_time;
	}

}

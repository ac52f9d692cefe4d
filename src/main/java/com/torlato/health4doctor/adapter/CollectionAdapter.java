/*
 * Backs a swipe-to-reveal list of collected news items, each row hiding a delete button. The swipe
 * base class calls generateView to build a row and fillValues to bind an item onto it. Delete
 * opens a confirmation popup. On confirm, the row closes and the position goes to the caller's
 * listener.
 */
package com.torlato.health4doctor.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torlato.HealthBase.widget.swipe.SwipeAdapter;
import com.torlato.HealthBase.widget.swipe.SwipeLayout;
import com.torlato.health4doctor.R;
import com.torlato.health4doctor.bean.HealthNewsBean;
import com.torlato.health4doctor.utils.PopUtils;

import java.util.List;

/**
 * 类描述：收藏适配器
 */
public class CollectionAdapter extends SwipeAdapter {

	private List<HealthNewsBean> list;

	private LayoutInflater inflater;

	private Activity mActivity;

	private ImageLoader imageLoader;

	/**
	 * Overwritten by each generateView call, so it holds the swipe layout of the most recently
	 * built row, and getItem returns that for every position.
	 */
	private SwipeLayout swipeLayout;

	private OnDelCollectionListener onDelCollectionListener;

	public CollectionAdapter(Activity context, List<HealthNewsBean> collectionList, OnDelCollectionListener onDelCollectionListener) {
		this.inflater = LayoutInflater.from(context);
		this.mActivity = context;
		this.list = collectionList;
		this.imageLoader = ImageLoader.getInstance();
		this.onDelCollectionListener = onDelCollectionListener;
	}

	public SwipeLayout getItem(int position) {
		return swipeLayout;
	}

	public int getCount() {
		return list.size();
	}

	public long getItemId(int position) {
		return position;
	}

	public int getSwipeLayoutResourceId(int position) {
		return R.id.sl_collection_item;
	}

	@SuppressLint("InflateParams")
	public View generateView(final int position, final ViewGroup parent) {
		final View view = inflater.inflate(R.layout.item_collection, null);
		// The id is the same for every position, so each row's swipe layout is found by one fixed
		// id.
		swipeLayout = (SwipeLayout) view.findViewById(getSwipeLayoutResourceId(position));

		TextView tv_delete = (TextView) view.findViewById(R.id.tv_collection_del);

		tv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 确认是否要删除
				final PopupWindow popup = PopUtils.showPopup(mActivity, parent, R.layout.popup_alert);
				View contentView = popup.getContentView();
				TextView tv_pop_text = (TextView) contentView.findViewById(R.id.tv_pop_text);
				tv_pop_text.setText("确认要删除？");

				contentView.findViewById(R.id.tv_alert_dismiss).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						popup.dismiss();
					}
				});

				contentView.findViewById(R.id.tv_alert_query).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Closes the swiped row before reporting it, then dismisses the popup. The
						// listener receives the position that was captured when this row was
						// built.
						closeItem(position);
						onDelCollectionListener.OnDelCollection(position);
						popup.dismiss();
					}
				});
			}
		});

		return view;
	}

	public void fillValues(int position, View convertView) {

		ImageView rciv_item_img = (ImageView) convertView.findViewById(R.id.rciv_item_img);
		TextView tv_item_title = (TextView) convertView.findViewById(R.id.tv_item_title);
		TextView tv_item_content = (TextView) convertView.findViewById(R.id.tv_item_content);
		TextView tv_item_time = (TextView) convertView.findViewById(R.id.tv_item_time);

		HealthNewsBean cb = list.get(position);

		// 显示图片
		rciv_item_img.setImageResource(R.drawable.default_img);
		// The default image fills the view until the load finishes, so an old picture does not
		// show in the meantime.
		imageLoader.displayImage(cb.getImage(), rciv_item_img);

		tv_item_title.setText(cb.getTitle());
		tv_item_content.setText(cb.getSummary());
		// Keeps only the creation-date text before the first space; for example, "a b" gives "a".
		tv_item_time.setText(cb.getCreatDate().split(" ")[0]);
	}

	/**
	 * Implemented by the caller to act on a confirmed delete; it receives only the row position.
	 */
	public interface OnDelCollectionListener {
		void OnDelCollection(int position);
	}

}

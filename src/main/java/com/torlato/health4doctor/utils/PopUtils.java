/*
 * Builds and shows PopupWindows over an Activity: centered or bottom alerts inflated from a layout
 * id, a photo-source chooser, a sort drop-down, cancel-order and share sheets, and wheel pickers
 * built from lists or from an hour and half-hour pair. Most of these popups dim the Activity
 * window to half alpha through backgroundAlpha when they are built. Their dismiss listener
 * restores full alpha, so the dimming lasts as long as the popup does. Each method that shows a
 * popup then hides the soft keyboard. Both wheel pickers use initPopupClick, which hands the
 * LinearLayout holding the WheelViews to an OnSaveListener before dismissing, so callers read the
 * selected positions from that layout.
 */
package com.torlato.health4doctor.utils;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.PaintDrawable;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.torlato.HealthBase.utils.CreateBmpFactory;
import com.torlato.HealthBase.widget.wheelview.WheelLineView;
import com.torlato.HealthBase.widget.wheelview.WheelView;
import com.torlato.HealthBase.widget.wheelview.adapter.ArrayWheelAdapter;
import com.torlato.HealthBase.widget.wheelview.adapter.ListWheelAdapter;
import com.torlato.HealthBase.widget.wheelview.adapter.NumericWheelAdapter;
import com.torlato.health4doctor.R;
import com.torlato.health4doctor.activity.ApplyActivity;
import com.torlato.health4doctor.bean.UserBean;
import com.torlato.health4doctor.finals.ConstantValues;

import java.util.List;

/**
 *  Description:
 *  展示popup
 */
public class PopUtils {

	/**
	 * 显示提示弹窗
	 */
	public static PopupWindow showChoosePopup(final Activity mActivity, View parent, String content) {
		// Uses the centered popup_alert layout; the dimming and its undo come from initPopup
		// through showPopup.
		final PopupWindow popup = showPopup(mActivity, parent, R.layout.popup_alert);
		View contentView = popup.getContentView();
		TextView tv_pop_text = (TextView) contentView.findViewById(R.id.tv_pop_text);
		TextView tv_alert_dismiss = (TextView) contentView.findViewById(R.id.tv_alert_dismiss);
		tv_pop_text.setText(content);
		// The dismiss button only closes the popup; the returned PopupWindow lets the caller wire
		// other views in the same layout.
		tv_alert_dismiss.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popup.dismiss();
			}
		});
		return popup;
	}
	/**
	 * 显示查询弹窗
	 */
	public static PopupWindow showQueryPopup(final Activity mActivity, View parent, String content) {
		// Same pattern as showChoosePopup but on popup_query, with tv_pop_btn as the closing view;
		// any other buttons are left for the caller to wire through the returned window.
		final PopupWindow popup = showPopup(mActivity, parent, R.layout.popup_query);
		View contentView = popup.getContentView();
		TextView tv_pop_text = (TextView) contentView.findViewById(R.id.tv_pop_text);
		View tv_pop_btn = contentView.findViewById(R.id.tv_pop_btn);
		tv_pop_text.setText(content);
		tv_pop_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popup.dismiss();
			}
		});
		return popup;
	}
	/**
	 * 应用程序中间框
	 */
	public static PopupWindow showPopup(final Activity mActivity, View parent, int id) {
		// Delegates with no dismiss callback, so dismissal only restores the background alpha.
		return showPopup(mActivity, parent, id, null);
	}
	public static PopupWindow showPopup(final Activity mActivity, View parent, int id, OnPopupDismissListener onPopupDismissListener) {
		PopupWindow popupWindow = initPopup(mActivity, id, onPopupDismissListener);
		// Centered over the window that parent belongs to, with no offset; parent is used only to
		// reach that window.
		popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
		// 隐藏键盘
		Utility.hiddenKeyboard(mActivity);
		return popupWindow;
	}
	/**
	 * 底部
	 */
	public static PopupWindow showBottomPopup(final Activity mActivity, View parent, int id) {
		// Unlike showPopup, this takes no dismiss callback. The slide animation is set before
		// showAtLocation so that it applies to this showing.
		PopupWindow popupWindow = initPopup(mActivity, id, null);
		popupWindow.setAnimationStyle(R.style.WheelPopupAnimation);
		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		// 隐藏键盘
		Utility.hiddenKeyboard(mActivity);
		return popupWindow;
	}
	
	/**
	 * 初始化Popup
	 */
	private static PopupWindow initPopup(final Activity mActivity, int id, final OnPopupDismissListener onPopupDismissListener) {
		// Inflated with a null root, so the layout's root size attributes are ignored and the size
		// passed to the PopupWindow constructor decides width and height.
		View view = LayoutInflater.from(mActivity).inflate(id, null);
		// Both start at 0, so the checks below always turn them into a MATCH_PARENT width and a
		// WRAP_CONTENT height.
		int width = 0;
		int height = 0;

		if (width == 0) {
			width = ViewGroup.LayoutParams.MATCH_PARENT;
		}
		if (height == 0) {
			height = ViewGroup.LayoutParams.WRAP_CONTENT;
		}
		final PopupWindow popupWindow = new PopupWindow(view, width, height);
		// A background drawable, here fully transparent paint, together with the two flags below
		// lets outside touches and the back key dismiss the popup.
		popupWindow.setBackgroundDrawable(new PaintDrawable(0));
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		// Dims the Activity window as soon as the popup is built, before it is shown; the dismiss
		// listener below is what undoes it on this path.
		backgroundAlpha(mActivity, 0.5f);
		popupWindow.setOnDismissListener(new OnDismissListener() {
			public void onDismiss() {
				// The caller's callback runs first and the window alpha goes back to 1 afterwards,
				// so the callback still runs against the dimmed window.
				if(onPopupDismissListener != null)
					onPopupDismissListener.onDismiss();
				backgroundAlpha(mActivity, 1f);
			}
		});

		return popupWindow;
	}
	
	/**
	 * Callback that initPopup calls on dismiss, before it restores the background alpha.
	 */
	public interface OnPopupDismissListener{
		void onDismiss();
	}
	
	/**
	 * 设置添加屏幕的背景透明度
	 */
	public static void backgroundAlpha(Activity mActivity, float bgAlpha) {
		// Changes the alpha of the whole Activity window, not of the popup: 0.5 dims everything
		// behind the popup and 1 restores it. The attributes are set back so the change takes
		// effect.
		WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
		lp.alpha = bgAlpha;// 0.0-1.0
		mActivity.getWindow().setAttributes(lp);
	}

	/**
	 * 
	 * 显示滚轴选择
	 * 
	 * @param activity
	 * @param parent
	 * @param lists
	 */
	@SafeVarargs
	@SuppressLint("InflateParams")
	public static <T> void showWheelPopup(final Activity activity, View parent, @NonNull final OnSaveListener saveListener, List<T>... lists) {
		// The height comes from a dimension resource, which gives the wheel sheet a fixed height.
		// This popup does not change the window alpha.
		View view = LayoutInflater.from(activity).inflate(R.layout.popup_wheelview, null);
		int height = activity.getResources().getDimensionPixelOffset(R.dimen.wheelView_popup_height);
		final PopupWindow popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, height);
		popupWindow.setBackgroundDrawable(new PaintDrawable(0));
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(R.style.WheelPopupAnimation);

		// ll_popup_wheelview receives one WheelView per list, and fl_popup_wheelview receives the
		// selection-line overlay.
		final LinearLayout ll_popup_wheelview = (LinearLayout) view.findViewById(R.id.ll_popup_wheelview);
		FrameLayout fl_popup_wheelview = (FrameLayout) view.findViewById(R.id.fl_popup_wheelview);
		// 初始化滚轴视图
		addWheelView(activity, ll_popup_wheelview, fl_popup_wheelview, lists);

		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		// 隐藏键盘
		Utility.hiddenKeyboard(activity);

		// The buttons are wired after showing. Save passes ll_popup_wheelview, whose children are
		// the wheels in the same order as lists.
		initPopupClick(saveListener, view, popupWindow, ll_popup_wheelview);
	}

	private static void initPopupClick(final OnSaveListener saveListener, View view, final PopupWindow popupWindow, final LinearLayout ll_popup_wheelview) {
		// 取消
		view.findViewById(R.id.ll_popupWheelview_cancel).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Cancel closes the sheet without calling the save listener.
				if(popupWindow != null && popupWindow.isShowing()) 
					popupWindow.dismiss();
			}
		});
		// 保存
		view.findViewById(R.id.ll_popupWheelview_save).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// onSave runs while the wheels are still attached and the popup is showing, and
				// only then is it dismissed, so the listener sees the final positions.
				if(popupWindow != null && popupWindow.isShowing()) {
					saveListener.onSave(ll_popup_wheelview);
					popupWindow.dismiss();
				}
			}
		});
	}

	/**
	 * Receives the layout whose children are the WheelViews added by addWheelView or
	 * showTimeWheelPopup.
	 */
	public interface OnSaveListener {
		 void onSave(LinearLayout wheelLayout);
	}
	/**
	 * 添加滚轴视图
	 * 
	 * @param context
	 * @param ll_popup_wheelview
	 * @param fl_popup_wheelview
	 * @param lists
	 */
	@SafeVarargs
	private static <T> void addWheelView(Context context, LinearLayout ll_popup_wheelview, FrameLayout fl_popup_wheelview, List<T>... lists) {
		WheelView wheelView = null;

		// Wheels are added left to right in argument order, each with width 0 and weight 1 so they
		// split the row equally; three lists give three equal columns.
		int length = lists.length;
		for (int i = 0; i < length; i++) {
			List<T> list = lists[i];
			wheelView = new WheelView(context);
			int size = list.size();
			// Lists of 3 or more items show 5 rows, and shorter lists show exactly their size. For
			// example, a 2-item list shows 2 rows and a 4-item list shows 5.
			if (size >= 3)
				wheelView.setVisibleItems(5);
			else
				wheelView.setVisibleItems(size);
			wheelView.setAdapter(new ListWheelAdapter<T>(list));
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
			params.weight = 1;
			params.gravity = Gravity.CENTER;
			ll_popup_wheelview.addView(wheelView, params);
		}

		// After the loop wheelView holds the last wheel created, so the line overlay is bound to
		// that wheel; with no lists passed, nothing is added.
		if (wheelView != null) {
			WheelLineView wheelLineView = new WheelLineView(context);
			LinearLayout.LayoutParams wheelLineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
			wheelLineParams.gravity = Gravity.CENTER;
			wheelLineView.setWheelView(wheelView);
			fl_popup_wheelview.addView(wheelLineView, wheelLineParams);
		}
	}
	
	/**
	 * Bottom sheet with camera, gallery and cancel. Choosing a source asks bmpFactory to open it
	 * and then closes the sheet, and the dismiss listener restores the window alpha.
	 */
	@SuppressLint("InflateParams")
	public static void showPopupChooseImg(final Activity mActivity, View parent, final CreateBmpFactory bmpFactory) {
		View view = LayoutInflater.from(mActivity).inflate(R.layout.popup_choose_img, null);
		final PopupWindow popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new PaintDrawable(0));
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(R.style.WheelPopupAnimation);
		// The window is dimmed before showing; the listener that restores it is attached right
		// after showAtLocation, before any button can be tapped.
		backgroundAlpha(mActivity, 0.5f);

		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		
		// 隐藏键盘
		Utility.hiddenKeyboard(mActivity);

		popupWindow.setOnDismissListener(new OnDismissListener() {
			public void onDismiss() {
				backgroundAlpha(mActivity, 1f);
			}
		});
		
		// 拍照
		view.findViewById(R.id.tv_popupImg_takePhoto).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The camera is opened first, and the popup is then closed only if it is still
				// showing; the gallery handler below follows the same order.
				bmpFactory.OpenCamera();
				if(popupWindow != null && popupWindow.isShowing()) 
					popupWindow.dismiss();
			}
		});
		// 图库
		view.findViewById(R.id.tv_popupImg_gallery).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				bmpFactory.OpenGallery();
				if(popupWindow != null && popupWindow.isShowing()) 
					popupWindow.dismiss();
			}
		});
		// 取消
		view.findViewById(R.id.tv_popupImg_cancel).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(popupWindow != null && popupWindow.isShowing()) 
					popupWindow.dismiss();
			}
		});
	}
	
	/**
	 * 
	 * 排序选择弹窗
	 * 
	 * @param mActivity
	 * @param anchor
	 * @param onSortChooseListener
	 */
	@SuppressLint("InflateParams")
	public static void showPopupSort(final Activity mActivity, View anchor, @NonNull final OnSortChooseListener onSortChooseListener) {
		View view = LayoutInflater.from(mActivity).inflate(R.layout.popup_sort, null);
		
		final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, 
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new PaintDrawable(0));
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		
		// Shown as a drop-down under anchor at its own wrapped size, without dimming the window.
		popupWindow.showAsDropDown(anchor);
		// 隐藏键盘
		Utility.hiddenKeyboard(mActivity);
		
		// 默认
		view.findViewById(R.id.tv_sort_default).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Reports type_default (0) here and type_byTime (1) in the next handler, then
				// dismisses.
				onSortChooseListener.onSortChoose(OnSortChooseListener.type_default);
				popupWindow.dismiss();
			}
		});
		// 时间
		view.findViewById(R.id.tv_sort_byTime).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				onSortChooseListener.onSortChoose(OnSortChooseListener.type_byTime);
				
				popupWindow.dismiss();
			}
		});
		
	}
	
	/**
	 * 
	 * 取消订单选择弹窗
	 * 
	 * @param mActivity
	 * @param parent
	 */
	@SuppressLint("InflateParams")
	public static PopupWindow showCancelOrderPopup(final Activity mActivity, View parent) {
		// Only dismissal and dimming are wired here; the caller sets up the layout's buttons
		// through the returned window.
		View view = LayoutInflater.from(mActivity).inflate(R.layout.popup_cancel_order, null);
		final PopupWindow popupWindow = new PopupWindow(view, MATCH_PARENT, WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new PaintDrawable(0));
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(R.style.WheelPopupAnimation);
		// Keeps the keyboard hidden when the sheet gains focus, and resizes the window instead of
		// covering it if the keyboard is shown later.
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN 
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		backgroundAlpha(mActivity, 0.5f);
		
		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		// 隐藏键盘
		Utility.hiddenKeyboard(mActivity);
		
		popupWindow.setOnDismissListener(new OnDismissListener() {
			public void onDismiss() {
				backgroundAlpha(mActivity, 1f);
			}
		});
		return popupWindow;
	}
	/**
	 * 
	 * 分享弹窗
	 * 
	 * @param mActivity
	 * @param parent
	 * @return 
	 */
	@SuppressLint("InflateParams")
	public static PopupWindow showSharePopup(final Activity mActivity, View parent) {
		// Only cancel is wired here; the rest of popup_share is left to the caller through the
		// returned window.
		View view = LayoutInflater.from(mActivity).inflate(R.layout.popup_share, null);
		final PopupWindow popupWindow = new PopupWindow(view, MATCH_PARENT, WRAP_CONTENT);
		
		popupWindow.setBackgroundDrawable(new PaintDrawable(0));
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(R.style.WheelPopupAnimation);
		// 半透明背景
		backgroundAlpha(mActivity, 0.5f);
		
		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		// 隐藏键盘
		Utility.hiddenKeyboard(mActivity);
		
		popupWindow.setOnDismissListener(new OnDismissListener() {
			public void onDismiss() {
				backgroundAlpha(mActivity, 1f);
			}
		});
		// 取消
		view.findViewById(R.id.tv_share_cancel).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		return popupWindow;
	}
	
	/**
	 * Sort codes passed to onSortChoose: 0 for the default order, 1 for ordering by time.
	 */
	public interface OnSortChooseListener {
		int type_default = 0;
		int type_byTime = 1;
		
		void onSortChoose(int type);
	}
	
	/**
	 * 显示时间滚轴选择
	 * 
	 * @param activity
	 * @param parent
	 * @param start
	 * @param saveListener
	 */
	@SuppressLint("InflateParams")
	public static <T> void showTimeWheelPopup(final Activity activity, View parent, int start, @NonNull final OnSaveListener saveListener) {
		View view = LayoutInflater.from(activity).inflate(R.layout.popup_wheelview, null);
		int height = activity.getResources().getDimensionPixelOffset(R.dimen.wheelView_popup_height);
		final PopupWindow popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, height);
		popupWindow.setBackgroundDrawable(new PaintDrawable(0));
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(R.style.WheelPopupAnimation);
		
		final LinearLayout ll_popup_wheelview = (LinearLayout) view.findViewById(R.id.ll_popup_wheelview);
		FrameLayout fl_popup_wheelview = (FrameLayout) view.findViewById(R.id.fl_popup_wheelview);
		// Two fixed columns: hours from start through 23, and minutes limited to 00 and 30. For
		// start 8 the hour wheel offers 8 to 23, which is 16 values.
		WheelView hourWheelView = new WheelView(activity);
		WheelView minWheelView = new WheelView(activity);
		// One LayoutParams object serves both wheels, so each takes half the row width.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
		params.weight = 1;
		params.gravity = Gravity.CENTER;
		// 添加数据到滚轮
		hourWheelView.setAdapter(new NumericWheelAdapter(start, 23)); 
		hourWheelView.setVisibleItems(5);//显示行数
		// The ids let an OnSaveListener find the hour and minute wheels inside the layout passed
		// to onSave.
		hourWheelView.setId(R.id.wheel_hour);
		ll_popup_wheelview.addView(hourWheelView, params);
		
		minWheelView.setAdapter(new ArrayWheelAdapter<String>(new String[]{"00","30"})); 
		minWheelView.setVisibleItems(5);
		minWheelView.setId(R.id.wheel_minutes);
		ll_popup_wheelview.addView(minWheelView, params);
		
		WheelLineView wheelLineView = new WheelLineView(activity);
		LinearLayout.LayoutParams wheelLineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		wheelLineParams.gravity = Gravity.CENTER;
		// The selection-line overlay is bound to the hour wheel.
		wheelLineView.setWheelView(hourWheelView);
		fl_popup_wheelview.addView(wheelLineView, wheelLineParams);
		
		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		// 隐藏键盘
		Utility.hiddenKeyboard(activity);
		
		initPopupClick(saveListener, view, popupWindow, ll_popup_wheelview);
	}
	
	/**
	 * 
	 * 申请专家显示
	 * 
	 * @param userBean
	 * @param parent
	 */
	public static void showApplyPassPopup(final Activity mActivity, final UserBean userBean, View parent) {
		// Reuses the alert layout and adapts its text and buttons to the approval state returned
		// by getIsApproved.
		final PopupWindow popup = showPopup(mActivity, parent, R.layout.popup_alert);
		View contentView = popup.getContentView();
		TextView tv_pop_text = (TextView) contentView.findViewById(R.id.tv_pop_text);
		TextView tv_alert_dismiss = (TextView) contentView.findViewById(R.id.tv_alert_dismiss);
		TextView tv_alert_query = (TextView) contentView.findViewById(R.id.tv_alert_query);
		View iv_alert_line = contentView.findViewById(R.id.iv_alert_line);
		String isApproved = userBean.getIsApproved();
		// Not applied or not passed: show the apply prompt and label the query button for
		// applying. Any other value is treated as under review: the query button and its separator
		// are hidden and the dismiss button becomes a confirm.
		if(ConstantValues.applyNotApply.equals(isApproved) || ConstantValues.applyNotBy.equals(isApproved)) {	// 未申请、未通过
			tv_pop_text.setText("成为健康咨询师请到个人中心完善资料， 需要您上传医师资格证并通过审核");
			tv_alert_query.setText("申请");
		} else {	// 审核中
			tv_pop_text.setText("审核中，请耐心等待~");
			tv_alert_dismiss.setText("确定");
			iv_alert_line.setVisibility(View.GONE);
			tv_alert_query.setVisibility(View.GONE);
		}
		tv_alert_dismiss.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popup.dismiss();
			}
		});
		tv_alert_query.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Starts ApplyActivity with the user's id and mobile number, then closes the
				// popup.
				String userId = userBean.getId();
				String mobile = userBean.getMobile();
				ApplyActivity.startApplyActivity(mActivity, userId, mobile);
				
				popup.dismiss();
			}
		});
	}
}

/*
 * Builds ShareSDK share parameters for WeChat chat, WeChat Moments, Sina Weibo, QQ and QZone, and
 * hands each to its platform together with a caller-supplied PlatformActionListener that receives
 * the result. The constructor initializes ShareSDK, so an instance must exist before any share
 * method runs. initSharePopup(ShareBean) takes a popup built by PopUtils and binds each item to a
 * share method fed from the bean. initSharePopup(Activity, View) inflates its own popup and
 * forwards clicks to the listener registered through setSharePopupClicklistener. Every item click
 * dismisses its popup.
 */
package com.torlato.health4doctor.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.PaintDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.torlato.health4doctor.R;
import com.torlato.health4doctor.bean.ShareBean;

/**
 * 分享工具
 */
public class ShareTools {

	/**
	 * Read only by the second initSharePopup overload; while it is null, item clicks there just
	 * dismiss the popup.
	 */
	private SharePopupClicklistener sharePopupClicklistener;

	/**
	 * One callback per share target, invoked by the matching item of the self-inflated popup
	 * before that popup is dismissed.
	 */
	public interface SharePopupClicklistener {
		public void qqClick();

		public void qqZoneClick();

		public void sinaClick();

		public void wechatClick();

		public void wechatMomentsClick();
	}

	/**
	 * The share methods call ShareSDK.getPlatform, which depends on this initialization having run
	 * first.
	 */
	public ShareTools(Context context) {
		ShareSDK.initSDK(context);

	}

	/**
	 * Sends a link card to WeChat chat. The image comes from imgUrl unless it is null, empty or
	 * equal to the one fixed URL literal; in those cases the bitmap is sent as image data instead.
	 */
	public void shareWechat(Bitmap shareicon, String title,
			String content, String imgUrl, String shareUrl,
			PlatformActionListener paListener) {
		Wechat.ShareParams wechatSP = new Wechat.ShareParams();
		wechatSP.setTitle(title);
		wechatSP.setText(content);
		// 没有有效图片地址时使用本地图标
		if(!TextUtils.isEmpty(imgUrl)&&!"http://picture.sharehost.example".equals(imgUrl)){
			wechatSP.setImageUrl(imgUrl);
		}else{
			wechatSP.setImageData(shareicon);
		}	
		wechatSP.setUrl(shareUrl);
		// SHARE_WEBPAGE makes the share a link card, so the URL set just above is its target.
		wechatSP.setShareType(Platform.SHARE_WEBPAGE);
		Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
		wechat.setPlatformActionListener(paListener); // 设置分享事件回调
		// 执行图文分享
		wechat.share(wechatSP);
	}

	/**
	 * Each null argument is replaced: title and text fall back to fixed Chinese strings, and the
	 * image path and URL fall back to the empty string. Only null is replaced, so an empty title
	 * or text passes through unchanged.
	 */
	public void shareWechatQRCode(String title, String text, String imagepath,
			String url, PlatformActionListener paListener) {
		Wechat.ShareParams wechatSP = new Wechat.ShareParams();
		if (title != null) {
			wechatSP.setTitle(title);
		} else {
			wechatSP.setTitle("示例应用分享");
		}

		if (text != null) {
			wechatSP.setText(text);
		} else {
			wechatSP.setText("示例应用-诊后健康管理第一平台");
		}

		if (imagepath != null) {
			wechatSP.setImageUrl(imagepath);
		} else {
			wechatSP.setImageUrl("");
		}

		if (url != null) {
			wechatSP.setUrl(url);
		} else {
			wechatSP.setUrl("");
		}
		wechatSP.setShareType(Platform.SHARE_WEBPAGE);
		Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
		wechat.setPlatformActionListener(paListener);// 设置分享事件回调
		// 执行图文分享
		wechat.share(wechatSP);
	}

	/**
	 * The title argument is never read, and text fills both the title and the text. When
	 * initSharePopup passes the title as content for isShowTitle(), that title appears in both
	 * fields. Image selection follows the same rule as shareWechat.
	 */
	public void shareWechatMoments(Bitmap shareicon, String title, String text,
			String imgUrl, String shareUrl, PlatformActionListener paListener) {
		WechatMoments.ShareParams wechatMoments = new WechatMoments.ShareParams();
		wechatMoments.setTitle(text);
		wechatMoments.setText(text);
		if(!TextUtils.isEmpty(imgUrl)&&!"http://picture.sharehost.example".equals(imgUrl)){
			wechatMoments.setImageUrl(imgUrl);
		}else{
			wechatMoments.setImageData(shareicon);
		}	
		wechatMoments.setUrl(shareUrl);
		wechatMoments.setShareType(Platform.SHARE_WEBPAGE);
		Platform wechatMoment = ShareSDK.getPlatform(WechatMoments.NAME);
		wechatMoment.setPlatformActionListener(paListener); // 设置分享事件回调
		// 执行图文分享
		if (wechatMoments == null) {
			Log.i("ht", "WechatMoments.ShareParams is null");
		}
		wechatMoment.share(wechatMoments);
	}

	/**
	 * Applies no null defaults and sets no text; every argument goes straight into the parameters.
	 */
	public void shareWechatMomentsQRCode(String text, String imagepath,
			String url, PlatformActionListener platformActionListener) {
		WechatMoments.ShareParams wechatMoments = new WechatMoments.ShareParams();
		wechatMoments.setTitle(text);
		wechatMoments.setImageUrl(imagepath);
		wechatMoments.setShareType(Platform.SHARE_WEBPAGE);
		wechatMoments.setUrl(url);
		Platform wechatMoment = ShareSDK.getPlatform(WechatMoments.NAME);
		wechatMoment.setPlatformActionListener(platformActionListener);
		wechatMoment.share(wechatMoments);
	}

	/**
	 * Weibo gets no separate link field here, so shareUrl is appended to the text after one space.
	 * Text "Hi" and URL "u" give "Hi u"; a null text gives "null u" through string concatenation.
	 */
	public void shareSina(String title, String text, String imgUrl,
			String shareUrl, PlatformActionListener paListener) {
		SinaWeibo.ShareParams sinaSP = new SinaWeibo.ShareParams();
		sinaSP.setTitle(title);
		sinaSP.setText(text + " " + shareUrl);
		sinaSP.setImageUrl(imgUrl);
		Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
		sina.setPlatformActionListener(paListener); // 设置分享事件回调
		// When isValid reports a stored authorization, removeAccount clears it before share runs.
		if (sina.isValid() == true) {
			sina.removeAccount();
		}
		sina.share(sinaSP);
	}

	/**
	 * Same flow as shareSina, except that title and url are joined with no separator: "Scan" and
	 * "u" give "Scanu".
	 */
	public void shareSinaQRCode(String title, String imagePath, String url,
			PlatformActionListener platformActionListener) {
		SinaWeibo.ShareParams sinaSP = new SinaWeibo.ShareParams();
		sinaSP.setTitle(title);
		sinaSP.setText(title + url);
		sinaSP.setImageUrl(imagePath);
		Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
		sina.setPlatformActionListener(platformActionListener); // 设置分享事件回调
		if (sina.isValid() == true) {
			sina.removeAccount();
		}
		sina.share(sinaSP);
	}

	/**
	 * siteUrl goes to setUrl and titleUrl to setTitleUrl. initSharePopup passes the raw share URL
	 * as titleUrl and the createShareUrl result as siteUrl.
	 */
	public void shareQQ(String title, String content, String imageUrl,
			String titleUrl, String siteUrl,
			PlatformActionListener platformActionListener) {
		QQ.ShareParams qqSP = new QQ.ShareParams();
		qqSP.setUrl(siteUrl);
		qqSP.setTitle(title);
		qqSP.setText(content);
		qqSP.setImageUrl(imageUrl);
		qqSP.setTitleUrl(titleUrl);
		Platform qq = ShareSDK.getPlatform(QQ.NAME);
		qq.setPlatformActionListener(platformActionListener); // 设置分享事件回调
		qq.share(qqSP);
	}

	/**
	 * Same argument order as shareQQ, but the site URL goes through setSiteUrl, not setUrl.
	 */
	public void shareQQZone(String title, String content, String imageUrl,
			String titleUrl, String siteUrl,
			PlatformActionListener platformActionListener) {
		QZone.ShareParams qqSP = new QZone.ShareParams();
		qqSP.setTitle(title);
		qqSP.setText(content);
		qqSP.setImageUrl(imageUrl);
		qqSP.setTitleUrl(titleUrl);
		qqSP.setSiteUrl(siteUrl);
		Platform qq = ShareSDK.getPlatform(QZone.NAME);
		qq.setPlatformActionListener(platformActionListener); // 设置分享事件回调
		qq.share(qqSP);
	}

	/**
	 * The title fills both the title and the text.
	 */
	public void shareQQRCode(String title, String imagePath, String url,
			PlatformActionListener platformActionListener) {
		QQ.ShareParams qqSP = new QQ.ShareParams();
		qqSP.setTitle(title);
		qqSP.setText(title);
		qqSP.setImageUrl(imagePath);
		qqSP.setUrl(url);
		Platform qq = ShareSDK.getPlatform(QQ.NAME);
		qq.setPlatformActionListener(platformActionListener); // 设置分享事件回调
		qq.share(qqSP);
	}

	/**
	 * Like shareQQRCode, but the URL goes into setSiteUrl.
	 */
	public void shareQZoneQRCode(String title, String imagePath, String url,
			PlatformActionListener platformActionListener) {
		QZone.ShareParams qzoneSP = new QZone.ShareParams();
		qzoneSP.setTitle(title);
		qzoneSP.setText(title);
		qzoneSP.setImageUrl(imagePath);
		qzoneSP.setSiteUrl(url);
		Platform qZone = ShareSDK.getPlatform(QZone.NAME);
		qZone.setPlatformActionListener(platformActionListener); // 设置分享事件回调
		qZone.share(qzoneSP);
	}

	/**
	 * Shows PopUtils' share popup for the bean's context and view, animates the icons, then binds
	 * each text item to a share method. Every handler reads the bean's getters at click time, so
	 * bean changes made after this call still reach the share. Each handler passes createShareUrl
	 * the same base URL with a different short tag.
	 */
	public void initSharePopup(final ShareBean shareBean) {
		final PopupWindow popupWindow = PopUtils.showSharePopup(shareBean.getContext(),shareBean.getView());
		View view = popupWindow.getContentView();
		// These five icons share the single AnimationSet that setAnimation builds.
		int[] ids = { R.id.iv_wechat, R.id.iv_wechatMoment, R.id.iv_sina,
				R.id.iv_qq, R.id.iv_qqzone };
		setAnimation(view, ids);
		// 为popupwindow添加监听事件
		view.findViewById(R.id.tv_share_wechat).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						shareWechat(shareBean.getShareIcon(), shareBean.getShareTitle(),shareBean.getShareContent(),
								shareBean.getShareImageUrl(),AndroidUtils.createShareUrl(shareBean.getShareUrl(), "wx"), shareBean
										.getPlatformActionListener());
						popupWindow.dismiss();
					}
				});
		view.findViewById(R.id.tv_share_wechatMoment).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Content defaults to the share content but becomes the title when
						// isShowTitle() is true.
						String content = shareBean.getShareContent();
						if(shareBean.isShowTitle()){
							content = shareBean.getShareTitle();
						}
						shareWechatMoments(shareBean.getShareIcon(), shareBean.getShareTitle(), content,
								shareBean.getShareImageUrl(),AndroidUtils.createShareUrl(shareBean.getShareUrl(), "wp"), shareBean
										.getPlatformActionListener());
						popupWindow.dismiss();
					}
				});
		view.findViewById(R.id.tv_share_sina).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Weibo text is the title alone, or the title followed directly by the
						// content when isScanCode() is true ("A" + "B" gives "AB"). shareSina then
						// adds a space and the URL.
						String content = shareBean.getShareTitle();
						if(shareBean.isScanCode()){
							content= shareBean.getShareTitle()+shareBean.getShareContent();
						}
						shareSina(shareBean.getShareTitle(), content, shareBean.getShareImageUrl(),
								AndroidUtils.createShareUrl(shareBean.getShareUrl(), "wb"), shareBean
										.getPlatformActionListener());
						popupWindow.dismiss();
					}
				});
		view.findViewById(R.id.tv_share_qq).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The raw share URL becomes titleUrl, and the tagged URL becomes siteUrl.
						shareQQ(shareBean.getShareTitle(), shareBean.getShareContent(), shareBean.getShareImageUrl(),
								shareBean.getShareUrl(),AndroidUtils.createShareUrl(shareBean.getShareUrl(), "qq"), shareBean
										.getPlatformActionListener());
						popupWindow.dismiss();
					}
				});
		view.findViewById(R.id.tv_share_qqzone).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						shareQQZone(shareBean.getShareTitle(),shareBean.getShareContent(), shareBean.getShareImageUrl(),
								shareBean.getShareUrl(),AndroidUtils.createShareUrl(shareBean.getShareUrl(), "qz"), shareBean
										.getPlatformActionListener());
						popupWindow.dismiss();
					}
				});
	}

	public void setSharePopupClicklistener(SharePopupClicklistener lis) {
		this.sharePopupClicklistener = lis;
	}

	/**
	 * Inflates popup_share at full width, shows it at the bottom of v's window, dims the activity
	 * and hides the keyboard. It returns the already-shown popup, so callers can dismiss it
	 * themselves.
	 */
	public PopupWindow initSharePopup(final Activity mActivity, View v) {
		View view = LayoutInflater.from(mActivity)
				.inflate(R.layout.popup_share, null);
		final PopupWindow popupWindow = new PopupWindow(view,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Setting a background drawable together with setOutsideTouchable lets a touch outside the
		// popup dismiss it.
		popupWindow.setBackgroundDrawable(new PaintDrawable(0));
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(R.style.WheelPopupAnimation);
		// The dim to 0.5 alpha is undone only in the dismiss listener below. The cancel button,
		// item clicks and outside touches all close through dismiss, so each of them restores
		// alpha 1.
		PopUtils.backgroundAlpha(mActivity, 0.5f);
		popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
		Utility.hiddenKeyboard(mActivity);
		popupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				PopUtils.backgroundAlpha(mActivity, 1f);
			}
		});
		// 为popupwindow添加监听事件
		view.findViewById(R.id.tv_share_cancel).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
					}
				});
		// This item shares nothing itself: it calls the registered listener, if one is set, and
		// then dismisses the popup.
		view.findViewById(R.id.tv_share_wechat).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (sharePopupClicklistener != null) {
							sharePopupClicklistener.wechatClick();
						}
						popupWindow.dismiss();
					}
				});
		view.findViewById(R.id.tv_share_wechatMoment).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (sharePopupClicklistener != null) {
							sharePopupClicklistener.wechatMomentsClick();
						}
						popupWindow.dismiss();
					}
				});
		view.findViewById(R.id.tv_share_sina).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (sharePopupClicklistener != null) {
							sharePopupClicklistener.sinaClick();
						}
						popupWindow.dismiss();
					}
				});
		view.findViewById(R.id.tv_share_qq).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (sharePopupClicklistener != null) {
							sharePopupClicklistener.qqClick();
						}
						popupWindow.dismiss();
					}
				});
		view.findViewById(R.id.tv_share_qqzone).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (sharePopupClicklistener != null) {
							sharePopupClicklistener.qqZoneClick();
						}
						popupWindow.dismiss();
					}

				});
		return popupWindow;
	}

	/**
	 * Every id must resolve to a view inside view, or findViewById returns null and setAnimation
	 * throws. All of these views share one AnimationSet.
	 */
	public void setAnimation(View view, int[] ids) {
		AnimationSet animationSet = new AnimationSet(true);
		// With a pivot of 0.5 relative to itself, each view grows about its own centre, for
		// example from 20 px to 100 px for a 100 px view, over 800 ms.
		ScaleAnimation scaleAnimation = new ScaleAnimation(0.2f, 1f, 0.2f, 1f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setDuration(800);
		animationSet.addAnimation(scaleAnimation);
		for (int i = 0; i < ids.length; i++) {
			view.findViewById(ids[i]).setAnimation(animationSet);
		}
	}

}

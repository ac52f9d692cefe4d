/*
 * Shows a web page described by a BannerBean passed in the starting intent, with a load progress
 * bar, in-page back navigation and a share button in the title bar. initView reads the bean into
 * title, url, imageurl and summary before findViews sets up the WebView and loads url, so that
 * order must stay. Link taps go through MyWebViewClient and load progress through
 * MyWebChromeClient. Sharing builds a ShareBean from the same fields plus a decoded launcher icon.
 * The share SDK reports back through the PlatformActionListener methods, which post toasts through
 * handler.
 */
package com.torlato.health4doctor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.torlato.health4doctor.R;
import com.torlato.health4doctor.base._BaseActivity;
import com.torlato.health4doctor.bean.BannerBean;
import com.torlato.health4doctor.bean.ConfigBean;
import com.torlato.health4doctor.bean.ShareBean;
import com.torlato.health4doctor.utils.ShareTools;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

//webview显示
public class WebUrlActivity extends _BaseActivity implements
		PlatformActionListener {
	/**
	 * Intent extra key for the serialized BannerBean; startWebActivity writes it and getIntentData
	 * reads it.
	 */
	public final static String EXTRA_BEAN = "healthNewBean";

	private WebView webView;
	private ProgressBar progressbar;
	private BannerBean bannerBean;
	private String title ;// 需要传递的参数
	private String url;
	private String imageurl;
	private String summary;
	/**
	 * Set by toShare and recycled in onDestroy; stays null if the user never shares.
	 */
	private Bitmap shareicon=null;

	private View collectViewLayout;
	private View pariseViewLayout;
	private View shareViewLayout;
	/**
	 * Created with the activity, so runnables posted to it run on the thread that built the
	 * activity, whichever thread the share callbacks arrive on.
	 */
	private Handler handler = new Handler();

	@Override
	protected void initView() {
		inflateLayout(R.layout.ac_web);

		getIntentData();
		findViews();

	}

	/**
	 * When the extra is missing, title, url, imageurl and summary all stay null. The title view is
	 * registered here so that taps on it reach onClick.
	 */
	private void getIntentData() {
		bannerBean = (BannerBean) getIntent().getSerializableExtra(EXTRA_BEAN);
		if(bannerBean!=null)
		{
			 title = bannerBean.getText();
			 url = bannerBean.getWebUrl();
			 imageurl = bannerBean.getImgUrl();
			 summary = bannerBean.getSummary();
		}
		TextView tvtitle = getTitleView();
		tvtitle.setOnClickListener(this);
		tvtitle.setSingleLine();
		tvtitle.setEllipsize(TextUtils.TruncateAt.END);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void findViews() {
		setTitleRight();
		// An empty or missing title leaves whatever title the base activity already shows.
		if (!TextUtils.isEmpty(title)) {
			setTitleStr(title);
		}
		webView = (WebView) findViewById(R.id.wv_register_agreement);
		webView.setWebChromeClient(new MyWebChromeClient());
		webView.setWebViewClient(new MyWebViewClient());
		
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		
		 webSettings.setDomStorageEnabled(true);  
			webSettings.setAllowContentAccess(true);
			webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);  
			webSettings.setUseWideViewPort(false);  
			webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);  
			webSettings.setJavaScriptCanOpenWindowsAutomatically(true);  
			webSettings.setPluginState(WebSettings.PluginState.ON); 

		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		// url comes from getIntentData, and the settings above must already be applied so the
		// first page loads with them.
		webView.loadUrl(url);

		progressbar = (ProgressBar) findViewById(R.id.progressBar);

		collectViewLayout = findViewById(R.id.collect_view);
		pariseViewLayout = findViewById(R.id.parise_view);
		shareViewLayout = findViewById(R.id.share_view);
		collectViewLayout.setOnClickListener(this);
		pariseViewLayout.setOnClickListener(this);
		shareViewLayout.setOnClickListener(this);

		findViewById(R.id.bottom_control_layout).setVisibility(View.GONE);
	}
	// 标题右侧内容
	private void setTitleRight() {
		int margin_title_hor = getResources().getDimensionPixelOffset(
				R.dimen.margin_title_hor);
		LinearLayout ll_title_right = getTitleRight();
		// Clearing first keeps repeated calls from stacking several share icons.
		ll_title_right.removeAllViews();
		ImageView shareImageView = new ImageView(mAppContext);
		shareImageView.setBackgroundResource(R.drawable.share_web);
		// The id lets onClick treat this icon the same as share_view.
		shareImageView.setId(R.id.share);
		shareImageView.setOnClickListener(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.rightMargin = margin_title_hor;

		ll_title_right.addView(shareImageView, params);

		ll_title_right.setVisibility(View.VISIBLE);
	}

	@Override
	public void onCancel(Platform platform, int arg1) {

		handler.post(new Runnable() {
			@Override
			public void run() {
				showToast("取消分享");
			}
		});
	}

	@Override
	public void onComplete(Platform plat, int action,
			HashMap<String, Object> hashMap) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				showToast("分享成功");
			}
		});

	}

	@Override
	public void onError(Platform platform, int arg1, final Throwable throwable) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				String name = throwable.getClass().getSimpleName();
				// Matched by simple class name, so any exception class with one of these names,
				// from any package, gets the WeChat-unavailable message. All other failures get
				// the generic one.
				if ("WechatClientNotExistException".equals(name)
						|| "WechatTimelineNotSupportedException".equals(name)) {
					showToast(R.string.wechat_client_inavailable);
				} else {
					showToast(R.string.share_failed);
				}
			}
		});
	}

	private class MyWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			// At 100 the bar is hidden. Any lower value, for example 40 on a new page after an
			// earlier load finished, shows the bar again and sets it to 40.
			if (newProgress == 100) {
				progressbar.setVisibility(View.GONE);
			} else {
				if (progressbar.getVisibility() == View.GONE) {
					progressbar.setVisibility(View.VISIBLE);
				}
				progressbar.setProgress(newProgress);
			}
		}

	}

	private class MyWebViewClient extends WebViewClient {
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// Because the method returns true, the WebView never navigates on its own. tel: links
			// open an ACTION_VIEW intent, http and https links load into this same WebView, and
			// any other scheme is dropped.
			if (url.startsWith("tel:")) {
				Intent intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(url));
				startActivity(intent);
			}else if(url.startsWith("http:") || url.startsWith("https:") ) {
				view.loadUrl(url);
			}

			return true;
		}
	}

	/**
	 * Started for a result with request code 1000.
	 */
	public static void startWebActivity(Activity activity,
			BannerBean banner) {
		Intent intent = new Intent(activity, WebUrlActivity.class);
		intent.putExtra(EXTRA_BEAN, banner);
		activity.startActivityForResult(intent, 1000);
	}

	/**
	 * The title-bar back button and the system back key follow one rule: step back in the WebView
	 * history while there is any, and leave the activity only when none remains.
	 */
	@Override
	public void back(View v) {
		if (webView.canGoBack()) {
			webView.goBack();// 返回前一个页面
		} else {
			super.back(v);
		}

	}

	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();// 返回前一个页面
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (shareicon != null) {
			shareicon.recycle();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_view:
		case R.id.share:
			// When there is no summary, the title is used instead and "&isDoctor=1" is added to
			// the url. This assumes the url already has a query string. The suffix is added only
			// once, even when the title is empty too and summary stays empty.
			if (TextUtils.isEmpty(summary)) {
				if (!url.endsWith("&isDoctor=1"))
					url += "&isDoctor=1";
				summary = title;
			}
			// Sharing goes ahead only when the app has a ConfigBean, but the share event is
			// counted either way.
			ConfigBean config = mApp.getConfigbean();

			if (config != null) {
				toShare();
			}
			MobclickAgent.onEvent(mContext, "active_share");
			break;
		case R.id.ll_title_name:
			// 点击标题，返回栏目顶部
			webView.scrollTo(0, 0);
			MobclickAgent.onEvent(mContext, "webview_goback");
			break;
		default:
			break;
		}
	}

	public void toShare() {
		// The activity's own copy of the icon, so onDestroy can recycle it without touching the
		// resources' cached one.
		shareicon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
		new ShareTools(mAppContext).initSharePopup(new ShareBean(url, shareicon, title,
				summary, imageurl, getBodyView(), mActivity, this));
	}

}

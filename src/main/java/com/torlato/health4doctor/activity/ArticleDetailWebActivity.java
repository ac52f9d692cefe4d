/*
 * Shows one health news article in a WebView, with collect, praise and share controls on a bottom
 * bar, for a doctor user. The article comes in as a serialized bean. Its id drives a GET whose raw
 * HTML body onResponse loads into the WebView. For a logged-in user, a second GET returns collect
 * and praise states and counts, which dispatcherResponse applies to the bar. Collect and praise
 * taps POST to the server and disable their button until the matching response re-enables it with
 * the server's state and count. On leaving, the list position and praise count go back to the
 * caller as the activity result.
 */
package com.torlato.health4doctor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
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

import com.torlato.HealthBase.net.TypeMap;
import com.torlato.health4doctor.R;
import com.torlato.health4doctor.base._BaseActivity;
import com.torlato.health4doctor.bean.ConfigBean;
import com.torlato.health4doctor.bean.HealthNewsBean;
import com.torlato.health4doctor.bean.ShareBean;
import com.torlato.health4doctor.bean.UserBean;
import com.torlato.health4doctor.bean.WebViewBean;
import com.torlato.health4doctor.finals.ConstantValues;
import com.torlato.health4doctor.finals.Urls;
import com.torlato.health4doctor.net.JsonHandler;
import com.torlato.health4doctor.utils.AndroidUtils;
import com.torlato.health4doctor.utils.ShareTools;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class ArticleDetailWebActivity extends _BaseActivity implements PlatformActionListener{

	/**
	 * Extra keys written by startWebActivity and read in getIntentData; backEvent puts the
	 * position under the same name in its result.
	 */
	public static final String EXTRA_BEAN = "healthNewBean";
	public static final String EXTRA_POSITION = "indexAsList";
	
	private ProgressBar progressbar;
	private WebView webView;
	
	/**
	 * Stays null if the extra is missing, and then title, imageurl, articleId and summary stay
	 * null too.
	 */
	private HealthNewsBean healthNewsBean;
	private String title;
	private String imageurl;
	private String articleId;
	private String summary;
	private int indexAsList; //来自哪一个条目
	
	private boolean isCollected;
	
	/**
	 * Launcher bitmap handed to the share popup; created in toShare and recycled in onDestroy.
	 */
	private Bitmap shareicon = null;
	/**
	 * Created with the activity on the main thread, so runnables posted from the share callbacks
	 * do their UI work there.
	 */
	private Handler handler = new Handler();
	/**
	 * Article page link used for sharing; built by getUrl in getIndexArticles and given the doctor
	 * flag on the first share tap.
	 */
	private String url;
	
	private View collectViewLayout;
	private View pariseViewLayout;
	private View shareViewLayout;
	
	private ImageView collectIconView;
	private ImageView pariseIconView;
	
	private TextView collectNumView;
	private TextView pariseNumView;
	private TextView shareNumView;
	private LinearLayout bottomControlLayout;
	@Override
	protected void initView() {
		// Intent data is read before the two requests because both need articleId.
		inflateLayout(R.layout.ac_web);
		getIntentData();
		findViews();
		getNet();
	}

	/**
	 * Only for a logged-in user, asks whether this doctor has collected and praised the article
	 * and for its counts. The patient_isCollected branch of dispatcherResponse applies the reply.
	 * With no user, the icons keep the unpressed state set in findViews.
	 */
	private void getNet() {
		UserBean userBean = mApp.getUserBean();
		if(userBean !=null){
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", userBean.getId());
			params.put("articleId", articleId);
			params.put("isDoctor", "1");
			requestGet(ConstantValues.patient_isCollected, 
					Urls.patient_isCollected, 
					params, null, false);
		}
	}

	/**
	 * 获取新闻内容的数据
	 */
	private void getIntentData() {
		Intent intent = getIntent();
		healthNewsBean = (HealthNewsBean) intent.getSerializableExtra(EXTRA_BEAN);
		// Set to -1 when the caller gave no position; backEvent then sets no result.
		indexAsList = intent.getIntExtra(EXTRA_POSITION, -1);
		
		if(healthNewsBean != null){
			title = healthNewsBean.getTitle();
			imageurl = healthNewsBean.getImage();
			articleId = healthNewsBean.getId();
			summary = healthNewsBean.getSummary();
		}
		// The title is made single-line and ellipsized, and taps on it go to onClick.
		TextView title_name = getTitleView();
		title_name.setOnClickListener(this);
		title_name.setSingleLine();
		title_name.setEllipsize(TextUtils.TruncateAt.END);
		
		getIndexArticles();
	}
	
	
	/**
	 * Requests the article HTML and reuses the same parameter map to build the share link, so both
	 * carry articleId, from=App and debug=false. A null articleId is put in the map, but getUrl
	 * leaves it out of the link.
	 */
	private void getIndexArticles() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("articleId", articleId);
		params.put("from", "App");
		params.put("debug", "false");
		requestGet(ConstantValues.articleContent, 
				Urls.articleContent, 
				params, null, false);
		url = getUrl(params);
		
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void findViews() {
		setTitleStr("健康资讯");
		webView = (WebView) findViewById(R.id.wv_register_agreement);
		webView.setWebChromeClient(new MyWebChromeClient());
		webView.setWebViewClient(new MyWebViewClient());
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);//设置滚动条
		
		// JavaScript and DOM storage are switched on so the loaded HTML can run scripts and use
		// web storage.
		webView.getSettings().setJavaScriptEnabled(true);
		// 开启 DOM storage API 功能
		webView.getSettings().setDomStorageEnabled(true);
		
		webView.getSettings().setAllowContentAccess(true);
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		webView.getSettings().setUseWideViewPort(false);	//概览显示
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// 启用多窗口支持
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		
		progressbar = (ProgressBar) findViewById(R.id.progressBar);
		
		collectViewLayout = findViewById(R.id.collect_view);
		pariseViewLayout= findViewById(R.id.parise_view);
		shareViewLayout = findViewById(R.id.share_view);
		
		collectIconView = (ImageView)findViewById(R.id.collect_icon);
		pariseIconView = (ImageView)findViewById(R.id.parise_icon);
		
		collectNumView = (TextView)findViewById(R.id.collect_number);
		pariseNumView = (TextView)findViewById(R.id.parise_number);
		shareNumView = (TextView)findViewById(R.id.share_number);
		
		collectIconView.setBackgroundResource(R.drawable.collect_icon);
		pariseIconView.setBackgroundResource(R.drawable.parise_icon);
		bottomControlLayout = (LinearLayout)findViewById(R.id.bottom_control_layout);
		bottomControlLayout.setVisibility(View.VISIBLE);
		
		// All three bar items go through onClick, where collect and praise are disabled while
		// their request is in flight.
		collectViewLayout.setOnClickListener(this);
		pariseViewLayout.setOnClickListener(this);
		shareViewLayout.setOnClickListener(this);
	}

	@Override
	public void onCancel(Platform platform, int action) {
		// Share SDK callbacks are posted to handler so that toasts and view updates run on the
		// main thread.
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				showToast("取消分享");
			}
		});
	}

	@Override
	public void onComplete(Platform platform, int action,HashMap<String, Object> res) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				showToast("分享成功");
				// Bumps the visible count locally by parsing the view text, so the view must hold
				// a plain integer here; for example "7" becomes "8". The server is told separately
				// below.
				int shareNum = Integer.parseInt(shareNumView.getText().toString())+1;
				shareNumView.setText(String.valueOf(shareNum));
				shareNumView.invalidate();
				
				// Only a logged-in user's share is reported. An empty article id is sent as "0"
				// and a null type as an empty string.
				UserBean user = mApp.getUserBean();
				if(user!=null){
					Map<String, String> params = new HashMap<String, String>();
					params.put("userId",user.getId());
					params.put("articleId",TextUtils.isEmpty(healthNewsBean.getId())?"0":healthNewsBean.getId() );
					params.put("isDoctor", "1");
					params.put("type", (healthNewsBean.getType()==null)?"":healthNewsBean.getType());
					requestPost(ConstantValues.successShare, 
							Urls.successShare, 
							params, null, false);
				}
			}
		});
	}

	@Override
	public void onError(Platform platform, int action, final Throwable throwable) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				// Matches on the exception's simple class name. A missing WeChat client or
				// unsupported timeline gives the WeChat-unavailable message; any other error gives
				// the generic failure.
				String clientinavailable = throwable.getClass().getSimpleName();
				if("WechatClientNotExistException".equals(clientinavailable)||"WechatTimelineNotSupportedException".equals(clientinavailable)){
					showToast(R.string.wechat_client_inavailable);
				}else{
					showToast(R.string.share_failed);
				}
			}
		});
	}
	
	private class MyWebChromeClient extends WebChromeClient{
		
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			
			// At 100 the bar hides. Any lower value shows it again if hidden, so a later
			// navigation brings it back.
			if(newProgress == 100){//影藏进度条
				progressbar.setVisibility(View.GONE);
			}else{
				if(progressbar.getVisibility() == View.GONE){
					progressbar.setVisibility(View.VISIBLE);
				}
				progressbar.setProgress(newProgress);
			}
		}
	}
	
	private class MyWebViewClient extends WebViewClient{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if(url.startsWith("tel:")){
				Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
				startActivity(intent);
			}else if(url.startsWith("http:")||url.startsWith("https:")){
				view.loadUrl(url);
			}
			return true;
		}
		
	}
	
	/**
	 * Starts this screen with request code 1000. The caller gets result code 1001 back from
	 * backEvent when indexAsList is not -1.
	 */
	public static void startWebActivity(Activity activity,HealthNewsBean healthNewsBean,int indexAsList){
		Intent intent = new Intent(activity,ArticleDetailWebActivity.class);
		intent.putExtra(EXTRA_BEAN, healthNewsBean);
		intent.putExtra(EXTRA_POSITION, indexAsList);
		activity.startActivityForResult(intent, 1000);
	}
	

	@Override
	public void back(View v) {
		// The result is prepared before the base class handles the back action.
		backEvent();
		super.back(v);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode ==KeyEvent.KEYCODE_BACK){
			backEvent();
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Broadcasts a collection-list refresh when isCollected is false. For a screen opened from a
	 * list row, it returns the row index and the displayed praise count as text.
	 */
	private void backEvent() {
		if(!isCollected){
			Intent i = new Intent(ConstantValues.action_CollectionRefreshReceiver);
			sendBroadcast(i);
		}
		if(indexAsList !=-1){
			Intent intent = new Intent();
			intent.putExtra("indexAsList", indexAsList);
			intent.putExtra("pariseNum", pariseNumView.getText().toString());
			setResult(1001, intent);
		}
	}
	
	/**重写，文章内容以HTML直接加载到webview*/
	@Override
	public void onResponse(int key, boolean isStartWaitingDialog,boolean isStopWaitingDialog, String response, Bundle takeBundle) {
		// The article content request answers with raw HTML, not JSON, so the body goes straight
		// into the WebView with a null base URL. Every other key goes to the base class.
		if(key == ConstantValues.articleContent){
			webView.loadDataWithBaseURL(null, response, "text/html", "UTF-8", null);
		}else{
			super.onResponse(key, isStartWaitingDialog, isStopWaitingDialog, response, takeBundle);
		}
	}
	
	@Override
	protected void dispatcherResponse(int key, JSONObject datas,Bundle takeBundle) {
		switch (key) {
			case ConstantValues.patient_isCollected:
				// Each reply is parsed to a list whose first entry carries status and msg; a null
				// or empty list is shown as a request error.
				List<TypeMap<String, Object>> jsonlist = JsonHandler.getJson_patient_isCollected(datas);
				if(jsonlist != null && jsonlist.size()>=1){
					TypeMap<String, Object> jsonmap = jsonlist.get(0);
					String status = jsonmap.getString("status");
					String msg = jsonmap.getString("msg");  
					if (ConstantValues.SUCCESS.equals(status)) {
						WebViewBean webViewBean = jsonmap.getBean("bean", WebViewBean.class);
						// A status string of "1" means collected or praised; counts pass through
						// AndroidUtils.getAbsIntNum before display.
						changeCollectStatus(webViewBean.getStoreStatus().equals("1"));
						changePariseStatus(webViewBean.getPraiseStatus().equals("1"));
						collectNumView.setText(AndroidUtils.getAbsIntNum(webViewBean.getStoreNum()));
						pariseNumView.setText(AndroidUtils.getAbsIntNum(webViewBean.getPraiseNum()));
						shareNumView.setText(AndroidUtils.getAbsIntNum(webViewBean.getShareNum()));
					} else {
						showToast(msg);
					}
				}else{
					showToast(R.string.request_error);
				}
			break;
			case ConstantValues.patient_collectArticle:
				// Re-enabled first, so the collect button works again whatever the reply holds.
				collectViewLayout.setClickable(true);
				List<TypeMap<String, Object>> jsonlist_collect = JsonHandler.getJson_patient_collectArticle(datas);
				if(jsonlist_collect != null && jsonlist_collect.size()>=1){
					TypeMap<String, Object> jsonmap = jsonlist_collect.get(0);
					if(jsonmap!=null){
						String status = jsonmap.getString("status");
						String msg = jsonmap.getString("msg");  
						if(ConstantValues.SUCCESS.equals(status)){
							// The new state and count come from the reply, not from the state
							// before the tap.
							boolean isSuccessCollect = "1".equals(jsonmap.getString("storeStatus"));
							collectNumView.setText(AndroidUtils.getAbsIntNum(jsonmap.getString("storeNum")));
							changeCollectStatus(isSuccessCollect);
						}else{
							showToast(msg);
						}
					}
				}else{
					showToast(R.string.request_error);
				}
				break;
			case ConstantValues.clickParise:
				// Re-enabled before parsing, as with collect.
				pariseViewLayout.setClickable(true);
				List<TypeMap<String, Object>> jsonlist_parise = JsonHandler.getJson_click_parise(datas);
				if(jsonlist_parise != null && jsonlist_parise.size()>=1){
					TypeMap<String, Object> jsonmap = jsonlist_parise.get(0);
					String status = jsonmap.getString("status");
					String msg = jsonmap.getString("msg");  
					if (ConstantValues.SUCCESS.equals(status)) {
						boolean isClickparise = "1".equals(jsonmap.getString("praiseStatus"));
						pariseNumView.setText(AndroidUtils.getAbsIntNum(jsonmap.getString("praiseNum")));
						changePariseStatus(isClickparise);
					} else {
						showToast(msg);
					}
				}else{
					showToast(R.string.request_error);
				}
				break;
			
		}
		
	}

	private void changePariseStatus(boolean isClickparise) {
		if(isClickparise){
			pariseIconView.setBackgroundResource(R.drawable.parise_icon_press);
		}else{
			pariseIconView.setBackgroundResource(R.drawable.parise_icon);
		}
		isCollected = false;
	}

	private void changeCollectStatus(boolean isCollected) {
		if (isCollected) {
			collectIconView.setBackgroundResource(R.drawable.collect_icon_press);
		}else{
			collectIconView.setBackgroundResource(R.drawable.collect_icon);
		}
		this.isCollected = false;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Null until the first share tap, so there may be nothing to recycle.
		if(shareicon != null){
			shareicon.recycle();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.collect_view:
			case R.id.collection:
				// Posted only for a logged-in user, and the button stays disabled until
				// dispatcherResponse handles the reply. The analytics event is logged either way.
				UserBean userBean = mApp.getUserBean();
				if(userBean !=null){
					String userId = userBean.getId();
					Map<String, String> params = new HashMap<String, String>();
					params.put("userId", userId);
					params.put("articleId", articleId);
					params.put("type", "0");
					params.put("isDoctor", "1");
					requestPost(ConstantValues.patient_collectArticle, 
							Urls.patient_collectArticle, 
							params, null, false);
					collectViewLayout.setClickable(false);
				}
				MobclickAgent.onEvent(mContext, "article_stone");	
				break;
			case R.id.share_view:
			case R.id.share:
				// The share link gets the doctor flag on top of the content URL built in
				// getIndexArticles, once however often share is tapped.
				if(!url.endsWith("&isDoctor=1")){
					url += "&isDoctor=1";
				}
				// The share popup opens only once the app's config bean is loaded; the event is
				// logged regardless.
				ConfigBean configbean = mApp.getConfigbean();
				if(configbean!=null){
					toShare();
				}
				MobclickAgent.onEvent(mContext, "article_share");	
				break;
			case R.id.parise_view:
				UserBean user = mApp.getUserBean();
				if (user != null) {
					Map<String, String> params = new HashMap<String, String>();
					params.put("userId",user.getId());
					params.put("articleId", articleId);
					params.put("type", "0");
					params.put("isDoctor", "1");
					requestPost(ConstantValues.clickParise, 
							Urls.clickParise, 
							params, null, false);
					pariseViewLayout.setClickable(false);
				}
				MobclickAgent.onEvent(mContext, "article_praise");	
				break;
			case R.id.ll_title_name:
				webView.scrollTo(0, 0);
				MobclickAgent.onEvent(mContext, "webview_goback");
				break;	
		}
	}
	
	public void toShare() {
		// Decoded as this activity's own bitmap, not the resources' cached one, so onDestroy may
		// recycle it.
		shareicon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
		new ShareTools(mAppContext).initSharePopup(new ShareBean(url, shareicon, title, summary, imageurl, getBodyView(),mActivity,this).setShowTitle(true));
	}
	
	/**
	 * Joins the params onto a fixed base as key=value pairs separated by '&', with values
	 * URL-encoded as UTF-8, in HashMap iteration order. Entries with a null value, or whose
	 * encoding throws, are skipped. For articleId 12 this gives, in some order,
	 * ?articleId=12&from=App&debug=false.
	 */
	public String getUrl(Map<String, String> params){
		String tempurl = "http://api.health-portal.example/pages/getArticleContent";
		StringBuilder sb = new StringBuilder(tempurl);
		sb.append("?");
		Set<Map.Entry<String, String>> entrySet = params.entrySet();
		Iterator<Map.Entry<String, String>> iterator = entrySet.iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, String> next = iterator.next();
			String key = next.getKey();
			try {
				String value = next.getValue();
				if (value != null) {
					String encodeValue = URLEncoder.encode(value, "UTF-8");
					sb.append(key).append("=").append(encodeValue).append("&");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Drops the trailing '&'. With no pair appended, it would drop the '?' instead.
		sb.deleteCharAt(sb.length() - 1);
		return sb.toString();
	}
}

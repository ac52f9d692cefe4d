/*
 * Shows a health article or web page in a WebView and, for the app's own articles, a bottom bar
 * for storing, praising and sharing it. initView inflates the layout, reads the launching bean
 * from the intent, wires the views and then may ask the server whether the current user has
 * already stored or praised the article. URL-type requests load straight into the WebView, while
 * HTML-type requests fetch the page body and load it from onResponse. Network results return
 * through onResponse and dispatcherResponse, switched on ConstantValues keys, and update the
 * counters and icons. Share outcomes arrive through the PlatformActionListener callbacks and are
 * posted to the main thread.
 */
package com.torlato.health4doctor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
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
import com.torlato.health4doctor.bean.ShareBean;
import com.torlato.health4doctor.bean.UserBean;
import com.torlato.health4doctor.bean.WebViewBean;
import com.torlato.health4doctor.bean.WebViewBeanAdapter;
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

public class WebActivity extends _BaseActivity implements PlatformActionListener{
	private WebView webView ;
	private String url;
	/**
	 * Launch bean, read once in getIntentData; onComplete reads its id again when reporting a
	 * finished share.
	 */
	private WebViewBeanAdapter healthNewsBean;
	private String title;
	private String imageurl;
	private String articleId;
	/**
	 * backEvent checks this flag to decide whether to send the collection refresh broadcast; both
	 * status-update methods set it to false.
	 */
	private boolean isCollected;
	/**
	 * Position of the article in the caller's list; -1 means backEvent returns no result.
	 */
	private int indexAsList;
	private View collectViewLayout,pariseViewLayout,shareViewLayout;
	private ImageView collectIconView,shareIconView,pariseIconView;
	private TextView collectNumView,shareNumView;
	private ProgressBar progressbar;
	private ShareTools shareTools;
	private String shareTitle;
	private String shareContent,shareUrl,summary;
	private LinearLayout bottomControlLayout;
	private TextView pariseNumView;
	public static final String EXTRA_BEAN="healthNewBean";
	public static final int EXTRA_TYPE_URL=0;
	public static final int EXTRA_TYPE_HTML=1;
	/**
	 * Either EXTRA_TYPE_URL or EXTRA_TYPE_HTML; it decides whether findViews loads url directly or
	 * onResponse loads the fetched HTML.
	 */
	private int requestType;
	private Bitmap shareicon=null;
	private int page=1;
	private static final String EXTRA_IS_LOCAL_DATA="isLocalAppData";
	private static final String EXTRA_ISFROM_BANNER="isFromBanner";
	/**
	 * True for app articles: it shows the bottom bar and fixed title, allows the stored/praised
	 * query in getNet, and picks the share analytics event. Defaults to false.
	 */
	private boolean isLocalData;
	/**
	 * Created with no looper argument while the activity is constructed on the main thread, so
	 * runnables posted to it run on the UI thread.
	 */
	private Handler handler=new Handler();
	@Override
	protected void initView() {
		// Order matters: findViews reads requestType, url and isLocalData set by getIntentData,
		// and getNet needs articleId and isLocalData.
		inflateLayout(R.layout.ac_web);
		getIntentData();
		findViews();
		getNet();
	}

    private void getNet() {
        // Only app articles with an id have store and praise state. With no user bean nothing is
        // sent, and the counters keep whatever the layout shows.
        if(!TextUtils.isEmpty(articleId)&&isLocalData){
        	UserBean bean=mApp.getUserBean();
        	if(bean!=null){
        		Map<String, String> webParams=new HashMap<String, String>();
        		webParams.put("userId", bean.getId());
        		webParams.put("articleId", articleId);
        		webParams.put("isDoctor", "1");
        		requestGet(ConstantValues.patient_isCollected, Urls.patient_isCollected, webParams, null, false);
        	}
        }
    }

    private void getIntentData(){
        Intent from = getIntent();
        // Without a bean, title, url and articleId stay null and requestType stays 0, which equals
        // EXTRA_TYPE_URL.
        healthNewsBean = (WebViewBeanAdapter) from.getSerializableExtra(EXTRA_BEAN);
        if (healthNewsBean != null) {
            title = healthNewsBean.getTitle();
            url=healthNewsBean.getUrl();
            imageurl=healthNewsBean.getImageUrl();
            articleId=healthNewsBean.getId();
            indexAsList=healthNewsBean.getIndexAsList();
            requestType= healthNewsBean.getRequestType();
            summary=healthNewsBean.getSummary();
            boolean isFromBanner=from.getBooleanExtra(EXTRA_ISFROM_BANNER, false);
            // isLocalData is set only when the bean has a url. Banner launches force it to false,
            // so the bottom bar hides and a share icon goes in the title bar instead.
            if(!TextUtils.isEmpty(url)){
            	if(isFromBanner){
            		isLocalData=false;
            	}else{
            		isLocalData=healthNewsBean.isLocalData();
            	}
            }
        }
        TextView titleView=getTitleView();
        // Title taps reach onClick, which scrolls the page back to the top.
        titleView.setOnClickListener(this);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        // For HTML requests getIndexArticles also rewrites url and isLocalData, replacing the
        // values above before findViews reads them.
        if(requestType==EXTRA_TYPE_HTML){
        	getIndexArticles();
        }
    }
    
    /**
     * Local articles get a fixed title and the bottom bar. Other pages get a title-bar share
     * button, the bean title when there is one, and no bottom bar.
     */
    public void configView(boolean isLocalAppData) {
        if (isLocalAppData) {
        	setTitleStr("健康资讯");
        	bottomControlLayout.setVisibility(View.VISIBLE);
        }else{
        	setTitleRight();
        	if(!TextUtils.isEmpty(title)){
        		setTitleStr(title);
        	}
        	bottomControlLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the content request, then builds the same parameters into url so that sharing an HTML
     * article has a link. getUrl always starts with the content host, so the contains check is
     * always true and HTML articles always show the bottom bar.
     */
    private void getIndexArticles(){
    	Map<String, String> articlesParams=new HashMap<String, String>();
		articlesParams.put("articleId", articleId);
		articlesParams.put("from", "App");
		articlesParams.put("debug", "false");
		requestGet(ConstantValues.articleContent, Urls.articleContent, articlesParams, null, false);
		url=getUrl(articlesParams);
		isLocalData=url.contains("http://content.example");
    }
    
    /**
     * Appends the host path and '?', then key=value& for each non-null value encoded as UTF-8, and
     * finally drops the last character. Example: {articleId=42, from=App} gives
     * ...getArticleContent?articleId=42&from=App, with pairs in HashMap iteration order, which is
     * not fixed. When every value is null, the dropped character is the '?' itself.
     */
    public String getUrl(Map<String, String> articlesParams){		
    	StringBuilder urlSb=new StringBuilder("http://content.example/pages/getArticleContent");
		urlSb.append("?");
		Set<Map.Entry<String, String>> entrySet=articlesParams.entrySet();
		for(Iterator<Map.Entry<String, String>> iterator=entrySet.iterator();iterator.hasNext();){
			Map.Entry<String, String> entry=iterator.next();
			String key=entry.getKey();
			try{
				String value=entry.getValue();
				if(value!=null){
					String encoderValue=URLEncoder.encode(value, "UTF-8");
					urlSb.append(key+"="+encoderValue+"&");
				}
			}catch (Exception e) {
				e.printStackTrace();
			}			
		}
		// Removes the trailing '&' left by the last appended pair.
		urlSb.deleteCharAt(urlSb.length()-1);
		return urlSb.toString();				
	}
	
	@SuppressLint("SetJavaScriptEnabled")
    private void findViews() {
	    shareTools=new ShareTools(mAppContext);
		webView = (WebView) findViewById(R.id.wv_register_agreement);
        WebSettings settings = webView.getSettings();
        // JavaScript and DOM storage are needed by the article pages. LOAD_NO_CACHE below makes
        // every load go to the network.
        settings.setJavaScriptEnabled(true);
        webView.setWebChromeClient(new MyWebChromeClient());
        // MyWebViewClient keeps followed links inside this WebView instead of handing them to
        // another app.
        webView.setWebViewClient(new MyWebViewClient());
        settings.setDomStorageEnabled(true);
        settings.setAllowContentAccess(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setUseWideViewPort(false);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        progressbar = (ProgressBar) findViewById(R.id.progressBar);
        // HTML requests are loaded later, in onResponse, once key articleContent returns the page
        // body.
        if(requestType==EXTRA_TYPE_URL){
        	webView.loadUrl(url);
        }        
        collectViewLayout=findViewById(R.id.collect_view);
        pariseViewLayout=findViewById(R.id.parise_view);
        shareViewLayout=findViewById(R.id.share_view);
        
        collectViewLayout.setOnClickListener(this);
        pariseViewLayout.setOnClickListener(this);
        shareViewLayout.setOnClickListener(this);
        
        collectIconView=(ImageView) findViewById(R.id.collect_icon);
        pariseIconView=(ImageView) findViewById(R.id.parise_icon);
        shareIconView=(ImageView) findViewById(R.id.share_icon);
        
        collectNumView=(TextView) findViewById(R.id.collect_number);
        pariseNumView=(TextView) findViewById(R.id.parise_number);
        shareNumView=(TextView) findViewById(R.id.share_number);
        
        collectIconView.setBackgroundResource(R.drawable.collect_icon);
        pariseIconView.setBackgroundResource(R.drawable.parise_icon);
        bottomControlLayout=(LinearLayout) findViewById(R.id.bottom_control_layout);
        // configView touches bottomControlLayout, so it must run after that view has been found.
        configView(isLocalData);
    }
	 
    /**
     * Clears the title bar's right area and adds a single share icon with id R.id.share, so its
     * taps reach the share case in onClick.
     */
    private void setTitleRight(){
    	int margin_title_hor = getResources()
				.getDimensionPixelOffset(R.dimen.margin_title_hor);
		LinearLayout titleRight = getTitleRight();
		// Removing old children first means calling this again does not stack duplicate icons.
		titleRight.removeAllViews();

		ImageView shareImageView = new ImageView(mAppContext);
		shareImageView.setBackgroundResource(R.drawable.share_web);
		shareImageView.setId(R.id.share);
		shareImageView.setOnClickListener(this);
		LinearLayout.LayoutParams shareParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		shareParams.rightMargin = margin_title_hor;
		titleRight.addView(shareImageView, shareParams);
		titleRight.setVisibility(View.VISIBLE);
    }
    
	@Override
	public void onCancel(Platform arg0, int arg1) {
           // The share callbacks may arrive off the main thread, so the toast is posted to
           // handler.
           handler.post(new Runnable() {
			
			@Override
			public void run() {
				showToast("取消分享");
			}
		});
	}
	@Override
	public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
	       handler.post(new Runnable() {
			
			@Override
			public void run() {
				showToast("分享成功");
				// The counter is parsed from the view's text and incremented locally before the
				// server is told about the share.
				String shareNumStr=shareNumView.getText().toString();
				int shareNum=Integer.parseInt(shareNumStr)+1;
				shareNumView.setText(shareNum+"");
				UserBean bean=mApp.getUserBean();
	        	if(bean!=null){
	        		Map<String, String> articlesParams=new HashMap<String, String>();
	        		articlesParams.put("userId", bean.getId());
	        		// An empty bean id is sent as "0".
	        		articlesParams.put("articleId", TextUtils.isEmpty(healthNewsBean.getId())?"0":healthNewsBean.getId());
	        		articlesParams.put("isDoctor", "1");
	        		articlesParams.put("type", "0");
	                requestPost(ConstantValues.successShare, Urls.successShare, articlesParams, null, false);
	        	}	
			}
		});
	}
	@Override
	public void onError(Platform arg0, int arg1, final Throwable throwable) {
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				// Matches on the exception's simple class name, so either WeChat name gets the
				// client-unavailable message and every other error gets the generic share failure.
				String exp = throwable.getClass().getSimpleName();
				Log.e("ht", "分享失败："+throwable.getMessage());
				if ("WechatClientNotExistException".equals(exp) || "WechatTimelineNotSupportedException".equals(exp)) {
					showToast(R.string.wechat_client_inavailable);
				} else {
					showToast(R.string.share_failed);
				}
			}
		});		
	}
	
    /**
     * Uses request code 1000. The caller gets result code 1001 from backEvent only when the bean
     * has a list index.
     */
    public static void startWebActivity(Activity context,WebViewBeanAdapter bean){
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(EXTRA_BEAN, bean);
        context.startActivityForResult(intent, 1000);
    }
    
    /**
     * Same as above, plus the banner flag, which makes getIntentData treat the page as non-local.
     */
    public static void startWebActivity(Activity context,WebViewBeanAdapter bean,boolean isFromBanner){
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(EXTRA_BEAN, bean);
        intent.putExtra(EXTRA_ISFROM_BANNER, isFromBanner);
        context.startActivityForResult(intent, 1000);
    }
    
    @Override
    public void back(View view){
        // backEvent runs before the base handling so that the result is set first.
        backEvent();
        super.back(view);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// The back key sets the result too, then falls through to the normal key handling.
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    	    backEvent();
        }
        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * Result code 1001 carries indexAsList and the praise count text, so the caller can update
     * that one row in its list.
     */
    private void backEvent(){
        if(!isCollected){
            Intent intent=new Intent(ConstantValues.action_CollectionRefreshReceiver);
            sendBroadcast(intent);
        }
        if(indexAsList!=-1){
            Intent intent = new Intent();
            intent.putExtra("indexAsList", indexAsList);
            intent.putExtra("pariseNum", pariseNumView.getText().toString());
            setResult(1001, intent);
        }
    }
	
	@Override
	public void onResponse(int requestKey, boolean isShowWaitingDialog,
			boolean isStopWaitingDialog, String response, Bundle token) {
		// Key articleContent returns raw HTML, not JSON, so it is handled before the base class
		// parses the response.
		if (requestKey==ConstantValues.articleContent) {
			if(requestType==EXTRA_TYPE_HTML){
				// A null base URL loads the HTML as data against a blank base.
				webView.loadDataWithBaseURL(null, response, "text/html", "UTF-8", null);
			}			
		} else {
			super.onResponse(requestKey, isShowWaitingDialog,
					isStopWaitingDialog, response, token);
		}
	}
	
	@Override
	protected void dispatcherResponse(int key, JSONObject resobj, Bundle extra
			) {
		// Each case parses with its own JsonHandler method and reads status and msg from the first
		// entry. A null or empty list shows the generic request error, and a non-success status
		// shows the server's msg.
		switch (key) {			
		case ConstantValues.patient_share: {
             List<TypeMap<String, Object>> list = JsonHandler.getJson_patient_share(resobj);
			
			if (list != null && list.size() >= 1) {
				log.info(list.toString());
				TypeMap<String, Object> map = list.get(0);
				String status = map.getString("status");
				String msg = map.getString("msg");
				if (ConstantValues.SUCCESS.equals(status)) {
					// These share title, text and link values are kept in fields when the share
					// request succeeds.
					shareTitle=map.getString("title");
					shareContent=map.getString("content");
					shareUrl=map.getString("patientDownload");
				} else {
					showToast(msg);
				}
			} else {// 解析出错
				showToast(R.string.request_error);
			}			
			break;
		}
        case ConstantValues.successShare:		
			// The share-count report only logs its reply; the counter was already updated in
			// onComplete.
			log.info(resobj.toString());
			break;
		case ConstantValues.patient_isCollected: {
			List<TypeMap<String, Object>> list = JsonHandler.getJson_patient_isCollected(resobj);			
			if (list != null && list.size() >= 1) {
				log.info(list.toString());
				TypeMap<String, Object> map = list.get(0);
				String status = map.getString("status");
				String msg = map.getString("msg");
				if (ConstantValues.SUCCESS.equals(status)) {	
					// Store and praise flags use "1" for set. The three counts pass through
					// getAbsIntNum before they are shown.
					WebViewBean bean=map.getBean("bean",WebViewBean.class);
					changeCollectStatus(bean.getStoreStatus().equals("1"));
					changePariseStatus(bean.getPraiseStatus().equals("1"));
					collectNumView.setText(AndroidUtils.getAbsIntNum(bean.getStoreNum()));
					pariseNumView.setText(AndroidUtils.getAbsIntNum(bean.getPraiseNum()));
					shareNumView.setText(AndroidUtils.getAbsIntNum(bean.getShareNum()));
				} else {
					showToast(msg);
				}
			}else{
				// 解析出错
				showToast(R.string.request_error);
			}
			break;	
		}
        case ConstantValues.patient_collectArticle: {
			Log.e("ht", "收藏返回："+resobj.toString());
			// Re-enabled before parsing, so a failed or error reply still lets the user tap again.
			collectViewLayout.setClickable(true);
			List<TypeMap<String, Object>> listCollect = JsonHandler.getJson_patient_collectArticle(resobj);			
			if (listCollect != null && listCollect.size() >= 1) {
				log.info(listCollect.toString());
				TypeMap<String, Object> map = listCollect.get(0);
				String status = map.getString("status");
				String msg = map.getString("msg");
				if (ConstantValues.SUCCESS.equals(status)) {	
					// The server's storeStatus after the toggle decides the icon, and storeNum
					// replaces the shown count.
					boolean isCollect="1".equals(map.getString("storeStatus"));
					collectNumView.setText(AndroidUtils.getAbsIntNum(map.getString("storeNum")));
				    changeCollectStatus(isCollect);
				} else {
					showToast(msg);
				}
			}else{
				// 解析出错
				showToast(R.string.request_error);
			}
			break;
        }
		case ConstantValues.clickParise: {
			// Re-enabled first, for the same reason as the store button.
			pariseViewLayout.setClickable(true);
			List<TypeMap<String, Object>> list = JsonHandler.getJson_click_parise(resobj);
			if (list != null && list.size() >= 1) {
				log.info(list.toString());
				TypeMap<String, Object> map = list.get(0);
				String status = map.getString("status");
				String msg = map.getString("msg");
				if (ConstantValues.SUCCESS.equals(status)) {
					// praiseStatus of "1" means praised after this tap, and praiseNum replaces the
					// shown count.
					boolean isClickParise="1".equals(map.getString("praiseStatus"));
					pariseNumView.setText(AndroidUtils.getAbsIntNum(map.getString("praiseNum")));
				    changePariseStatus(isClickParise);
				} else {
					showToast(msg);
				}
			}else{
				// 解析出错
				showToast(R.string.request_error);
			}
			break;
		}
			default:
				break;
		}
	}
	
	  @Override
	  protected void onDestroy() {
		 super.onDestroy();
		 // shareicon is non-null only after a share tap has decoded it.
		 if(shareicon!=null){
			 shareicon.recycle();
		 }
	  }

	@Override
	public void onClick(View v) {
		switch (v.getId()){
	      case R.id.collection:
	      case R.id.collect_view:
	    	  	// Storing needs a logged-in user; without one the tap does nothing and the button
	    	  	// stays enabled.
	    	  	UserBean userBean=mApp.getUserBean();
	    	  	if(userBean!=null){
		    	  	String userId=userBean.getId();
	    	  		Map<String, String> patientParams=new HashMap<String, String>();
	    	  		patientParams.put("userId",userId);
	                patientParams.put("articleId",articleId);
	                patientParams.put("type", "0");
	                patientParams.put("isDoctor", "1");
	                requestPost(ConstantValues.patient_collectArticle, Urls.patient_collectArticle, patientParams, null, false);
				    // Disabled until key patient_collectArticle returns so repeated taps do not
				    // send duplicate store requests.
				    collectViewLayout.setClickable(false);
				    MobclickAgent.onEvent(mContext, "article_stone");
	    	  	}
	    	  	break;
			case R.id.share:
			case R.id.share_view:
				// The suffix is appended only while the summary is empty, and at most once per
				// activity, even when an empty title leaves the summary empty.
				if(TextUtils.isEmpty(summary)){
					if(!url.endsWith("&isDoctor=1"))
						url=url+"&isDoctor=1";
					summary=title;
				}
				// The activity's own copy of the icon, so onDestroy can recycle it.
				shareicon=BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
			    shareTools.initSharePopup(new ShareBean(url, shareicon,title, summary,imageurl,getBodyView(),mActivity,this));
			    // The analytics event name depends on whether the page is an app article.
			    if(isLocalData){
			    	MobclickAgent.onEvent(mContext, "article_share");
			    }else{
			    	MobclickAgent.onEvent(mContext, "active_share");
			    }
				break;
			case R.id.parise_view:
				// Praise follows the same pattern as store: a user is required, and the view stays
				// disabled until the reply arrives.
				UserBean bean=mApp.getUserBean();
	    	  	if(bean!=null){
	  				Map<String, String> pariseParams=new HashMap<String, String>();
		  			pariseParams.put("userId",bean.getId());
	                pariseParams.put("articleId",articleId);
	                pariseParams.put("type", "0");
	                pariseParams.put("isDoctor", "1");
	                requestPost(ConstantValues.clickParise, Urls.clickParise, pariseParams, null, false);
				    // Disabled until key clickParise returns, preventing duplicate praise requests.
				    pariseViewLayout.setClickable(false);
				    MobclickAgent.onEvent(mContext, "article_praise");
	    	  	}
			    break;	
			case R.id.ll_title_name:
				// A tap on the title scrolls the WebView back to its top.
				webView.scrollTo(0, 0);
				MobclickAgent.onEvent(mContext, "webview_goback");
				break;
		}		
	}
	
	/**
	 * Sets the store icon to its pressed or normal drawable to match the server state.
	 */
	private void changeCollectStatus(boolean isCollected){
		if(isCollected){
			collectIconView.setBackgroundResource(R.drawable.collect_icon_press);
		}else{
			collectIconView.setBackgroundResource(R.drawable.collect_icon);
		}
		this.isCollected=false;
	}
	
	/**
	 * Sets the praise icon to its pressed or normal drawable to match the server state.
	 */
	private void changePariseStatus(boolean isClickparise){
		if(isClickparise){
			pariseIconView.setBackgroundResource(R.drawable.parise_icon_press);
		}else{
			pariseIconView.setBackgroundResource(R.drawable.parise_icon);
		}
		this.isCollected=false;
	}

	private class MyWebChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			// The bar hides at 100. Any lower value shows it again, so a later navigation restarts
			// it.
			if (newProgress == 100) {
				progressbar.setVisibility(View.GONE);
			} else {
				if (progressbar.getVisibility() == View.GONE)
					progressbar.setVisibility(View.VISIBLE);
				progressbar.setProgress(newProgress);
			}
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			log.info("WebChromeClient onReceivedTitle = " + title);
		}
	}

	private class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			log.info("WebViewClient shouldOverrideUrlLoading = " + url);
			webView.loadUrl(url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}
	}

}

package com.nortator.fm.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nortator.fm.R;
import com.nortator.fm.application.FMApplication;
import com.nortator.fm.utils.ToolUtil;
import com.igexin.download.DownloadService;

import java.io.File;
import java.net.URI;
import java.net.URLDecoder;

public class WebActivity extends BaseActivity implements View.OnClickListener,DownloadListener{

	/**
	 * Value of the WEB_VIEW_TYPE extra that makes initData hide the bottom menu bar.
	 */
	public static final int PAGE_ACTIVITY = 8;

	public static final int REQ_CAMERA = 1;
	public static final int REQ_CHOOSE = 2;
	public static final int REQ_LOGIN = 3;

	/**
	 * Intent extra keys read by initData: EXTRA_URL holds the address to open, and WEB_VIEW_TYPE
	 * holds an int compared against PAGE_ACTIVITY.
	 */
	public static final String EXTRA_URL = "ExtraUrl";
	public static final String BUNDLE_EXTRA = "BundleExtra";
	public static final String WEB_VIEW_TYPE = "web_view_type";

	private WebView mWebView;
	private WebSettings mWebSettings;

	private ImageView mBackPage;
	private ImageView mForwardPage;
	private ImageView mRefreshPage;
	private ProgressBar mProgressBar;

	private ChromeClient mChromeClient;
	private WebClient mWebViewClient;
	/**
	 * URL last passed to loadUrl by loadPage, after checkProtocol has run on it.
	 */
	private String currentUrl = null;

	private ValueCallback<Uri> mUploadMessage;
	private Uri cameraUri;
	/**
	 * initData resets this to null, and onDestroy deletes the file it points to when it is
	 * non-null.
	 */
	private Uri tempImgUri;

	private ImageView back_img;
	private ImageView next_img;
	private ImageView home_img;

	private TextView top_tv;
	
	private int type;
	/**
	 * Binds the title-bar views and sets the title text; it must run before loadPage or the
	 * ChromeClient callbacks, which both write to top_tv.
	 */
	public void initViewOnBaseTitle(String title){
		back_img = (ImageView)findViewById(R.id.back_img);
		next_img = (ImageView)findViewById(R.id.next_img);
		home_img = (ImageView)findViewById(R.id.home_img);
		top_tv = (TextView)findViewById(R.id.top_tv);
		
		if(title.equals("")&&title.equals(null)){
			top_tv.setVisibility(View.GONE);
		}else{
			top_tv.setText(title);	
		}	
		back_img.setOnClickListener(this);
	}

	/**
	 * Needs the views from initViews. Installs both clients so that navigation, title and progress
	 * callbacks reach this activity, enables zoom and wide viewport, and takes the initial scale
	 * from ToolUtil for the current screen.
	 */
	private void initListener()
	{
		mBackPage.setOnClickListener(this);
		mForwardPage.setOnClickListener(this);
		mRefreshPage.setOnClickListener(this);
		registerListener();

		// webView Settings
		mWebSettings = mWebView.getSettings();

		String UA = mWebSettings.getUserAgentString();
		StringBuilder sb = new StringBuilder(String.valueOf(UA));
		UA = sb.toString();
		mWebSettings.setUserAgentString(UA);
		mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		mWebSettings.setBlockNetworkLoads(false);		
		mChromeClient = new ChromeClient();
		mWebViewClient = new WebClient();

		mWebView.setWebChromeClient(mChromeClient);
		mWebView.setWebViewClient(mWebViewClient);
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setHorizontalScrollBarEnabled(false);
		// Downloads the page starts arrive at onDownloadStart on this activity.
		mWebView.setDownloadListener(this);
		mWebView.addJavascriptInterface(null, "jscall");
		mWebView.addJavascriptInterface(null, "JSInterface");
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.setInitialScale(ToolUtil.getScreenInitialScale(FMApplication.getAppContext()));

	}
	private void initViews() {
		initViewOnBaseTitle("登陆");
		mWebView = (WebView) findViewById(R.id.web_view);    	
		mBackPage = (ImageView) findViewById(R.id.btn_back);
		mForwardPage = (ImageView) findViewById(R.id.btn_forward);
		mRefreshPage = (ImageView) findViewById(R.id.btn_refresh);
		mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
	}

	private void registerListener()
	{
	}
	
	private void unRegisterListener()
	{
	}

	/**
	 * If EXTRA_URL is absent or empty, a fixed host with no scheme is used instead, and loadPage
	 * turns it into an http URL.
	 */
	private void initData() {
		tempImgUri = null;
		Intent intent = getIntent();
		Bundle data = intent.getExtras();

		String url = "";

		if(data != null)
		{
			boolean hasUrl = data.containsKey(EXTRA_URL);
			if(hasUrl)
				url = data.getString(EXTRA_URL);

			if(data.containsKey(WEB_VIEW_TYPE)){
				type = data.getInt(WEB_VIEW_TYPE);
				if(type == PAGE_ACTIVITY){
					findViewById(R.id.bottom_menu_bar).setVisibility(View.GONE);
				}
			}
		}

		if(TextUtils.isEmpty(url))
		{
			url = "www.radio-site.example";
		}

		loadPage(url);
	}

	/**
	 * Empty input is ignored. Any load in progress is stopped and the bar is reset to 0 first, so
	 * progress from the previous page does not carry over to the new one.
	 */
	private void loadPage(String url) {
		if(!TextUtils.isEmpty(url))
		{
			String checked_url = checkProtocol(url);
			mWebView.stopLoading();
			mProgressBar.setProgress(0);
			mWebView.loadUrl(checked_url);

			currentUrl = checked_url;
			top_tv.setText(checked_url);	
		}
	}

	private String checkProtocol(String url)
	{
		String checked = url;
		boolean isContains = checked.contains("://");
		if(!isContains)
		{
			checked = "http://"+url;
		}
		return checked;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_web);
		initViews();
		initListener();
		initData();
	}

	public void onDestroy(){
		unRegisterListener();
		deleteTempImg();
		super.onDestroy();		
	}

	/**
	 * Converts the Uri string to a java.net.URI to build a File; URI.create throws
	 * IllegalArgumentException on a malformed string.
	 */
	private void deleteTempImg(){
		if(tempImgUri != null){
			File file = new File(URI.create(tempImgUri.toString()));
			if(file.exists()){
				file.delete();
			}
		}
	}

	class ChromeClient extends WebChromeClient
	{
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			// newProgress runs from 0 to 100, matching the range the bar was reset to in loadPage.
			mProgressBar.setProgress(newProgress);
		}	    

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			// Replaces the URL text that loadPage put in the title bar.
			top_tv.setText(title);
		}

	}

	class WebClient extends WebViewClient
	{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {	
			if(url != null && (url.contains("iting://") || url.startsWith("mailto:") || url.startsWith("tel:")))
			{
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				startActivity(intent);
			}
			else
			{
				loadPage(url);
			}
			return true;
		};

	}


	/**
	 * Takes the file name from Content-Disposition when it is present and passes the url and the
	 * name as extras to DownloadService; without that header the name stays empty. The activity
	 * closes when the download URL is the current page or when there is no history to go back to.
	 */
	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
		String fileName = "";		
		try{
			if(!TextUtils.isEmpty(contentDisposition)){
				int index = contentDisposition.indexOf("filename=");
				// For `attachment; filename="a.mp3"` or `filename=a.mp3`, +9 skips `filename=` and
				// surrounding quotes are dropped, leaving "a.mp3".
				if(index >= 0){
					fileName = contentDisposition.substring(index+9).trim();
					if(fileName.length() > 1 && fileName.startsWith("\"") && fileName.endsWith("\"")){
						fileName = fileName.substring(1, fileName.length()-1);
					}
					// Example: "a%20b.mp3" decodes to "a b.mp3". A malformed escape throws here,
					// before the service is started, so only the failure toast appears.
					fileName = URLDecoder.decode(fileName, "utf-8");
				}
			}
			Intent service = new Intent(getApplicationContext(), DownloadService.class);
			service.putExtra("download_url", url);
			service.putExtra("file_name", fileName);
			getApplicationContext().startService(service);	
			Toast.makeText(this, fileName + "开始下载", Toast.LENGTH_SHORT).show();
			if(url.equals(mWebView.getUrl())||!mWebView.canGoBack()){			
				finish();
			}		
		}
		catch(Exception ex){
			ex.printStackTrace();
			Toast.makeText(this, "下载失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * back_img closes the screen. The page buttons move only when the WebView has history in that
	 * direction, and refresh stops any current load before it reloads.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back_img:
			finish();
			break;
		case R.id.btn_back:
			if(mWebView.canGoBack()){
				mWebView.goBack();
			}
			break;
		case R.id.btn_forward:
			if(mWebView.canGoForward()){
				mWebView.goForward();
			}
			break;
		case R.id.btn_refresh:
			mWebView.stopLoading();
			mWebView.reload();
		}
	}
}

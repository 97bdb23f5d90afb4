/*
 * Shows a single web page inside the activity and routes its links, downloads and back presses.
 * initData reads the "loadingUrl" extra and makes the window translucent and hardware accelerated.
 * initView then wires the title buttons and calls setupWebView, which builds the WebView in code,
 * attaches the clients and loads that URL, so the extra must be read before initView runs.
 * Lifecycle calls are forwarded to the WebView, and onDestroy detaches and destroys it.
 */
package com.teldalin.murphy.ui.details.web;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.teldalin.murphy.ui.base.BaseActivity;
import com.teldalin.murphy.utils.ResourceUtils;
import com.teldalin.murphy.utils.WebViewHelper;

public class WebEmbActivity extends BaseActivity implements View.OnClickListener
{
	/**
	 * Set once from the intent extra and loaded at the end of setupWebView.
	 */
	protected String loadingUrl;
	
	protected ViewGroup container;
	
	protected WebView webView;

	/**
	 * Shown only while the page has history to go back to; its visibility is recomputed on each
	 * web link the client lets through.
	 */
	protected View closeView;
	protected ProgressBar progressBar;
	
	@Override
	protected int getContentLayoutId()
	{
		return ResourceUtils.getLayoutId(getApplicationContext(), "murphy_activity_web_emb");
	}

	@Override
	protected void initData(Bundle savedInstanceState, Intent intent)
	{
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		
		loadingUrl = intent.getStringExtra("loadingUrl");
	}

	@Override
	protected void initView()
	{
		findViewById(ResourceUtils.getId(getApplicationContext(), "img_title_back")).setOnClickListener(this);
		closeView = findViewById(ResourceUtils.getId(getApplicationContext(), "img_title_close"));
		closeView.setOnClickListener(this);
		progressBar = findViewById(
				ResourceUtils.getId(getApplicationContext(), "loading_progress"));
		
		setupWebView();
	}

	private void setupWebView()
	{
		// The WebView is created in code and made to fill the container in both dimensions;
		// onDestroy removes and destroys this same instance.
		WebViewHelper.applySettings(webView = new WebView(this));
		container = findViewById(ResourceUtils.getId(getApplicationContext(), "web_container"));
		container.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		
		webView.setWebViewClient(new WebViewClient() {
			
			@Override
			public void onPageFinished(WebView view, String url)
			{
				super.onPageFinished(view, url);
				// Nothing in this class makes the bar visible again, so it stays hidden after the
				// first page finishes.
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				try
				{
					// Any scheme other than http/https, such as tel: or an app scheme, goes to
					// another app through ACTION_VIEW. Returning true keeps the WebView from
					// loading it, so the link is dropped when no app resolves it.
					if (!url.startsWith("http") && !url.startsWith("https"))
					{
						// 处理app协议
						Intent it = new Intent(Intent.ACTION_VIEW);
						it.setData(Uri.parse(url));
						it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

						if (it.resolveActivity(getPackageManager()) != null)
						{
							startActivity(it);
						}
						return true;
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				
				// Reached for web links, and also when building the intent throws.
				closeView.setVisibility(view.canGoBack() ? View.VISIBLE : View.GONE);
				// The default result lets the WebView load the URL itself.
				return super.shouldOverrideUrlLoading(view, url);
			}
		});
		
		webView.setWebChromeClient(new WebChromeClient() {
			
			@Override
			public void onProgressChanged(WebView view, int newProgress)
			{
				super.onProgressChanged(view, newProgress);
				if (newProgress <= 100)
				{
					progressBar.setProgress(newProgress);
				}
			}
		});
		
		webView.setDownloadListener(new DownloadListener() {
			
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength)
			{
				try
				{
					// Downloads are handed to whatever app handles the URL. An exception such as
					// ActivityNotFoundException is only logged, so the page stays open.
					Uri parsedUri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, parsedUri);
					// 跳转到浏览器下载
					startActivity(intent);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
		
		webView.loadUrl(loadingUrl);
	}

	@Override
	public void onClick(View v)
	{
		int id = v.getId();

		// Ids are looked up by name on each click, the same way initView looks them up.
		if (id == ResourceUtils.getId(getApplicationContext(), "img_title_back"))
		{
			// The title back button steps back through web history first and finishes the activity
			// only when there is none.
			if (null != webView && webView.canGoBack())
			{
				webView.goBack();
			}
			else
			{
				finish();
			}
		}
		else if (id == ResourceUtils.getId(getApplicationContext(), "img_title_close"))
		{
			finish();
		}
	}
	
	@Override
	protected void onDestroy()
	{
		// The null checks cover an activity destroyed before setupWebView ran. The view is taken
		// out of the hierarchy before it is destroyed.
		if (container != null)
		{
			container.removeView(webView);
		}
		
		if (null != webView)
		{
			webView.clearHistory();
			webView.destroy();
			webView = null;
		}

		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The hardware back key does what the title back button does; returning true consumes the
		// key.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack())
		{
			webView.goBack();
			
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		
		if (webView != null)
		{
			webView.onPause();
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		
		if (webView != null)
		{
			webView.onResume();
		}
	}
}

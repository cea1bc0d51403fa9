/*
 * Shows the URL from the "resource_url" extra in a WebView with JavaScript, DOM storage, multiple
 * windows and zoom enabled, and keeps link navigation inside the view. Back steps through the page
 * history first and only then calls exit, which reloads the page and finishes half a second later.
 * The m_bExit flag that exit sets tells onPause not to reload a second time.
 */
package com.jalvodor.active.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalvodor.active.baseclass.BaseReceiveActivity;
import com.jalvodor.active.classes.R;

public class ResourceViewActivity extends BaseReceiveActivity {
  private WebView m_WebView;
  private String m_strUrl;
  private boolean m_bExit;
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_resource_view);
    this.init();
  }
  
  private void init() {
    if (this.m_bInitSuccessed) {
      this.m_WebView= (WebView)this.findViewById(R.id.webView);
      this.m_strUrl= this.getIntent().getStringExtra("resource_url");
      final WebSettings webSettings = this.m_WebView.getSettings();
      webSettings.setJavaScriptEnabled(true);
      webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
      webSettings.setDomStorageEnabled(true);
      webSettings.setSupportMultipleWindows(true);
      webSettings.setSupportZoom(true);
      this.m_WebView.setWebViewClient(new WebViewResource());
      this.m_WebView.loadUrl(this.m_strUrl);
    }
  }
  
  @Override
  protected void onPause() {
    // A pause that is not part of exit reloads the page.
    if (!this.m_bExit) {
      this.m_WebView.reload();
    }
    super.onPause();
  }

  @Override  
  public boolean onKeyDown(int keyCode, final KeyEvent event) {
    boolean bResult= false;
     // Back is always consumed: it goes back in history when possible and otherwise exits. Other
     // keys return false.
     if (keyCode== KeyEvent.KEYCODE_BACK) {
       if (m_WebView.canGoBack()) {
         m_WebView.goBack();
       }
       else{
         this.exit();
       }
       bResult= true;
     }
     return bResult;
  }
  
  public void onBackClick(View v) {
    this.exit();
  }
  
  private void exit() {
    this.m_bExit= true;
    this.m_WebView.reload();
    final Runnable runnable = new Runnable() {
      @Override
      public void run() {
        ResourceViewActivity.this.finish();
      }
    };
    // finish runs on the main thread 500 ms after the reload call.
    new Handler().postDelayed(runnable, 500);
  }
  
  @Override
  protected void onCallback(Intent data) {
    super.onCallback(data);
    String action= data.getAction();
    if (action.equals("broadcast" + 529)) {
      this.finish();
    }
  }
  
  class WebViewResource extends WebViewClient {
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Loading the URL here and returning true keeps link navigation in this WebView.
        view.loadUrl(url);
        return true;
    }
  }
  
}

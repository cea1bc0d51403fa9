/*
 * Shows the current user's space page in a WebView and turns certain link clicks into native media
 * playback. onCreate wires the back button and calls loadWebView, which, only when the network is
 * up, enables JavaScript, turns zoom off, installs MyWebViewClient and loads the server page for
 * the user's id. MyWebViewClient intercepts links shaped as url?type?id: sound plays through
 * ZYAudioPlayer and tells the page to start and stop its sound action using the escaped id, video
 * and image open their own activities, and anything else loads in the WebView. A WaitingView
 * covers page loads.
 */
package cn.landevel.ui.activitys;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import cn.jalvodor.android.utils.NetworkDetector;
import cn.jalvodor.android.widget.WaitingView;
import cn.landevel.R;
import cn.landevel.config.App;
import cn.landevel.config.AppConfig;
import cn.landevel.ui.base.BaseAct;
import cn.landevel.util.ImageAct;
import cn.landevel.util.audio.ZYAudio;
import cn.landevel.util.audio.ZYAudioPlayer;
import cn.landevel.util.video.VideoPlayActivity;

/**
 *  我的空间
 */
public class SpaceAct extends BaseAct
{
	private Button			btnBack;
	
	private WebView			mWebView;
	
    private WaitingView		waitingView;		//加载进度条
    
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_space);
        
		btnBack = (Button) this.findViewById(R.id.btn_back);

		btnBack.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finishWithAnim();
			}
		});
        
		loadWebView();
	}
	
	/**
	 * 加载webView
	 */
	@SuppressLint({"SetJavaScriptEnabled", "NewApi"})
	private void loadWebView()
	{
		mWebView = (WebView) findViewById(R.id.webViewSpace);

		waitingView = (WaitingView) findViewById(R.id.waiting_view);
		
		// With no network only a message is shown; the WebView then gets no settings, no client
		// and no URL, so nothing is loaded until the screen is opened again.
		if (!NetworkDetector.isNetworkAvailable(SpaceAct.this))
		{
			App.Logger.t(SpaceAct.this, R.string.network_not_available);
		}
		else
		{
			
			WebSettings webSettings = mWebView.getSettings();
	        webSettings.setJavaScriptEnabled(true);
	        webSettings.setSupportZoom(false);
	        webSettings.setBuiltInZoomControls(false);
	        // Build.VERSION.SDK is the API level as a string; the on-screen zoom buttons are
	        // hidden only above level 13.
	        if (Integer.parseInt(android.os.Build.VERSION.SDK) > 13)
	        {
	        	webSettings.setDisplayZoomControls(false);
	        }
	        
	        //不跳外置浏览器, 在webView内执行跳转
	        mWebView.setWebViewClient(new MyWebViewClient());
	        
	        // The page address is the server URL, then the ROOT_WEBVIEW_FUNCTION path, then the
	        // current user's id, so a logged-in user is required here.
	        mWebView.loadUrl(AppConfig.getServerUrl() + AppConfig.ROOT_WEBVIEW_FUNCTION + App.getCurrentUser().getId());
		}
	}

	/**
	 * Escapes a value for a single-quoted JavaScript string: ASCII letters and digits pass through
	 * and every other char becomes a backslash, a u and four hex digits, so ab-1 turns into ab,
	 * then backslash u 002d, then 1, and a quote can never close the literal.
	 */
	private static String toJsString(String value)
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9'))
			{
				sb.append(c);
			}
			else
			{
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		return sb.toString();
	}

	private class MyWebViewClient extends WebViewClient
	{
        // 点击链接时执行
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
        	// Media links have the form mediaUrl?type?id; for example host/a/b.mp3?sound?42 gives
        	// dataUrl host/a/b.mp3, dataType sound, dataId 42 and file name b.mp3. A URL without a
        	// question mark is simply loaded.
        	if (url.contains("?"))
        	{
        		String[] totalData = url.split("[?]");
        		
        		final String dataType = totalData[1];	//区分是语音还是视频
        		final String dataUrl = totalData[0];

            	if ("sound".equals(dataType))	//播放语音
            	{
            		final String dataId = totalData[2];
            		
            		final ZYAudio audio = new ZYAudio();
            		
            		String[] tempData = dataUrl.split("/");
            		audio.setFileName(tempData[tempData.length - 1]);
            		audio.setAudioUrl(dataUrl);
            		audio.setStatus(ZYAudio.AudioStatus.PLAYING);
            		
            		// The page is told playback started before ZYAudioPlayer takes the audio; the
            		// listener calls StopSoundAction with the same id when the status returns to
            		// IDLE, while LOADING and PLAYING change nothing on the page.
            		mWebView.loadUrl("javascript:StartSoundAction('" + toJsString(dataId) + "')");
            		
            		ZYAudioPlayer.getInstance().manageAudio(audio, new ZYAudioPlayer.OnAudioStatusChangeListener()
        			{	
        				@SuppressWarnings("incomplete-switch")
        				@Override
        				public void onAudioStatusChange(ZYAudio audio)
        				{
        					switch (audio.getStatus())
        					{
        						case IDLE:
        							
        							mWebView.loadUrl("javascript:StopSoundAction('" + toJsString(dataId) + "')");
        							
        							break;
        							
        						case LOADING:
        							
        							break;
        							
        						case PLAYING:
        							
        							break;	
        					}
        				}
        			});
            	}
            	else if ("video".equals(dataType))	//播放视频
            	{
            		Intent intent = new Intent(SpaceAct.this, VideoPlayActivity.class);
                    intent.putExtra("video_url", dataUrl);
                    startActivity(intent);
            	}
            	else if ("image".equals(dataType))	//显示图片
            	{
            		Intent imageIntent = new Intent(SpaceAct.this,ImageAct.class);
                    imageIntent.putExtra("url", dataUrl);
                    
                    startActivity(imageIntent);
            	}
            	else
            	{
            		// An unknown type loads the full URL, query included, in this WebView.
            		view.loadUrl(url);
            	}
        		
        	}
        	else
        	{
        		view.loadUrl(url);
        	}
        	
            // Returning true keeps WebView from handling the URL itself; every non-media link was
            // already loaded above, so navigation stays inside this view.
            return true;
        }
        
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
        	// The spinner appears only when the network is up; otherwise a message is shown and
        	// super is skipped.
        	if (!NetworkDetector.isNetworkAvailable(SpaceAct.this))
    		{
    			App.Logger.t(SpaceAct.this, R.string.network_not_available);
    		}
    		else
    		{
    			waitingView.show();
                super.onPageStarted(view, url, favicon);
    		}
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
        	// Hidden on every finish, also after a start that never showed it.
        	waitingView.hide();
            super.onPageFinished(view, url);
        }
    }
}

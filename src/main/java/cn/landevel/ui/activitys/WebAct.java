/*
 * Shows a web page inside the app, picked by a URL and title passed in through the starting
 * Intent. onCreate binds the views, then initWebView configures the WebView, sets the screen
 * orientation and loads the page. For most titles it appends the cached token to the URL first.
 * Page script can call back into Java through the object registered as MultiMediaOperationApi to
 * play video or audio or to close the screen. The two inner client classes drive link handling,
 * error handling, the progress text and the header title. Audio playback is reset whenever the
 * activity pauses or is destroyed.
 */
package cn.landevel.ui.activitys;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jalvodor.java.utils.StringUtil;
import cn.landevel.R;
import cn.landevel.api.external.MultiMediaOperationApi;
import cn.landevel.config.App;
import cn.landevel.local.AppLocalCache;
import cn.landevel.poll.MessageCountPollThread;
import cn.landevel.ui.base.BaseAct;
import cn.landevel.util.ToastUtil;
import cn.landevel.util.audio.ZYAudio;
import cn.landevel.util.audio.ZYAudioPlayer;
import cn.landevel.util.video.VideoPlayActivity;

import java.util.ArrayList;

/**
 * 
 * 爱学习/课程空间/发现王国
 * 
 */
@SuppressLint({"SetJavaScriptEnabled", "NewApi", "JavascriptInterface"})
public class WebAct extends BaseAct implements View.OnClickListener
{
	public static final int RESULT_WEB = 201;

	private Button m_BtnBack;

	private Button m_BtnGoBack;

	private WebView m_WebView;

	private TextView m_TvTitle;

	private TextView m_TvProgress;

	private Intent m_Intent;

	private String m_strUrl;

	private String m_strTitle;
	
	// Intent extra keys read in initWebView; the title extra is also compared against the title
	// constants below to choose orientation, token handling and header behaviour.
	public static final String WEB_URL = "web_url";
	
	public static final String WEB_TITLE = "web_title";
	// 拓展使用
	public static final String WEB_COURSE_ESSENCE = "微课精讲";

	public static final String WEB_CLASS_SPACE = "课程空间";

	public static final String WEB_DISCOVERY_KINGDOM = "发现王国";

	public static final String WEB_HABIT = "好习惯";
	
	public static final String WEB_GAME = "魔法学校";
	
	public static final String WEB_CLASS_CIRCLE = "班级圈";

    /**
     * 帮助与反馈
     */
    public static final String WEB_FEED_BACK = "帮助与反馈";
    
	// True only when the title extra equals WEB_HABIT; it turns on recording of page titles in
	// mstrTitle so the go-back button can restore the previous title.
	private boolean ishabit = false;
	
	// Stack of received page titles in habit mode. onReceivedTitle pushes onto it and the go-back
	// button pops from it.
	private ArrayList<String> mstrTitle = new ArrayList<String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_web);
		App.addActivity(this);
		init();
		initWebView();
		
	}
	@SuppressLint("NewApi")
	private void hideVirtualButtons() {
		 // The immersive flag only exists from API 19, so older devices keep their navigation bar.
		 if (android.os.Build.VERSION.SDK_INT >= 19) { 
			 
		        getWindow().getDecorView().setSystemUiVisibility(
		        		View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |View.SYSTEM_UI_FLAG_IMMERSIVE);
		    }
	}

	/**
	 * 
	 * 初始化控件
	 * 
	 */
	private void init()
	{

		m_WebView = (WebView) findViewById(R.id.wv_service);
		m_BtnBack = (Button) findViewById(R.id.btn_back);
		m_BtnGoBack = (Button) findViewById(R.id.btn_goback);
		m_TvTitle = (TextView) findViewById(R.id.tv_title);
		m_TvProgress = (TextView) findViewById(R.id.tv_progress);
		m_RlHeader = (RelativeLayout) findViewById(R.id.rl_header);

		m_BtnBack.setOnClickListener(this);
		m_TvTitle.setOnClickListener(this);
		m_BtnGoBack.setOnClickListener(this);
	}

	/**
	 * 初始化webview相关设置， 包括webview基本设置 ， 设置webview支持javascript执行， 并配置javascript为用java实现
	 * 设置webview链接处理
	 * 设置webview支持通过javascript触发android 打开视频, 音乐播放等操作 最后是接收前一activity传递进来的url，并加载
	 */
	private void initWebView()
	{
		// 允许javascript执行
		WebSettings webSettings = m_WebView.getSettings();
		webSettings.setJavaScriptEnabled(true);

		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

		webSettings.setDomStorageEnabled(true);

		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		if (android.os.Build.VERSION.SDK_INT >= 14)
		{
			webSettings.setDisplayZoomControls(false);
		}
		
		webSettings.setUseWideViewPort(true); //将图片调整到适合webview的大小
		webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
		
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); // 不缓存数据
		
		// 配置javascript为用java实现
		m_WebView.addJavascriptInterface(new MultiMediaOperationApi()
		{
			@Override
			@JavascriptInterface
			public void startPlayVideo(String videoUrl)
			{
				Intent intent = new Intent(WebAct.this, VideoPlayActivity.class);
				intent.putExtra("video_url", videoUrl);
				startActivity(intent);
			}

			@Override
			@JavascriptInterface
			public void closeWebView()
			{
				finish();
			}

			@Override
			@JavascriptInterface
			public void startPlayAudio(final String audioUrl, final String name)
			{
				// Page script calls in on the JavaBridge thread; the player and the WebView belong to the UI thread.
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
                ZYAudio audio = new ZYAudio();
                // The MD5 of the URL is used as the file name, so the same audio URL always maps
                // to the same file name.
                audio.setFileName(StringUtil.toMD5String(audioUrl));
                audio.setAudioUrl(audioUrl);
                audio.setStatus(ZYAudio.AudioStatus.PLAYING);

                // The listener reports playback back to the page: IDLE calls the page's audioEnd
                // and PLAYING calls audioStart, each with the escaped track name.
                ZYAudioPlayer.getInstance().manageAudio(audio, new ZYAudioPlayer.OnAudioStatusChangeListener()
                {
                    @Override
                    public void onAudioStatusChange(ZYAudio audio)
                    {
                        if (audio.getStatus() == ZYAudio.AudioStatus.IDLE)
                        {
                            m_WebView.loadUrl("javascript:audioEnd('" + toJsString(name) + "')");
                        }
                        else if(audio.getStatus() == ZYAudio.AudioStatus.PLAYING)
                        {
                            m_WebView.loadUrl("javascript:audioStart('" + toJsString(name) + "')");
                        }
                    }
                });
					}
				});
			}
		}, "MultiMediaOperationApi");

		m_WebView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// Tapping the page hides the navigation bar again, this time without the immersive
				// flag.
				getWindow().getDecorView().setSystemUiVisibility(
			    		View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
			}
		});

		// 设置webview支持链接处理，利用自定义的MyWebViewClient来处理链接
		m_WebView.setWebViewClient(new MyWebViewClient());

		// 设置进度与标题处理
		m_WebView.setWebChromeClient(new MyWebChromeClient());
		// 接收上一activity传递进来参数
		m_Intent = getIntent();
		m_strUrl = m_Intent.getStringExtra(WEB_URL);
		m_strTitle = m_Intent.getStringExtra(WEB_TITLE);
		if(WEB_HABIT.equals(m_strTitle))
		{
			ishabit = true;
		}

		// The class-circle page is landscape on screens of 7 inches or more and portrait
		// otherwise. Every other page hides the navigation bar and is portrait.
		if(WEB_CLASS_CIRCLE.equals(m_strTitle))
		{
			if (isPad())
			{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
			else
			{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}
		else
		{
			//隐藏导航栏
			hideVirtualButtons();
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		// These four titles load the URL exactly as given. Every other title has the token
		// appended with no separator, so its URL must already end where the token text goes.
		if (WEB_FEED_BACK.equals(m_strTitle) || WEB_CLASS_SPACE.equals(m_strTitle) || WEB_COURSE_ESSENCE.equals(m_strTitle)
				|| WEB_DISCOVERY_KINGDOM.equals(m_strTitle))
		{
			m_WebView.loadUrl(m_strUrl);
		}
		else
		{
			String str = AppLocalCache.getToken();
			m_WebView.loadUrl(m_strUrl + str);
		}
	}

	private static String toJsString(String value)
	{
		if (value == null)
		{
			return "";
		}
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

	// Decides where a clicked link opens and reacts to page start, load errors and page finish.
	private class MyWebViewClient extends WebViewClient
	{

		// 点击链接时执行
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			// A link stays in the WebView only if it is http or https and its host matches the
			// starting URL's host, ignoring case. That also shows the go-back button. Any other
			// link goes to an external app through ACTION_VIEW, with a toast when nothing can open
			// it. When m_strUrl is null, no host can match, so every link goes out. Returning true
			// keeps the WebView from loading the URL by itself.
			Uri target = Uri.parse(url);
			String host = target.getHost();
			String startHost = m_strUrl == null ? null : Uri.parse(m_strUrl).getHost();
			if (host != null && host.equalsIgnoreCase(startHost)
					&& ("http".equalsIgnoreCase(target.getScheme()) || "https".equalsIgnoreCase(target.getScheme())))
			{
				view.loadUrl(url);
				m_BtnGoBack.setVisibility(View.VISIBLE);
			}
			else
			{
				try
				{
					startActivity(new Intent(Intent.ACTION_VIEW, target));
				}
				catch (ActivityNotFoundException e)
				{
					ToastUtil.showShortToast(WebAct.this, R.string.load_error);
				}
			}
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
			super.onPageStarted(view, url, favicon);
			
			// When the page goes to the login URL, loading stops and a dialog asks the user.
			// Confirm calls App.exit() and starts LoginAct; cancel only closes this screen.
			if(url.contains("home/index.php?s=/Index/Login")){              
				m_WebView.stopLoading();
				new AlertDialog.Builder(WebAct.this) 
					.setTitle("提示") 
					.setMessage("身份认证失败，确认重新登录吗？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() { 
					    @Override 
					    public void onClick(DialogInterface dialog, int which) { 
					    	App.exit();
							Intent intent = new Intent(WebAct.this, LoginAct.class);
							startActivity(intent);
						}

					}) 
					.setNegativeButton("取消", new DialogInterface.OnClickListener() { 
					    @Override 
					    public void onClick(DialogInterface dialog, int which) { 
					    	finish();
						}

					}).show();
				
		      }
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
		{
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Any error reported here shows a toast and closes the screen.
			ToastUtil.showShortToast(WebAct.this, R.string.load_error);
			finish();
		}

		@Override
		public void onPageFinished(WebView view, String url)
		{
			super.onPageFinished(view, url);
			
			// The game and course-essence pages leave the header as it is; every other page shows
			// it once loading finishes.
			if (WEB_GAME.equals(m_strTitle) || WEB_COURSE_ESSENCE.equals(m_strTitle))
			{
				
			}
			else
			{
				m_RlHeader.setVisibility(View.VISIBLE);
			}
		}
	}

	private class MyWebChromeClient extends WebChromeClient
	{
		// 配置进度条
		@Override
		public void onProgressChanged(WebView view, int newProgress)
		{

			// The percentage is hidden once progress reaches 90, so it is not shown at all from
			// then on.
			m_TvProgress.setText(newProgress + "%");
			m_TvProgress.setVisibility(View.VISIBLE);
			if (newProgress >= 90)
			{
				m_TvProgress.setVisibility(View.GONE);
			}
		}

		@Override
		public void onReceivedTitle(WebView view, String title)
		{
			if(ishabit)
			{
				mstrTitle.add(title);
			}
			// A page titled "gamepotry" or WEB_COURSE_ESSENCE hides the header. Any other title
			// shows the header and becomes its text.
			if (title.equals("gamepotry") || title.equals(WEB_COURSE_ESSENCE))
			{
				m_RlHeader.setVisibility(View.GONE);
			}
			else
			{
				m_RlHeader.setVisibility(View.VISIBLE);
				m_TvTitle.setText(title);
			}

		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btn_goback:
				// Steps back in WebView history when there is one, otherwise closes the screen.
				if (m_WebView != null && m_WebView.canGoBack())
				{

					WebSettings webSettings = m_WebView.getSettings(); 

					webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); // 不缓存数据
					
					m_WebView.goBack();
					
					if(ishabit)
					{
						// In habit mode the previous title is shown and the top of the stack is
						// popped. With titles [A, B], index 0 gives A and B is removed, leaving
						// [A]. With only [A], WEB_HABIT's text is pushed first, giving [A, habit];
						// A is shown and the list returns to [A].
						if(mstrTitle.size()<2){
							mstrTitle.add("好习惯");
						}
						m_TvTitle.setText(mstrTitle.get(mstrTitle.size()-2));
						mstrTitle.remove(mstrTitle.size()-1);
					}
				}
				else
				{
					finish();
				}
				break;
			case R.id.btn_back:
				
				finish();
				
				break;
			case R.id.tv_title:
				// Tapping the title reloads the current page.
				m_WebView.reload();
				break;

			default:
				break;
		}
	}
	
	private boolean isPad()
    {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        Display display = wm.getDefaultDisplay();

        float width = display.getWidth();
        float height = display.getHeight();

        DisplayMetrics dm = new DisplayMetrics();

        display.getMetrics(dm);

        // Works out the screen diagonal in inches from pixels divided by dpi on each axis. At
        // 1200x1920 and 240 dpi that is 5 and 8 inches, sqrt(25 + 64) ≈ 9.43, which reaches 7.0
        // and counts as a tablet.
        double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
        double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
        double screenInches = Math.sqrt(x + y); // 屏幕尺寸

        if (screenInches >= 7.0)
        {
            return true;
        }
        else
        {
            return false;
        }
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret;
        // Back
        if (keyCode == KeyEvent.KEYCODE_BACK) 
        {
                // The back key follows the same rule as the go-back button, without the habit
                // title handling, and returns false in both cases. Other keys go to the
                // superclass.
                if (m_WebView.canGoBack()) 
                {	
                        m_WebView.goBack();

                }
                else
                {
                	finish();
                }
                ret = false;
        } 
        else 
        {
                ret = super.onKeyDown(keyCode, event);
        }
        return ret;
	}
	
	// Time of the last exit() call that showed the toast; it starts at 0, so the first call always
	// shows the toast.
	private long exitTime = 0;
	
	public void exit(){ 

		 // A second call within 2000 ms of the toast finishes, opens the home screen and kills the
		 // process. Otherwise the toast is shown and the time is recorded.
		 if ((System.currentTimeMillis() - exitTime) > 2000) 
		 { 
			 
			 Toast.makeText(getApplicationContext(), "再按一次退出程序", 
			 Toast.LENGTH_SHORT).show(); 
			 exitTime = System.currentTimeMillis(); 
		 } 
		 else 
		 { 	
			 //调用系统桌面		 
			finish();
			
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent); 
			android.os.Process.killProcess(android.os.Process.myPid());
		 }
		 }
	//添加右上角
			private RelativeLayout m_RlHeader;
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// The WebView is destroyed and the shared player reset; the message-count poll is then
		// asked to run at once.
		m_WebView.destroy();

		ZYAudioPlayer.getInstance().resetPlayer();
		
		MessageCountPollThread.getInstance().executeImmediately();
	}

	@Override
	protected void onPause()
	{
		super.onPause();

		// Resetting here stops audio started from the page whenever the activity leaves the
		// foreground.
		ZYAudioPlayer.getInstance().resetPlayer();
	}
}

package cn.landevel.ui.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import cn.landevel.R;
import cn.landevel.SchoolServer;
import cn.landevel.Wait;
import cn.landevel.api.biz.Oauth2Biz;
import cn.landevel.local.AppLocalCache;
import cn.landevel.model.User;
import cn.landevel.util.audio.ZYAudioPlayer;
import cn.landevel.util.video.VideoPlayActivity;
import com.jalvodor.standin.SchoolStandIn;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** The web portals: the address each one loads, the page script bridge, the login bounce, load errors. */
@RunWith(RobolectricTestRunner.class)
public class WebActTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private SchoolStandIn server;

    @Before
    public void setUp() {
        server = SchoolServer.get();
        ZYAudioPlayer.getInstance().resetPlayer();
    }

    @Test
    public void eachMainScreenTitleOpensItsPortalWithTheTokenWhereThePortalTakesOne() throws Exception {
        if (server.getAccount("13900000061") == null)
            server.addAccount("13900000061", "123456", "Web Parent", "P");
        String token = Oauth2Biz.accessToken(new User("13900000061", "123456")).getAccessToken();
        AppLocalCache.saveToken(token);
        AppLocalCache.setIsSchool(true);
        MainAct main = Robolectric.buildActivity(MainAct.class, new Intent(app, MainAct.class)).setup().get();
        String base = server.getBaseUrl() + "/web/";
        Object[][] tiles = { { R.id.tv_class_space, WebAct.WEB_CLASS_SPACE, base + "class_space" },
                { R.id.tv_discovery_king, WebAct.WEB_DISCOVERY_KINGDOM, base + "discovery_kingdom" },
                { R.id.tv_course, WebAct.WEB_COURSE_ESSENCE, base + "course_essence" },
                { R.id.rl_class_circle, WebAct.WEB_CLASS_CIRCLE, base + "class_circle?token=" + token },
                { R.id.tv_magic_school, WebAct.WEB_GAME, base + "magic_school?token=" + token },
                { R.id.tv_goodhabit, WebAct.WEB_HABIT, base + "good_habit?token=" + token } };
        for (Object[] tile : tiles) {
            main.findViewById((Integer) tile[0]).performClick();
            Intent opened = shadowOf(main).getNextStartedActivity();
            assertEquals(tile[1], opened.getStringExtra(WebAct.WEB_TITLE));
            WebAct web = Robolectric.buildActivity(WebAct.class, opened).setup().get();
            String loaded = shadowOf(webView(web)).getLastLoadedUrl();
            assertEquals(tile[2], loaded);
            assertEquals(loaded, 200, get(loaded).getResponseCode());
        }
    }

    @Test
    public void pageScriptReachesTheBridgeWhichPlaysVideoAndAudioAndClosesThePage() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        server.put("audio/song.amr", new byte[] { 1, 2, 3, 4 }, "audio/amr");
        WebAct web = open(WebAct.WEB_DISCOVERY_KINGDOM, server.getBaseUrl() + "/web/discovery_kingdom");
        ShadowWebView page = shadowOf(webView(web));
        Object bridge = page.getJavascriptInterface("MultiMediaOperationApi");
        // What a WebView exposes to page script: the public methods marked @JavascriptInterface.
        final Map<String, Method> exposed = new HashMap<String, Method>();
        for (Method m : bridge.getClass().getMethods())
            if (m.isAnnotationPresent(JavascriptInterface.class))
                exposed.put(m.getName(), m);
        assertEquals(3, exposed.size());

        String video = server.fileUrl("video/a.mp4");
        fromPageScript(exposed.get("startPlayVideo"), bridge, video);
        Intent player = shadowOf(web).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(video, player.getStringExtra(VideoPlayActivity.VIDEO_URL));

        String song = server.fileUrl("audio/song.amr");
        fromPageScript(exposed.get("startPlayAudio"), bridge, song, "song 1");
        Wait.until(() -> "javascript:audioStart('song\\u00201')".equals(page.getLastLoadedUrl()), 10000);
        assertTrue(ZYAudioPlayer.isPlaying());
        fromPageScript(exposed.get("startPlayAudio"), bridge, song, "song 1");
        Wait.until(() -> "javascript:audioEnd('song\\u00201')".equals(page.getLastLoadedUrl()), 10000);
        assertFalse(ZYAudioPlayer.isPlaying());

        fromPageScript(exposed.get("closeWebView"), bridge);
        assertTrue(web.isFinishing());
    }

    @Test
    public void theLoginFormAfterABadOrExpiredTokenOffersToLogInAgainOrCloses() throws Exception {
        WebAct web = open(WebAct.WEB_CLASS_CIRCLE, server.getBaseUrl() + "/web/class_circle?token=");
        String loaded = shadowOf(webView(web)).getLastLoadedUrl();
        assertTrue(loaded, loaded.endsWith("?token=nothing"));
        HttpURLConnection bounce = get(loaded);
        assertEquals(302, bounce.getResponseCode());
        startPage(web, bounce.getHeaderField("Location"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("身份认证失败，确认重新登录吗？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(web.isFinishing());
        assertEquals(LoginAct.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());

        if (server.getAccount("13900000062") == null)
            server.addAccount("13900000062", "123456", "Web Expired", "P");
        AppLocalCache.saveToken(Oauth2Biz.accessToken(new User("13900000062", "123456")).getAccessToken());
        server.expireTokens("13900000062");
        WebAct again = open(WebAct.WEB_HABIT, server.getBaseUrl() + "/web/good_habit?token=");
        startPage(again, get(shadowOf(webView(again)).getLastLoadedUrl()).getHeaderField("Location"));
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(again.isFinishing());
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void theHeaderFollowsTheTitleAndALoadErrorClosesThePage() {
        String url = server.getBaseUrl() + "/web/feed_back";
        WebAct untitled = Robolectric.buildActivity(WebAct.class,
                new Intent(app, WebAct.class).putExtra(WebAct.WEB_URL, url)).setup().get();
        WebView view = webView(untitled);
        shadowOf(view).getWebViewClient().onPageFinished(view, url);
        assertEquals(View.VISIBLE, untitled.findViewById(R.id.rl_header).getVisibility());

        WebAct game = open(WebAct.WEB_GAME, server.getBaseUrl() + "/web/magic_school?token=");
        shadowOf(webView(game)).getWebViewClient().onPageFinished(webView(game), url);
        assertEquals(View.GONE, game.findViewById(R.id.rl_header).getVisibility());

        WebViewClient client = shadowOf(view).getWebViewClient();
        client.onReceivedError(view, WebViewClient.ERROR_CONNECT, "refused", url);
        assertEquals(app.getString(R.string.load_error), ShadowToast.getTextOfLatestToast());
        assertTrue(untitled.isFinishing());
    }

    @Test
    public void linksOnThePortalsHostStayInThePageAndOthersOpenOutside() {
        WebAct web = open(null, server.getBaseUrl() + "/web/feed_back");
        WebView view = webView(web);
        WebViewClient client = shadowOf(view).getWebViewClient();
        client.shouldOverrideUrlLoading(view, server.getBaseUrl() + "/web/help");
        assertEquals(server.getBaseUrl() + "/web/help", shadowOf(view).getLastLoadedUrl());
        client.shouldOverrideUrlLoading(view, "http://example.org/page");
        assertEquals(server.getBaseUrl() + "/web/help", shadowOf(view).getLastLoadedUrl());
        Intent outside = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("http://example.org/page", outside.getDataString());
    }

    private WebAct open(String title, String url) {
        return Robolectric.buildActivity(WebAct.class, new Intent(app, WebAct.class)
                .putExtra(WebAct.WEB_TITLE, title).putExtra(WebAct.WEB_URL, url)).setup().get();
    }

    private static WebView webView(WebAct web) {
        return web.findViewById(R.id.wv_service);
    }

    /** The WebView starting a page, as it does after following a redirect. */
    private static void startPage(WebAct web, String url) {
        WebView view = webView(web);
        shadowOf(view).getWebViewClient().onPageStarted(view, url, null);
    }

    /** Page script's calls arrive on the WebView's JavaBridge thread, not on the UI thread. */
    private static void fromPageScript(Method method, Object bridge, Object... args) throws Exception {
        final Exception[] failed = new Exception[1];
        Thread javaBridge = new Thread(() -> {
            try {
                method.setAccessible(true);
                method.invoke(bridge, args);
            } catch (Exception e) {
                failed[0] = e;
            }
        }, "JavaBridge");
        javaBridge.start();
        javaBridge.join();
        if (failed[0] != null)
            throw failed[0];
    }

    private static HttpURLConnection get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setInstanceFollowRedirects(false);
        return connection;
    }
}

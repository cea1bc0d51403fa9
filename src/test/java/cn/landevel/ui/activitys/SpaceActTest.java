package cn.landevel.ui.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import cn.landevel.R;
import cn.landevel.SchoolServer;
import cn.landevel.Wait;
import cn.landevel.config.AppSession;
import cn.landevel.model.User;
import cn.landevel.util.ImageAct;
import cn.landevel.util.ImageActTest;
import cn.landevel.util.audio.ZYAudioPlayer;
import cn.landevel.util.video.VideoPlayActivity;
import com.jalvodor.standin.SchoolStandIn;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import uk.co.senab.photoview.PhotoView;

/** My space: opened from the main screen's menu, the user's space page and what its sound, video and image links do. */
@RunWith(RobolectricTestRunner.class)
public class SpaceActTest {
    /**
     * The player is one shared instance, so a clip left playing by another test would turn the
     * first link click into a stop.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private SchoolStandIn server;

    @Before
    public void setUp() {
        server = SchoolServer.get();
        // The player is one shared instance, so a clip left playing by another test would turn the
        // first link click into a stop.
        ZYAudioPlayer.getInstance().resetPlayer();
    }

    /** The session and the player outlive the test in this class loader: leave neither behind. */
    @After
    public void tearDown() {
        AppSession.getInstance(app).clearAuthInfo();
        ZYAudioPlayer.getInstance().resetPlayer();
    }

    @Test
    public void theMenuOpensTheSpacePageWhoseLinksPlayTheSoundOpenTheVideoAndShowTheImage() throws Exception {
        SchoolServer.resetApp();
        // A new mobile each run, so the account added next starts with an empty space.
        String mobile = SchoolServer.newMobile();
        server.addAccount(mobile, "123456", "Space Parent", "P");
        User user = SchoolServer.logIn(mobile, "123456");
        // Without media info the shadow player cannot prepare the downloaded clip; every source
        // here is one minute long.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        server.put("space/v1.amr", new byte[] { 1, 2, 3 }, "audio/amr");
        server.put("space/m1.mp4", new byte[] { 0, 0, 0, 24, 'f', 't', 'y', 'p' }, "video/mp4");
        server.put("space/p1.png", ImageActTest.png(7, 3, Color.YELLOW), "image/png");
        // The order given here is the order of the links: sound, then video, then picture, as
        // links.get(0..2) expect.
        server.getAccount(mobile).space.addAll(Arrays.asList("space/v1.amr", "space/m1.mp4", "space/p1.png"));

        MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();
        ListView menu = main.findViewById(R.id.lv_menu);
        // Menu item 0 is the one that starts SpaceAct; the started intent is then taken from the
        // main screen.
        menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
        SpaceAct act = Robolectric.buildActivity(SpaceAct.class, shadowOf(main).getNextStartedActivity()).setup().get();
        WebView view = act.findViewById(R.id.webViewSpace);
        ShadowWebView page = shadowOf(view);
        String loaded = page.getLastLoadedUrl();
        // The space page address carries the logged-in user's id.
        assertEquals(server.getBaseUrl() + "/space/index?uid=" + user.getId(), loaded);
        WebViewClient client = page.getWebViewClient();
        // The shadow WebView loads nothing, so the waiting view changes only through these
        // hand-driven callbacks.
        client.onPageStarted(view, loaded, null);
        assertEquals(View.VISIBLE, act.findViewById(R.id.waiting_view).getVisibility());
        client.onPageFinished(view, loaded);
        assertEquals(View.GONE, act.findViewById(R.id.waiting_view).getVisibility());
        // The page is read over HTTP from the same address, since the WebView renders nothing
        // here.
        List<String> links = links(loaded);
        assertEquals(3, links.size());

        // True means the activity takes the link and the WebView does not navigate; the page is
        // answered through a javascript: URL.
        assertTrue(client.shouldOverrideUrlLoading(view, links.get(0)));
        assertEquals("javascript:StartSoundAction('1')", page.getLastLoadedUrl());
        // Playback starts only after the clip is downloaded off the UI thread, so wait up to 10 s.
        Wait.until(ZYAudioPlayer::isPlaying, 10000);
        // The same link while its clip plays stops it.
        client.shouldOverrideUrlLoading(view, links.get(0));
        assertEquals("javascript:StopSoundAction('1')", page.getLastLoadedUrl());

        client.shouldOverrideUrlLoading(view, links.get(1));
        Intent video = shadowOf(act).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), video.getComponent().getClassName());
        // The player gets the file's full address, not the path the page was built from.
        assertEquals(server.fileUrl("space/m1.mp4"), video.getStringExtra(VideoPlayActivity.VIDEO_URL));

        client.shouldOverrideUrlLoading(view, links.get(2));
        Intent image = shadowOf(act).getNextStartedActivity();
        assertEquals(server.fileUrl("space/p1.png"), image.getStringExtra("url"));
        // A started intent is only recorded, so the viewer is built from it by hand.
        ImageAct viewer = Robolectric.buildActivity(ImageAct.class, image).setup().get();
        Wait.until(() -> {
            PhotoView photo = viewer.findViewById(R.id.image_data);
            // Width 7 is the served picture; anything else, or no drawable yet, keeps waiting.
            return photo != null && photo.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 7;
        }, 10000);

        // A link that is none of the three media kinds is loaded in the same view.
        client.shouldOverrideUrlLoading(view, loaded + "&page=2");
        assertEquals(loaded + "&page=2", page.getLastLoadedUrl());
    }

    @Test
    public void withoutANetworkItSaysSoAndLoadsNothing() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network info counts as no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SpaceAct act = Robolectric.buildActivity(SpaceAct.class, new Intent(app, SpaceAct.class)).setup().get();
        assertEquals(app.getString(R.string.network_not_available), ShadowToast.getTextOfLatestToast());
        // Null means loadUrl was never called.
        assertNull(shadowOf((WebView) act.findViewById(R.id.webViewSpace)).getLastLoadedUrl());
    }

    /** The links of the page the stand-in serves at that address, as the user sees them. */
    private static List<String> links(String url) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = new URL(url).openStream()) {
            in.transferTo(out);
        }
        List<String> links = new ArrayList<String>();
        // Only double-quoted href values are found.
        Matcher m = Pattern.compile("href=\"([^\"]*)\"").matcher(out.toString(StandardCharsets.UTF_8.name()));
        while (m.find())
            links.add(m.group(1).replace("&amp;", "&"));
        return links;
    }
}

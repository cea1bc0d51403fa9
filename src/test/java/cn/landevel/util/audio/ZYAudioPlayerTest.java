package cn.landevel.util.audio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import cn.landevel.R;
import cn.landevel.SchoolServer;
import cn.landevel.Wait;
import cn.landevel.util.FileUtil;
import cn.landevel.util.audio.ZYAudio.AudioStatus;
import com.jalvodor.standin.SchoolStandIn;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** Audio clips: downloaded from the stand-in server into the audio cache, played, stopped, switched. */
@RunWith(RobolectricTestRunner.class)
public class ZYAudioPlayerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
    private SchoolStandIn server;

    @Before
    public void setUp() {
        server = SchoolServer.get();
        ZYAudioPlayer.getInstance().resetPlayer();
        // Every file is a one-minute clip to the shadow player, which decodes nothing.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    /** A clip as a page link gives it: its address and the name it is cached under. */
    static ZYAudio clip(String url, String name) {
        ZYAudio audio = new ZYAudio();
        audio.setAudioUrl(url);
        audio.setFileName(name);
        audio.setStatus(AudioStatus.PLAYING);
        return audio;
    }

    /** Puts a clip on the stand-in server and removes any cached copy. */
    static ZYAudio served(SchoolStandIn server, String name, byte[] sound) {
        server.put("audio/" + name + ".amr", sound, "audio/amr");
        ZYAudio audio = clip(server.fileUrl("audio/" + name + ".amr"), name);
        new File(audio.getAudioLocalPath()).delete();
        return audio;
    }

    @Test
    public void aClipDownloadsToTheCacheAndPlaysTheSameClipAgainStopsItAndLaterPlaysFromTheCache() throws Exception {
        byte[] sound = "#!AMR\nclip one".getBytes(StandardCharsets.US_ASCII);
        ZYAudio audio = served(server, "one", sound);
        final List<AudioStatus> heard = new ArrayList<AudioStatus>();
        ZYAudioPlayer.OnAudioStatusChangeListener listener = a -> heard.add(a.getStatus());

        ZYAudioPlayer.getInstance().manageAudio(audio, listener);
        assertEquals(Arrays.asList(AudioStatus.LOADING), heard);
        Wait.until(() -> heard.size() == 2, 10000);
        assertEquals(AudioStatus.PLAYING, heard.get(1));
        assertTrue(ZYAudioPlayer.isPlaying());
        assertArrayEquals(sound, Files.readAllBytes(new File(FileUtil.getAudioCacheDir(), "one.amr").toPath()));

        ZYAudioPlayer.getInstance().manageAudio(clip(audio.getAudioUrl(), "one"), listener);
        assertEquals(Arrays.asList(AudioStatus.LOADING, AudioStatus.PLAYING, AudioStatus.IDLE), heard);
        assertFalse(ZYAudioPlayer.isPlaying());

        ZYAudioPlayer.getInstance().resetPlayer();
        heard.clear();
        ZYAudioPlayer.getInstance().manageAudio(clip(audio.getAudioUrl(), "one"), listener);
        assertEquals("a cached clip plays without a new download", Arrays.asList(AudioStatus.PLAYING), heard);
    }

    @Test
    public void aFailedDownloadGoesIdleWithAMessageAndANewClipStopsThePlayingOneWhichThenPlaysToItsEnd() {
        final List<String> heard = new ArrayList<String>();
        ZYAudio missing = clip(server.fileUrl("audio/missing.amr"), "missing");
        ZYAudioPlayer.OnAudioStatusChangeListener onMissing = a -> heard.add("missing " + a.getStatus());
        ZYAudioPlayer.getInstance().manageAudio(missing, onMissing);
        Wait.until(() -> heard.size() == 2, 10000);
        assertEquals(Arrays.asList("missing LOADING", "missing IDLE"), heard);
        assertEquals(app.getString(R.string.opreation_failure), ShadowToast.getTextOfLatestToast());
        // once the clip is there, tapping it again downloads and plays it; a third tap stops it
        server.put("audio/missing.amr", new byte[] { 7, 8, 9 }, "audio/amr");
        ZYAudioPlayer.getInstance().manageAudio(missing, onMissing);
        Wait.until(() -> heard.size() == 4, 10000);
        ZYAudioPlayer.getInstance().manageAudio(missing, onMissing);
        assertEquals(Arrays.asList("missing LOADING", "missing IDLE", "missing LOADING", "missing PLAYING",
                "missing IDLE"), heard);

        heard.clear();
        ZYAudio first = served(server, "first", new byte[] { 1, 2, 3 });
        ZYAudio second = served(server, "second", new byte[] { 4, 5, 6 });
        ZYAudioPlayer.getInstance().manageAudio(first, a -> heard.add("first " + a.getStatus()));
        Wait.until(() -> heard.size() == 2, 10000);
        ZYAudioPlayer.getInstance().manageAudio(second, a -> heard.add("second " + a.getStatus()));
        Wait.until(() -> heard.size() == 5, 10000);
        assertEquals(Arrays.asList("first LOADING", "first PLAYING", "first IDLE", "second LOADING", "second PLAYING"),
                heard);
        players.get(players.size() - 1).invokeCompletionListener();
        assertEquals("second IDLE", heard.get(5));
        assertFalse(ZYAudioPlayer.isPlaying());
    }
}

package cn.landevel.util.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import cn.landevel.R;
import cn.landevel.SchoolServer;
import com.jalvodor.standin.SchoolStandIn;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The video player: plays the given address with a media controller; the loading text goes on play. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayActivityTest {

    @Test
    public void theVideoPlaysFromItsAddressTheLoadingTextGoesOncePlayingStartsAndTurningKeepsThePlayer() {
        SchoolStandIn server = SchoolServer.get();
        server.put("video/lesson.mp4", new byte[] { 0, 0, 0, 24, 'f', 't', 'y', 'p' }, "video/mp4");
        String url = server.fileUrl("video/lesson.mp4");
        ActivityController<VideoPlayActivity> controller = Robolectric.buildActivity(VideoPlayActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity.class)
                        .putExtra(VideoPlayActivity.VIDEO_URL, url)).setup();
        VideoPlayActivity act = controller.get();
        VideoPlayView view = act.findViewById(R.id.video_show_video);
        View loading = act.findViewById(R.id.tv_show_video_loading_video);
        // The shadow records the URI given to the view, so this proves the extra reached it
        // without real playback.
        assertEquals(url, shadowOf(view).getVideoURIString());
        assertEquals(View.VISIBLE, loading.getVisibility());

        // VideoView calls start() again once the stream is prepared; that start begins playback.
        view.start();
        assertEquals(View.GONE, loading.getVisibility());

        // Copies the current configuration so that only the orientation differs. If the activity
        // did not handle the change itself, the controller would recreate it and the lookup below
        // would return a new view.
        Configuration turned = new Configuration(act.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(turned);
        assertSame("turning keeps the playing view on screen", view, act.findViewById(R.id.video_show_video));

        act.findViewById(R.id.btn_back).performClick();
        assertTrue(act.isFinishing());
    }
}

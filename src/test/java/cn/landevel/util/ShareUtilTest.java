package cn.landevel.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import cn.landevel.SchoolServer;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Sharing a picture through the one-key share panel (here the system share chooser). */
@RunWith(RobolectricTestRunner.class)
public class ShareUtilTest {

    @Test
    public void aLocalPictureIsSharedAsItsFileAndANetworkPictureAsItsAddress() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        File picture = new File(app.getCacheDir(), "share.png");
        Files.write(picture.toPath(), ImageActTest.png(4, 4, Color.MAGENTA));

        // true marks a local file: it goes out as an image stream.
        ShareUtil.shareImage(screen, picture.getPath(), true);
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        // The stream is a file: URI of the same path.
        assertEquals(Uri.fromFile(picture), send.getParcelableExtra(Intent.EXTRA_STREAM));

        String address = SchoolServer.get().fileUrl("pics/share.png");
        // Shared from the application, not an activity, so the chooser must carry
        // FLAG_ACTIVITY_NEW_TASK to start.
        ShareUtil.shareImage(app, address, false);
        // Started from the application, so it is recorded on the application's shadow.
        chooser = shadowOf(app).getNextStartedActivity();
        assertTrue((chooser.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        // A network picture is shared as its address in plain text; nothing is downloaded.
        assertEquals(address, send.getStringExtra(Intent.EXTRA_TEXT));
    }
}

package cn.landevel;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Follows the program from screen to screen: clicks a captioned button, builds the screen it started. */
public final class Screens {
    private static final String VERSION_URL = "activeclass.version.url";
    private static String s_strVersionUrl;

    private Screens() {
    }

    /**
     * FirstClassActivity checks for a new version at start (the build points that check at a closed
     * loopback port): call in @Before to point it at url, and restoreHttp() in @After.
     */
    public static void versionCheckAt(String url) {
        // The previous value is kept for restoreHttp, which puts it back or clears the property if
        // it was unset.
        s_strVersionUrl = System.getProperty(VERSION_URL);
        System.setProperty(VERSION_URL, url);
    }

    public static void restoreHttp() {
        // setProperty cannot take null, so a property that was unset is cleared instead.
        if (s_strVersionUrl == null)
            System.clearProperty(VERSION_URL);
        else
            System.setProperty(VERSION_URL, s_strVersionUrl);
    }

    /** Clicks the button showing the string resource text (its XML onClick runs too). */
    public static void click(Activity activity, int text) {
        click(activity, activity.getString(text));
    }

    /** Clicks the button showing the caption. */
    public static void click(Activity activity, String caption) {
        View button = find(activity.getWindow().getDecorView(), caption);
        assertTrue("no button " + caption, button != null);
        button.performClick();
        // Runs the work the click posted to the paused main looper, such as starting the next
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, String caption) {
        // contentEquals compares the text whatever CharSequence the button holds. The search is
        // depth-first and returns the first match.
        if (view instanceof Button && caption.contentEquals(((Button) view).getText()))
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), caption);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** Builds the screen last started, with the Intent it was started with. */
    public static Activity next() throws Exception {
        // getNextStartedActivity consumes the intent, so each started screen is returned only
        // once.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue("no screen started", intent != null);
        Activity next = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return next;
    }
}

package cn.landevel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.time.Duration;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The program's start under Robolectric (its host here), not a test: boots the app with its manifest
 * and resources, starts the launcher activity (WelcomeAct, or the one named by -Dstart, e.g.
 * SplashActivity), runs it until it opens its next screen and prints each screen with its texts.
 * mvn -q test -Dtest=Start [-Dstart=SplashActivity]
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = null;
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName()), 0);
        // The leading dot stops a partial simple name from matching. If several activities match,
        // the last one wins. If none matches, launcher stays null and nothing is printed.
        for (ResolveInfo info : found)
            if (info.activityInfo.name.endsWith("." + System.getProperty("start", "WelcomeAct")))
                launcher = new Intent(Intent.ACTION_MAIN).setClassName(app, info.activityInfo.name);
        Intent next = launcher;
        // At most two screens are built: the launcher and the one it opens.
        for (int screen = 0; screen < 2 && next != null; screen++) {
            Activity activity = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            print(activity);
            next = null;
            // Waits up to 100 rounds of 50 ms, about 5 s. The real sleep lets background threads
            // progress, and the main looper's clock is moved on by the same amount.
            for (int i = 0; i < 100 && next == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                next = shadowOf(app).getNextStartedActivity();
            }
        }
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getName());
        printTexts(activity.getWindow().getDecorView());
    }

    private static void printTexts(View view) {
        // A view that is not visible is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("   " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
    }
}

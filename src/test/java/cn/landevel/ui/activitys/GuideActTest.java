package cn.landevel.ui.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import cn.landevel.R;
import cn.landevel.local.AppLocalCache;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The guide has four pages; Start on the last marks it read and opens the main screen. */
@RunWith(RobolectricTestRunner.class)
public class GuideActTest {

    @Test
    public void startShowsOnlyOnTheLastPageAndMarksTheGuideReadAndOpensMain() {
        GuideAct guide = Robolectric.buildActivity(GuideAct.class).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.hvp_guide);
        assertEquals(4, pager.getAdapter().getCount());
        // The pager's children are only the pages it has built so far; right after setup none of
        // them may show Start.
        for (int i = 0; i < pager.getChildCount(); i++) // the first pages have no Start
            assertEquals(View.GONE, pager.getChildAt(i).findViewById(R.id.btn_start).getVisibility());
        // Jumps straight to the last of the four pages (index 3), without the scroll animation.
        pager.setCurrentItem(3, false);
        // Runs the main looper so the pager builds and lays out the last page before its children
        // are searched.
        shadowOf(Looper.getMainLooper()).idle();
        View start = null;
        // Children are not in page order, so whichever built page has Start visible is the one
        // taken.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View b = pager.getChildAt(i).findViewById(R.id.btn_start);
            if (b.getVisibility() == View.VISIBLE)
                start = b;
        }
        assertTrue("no Start button", start != null);
        start.performClick();
        assertTrue(AppLocalCache.isGuideReaded());
        assertEquals(MainAct.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }
}

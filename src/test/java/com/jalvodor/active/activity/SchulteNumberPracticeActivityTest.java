package com.jalvodor.active.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvodor.active.Classroom;
import com.jalvodor.active.classes.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;

import cn.landevel.Screens;
import cn.landevel.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Ability training, Schulte numbers (job 32): size choice, countdown, tapping in order, local ranking. */
@RunWith(RobolectricTestRunner.class)
public class SchulteNumberPracticeActivityTest {

    @Test
    public void aRoundFromTheFirstClassHomeEndsInTheRanking() throws Exception {
        Screens.click(Robolectric.buildActivity(FirstClassActivity.class).setup().get(), R.string.firstclass_ability_training);
        Activity menu = Screens.next();
        assertTrue(menu instanceof OutwardBoundActivity);
        Screens.click(menu, R.string.outwardbound_mental_title);
        // The mental item only toasts that it is unfinished and opens no screen.
        assertEquals(menu.getString(R.string.common_unfinished), ShadowToast.getTextOfLatestToast());
        Screens.click(menu, R.string.outwardbound_schulte_number_title);
        Activity selection = Screens.next();

        // The size stays within 3..9.
        TextView size = (TextView) selection.findViewById(R.id.tv_schulte_select_num_left);
        // Decreasing before any increase shows the lower bound: the size stays 3.
        selection.findViewById(R.id.ib_schulte_decrease).performClick();
        assertEquals("3", size.getText().toString());
        // Seven steps up from 3 would give 10, so reading 9 proves the upper clamp.
        for (int i = 0; i < 7; i++)
            selection.findViewById(R.id.ib_schulte_increase).performClick();
        assertEquals("9", size.getText().toString());
        // Seven steps down from 9 would give 2, so reading 3 proves the lower clamp.
        for (int i = 0; i < 7; i++)
            selection.findViewById(R.id.ib_schulte_decrease).performClick();
        assertEquals("3", size.getText().toString());
        assertEquals("3", ((TextView) selection.findViewById(R.id.tv_schulte_select_num_right)).getText().toString());

        // 3-2-1, then the practice screen opens with the chosen size.
        selection.findViewById(R.id.ib_schulte_complete).performClick();
        // 6000 ms leaves room for the 3-2-1 countdown.
        Wait.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 6000);
        assertTrue(selection.isFinishing());
        // The practice screen is created under the afternoon zone, so the start time it stores is
        // in that zone. The finally block restores the default for other tests.
        TimeZone zone = TimeZone.getDefault();
        TimeZone afternoon = Classroom.afternoon();
        TimeZone.setDefault(afternoon);
        SchulteNumberPracticeActivity practice;
        try {
            practice = (SchulteNumberPracticeActivity) Screens.next();
        } finally {
            TimeZone.setDefault(zone);
        }

        GridLayout grid = (GridLayout) practice.findViewById(R.id.glControls);
        // Size 3 gives 3×3 = 9 buttons.
        assertEquals(9, grid.getChildCount());
        // A wrong tap counts nothing.
        Button two = button(grid, 2);
        two.performClick();
        assertTrue(two.isEnabled());
        // Five seconds on the clock make both the timer text and the completion time 5.
        Wait.seconds(5);
        assertEquals("5秒", ((TextView) practice.findViewById(R.id.tvTimer)).getText().toString());
        for (int n = 1; n <= 9; n++) {
            assertTrue(button(grid, n).isEnabled());
            button(grid, n).performClick();
            assertFalse(button(grid, n).isEnabled());
        }
        assertTrue(practice.isFinishing());

        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        // -1 as the default makes a missing extra fail instead of reading 0.
        assertEquals(5, intent.getIntExtra("schulte_complete_time", -1));
        assertEquals(3, intent.getIntExtra("schulte_size", -1));
        ListView ranking = (ListView) Screens.next().findViewById(R.id.lvSchulteRanking);
        assertEquals(1, ranking.getAdapter().getCount());
        assertEquals("5秒", row(ranking, 0).get("Grds_when"));
        SimpleDateFormat shown = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        shown.setTimeZone(afternoon);
        String date = (String) row(ranking, 0).get("Grds_Date");
        // The date is parsed in the same zone it was written in, and must lie within a minute of
        // now.
        assertTrue(date + " is when the round began", Math.abs(new Date().getTime() - shown.parse(date).getTime()) < 60000);
    }

    @Test
    public void theRankingListsTheFastestRoundsOfTheSameSizeFirst() throws Exception {
        // The 65-second round also checks the minute format inside play.
        play(3, 65);
        play(3, 7);
        // This 4×4 round is the fastest of all but must not appear, since only rounds of the same
        // size are ranked.
        play(4, 1);
        Intent intent = play(3, 9);
        ListView ranking = (ListView) Robolectric.buildActivity(SchulteNumberRankingActivity.class, intent)
                .setup().get().findViewById(R.id.lvSchulteRanking);
        assertEquals(3, ranking.getAdapter().getCount());
        assertEquals("7秒", row(ranking, 0).get("Grds_when"));
        assertEquals(R.drawable.schulte_ranking_first, row(ranking, 0).get("icon"));
        assertEquals("9秒", row(ranking, 1).get("Grds_when"));
        assertEquals(R.drawable.schulte_ranking_second, row(ranking, 1).get("icon"));
        assertEquals("65秒", row(ranking, 2).get("Grds_when"));
    }

    /** One round of the given size as the selection screen starts it, finished after the given seconds. */
    private static Intent play(int nSize, int nSeconds) {
        Intent it = new Intent(RuntimeEnvironment.getApplication(), SchulteNumberPracticeActivity.class);
        it.putExtra("schulte_size", nSize);
        Activity practice = Robolectric.buildActivity(SchulteNumberPracticeActivity.class, it).setup().get();
        Wait.seconds(nSeconds);
        // Past 60 s the timer shows minutes: 65 s reads 1分5秒.
        if (nSeconds > 60)
            assertEquals("1分5秒", ((TextView) practice.findViewById(R.id.tvTimer)).getText().toString());
        GridLayout grid = (GridLayout) practice.findViewById(R.id.glControls);
        // Tapping 1 to n² in order finishes the round. For size 3 that is 1 to 9.
        for (int n = 1; n <= nSize * nSize; n++)
            button(grid, n).performClick();
        // Taking the intent consumes it, so the next play call finds only its own.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static Map<?, ?> row(ListView ranking, int position) {
        return (Map<?, ?>) ranking.getAdapter().getItem(position);
    }

    /**
     * Buttons are found by label, so the test does not depend on where each number sits in the
     * grid.
     */
    private static Button button(GridLayout grid, int n) {
        for (int i = 0; i < grid.getChildCount(); i++)
            if (((Button) grid.getChildAt(i)).getText().toString().equals(String.valueOf(n)))
                return (Button) grid.getChildAt(i);
        throw new AssertionError("no button " + n);
    }
}

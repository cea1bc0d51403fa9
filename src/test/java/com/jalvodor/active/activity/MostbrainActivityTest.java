package com.jalvodor.active.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.jalvodor.active.classes.R;
import com.jalvodor.active.model.WordQuestionData;

import java.lang.reflect.Field;
import java.util.Arrays;

import cn.landevel.Screens;
import cn.landevel.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Most brain (jobs 33-34): three timed levels, the score carried through to the scores screen. */
@RunWith(RobolectricTestRunner.class)
public class MostbrainActivityTest {
    private final WordQuestionData m_Data = new WordQuestionData();

    @Test
    public void threeLevelsCarryTheScoreAndAMissCostsTime() throws Exception {
        Screens.click(Robolectric.buildActivity(FirstClassActivity.class).setup().get(), R.string.firstclass_ability_training);
        Activity menu = Screens.next();
        Screens.click(menu, R.string.title_activity_mostbrain);
        Activity mostbrain = Screens.next();
        Screens.click(mostbrain, "第1关");
        assertTrue(mostbrain.isFinishing());

        // Level 1: 16 words beside their copies, some copies altered.
        Activity first = Screens.next();
        assertTrue(first instanceof FirstLevelActivity);
        Wait.until(() -> "63".equals(text(first, R.id.txetview_time)), 3000);
        Wait.seconds(3);
        assertEquals(View.GONE, first.findViewById(R.id.startime).getVisibility());
        assertEquals(View.VISIBLE, first.findViewById(R.id.linearGameStarBG).getVisibility());
        assertEquals("60", text(first, R.id.txetview_time));
        GridView grid = (GridView) first.findViewById(R.id.GridFrist);
        assertEquals(16, grid.getAdapter().getCount());
        View altered = null;
        View same = null;
        for (int p = 0; p < 16; p++) {
            View cell = grid.getAdapter().getView(p, null, grid);
            if (text(cell, R.id.textview_correct).equals(text(cell, R.id.textview_contrast)))
                same = cell;
            else
                altered = cell;
        }
        same.performClick();
        Wait.seconds(1);
        assertEquals("55", text(first, R.id.txetview_time));
        altered.performClick();
        altered.performClick();
        assertEquals("10", text(first, R.id.txetview_score));
        // Each miss takes 4 s off; with under 5 s left a miss ends the level.
        for (int i = 0; i < 13; i++)
            same.performClick();
        assertEquals(View.GONE, first.findViewById(R.id.Linear_pruse).getVisibility());
        same.performClick();
        assertEquals(View.VISIBLE, first.findViewById(R.id.Linear_pruse).getVisibility());
        Wait.seconds(1);
        assertEquals("0", text(first, R.id.txetview_time));
        first.findViewById(R.id.textview_Continue).performClick();
        assertTrue(first.isFinishing());

        // Level 2: find three words among 240 letters.
        Activity second = Screens.next();
        assertTrue(second instanceof SecondLevelActivity);
        assertEquals(1, second.getIntent().getIntExtra("class_id", 0));
        assertEquals("10", text(second, R.id.txetview_score));
        Wait.until(() -> "63".equals(text(second, R.id.txetview_time)), 3000);
        Wait.seconds(3);
        grid = (GridView) second.findViewById(R.id.GridSecond);
        // The third word is placed last, so all its letters stand in the grid.
        String word3 = text(second, R.id.textview_topic3);
        for (int i = 0; i < word3.length(); i++)
            assertEquals(m_Data.letter_pic[Arrays.asList(m_Data.select_abc).indexOf(word3.substring(i, i + 1))],
                    grid.getAdapter().getItem(field(second, "random3") + i));
        tapLetter(grid, field(second, "random1"));
        assertEquals("20", text(second, R.id.txetview_score));
        assertEquals(View.GONE, second.findViewById(R.id.textview_topic1).getVisibility());
        tapLetter(grid, outside(second));
        Wait.seconds(1);
        assertEquals("55", text(second, R.id.txetview_time));
        for (int i = 0; i < 14; i++)
            tapLetter(grid, outside(second));
        assertEquals(View.VISIBLE, second.findViewById(R.id.Linear_pruse).getVisibility());
        assertEquals("20", text(second, R.id.txetview_score));
        second.findViewById(R.id.textview_Continue).performClick();

        // Level 3: tap every copy of two letters; a miss with under 5 s left ends the game.
        Activity third = Screens.next();
        assertTrue(third instanceof ThridLevelActivity);
        assertEquals("20", text(third, R.id.txetview_score));
        grid = (GridView) third.findViewById(R.id.GridThr);
        int target = m_Data.letter_pic[Arrays.asList(m_Data.select_abc).indexOf(text(third, R.id.textview_topic1).toLowerCase())];
        int hit = find(grid.getAdapter(), target);
        tapLetter(grid, hit);
        tapLetter(grid, hit);
        assertEquals("30", text(third, R.id.txetview_score));
        Wait.seconds(1);
        assertEquals("62", text(third, R.id.txetview_time));
        int other = m_Data.letter_pic[Arrays.asList(m_Data.select_abc).indexOf(text(third, R.id.textview_topic3).toLowerCase())];
        int miss = 0;
        while (miss == hit || (Integer) grid.getAdapter().getItem(miss) == target || (Integer) grid.getAdapter().getItem(miss) == other)
            miss++;
        tapLetter(grid, miss);
        Wait.seconds(1);
        assertEquals("57", text(third, R.id.txetview_time));
        for (int i = 0; i < 14; i++)
            tapLetter(grid, miss);
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        tapLetter(grid, miss);
        assertTrue(third.isFinishing());

        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertNotNull(intent.getStringExtra("data"));
        Activity scores = Screens.next();
        assertTrue(scores instanceof ScoresActivity);
        assertEquals("30", text(scores, R.id.textview_this));
        assertEquals("30", text(scores, R.id.textview_best));
        assertEquals(intent.getStringExtra("data"), text(scores, R.id.textview_time));
        scores.findViewById(R.id.tv_exit).performClick();
        assertTrue(scores.isFinishing());
    }

    @Test
    public void everyLevelOneBoardHasFiveAlteredCopies() {
        for (int board = 0; board < 100; board++) {
            ActivityController<FirstLevelActivity> level = Robolectric.buildActivity(FirstLevelActivity.class,
                    new Intent().putExtra("class_id", 1)).setup();
            GridView grid = (GridView) level.get().findViewById(R.id.GridFrist);
            int altered = 0;
            for (int p = 0; p < 16; p++) {
                View cell = grid.getAdapter().getView(p, null, grid);
                if (!text(cell, R.id.textview_correct).equals(text(cell, R.id.textview_contrast)))
                    altered++;
            }
            assertEquals(5, altered);
            level.destroy();
        }
    }

    @Test
    public void aLowerScoreLeavesTheBestAndRanksBelowIt() {
        scores(50, "first");
        Activity scores = scores(20, "second");
        assertEquals("20", text(scores, R.id.textview_this));
        assertEquals("50", text(scores, R.id.textview_best));
        assertEquals("first", text(scores, R.id.textview_time));
        assertEquals("50", text(scores, R.id.textview_scores));
        assertEquals("second", text(scores, R.id.textview_time2));
        assertEquals("20", text(scores, R.id.textview_scores2));
    }

    /** The scores screen as the third level opens it. */
    private static Activity scores(int nScore, String strData) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScoresActivity.class);
        intent.putExtra("score", nScore);
        intent.putExtra("data", strData);
        return Robolectric.buildActivity(ScoresActivity.class, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void tapLetter(GridView grid, int position) {
        ((BaseAdapter) grid.getAdapter()).getView(position, null, grid).findViewById(R.id.textview_abc).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int find(Adapter adapter, int picture) {
        for (int p = 0; p < adapter.getCount(); p++)
            if ((Integer) adapter.getItem(p) == picture)
                return p;
        throw new AssertionError("letter not in the grid");
    }

    /** A cell outside the three words of level 2 (where the game placed them). */
    private static int outside(Activity second) throws Exception {
        for (int p = 0; p < 240; p++) {
            boolean inside = false;
            for (int k = 1; k <= 3; k++) {
                int start = field(second, "random" + k);
                int length = ((String) fieldObject(second, "StrWord" + k)).length();
                inside |= start <= p && p <= start + length;
            }
            if (!inside)
                return p;
        }
        throw new AssertionError("no free cell");
    }

    private static int field(Object o, String name) throws Exception {
        return (Integer) fieldObject(o, name);
    }

    private static Object fieldObject(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}

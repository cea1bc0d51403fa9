package com.jalvodor.active.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.TextView;

import cn.landevel.Wait;

import com.jalvodor.active.Classroom;
import com.jalvodor.active.classes.R;
import com.jalvodor.standin.ClassroomStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Schulte grids: numbers (547/548/549) and Chinese characters (564/565/566). */
@RunWith(RobolectricTestRunner.class)
public class PracticeSchulteActivityTest {
    private ClassroomStandIn s;

    @Before
    public void setUp() throws Exception {
        Classroom.reset();
        s = new ClassroomStandIn(0, 0);
    }

    @After
    public void tearDown() {
        Classroom.close(s);
    }

    static void tap(GridLayout grid, String text) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            Button b = (Button) grid.getChildAt(i);
            if (b.isEnabled() && b.getText().toString().equals(text)) {
                b.performClick();
                return;
            }
        }
        throw new AssertionError("no enabled cell " + text);
    }

    static boolean allDisabled(GridLayout grid) {
        for (int i = 0; i < grid.getChildCount(); i++)
            if (grid.getChildAt(i).isEnabled())
                return false;
        return true;
    }

    @Test
    public void numbersTappedInOrderPostTheSeconds() {
        Classroom.joinLesson(s);
        s.schulte(3);
        PracticeSchulteActivity a = Robolectric.buildActivity(PracticeSchulteActivity.class,
                Classroom.nextStarted(PracticeSchulteActivity.class, 10000)).setup().get();
        GridLayout grid = (GridLayout) a.findViewById(R.id.gridLayout_schulte);
        assertEquals(9, grid.getChildCount());
        Wait.pass(2000);
        assertEquals("2秒", ((TextView) a.findViewById(R.id.textView_timer)).getText().toString());
        tap(grid, "2");                  // out of order: not taken
        for (int n = 1; n <= 9; n++)
            tap(grid, String.valueOf(n));
        assertEquals(2, Classroom.received(s, 549, 10000).get(0));
        AskQuestionActivityTest.shows(a.getString(R.string.common_post_successed));
        assertEquals(true, allDisabled(grid));
        s.endSchulte();
        Wait.until(a::isFinishing, 10000);
    }

    @Test
    public void numbersCollectedUnfinishedPostMinusOne() {
        Classroom.joinLesson(s);
        s.schulte(4);
        PracticeSchulteActivity a = Robolectric.buildActivity(PracticeSchulteActivity.class,
                Classroom.nextStarted(PracticeSchulteActivity.class, 10000)).setup().get();
        tap((GridLayout) a.findViewById(R.id.gridLayout_schulte), "1");
        s.endSchulte();
        assertEquals(-1, Classroom.received(s, 549, 10000).get(0));
        Wait.passUntil(a::isFinishing, 10000);
        AskQuestionActivityTest.shows(a.getString(R.string.common_post_collected));
    }

    @Test
    public void charactersTappedInArticleOrderPostTheSeconds() {
        Classroom.joinLesson(s);
        s.schulteChinese(true, "春眠，不觉晓。");
        PracticeSchulteChineseActivity a = Robolectric.buildActivity(PracticeSchulteChineseActivity.class,
                Classroom.nextStarted(PracticeSchulteChineseActivity.class, 10000)).setup().get();
        GridLayout grid = (GridLayout) a.findViewById(R.id.gridLayout_schulte_Panel);
        assertEquals(5, grid.getChildCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.linearLayout_schulte_hint_text).getVisibility());
        Wait.pass(1000);
        for (String c : new String[] { "春", "眠", "不", "觉", "晓" })
            tap(grid, c);
        assertEquals(1, Classroom.received(s, 566, 10000).get(0));
        s.endSchulteChinese();
        Wait.until(a::isFinishing, 10000);
    }

    @Test
    public void charactersCollectedUnfinishedPostMinusOne() {
        Classroom.joinLesson(s);
        s.schulteChinese(false, "春眠不觉晓");
        PracticeSchulteChineseActivity a = Robolectric.buildActivity(PracticeSchulteChineseActivity.class,
                Classroom.nextStarted(PracticeSchulteChineseActivity.class, 10000)).setup().get();
        assertEquals(View.GONE, a.findViewById(R.id.linearLayout_schulte_hint_text).getVisibility());
        s.endSchulteChinese();
        assertEquals(-1, Classroom.received(s, 566, 10000).get(0));
        Wait.pass(1000);
        Wait.until(a::isFinishing, 10000);
    }
}

package com.jalvodor.active.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.TextView;

import cn.landevel.Wait;

import com.jalvodor.active.Classroom;
import com.jalvodor.active.classes.R;
import com.jalvodor.standin.ClassroomStandIn;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Memory (550): the words are shown the set number of times, typed back and posted with the time (552); 551 collects. */
@RunWith(RobolectricTestRunner.class)
public class PracticeMemoryActivityTest {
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

    private PracticeMemoryActivity open() {
        Classroom.joinLesson(s);
        s.memory("text", 2, 1000, 1000, "cat", "dog", "sun", "sea");
        return Robolectric.buildActivity(PracticeMemoryActivity.class,
                Classroom.nextStarted(PracticeMemoryActivity.class, 10000)).setup().get();
    }

    @Test
    public void wordsShownTwiceThenTypedBackArePostedWithTheTime() {
        PracticeMemoryActivity a = open();
        GridLayout words = (GridLayout) a.findViewById(R.id.glWords);
        GridLayout boxes = (GridLayout) a.findViewById(R.id.gltxtBoxs);
        // Words are laid out in the given order, so the third label is "sun".
        assertEquals("sun", ((TextView) words.getChildAt(2)).getText().toString());
        int[] shown = new int[8];
        for (int t = 0; t < 8; t++) {
            // Samples the visibility once a second for eight seconds.
            Wait.pass(1000);
            shown[t] = words.getVisibility();
        }
        // shown for more than a second, hidden for more than a second, twice; then hidden for good
        int V = View.VISIBLE, I = View.INVISIBLE;
        assertEquals(Arrays.toString(new int[] { V, I, I, V, V, I, I, I }), Arrays.toString(shown));

        // One box is left blank and one has a trailing newline. The newline is stripped when
        // posting, and the blank box posts "".
        String[] typed = { "cat", "dog", "", "sea\n" };
        for (int i = 0; i < 4; i++)
            ((EditText) boxes.getChildAt(i)).setText(typed[i]);
        a.findViewById(R.id.textView_post).performClick();
        ClassroomStandIn.Received r = Classroom.received(s, 552, 10000);
        // 4 words, then the time, 8 (eight one-second waits), then each typed word.
        assertEquals(Arrays.asList(4, 8, "cat", "dog", "", "sea"), r.fields);
        AskQuestionActivityTest.shows(a.getString(R.string.common_post_successed));
        // Posting locks the boxes.
        assertTrue(!boxes.getChildAt(0).isEnabled());
    }

    @Test
    public void collectingPostsWhatIsTyped() {
        PracticeMemoryActivity a = open();
        ((EditText) ((GridLayout) a.findViewById(R.id.gltxtBoxs)).getChildAt(1)).setText("dog");
        s.endMemory();
        ClassroomStandIn.Received r = Classroom.received(s, 552, 10000);
        // Collecting posts a time of 0, and untouched boxes post "".
        assertEquals(Arrays.asList(4, 0, "", "dog", "", ""), r.fields);
        AskQuestionActivityTest.shows(a.getString(R.string.common_post_collected));
    }
}

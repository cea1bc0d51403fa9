package com.jalvodor.active.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import cn.landevel.Wait;

import com.jalvodor.active.Classroom;
import com.jalvodor.active.classes.R;
import com.jalvodor.standin.ClassroomStandIn;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Mental arithmetic (542): questions given or generated, answered on the keypad, posted in 544; 543 collects. */
@RunWith(RobolectricTestRunner.class)
public class PracticeMentalArithmeticActivityTest {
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

    private PracticeMentalArithmeticActivity open(String config, String... questionResultPairs) {
        Classroom.joinLesson(s);
        s.beginMentalArithmetic("K1", config, questionResultPairs);
        return Robolectric.buildActivity(PracticeMentalArithmeticActivity.class,
                Classroom.nextStarted(PracticeMentalArithmeticActivity.class, 10000)).setup().get();
    }

    private static String text(PracticeMentalArithmeticActivity a, int id) {
        return ((Button) a.findViewById(id)).getText().toString();
    }

    private static String dialogMessage() {
        return ShadowDialog.getLatestDialog() == null ? null
                : ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message))
                        .getText().toString();
    }

    @Test
    public void givenQuestionsAnsweredOnTheKeypadArePosted() {
        PracticeMentalArithmeticActivity a = open("{\"israndom\":false,\"questioncount\":2}",
                "3+4=__", "7", "9-5=__", "4");
        assertEquals("3+4= __ ", text(a, R.id.btn_Question1));
        assertEquals(View.GONE, a.findViewById(R.id.btn_Question3).getVisibility());

        a.findViewById(R.id.btn_Question1).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.linearLayout_number_pad).getVisibility());
        a.findViewById(R.id.btn_numpad7).performClick();
        a.findViewById(R.id.btn_numpad_ok).performClick();

        // posting with question 2 unanswered names it and selects it; cancelling goes back to it
        a.findViewById(R.id.btn_post).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialogMessage().contains(String.format(a.getString(R.string.practive_question_no_), 2)));
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        a.findViewById(R.id.btn_numpad5).performClick();
        a.findViewById(R.id.btn_post).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ClassroomStandIn.Received r = Classroom.received(s, 544, 10000);
        assertEquals(Arrays.asList(2, 0, "3+4=__", "7", "7", 1, "9-5=__", "4", "5"), r.fields);
        // after posting a wrong answer shows the right result
        Wait.until(() -> "9-5=5 [4]".equals(text(a, R.id.btn_Question2)), 10000);
        assertTrue(!a.findViewById(R.id.btn_numpad5).isEnabled());
    }

    @Test
    public void randomQuestionsAreMadeHereAndCollected() {
        PracticeMentalArithmeticActivity a = open("{\"israndom\":true,\"computcount\":2,\"operations\":\"+\","
                + "\"iscarryabdication\":true,\"questioncount\":3,\"min\":2,\"max\":20}");
        for (int id : new int[] { R.id.btn_Question1, R.id.btn_Question2, R.id.btn_Question3 })
            assertTrue(text(a, id), text(a, id).matches("\\d+\\+\\d+= __ "));
        s.endMentalArithmetic();
        ClassroomStandIn.Received r = Classroom.received(s, 544, 10000);
        assertEquals(3, r.get(0));
        for (int i = 0; i < 3; i++) {
            String q = (String) r.get(2 + 4 * i);
            String[] ab = q.substring(0, q.indexOf('=')).split("\\+");
            assertEquals(Integer.parseInt(ab[0]) + Integer.parseInt(ab[1]), Integer.parseInt((String) r.get(3 + 4 * i)));
            assertEquals("", r.get(4 + 4 * i));
        }
        AskQuestionActivityTest.shows(a.getString(R.string.common_post_collected));
    }

    @Test
    public void randomFillQuestionsDifferAndTheBlankFallsOnEitherNumber() {
        open("{\"israndom\":true,\"computcount\":2,\"isfill\":true,\"operations\":\"+\","
                + "\"iscarryabdication\":true,\"questioncount\":20,\"min\":2,\"max\":50}");
        s.endMentalArithmetic();
        ClassroomStandIn.Received r = Classroom.received(s, 544, 10000);
        Set<String> questions = new HashSet<String>();
        for (int i = 0; i < 20; i++)
            questions.add((String) r.get(2 + 4 * i));
        assertEquals(20, questions.size());
        assertTrue(questions.toString(), questions.stream().anyMatch(q -> q.contains("+__")));
    }
}

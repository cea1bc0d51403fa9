package com.jalvodor.active.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import cn.landevel.Wait;

import com.jalvodor.active.Classroom;
import com.jalvodor.active.model.ReviewQuestion;
import com.jalvodor.active.model.ReviewQuestions;
import com.jalvodor.active.utils.AppFunction;
import com.jalvodor.actives.AsApp;
import com.jalvodor.standin.ClassroomStandIn;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Screen images (556): each image is asked for (557), received (558) and saved to the lesson's review. */
@RunWith(RobolectricTestRunner.class)
public class ReceiveScreenImageActivityTest {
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

    @Test
    public void everyImageIsAskedSavedAndReviewed() throws Exception {
        Classroom.joinLesson(s);
        s.pushScreenImages(3);
        ReceiveScreenImageActivity screen = Robolectric.buildActivity(ReceiveScreenImageActivity.class,
                Classroom.nextStarted(ReceiveScreenImageActivity.class, 10000)).setup().get();
        // The screen closes itself once every image has arrived.
        Wait.until(screen::isFinishing, 10000);
        for (int i = 0; i < 3; i++)
            assertEquals(i, Classroom.received(s, 557, 10000).get(0));
        String folder = AppFunction.getReviewPath(screen, AsApp.Classroom.LessonInfo);
        ReviewQuestions review = AsApp.Classroom.ClassroomReviewInfo.getReviewQuestions();
        assertEquals(3, review.size());
        for (int i = 0; i < 3; i++) {
            ReviewQuestion q = review.get(i);
            // Saved names count from 1 while the requests count from 0: request 0 is saved as
            // teacher_1.jpg.
            assertEquals("teacher_" + (i + 1) + ".jpg", q.getImageFileName());
            // Screen images are filed with main type 4.
            assertEquals(4, q.getMainType());
            assertTrue(new File(folder + q.getImageFileName()).length() > 0);
        }
    }

    @Test
    public void noImagesOpenNoScreen() throws Exception {
        Classroom.joinLesson(s);
        // A push of zero images opens no screen; only the following push, of one, starts one, with
        // screen_image_count 1.
        s.pushScreenImages(0);
        s.pushScreenImages(1);
        assertEquals(1, Classroom.nextStarted(ReceiveScreenImageActivity.class, 10000)
                .getIntExtra("screen_image_count", -1));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}

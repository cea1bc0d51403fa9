package com.jalvodor.active.activity;

import static com.jalvodor.active.activity.ChoiceQuestionsTest.ask;
import static com.jalvodor.active.Classroom.received;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import cn.landevel.Wait;

import com.jalvodor.active.Classroom;
import com.jalvodor.active.classes.R;
import com.jalvodor.active.model.ReviewQuestion;
import com.jalvodor.active.model.ReviewQuestions;
import com.jalvodor.active.utils.AppFunction;
import com.jalvodor.active.utils.ComFunction;
import com.jalvodor.actives.AsApp;
import com.jalvodor.standin.ClassroomStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The repeat question: record from the microphone, play it back and post the MP3 in 520. */
@RunWith(RobolectricTestRunner.class)
public class RepeatQuestionActivityTest {
    private ClassroomStandIn s;

    @Before
    public void setUp() throws Exception {
        Classroom.reset();
        s = new ClassroomStandIn(0, 0);
        // the microphone: a 440 Hz tone delivered in real time at the rate asked for (8000 Hz)
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            private long sample;

            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++, sample++)
                    data[offset + i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * sample / 8000));
                try {
                    Thread.sleep(size * 1000L / 8000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
    }

    @After
    public void tearDown() {
        ShadowAudioRecord.clearSource();
        Classroom.close(s);
    }

    @Test
    public void recordPlayBackAndPostTheMp3() throws Exception {
        RepeatQuestionActivity repeat = ask(s, RepeatQuestionActivity.class, 4, 0);
        View post = repeat.findViewById(R.id.btn_post);
        repeat.findViewById(R.id.btn_record).performClick();
        assertEquals(View.VISIBLE, repeat.findViewById(R.id.btn_record_status).getVisibility());
        Thread.sleep(2000);                  // recordings of 1 s or less are dropped
        repeat.findViewById(R.id.btn_record_status).performClick();
        Wait.pass(100);
        Wait.until(post::isEnabled, 10000);

        String mp3 = repeat.m_strSoundFile;
        assertTrue(mp3.endsWith("repeat_question.mp3"));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp3), new ShadowMediaPlayer.MediaInfo(2000, 0));
        repeat.findViewById(R.id.btn_sound).performClick();
        assertTrue(repeat.m_bPlaying);
        assertTrue(shadowOf(repeat.m_MediaPlayer).isReallyPlaying());
        Wait.pass(2100);
        assertTrue(!repeat.m_bPlaying);

        post.performClick();
        ClassroomStandIn.Received r = received(s, 520, 10000);
        assertEquals(4, r.get(0));
        byte[] sound = (byte[]) r.get(1);
        // 8000 Hz at 64 kbit/s is a byte a sample, after the encoder's 1,728 bytes that an empty
        // recording also gets: over a second of the two recorded reaches the MP3
        assertTrue(sound.length + " bytes hold the samples", sound.length > 1728 + 8000);
        assertTrue("MP3 frame sync or ID3 tag", (sound[0] & 0xFF) == 0xFF && (sound[1] & 0xE0) == 0xE0
                || sound[0] == 'I' && sound[1] == 'D' && sound[2] == '3');
        assertEquals(0, r.get(2));
        Wait.passUntil(repeat::isFinishing, 5000);
        // the review entry is named after the question image, and keeps the recording
        String name = ComFunction.getFileMd5(repeat.getIntent().getStringExtra("filename"));
        ReviewQuestions review = AsApp.Classroom.ClassroomReviewInfo.getReviewQuestions();
        ReviewQuestion entry = review.get(review.size() - 1);
        assertEquals(name + ".jpg", entry.getImageFileName());
        assertEquals(name + ".mp3", entry.getSoundFileName());
        String folder = AppFunction.getReviewPath(repeat, AsApp.Classroom.LessonInfo);
        assertArrayEquals(sound, ComFunction.loadFromFile(folder + entry.getSoundFileName()));
    }

    @Test
    public void collectedBy517WhileRecordingStopsAndPostsTheRecording() throws Exception {
        RepeatQuestionActivity repeat = ask(s, RepeatQuestionActivity.class, 4, 0);
        repeat.findViewById(R.id.btn_record).performClick();
        Thread.sleep(2000);
        s.endQuestion();
        ClassroomStandIn.Received r = received(s, 520, 10000);
        byte[] sound = (byte[]) r.get(1);
        assertTrue(sound.length > 1000 && (sound[0] & 0xFF) == 0xFF);
        Wait.passUntil(repeat::isFinishing, 5000);
    }

    @Test
    public void collectedBy517AsARecordingStartsPostsAnAnswerWithoutOne() {
        RepeatQuestionActivity repeat = ask(s, RepeatQuestionActivity.class, 4, 0);
        repeat.findViewById(R.id.btn_record).performClick();
        s.endQuestion();
        Wait.until(() -> repeat.findViewById(R.id.ll_time).getVisibility() == View.GONE, 5000);
        Wait.pass(100);                      // the recorder stops 30 ms after the collection
        ClassroomStandIn.Received r = received(s, 520, 10000);
        assertEquals(4, r.get(0));
        assertNull("a recording too short to keep is not sent", r.get(1));
        Wait.passUntil(repeat::isFinishing, 5000);
    }
}

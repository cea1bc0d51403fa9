package com.jalvodor.active.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.landevel.Wait;

import com.jalvodor.active.Classroom;
import com.jalvodor.active.classes.R;
import com.jalvodor.active.graffiti.GraffitiPaintView;
import com.jalvodor.active.utils.ComFunction;
import com.jalvodor.actives.AsApp;
import com.jalvodor.socket.client.NarrateClient;
import com.jalvodor.socket.client.NarrateMessage;
import com.jalvodor.socket.connect.NarrateTeacherConnect;
import com.jalvodor.standin.ClassroomStandIn;

import java.io.File;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

/**
 * Group discussion (528): choose a group (530), become leader (532 → 535), members' drafts (533) reach the
 * leader and are listed, the leader posts the result (534); a member posts drafts and leaves (531); 529
 * collects. The second student is a plain NarrateClient on the teacher port.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupDiscussActivityTest {
    private static final String OTHER = "S002";
    private ClassroomStandIn s;
    private NarrateClient other;

    @Before
    public void setUp() throws Exception {
        Classroom.reset();
        s = new ClassroomStandIn(0, 0);
    }

    @After
    public void tearDown() {
        if (other != null)
            other.disconnect();
        Classroom.close(s);
    }

    private ActivityController<GroupDiscussActivity> discussScreen;

    /** Joins the lesson, opens the group list of 528 and taps a group: the live discussion screen. */
    private GroupDiscussActivity choose(int group) {
        Classroom.joinLesson(s);
        s.addAccount(OTHER, "x", "Student Two", Classroom.CLASS);
        s.beginDiscuss("G1", 2);
        GroupChooseActivity choose = Robolectric.buildActivity(GroupChooseActivity.class,
                Classroom.nextStarted(GroupChooseActivity.class, 10000)).setup().get();
        AdapterView<?> groups = (AdapterView<?>) choose.findViewById(R.id.listViewGroup);
        assertEquals(2, groups.getAdapter().getCount());
        groups.performItemClick(null, group, group);
        discussScreen = Robolectric.buildActivity(GroupDiscussActivity.class,
                Classroom.nextStarted(GroupDiscussActivity.class, 10000)).setup();
        GroupDiscussActivity discuss = discussScreen.get();
        String name = String.format(discuss.getString(R.string.groupdiscuss_group_name), group + 1);
        Wait.until(() -> name.equals(text(discuss, R.id.textViewGroupName)), 10000);
        assertEquals(group, Classroom.received(s, 530, 10000).get(0));
        return discuss;
    }

    /** The second student: joins the lesson and the group on the teacher port. */
    private void otherJoins(int group) throws Exception {
        CountDownLatch shaken = new CountDownLatch(1);
        other = new NarrateClient(new InetSocketAddress(ClassroomStandIn.HOST, s.getTeacherPort()), 1048576, 30000, 60000);
        other.setContext(RuntimeEnvironment.getApplication());
        other.setSocketListener(new NarrateClient.SocketListener() {
            public void onConnectionFails(ConnectException e) { }
            public void onDisconnect(NarrateClient client, Exception e) { }
            public void onReceive(NarrateClient client, byte[] data) { }
            public void onShaked(NarrateClient client) { shaken.countDown(); }
        });
        other.connect();
        assertTrue(shaken.await(10, TimeUnit.SECONDS));
        send(513, Classroom.LESSON, OTHER, Classroom.CLASS);
        Wait.until(() -> s.getStudents().contains(OTHER), 10000);
        send(530, group);
        Wait.until(() -> s.getReceived().stream().filter(r -> r.code == 530).count() == 2, 10000);
    }

    private void send(int code, Object... fields) throws Exception {
        NarrateMessage m = new NarrateMessage();
        m.WriteInt16(code);
        for (Object f : fields) {
            if (f instanceof Integer) m.WriteInt32((Integer) f);
            else if (f instanceof byte[]) m.WriteBytes((byte[]) f);
            else m.WriteString((String) f);
        }
        other.sendMessage(m);
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void theLeaderGetsTheDraftsAndPostsTheResult() throws Exception {
        GroupDiscussActivity leader = choose(0);
        otherJoins(0);
        leader.findViewById(R.id.btn_become_leader).performClick();
        Wait.until(AsApp.Classroom::isLeader, 10000);
        assertEquals("组长：   " + Classroom.NAME, text(leader, R.id.textViewleaderName));
        assertEquals(View.VISIBLE, leader.findViewById(R.id.btn_view_discuss).getVisibility());
        AskQuestionActivityTest.shows(leader.getString(R.string.groupdiscuss_become_leader_successed));

        send(533, OTHER, "Student Two", ClassroomStandIn.png(7));
        File draft = new File(ComFunction.getImagePath(leader, ".allrun_active_lesson", "discuss_graffiti-" + OTHER + ".jpg"));
        Wait.until(draft::exists, 10000);

        leader.findViewById(R.id.btn_view_discuss).performClick();
        ActivityController<DiscussDraftViewActivity> draftScreen = Robolectric.buildActivity(
                DiscussDraftViewActivity.class, Classroom.nextStarted(DiscussDraftViewActivity.class, 10000)).setup();
        DiscussDraftViewActivity drafts = draftScreen.get();
        AdapterView<?> list = (AdapterView<?>) drafts.findViewById(R.id.listViewDiscussDraft);
        assertEquals(2, list.getAdapter().getCount());
        TextView row = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.textView);
        assertEquals("Student Two", row.getText().toString());
        list.performItemClick(null, 1, 1);
        Intent open = Classroom.nextStarted(GroupDiscussMemberActivity.class, 10000);
        GroupDiscussMemberActivity member = Robolectric.buildActivity(GroupDiscussMemberActivity.class, open).setup().get();
        assertNotNull(((GraffitiPaintView) member.findViewById(R.id.paintView)).getBackgroundImage());

        leader.findViewById(R.id.btn_post).performClick();     // confirmed by the 3-s dialog
        Wait.passUntil(() -> s.getReceived().stream().anyMatch(r -> r.code == 534), 10000);
        assertTrue(((byte[]) s.waitFor(534, 0).get(0)).length > 0);

        s.endDiscuss();
        Wait.until(() -> leader.isFinishing() && drafts.isFinishing(), 10000);
        draftScreen.destroy();
        discussScreen.destroy();
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers())
            assertTrue(!w.getIntentFilter().hasAction("discuss_exit"));   // closed screens stop listening
    }

    @Test
    public void aMemberPostsADraftToItsLeaderAndLeaves() throws Exception {
        GroupDiscussActivity discuss = choose(1);
        otherJoins(1);
        send(532);
        Wait.until(() -> OTHER.equals(AsApp.Classroom.GroupLeaderCode), 10000);
        assertEquals("组长：   Student Two", text(discuss, R.id.textViewleaderName));
        assertEquals(View.GONE, discuss.findViewById(R.id.btn_become_leader).getVisibility());

        discuss.findViewById(R.id.btn_post).performClick();
        Wait.passUntil(() -> s.getReceived().stream().anyMatch(r -> r.code == 533), 10000);
        ClassroomStandIn.Received draft = s.waitFor(533, 0);
        assertEquals(Classroom.USER, draft.get(0));
        assertEquals(Classroom.NAME, draft.get(1));

        discuss.findViewById(R.id.btn_exit_group).performClick();
        Classroom.received(s, 531, 10000);
        Intent back = Classroom.nextStarted(GroupChooseActivity.class, 10000);
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);   // back to the open list
        Wait.until(discuss::isFinishing, 10000);
    }

    @Test
    public void withoutAGroupNothingIsPostedOrAsked() {
        Classroom.joinLesson(s);
        s.beginDiscuss("G1", 1);
        GroupChooseActivity choose = Robolectric.buildActivity(GroupChooseActivity.class,
                Classroom.nextStarted(GroupChooseActivity.class, 10000)).setup().get();
        ((AdapterView<?>) choose.findViewById(R.id.listViewGroup)).performItemClick(null, 0, 0);
        NarrateTeacherConnect.setClient(null);          // the teacher's machine dropped: joining fails
        GroupDiscussActivity discuss = Robolectric.buildActivity(GroupDiscussActivity.class,
                Classroom.nextStarted(GroupDiscussActivity.class, 10000)).setup().get();
        String failed = discuss.getString(R.string.groupdiscuss_join_group_failed);
        Wait.until(() -> Classroom.message() != null && Classroom.message().startsWith(failed + "\n"), 10000);
        String empty = discuss.getString(R.string.groupdiscuss_group_empty);
        discuss.findViewById(R.id.btn_post).performClick();
        AskQuestionActivityTest.shows(empty);
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        discuss.findViewById(R.id.btn_become_leader).performClick();
        AskQuestionActivityTest.shows(empty);
    }

    @Test
    public void collectingPostsTheUnpostedDraftAndCloses() throws Exception {
        GroupDiscussActivity discuss = choose(0);
        s.pushResources();
        s.pushResources("Notes", "http://127.0.0.1:9/notes.html");
        Wait.until(() -> discuss.findViewById(R.id.btn_resource_list).getVisibility() == View.VISIBLE, 10000);
        s.endDiscuss();
        assertEquals(Classroom.USER, Classroom.received(s, 533, 10000).get(0));
        AskQuestionActivityTest.shows(discuss.getString(R.string.common_post_collected));
        assertFalse("the notice shows on the open screen", discuss.isFinishing());
        Wait.passUntil(discuss::isFinishing, 10000);
    }
}

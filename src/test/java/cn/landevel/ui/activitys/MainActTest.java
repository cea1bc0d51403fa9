package cn.landevel.ui.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import cn.landevel.R;
import cn.landevel.SchoolServer;
import cn.landevel.Wait;
import cn.landevel.config.App;
import cn.landevel.config.AppConfig;
import cn.landevel.local.AppLocalCache;
import cn.landevel.model.User;
import com.jalvodor.active.Classroom;
import com.jalvodor.active.activity.ClassroomReviewActivity;
import com.jalvodor.active.activity.LoginActivity;
import com.jalvodor.homework.activity.LoginHomeworkActivity;
import com.jalvodor.standin.SchoolStandIn;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The main screen of a user logged in at home: daily talk, badges, tiles and the side menu. */
@RunWith(RobolectricTestRunner.class)
public class MainActTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private SchoolStandIn server;
    private String mobile;
    private User user;
    private MainAct main;

    @Before
    public void setUp() throws Exception {
        server = SchoolServer.get();
        SchoolServer.resetApp();
        mobile = SchoolServer.newMobile();
        server.addAccount(mobile, "secret1", "Li Lei", "P");
        // Every test starts logged in at home as Li Lei.
        user = SchoolServer.logIn(mobile, "secret1");
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheServersDailyTalkAndUnreadCounts() {
        server.setDailyTalk("Read for twenty minutes today.");
        // The count for 5 is expected on the class circle badge and the count for 9 on the
        // homework badge.
        server.setMessageCount(mobile, 5, 3);
        server.setMessageCount(mobile, 9, 1);
        main = Robolectric.buildActivity(MainAct.class).setup().get();
        // Both the talk and the counts arrive asynchronously. Waiting until the homework badge is
        // visible ensures the badge texts are filled before they are read.
        Wait.until(() -> text(R.id.tv_daily_talk).equals("Read for twenty minutes today.")
                && main.findViewById(R.id.tv_homework_unread).getVisibility() == View.VISIBLE, 10000);
        assertEquals("3", text(R.id.tv_classcircle_unread));
        assertEquals("1", text(R.id.tv_homework_unread));
        assertEquals("Li Lei", text(R.id.tv_user_name));
    }

    @Test
    public void atSchoolTheHeaderShowsTheClassroomNameAndMyProfileAndMySpaceAreClosed() {
        AppLocalCache.setIsSchool(true);
        // At school the header name comes from the "muser" preferences, which a classroom login
        // writes.
        app.getSharedPreferences("muser", Context.MODE_PRIVATE).edit().putString("name", "Student One").commit();
        main = Robolectric.buildActivity(MainAct.class).setup().get();
        assertEquals("Student One", text(R.id.tv_user_name));
        // Null means nothing was started; the refusal shows only as a toast.
        assertNull(click(R.id.img_main_icon));
        assertEquals(app.getString(R.string.feed_never_login_in_home), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        assertNull(menu(0));
        assertEquals(app.getString(R.string.feed_never_login_in_home), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Returns the intent the click started, or null when nothing was started.
     */
    private Intent click(int id) {
        main.findViewById(id).performClick();
        return shadowOf(app).getNextStartedActivity();
    }

    private void assertWeb(Intent intent, String title, String url) {
        assertEquals(WebAct.class.getName(), intent.getComponent().getClassName());
        assertEquals(title, intent.getStringExtra(WebAct.WEB_TITLE));
        assertEquals(url, intent.getStringExtra(WebAct.WEB_URL));
    }

    @Test
    public void eachTileOpensItsScreen() {
        main = Robolectric.buildActivity(MainAct.class).setup().get();
        Intent login = click(R.id.rl_my_class);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The "info" extra of the classroom login result becomes the classroom message.
        shadowOf(main).receiveResult(login, LoginActivity.RESULT_OK, new Intent().putExtra("info", "refused"));
        assertEquals("refused", Classroom.message());
        assertEquals(ClassroomReviewActivity.class.getName(), click(R.id.tv_class_review).getComponent().getClassName());
        assertEquals(LoginHomeworkActivity.class.getName(), click(R.id.rl_homework).getComponent().getClassName());
        assertWeb(click(R.id.tv_class_space), WebAct.WEB_CLASS_SPACE, AppConfig.WEB_CLASS_SPACE_URL);
        assertWeb(click(R.id.tv_discovery_king), WebAct.WEB_DISCOVERY_KINGDOM, AppConfig.WEB_DISCOVERY_KINGDOM_URL);
        assertWeb(click(R.id.tv_course), WebAct.WEB_COURSE_ESSENCE, AppConfig.WEB_COURSE_ESSENCE_URL);
        assertWeb(click(R.id.rl_class_circle), WebAct.WEB_CLASS_CIRCLE, AppConfig.WEB_CLASS_CIRCLE_URL);
        assertWeb(click(R.id.tv_magic_school), WebAct.WEB_GAME, AppConfig.WEB_GAME_URL);
        assertWeb(click(R.id.tv_goodhabit), WebAct.WEB_HABIT, AppConfig.WEB_HABIT_URL);
        Intent detail = click(R.id.img_main_icon);
        assertEquals(MyDetailInfoAct.class.getName(), detail.getComponent().getClassName());
        // The profile is opened for the logged-in user's id; -1 would mean the extra is missing.
        assertEquals(user.getId(), detail.getIntExtra(MyDetailInfoAct.KEY_USER_ID, -1));
    }

    private Intent menu(int pos) {
        ListView list = (ListView) main.findViewById(R.id.lv_menu);
        // The row view is built by the adapter itself, and both position and id are pos.
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void theMenuOpensMySpaceSettingsAndHelpAndLogsOut() {
        main = Robolectric.buildActivity(MainAct.class).setup().get();
        assertEquals(SpaceAct.class.getName(), menu(0).getComponent().getClassName());
        assertEquals(SettingAct.class.getName(), menu(1).getComponent().getClassName());
        assertWeb(menu(2), WebAct.WEB_FEED_BACK, AppConfig.WEB_FEED_BACK_URL);
        // Logout (item 3) starts nothing yet; it first asks for confirmation.
        assertNull(menu(3));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent[] next = new Intent[1];
        // Logout finishes asynchronously after the confirmation, ending on the login screen.
        Wait.until(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null, 10000);
        assertEquals(LoginAct.class.getName(), next[0].getComponent().getClassName());
        assertNull(App.getCurrentUser());
        // Logging out leaves an empty token, not null.
        assertEquals("", AppLocalCache.getToken());
    }
}

package cn.landevel.ui.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;
import cn.landevel.R;
import cn.landevel.SchoolServer;
import cn.landevel.Wait;
import cn.landevel.config.App;
import cn.landevel.local.AppLocalCache;
import com.jalvodor.active.Classroom;
import com.jalvodor.actives.AsApp;
import com.jalvodor.standin.ClassroomStandIn;
import com.jalvodor.standin.SchoolStandIn;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Logging in at home (school app server) and at school (classroom control server). */
@RunWith(RobolectricTestRunner.class)
public class LoginActTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private SchoolStandIn server;

    @Before
    public void setUp() throws Exception {
        // The server is shared across tests, so app state and classroom state are reset to start
        // each test logged out.
        server = SchoolServer.get();
        SchoolServer.resetApp();
        Classroom.reset();
    }

    /**
     * Without the at-home click the default mode is used, which is the classroom (school) login.
     */
    private static LoginAct fill(boolean atHome, String account, String password) {
        LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
        if (atHome)
            login.findViewById(R.id.rl_at_home).performClick();
        ((EditText) login.findViewById(R.id.edt_account)).setText(account);
        ((EditText) login.findViewById(R.id.edt_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    /**
     * The array lets the lambda hand back the intent it polled. Each poll consumes one started
     * intent, so the first one started is returned.
     */
    private Intent started(long ms) {
        Intent[] next = new Intent[1];
        Wait.until(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null, ms);
        return next[0];
    }

    /**
     * Any toast ends the wait, so callers reset ShadowToast beforehand or an older toast would
     * pass at once.
     */
    private static String toastAfter(long ms) {
        Wait.until(() -> ShadowToast.getLatestToast() != null, ms);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void atHomeTheUserReachesTheMainScreenWithTheirName() {
        String mobile = SchoolServer.newMobile();
        server.addAccount(mobile, "secret1", "Li Lei", "P");
        AppLocalCache.setGuideReaded(true);
        fill(true, mobile, "secret1");
        Intent welcome = started(10000);
        assertEquals(WelcomeAct.class.getName(), welcome.getComponent().getClassName());
        assertFalse(AppLocalCache.getIsSchool());
        assertEquals("Li Lei", App.getCurrentUser().getUserName());

        Robolectric.buildActivity(WelcomeAct.class, welcome).setup();
        // Advances the clock 1500 ms so the welcome screen's delayed start of MainAct has fired.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainAct.class.getName(), main.getComponent().getClassName());
        MainAct mainAct = Robolectric.buildActivity(MainAct.class, main).setup().get();
        assertEquals("Li Lei", ((TextView) mainAct.findViewById(R.id.tv_user_name)).getText().toString());
    }

    @Test
    public void atHomeEmptyFieldsWrongPasswordTeachersAndUninitialisedAccountsAreRefused() {
        // The empty-field checks run at once, so their toasts are read without waiting.
        fill(true, "", "x");
        assertEquals(app.getString(R.string.msg_account_empty), ShadowToast.getTextOfLatestToast());
        fill(true, "13900000000", "");
        assertEquals(app.getString(R.string.msg_password_empty), ShadowToast.getTextOfLatestToast());

        String mobile = SchoolServer.newMobile();
        server.addAccount(mobile, "secret1", "Li Lei", "P");
        ShadowToast.reset();
        fill(true, mobile, "wrong1");
        // The server's own message, compared as text rather than through a string resource.
        assertEquals("账号或密码错误", toastAfter(10000));

        String teacher = SchoolServer.newMobile();
        server.addAccount(teacher, "secret1", "Teacher Wang", "T");
        ShadowToast.reset();
        fill(true, teacher, "secret1");
        assertEquals(app.getString(R.string.msg_user_twi_teacher_type), toastAfter(10000));
        // A refused teacher ("T") account starts no screen.
        assertNull(shadowOf(app).getNextStartedActivity());

        String fresh = SchoolServer.newMobile();
        // isInit = 0 makes the account uninitialised.
        server.addAccount(fresh, "secret1", "Zhao Yun", "P").isInit = 0;
        ShadowToast.reset();
        fill(true, fresh, "secret1");
        assertEquals(app.getString(R.string.msg_user_not_init), toastAfter(10000));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void atSchoolTheClassroomIdentityIsStoredAndAWrongPasswordSaysSo() throws Exception {
        ClassroomStandIn control = new ClassroomStandIn(0, 0);
        try {
            control.addAccount(Classroom.USER, Classroom.PASSWORD, Classroom.NAME, Classroom.CLASS);
            Classroom.seed(control, "", "");
            SharedPreferences muser = app.getSharedPreferences("muser", Context.MODE_PRIVATE);

            fill(false, Classroom.USER, "wrong1");
            String error = app.getString(R.string.login_user_password_error);
            Wait.until(() -> error.equals(Classroom.message()), 10000);
            // A wrong password leaves no password stored in "muser".
            assertEquals("", muser.getString("password", ""));
            Classroom.close(null);

            fill(false, Classroom.USER, Classroom.PASSWORD);
            Intent welcome = started(10000);
            assertEquals(WelcomeAct.class.getName(), welcome.getComponent().getClassName());
            assertEquals(Classroom.NAME, AsApp.Classroom.Identity.getUserName());
            // MainActTest relies on "name" being read from these preferences at school.
            assertEquals(Classroom.NAME, muser.getString("name", ""));
            assertEquals(Classroom.PASSWORD, muser.getString("password", ""));
            assertTrue(AppLocalCache.getIsSchool());
        } finally {
            Classroom.close(control);
        }
    }
}

package cn.landevel.ui.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import cn.landevel.R;
import cn.landevel.SchoolServer;
import cn.landevel.Wait;
import cn.landevel.config.App;
import cn.landevel.local.AppLocalCache;
import com.jalvodor.standin.SchoolStandIn;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Changing the password of the account logged in at home. */
@RunWith(RobolectricTestRunner.class)
public class PasswordResetActTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private SchoolStandIn server;
    private String mobile;

    @Before
    public void setUp() throws Exception {
        server = SchoolServer.get();
        SchoolServer.resetApp();
        mobile = SchoolServer.newMobile();
        server.addAccount(mobile, "secret1", "Li Lei", "P");
        // Logged in at home, so a successful change has a session to end.
        SchoolServer.logIn(mobile, "secret1");
    }

    /**
     * The account comes in the "account" extra, as SettingAct supplies it.
     */
    private PasswordResetAct submit(String account, String password, String repeat) {
        PasswordResetAct reset = Robolectric.buildActivity(PasswordResetAct.class,
                new Intent(app, PasswordResetAct.class).putExtra("account", account)).setup().get();
        ((EditText) reset.findViewById(R.id.edt_password)).setText(password);
        ((EditText) reset.findViewById(R.id.edt_password_repeat)).setText(repeat);
        // Resetting toasts means the latest toast belongs to this submit.
        ShadowToast.reset();
        reset.findViewById(R.id.btn_ok).performClick();
        return reset;
    }

    @Test
    public void aNewPasswordIsSetOnTheServerAndTheUserLogsInAgain() {
        submit(mobile, "newpass1", "newpass1");
        Intent[] next = new Intent[1];
        Wait.until(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null, 10000);
        assertEquals(LoginAct.class.getName(), next[0].getComponent().getClassName());
        // showedToast checks every toast shown, not only the latest.
        assertTrue(ShadowToast.showedToast(app.getString(R.string.reset_password_success)));
        assertTrue(server.checkPassword(mobile, "newpass1"));
        assertNull(App.getCurrentUser());
        assertEquals("", AppLocalCache.getToken());
    }

    @Test
    public void theChecksRefuseEmptyShortLongAndDifferingPasswords() {
        submit(mobile, "", "");
        assertEquals(app.getString(R.string.msg_password_empty), ShadowToast.getTextOfLatestToast());
        // Both 5 and 21 characters are out of range, while the 8-character "newpass1" is accepted.
        submit(mobile, "12345", "12345");
        assertEquals(app.getString(R.string.msg_pwd_out_range), ShadowToast.getTextOfLatestToast());
        submit(mobile, "123456789012345678901", "123456789012345678901");
        assertEquals(app.getString(R.string.msg_pwd_out_range), ShadowToast.getTextOfLatestToast());
        submit(mobile, "newpass1", "newpass2");
        assertEquals(app.getString(R.string.msg_password_not_same), ShadowToast.getTextOfLatestToast());
        // None of the refused inputs changed the server's password.
        assertTrue(server.checkPassword(mobile, "secret1"));
    }

    @Test
    public void aRefusedChangeIsNotReportedAsSuccess() {
        // A fresh mobile has no account, so the server refuses the change.
        PasswordResetAct reset = submit(SchoolServer.newMobile(), "newpass1", "newpass1");
        String failed = app.getString(R.string.opreation_failure);
        Wait.until(() -> failed.equals(ShadowToast.getTextOfLatestToast()), 10000);
        // Exactly one toast: the failure, with no success toast beside it.
        assertEquals(1, ShadowToast.shownToastCount());
        assertFalse(reset.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(server.checkPassword(mobile, "secret1"));
    }
}

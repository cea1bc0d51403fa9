package cn.landevel.ui.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;
import cn.landevel.R;
import cn.landevel.SchoolServer;
import cn.landevel.Wait;
import cn.landevel.local.AppLocalCache;
import com.jalvodor.active.Classroom;
import com.jalvodor.active.activity.SettingActivity;
import com.jalvodor.standin.SchoolStandIn;
import java.io.File;
import java.nio.file.Files;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings: classroom server, change password, clear cache, about and the version check. */
@RunWith(RobolectricTestRunner.class)
public class SettingActTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private SchoolStandIn server;
    private SettingAct setting;

    @Before
    public void setUp() throws Exception {
        server = SchoolServer.get();
        SchoolServer.resetApp();
        Classroom.reset();
        // Built after the reset, so nobody is logged in.
        setting = Robolectric.buildActivity(SettingAct.class).setup().get();
    }

    private Intent click(int id) {
        setting.findViewById(id).performClick();
        return shadowOf(app).getNextStartedActivity();
    }

    private static String toastAfter(long ms) {
        Wait.until(() -> ShadowToast.getLatestToast() != null, ms);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void opensTheClassroomServerScreenAndAbout() {
        Intent control = click(R.id.ll_set_control);
        assertEquals(SettingActivity.class.getName(), control.getComponent().getClassName());
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class, control).setup().get();
        // The classroom server screen starts with the defaults 127 for the first address part and
        // port 9999.
        assertEquals("127", ((EditText) screen.findViewById(R.id.editTextServerFirst)).getText().toString());
        assertEquals("9999", ((EditText) screen.findViewById(R.id.editTextPort)).getText().toString());

        Intent about = click(R.id.ll_about);
        AboutAct aboutAct = Robolectric.buildActivity(AboutAct.class, about).setup().get();
        // The version text is " 1.0" (leading space included) followed by the ayx string.
        assertEquals(" 1.0" + app.getString(R.string.ayx), ((TextView) aboutAct.findViewById(R.id.tv_version)).getText().toString());
        assertEquals(app.getString(R.string.copyright), ((TextView) aboutAct.findViewById(R.id.tv_copyright)).getText().toString());
        assertEquals(app.getString(R.string.intro), ((TextView) aboutAct.findViewById(R.id.tv_intro)).getText().toString());
    }

    @Test
    public void changePasswordOnlyWhenLoggedInAtHome() throws Exception {
        // Without a login, nothing is started and a toast explains why.
        assertEquals(null, click(R.id.ll_change_password));
        assertEquals(app.getString(R.string.feed_never_login_in_home), ShadowToast.getTextOfLatestToast());

        String mobile = SchoolServer.newMobile();
        server.addAccount(mobile, "secret1", "Li Lei", "P");
        SchoolServer.logIn(mobile, "secret1");
        Intent reset = click(R.id.ll_change_password);
        assertEquals(PasswordResetAct.class.getName(), reset.getComponent().getClassName());
        // The mobile of the logged-in account is passed on as "account".
        assertEquals(mobile, reset.getStringExtra("account"));

        // Even after a home login, the school flag blocks changing the password.
        AppLocalCache.setIsSchool(true);
        assertEquals(null, click(R.id.ll_change_password));
    }

    @Test
    public void clearCacheEmptiesTheAppFolder() throws Exception {
        // A file in a subfolder of the app's external folder shows clearing reaches nested
        // folders.
        File cached = new File(Environment.getExternalStorageDirectory(), "landevel/pics/avatar/a.jpg");
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), new byte[] { 1, 2, 3 });
        setting.findViewById(R.id.ll_clear_cache).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(app.getString(R.string.clear_cache_succeed), toastAfter(10000));
        assertFalse(cached.exists());
    }

    @Test
    public void theVersionCheckOffersANewerVersionAndSaysWhenItIsCurrent() {
        // 9.9 is newer than the app's 1.0, so a dialog shows the server's message.
        server.setVersion("9.9", null, "Version 9.9 is out");
        setting.findViewById(R.id.ll_check_version).performClick();
        // The checking toast appears at once, before the server answers.
        assertEquals(app.getString(R.string.detecting_new_version), ShadowToast.getTextOfLatestToast());
        Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000);
        assertEquals("Version 9.9 is out", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // The same version as the app gives a toast and no dialog.
        server.setVersion("1.0", null, "");
        // Both are reset so the earlier dialog and toasts cannot satisfy the checks below.
        ShadowToast.reset();
        ShadowAlertDialog.reset();
        setting.findViewById(R.id.ll_check_version).performClick();
        String current = app.getString(R.string.already_new_version);
        Wait.until(() -> current.equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == null);
    }
}

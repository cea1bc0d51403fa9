package cn.landevel.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import cn.jalvodor.exception.BizFailure;
import cn.jalvodor.exception.NetWorkNotAvailableException;
import cn.jalvodor.exception.OperationTimeOutException;
import cn.jalvodor.exception.TokenAuthExpire;
import cn.jalvodor.exception.TokenAuthFailure;
import cn.jalvodor.exception.ZYException;
import cn.landevel.R;
import cn.landevel.SchoolServer;
import cn.landevel.config.App;
import cn.landevel.local.AppLocalCache;
import cn.landevel.ui.activitys.LoginAct;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A business task's result or failure reaches the handler its kind calls for. */
@RunWith(RobolectricTestRunner.class)
public class BizDataAsyncTaskTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * failure is thrown unchecked and exception as the checked ZYException. The result is either
     * the task's value or the text of the toast its handler showed.
     */
    private String run(final RuntimeException failure, final ZYException exception) throws Exception {
        final String[] result = new String[1];
        new BizDataAsyncTask<String>() {
            @Override
            protected String doExecute() throws ZYException {
                if (failure != null)
                    throw failure;
                if (exception != null)
                    throw exception;
                return "done";
            }

            @Override
            protected void onExecuteSucceeded(String value) {
                result[0] = value;
            }
        }.execute();
        // Polls up to 200 times at 10 ms, about 2 s, running the main looper so the task's result
        // or toast arrives. The loop also stops on a toast left from an earlier run, so
        // ShadowToast.reset is needed between runs.
        for (int i = 0; i < 200 && result[0] == null && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result[0] != null ? result[0] : ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void aResultReachesTheTask() throws Exception {
        assertEquals("done", run(null, null));
    }

    @Test
    public void networkAndTimeoutFailuresSayWhatHappened() throws Exception {
        assertEquals(app.getString(R.string.network_not_available), run(null, new NetWorkNotAvailableException()));
        ShadowToast.reset();
        assertEquals(app.getString(R.string.msg_operation_timeout), run(null, new OperationTimeOutException()));
        ShadowToast.reset();
        assertEquals(app.getString(R.string.opreation_failure), run(null, new ZYException("io")));
    }

    @Test
    public void aBusinessFailureShowsTheServersText() throws Exception {
        assertEquals("账号不存在", run(new BizFailure("账号不存在"), null));
    }

    @Test
    public void aTokenFailureSaysSoEndsTheSessionAndOpensTheLogin() throws Exception {
        // A logged-in session must exist so that the token failure has one to end.
        SchoolServer.resetApp();
        String mobile = SchoolServer.newMobile();
        SchoolServer.get().addAccount(mobile, "secret1", "Token User", "P");
        SchoolServer.logIn(mobile, "secret1");
        assertEquals(app.getString(R.string.auth_expire), run(new TokenAuthExpire("expired"), null));
        ShadowToast.reset();
        assertEquals(app.getString(R.string.auth_failure), run(new TokenAuthFailure("invalid"), null));
        // The end of the session shows in four ways: the broadcast, the emptied stored token, no
        // current user, and LoginAct started next.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertTrue(sent.stream().anyMatch(i -> "landevel.action.token.exception".equals(i.getAction())));
        assertEquals("", AppLocalCache.getToken());
        assertNull(App.getCurrentUser());
        assertEquals(LoginAct.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}

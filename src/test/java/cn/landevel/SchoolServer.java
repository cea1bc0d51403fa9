package cn.landevel;

import android.database.sqlite.SQLiteOpenHelper;
import cn.landevel.api.biz.Oauth2Biz;
import cn.landevel.api.biz.UserBiz;
import cn.landevel.config.AppConfig;
import cn.landevel.config.AppSession;
import cn.landevel.local.AppLocalCache;
import cn.landevel.local.data.SqlHelper;
import cn.landevel.local.data.UserSqlHelper;
import cn.landevel.model.Auth;
import cn.landevel.model.User;
import cn.landevel.poll.MessageCountPollThread;
import com.jalvodor.standin.SchoolStandIn;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URI;
import org.robolectric.RuntimeEnvironment;

/**
 * The one school stand-in server of this JVM's sandbox. AppConfig builds its URLs once, when it first
 * loads, from the system properties landevel.server.url and landevel.upload.host; get() sets them
 * before that, so call it (e.g. in @Before) before anything touches AppConfig. When the property is
 * already set to a loopback port (by the build, or by another sandbox class loader, whose server is
 * then stopped), the server takes that port, so AppConfig's URLs stay right whichever test loaded
 * it first.
 */
public final class SchoolServer {
    /**
     * Kept in the JVM-wide system properties, so every sandbox class loader sees the stop action
     * of the server that is listening now. It is stored with put because setProperty takes only
     * strings. Runnable is a JDK type, so the cast works across loaders.
     */
    private static final String KEY_STOP = "landevel.standin.stop";
    private static SchoolStandIn s_Server;
    private static Runnable s_Stop;
    private static int s_nMobile;

    private SchoolServer() {
    }

    public static synchronized SchoolStandIn get() {
        Object stop = System.getProperties().get(KEY_STOP);
        // The server is reused only while the stored stop action is this loader's own. Otherwise
        // another loader's server holds the port.
        if (s_Server != null && stop == s_Stop)
            return s_Server;
        if (stop instanceof Runnable)
            ((Runnable) stop).run(); // the server another sandbox class loader started
        String url = System.getProperty(AppConfig.KEY_SERVER_URL);
        // Port 0 lets the server pick a free port. Only a loopback URL's port is reused.
        int port = url != null && url.startsWith("http://127.0.0.1:") ? URI.create(url).getPort() : 0;
        try {
            s_Server = new SchoolStandIn().start(port);
        } catch (IOException e) {
            throw new IllegalStateException("school stand-in cannot listen on port " + port, e);
        }
        s_Stop = s_Server::stop;
        System.getProperties().put(KEY_STOP, s_Stop);
        // Set after start, so the URLs name the port that was actually taken.
        System.setProperty(AppConfig.KEY_SERVER_URL, s_Server.getBaseUrl());
        System.setProperty(AppConfig.KEY_UPLOAD_HOST, s_Server.getUploadUrl());
        return s_Server;
    }

    /**
     * Call in @Before: forgets the session singletons (AppSession, UserSqlHelper, SqlHelper keep the
     * first test's Application and database) and stops the unread-count poll of an earlier test.
     */
    public static void resetApp() throws Exception {
        for (Class<?> c : new Class<?>[] { AppSession.class, UserSqlHelper.class, SqlHelper.class }) {
            Field f = c.getDeclaredField("m_Instance");
            f.setAccessible(true);
            // An open helper is closed before it is forgotten, so its database is not left open
            // into the next test.
            if (f.get(null) instanceof SQLiteOpenHelper)
                ((SQLiteOpenHelper) f.get(null)).close();
            f.set(null, null);
        }
        MessageCountPollThread.getInstance().stopPolling();
    }

    /** A mobile number no account of this JVM has yet. */
    public static synchronized String newMobile() {
        // The first call gives "13700000001".
        return String.format("1370000%04d", ++s_nMobile);
    }

    /** Logs the account in at home as LoginAct does (token, user info, stored session and phone). */
    public static User logIn(String mobile, String password) throws Exception {
        get();
        User user = new User(mobile, password);
        AppLocalCache.setIsSchool(false);
        AppConfig.savePhoneNumber(mobile);
        AppConfig.savePassword(password);
        String token = Oauth2Biz.accessToken(user).getAccessToken();
        // The token from the first call authorises the user-info request, so these two calls must
        // stay in this order.
        user = UserBiz.getUserInfo(token);
        AppSession.getInstance(RuntimeEnvironment.getApplication()).cacheAuthInfo(new Auth(token, user), true);
        return user;
    }
}

package c.f;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the OneSignal push SDK under the shrunk names the app uses; OneSignal needs support
 * libraries and Firebase versions that cannot be had here. init records the ids and gives this
 * device a player id of its own; the ids-available task (w1) calls the handler back with it.
 */
public class u1 {

    /** The builder that init reads its handlers from. */
    public static d_2 C = new d_2(null, null);
    /** The application context, set by init. */
    public static Context c_4;
    /** The ids-available handler waiting for w1. */
    public static h_2 m_2;

    static String senderId, appId, userId;
    static final List<n> pending = new ArrayList<>();

    /** init: records the ids and runs what was queued before it. */
    public static void s(Context context, String googleProjectNumber, String oneSignalAppId, i openedHandler, j receivedHandler) {
        senderId = googleProjectNumber;
        appId = oneSignalAppId;
        c_4 = context.getApplicationContext();
        if (userId == null) {
            userId = UUID.randomUUID().toString();
        }
        for (n task : new ArrayList<>(pending)) {
            task.run();
        }
        pending.clear();
    }

    /** Whether the method must wait for the user's privacy consent; none is asked for here. */
    public static boolean E(String methodName) {
        return false;
    }

    /** Whether tasks go through the pending queue; only before init. */
    public static boolean F() {
        return c_4 == null;
    }

    public static void a(int level, String message, Throwable throwable) {
        Log.println(level, "OneSignal", message);
    }

    public static void e(n task) {
        pending.add(task);
    }

    public static class n implements Runnable {
        public final Runnable task;

        public n(Runnable task) {
            this.task = task;
        }

        @Override
        public void run() {
            task.run();
        }
    }

    /** The init builder: a context, the opened and received handlers and a flag. */
    public static class d_2 {
        public Context a;
        public i b;
        public j c;
        public boolean d;

        public d_2(Context context, Object unused) {
            a = context;
        }
    }

    /** Ids available: the player id and the push registration id (none here). */
    public interface h_2 {
        void a(String userId, String registrationId);
    }

    /** Notification opened handler. */
    public interface i {
    }

    /** Notification received handler. */
    public interface j {
    }

    static void idsAvailable() {
        final h_2 handler = m_2;
        if (handler != null) {
            new Handler(Looper.getMainLooper()).post(() -> handler.a(userId, null));
        }
    }
}

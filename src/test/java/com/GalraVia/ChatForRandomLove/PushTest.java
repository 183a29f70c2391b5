/*
 * Robolectric tests of the push path. receive builds a RemoteMessage from a flat key/value list,
 * hands it to the messaging service, and returns the notification the manager holds under id 1, or
 * null if none appears within 5 seconds. The tests cover the title, body and tap target, a big
 * picture loaded from the stub picture host, how must_update_version is stored and decides whether
 * anything is shown, and the log line the instance-id service writes on token refresh.
 */
package com.GalraVia.ChatForRandomLove;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.splash.AppConfig;

import com.GalraVia.ChatForRandomLove.Nishkalaya_FCM_NN.MyFirebaseInstanceIDService;
import com.GalraVia.ChatForRandomLove.Nishkalaya_FCM_NN.MyFirebaseMessagingService;
import com.GalraVia.ChatForRandomLove.Nishkalaya_StrayChatData_NN.Nishkalaya_AppClassData_NN;
import com.GalraVia.ChatForRandomLove.Nishkalaya_View_NN.Nishkalaya_HomeActivity_NN;
import com.google.firebase.messaging.RemoteMessage;

import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PushTest extends AppTest {

    /**
     * Arguments alternate key, value. An odd count throws ArrayIndexOutOfBoundsException on the
     * last key.
     */
    Notification receive(String... keysAndValues) {
        Bundle bundle = new Bundle();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            bundle.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        // Keys in the gcm.n.* form are the Firebase fields for a notification payload, and gcm.n.e
        // of 1 marks the message as one.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(bundle));
        NotificationManager manager = (NotificationManager) device.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The wait's outcome is ignored. A null return from getNotification is how the tests see
        // that nothing was shown.
        device.runUntil(5000, () -> shadowOf(manager).getNotification(1) != null);
        return shadowOf(manager).getNotification(1);
    }

    @Test
    public void aNotificationMessageShowsANotificationOpeningTheChat() {
        Notification shown = receive("gcm.n.e", "1", "gcm.n.title", "Hello", "gcm.n.body", "Come chat");
        assertEquals("Hello", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come chat", shown.extras.getString(Notification.EXTRA_TEXT));
        // The shadow exposes the intent inside the PendingIntent, so the tap target can be
        // checked.
        Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(Nishkalaya_HomeActivity_NN.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void anImageUrlIsLoadedFirstAndShownBig() throws Exception {
        // The picture is written to the stub first, because the service loads it before posting
        // the notification.
        Files.write(servers.http.pictures.resolve("news.png"), PictureTest.picture());
        Notification shown = receive("gcm.n.e", "1", "gcm.n.title", "News", "gcm.n.body", "Look", "image_url", AppConfig.imageBaseUrl + "news.png");
        // A picture extra with a summary text shows the notification used the big-picture style,
        // with the body as summary.
        assertNotNull(shown.extras.getParcelable(Notification.EXTRA_PICTURE));
        assertEquals("Look", shown.extras.getString(Notification.EXTRA_SUMMARY_TEXT));
    }

    @Test
    public void aMustUpdateMessageIsStoredAndShownOnlyToOlderVersions() {
        // With must_update_version 1, nothing is shown but the value is still stored. With 2, a
        // notification appears.
        assertNull(receive("gcm.n.e", "1", "gcm.n.title", "Update", "gcm.n.body", "Now", "must_update_version", "1"));
        assertEquals(1, Nishkalaya_AppClassData_NN.preferenceHelper.getMustUpdateVersion());
        assertNotNull(receive("gcm.n.e", "1", "gcm.n.title", "Update", "gcm.n.body", "Now", "must_update_version", "2"));
        assertEquals(2, Nishkalaya_AppClassData_NN.preferenceHelper.getMustUpdateVersion());
    }

    @Test
    public void aMessageWithoutNotificationShowsNothing() {
        // Without gcm.n.* keys the message is data only. The version is stored and no notification
        // follows.
        assertNull(receive("must_update_version", "5"));
        assertEquals(5, Nishkalaya_AppClassData_NN.preferenceHelper.getMustUpdateVersion());
    }

    @Test
    public void tokenRefreshLogsTheToken() {
        // Starts the instance-id service with the Firebase token-refresh action, using flags 0 and
        // start id 1.
        Robolectric.buildService(MyFirebaseInstanceIDService.class, new Intent("com.google.firebase.INSTANCE_ID_EVENT")).create().startCommand(0, 1);
        assertTrue(ShadowLog.getLogsForTag("MyFirebaseIIDService").get(0).msg.startsWith("Refreshed token: "));
    }
}

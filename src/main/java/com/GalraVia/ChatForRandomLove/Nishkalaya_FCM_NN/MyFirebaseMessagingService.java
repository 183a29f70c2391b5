/*
 * Turns incoming push messages into a system notification. The data payload can store a
 * must-update version in preferences and can carry an image URL, while the notification payload
 * supplies the title and body. Without an image, the notification is posted at once. With one,
 * Glide loads the bitmap on the main thread and GlideTarget posts the notification only after the
 * load succeeds. Every notification uses id 1, so each new one replaces the one before it.
 */
package com.GalraVia.ChatForRandomLove.Nishkalaya_FCM_NN;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import com.GalraVia.ChatForRandomLove.Nishkalaya_StrayChatData_NN.Nishkalaya_AppClassData_NN;
import com.GalraVia.ChatForRandomLove.Nishkalaya_Util_NN.Nishkalaya_Utils_NN;
import com.GalraVia.ChatForRandomLove.Nishkalaya_View_NN.Nishkalaya_HomeActivity_NN;
import com.GalraVia.ChatForRandomLove.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    private static final String KEY_IMAGE_URL = "image_url";
    private static final String KEY_MUST_UPDATE_VERSION = "must_update_version";

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.i(TAG, "From: " + remoteMessage.getFrom());

        // These flags decide later whether a notification is shown and which path builds it.
        boolean mustUpdate = false;
        boolean hasImage = false;
        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.i(TAG, "Message data payload: " + remoteMessage.getData());

            Map<String, String> data = remoteMessage.getData();
            if (null != data) {
                if (data.containsKey(KEY_MUST_UPDATE_VERSION)) {
                    // The value must be an integer string, since Integer.valueOf throws on
                    // anything else; it is saved in preferences before any notification decision
                    // is made.
                    Nishkalaya_AppClassData_NN.preferenceHelper.setMustUpdateVersion(Integer.valueOf(data.get(KEY_MUST_UPDATE_VERSION)));
                    mustUpdate = true;
                }

                // Only the presence of the key is checked here; the URL itself is read when Glide
                // loads it.
                hasImage = data.containsKey(KEY_IMAGE_URL);
            }
        }

        // A must-update message is only shown when checkMustUpdate allows it
        if ((!mustUpdate || Nishkalaya_Utils_NN.checkMustUpdate(getApplicationContext())) && remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
            String title = remoteMessage.getNotification().getTitle();
            String body = remoteMessage.getNotification().getBody();
            // With an image the notification is deferred until the download finishes; otherwise it
            // is posted now with no picture.
            if (hasImage) {
                sendBigPictureNotification(title, body, remoteMessage.getData());
            } else {
                sendNotification(title, body, null);
            }
        }
    }

    /**
     * Create and show a notification containing the received FCM message,
     * with a big picture when an image is given.
     *
     * @param messageBody FCM message body received.
     */
    private void sendNotification(String messageTitle, String messageBody, Bitmap image) {
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
        // PendingIntent; tapping it opens the home activity.
        PendingIntent pendingIntent = PendingIntent.getActivity(getBaseContext(), 0,
                new Intent(getBaseContext(), Nishkalaya_HomeActivity_NN.class),
                PendingIntent.FLAG_UPDATE_CURRENT);

        // Stays null when there is no image, so setStyle(null) yields a plain title-and-text
        // notification.
        NotificationCompat.BigPictureStyle notiStyle = null;
        if (null != image) {
            // create the object of
            // NotificationCompat.BigPictureStyle():
            notiStyle = new NotificationCompat.BigPictureStyle();

            notiStyle.setSummaryText(messageBody);
            notiStyle.bigPicture(image); // picture shown in the expanded notification
        }

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, (String) null);
        notificationBuilder.setSmallIcon(R.mipmap.ic_launcher); // small icon
        notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher)); // large icon
        notificationBuilder.setContentTitle(messageTitle); // content title
        notificationBuilder.setContentText(messageBody); // content text
        notificationBuilder.setStyle(notiStyle); // style
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)); // sound
        notificationBuilder.setContentIntent(pendingIntent); // content intent

        // The fixed id 1 means a new notification replaces any one already shown.
        notificationManager.notify(1, notificationBuilder.build());
    }

    private void sendBigPictureNotification(final String title, final String messageBody, final Map<String, String> data) {
        // Glide needs into to be called on the main thread, while this service receives messages
        // on a background thread, so the load is posted to the main looper.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                final SimpleTarget<Bitmap> glideTarget = new GlideTarget(title, messageBody);
                Glide.with(getApplicationContext()).asBitmap()
                        .load(data.get(KEY_IMAGE_URL))
                        .into(glideTarget);
            }
        });

    }

    /**
     * Holds the title and text until the bitmap arrives, then passes all three to
     * sendNotification.
     */
    public class GlideTarget extends SimpleTarget<Bitmap> {
        public String messageTitle, messageText;

        public GlideTarget(String title, String msg) {
            messageTitle = title;
            messageText = msg;
        }

        @Override
        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
            // Runs only when the image loads; if the load fails, this callback never fires and no
            // notification is posted for the message.
            sendNotification(messageTitle, messageText, resource);
        }
    }


}

/*
 * Tests of the chat screen against the stub chat server and a Stranger client: permission handling
 * when it opens, pairing, leaving and chatting again, sending and receiving messages with their
 * stored rows, delivery and read states, typing, the next and leave dialogs, the rate prompt,
 * interstitial counting and notifications while paused. Each test names the behavior it expects
 * and checks it through the screen's fields, the database and the events the stranger records.
 */
package com.GalraVia.ChatForRandomLove;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.sqlite.SQLiteCursor;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.splash.AppConfig;
import chat.screens.ChatFragment;
import chat.screens.RateDialogFragment;
import chat.screens.SearchingFragment;

import com.GalraVia.ChatForRandomLove.Nishkalaya_DB_NN.Nishkalaya_DatabaseHandler_NN;
import com.GalraVia.ChatForRandomLove.Nishkalaya_StrayChatData_NN.Nishkalaya_AppClassData_NN;
import com.GalraVia.ChatForRandomLove.Nishkalaya_View_NN.Nishkalaya_HomeActivity_NN;

import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubs.ChatServer;

public class ChatTest extends AppTest {

    @Test
    public void grantedPermissionsStartTheSearch() {
        // Device grants the permissions, so half a second later the search screen must show the
        // topic and the socket must exist.
        openHome();
        device.run(500);
        assertTrue(home.currentFragment instanceof SearchingFragment);
        assertEquals("Searching for stranger in Music", ((SearchingFragment) home.currentFragment).statusText.getText().toString());
        assertTrue(home.socket != null);
    }

    @Test
    public void refusedPermissionsShowTheRationaleWhoseYesAsksAgainAndNoFinishes() {
        // Device now answers requests as refused with a rationale flagged, so the screen is
        // expected to show its explanation dialog.
        device.grantPermissions = false;
        openHome();
        device.run(300);
        assertTrue(device.texts().contains("We require requested permissions to in order to function correctly."));
        // Kept to check that Yes makes a new request instead of leaving this one as the last.
        Object firstRequest = shadowOf(home).getLastRequestedPermission();
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(shadowOf(home).getLastRequestedPermission() != firstRequest);
        // The second request is refused the same way, and No in the dialog must finish the screen
        // before any socket is made.
        click(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(home.isFinishing());
        assertNull(home.socket);
    }

    @Test
    public void permissionsRefusedForGoodFinishWithoutAskingAgain() {
        openHome();
        // openHome does not step the device, so this request stays unanswered and no rationale is
        // flagged, as after a refusal for good.
        Object request = shadowOf(home).getLastRequestedPermission();
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        // Delivers a refusal of both storage permissions directly; the screen must finish and make
        // no new request.
        home.onRequestPermissionsResult(39, Nishkalaya_HomeActivity_NN.storagePermissions, denied);
        assertTrue(home.isFinishing());
        assertSame(request, shadowOf(home).getLastRequestedPermission());
    }

    @Test
    public void destroyingTheScreenDisconnectsItsSocket() throws Exception {
        pair();
        // Index 0 is the home screen, the only activity this device started; destroying it must
        // end the socket connection within 10 seconds.
        device.controllers.get(0).pause().stop().destroy();
        assertTrue(device.runUntil(10000, () -> !home.socket.connected()));
    }

    @Test
    public void aRefreshClosesTheReplacedCursorAndItsDatabase() throws Exception {
        pair();
        // The chat's cursor wraps a SQLiteCursor, whose database is checked after the cursor is
        // replaced.
        Cursor old = chat().messageCursor;
        SQLiteCursor query = (SQLiteCursor) ((CursorWrapper) old).getWrappedCursor();
        send("hello");
        // Sending a message replaces the chat's cursor; the old one and its database must both end
        // up closed.
        assertTrue(device.runUntil(10000, () -> chat().messageCursor != old));
        assertTrue(old.isClosed());
        assertFalse(query.getDatabase().isOpen());
    }

    @Test
    public void joinedShowsTheChatAndLeftOffersToChatAgain() throws Exception {
        pair();
        // A leave from the stranger must bring back the searching screen with status
        // "disconnected" and a start button reading "Chat again".
        stranger.emit("leave", "");
        assertTrue(device.runUntil(10000, () -> home.currentFragment instanceof SearchingFragment && status().equals("disconnected")));
        Button again = home.findViewById(R.id.btn_start);
        assertEquals("Chat again", again.getText().toString());
        again.performClick();
        // After Chat again, a new start from the same stranger pairs the screen again.
        stranger.emit("start", "{\"id\":\"stranger\"}");
        assertTrue(device.runUntil(10000, () -> home.currentFragment instanceof ChatFragment && status().equals("online")));
    }

    @Test
    public void unauthorizedClearsTheTokenAndFinishesWithResult21() throws Exception {
        // The regular chat server is stopped so a server built with a different token can take its
        // host and port; the token stored below does not match it.
        servers.chat.stop();
        URI uri = URI.create(AppConfig.serverUrl);
        Nishkalaya_AppClassData_NN.preferenceHelper.setAuthToken("old");
        ChatServer other = new ChatServer(uri.getHost(), uri.getPort(), "another token");
        other.start();
        try {
            openHome();
            // The screen must finish with result code 21 and the stored token must be cleared.
            assertTrue(device.runUntil(10000, home::isFinishing));
            assertEquals(21, shadowOf(home).getResultCode());
            assertNull(Nishkalaya_AppClassData_NN.preferenceHelper.getAuthToken());
            // The toast is read after a short extra run of the device.
            device.run(100);
            assertEquals("Please try once again!", ShadowToast.getTextOfLatestToast());
        } finally {
            other.stop();
        }
    }

    @Test
    public void aDisconnectDeletesTheMessagesAndFinishes() throws Exception {
        pair();
        send("bye");
        // Stopping the server cuts the app off; it must finish and keep no stored messages,
        // including the one just sent.
        servers.chat.stop();
        assertTrue(device.runUntil(10000, home::isFinishing));
        assertEquals(0, rows());
    }

    @Test
    public void sentTextIsStoredEmittedWithItsRowIdAndMarkedSentThenRead() throws Exception {
        pair();
        send("hello");
        assertTrue(device.runUntil(10000, () -> stranger.got("chat message")));
        // The first stored row has id 1, sent as the message id with type 0 for text.
        assertTrue(stranger.events.contains("chat message {\"text\":\"hello\",\"id\":1,\"type\":0}"));
        assertEquals("hello", ((TextView) rowView(0, R.id.tv_right)).getText().toString());
        // The stored read_status must reach 1, shown with the sent icon, and after the stranger's
        // read for id 1 reach 2, shown with the read icon.
        assertTrue(device.runUntil(10000, () -> readStatus() == 1));
        assertEquals(R.drawable.nishkalaya_ic_msg_sent, statusIcon());
        stranger.emit("read", "1");
        assertTrue(device.runUntil(10000, () -> readStatus() == 2));
        assertEquals(R.drawable.nishkalaya_ic_msg_read, statusIcon());
    }

    /**
     * read_status of the first stored row.
     */
    int readStatus() {
        try (Cursor cursor = Nishkalaya_DatabaseHandler_NN.getInstance(home).selectMessageCursor()) {
            cursor.moveToFirst();
            return cursor.getInt(cursor.getColumnIndex("read_status"));
        }
    }

    int statusIcon() {
        device.run(100);
        View row = chat().recyclerView.findViewHolderForAdapterPosition(0).itemView;
        // The status image is identified by the drawable resource it was created from.
        return shadowOf(((android.widget.ImageView) row.findViewById(R.id.iv_status_right)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void emptyTextAndTextStartingWithANewlineAreNotSent() throws Exception {
        pair();
        // Empty text and text beginning with a newline store no row, while a trailing newline is
        // allowed.
        send("");
        send("\nhi");
        assertEquals(0, rows());
        send("hi\n");
        assertEquals(1, rows());
    }

    @Test
    public void typingEmitsAtMostOncePerTwoSeconds() throws Exception {
        pair();
        EditText input = chat().messageInput;
        // Three edits in a row: no typing event may arrive within 1.5 seconds, later exactly one
        // "typing 1".
        input.setText("h");
        input.setText("he");
        input.setText("hey");
        device.run(1500);
        assertFalse(stranger.got("typing"));
        assertTrue(device.runUntil(10000, () -> stranger.got("typing")));
        device.run(500);
        assertEquals(1, stranger.events.stream().filter(e -> e.equals("typing 1")).count());
    }

    @Test
    public void receivedMessageIsStoredShownAndAnsweredWithAReadReceipt() throws Exception {
        pair();
        // Received ids are strings, and the delivery receipt must carry "42" back with type
        // "delivery".
        stranger.emit("chat message", "{\"text\":\"hi there\",\"id\":\"42\",\"type\":0}");
        assertTrue(device.runUntil(10000, () -> rows() == 1));
        assertEquals("hi there", ((TextView) rowView(0, R.id.tv_left)).getText().toString());
        assertTrue(device.runUntil(10000, () -> stranger.events.contains("receipt {\"messageid\":\"42\",\"type\":\"delivery\"}")));
    }

    @Test
    public void strangerTypingShowsTypingThenOnlineTwoSecondsLater() throws Exception {
        pair();
        // The status must show "typing..." and still show it 1.5 seconds later, then return to
        // "online".
        stranger.emit("typing", "1");
        assertTrue(device.runUntil(10000, () -> status().equals("typing...")));
        device.run(1500);
        assertEquals("typing...", status());
        assertTrue(device.runUntil(10000, () -> status().equals("online")));
    }

    @Test
    public void menuNextAsksThenLeavesForANewStranger() throws Exception {
        pair();
        // Next asks first; Yes leaves the stranger, who is told "left", and the screen searches
        // again with status "searching..".
        shadowOf(home).clickMenuItem(R.id.menu_next);
        assertTrue(device.texts().contains("Next Stranger?"));
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(device.runUntil(10000, () -> stranger.got("\"left\"")));
        assertTrue(home.currentFragment instanceof SearchingFragment);
        assertEquals("searching..", status());
    }

    @Test
    public void backInAChatAsksLeaveThenShowsChatAgain() throws Exception {
        pair();
        home.onBackPressed();
        assertTrue(device.texts().contains("Leave?"));
        // No keeps the chat; a second back and Yes leave it, the stranger is told "left", and the
        // start button offers "Chat again".
        click(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(home.currentFragment instanceof ChatFragment);
        home.onBackPressed();
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(device.runUntil(10000, () -> stranger.got("\"left\"")));
        assertEquals("disconnected", status());
        device.run(100);
        assertEquals("Chat again", ((Button) home.findViewById(R.id.btn_start)).getText().toString());
    }

    @Test
    public void rowsShowTheStoredUtcTimeAsLocalTwelveHourTime() throws Exception {
        pair();
        send("when");
        device.run(100);
        String stored;
        try (Cursor cursor = Nishkalaya_DatabaseHandler_NN.getInstance(home).selectMessageCursor()) {
            cursor.moveToFirst();
            stored = cursor.getString(cursor.getColumnIndex("timestamp"));
        }
        java.util.Calendar local = java.util.Calendar.getInstance();
        // The stored string is parsed in the default time zone and formatted as 12-hour time in US
        // English, which the right-side timestamp must match.
        local.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(stored));
        String expected = new SimpleDateFormat("hh:mm a", java.util.Locale.US).format(local.getTime());
        assertEquals(expected, ((TextView) rowView(0, R.id.tv_timestamp_right)).getText().toString());
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The stored time, read that way, must lie within two minutes of the current time in UTC,
        // cut to the minute.
        assertTrue(Math.abs(utc.parse(utc.format(new java.util.Date())).getTime() - local.getTimeInMillis()) < 120000);
    }

    @Test
    public void rateDialogFollowsMoreThan80MessagesInOneConversation() throws Exception {
        pair();
        // 81 received messages, one more than 80, in one conversation.
        for (int i = 0; i < 81; i++) {
            stranger.emit("chat message", "{\"text\":\"m" + i + "\",\"id\":\"" + i + "\",\"type\":0}");
        }
        assertTrue(device.runUntil(10000, () -> rows() == 81));
        // After onUserNext the rate dialog must be in the fragment manager; Never sets the never
        // flag and the count is expected back at 0.
        home.onUserNext();
        device.run(100);
        RateDialogFragment rate = (RateDialogFragment) home.getSupportFragmentManager().findFragmentByTag("");
        assertTrue(rate != null);
        ((AlertDialog) rate.getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        device.run(100);
        assertTrue(Nishkalaya_AppClassData_NN.preferenceHelper.getRateNever());
        assertEquals(0, home.rateCheckCount);
    }

    @Test
    public void rateOpensTheStorePageAndTheDialogStaysAwayOnceRatedOrUnder81Messages() throws Exception {
        pair();
        // Sets the count directly instead of exchanging 81 messages.
        home.rateCheckCount = 81;
        home.onUserNext();
        device.run(100);
        RateDialogFragment rate = (RateDialogFragment) home.getSupportFragmentManager().findFragmentByTag("");
        ((AlertDialog) rate.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        device.run(100);
        assertTrue(Nishkalaya_AppClassData_NN.preferenceHelper.isRateFinished());
        // The store app link is the first outside intent, so the web page fallback was not needed.
        assertEquals("market://details?id=com.GalraVia.ChatForRandomLove", device.external.get(0).getDataString());
        // Once rated, a count of 81 no longer brings the dialog.
        home.rateCheckCount = 81;
        home.onUserNext();
        device.run(100);
        assertNull(home.getSupportFragmentManager().findFragmentByTag(""));
        Nishkalaya_AppClassData_NN.preferenceHelper.setRateFinished(false);
        // With the rated flag cleared, a count of 80 is still too low: the prompt needs more than
        // 80.
        home.rateCheckCount = 80;
        home.onUserNext();
        device.run(100);
        assertNull(home.getSupportFragmentManager().findFragmentByTag(""));
    }

    @Test
    public void interstitialAfter19MessagesOr6StateEvents() throws Exception {
        // With interstitials on and adInterval at -1, the counter is expected to rise on the 19th
        // message sent and again on the 6th state event, which statusCount 5 and the stranger's
        // leave bring about.
        AppConfig.interstitialEnabled = true;
        AppConfig.adInterval = -1;
        pair();
        // The counter is static and shared, so it is compared with its value after pairing.
        int counter = AppConfig.adCounter;
        for (int i = 0; i < 18; i++) {
            send("m" + i);
        }
        assertEquals(counter, AppConfig.adCounter);
        send("m18");
        assertEquals(counter + 1, AppConfig.adCounter);
        home.statusCount = 5;
        stranger.emit("leave", "");
        assertTrue(device.runUntil(10000, () -> AppConfig.adCounter == counter + 2));
    }

    @Test
    public void notificationsWhilePaused() throws Exception {
        pair();
        // With the home screen paused, incoming messages become notifications; text reads the one
        // with id 0, so each new notice must replace the last.
        device.controllers.get(0).pause();
        NotificationManager notifications = (NotificationManager) device.app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        stranger.emit("chat message", "{\"text\":\"are you there\",\"id\":\"1\",\"type\":0}");
        assertTrue(device.runUntil(10000, () -> text(notifications).equals("Stranger: are you there")));
        // A type 1 message is announced as a picture instead of by its text.
        stranger.emit("chat message", "{\"text\":\"pic.png\",\"id\":\"2\",\"type\":1}");
        assertTrue(device.runUntil(10000, () -> text(notifications).equals("Stranger: Stranger sent you a picture!")));
        // After onUserNext a second stranger pairs, and a notice titled with the app's name must
        // follow.
        home.onUserNext();
        Stranger another = stranger();
        assertTrue(device.runUntil(10000, () -> another.got("\"connected\"")));
        another.emit("start", "{\"id\":\"another\"}");
        assertTrue(device.runUntil(10000, () -> text(notifications).equals("Chat For Random Love: connected to new stranger!")));
    }

    static String text(NotificationManager manager) {
        android.app.Notification last = shadowOf(manager).getNotification(0);
        // Title and text come from the notification's extras; with no notification the result is
        // empty, so the wait keeps polling.
        return last == null ? "" : last.extras.getString("android.title") + ": " + last.extras.getString("android.text");
    }
}

/*
 * Base of the app's Robolectric tests. Before each test it puts every public static AppConfig
 * field back to its first recorded value, clears the database handler and other statics, and
 * starts the stub servers and a new Device; after it, it closes every socket and stops the
 * servers. Helpers open the chat screen for the topic "Music", pair it with a Stranger socket
 * client, and read the chat's status, stored rows, list views and dialog buttons.
 */
package com.GalraVia.ChatForRandomLove;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.splash.AppConfig;
import c.f.u1;
import chat.screens.ChatFragment;
import com.GalraVia.ChatForRandomLove.Nishkalaya_DB_NN.Nishkalaya_DatabaseHandler_NN;
import com.GalraVia.ChatForRandomLove.Nishkalaya_View_NN.Nishkalaya_HomeActivity_NN;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import io.socket.client.IO;
import io.socket.client.Socket;

import org.json.JSONException;
import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import start.Device;
import stubs.StubServers;

/** Runs each test on a new device with the replacement servers up and the app's static state fresh. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * The first value seen for each AppConfig field; startDevice puts it back at every start, so a
     * test that changes AppConfig cannot affect the next.
     */
    static final Map<Field, Object> CONFIG = new HashMap<>();

    protected StubServers servers;
    protected Device device;

    @Before
    public void startDevice() throws Exception {
        for (Field field : AppConfig.class.getFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                // A value is recorded only the first time its field is seen; every later start
                // sets the field back to it.
                if (!CONFIG.containsKey(field)) CONFIG.put(field, field.get(null));
                field.set(null, CONFIG.get(field));
            }
        }
        // The handler field is private, so reflection clears it, keeping a handler made on an
        // earlier test's device out of this one.
        Field handler = Nishkalaya_DatabaseHandler_NN.class.getDeclaredField("mDBHandler");
        handler.setAccessible(true);
        handler.set(null, null);
        ChatFragment.compressor = null;
        u1.m_2 = null;
        // The servers are up before any Stranger is made, and Stranger reads AppConfig.serverUrl
        // as restored above.
        servers = new StubServers();
        device = new Device();
    }

    /**
     * Every stranger made through stranger(), so stopServers can close them all.
     */
    final List<Stranger> strangers = new CopyOnWriteArrayList<>();

    protected Stranger stranger() throws Exception {
        Stranger stranger = new Stranger();
        strangers.add(stranger);
        return stranger;
    }

    protected Stranger stranger;
    protected Nishkalaya_HomeActivity_NN home;

    void openHome() {
        home = (Nishkalaya_HomeActivity_NN) device.start(new Intent(device.app, Nishkalaya_HomeActivity_NN.class).putExtra("topic", "Music"));
    }

    void pair() throws Exception {
        openHome();
        stranger = stranger();
        // The stranger's first state event reports it as connected; only then does it send start,
        // after which the chat fragment must show with status "online" and a created view.
        assertTrue(device.runUntil(10000, () -> stranger.got("\"connected\"")));
        stranger.emit("start", "{\"id\":\"stranger\"}");
        assertTrue(device.runUntil(10000, () -> home.currentFragment instanceof ChatFragment && status().equals("online") && chat().getView() != null));
    }

    String status() {
        return home.statusText.getText().toString();
    }

    ChatFragment chat() {
        return (ChatFragment) home.currentFragment;
    }

    void send(String text) {
        chat().messageInput.setText(text);
        chat().sendButton.performClick();
    }

    int rows() {
        // Counts every stored message row; try-with-resources closes the cursor.
        try (Cursor cursor = Nishkalaya_DatabaseHandler_NN.getInstance(home).selectMessageCursor()) {
            return cursor.getCount();
        }
    }

    <T extends View> T rowView(int position, int id) {
        // Runs briefly so the RecyclerView has laid out the row; position is an adapter position,
        // 0 being the first message.
        device.run(100);
        RecyclerView list = chat().recyclerView;
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /**
     * The latest dialog must be an androidx AlertDialog and button one of the
     * DialogInterface.BUTTON_ constants; the device then runs so the click's work happens.
     */
    void click(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        device.run(100);
    }

    /** Closes every socket, so none reconnects to the next test's server. */
    @After
    public void stopServers() {
        for (Stranger stranger : strangers) {
            stranger.socket.close();
        }
        for (android.app.Activity activity : device.activities) {
            // off removes the screen's socket listeners before close, so none of them runs while
            // the socket shuts.
            if (activity instanceof Nishkalaya_HomeActivity_NN && ((Nishkalaya_HomeActivity_NN) activity).socket != null) {
                ((Nishkalaya_HomeActivity_NN) activity).socket.off();
                ((Nishkalaya_HomeActivity_NN) activity).socket.close();
            }
        }
        servers.stop();
    }

    /** A plain socket.io client playing the stranger; it records what the server sends it. */
    public static class Stranger {
        public final Socket socket;
        public final List<String> events = new CopyOnWriteArrayList<>();

        public Stranger() throws Exception {
            // Reads serverUrl when constructed, after startDevice has restored it.
            socket = IO.socket(AppConfig.serverUrl);
            for (String event : new String[]{"state", "chat message", "receipt", "typing", "unauthorized"}) {
                // Each event is recorded as its name, a space and its first argument, e.g. "typing
                // 1"; got matches any substring of these.
                socket.on(event, args -> events.add(event + " " + args[0]));
            }
            // Authenticates with StubServers.TOKEN on every connect, reconnects included.
            socket.on(Socket.EVENT_CONNECT, args -> emit("authenticate", "{\"token\":\"" + StubServers.TOKEN + "\"}"));
            socket.connect();
        }

        public void emit(String event, String json) {
            try {
                // Text starting with "{" is sent as a JSONObject and anything else as a plain
                // string, such as "1" for typing or "" for leave.
                socket.emit(event, json.startsWith("{") ? new JSONObject(json) : json);
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
        }

        public boolean got(String event) {
            return events.stream().anyMatch(e -> e.contains(event));
        }
    }
}

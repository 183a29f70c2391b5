/*
 * Robolectric tests of picture messages in the chat. They cover picking from the gallery or the
 * camera chooser, storing the message row, uploading to the stub HTTP server, announcing the
 * picture to the stranger, retrying a failed upload, and showing an incoming picture full screen.
 * The helpers build on each other. openPicker clicks the pick button and returns the newest intent
 * the device recorded. pickFromGallery answers that chooser with a content URI backed by a
 * generated PNG. column and message read the newest message row, so a test can poll its status
 * fields with device.runUntil instead of a fixed wait.
 */
package com.GalraVia.ChatForRandomLove;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import app.splash.AppConfig;
import chat.screens.FullScreenImageFragment;

import com.GalraVia.ChatForRandomLove.Nishkalaya_DB_NN.Nishkalaya_DatabaseHandler_NN;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import stubs.HttpStubServer;

/**
 * Native graphics mode makes Bitmap.compress write real PNG bytes, which the app can then decode,
 * recompress and upload.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureTest extends AppTest {

    /**
     * Builds an 8×8 solid red PNG. The quality of 100 has no effect on PNG. PushTest reuses this
     * method for its notification picture, which is why it is static.
     */
    static byte[] picture() {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * The chooser is taken as the last entry of device.external after the click and a 100 ms run.
     */
    Intent openPicker() {
        chat().pickImageButton.performClick();
        device.run(100);
        return device.external.get(device.external.size() - 1);
    }

    void pickFromGallery() {
        Intent chooser = openPicker();
        // The media id in this URI is arbitrary. The shadow resolver serves the PNG for exactly
        // this URI, so the stream must be registered before the result is delivered.
        Uri uri = Uri.parse("content://media/external/images/media/7");
        shadowOf(device.app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(picture()));
        // Delivers a successful result to the home activity for the chooser request, as if the
        // gallery had returned this URI.
        shadowOf(home).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /**
     * Reads an int column of the last message row. It assumes the table is not empty, since
     * moveToLast on an empty cursor leaves no row to read. The cursor is closed by
     * try-with-resources.
     */
    int column(String name) {
        try (Cursor cursor = Nishkalaya_DatabaseHandler_NN.getInstance(home).selectMessageCursor()) {
            cursor.moveToLast();
            return cursor.getInt(cursor.getColumnIndex(name));
        }
    }

    String message() {
        try (Cursor cursor = Nishkalaya_DatabaseHandler_NN.getInstance(home).selectMessageCursor()) {
            cursor.moveToLast();
            return cursor.getString(cursor.getColumnIndex("message"));
        }
    }

    /**
     * Clicks the given view in the first list row and runs 300 ms so the fragment transaction
     * completes. It returns null if no fragment was added under the looked-up tag.
     */
    FullScreenImageFragment tap(int id) {
        rowView(0, id).performClick();
        device.run(300);
        return (FullScreenImageFragment) home.getSupportFragmentManager().findFragmentByTag("");
    }

    @Test
    public void pickButtonOpensTheChooserOfGalleryAndCamera() throws Exception {
        pair();
        Intent chooser = openPicker();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("image/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        Intent camera = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
    }

    @Test
    public void aPickedPictureIsCompressedUploadedSentAndReadByItsRowId() throws Exception {
        pair();
        pickFromGallery();
        // Type 1 marks a gallery picture. The live camera test expects type 2.
        assertEquals(1, column("message_type"));
        // A media_status of 2 means the upload finished. The retry test uses 1 for a failed
        // upload.
        assertTrue(device.runUntil(10000, () -> column("media_status") == 2));
        assertTrue(device.runUntil(10000, () -> stranger.got("chat message")));
        // Pulls the uploaded file name out of the last event. For example, chat message
        // {"text":"a.png","id":1,"type":1} yields a.png.
        String name = stranger.events.get(stranger.events.size() - 1).replaceAll(".*\"text\":\"([^\"]+)\".*", "$1");
        // The id sent to the stranger is 1, the row id of the first stored message.
        assertTrue(stranger.events.contains("chat message {\"text\":\"" + name + "\",\"id\":1,\"type\":1}"));
        try (InputStream served = new URL(AppConfig.imageBaseUrl + name).openStream()) {
            assertTrue(served.readAllBytes().length > 0);
        }
        // The stranger acknowledges id 1. The app then sets read_status 2 on that row.
        stranger.emit("read", "1");
        assertTrue(device.runUntil(10000, () -> column("read_status") == 2));
        assertEquals(View.GONE, rowView(0, R.id.pb_iv_right).getVisibility());
        assertEquals(View.GONE, rowView(0, R.id.lay_cam_right).getVisibility());
        FullScreenImageFragment full = tap(R.id.lay_iv_right);
        // A sent picture opens from local storage, under the name stored in the message column.
        assertTrue(full.localImage);
        assertEquals(message(), full.imageName);
    }

    @Test
    public void aLiveCameraPictureIsStoredAsType2WithTheCameraBadge() throws Exception {
        // The chat stub is switched to live-camera mode before pairing, so the pair sees it.
        servers.chat.liveCam = true;
        pair();
        Intent chooser = openPicker();
        Intent camera = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Plays the camera app by writing the PNG to the EXTRA_OUTPUT file. The result carries no
        // data intent because the picture is in that file.
        Files.write(new File(output.getPath()).toPath(), picture());
        shadowOf(home).receiveResult(chooser, Activity.RESULT_OK, null);
        assertEquals(2, column("message_type"));
        // A camera picture is stored by its local file path.
        assertEquals(output.getPath(), message());
        assertEquals(View.VISIBLE, rowView(0, R.id.lay_cam_right).getVisibility());
        assertTrue(device.runUntil(10000, () -> column("media_status") == 2));
    }

    @Test
    public void aFailedUploadOffersRetryWhichUploadsOnceTheServerIsBack() throws Exception {
        pair();
        servers.http.stop();
        URI uri = URI.create(AppConfig.uploadUrl);
        // A server that never answers holds the upload pending; closing it fails the upload.
        try (ServerSocket silent = new ServerSocket(uri.getPort(), 50, InetAddress.getByName(uri.getHost()))) {
            pickFromGallery();
            // While the silent socket holds the request, the row shows its progress bar.
            assertEquals(View.VISIBLE, rowView(0, R.id.pb_iv_right).getVisibility());
        }
        // Leaving the try block closes the socket, and the upload fails with media_status 1.
        assertTrue(device.runUntil(10000, () -> column("media_status") == 1));
        // Gives the list time to rebind the row before its views are checked.
        device.run(100);
        assertEquals(View.VISIBLE, rowView(0, R.id.btn_upload).getVisibility());
        assertEquals(View.GONE, rowView(0, R.id.pb_iv_right).getVisibility());
        // A fresh stub on the same host and port takes the retried upload.
        HttpStubServer back = new HttpStubServer(uri.getHost(), uri.getPort());
        back.start();
        try {
            rowView(0, R.id.btn_upload).performClick();
            assertTrue(device.runUntil(10000, () -> column("media_status") == 2));
            device.run(100);
            assertEquals(View.GONE, rowView(0, R.id.btn_upload).getVisibility());
            // The retry stored exactly one file in the stub's picture directory.
            assertEquals(1, back.pictures.toFile().list().length);
        } finally {
            back.stop();
        }
    }

    @Test
    public void anIncomingPictureLoadsFromThePictureHostAndOpensFullScreen() throws Exception {
        pair();
        // The file must be on the picture host before the message arrives, since the row loads it
        // at once.
        Files.write(servers.http.pictures.resolve("stranger.png"), picture());
        // The id is sent as a string here. Type 2 is expected to show the camera badge on the
        // left-hand row.
        stranger.emit("chat message", "{\"text\":\"stranger.png\",\"id\":\"9\",\"type\":2}");
        assertTrue(device.runUntil(10000, () -> rows() == 1));
        assertEquals(View.VISIBLE, rowView(0, R.id.lay_cam_left).getVisibility());
        // The left progress bar hides once the image has loaded.
        assertTrue(device.runUntil(10000, () -> rowView(0, R.id.pb_iv_left).getVisibility() == View.GONE));
        assertNotNull(((ImageView) rowView(0, R.id.iv_left)).getDrawable());
        FullScreenImageFragment full = tap(R.id.lay_iv_left);
        // A received picture is fetched from the picture host, not from local storage.
        assertFalse(full.localImage);
        assertEquals("stranger.png", full.imageName);
        assertTrue(device.runUntil(10000, () -> ((ImageView) full.getView().findViewById(R.id.iv_image)).getDrawable() != null));
    }
}

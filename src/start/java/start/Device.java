/*
 * Drives the app under Robolectric. launch and start build each activity through its full setup
 * and record it. step, which runUntil and run call in a loop, advances the main looper by 20 ms,
 * starts every activity the app asked for in its own package, files other outside intents in
 * external, and answers each activity's newest permission request. texts, show and save read the
 * current screen, meaning the last activity started, together with its latest dialog.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays the device under Robolectric: runs the main looper in step with real time while network
 * and background work go on, launches the app's own activities as they are started, and answers
 * permission requests as a user who allows them.
 */
public class Device {

    public final Application app = RuntimeEnvironment.getApplication();
    /**
     * Activities in start order; current returns the last one, whether or not it has finished.
     */
    public final List<Activity> activities = new ArrayList<>();
    /**
     * Kept in the same order as activities, so index 0 is the first screen started, which tests
     * pause or destroy through it.
     */
    public final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
    /** Intents the app sent outside itself: browser, store, share, picker (permission requests are answered instead). */
    public final List<Intent> external = new ArrayList<>();
    /**
     * When false, requests are answered as refused, with a rationale flagged for each permission.
     */
    public boolean grantPermissions = true;
    /**
     * The last request answered, compared by identity so a request that stays an activity's last
     * one is answered only once.
     */
    Object answeredRequest;

    /** Creates the manifest's content providers, as the system does when the app's process starts. */
    public Device() {
        try {
            // A manifest provider that cannot be loaded or set up ends the constructor with an
            // IllegalStateException.
            for (android.content.pm.ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
                Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(android.content.ContentProvider.class), provider.authority);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public Activity launch() {
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    public Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup takes the activity through create, start, resume and becoming visible before
            // it is recorded.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            controllers.add(controller);
            activities.add(controller.get());
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public Activity current() {
        return activities.get(activities.size() - 1);
    }

    /** Runs the device for the given real time, or until the condition holds. */
    public boolean runUntil(long millis, java.util.function.BooleanSupplier condition) {
        // Real time, not looper time, bounds the loop: each pass idles the looper 20 ms and then
        // sleeps 20 ms so socket and other background threads can work; runUntil(500, c) makes at
        // most about 25 passes.
        long end = System.currentTimeMillis() + millis;
        while (true) {
            step();
            // The condition is tested after the first step, so it gets one check even when millis
            // is 0.
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as if the time had run out.
                return false;
            }
        }
    }

    public void run(long millis) {
        // A condition that never holds makes this run for the whole time.
        runUntil(millis, () -> false);
    }

    void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            // Intents naming this app's own components become activities; the permission request
            // intent is left out because the loop below answers it.
            if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
                start(next);
            } else if (!"android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
                external.add(next);
            }
        }
        for (Activity activity : new ArrayList<>(activities)) {
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            if (request != null && request != answeredRequest && !activity.isFinishing()) {
                answeredRequest = request;
                // A new int array is all zeros, which equals PERMISSION_GRANTED, so a granted
                // request only needs the permissions granted to the app.
                int[] results = new int[request.requestedPermissions.length];
                if (grantPermissions) {
                    shadowOf(app).grantPermissions(request.requestedPermissions);
                } else {
                    // A refusal also flags a rationale for each permission, so the app sees that
                    // it may explain before asking again.
                    java.util.Arrays.fill(results, PackageManager.PERMISSION_DENIED);
                    for (String permission : request.requestedPermissions) {
                        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
                    }
                }
                // The result goes straight to the activity with the request's own code and
                // permissions.
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            }
        }
    }

    /** The visible texts of the current screen and of its showing dialog. */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        collect(current().getWindow().getDecorView(), texts);
        // Only the latest dialog is read, and only while it is showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    static void collect(View view, List<String> texts) {
        // An invisible or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and edit fields are TextViews too, so their texts are collected; empty texts are
        // not.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Prints the screen's name and texts and saves its picture (and its dialog's) under target/. */
    public void show(String name) throws Exception {
        Activity activity = current();
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + texts());
        save(activity.getWindow().getDecorView(), name);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            save(dialog.getWindow().getDecorView(), name + "-dialog");
        }
    }

    static void save(View view, String name) throws Exception {
        // A view not laid out yet has width 0 and is not saved.
        if (view.getWidth() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Pictures go to target/screens under the working directory, and a name used twice
        // overwrites the earlier picture.
        new File("target/screens").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

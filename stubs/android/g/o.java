package g;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;

import h.a.a.a_2;
import h.a.a.c_2;

/**
 * Stand-in for the picture picker library under the shrunk name the app uses: a chooser of the
 * gallery or documents plus the camera, which shoots into a new file; results come back to the
 * callback as files, with source 1 for picked content and 3 for the camera.
 */
public class o {

    static SharedPreferences pick(Context context) {
        return context.getSharedPreferences("picture_picker", Context.MODE_PRIVATE);
    }

    /** The chooser; the camera's file is made now and remembered with the type. */
    public static Intent d(Context context, String title, boolean documents, int type) throws IOException {
        File photo = File.createTempFile("camera_", ".jpg", context.getCacheDir());
        pick(context).edit().putString("photo", photo.getPath()).putInt("type", type).commit();
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
        Intent gallery = new Intent(documents ? Intent.ACTION_GET_CONTENT : Intent.ACTION_PICK).setType("image/*");
        return Intent.createChooser(gallery, title).putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
    }

    /** A gallery or documents result: its content copied into a file. */
    public static void g(Intent data, Activity activity, a_2 callback) {
        try {
            File file = c_2.a(activity, data.getData());
            callback.a(file, 1, h(activity));
        } catch (IOException e) {
            h(activity);
        }
    }

    /** A camera result: the file the camera shot into. */
    public static void f(Activity activity, a_2 callback) {
        File photo = new File(pick(activity).getString("photo", ""));
        if (photo.length() == 0) {
            h(activity);
            return;
        }
        int type = pick(activity).getInt("type", 0);
        pick(activity).edit().clear().commit();
        callback.a(photo, 3, type);
    }

    /** Ends the pick: drops the camera's file when it was not shot into, and returns the pick's type. */
    public static int h(Context context) {
        String photo = pick(context).getString("photo", null);
        if (photo != null && new File(photo).length() == 0) {
            new File(photo).delete();
        }
        int type = pick(context).getInt("type", 0);
        pick(context).edit().clear().commit();
        return type;
    }
}

/*
 * Static helpers that each take a Context: a connectivity check, a share chooser carrying the
 * app's store link, and a check of the installed version code against a minimum kept by the
 * preference helper.
 */
package com.GalraVia.ChatForRandomLove.Nishkalaya_Util_NN;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.GalraVia.ChatForRandomLove.Nishkalaya_StrayChatData_NN.Nishkalaya_AppClassData_NN;
import com.GalraVia.ChatForRandomLove.R;

public class Nishkalaya_Utils_NN {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without a connectivity service or an active network the answer is false.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Shares the app's store page. */
    public static Intent getShareIntent(Context context) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        share.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + context.getPackageName());
        // Wrapping the send intent in a chooser makes the system ask every time which app shares
        // it.
        return Intent.createChooser(share, "Invite via");
    }

    /** Whether the installed version is below the stored must-update version. */
    public static boolean checkMustUpdate(Context context) {
        try {
            // Example: installed version code 5 with a stored minimum of 6 forces the update; 6 or
            // more does not.
            int installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            return installed < Nishkalaya_AppClassData_NN.preferenceHelper.getMustUpdateVersion();
        } catch (PackageManager.NameNotFoundException e) {
            // If the package cannot be found, no update is forced.
            return false;
        }
    }
}

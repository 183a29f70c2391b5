/*
 * Sets up process-wide state at startup: after multidex is installed, onCreate publishes the
 * application context and a preference helper through static fields. It then relaxes the
 * StrictMode VM policy, configures a u1 builder and passes manifest meta-data values to u1.s. A
 * failure while reading that meta-data or in the final call is caught and printed, and startup
 * continues.
 */
package com.GalraVia.ChatForRandomLove.Nishkalaya_StrayChatData_NN;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDex;

import c.f.u1;

import com.GalraVia.ChatForRandomLove.Nishkalaya_Util_NN.Nishkalaya_SharedPreferenceHelper_NN;

public class Nishkalaya_AppClassData_NN extends Application {

    /**
     * Both static fields stay null until onCreate has run.
     */
    public static Context appContext;
    public static Nishkalaya_SharedPreferenceHelper_NN preferenceHelper;

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Install secondary dex files unless the VM already supports multidex
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        // Built only after appContext is assigned, because it takes that context.
        preferenceHelper = new Nishkalaya_SharedPreferenceHelper_NN(appContext);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        // A builder with nothing enabled yields a policy that detects nothing, and it replaces any
        // earlier VM policy.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        // OneSignal Initialization
        u1.d_2 initBuilder = new u1.d_2(this, null);
        // These fields are set before the builder is stored in u1.C, which is read back below.
        initBuilder.b = new NoOpCallback();
        initBuilder.d = true;
        u1.C = initBuilder;
        // The context is taken out and the field cleared, so the builder kept in u1.C no longer
        // holds it.
        Context context = initBuilder.a;
        initBuilder.a = null;
        try {
            // Without GET_META_DATA metaData is null. A missing meta-data block still throws here
            // and is caught below.
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            String projectNumber = metaData.getString("onesignal_google_project_number");
            // Drop the 4-character prefix from the stored project number
            String senderId = projectNumber != null && projectNumber.length() > 4 ? projectNumber.substring(4) : projectNumber;
            String appId = metaData.getString("onesignal_app_id");
            u1.d_2 currentBuilder = u1.C;
            // u1.C is the same object as initBuilder here.
            u1.s(context, senderId, appId, currentBuilder.b, currentBuilder.c);
        } catch (Throwable e) {
            // Catching Throwable stops any error in this block from aborting application startup.
            e.printStackTrace();
        }
    }

    /**
     * Because this class is not static, each instance holds a reference to the enclosing
     * Application.
     */
    public class NoOpCallback implements u1.i {
    }

}

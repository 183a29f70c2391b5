package com.GalraVia.ChatForRandomLove.Nishkalaya_StrayChatData_NN;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;

import androidx.appcompat.widget.VectorEnabledTintResources;

import b.b.c.i;
import b.f.c_2;
import b.q.a_2;

import c.f.u1;

import com.GalraVia.ChatForRandomLove.Nishkalaya_Util_NN.Nishkalaya_SharedPreferenceHelper_NN;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Objects;
import java.util.Set;

public class Nishkalaya_AppClassData_NN extends Application {

    public static Context appContext;
    public static Nishkalaya_SharedPreferenceHelper_NN preferenceHelper;

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Install secondary dex files unless the VM already supports multidex
        Set<File> installedApks = a_2.a;
        Log.i("MultiDex", "Installing application");
        if (a_2.b) {
            Log.i("MultiDex", "VM has multidex support, MultiDex support library is disabled.");
        } else {
            try {
                ApplicationInfo applicationInfo;
                try {
                    applicationInfo = getApplicationInfo();
                } catch (RuntimeException e) {
                    Log.w("MultiDex",
                            "Failure while trying to obtain ApplicationInfo from Context. Must be running in test mode. Skip patching.",
                            e);
                    applicationInfo = null;
                }
                // A null ApplicationInfo, as on a test Context, skips installation but lets
                // startup continue.
                if (applicationInfo == null) {
                    Log.i("MultiDex",
                            "No ApplicationInfo available, i.e. running on a test Context: MultiDex support library is disabled.");
                    return;
                }
                a_2.c(this, new File(applicationInfo.sourceDir), new File(applicationInfo.dataDir), "secondary-dexes",
                        "", true);
            } catch (Exception e) {
                Log.e("MultiDex", "MultiDex installation failure", e);
                throw new RuntimeException(c.b.a.a.a_2.v("MultiDex installation failed (").append(e.getMessage())
                        .append(").").toString());
            }
            Log.i("MultiDex", "install done");
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        // Built only after appContext is assigned, since it takes that context.
        preferenceHelper = new Nishkalaya_SharedPreferenceHelper_NN(appContext);
        c_2<WeakReference<i>> activeDelegates = i.a;
        VectorEnabledTintResources.setCompatVectorFromResourcesEnabled(true);

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        // An empty builder yields a policy with no checks enabled, replacing any earlier VM
        // policy.
        StrictMode.setVmPolicy(builder.build());

        // OneSignal Initialization
        String oneSignalString = u1.a;
        u1.d_2 initBuilder = new u1.d_2(this, null);
        initBuilder.b = new NoOpCallback();
        initBuilder.d = true;
        Objects.requireNonNull(u1.C);
        u1.C = initBuilder;
        // The Context is taken out of the stored builder and its field cleared, so u1.C keeps no
        // Context reference afterwards.
        Context context = initBuilder.a;
        initBuilder.a = null;
        try {
            // 128 is PackageManager.GET_META_DATA; without it metaData is null. A missing
            // meta-data block still throws here and is caught below.
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), 128).metaData;
            String projectNumber = metaData.getString("onesignal_google_project_number");
            // Drop the 4-character prefix from the stored project number
            String senderId = projectNumber != null && projectNumber.length() > 4 ? projectNumber.substring(4) : projectNumber;
            String appId = metaData.getString("onesignal_app_id");
            u1.d_2 currentBuilder = u1.C;
            u1.s(context, senderId, appId, currentBuilder.b, currentBuilder.c);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public class NoOpCallback implements u1.i {
    }

}

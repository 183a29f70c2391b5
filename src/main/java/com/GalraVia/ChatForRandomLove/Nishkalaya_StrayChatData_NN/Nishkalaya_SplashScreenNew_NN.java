package com.GalraVia.ChatForRandomLove.Nishkalaya_StrayChatData_NN;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.splash.AppConfig;
import app.splash.AppOpenAdCallback;
import app.splash.SplashExitListener;
import app.splash.NoOpRunnableOne;
import app.splash.NoOpRunnableTwo;
import app.splash.IdsAvailableHandler;
import app.splash.OpenUrlClickListener;
import c.f.u1;
import c.f.w1;

import com.GalraVia.ChatForRandomLove.Nishkalaya_View_NN.Nishkalaya_InitActivity_NN;
import com.GalraVia.ChatForRandomLove.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.ironsource.mediationsdk.IronSource;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("MissingPermission")
public class Nishkalaya_SplashScreenNew_NN extends Activity {
    public AlertDialog.Builder dialogBuilder;

    public JSONObject mainJsonObj;
    public AlertDialog alertDialog = null;
    public String versionName;

    public String ipinfo;
    public AppOpenAd.AppOpenAdLoadCallback loadCallback;

    @SuppressLint("HardwareIds")
    public void sendGenerateRequest() {
        @SuppressLint({"NewApi", "LocalSuppress"}) Locale defaultLocale = getResources().getConfiguration().getLocales().get(0);

        final OkHttpClient client = new OkHttpClient();
        final MediaType MEDIA_TYPE = MediaType.parse("application/x-www-form-urlencoded");


        String device_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        // The build property lengths are summed as numbers until Build.TYPE turns the expression into a string
        String pseudoDeviceId = Build.BOARD.length() % 10
                + Build.BRAND.length() % 10
                + Build.DEVICE.length() % 10
                + Build.DISPLAY.length() % 10
                + Build.HOST.length() % 10
                + Build.ID.length() % 10
                + Build.MANUFACTURER.length() % 10
                + Build.MODEL.length() % 10
                + Build.PRODUCT.length() % 10
                + Build.TAGS.length() % 10
                + Build.TYPE
                + Build.USER.length() % 10;

        String serial = null;
        try {
            serial = android.os.Build.class.getField("SERIAL").get(null).toString();

            pseudoDeviceId = new UUID(pseudoDeviceId.hashCode(), serial.hashCode()).toString();
        } catch (Exception e) {
            serial = "serial";
            pseudoDeviceId = new UUID(pseudoDeviceId.hashCode(), serial.hashCode()).toString();
        }

        String fullDeviceId = device_id + "$$" + pseudoDeviceId;

        RequestBody body = RequestBody.create(MEDIA_TYPE, "device_id="+fullDeviceId+"&AppID=" + "YOUR_APP_ID" + "&Ipinfo=" + Uri.encode(ipinfo) + "&location=" + defaultLocale.getCountry().toLowerCase() + "&device_model=" + Uri.encode(Build.MODEL.startsWith(Build.MANUFACTURER) ? Build.MODEL : Build.MANUFACTURER + " " + Build.MODEL) + "&AppVersion=" + versionName + "&NotiFicationID=" + AppConfig.notificationId);

        Request request = new Request.Builder()
                .url(AppConfig.getDataUrl)
                .post(body)
                .addHeader("content-type", "application/x-www-form-urlencoded")
                .addHeader("cache-control", "no-cache")
                .addHeader("postman-token", "YOUR_POSTMAN_TOKEN")
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (isNetworkConnected()) {
                    if (isOlderVersion(versionName, AppConfig.appVersion)) {
                        // Dialogs must be created on the main thread
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Context c = Nishkalaya_SplashScreenNew_NN.this;
                                int layout = R.layout.nishkalaya_update;

                                LayoutInflater inflater = (LayoutInflater) c.getSystemService(LAYOUT_INFLATER_SERVICE);
                                View custom = inflater.inflate(layout, null);
                                TextView tv = custom.findViewById(R.id.dialog_button_positive);
                                AlertDialog.Builder builder = new AlertDialog.Builder(c);
                                builder.setView(custom);
                                alertDialog = builder.create();
                                alertDialog.setCancelable(false);
                                tv.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.updateLink)));
                                    }
                                });
                                alertDialog.show();
                            }
                        });
                    } else {
                        startActivity(new Intent(Nishkalaya_SplashScreenNew_NN.this, Nishkalaya_InitActivity_NN.class));
                        finish();
                    }
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String myResponse = response.body().string();

                try {
                    mainJsonObj = new JSONObject(myResponse);

                    if (isNetworkConnected()) {
                        if (isOlderVersion(versionName, AppConfig.appVersion)) {
                            // Dialogs must be created on the main thread
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Context c = Nishkalaya_SplashScreenNew_NN.this;
                                    int layout = R.layout.nishkalaya_update;

                                    LayoutInflater inflater = (LayoutInflater) c.getSystemService(LAYOUT_INFLATER_SERVICE);
                                    View custom = inflater.inflate(layout, null);
                                    TextView tv = custom.findViewById(R.id.dialog_button_positive);
                                    AlertDialog.Builder builder = new AlertDialog.Builder(c);
                                    builder.setView(custom);
                                    alertDialog = builder.create();
                                    alertDialog.setCancelable(false);
                                    tv.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.updateLink)));
                                        }
                                    });
                                    alertDialog.show();
                                }
                            });
                        } else {
                            AppConfig.adInterval = mainJsonObj.getInt("AdRepeatCount");
                            AppConfig.adStartCount = mainJsonObj.getInt("AdStartCount");
                            AppConfig.bannerEnabled = mainJsonObj.getBoolean("BannerAd");
                            AppConfig.interstitialEnabled = mainJsonObj.getBoolean("FullAd");
                            mainJsonObj.getBoolean("NativeAd");
                            AppConfig.openAd = mainJsonObj.getBoolean("OpenAd");

                            if (AppConfig.openAd) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadCallback = new AppOpenAdCallback(Nishkalaya_SplashScreenNew_NN.this);
                                        AppOpenAd.load(Nishkalaya_SplashScreenNew_NN.this, AppConfig.adOpenId, new AdRequest.Builder().build(), AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
                                    }
                                });
                            } else {
                                routeToNextScreen();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that is not the expected JSON is handled as a failed request.
                    onFailure(call, new IOException(e));
                }
            }
        });
    }

    public void routeToNextScreen() {
        try {
            if (mainJsonObj.getString("api_code").equals("1")) {
                if (AppConfig.ispName.contains(AppConfig.googleIsp)) {

                    startActivity(new Intent(Nishkalaya_SplashScreenNew_NN.this, Nishkalaya_InitActivity_NN.class));
                    finish();
                } else {

                    startActivity(new Intent(Nishkalaya_SplashScreenNew_NN.this, Nishkalaya_InitActivity_NN.class));
                    finish();
                }
            } else if (mainJsonObj.getString("api_code").equals("2")) {
                if (AppConfig.ispName.contains(AppConfig.googleIsp)) {

                    startActivity(new Intent(Nishkalaya_SplashScreenNew_NN.this, Nishkalaya_InitActivity_NN.class));
                    finish();
                } else {

                    startActivity(new Intent(Nishkalaya_SplashScreenNew_NN.this, Nishkalaya_InitActivity_NN.class));
                    finish();
                }
            } else if (mainJsonObj.getString("api_code").equals("3")) {
                if (AppConfig.ispName.contains(AppConfig.googleIsp)) {

                    startActivity(new Intent(Nishkalaya_SplashScreenNew_NN.this, Nishkalaya_InitActivity_NN.class));
                    finish();
                } else {

                    startActivity(new Intent(Nishkalaya_SplashScreenNew_NN.this, Nishkalaya_InitActivity_NN.class));
                    finish();
                }
            } else {
                dialogBuilder = new AlertDialog.Builder(Nishkalaya_SplashScreenNew_NN.this);
                dialogBuilder.setMessage(mainJsonObj.getString("api_msg")).setCancelable(false).setPositiveButton("Install", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mainJsonObj.getString("api_link"))));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        finish();
                    }
                });
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AlertDialog alert = dialogBuilder.create();
                        alert.setTitle(getString(R.string.app_name));
                        alert.show();
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** Compares dotted versions number by number, so 1.0.1 is newer than 1.0 and 1.10 than 1.9. */
    public static boolean isOlderVersion(String version, String latest) {
        String[] parts = version.split("\\."), latestParts = latest.split("\\.");
        for (int i = 0; i < Math.max(parts.length, latestParts.length); i++) {
            int part = i < parts.length ? Integer.parseInt(parts[i]) : 0;
            int latestPart = i < latestParts.length ? Integer.parseInt(latestParts[i]) : 0;
            if (part != latestPart) {
                return part < latestPart;
            }
        }
        return false;
    }

    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] info = cm.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    @SuppressLint("HardwareIds")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        setContentView(R.layout.nishkalaya_activity_splash);

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        try {
            PackageInfo pInfo = this.getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (isNetworkConnected()) {
            new ConfigTask().execute();
        } else {
            AlertDialog.Builder dialog = new AlertDialog.Builder(Nishkalaya_SplashScreenNew_NN.this);
            dialog.setTitle(getResources().getString(R.string.app_name));
            dialog.setIcon(R.mipmap.ic_launcher);
            dialog.setMessage("Network Not Available! Please Check your Internet Connection!!");
            dialog.setPositiveButton("OK", new SplashExitListener(this));
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public class ConfigTask extends AsyncTask<Void, Void, Void> {

        public final Nishkalaya_SplashScreenNew_NN splashActivity = Nishkalaya_SplashScreenNew_NN.this;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(Void... voids) {
            byte[] dataFirst = Base64.decode("aHR0cHM6Ly9wYXN0ZWJpbi5jb20vcmF3L3JjeVhaaGtG", Base64.DEFAULT);
            String base;
            try {
                base = new String(dataFirst, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return null;
            }

            String result = null;
            try {
                URL url = new URL(base);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                InputStream stream = new BufferedInputStream(connection.getInputStream());
                BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
                StringBuilder buffer = new StringBuilder();
                try {
                    String line = "";
                    while ((line = reader.readLine()) != null) {
                        buffer.append(line).append("\n");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        stream.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
                result = buffer.toString();
            } catch (Exception e) {
                // A failed request leaves no result and is reported below
                result = null;
            }

            if (result != null) {
                try {
                    JSONObject json = new JSONObject(result);
                    AppConfig.showAdLoader = json.getString("Nirmalaya_FullScreenLoading");
                    AppConfig.adOpenId = json.getString("Nirmalaya_AdOpneId");
                    AppConfig.pNumber = json.getString("Nirmalaya_PNumber");
                    AppConfig.osId = json.getString("Nirmalaya_OS_ID");
                    AppConfig.ironSourceId = json.getString("Nirmalaya_IronSourceID");
                    AppConfig.appVersion = json.getString("Nirmalaya_AVersion");
                    AppConfig.updateLink = json.getString("Nirmalaya_UpdateLink");
                    AppConfig.updateMessage = json.getString("Nirmalaya_NewAppD");
                    AppConfig.appLink = json.getString("Nirmalaya_PromoteLink");
                    AppConfig.updateTitle = json.getString("Nirmalaya_Appnamee");
                    AppConfig.description = json.getString("Nirmalaya_Descriptionss");
                    AppConfig.getDataUrl = json.getString("Nirmalaya_GetData");
                    AppConfig.ipInfoUrl = json.getString("Nirmalaya_cekpis");
                    AppConfig.googleIsp = json.getString("Nirmalaya_Gogle");
                    AppConfig.tempValue = json.getString("Nirmalaya_Temp");
                    AppConfig.tempValueOne = json.getString("Nirmalaya_TempOne");
                    AppConfig.tempValueTwo = json.getString("Nirmalaya_TempTwo");
                } catch (JSONException e) {
                    runOnUiThread(new NoOpRunnableOne(this));
                }
                return null;
            }
            runOnUiThread(new NoOpRunnableTwo(this));
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            IronSource.init(Nishkalaya_SplashScreenNew_NN.this, AppConfig.ironSourceId);
            IronSource.init(Nishkalaya_SplashScreenNew_NN.this, AppConfig.ironSourceId, IronSource.AD_UNIT.INTERSTITIAL, IronSource.AD_UNIT.BANNER);
            u1.s(getApplicationContext(), AppConfig.pNumber, AppConfig.osId, null, null);

            if (!AppConfig.pNumber.equals("")) {
                IdsAvailableHandler idsAvailableCallback = new IdsAvailableHandler(this);
                if (!u1.E("idsAvailable()")) {
                    u1.m_2 = idsAvailableCallback;
                    w1 idsAvailableTask = new w1();
                    if (u1.c_4 != null && !u1.F()) {
                        idsAvailableTask.run();
                    } else {
                        u1.a(3, "You must initialize OneSignal before getting tags! Moving this tag operation to a pending queue.", null);
                        u1.e(new u1.n(idsAvailableTask));
                    }
                }
            } else {
                new IpInfoTask().execute(AppConfig.ipInfoUrl);
            }
        }
    }

    public class IpInfoTask extends AsyncTask<String, Void, String> {

        public final Nishkalaya_SplashScreenNew_NN splashActivity = Nishkalaya_SplashScreenNew_NN.this;

        @Override
        public String doInBackground(String... strings) {
            HttpURLConnection conn = null;
            String getCountryCode = null;
            try {
                URL url = new URL(strings[0]);
                conn = (HttpURLConnection) url.openConnection();
                int status = conn.getResponseCode();
                if (status == HttpURLConnection.HTTP_OK) {
                    InputStream in = conn.getInputStream();
                    ByteArrayOutputStream bo = new ByteArrayOutputStream();
                    int i = (int) in.read();
                    while (i != -1) {
                        bo.write(i);
                        i = (int) in.read();
                    }
                    getCountryCode = new String(bo.toByteArray());
                    in.close();
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return getCountryCode;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public void onPostExecute(String aVoid) {
            super.onPostExecute(aVoid);
            super.onPostExecute(aVoid);
            if (aVoid != null && aVoid.length() != 0) {
                try {
                    ipinfo = aVoid;
                    JSONObject jsonObject = new JSONObject(aVoid);
                    AppConfig.ispName = jsonObject.getString("isp");
                    /*
                     * Version Checker
                     * */
                    if (isNetworkConnected()) {
                        if (isOlderVersion(versionName, AppConfig.appVersion)) {
                            Context c = Nishkalaya_SplashScreenNew_NN.this;
                            int layout = R.layout.nishkalaya_update;

                            LayoutInflater inflater = (LayoutInflater) c.getSystemService(LAYOUT_INFLATER_SERVICE);
                            View custom = inflater.inflate(layout, null);
                            TextView tv = custom.findViewById(R.id.dialog_button_positive);
                            AlertDialog.Builder builder = new AlertDialog.Builder(c);
                            builder.setView(custom);
                            alertDialog = builder.create();
                            alertDialog.setCancelable(false);
                            tv.setOnClickListener(new OpenUrlClickListener(this));
                            alertDialog.show();
                        } else {
                            sendGenerateRequest();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}

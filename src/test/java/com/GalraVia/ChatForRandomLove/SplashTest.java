/*
 * Robolectric tests of the launch sequence from the splash activity to the start screen against
 * stub servers. They cover the registration form posted to the HTTP stub, IP info and ad flags,
 * the no-network dialog, OneSignal ids, the update dialog, api_code handling, the open-ad path and
 * a failed registration. reachesStartScreen polls for up to 10 seconds until the init activity is
 * current. dialogText runs 200 ms and then joins every text device.texts reports with a bar, so
 * that one contains() check can cover a whole dialog.
 */
package com.GalraVia.ChatForRandomLove;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.splash.AppConfig;

import com.GalraVia.ChatForRandomLove.Nishkalaya_StrayChatData_NN.Nishkalaya_SplashScreenNew_NN;
import com.GalraVia.ChatForRandomLove.Nishkalaya_View_NN.Nishkalaya_InitActivity_NN;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

public class SplashTest extends AppTest {

    boolean reachesStartScreen() {
        return device.runUntil(10000, () -> device.current() instanceof Nishkalaya_InitActivity_NN);
    }

    String dialogText() {
        device.run(200);
        return String.join("|", device.texts());
    }

    @Test
    public void launcherComesUpAndRunsItsConfigStep() {
        assertTrue(device.launch() instanceof Nishkalaya_SplashScreenNew_NN);
        assertTrue(reachesStartScreen());
        // The stub keeps each registration form. Only one is expected here, so the first value is
        // the one the launch sent.
        Map<String, String> form = servers.http.devices.values().iterator().next();
        assertEquals("1.0", form.get("AppVersion"));
        // The IP info embedded in the form comes from the stub, which reports the Loopback ISP.
        // The app copies that ISP into AppConfig.ispName.
        assertTrue(form.get("Ipinfo").contains("\"isp\":\"Loopback\""));
        assertEquals("Loopback", AppConfig.ispName);
        assertTrue(AppConfig.bannerEnabled && AppConfig.interstitialEnabled);
    }

    @Test
    public void withoutNetworkTheDialogsOkFinishes() {
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) device.app.getSystemService(Context.CONNECTIVITY_SERVICE));
        // Both Wi-Fi and mobile are marked disconnected, so neither can count as a network.
        for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            network.setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        device.launch();
        assertTrue(dialogText().contains("Network Not Available! Please Check your Internet Connection!!"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        device.run(100);
        assertTrue(device.current().isFinishing());
        // Finishing from the dialog means no registration reached the server.
        assertTrue(servers.http.devices.isEmpty());
    }

    @Test
    public void oneSignalIdsGoOnToIpInfoAndAreSentWithTheRegistration() {
        // With a project number set, the launch is expected to obtain a OneSignal player id, store
        // it in AppConfig.notificationId, and post it as NotiFicationID.
        AppConfig.pNumber = "YOUR_GOOGLE_PROJECT_NUMBER";
        device.launch();
        assertTrue(reachesStartScreen());
        assertFalse(AppConfig.notificationId.isEmpty());
        assertEquals(AppConfig.notificationId, servers.http.devices.values().iterator().next().get("NotiFicationID"));
    }

    @Test
    public void anOlderInstalledVersionShowsTheUpdateDialogOpeningTheUpdateLink() {
        // With AppConfig.appVersion set to 1.1, the launch is expected to show the update dialog
        // within 1500 ms.
        AppConfig.appVersion = "1.1";
        AppConfig.updateLink = "market://details?id=com.GalraVia.ChatForRandomLove";
        device.launch();
        device.run(1500);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.dialog_button_positive).performClick();
        device.run(100);
        assertEquals(AppConfig.updateLink, device.external.get(0).getDataString());
        // Choosing update sends no registration and leaves the splash activity current.
        assertTrue(servers.http.devices.isEmpty());
        assertTrue(device.current() instanceof Nishkalaya_SplashScreenNew_NN);
    }

    @Test
    public void apiCodesOneToThreeOpenTheStartScreen() {
        // Api code 3 lies within the range 1 to 3 that leads to the start screen.
        servers.http.settings.put("api_code", "3");
        device.launch();
        assertTrue(reachesStartScreen());
    }

    @Test
    public void anotherApiCodeShowsItsMessageWhoseInstallOpensItsLink() {
        // Code 7 is outside that range, so the server's api_msg is shown and its positive button
        // opens api_link.
        servers.http.settings.put("api_code", "7");
        servers.http.settings.put("api_msg", "Please move to our new app");
        servers.http.settings.put("api_link", "market://details?id=new.app");
        device.launch();
        assertTrue(device.runUntil(10000, () -> ShadowAlertDialog.getLatestAlertDialog() != null));
        assertTrue(dialogText().contains("Please move to our new app"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        device.run(100);
        assertEquals("market://details?id=new.app", device.external.get(0).getDataString());
        assertTrue(device.current().isFinishing());
    }

    @Test
    public void theAppOpenAdPathStillReachesTheStartScreen() {
        // The open-ad flag from settings is copied into AppConfig.openAd, and the launch still
        // ends on the start screen.
        servers.http.settings.put("OpenAd", true);
        device.launch();
        assertTrue(reachesStartScreen());
        assertTrue(AppConfig.openAd);
    }

    @Test
    public void aFailedRegistrationWithAnUpToDateVersionReachesTheStartScreen() {
        // Port 1 on loopback refuses connections, so registration fails. The ad flags keep their
        // false defaults.
        AppConfig.getDataUrl = "http://127.0.0.1:1/register";
        device.launch();
        assertTrue(reachesStartScreen());
        assertFalse(AppConfig.bannerEnabled);
    }
}

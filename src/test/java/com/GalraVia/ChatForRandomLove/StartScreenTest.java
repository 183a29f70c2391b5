/*
 * Robolectric tests of the start screen, the topic list and the ad hooks around them. They cover
 * the start button with and without network, the invite share, the new-app prompt and when it
 * returns, the exit dialog with its rate link and web fallback, picking a topic through the
 * interstitial into the chat, banners on each screen, and the interstitial counter with its loader
 * overlay. openStart launches the init activity and runs 100 ms, so any dialog shown on create
 * exists before the test looks for it.
 */
package com.GalraVia.ChatForRandomLove;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import ads.interstitial.InterstitialCallback;
import app.splash.AppConfig;
import chat.screens.SearchingFragment;

import com.GalraVia.ChatForRandomLove.Nishkalaya_View_NN.Nishkalaya_HomeActivity_NN;
import com.GalraVia.ChatForRandomLove.Nishkalaya_View_NN.Nishkalaya_InitActivity_NN;
import com.GalraVia.ChatForRandomLove.Nishkalaya_View_NN.Nishkalaya_TopicListActivity_NN;
import com.ironsource.mediationsdk.IronSourceBannerLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class StartScreenTest extends AppTest {

    Nishkalaya_InitActivity_NN openStart() {
        Activity activity = device.start(new Intent(device.app, Nishkalaya_InitActivity_NN.class));
        device.run(100);
        return (Nishkalaya_InitActivity_NN) activity;
    }

    @Test
    public void startOpensTheTopicListAndWithoutNetworkOnlyToasts() {
        openStart().findViewById(R.id.btn_start).performClick();
        device.run(100);
        assertTrue(device.current() instanceof Nishkalaya_TopicListActivity_NN);
        // A null active network makes the start button only toast and keeps the start screen
        // current.
        shadowOf((ConnectivityManager) device.app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        openStart().findViewById(R.id.btn_start).performClick();
        device.run(100);
        assertTrue(device.current() instanceof Nishkalaya_InitActivity_NN);
        assertEquals("Oops! Check your Network Connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void inviteSharesTheStoreLink() {
        openStart().findViewById(R.id.btn_invite).performClick();
        device.run(100);
        Intent chooser = device.external.get(0);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=com.GalraVia.ChatForRandomLove", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void newAppPromptShowsUntilInstalledAndAgainWhenTheLinkChanges() {
        // Enabling the update prompt with a link, message and title makes the start screen show
        // the new-app dialog.
        AppConfig.updateEnabled = "true";
        AppConfig.appLink = "market://details?id=new.app";
        AppConfig.updateMessage = "Try our new app";
        AppConfig.updateTitle = "New App";
        openStart();
        assertTrue(device.texts().contains("Try our new app") && device.texts().contains("New App"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        device.run(100);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        openStart();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        device.run(100);
        assertEquals(AppConfig.appLink, device.external.get(0).getDataString());
        // Clearing the dialog history lets a null latest dialog prove that no prompt was shown.
        ShadowDialog.reset();
        openStart();
        assertNull(ShadowDialog.getLatestDialog());
        // A different link brings the prompt back even after the earlier one was opened.
        AppConfig.appLink = "market://details?id=newer.app";
        openStart();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void backOpensTheExitDialog() {
        Activity start = openStart();
        start.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        exit.findViewById(R.id.btn_no).performClick();
        assertFalse(exit.isShowing());
        start.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.rateusour).performClick();
        device.run(100);
        assertEquals("market://details?id=com.GalraVia.ChatForRandomLove", device.external.get(0).getDataString());
        // The yes button finishes the start activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertTrue(start.isFinishing());
    }

    @Test
    public void rateFallsBackToTheWebStoreWhenNothingHandlesMarket() {
        Activity start = openStart();
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.GalraVia.ChatForRandomLove"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Only the web store URL resolves. With checkActivities on, starting the market intent
        // fails, and the app falls back to this URL.
        shadowOf(device.app.getPackageManager()).addResolveInfoForIntent(web, browser);
        shadowOf(device.app).checkActivities(true);
        start.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.rateusour).performClick();
        device.run(100);
        assertEquals(web.getDataString(), device.external.get(0).getDataString());
    }

    @Test
    public void eachTopicOpensTheChatPastTheInterstitial() {
        AppConfig.interstitialEnabled = true;
        Nishkalaya_TopicListActivity_NN topics = (Nishkalaya_TopicListActivity_NN) device.start(new Intent(device.app, Nishkalaya_TopicListActivity_NN.class));
        ListView list = topics.findViewById(R.id.lv_topics);
        // Position 2 of the topic list is expected to be Music.
        list.performItemClick(list.getChildAt(2), 2, 2);
        assertTrue(device.runUntil(10000, () -> device.current() instanceof Nishkalaya_HomeActivity_NN));
        assertEquals("Music", device.current().getIntent().getStringExtra("topic"));
        device.run(300);
        SearchingFragment searching = (SearchingFragment) ((Nishkalaya_HomeActivity_NN) device.current()).currentFragment;
        assertEquals("Searching for stranger in Music", searching.statusText.getText().toString());
        // onInterstitialAdReady resets a counter of 5 to 0 and starts the chat again with the same
        // topic.
        AppConfig.adCounter = 5;
        new InterstitialCallback(topics).onInterstitialAdReady();
        assertEquals(0, AppConfig.adCounter);
        assertEquals("Music", shadowOf(device.app).getNextStartedActivity().getStringExtra("topic"));
    }

    @Test
    public void bannersAreAddedAndLoadedOnEveryScreen() {
        AppConfig.bannerEnabled = true;
        assertBanner(openStart(), R.id.adView);
        assertBanner(device.start(new Intent(device.app, Nishkalaya_TopicListActivity_NN.class)), R.id.adView);
        assertBanner(device.start(new Intent(device.app, Nishkalaya_HomeActivity_NN.class)), R.id.adView);
        // Backing out of the chat and the start screen opens the exit dialog, which holds its own
        // banner slot.
        device.current().onBackPressed();
        openStart().onBackPressed();
        ViewGroup exitBanner = ShadowDialog.getLatestDialog().findViewById(R.id.adViewB);
        assertTrue(exitBanner.getChildAt(0) instanceof IronSourceBannerLayout);
    }

    /**
     * Runs 100 ms so the banner can be added, then expects an IronSource banner layout as the
     * first child of the container.
     */
    void assertBanner(Activity activity, int id) {
        device.run(100);
        ViewGroup container = activity.findViewById(id);
        assertTrue(container.getChildAt(0) instanceof IronSourceBannerLayout);
    }

    @Test
    public void interstitialsFollowTheCounterAndTheLoaderShowsWhileOneLoads() {
        AppConfig.interstitialEnabled = true;
        AppConfig.showAdLoader = "true";
        // An interval of 1 with the loader enabled makes the second invite click show the overlay
        // while an interstitial loads.
        AppConfig.adInterval = 1;
        Nishkalaya_InitActivity_NN start = (Nishkalaya_InitActivity_NN) device.start(new Intent(device.app, Nishkalaya_InitActivity_NN.class));
        assertEquals(View.INVISIBLE, start.progressOverlay.getVisibility());
        start.findViewById(R.id.btn_invite).performClick();
        assertEquals(View.INVISIBLE, start.progressOverlay.getVisibility());
        start.findViewById(R.id.btn_invite).performClick();
        assertEquals(View.VISIBLE, start.progressOverlay.getVisibility());
        // At this point the counter reads 3. The overlay hides again within 100 ms.
        assertEquals(3, AppConfig.adCounter);
        device.run(100);
        assertEquals(View.INVISIBLE, start.progressOverlay.getVisibility());
    }
}

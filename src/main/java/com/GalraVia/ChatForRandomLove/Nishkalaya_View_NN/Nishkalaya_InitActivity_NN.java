/*
 * Runs the start screen. It loads an optional banner and interstitial, and it wires a start button
 * (network check, then the topic list) and an invite button (an interstitial attempt, then a share
 * intent). On each launch it counts launches in the default preferences and compares the stored
 * "applink" with AppConfig.appLink; if they differ, "appnew" is cleared. When update prompts are
 * enabled and "appnew" is false, a dialog that can't be cancelled offers Install, which opens the
 * link, sets "appnew" to true and stores the current link so the dialog stops. AppConfig.adCounter
 * is static, so this screen and the home screen share one interstitial counter.
 */
package com.GalraVia.ChatForRandomLove.Nishkalaya_View_NN;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.splash.AppConfig;
import app.splash.ExitDialog;
import ads.interstitial.InitBannerListener;
import ads.interstitial.InitInterstitialListener;

import com.GalraVia.ChatForRandomLove.Nishkalaya_Util_NN.Nishkalaya_Utils_NN;
import com.GalraVia.ChatForRandomLove.R;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;

public class Nishkalaya_InitActivity_NN extends AppCompatActivity
{


	public static final String tag = Nishkalaya_InitActivity_NN.class.getSimpleName();
	public SharedPreferences preferences;

	public RelativeLayout adContainer;
	public IronSourceBannerLayout bannerLayout;

	public Context context;
	public AppConfig appConfig;

	public AlertDialog.Builder dialogBuilder;

	public RelativeLayout progressOverlay;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nishkalaya_activity_init);
		context = this;

		progressOverlay = findViewById(R.id.progress_overlay);

		if (AppConfig.bannerEnabled) {
			try {
				adContainer = this.findViewById(R.id.adView);
				bannerLayout = new IronSourceBannerLayout(this, ISBannerSize.SMART);
				adContainer.addView(bannerLayout);
				// The listener is built with this activity, so banner callbacks reach this screen.
				bannerLayout.setBannerListener(new InitBannerListener(this));
				IronSource.loadBanner(bannerLayout);
			} catch (Exception e) {
			}
		}

		if (AppConfig.interstitialEnabled) {
			showInterstitialAd();
		}

		findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Without a network, a toast is shown and the topic list is not opened.
				if (!Nishkalaya_Utils_NN.isNetworkAvailable(context))
				{

					Toast.makeText(context, "Oops! Check your Network Connection", Toast.LENGTH_SHORT).show();

				}
				else
				{
					startActivity(new Intent(context, Nishkalaya_TopicListActivity_NN.class));
				}
			}
		});
		findViewById(R.id.btn_invite).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

				// Each invite tap also counts toward the shared adCounter.
				if (AppConfig.interstitialEnabled) {
					showInterstitialAd();
				}

				try
				{
					// If no app can handle the share intent, the exception is only logged.
					startActivity(Nishkalaya_Utils_NN.getShareIntent(context));
				}
				catch (ActivityNotFoundException anfe)
				{
					Log.i(Nishkalaya_InitActivity_NN.tag, anfe.getMessage());
				}
			}
		});

		// The preferences and editor fields of this AppConfig hold the "appnew" flag read and
		// written below.
		appConfig = new AppConfig(this);

		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// Launch count from the default preferences; 0 on first run.
		int launch = preferences.getInt("firstTime", 0);

		SharedPreferences.Editor launchEditor = preferences.edit();
		launchEditor.putInt("firstTime", launch + 1);
		// commit() writes synchronously before the branches below read the same preferences again.
		launchEditor.commit();

		if (launch + 1 == 0) {
			SharedPreferences.Editor prf = PreferenceManager.getDefaultSharedPreferences(Nishkalaya_InitActivity_NN.this).edit();
			prf.putString("applink", AppConfig.appLink);
			prf.commit();
		} else {
			// When the stored link differs from AppConfig.appLink, "appnew" is cleared, so the
			// update dialog below is shown.
			SharedPreferences prf = PreferenceManager.getDefaultSharedPreferences(this);
			String newlink = prf.getString("applink", "");
			if (!newlink.equals(AppConfig.appLink)) {
				appConfig.editor.putBoolean("appnew", false);
				appConfig.editor.commit();
			}
		}

		final ContextThemeWrapper theme = new ContextThemeWrapper(this, R.style.AppThemeData);

		dialogBuilder = new AlertDialog.Builder(theme);

		if (AppConfig.updateEnabled.equals("true")) {

			// Defaults to false, so with no stored flag the dialog is shown.
			boolean appNew = appConfig.preferences.getBoolean("appnew", false);
			appConfig.editor.putBoolean("appnew", appNew);

			if (!appNew) {

				dialogBuilder.setMessage(AppConfig.updateMessage);
				// Not cancelable, so back presses and outside touches leave it open and only its
				// buttons close it.
				dialogBuilder.setCancelable(false);

				dialogBuilder.setPositiveButton("Install", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						// The screen finishes and the link opens; then "appnew" is set to true and
						// the link is stored, so later launches skip the dialog until
						// AppConfig.appLink changes.
						finish();
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.appLink)));

						appConfig.editor.putBoolean("appnew", true);
						appConfig.editor.commit();

						SharedPreferences.Editor prf = PreferenceManager.getDefaultSharedPreferences(Nishkalaya_InitActivity_NN.this.getApplication()).edit();
						prf.putString("applink", AppConfig.appLink);
						prf.commit();

					}
				});
				dialogBuilder.setNegativeButton("Try To Later", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {

						// This only closes the dialog; "appnew" stays false, so it shows again on
						// the next launch.
						dialog.cancel();
					}
				});

				final AlertDialog dialog = dialogBuilder.create();
				dialog.setTitle(AppConfig.updateTitle);
				dialog.show();

			}
		}
	}

	@Override
	public void onBackPressed() {


		Dialog exitDialog = new ExitDialog(this);
		exitDialog.show();
		// The window is widened to full width after show().
		exitDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public void onDestroy()
	{
		// Frees the banner created in onCreate, if one was made.
		if (bannerLayout != null) {
			IronSource.destroyBanner(bannerLayout);
		}
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Works like the home screen's version, but with InitInterstitialListener. adCounter grows on
	 * every call, and an interstitial loads only once it is above adInterval.
	 */
	public void showInterstitialAd() {

		if (AppConfig.adCounter > AppConfig.adInterval) {

			IronSource.loadInterstitial();
			IronSource.setInterstitialListener(new InitInterstitialListener(this));

			if (AppConfig.showAdLoader.equals("true")) {

				progressOverlay.setVisibility(View.VISIBLE);

			} else {
				progressOverlay.setVisibility(View.INVISIBLE);

			}

		}

		AppConfig.adCounter++;

	}

	public void hideProgressOverlay() {
		// INVISIBLE hides the overlay but keeps its layout space.
		progressOverlay.setVisibility(View.INVISIBLE);
	}

}

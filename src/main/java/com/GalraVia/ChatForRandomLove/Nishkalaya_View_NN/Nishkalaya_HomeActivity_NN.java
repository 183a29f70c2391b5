/*
 * Runs the chat screen. onCreate reads an optional topic and checks storage permissions; only once
 * both are granted does initialize() set up the views, optional ads, a SearchingFragment and a
 * Socket.IO connection whose events go to listener objects built with this activity. The interface
 * methods below turn user actions into socket emits and fragment swaps, so they need initialize()
 * to have created the socket, handler and statusText first. Two counters steer the ads and rating:
 * messageCount brings an interstitial after more than 18 sent messages, and rateCheckCount offers
 * the rate dialog on next or leave after more than 80. The paused flag, kept by onPause and
 * onResume, stops interstitials while the screen is in the background.
 */
package com.GalraVia.ChatForRandomLove.Nishkalaya_View_NN;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.splash.AppConfig;
import ads.interstitial.ChatMessageListener;
import ads.interstitial.HomeBannerListener;
import ads.interstitial.HomeInterstitialListener;
import ads.interstitial.MarkConnectedRunnable;
import ads.interstitial.ReadReceiptListener;
import ads.interstitial.SocketConnectListener;
import ads.interstitial.SocketDisconnectListener;
import ads.interstitial.SocketStatusListener;
import ads.interstitial.SocketUnauthorizedListener;
import ads.interstitial.TypingReceiptListener;
import chat.screens.CancelClickListener;
import chat.screens.ChatFragment;
import chat.screens.LeaveChatClickListener;
import chat.screens.RateDialogFragment;
import chat.screens.SearchingFragment;

import com.GalraVia.ChatForRandomLove.Nishkalaya_Interfaces_NN.SocketHandler;
import com.GalraVia.ChatForRandomLove.Nishkalaya_Interfaces_NN.UserInteractionHandler;
import com.GalraVia.ChatForRandomLove.Nishkalaya_StrayChatData_NN.Nishkalaya_AppClassData_NN;
import com.GalraVia.ChatForRandomLove.R;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.net.URISyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

public class Nishkalaya_HomeActivity_NN extends AppCompatActivity implements SocketHandler, UserInteractionHandler
{

	public static final String tag = Nishkalaya_HomeActivity_NN.class.getSimpleName();

	public TextView statusText;
	public Fragment currentFragment;
	public Handler handler;
	public Socket socket;
	public FragmentManager fragmentManager;

	public RelativeLayout progressOverlay;

	public Toolbar toolbar;

	public Activity activity;
	/**
	 * Static so that the static PermissionRequestClickListener can request the same pair; both
	 * must be granted before initialize() runs.
	 */
	public static String[] storagePermissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
	public boolean paused = false;

	public RelativeLayout adContainer;
	public IronSourceBannerLayout bannerLayout;

	public String topic;

	public int statusCount = 0;
	/**
	 * Sent messages since the last interstitial check reset it; see maybeShowInterstitial.
	 */
	public int messageCount = 0;
	/**
	 * Sent messages since the last next or leave, because maybeShowRateDialog always sets it back
	 * to 0.
	 */
	public int rateCheckCount = 0;
	/**
	 * A back press outside a chat finishes the activity only while this is true; initialize()
	 * clears it before it opens the socket.
	 */
	public boolean canFinish = true;


	@Override
	public void onCreate(Bundle savedInstanceState)
	{


		super.onCreate(savedInstanceState);

		// FLAG_SECURE keeps this window out of screenshots and off non-secure displays.
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_SECURE,
				WindowManager.LayoutParams.FLAG_SECURE);

		setContentView(R.layout.nishkalaya_activity_home);

		activity = this;

		// topic stays null when the intent carries no "topic" extra, and it is passed as is to
		// every SearchingFragment.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.containsKey("topic")) {
				topic = extras.getString("topic");
			}

		}

		// The rest of setup waits for the result of this check: initialize() now, a dialog, or a
		// system prompt.
		checkAndRequestPermissions();

	}



	/**
	 * Picks one of three paths. If every permission is granted it calls initialize(). Otherwise it
	 * shows the rationale dialog if the system asks for one for any permission, or else requests
	 * both with code 39. Example: read granted and write denied breaks the first loop with
	 * hasPermissions false; if neither permission needs a rationale, the request goes out and the
	 * answer comes back in onRequestPermissionsResult.
	 */
	public final void checkAndRequestPermissions()
	{

		boolean hasPermissions = true;
		if (activity != null)
		{
			for (String permission : storagePermissions)
			{
				if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED)
				{
					hasPermissions = false;
					break;
				}
			}
		}

		if (hasPermissions)
		{
			initialize();
		}
		else
		{
			boolean showRationale = false;
			for (String permission : storagePermissions)
			{
				if (activity.shouldShowRequestPermissionRationale(permission))
				{
					showRationale = true;
					break;
				}
			}

			if (showRationale)
			{
				AlertDialog.Builder alert = new AlertDialog.Builder(activity);
				alert.setMessage("We require requested permissions to in order to function correctly.");
				PermissionRequestClickListener yesClickListener = new PermissionRequestClickListener(activity);
				alert.setPositiveButton("Yes", yesClickListener);
				FinishActivityClickListener noClickListener = new FinishActivityClickListener(activity);
				alert.setNegativeButton("No", noClickListener);
				alert.show();
				return;
			}

			// Code 39 is the value onRequestPermissionsResult matches;
			// PermissionRequestClickListener uses it too.
			ActivityCompat.requestPermissions(activity, storagePermissions, 39);
		}
	}


	/**
	 * Builds the screen after permission is granted and opens the chat connection; the listeners,
	 * handler and interface methods all depend on the fields set here.
	 */
	public void initialize()
	{

		toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);

		// This must be found before showInterstitialAd below, which sets its visibility.
		progressOverlay = findViewById(R.id.progress_overlay);


		if (AppConfig.bannerEnabled) {
			// Any exception while building the banner is caught, so a banner problem does not stop
			// the rest of setup.
			try {
				adContainer = this.findViewById(R.id.adView);
				bannerLayout = new IronSourceBannerLayout(this, ISBannerSize.SMART);
				adContainer.addView(bannerLayout);
				bannerLayout.setBannerListener(new HomeBannerListener(this));
				IronSource.loadBanner(bannerLayout);
			} catch (Exception e) {
			}
		}

		if (AppConfig.interstitialEnabled) {
			// Every call counts toward the shared AppConfig.adCounter, even when no ad loads.
			showInterstitialAd();
		}

		statusText = findViewById(R.id.tv_status);

		// The delayed runnables are posted on this main-thread handler, and onDestroy clears it.
		handler = new Handler();
		fragmentManager = getSupportFragmentManager();

		currentFragment = SearchingFragment.newInstance(null, topic);

		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

		fragmentTransaction.replace(R.id.fl_fragment_holder, currentFragment);

		// commitAllowingStateLoss lets this first swap go through even if the activity state has
		// already been saved.
		fragmentTransaction.commitAllowingStateLoss();

		try
		{
			canFinish = false;
			IO.Options options = new IO.Options();
			// This query string is sent with the connection request.
			options.query = "version_code=6";
			socket = IO.socket(AppConfig.serverUrl, options);
			// Each listener gets this activity so it can reach its fields and methods when its
			// event arrives.
			socket
					.on(Socket.EVENT_CONNECT , new SocketConnectListener(this))
					.on("state", new SocketStatusListener(this))
					.on("chat message", new ChatMessageListener(this))
					.on("receipt", new ReadReceiptListener(this))
					.on("typing", new TypingReceiptListener(this))
					.on("unauthorized", new SocketUnauthorizedListener(this))
					.on(Socket.EVENT_DISCONNECT, new SocketDisconnectListener(this));

			if (socket.connected())
			{

				Log.i(tag, "already skipping");

			}
			else
			{
				Log.i(tag, "new connecting");
				socket.connect();


			}
			// Runs 1000 ms later on the handler; onDestroy removes it if it is still pending.
			handler.postDelayed(new MarkConnectedRunnable(this), 1000);

		}
		catch (URISyntaxException e)
		{
			e.printStackTrace();
		}

	}


	/**
	 * Sets the status text to "online"; onUserNext and onUserLeaveChat remove any pending post of
	 * it so it cannot overwrite the status they set.
	 */
	public Runnable onlineStatusRunnable = new Runnable()
	{

		@Override
		public void run()
		{

			statusText.setText("online");

		}

	};

	/**
	 * Inside a chat, asks for confirmation through the fragment's leave and cancel listeners.
	 * Elsewhere it drops the socket and finishes only if canFinish allows.
	 */
	@Override
	public void onBackPressed()
	{

		if (currentFragment != null && currentFragment instanceof ChatFragment)
		{
			ChatFragment chatFragment = (ChatFragment) currentFragment;
			AlertDialog.Builder alert = new AlertDialog.Builder(chatFragment.getActivity());

			alert.setTitle("Leave?");
			alert.setMessage("Are you sure you want Leave chat?");
			LeaveChatClickListener okClickListenerForAlertDialog = new LeaveChatClickListener(chatFragment);

			alert.setPositiveButton("OK", okClickListenerForAlertDialog);
			CancelClickListener cancelClickListenerForAlertDialog = new CancelClickListener(chatFragment);
			alert.setNegativeButton("Cancel", cancelClickListenerForAlertDialog);
			alert.setIcon(R.mipmap.ic_launcher);
			alert.show();
		}
		else
		{
			if (socket != null)
			{
				Log.i(tag, "disconnecting..");
				socket.disconnect();
				// off() with no arguments removes every event handler, so no listener fires after
				// this.
				socket.off();

			}
			if (canFinish)
			{
				finish();
			}
		}
	}

	@Override
	public void onDestroy()
	{

		// Releases what initialize() started, so nothing goes on holding this activity.
		if (socket != null)
		{
			socket.disconnect();
			socket.off();
		}
		if (handler != null)
		{
			// A null token removes every pending callback and message, including the delayed
			// MarkConnectedRunnable.
			handler.removeCallbacksAndMessages(null);
		}
		if (bannerLayout != null)
		{
			IronSource.destroyBanner(bannerLayout);
		}
		super.onDestroy();
	}

	@Override
	public void onPause()
	{

		super.onPause();
		paused = true;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{

		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		Log.i(tag, "onRequestPermissionsResult()");
		// A denial that the system will not ask about again finishes, as No in the rationale dialog
		// does. Otherwise the whole check runs again: a denial leads to the rationale dialog, and a
		// full grant leads to initialize().
		if (requestCode == 39)
		{
			// Checks each permission in turn. Example: read granted, write denied with "don't ask
			// again" gives a denied result with no rationale, so the activity finishes.
			for (int i = 0; i < grantResults.length; i++)
			{
				if (grantResults[i] != PackageManager.PERMISSION_GRANTED && !shouldShowRequestPermissionRationale(permissions[i]))
				{
					finish();
					return;
				}
			}
			checkAndRequestPermissions();
		}
	}

	@Override
	public void onResume()
	{

		super.onResume();
		paused = false;
	}


	//Using the constructor to pass the context
	public static class FinishActivityClickListener implements DialogInterface.OnClickListener
	{

		/**
		 * The context must be an Activity, because onClick casts it to finish it.
		 */
		public final Context context;

		public FinishActivityClickListener(Context context)
		{
			this.context = context;
		}


		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			((Activity) context).finish();
		}
	}

	public static class PermissionRequestClickListener implements DialogInterface.OnClickListener
	{
		/**
		 * The context must be an Activity; onClick re-issues the request with code 39 so the
		 * answer reaches onRequestPermissionsResult.
		 */
		public final Context context;

		public PermissionRequestClickListener(Context context)
		{
			this.context = context;
		}

		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			Activity activity = (Activity) context;
			ActivityCompat.requestPermissions(activity, storagePermissions, 39);
		}
	}


	/**
	 * Asks the server for a new partner, resets the status, may offer the rate dialog and shows a
	 * fresh SearchingFragment. commit() throws if it runs after the activity state is saved,
	 * unlike the commit in initialize().
	 */
	@Override
	public void onUserNext()
	{


		socket.emit("next", "");
		handler.removeCallbacks(onlineStatusRunnable);
		statusText.setText("searching..");
		maybeShowRateDialog();
		currentFragment = SearchingFragment.newInstance(null, topic);
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.fl_fragment_holder, currentFragment);
		fragmentTransaction.commit();

	}


	/**
	 * Like onUserNext, but it emits "leave", shows "disconnected" and passes "again" to the new
	 * SearchingFragment.
	 */
	@Override
	public void onUserLeaveChat()
	{

		socket.emit("leave", "");
		handler.removeCallbacks(onlineStatusRunnable);
		statusText.setText("disconnected");
		maybeShowRateDialog();
		currentFragment = SearchingFragment.newInstance("again", topic);
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.fl_fragment_holder, currentFragment);
		fragmentTransaction.commit();


	}


	/**
	 * HardwareIds is suppressed because ANDROID_ID is read; the id is sent as {"id": androidId}
	 * with the "start" event.
	 */
	@SuppressLint("HardwareIds")
	@Override
	public void onUserStart()
	{

		try
		{
			String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
			JSONObject data = new JSONObject().put("id", androidId);

			socket.emit("start", data);
			statusText.setText("searching..");

		}
		catch (JSONException e)
		{

			e.printStackTrace();

		}

	}


	/**
	 * Both counters go up before the interstitial check, so the 19th message since the last reset
	 * is the first to pass messageCount > 18.
	 */
	@Override
	public void sendMessage(JSONObject msg)
	{
		messageCount++;
		rateCheckCount++;

		maybeShowInterstitial();

		socket.emit("chat message", msg);

	}


	@Override
	public void sendTyping()
	{
		// The typing event carries the single character '1'.
		socket.emit("typing", '1');
	}

	@Override
	public void sendReadReceipt(String id)
	{

		socket.emit("read", id);

	}

	public boolean liveCamStatus = true;

	/**
	 * Offers the rating dialog only after more than 80 messages since the last next or leave, and
	 * only while neither stored rating flag is set. Example: 81 messages then next shows it, and
	 * 80 do not. The counter resets whether or not the dialog appears.
	 */
	public final void maybeShowRateDialog()
	{
		if (rateCheckCount > 80) {
			if (!Nishkalaya_AppClassData_NN.preferenceHelper.getRateNever() && !Nishkalaya_AppClassData_NN.preferenceHelper.isRateFinished()) {
				RateDialogFragment dialogFragment = new RateDialogFragment();
				Bundle args = new Bundle();
				dialogFragment.setArguments(args);
				FragmentManager fm = getSupportFragmentManager();

				FragmentTransaction fragmentTransaction = fm.beginTransaction();
				// The dialog is added with an empty tag.
				dialogFragment.show(fragmentTransaction, "");
			}
		}
		rateCheckCount = 0;

	}

	/**
	 * Example: with 19 messages sent and the screen not paused, messageCount resets to 0 and, if
	 * interstitials are enabled, showInterstitialAd runs; that call still has to pass its own
	 * adCounter check.
	 */
	public final void maybeShowInterstitial()
	{
		if (paused || messageCount <= 18)
		{
			return;
		}

		// Reset even when interstitials are disabled, so the next check needs another 19 messages.
		messageCount = 0;

		if (AppConfig.interstitialEnabled) {
			showInterstitialAd();
		}

	}

	public void showInterstitialAd() {

		// adCounter is static and shared with the init screen, and it grows on every call even
		// when nothing loads. Only a ready interstitial resets it, so until then, once it passes
		// adInterval, every later call loads an interstitial.
		if (AppConfig.adCounter > AppConfig.adInterval) {

			IronSource.loadInterstitial();
			// The listener is built with this activity, so its callbacks reach this screen.
			IronSource.setInterstitialListener(new HomeInterstitialListener(this));

			// The overlay is made visible while the ad loads only when showAdLoader is the string
			// "true".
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

	/**
	 * Posts a notification that reopens this activity when tapped. Because the id is fixed at 0,
	 * each new notification replaces the previous one. FLAG_UPDATE_CURRENT updates the existing
	 * PendingIntent rather than making a second one, and the channel id is null.
	 */
	public static void showNotification(Nishkalaya_HomeActivity_NN context, String title, String msg, Bitmap icon)
	{

		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, new Intent(context, Nishkalaya_HomeActivity_NN.class), PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, (String) null);
		builder.setSmallIcon(R.mipmap.ic_launcher);
		builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
		builder.setContentTitle(title);
		builder.setContentText(msg);
		builder.setStyle(null);
		builder.setAutoCancel(true);
		builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

		builder.setContentIntent(pendingIntent);
		notificationManager.notify(0, builder.build());


	}

}

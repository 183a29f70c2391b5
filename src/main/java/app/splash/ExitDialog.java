/*
 * Builds the app's exit confirmation as a dialog without a title, tied to the given activity.
 * onCreate inflates the layout and wires three buttons: yes finishes the activity, no destroys any
 * banner and dismisses the dialog, and rate opens the app's store listing. When
 * AppConfig.bannerEnabled is set, it also places a SMART IronSource banner in the layout's
 * container and starts loading it, with an ExitBannerListener bound to this dialog.
 */
package app.splash;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.GalraVia.ChatForRandomLove.R;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;

/** Exit confirmation dialog with a rate button and an optional ironSource banner. */
public class ExitDialog extends Dialog {
    /**
     * The activity that yes finishes and that starts the store intents and hosts the banner.
     */
    public Activity activity;
    public Button yesButton, noButton, rateButton;

    public RelativeLayout adContainer;
    /**
     * Null until the banner is created, and stays null when banners are off or setup throws before
     * construction; the no button checks for this.
     */
    public IronSourceBannerLayout bannerLayout;

    public ExitDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The feature must be requested before setContentView, because Android throws if a window
        // feature is requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.nishkalaya_exit_dialog);

        yesButton = findViewById(R.id.btn_yes);
        noButton = findViewById(R.id.btn_no);
        rateButton = findViewById(R.id.rateusour);
        rateButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final String appPackageName = activity.getPackageName();
                        try {
                            // The market: scheme is tried first. When no app handles it,
                            // ActivityNotFoundException falls back to the web listing for the same
                            // package id.
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                        } catch (ActivityNotFoundException anfe) {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                        }
                    }
                });
        yesButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        activity.finish();
                    }
                });
        noButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (bannerLayout != null) {
                            IronSource.destroyBanner(bannerLayout);
                        }
                        dismiss();
                    }
                });

        // Setup banner for exit dialog
        if (AppConfig.bannerEnabled) {
            // Any exception during banner setup is swallowed, so the dialog still shows without an
            // ad. bannerLayout may already be set even if loading never started.
            try {
                adContainer = findViewById(R.id.adViewB);
                bannerLayout = new IronSourceBannerLayout(activity, ISBannerSize.SMART);
                adContainer.addView(bannerLayout);
                bannerLayout.setBannerListener(new ExitBannerListener(this));
                IronSource.loadBanner(bannerLayout);
            } catch (Exception ignored) {
            }
        }
    }
}

/*
 * Lists the topics from a string array resource and, when banners are on, loads an IronSource
 * banner into the screen's ad container. A click keeps the picked topic and then either loads an
 * interstitial with a callback bound to this activity, or at once calls proceedAfterAd, which
 * opens the chat screen with the topic under the "topic" extra. The banner made in onCreate is
 * destroyed in onDestroy.
 */
package com.GalraVia.ChatForRandomLove.Nishkalaya_View_NN;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import ads.interstitial.InterstitialCallback;
import ads.interstitial.TopicBannerListener;
import app.splash.AppConfig;

import com.GalraVia.ChatForRandomLove.R;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;

/**
 * Topic list: a picked topic goes, past an interstitial when they are enabled, to the chat screen.
 */
public class Nishkalaya_TopicListActivity_NN extends AppCompatActivity {

    /**
     * Set on each click and read by proceedAfterAd, which may run later than the click when an ad
     * comes first.
     */
    public String topic;
    /**
     * Stays null when banners are off, which is how onDestroy knows whether there is a banner to
     * destroy.
     */
    public IronSourceBannerLayout bannerLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nishkalaya_activity_topic_list);

        // The flag is read once, when the screen is created, so a later change only affects
        // screens made after it.
        if (AppConfig.bannerEnabled) {
            RelativeLayout adContainer = findViewById(R.id.adView);
            bannerLayout = new IronSourceBannerLayout(this, ISBannerSize.SMART);
            adContainer.addView(bannerLayout);
            bannerLayout.setBannerListener(new TopicBannerListener(this));
            IronSource.loadBanner(bannerLayout);
        }

        final String[] topics = getResources().getStringArray(R.array.nishkalaya_topics);
        ListView list = findViewById(R.id.lv_topics);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, topics));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                topic = topics[position];
                if (AppConfig.interstitialEnabled) {
                    // A new callback bound to this activity is registered on every click.
                    IronSource.loadInterstitial();
                    IronSource.setInterstitialListener(new InterstitialCallback(Nishkalaya_TopicListActivity_NN.this));
                } else {
                    proceedAfterAd();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        if (bannerLayout != null) {
            // Releases the banner before the activity goes.
            IronSource.destroyBanner(bannerLayout);
        }
        super.onDestroy();
    }

    /** Opens the chat screen for the picked topic. */
    public void proceedAfterAd() {
        startActivity(new Intent(this, Nishkalaya_HomeActivity_NN.class).putExtra("topic", topic));
    }
}

/*
 * Home screen with video, audio and developer-page buttons that stay disabled until read access to
 * external storage is settled, plus a banner ad and an interstitial ad. onCreate looks up the
 * three buttons, starts both ads and attaches the click listeners, then calls
 * checkStoragePermission. That method either enables the buttons at once or requests
 * READ_EXTERNAL_STORAGE, and onRequestPermissionsResult enables them when the grant arrives. The
 * video and audio buttons both open FolderListActivity and differ only in the MEDIA_TYPE extra.
 * The interstitial is loaded at creation and loaded again after every close.
 */
package com.galvetia.videoplayer.digital.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.galvetia.videoplayer.digital.R;

public class MainActivity extends Activity {
    InterstitialAd interstitialAd;
    Button videoButton;
    Button audioButton;
    Button developerButton;

    /**
     * Reuses the single InterstitialAd built in onCreate, which sets the ad unit id before the
     * first call so the request has a unit to load.
     */
    private void loadAd() {
        this.interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public void setupBannerAd() {
        final AdView adView = (AdView) findViewById(R.id.adView);
        // The banner starts hidden. Only the onAdLoaded() override below makes it visible.
        adView.setVisibility(View.INVISIBLE);
        adView.loadAd(new AdRequest.Builder().build());
        // On close a fresh banner is requested. A failed load changes nothing, so a banner that
        // never loaded stays INVISIBLE and still takes its layout space.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                adView.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
                super.onAdLoaded();
            }
        });
    }

    /**
     * Below API 23 (M), or when the permission is already held, it enables all three buttons and
     * returns true. Otherwise it asks for READ_EXTERNAL_STORAGE, leaves the buttons as they are
     * and returns false, and the answer arrives later in onRequestPermissionsResult. onCreate
     * ignores the return value.
     */
    public boolean checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                Log.v("MainActivity", "Permission is revoked");
                // The result handler below does not look at request code 1, so any permission
                // result granting its first entry enables the buttons.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                return false;
            } else {
                Log.v("MainActivity", "Permission is granted");
            }
        }
        videoButton.setEnabled(true);
        audioButton.setEnabled(true);
        developerButton.setEnabled(true);
        return true;
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main_activity);
        super.onCreate(savedInstanceState);

        // These lookups only work after setContentView has inflated the layout that holds btn1 to
        // btn3.
        videoButton = (Button) findViewById(R.id.btn1);
        audioButton = (Button) findViewById(R.id.btn2);
        developerButton = (Button) findViewById(R.id.btn3);

        setupBannerAd();

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstial_ad_unit_id));
        loadAd();
        interstitialAd.setAdListener(new InterstitialReloadListener());

        // Each button starts disabled before checkStoragePermission runs at the end of onCreate,
        // which re-enables them straight away when access is already held.
        videoButton.setEnabled(false);
        videoButton.setOnClickListener(new VideoButtonClickListener());

        audioButton.setEnabled(false);
        audioButton.setOnClickListener(new AudioButtonClickListener());

        developerButton.setEnabled(false);
        developerButton.setOnClickListener(new DeveloperLinkClickListener());

        checkStoragePermission();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked. A denial or an empty result array leaves the buttons
        // disabled, and nothing asks again until the activity is created anew.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Log.v("MainActivity", "Permission: " + permissions[0] + "was " + grantResults[0]);
            videoButton.setEnabled(true);
            audioButton.setEnabled(true);
            developerButton.setEnabled(true);
        }
    }

    class DeveloperLinkClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // The intent is started from the application context, which has no task of its own, so
            // FLAG_ACTIVITY_NEW_TASK is required for startActivity to work.
            getApplicationContext().startActivity(
                    new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example+Studio"))
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    class AudioButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // The extra value "audio" is the only difference from VideoButtonClickListener, which
            // sends "video" under the same MEDIA_TYPE key.
            Intent intent = new Intent(getApplicationContext(), FolderListActivity.class);
            intent.putExtra("MEDIA_TYPE", "audio");
            startActivity(intent);
        }
    }

    class VideoButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(getApplicationContext(), FolderListActivity.class);
            intent.putExtra("MEDIA_TYPE", "video");
            startActivity(intent);
        }
    }

    /**
     * Loads a new interstitial into the same object each time onAdClosed() is called.
     */
    class InterstitialReloadListener extends AdListener {
        @Override
        public void onAdClosed() {
            loadAd();
        }
    }
}

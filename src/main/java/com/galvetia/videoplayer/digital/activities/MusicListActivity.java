/*
 * Shows the audio items of one folder, received as a serializable MediaItem list under
 * FOLDER_ITEMS, and opens MusicPlayerActivity on the tapped song. onCreate sets up the toolbar,
 * requests an interstitial, takes the title from the first item and loads the banner. It then
 * fills the ListView through populateList, which leaves the screen with RESULT_OK when the list is
 * empty. Each interstitial request builds a new PublisherInterstitialAd whose listener shows the
 * ad as soon as it loads. Such a request is made on creation, on every back or Up press, and
 * whenever onActivityResult is called.
 */
package com.galvetia.videoplayer.digital.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.galvetia.videoplayer.digital.R;
import com.galvetia.videoplayer.digital.model.MediaItem;
import com.galvetia.videoplayer.digital.view_controllers.MusicListAdapter;

import java.util.ArrayList;

public class MusicListActivity extends AppCompatActivity {

    private PublisherInterstitialAd interstitialAd;
    MusicListAdapter adapter;
    /**
     * Starts as an empty list, so an intent without FOLDER_ITEMS falls through to populateList
     * closing the screen instead of using a null list.
     */
    ArrayList<MediaItem> items = new ArrayList<MediaItem>();
    Bundle extras;
    Toolbar toolbar;
    ListView musicList;
    String title;
    /**
     * Built at field initialisation, so it already exists when populateList hands it to the
     * ListView.
     */
    private AdapterView.OnItemClickListener itemClickListener = new SongClickListener();

    /**
     * The View parameter gives it the signature of a click handler, and it only delegates to
     * onBackPressed, so it takes the same interstitial-then-finish path.
     */
    public void _onBackPressed(View view) {
        onBackPressed();
    }

    /**
     * Must run after musicList has been looked up. An empty list sets RESULT_OK and
     * leaves the screen instead of showing nothing.
     */
    private void populateList() {
        System.gc();
        if (items.size() <= 0) {
            // onBackPressed also requests an interstitial before finishing, so even the empty-list
            // exit starts an ad load.
            setResult(RESULT_OK);
            onBackPressed();
            return;
        }
        adapter = new MusicListAdapter(this, R.layout.music_list_item, items);
        musicList.setAdapter(adapter);
        musicList.setOnItemClickListener(this.itemClickListener);
    }

    public void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // The Up arrow's clicks reach onOptionsItemSelected as android.R.id.home, which routes
        // them to onBackPressed.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        toolbar.setTitleMargin(0, 0, 0, 0);
        toolbar.setPaddingRelative(0, 0, 0, 0);
    }

    public void setupBannerAd() {
        final AdView adView = (AdView) findViewById(R.id.adView);
        // GONE rather than INVISIBLE, so the banner takes no layout space until the onAdLoaded()
        // override shows it.
        adView.setVisibility(View.GONE);
        adView.loadAd(new AdRequest.Builder().build());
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

    public void loadInterstitial() {
        // Every call replaces the field with a new ad object, so only the most recent request's
        // listener refers to the ad it shows.
        interstitialAd = new PublisherInterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstial_ad_unit_id));
        PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        // The listener is attached after loadAd. InterstitialShowListener shows the ad from
        // onAdLoaded, so each successful request ends in the ad being displayed.
        interstitialAd.setAdListener(new InterstitialShowListener());
    }

    class InterstitialShowListener extends AdListener {
        @Override
        public void onAdLoaded() {
            // The isLoaded check keeps show() from running on an ad that has not finished loading.
            if (interstitialAd.isLoaded())
                interstitialAd.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result delivered to this screen starts another interstitial request, and that ad
        // shows itself once it loads.
        loadInterstitial();
    }

    @Override
    public void onBackPressed() {
        // The request starts before finish, so every exit path, including the toolbar Up arrow and
        // the empty-list exit in populateList, begins an ad load.
        loadInterstitial();
        finish();
        super.onBackPressed();
    }

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_list);

        setupToolbar();
        loadInterstitial();

        extras = getIntent().getExtras();

        // The cast is unchecked for the element type. A value under FOLDER_ITEMS that is not an
        // ArrayList throws ClassCastException here.
        if (getIntent().hasExtra("FOLDER_ITEMS"))
            items = (ArrayList<MediaItem>) getIntent().getSerializableExtra("FOLDER_ITEMS");
        // The toolbar title is the first item's folder name. An empty list has none, and
        // populateList closes the screen.
        if (!items.isEmpty())
            title = items.get(0).getFolderName();

        toolbar.setTitle(title);

        setupBannerAd();

        // Must be looked up before populateList, which sets the adapter and click listener on this
        // view.
        musicList = (ListView) findViewById(R.id.phone_music_list_1);
        musicList.setVisibility(View.VISIBLE);

        populateList();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-applies the folder title each time the screen resumes, for example on returning from
        // the player.
        toolbar.setTitle(title);
    }

    class SongClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView adapterview, View view, int position, long id) {
            // Passes the whole list plus the tapped position. The position indexes items directly
            // because the adapter was built from this same list. MusicPlayerActivity reads these
            // same "ITEM_POSITION" and "FOLDER_ITEMS" keys.
            Intent intent = new Intent(getApplicationContext(), MusicPlayerActivity.class);
            intent.putExtra("ITEM_POSITION", position);
            intent.putExtra("FOLDER_ITEMS", items);
            startActivity(intent);
        }
    }
}

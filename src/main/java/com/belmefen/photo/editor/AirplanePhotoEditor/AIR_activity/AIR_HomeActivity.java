/*
 * Home screen that puts its two entry buttons behind storage and camera permissions and an
 * interstitial ad, and shows a native ad at the bottom when the device has a network. A button
 * sets nextScreenMode and calls requestPermissions, which asks only for what is missing. Once all
 * permissions are granted, openNextScreen either starts the target screen at once or shows a
 * loading dialog, waits, and shows the interstitial. The interstitial's dismiss callback then
 * starts the screen chosen by nextScreenMode. Both ads are requested from onCreate and released in
 * onDestroy, and the native ad is inflated into its container only from its load callback.
 */
package com.belmefen.photo.editor.AirplanePhotoEditor.AIR_activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.belmefen.photo.editor.AirplanePhotoEditor.AIR_util.StoreUtil;
import com.belmefen.photo.editor.AirplanePhotoEditor.R;

import java.util.ArrayList;
import java.util.List;

import lal.adhish.gifprogressbar.GifView;

public class AIR_HomeActivity extends AppCompatActivity {

    /**
     * Permissions that must all be granted before either entry button navigates;
     * requestPermissions asks only for the ones still missing.
     */
    String[] requiredPermissions = {"android.permission.WRITE_EXTERNAL_STORAGE","android.permission.READ_EXTERNAL_STORAGE","android.permission.CAMERA"};
    /**
     * Set by the first back press and not cleared afterwards, so every later press goes to the
     * default back handling.
     */
    boolean backPressedOnce = false;
    LinearLayout bottomAdContainer;
    private LinearLayout nativeAdView;
    private com.facebook.ads.NativeAd nativeAd;
    private com.facebook.ads.InterstitialAd interstitialAd;
    private com.facebook.ads.NativeAdLayout nativeAdContainer;

    /**
     * Created anew by each showLoadingAd call and dismissed only by the delayed runnable in
     * openNextScreen, since the user cannot cancel it.
     */
    AlertDialog loadingDialog;
    /**
     * Target of the entry buttons: 0 leads to AIR_FrameActivity and 1 to AIR_CreationActivity. It
     * is read by openNextScreen and again later by the interstitial's dismiss callback.
     */
    int nextScreenMode = 0;

    /**
     * Creates the interstitial from the string resource id and starts loading it; openNextScreen
     * later checks isAdLoaded to decide whether to show it.
     */
    private void loadInterstitialAd() {
        interstitialAd = new com.facebook.ads.InterstitialAd(getApplicationContext(), getResources().getString(R.string.interstitial_fb));
        interstitialAd.loadAd(
                interstitialAd.buildLoadAdConfig()
                        .withAdListener(new com.facebook.ads.InterstitialAdListener() {
                            @Override
                            public void onInterstitialDisplayed(Ad ad) {
                                // Interstitial displayed callback
                            }

                            @Override
                            public void onInterstitialDismissed(Ad ad) {
                                // Load the next interstitial, and open the screen that was tapped.
                                interstitialAd.loadAd();
                                // nextScreenMode is read when the ad is dismissed, not when it was
                                // shown; 0 opens AIR_FrameActivity and any other value opens
                                // AIR_CreationActivity.
                                startActivity(new Intent(getApplicationContext(), nextScreenMode == 0 ? AIR_FrameActivity.class : AIR_CreationActivity.class));
                            }

                            @Override
                            public void onError(Ad ad, AdError adError) {
                                // A failed load is only logged; navigation still happens because
                                // openNextScreen starts the screen directly whenever isAdLoaded
                                // reports false.
                                Log.e("Interstitial Error:: ",adError.getErrorMessage() + " " + adError.getErrorCode());
                            }

                            @Override
                            public void onAdLoaded(Ad ad) {
                                // Interstitial ad is loaded and ready to be displayed
                            }

                            @Override
                            public void onAdClicked(Ad ad) {
                                // Ad clicked callback
                            }

                            @Override
                            public void onLoggingImpression(Ad ad) {
                                // Ad impression logged callback
                            }
                        })
                        .build());
        interstitialAd.loadAd();
    }

    /**
     * Selects mode 1 before the permission check, so whichever path navigates later opens
     * AIR_CreationActivity.
     */
    public void newbtnCreation(View view) {
        nextScreenMode = 1;
        requestPermissions();
    }

    /**
     * Store actions need no permission or ad step and go straight to StoreUtil.
     */
    public void newbtnMore(View view) {
        StoreUtil.openMoreApps(this);
    }

    public void newbtnRate(View view) {
        StoreUtil.openRateApp(this);
    }

    /**
     * Selects mode 0, which leads to AIR_FrameActivity once permissions are in place.
     */
    public void newbtnStart(View view) {
        nextScreenMode = 0;
        requestPermissions();

    }

    @Override
    public void onBackPressed() {
        // The first press only warns and sets the flag; the activity is not left until a second
        // press.
        if (!backPressedOnce){
            Toast.makeText(this, "Please click Back again to exit", Toast.LENGTH_SHORT).show();
            backPressedOnce = true;
        }else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because window features cannot be requested once content
        // has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.air_activity_home);

        bottomAdContainer = findViewById(R.id.adbottom);
        // Offline, the bottom area is hidden and no native ad is requested, but the interstitial
        // is still created below.
        if (isNetworkAvailable()) {
            loadNativeAd();
            bottomAdContainer.setVisibility(View.VISIBLE);
        } else {
            bottomAdContainer.setVisibility(View.GONE);
        }

        loadInterstitialAd();
    }

    /**
     * Requests a native ad and fills the container through inflateAd when it loads; without a
     * network it hides the container instead.
     */
    private void loadNativeAd() {
        // Captured by the listener below, so the loaded ad is placed into this same container.
        com.facebook.ads.NativeAdLayout adContainer = findViewById(R.id.adnative_ad_container);
        if (isNetworkAvailable()) {
            nativeAd = new com.facebook.ads.NativeAd(this, getResources().getString(R.string.native_fb));
            nativeAd.loadAd(
                    nativeAd.buildLoadAdConfig()
                            .withAdListener(new com.facebook.ads.NativeAdListener() {
                                @Override
                                public void onMediaDownloaded(Ad ad) {
                                    // Native ad finished downloading all assets
                                }

                                @Override
                                public void onError(Ad ad, AdError adError) {
                                    Log.e("Native Error:: ", adError.getErrorMessage() + " " + adError.getErrorCode());
                                }

                                @Override
                                public void onAdLoaded(Ad ad) {
                                    // Native ad is loaded and ready to be displayed
                                    // Ignore callbacks for an ad other than the current one
                                    if (nativeAd == null || nativeAd != ad) {
                                        return;
                                    }
                                    // Inflate Native Ad into Container
                                    nativeAd.unregisterView();
                                    // Each call to inflateAd adds a new copy of the ad layout to
                                    // the container.
                                    inflateAd(nativeAd, adContainer);
                                }

                                @Override
                                public void onAdClicked(Ad ad) {
                                    // Native ad clicked
                                }

                                @Override
                                public void onLoggingImpression(Ad ad) {
                                    // Native ad impression
                                }
                            })
                            .build());
        } else {
            adContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates the ad layout with the container as parent but attachToRoot false, so the layout
     * params come from the container and addView attaches it exactly once. It then inserts the
     * options view, copies the ad texts into the layout and registers the views for clicks and
     * impressions.
     */
    private void inflateAd(com.facebook.ads.NativeAd nativeAd, com.facebook.ads.NativeAdLayout adContainer) {
        // Setting up Native Ad container
        nativeAdContainer = findViewById(R.id.adnative_ad_container);
        // Adding Native Ad to the container
        nativeAdView = (LinearLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.air_native_ad_layout, nativeAdContainer, false);
        nativeAdContainer.addView(nativeAdView);
        // Looked up through the activity after the ad view has been added, so the search also
        // covers the views just inflated.
        LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
        // Inserted at index 0 so the options icon comes first in its container.
        AdOptionsView adOptionsView = new AdOptionsView(getApplicationContext(), nativeAd, adContainer);
        adChoicesContainer.addView(adOptionsView, 0);

        MediaView nativeAdIcon = nativeAdView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = nativeAdView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = nativeAdView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = nativeAdView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = nativeAdView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = nativeAdView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = nativeAdView.findViewById(R.id.native_ad_call_to_action);

        // Setting the Text
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
        // call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // You can use the following to specify the clickable areas.
        List<View> clickableViews = new ArrayList<>();
        // Only the title and the call-to-action button are made clickable; the media and icon
        // views are passed separately to registerViewForInteraction.
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        nativeAd.registerViewForInteraction(
                nativeAdView,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The interstitial is always created in onCreate, but the native ad only with a network,
        // so each is null-checked before release.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }

    public void requestPermissions() {
        // Check which permissions are granted
        List<String> permissionsToRequest = new ArrayList<>();
        for (String permission : requiredPermissions) {
            // Collects only permissions not yet granted, so a tap after everything is granted goes
            // straight to openNextScreen.
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsToRequest.add(permission);
            }
        }
        // Ask for non-granted permissions
        if (!permissionsToRequest.isEmpty()) {
            // The result arrives later in onRequestPermissionsResult, which recognises request
            // code 10 and continues the flow from there.
            ActivityCompat.requestPermissions(this, permissionsToRequest.toArray(new String[permissionsToRequest.size()]), 10);
        } else {
            // App has all permissions. Proceed ahead
            openNextScreen();
        }
    }

    // Gets the user's response
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 10 is handled; any other code is ignored.
        switch (requestCode) {
            case 10:
            {
                // Proceed only if every requested permission was granted
                if (grantResults.length > 0) {
                    // Empty grantResults, as when the request is interrupted, keeps the user on
                    // this screen. A single denial also returns without navigating, and the next
                    // tap asks again.
                    for (int grantResult : grantResults) {
                        if (grantResult != PackageManager.PERMISSION_GRANTED) {
                            return;
                        }
                    }
                    // Permission is granted
                    openNextScreen();
                }
            }
        }
    }

    /**
     * If no interstitial is loaded, this navigates immediately. Otherwise it shows a
     * non-cancelable loading dialog, waits 3000 ms, and starts the target screen from
     * onInterstitialDismissed, so the screen opens after the ad is closed, or at once if the ad
     * is no longer loaded.
     */
    private void openNextScreen() {
        // Modes 0 and 1 follow the same steps and differ only in the target activity; any other
        // value does nothing.
        switch (nextScreenMode) {
            case 0: {
                // interstitialAd is created in onCreate, so it is non-null here; an ad that has
                // not finished loading sends the user on at once.
                if (!interstitialAd.isAdLoaded()) {
                    Intent intent = new Intent(getApplicationContext(), AIR_FrameActivity.class);
                    startActivity(intent);
                } else {
                    showLoadingAd();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                                // The listener given in loadInterstitialAd opens AIR_FrameActivity
                                // when the ad is dismissed; a new load here would drop this ad.
                                loadingDialog.dismiss();
                                interstitialAd.show();
                            } else {
                                loadingDialog.dismiss();
                                startActivity(new Intent(getApplicationContext(), AIR_FrameActivity.class));
                            }
                        }
                    }, 3000);
                    // Returning leaves navigation to the delayed runnable or to the dismiss
                    // callback.
                    return;
                }
                break;
            }
            case 1: {
                if (!interstitialAd.isAdLoaded()) {
                    Intent intent = new Intent(getApplicationContext(), AIR_CreationActivity.class);
                    startActivity(intent);
                } else {
                    showLoadingAd();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                                loadingDialog.dismiss();
                                interstitialAd.show();
                            } else {
                                loadingDialog.dismiss();
                                startActivity(new Intent(getApplicationContext(), AIR_CreationActivity.class));
                            }
                        }
                    }, 3000);
                    return;
                }
            }
            default: {
                break;
            }
        }
    }

    // Checks whether the phone has internet
    public boolean isNetworkAvailable() {
        // A null active network counts as offline, and a network that is still connecting counts
        // as online.
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    public void showLoadingAd() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Inflated with a null root because the dialog supplies its own parent; the annotation
        // silences the lint warning about that.
        @SuppressLint("InflateParams") View adView = this.getLayoutInflater().inflate(R.layout.air_dialog_ad, null);
        builder.setView(adView);
        // Not cancelable, so the back key cannot close it before the 3000 ms runnable dismisses
        // it.
        builder.setCancelable(false);
        GifView gifAd = adView.findViewById(R.id.gifView);
        gifAd.setImageResource(R.mipmap.air_ad);
        this.loadingDialog = builder.create();
        // A transparent window background leaves only the inflated layout with its GIF visible.
        this.loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.loadingDialog.setCancelable(false);
        this.loadingDialog.show();
    }
}

/*
 * Final screen after an image is saved. It shows the image from SharedData.imagePath over a
 * blurred copy, offers share, rate, more-apps and home buttons, and shows a banner ad when a
 * network is present. Share buttons pass a mode to shareToTarget, which maps it to an app package;
 * shareToApp confirms the package is installed before shareImage sends the file as a FileProvider
 * content URI. A counter kept in preferences decides on each visit whether the rate dialog
 * appears, and the dialog's buttons update that counter and the rated flag.
 */
package com.belmefen.photo.editor.AirplanePhotoEditor.AIR_activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.belmefen.photo.editor.AirplanePhotoEditor.AIR_util.PreferenceUtil;
import com.belmefen.photo.editor.AirplanePhotoEditor.AIR_util.StoreUtil;
import com.belmefen.photo.editor.AirplanePhotoEditor.R;

import java.io.File;

import io.alterac.blurkit.BlurKit;

import lal.adhish.gifprogressbar.GifView;

public class AIR_ShareActivity extends AppCompatActivity {

    ImageView shareImageView, blurImageView;
    LinearLayout bannerContainer;
    private com.facebook.ads.AdView bannerAdView;
    /**
     * In-memory copy of the stored dialog_count preference; it is read in showRateDialogIfNeeded
     * and advanced by the rate button.
     */
    int rateDialogCount;
    /**
     * Copied from SharedData.imagePath for display; shareImage reads SharedData again rather than
     * this field.
     */
    String imagePath;

    /**
     * Creates a 50-high banner, adds it to banner_container before loading, and starts the load;
     * errors are only logged.
     */
    private void loadBannerAd() {
        bannerAdView = new com.facebook.ads.AdView(getApplicationContext(), getResources().getString(R.string.banner_fb), com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.addView(bannerAdView);
        bannerAdView.loadAd(
                bannerAdView.buildLoadAdConfig()
                        .withAdListener(new com.facebook.ads.AdListener() {
                            @Override
                            public void onError(Ad ad, AdError adError) {
                                Log.e("Banner Error:: ", adError.getErrorMessage() + " " + adError.getErrorCode());
                            }

                            @Override
                            public void onAdLoaded(Ad ad) {
                            }

                            @Override
                            public void onAdClicked(Ad ad) {
                            }

                            @Override
                            public void onLoggingImpression(Ad ad) {
                            }
                        })
                        .build());
        bannerAdView.loadAd();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.air_activity_share);

        bannerContainer = findViewById(R.id.baannnerbottom);
        // Offline, the banner area is hidden and no ad is created, so bannerAdView stays null for
        // onDestroy.
        if (isNetworkAvailable()) {
            loadBannerAd();
            bannerContainer.setVisibility(View.VISIBLE);
        } else {
            bannerContainer.setVisibility(View.GONE);
        }

        imagePath = com.belmefen.photo.editor.AirplanePhotoEditor.AIR_util.SharedData.imagePath;
        shareImageView = findViewById(R.id.shareImg);
        blurImageView = findViewById(R.id.blurImg);

        // Both views get the same image; the second becomes the blurred background after the delay
        // below.
        shareImageView.setImageURI(Uri.parse(imagePath));
        blurImageView.setImageURI(Uri.parse(imagePath));
        // Posted 500 ms later so the view has been laid out and shows the image before BlurKit
        // reads it; 25 is the blur radius passed to BlurKit.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                blurImageView.setImageBitmap(BlurKit.getInstance().blur(blurImageView, 25));
            }
        }, 500);

        // Runs each time this screen is created, so every visit counts toward the rate-dialog
        // cycle.
        showRateDialogIfNeeded();

        findViewById(R.id.lyHome).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(),AIR_HomeActivity.class);
                // CLEAR_TOP reuses an AIR_HomeActivity already in the task and removes the
                // activities above it, and finish also closes this screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });

        findViewById(R.id.lyRate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StoreUtil.openRateApp(AIR_ShareActivity.this);
            }
        });

        findViewById(R.id.lyMoreApp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StoreUtil.openMoreApps(AIR_ShareActivity.this);
            }
        });

        findViewById(R.id.lyWhatsapp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The share buttons pass fixed modes: 1, 2, 3 and 7 target a specific app package,
                // and 6 lets the user pick any receiving app.
                shareToTarget(1);
            }
        });

        findViewById(R.id.lyInsta).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareToTarget(2);
            }
        });

        findViewById(R.id.lyFb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareToTarget(3);
            }
        });

        findViewById(R.id.lyTwitter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareToTarget(7);
            }
        });

        findViewById(R.id.lyMore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareToTarget(6);
            }
        });
    }

    /**
     * Returns false only when the package is not installed, and then shares nothing; otherwise it
     * shares to that package and returns true.
     */
    public boolean shareToApp(String packageName){

        boolean result = false;
        try
        {
            // getPackageInfo throws NameNotFoundException for a package that is not installed, and
            // that is the whole install check.
            getApplicationContext().getPackageManager().getPackageInfo(packageName, 0);
            result = true;
            shareImage(packageName);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
            return  false;
        }
        return result;
    }

    /**
     * Each mode names one package and shows a toast naming the app when it is missing; mode 6
     * skips the check, and any unlisted value does nothing.
     */
    public void shareToTarget(int shareMode){

        switch (shareMode){
            case 1:
                if (!shareToApp("com.whatsapp")){
                    Toast.makeText(this, "Install WhatsApp first", Toast.LENGTH_SHORT).show();
                }
                break;
            case 2:
                if (!shareToApp("com.instagram.android")){
                    Toast.makeText(this, "Install Instagram first", Toast.LENGTH_SHORT).show();
                }
                break;
            case 3:
                if (!shareToApp("com.facebook.katana")){
                    Toast.makeText(this, "Install Facebook first", Toast.LENGTH_SHORT).show();
                }
                break;
            case 4:
                if (!shareToApp("com.facebook.orca")){
                    Toast.makeText(this, "Install Facebook Messenger first", Toast.LENGTH_SHORT).show();
                }
                break;
            case 5:
                if (!shareToApp("com.bsb.hike")){
                    Toast.makeText(this, "Install Hike first", Toast.LENGTH_SHORT).show();
                }
                break;
            case 6:
                shareImage("");
                break;
            case 7:
                if (!shareToApp("com.twitter.android")){
                    Toast.makeText(this, "Install Twitter first", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Builds an ACTION_SEND intent that carries the saved image plus a text with the app name and
     * its store link; an empty targetPackage leaves the choice of receiver open.
     */
    private void shareImage(String targetPackage) {
        final String link = "https://play.google.com/store/apps/details?id=" + getPackageName();
        // The authority is the package name plus a fixed suffix and must match a FileProvider
        // declared in the manifest, or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".my.package.name.provider", new File(com.belmefen.photo.editor.AirplanePhotoEditor.AIR_util.SharedData.imagePath));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("*/*");
        if (!targetPackage.equals("")){
            intent.setPackage(targetPackage);
        }
        // Without this grant the receiving app could not open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.putExtra(Intent.EXTRA_TEXT, "Created by :- " + getResources().getString(R.string.app_name) + "\n" + link);
        startActivity(intent);
    }

    /**
     * On a visit where dialog_count is 1 the dialog appears. Once isRated is set, each visit adds
     * 1 and 6 wraps back to 1: a stored 5 becomes 6, is reset to 1 and saved, and the next visit
     * shows the dialog, so it returns once every five visits. Before the user rates, the count is
     * not advanced here.
     */
    private void showRateDialogIfNeeded() {
        // When rateEnabled is false, no preference is read or written.
        if (PreferenceUtil.rateEnabled) {
            rateDialogCount = PreferenceUtil.getInt(this,"dialog_count");
            if (rateDialogCount == 1) {
                showRateDialog();
            }
            if (PreferenceUtil.getBoolean(this, "isRated")) {
                rateDialogCount += 1;
                if (rateDialogCount == 6) {
                    rateDialogCount = 1;
                }
                PreferenceUtil.putInt(this, "dialog_count", rateDialogCount);
            }
        }
    }

    /**
     * Shows a full-screen translucent dialog with a GIF and two buttons; back cannot cancel it, so
     * it closes only through one of the buttons.
     */
    public void showRateDialog() {
        final Dialog rateDialog = new Dialog(this, android.R.style.Theme_Translucent);
        rateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        // Multiplying by 1.0 keeps the full display size, so the dialog window covers the whole
        // screen.
        int height = (int) (metrics.heightPixels * 1.0d);
        int width = (int) (((double)metrics.widthPixels) * 1.0d);
        rateDialog.setCancelable(false);
        rateDialog.getWindow().setBackgroundDrawableResource(R.color.black_trans);
        rateDialog.getWindow().setLayout(width, height);
        rateDialog.setContentView(R.layout.air_dialog_rate);
        GifView gifView = rateDialog.findViewById(R.id.gifView);
        gifView.setImageResource(R.mipmap.air_rate);
        TextView btnRate = rateDialog.findViewById(R.id.rate);
        TextView btnTryLater = rateDialog.findViewById(R.id.remindlater);
        btnRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StoreUtil.openRateApp(AIR_ShareActivity.this);
                // Once rated, showRateDialogIfNeeded has already advanced the count on this visit.
                if (!PreferenceUtil.getBoolean(AIR_ShareActivity.this, "isRated")) {
                    // For example, a first rating with dialog_count 1 stores 2, so the dialog does
                    // not come back on the next visit.
                    rateDialogCount += 1;
                    PreferenceUtil.putInt(AIR_ShareActivity.this,"dialog_count", rateDialogCount);
                }
                PreferenceUtil.putBoolean(AIR_ShareActivity.this,"isRated", true);
                rateDialog.dismiss();
            }
        });
        btnTryLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // rateEnabled is a static field, so checks in this process are skipped while it
                // stays false; the stored state goes back to unrated with count 1.
                PreferenceUtil.rateEnabled = false;
                PreferenceUtil.putBoolean(AIR_ShareActivity.this,"isRated", false);
                PreferenceUtil.putInt(AIR_ShareActivity.this,"dialog_count", 1);
                rateDialog.cancel();
            }
        });
        rateDialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when the screen was opened without a network.
        if (bannerAdView != null) {
            bannerAdView.destroy();
        }
    }

    // Checks whether the phone has internet
    public boolean isNetworkAvailable() {
        // Uses the same test as the home screen: no active network means offline, and a connecting
        // network counts as online.
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }
}

/*
 * Shows the image at SharedData.savedImageUri in an AIR_TouchImageView, with a banner ad only when
 * a network is up, and offers share buttons. Each button passes a number to onShareOptionSelected.
 * For a named app, shareToApp first checks that its package is installed, then shareImage turns
 * the stored Uri into a file path, wraps that file in a FileProvider Uri and sends it by
 * ACTION_SEND with read permission and a text line holding the app name and a store link. The
 * general option skips the install check and lets the system pick the receiver.
 */
package com.belmefen.photo.editor.AirplanePhotoEditor.AIR_activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.belmefen.photo.editor.AirplanePhotoEditor.AIR_util.AIR_TouchImageView;
import com.belmefen.photo.editor.AirplanePhotoEditor.AIR_util.SharedData;
import com.belmefen.photo.editor.AirplanePhotoEditor.R;

import java.io.File;

public class AIR_FullImageActivity extends AppCompatActivity {

    private AdView bannerAd;
    LinearLayout bannerContainer;

    /**
     * Set once in onCreate from SharedData; both the displayed image and every share read this
     * same Uri.
     */
    Uri imageUri;
    AIR_TouchImageView fullImageView;
    Intent shareIntent;

    /**
     * True only when an active network exists and is connected or connecting; it decides whether
     * the banner is created at all.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * Creates a 50-high banner, adds it to banner_container and loads it; load errors are only
     * logged.
     */
    private void loadBannerAd() {
        bannerAd = new AdView(getApplicationContext(), getResources().getString(R.string.banner_fb), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.addView(bannerAd);
        bannerAd.loadAd(bannerAd.buildLoadAdConfig().withAdListener(new AdListener() {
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
        }).build());
        bannerAd.loadAd();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.air_activity_full_image);

        bannerContainer = findViewById(R.id.baannnerbottom);
        if (isNetworkAvailable()) {
            loadBannerAd();
            bannerContainer.setVisibility(View.VISIBLE);
        } else {
            bannerContainer.setVisibility(View.GONE);
        }

        fullImageView = findViewById(R.id.imgFull);
        // The image comes from static shared state set by an earlier screen, not from this
        // activity's intent extras.
        imageUri = SharedData.savedImageUri;
        fullImageView.setImageURI(imageUri);

        findViewById(R.id.layBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);

        // Buttons map to option numbers 1, 2, 3 and 7 for specific apps and 6 for the general
        // share; options 4 and 5 have no button on this screen.
        findViewById(R.id.lyWhatsapp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShareOptionSelected(1);
            }
        });
        findViewById(R.id.lyInsta).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShareOptionSelected(2);
            }
        });
        findViewById(R.id.lyFb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShareOptionSelected(3);
            }
        });
        findViewById(R.id.lyTwitter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShareOptionSelected(7);
            }
        });
        findViewById(R.id.lyMore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShareOptionSelected(6);
            }
        });
    }

    /**
     * When the resolver returns a cursor, the path is read from the "_data" column of its first
     * row and the cursor is closed; when the query returns null, the Uri's own path component is
     * used instead.
     */
    private String getFilePathFromUri(Uri uri) {
        Cursor cursor = getApplicationContext().getContentResolver().query(uri, null, null, null, null);
        if (cursor == null) {
            return uri.getPath();
        } else {
            cursor.moveToFirst();
            String path = cursor.getString(cursor.getColumnIndex("_data"));
            cursor.close();
            return path;
        }
    }

    private void shareImage(String app) {
        File imagefile = new File(getFilePathFromUri(imageUri));
        String link = "https://play.google.com/store/apps/details?id=" + getPackageName();
        // getUriForFile throws IllegalArgumentException if this authority, package name plus
        // ".my.package.name.provider", has no matching FileProvider that covers the file's
        // directory.
        Uri uri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".my.package.name.provider", imagefile);

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("*/*");
        // An empty name sets no target package, so the system resolves among all apps that accept
        // the send.
        if (!app.equals(""))
            share.setPackage(app);

        // The read grant lets the receiving app open the content Uri, which it could not read
        // otherwise.
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        share.putExtra(Intent.EXTRA_STREAM, uri);
        share.putExtra(Intent.EXTRA_TEXT, "Created by :- " + getResources()
                .getString(R.string.app_name) + "\n" + link);
        startActivity(share);
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, so false is
     * returned before any share starts; true means the share intent was launched.
     */
    public boolean shareToApp(String appname) {
        try {
            PackageManager pm = getApplicationContext().getPackageManager();
            pm.getPackageInfo(appname, 0);
            shareImage(appname);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Options 1 to 5 and 7 try a fixed package and show an install toast when it is missing; 6
     * shares with no target and no check; any other number does nothing.
     */
    public void onShareOptionSelected(int which) {
        String app = "";
        switch (which) {
            case 1:
                app = "com.whatsapp";
                if (!shareToApp(app))
                    Toast.makeText(this, "Install " + "WhatsApp" + " first", Toast.LENGTH_SHORT).show();
                break;
            case 2:
                app = "com.instagram.android";
                if (!shareToApp(app))
                    Toast.makeText(this, "Install " + "Instagram" + " first", Toast.LENGTH_SHORT).show();
                break;
            case 3:
                app = "com.facebook.katana";
                if (!shareToApp(app))
                    Toast.makeText(this, "Install " + "Facebook" + " first", Toast.LENGTH_SHORT).show();
                break;
            case 4:
                app = "com.facebook.orca";
                if (!shareToApp(app))
                    Toast.makeText(this, "Install " + "Facebook Messenger" + " first", Toast.LENGTH_SHORT).show();
                break;
            case 5:
                app = "com.bsb.hike";
                if (!shareToApp(app))
                    Toast.makeText(this, "Install " + "Hike" + " first", Toast.LENGTH_SHORT).show();
                break;
            case 6:
                shareImage("");
                break;
            case 7:
                app = "com.twitter.android";
                if (!shareToApp(app))
                    Toast.makeText(this, "Install " + "Twitter" + " first", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The banner is only created when the network check passed, hence the null check.
        if (bannerAd != null)
            bannerAd.destroy();
    }
}

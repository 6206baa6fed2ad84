package com.belmefen.photo.editor.AirplanePhotoEditor.AIR_activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.isseiaoki.simplecropview.CropImageView;
import com.belmefen.photo.editor.AirplanePhotoEditor.R;

import lal.adhish.gifprogressbar.GifView;

// Uses the SimpleCropView library to let the user crop the selected picture
public class AIR_CutImageActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Only created in onCreate when a network is found, so it stays null offline; onDestroy checks
     * for that.
     */
    private AdView bannerAd;
    LinearLayout bannerContainer;

    // The view that crops the photo
    CropImageView cropView;

    // The buttons of the UI.
    private LinearLayout freeButton, originalButton, ratio1x1Button, ratio3x4Button, ratio4x3Button, ratio4x6Button, ratio6x4Button, ratio16x9Button, ratio9x16Button,
            cancelButton, doneButton;
    private ImageView rotateLeftButton, rotateRightButton;

    /**
     * Unlike the banner, it is always created in onCreate whatever the network state, so onClick
     * can call isAdLoaded on it without a null check.
     */
    private InterstitialAd interstitialAd;

    // Method to initialize the Views that we programmatically need to change.
    private void initViews() {
        // Initialize the main cropping function from library
        cropView = findViewById(R.id.cropImageView);

        // Mode Buttons
        freeButton = findViewById(R.id.lll_free);
        freeButton.setOnClickListener(this);

        originalButton = findViewById(R.id.lll_Original);
        originalButton.setOnClickListener(this);

        ratio1x1Button = findViewById(R.id.lll_1_1);
        ratio1x1Button.setOnClickListener(this);

        ratio3x4Button = findViewById(R.id.lll_3_4);
        ratio3x4Button.setOnClickListener(this);

        ratio4x3Button = findViewById(R.id.lll_4_3);
        ratio4x3Button.setOnClickListener(this);

        ratio4x6Button = findViewById(R.id.lll_4_6);
        ratio4x6Button.setOnClickListener(this);

        ratio6x4Button = findViewById(R.id.lll_6_4);
        ratio6x4Button.setOnClickListener(this);

        ratio9x16Button = findViewById(R.id.lll_9_16);
        ratio9x16Button.setOnClickListener(this);

        ratio16x9Button = findViewById(R.id.lll_16_9);
        ratio16x9Button.setOnClickListener(this);

        // Start with the free crop mode
        cropView.setCropMode(CropImageView.CropMode.FREE);

        // Event buttons
        doneButton = findViewById(R.id.buttonDone);
        doneButton.setOnClickListener(this);

        cancelButton = findViewById(R.id.buttonCancel);
        cancelButton.setOnClickListener(this);

        // Rotation Buttons
        rotateLeftButton = findViewById(R.id.buttonRotateLeft);
        rotateLeftButton.setOnClickListener(this);

        rotateRightButton = findViewById(R.id.buttonRotateRight);
        rotateRightButton.setOnClickListener(this);
    }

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

    AlertDialog loadingDialog;

    private void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(getApplicationContext(), getResources().getString(R.string.interstitial_fb));
        interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Queues the next ad as soon as one is closed, as after every showing, then
                // returns the crop as Done asked.
                interstitialAd.loadAd();
                croppedResult = cropView.getCroppedBitmap();
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("Interstitial Error:: ", adError.getErrorMessage() + " " + adError.getErrorCode());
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
        interstitialAd.loadAd();
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A connection still being set up also counts, so the banner may be requested before the
        // network can carry it.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes title bar
        //No status bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestWindowFeature has to run before setContentView; once content is set the framework
        // throws.
        setContentView(R.layout.air_activity_cut_image);

        bannerContainer = findViewById(R.id.baannnerbottom1);
        // Offline, no banner is created and its container is removed from the layout; the
        // interstitial is requested either way.
        if (isNetworkAvailable()) {
            loadBannerAd();
            bannerContainer.setVisibility(View.VISIBLE);
        } else {
            bannerContainer.setVisibility(View.GONE);
        }
        loadInterstitialAd();

        // Any Exception or Error here, including a null bitmap from a bad path or an
        // OutOfMemoryError from a large file, closes the screen with no result.
        try {
            // initialize the activity's Views; essentially boots up this class
            initViews();

            // Despite the key, this is read as a file-system path, since it goes straight to
            // BitmapFactory.decodeFile.
            String path = getIntent().getStringExtra("uri");
            {
                // Decode the selected path; only show it if the view is still blank
                sourceBitmap = BitmapFactory.decodeFile(path);
                sourceBitmap = scaleBitmap(sourceBitmap);
                // Only the first bitmap is installed; a view that already holds an image keeps it.
                if (cropView.getImageBitmap() == null) cropView.setImageBitmap(sourceBitmap);
            }
        } catch (Exception | Error e) {
            Toast.makeText(this, "Image not loaded", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    Bitmap sourceBitmap;
    /**
     * The crop is handed back through this static field; setResult carries no intent data, so
     * whoever gets RESULT_OK must read the bitmap from here. It stays referenced until the next
     * crop overwrites it.
     */
    public static Bitmap croppedResult;

    /**
     * Fits the picture to the screen width, or to the screen height when it is
     * not wider than the screen and either taller than it or of a tall ratio.
     */
    Bitmap scaleBitmap(Bitmap bitmap) {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float screenWidth = dm.widthPixels;
        float screenHeight = dm.heightPixels;
        float pictureWidth = bitmap.getWidth();
        float pictureHeight = bitmap.getHeight();
        float ratioWidth = pictureWidth / pictureHeight;
        float ratioPicture = pictureHeight / pictureWidth;

        float actualPictureWidth = screenWidth;
        float actualPictureHeight = screenHeight;
        // && binds tighter than ||, so the width fits when the picture is wider than the screen,
        // or when it is not taller than the screen and width/height is at least about 2/3. On a
        // 1080x1920 screen: 2000x1500 becomes 1080x810, 900x1200 becomes 1080x1440, and 600x1200
        // (ratio 0.5) fits the height as 960x1920.
        if (pictureWidth > screenWidth || !(pictureHeight > screenHeight) && (ratioWidth > 0.75f || !(ratioPicture > 1.5f))) {
            // fit to the screen width
            actualPictureHeight = screenWidth * ratioPicture;
        } else {
            // fit to the screen height
            actualPictureWidth = screenHeight * ratioWidth;
        }
        // Scales up as well as down; with the filter flag off, no bilinear filtering is applied
        // while resizing.
        return Bitmap.createScaledBitmap(bitmap, (int) actualPictureWidth, (int) actualPictureHeight, false);
    }

    /**
     * A non-cancelable overlay shown during the 3 second wait before the interstitial; the Done
     * handler dismisses it just before the ad is shown, or before returning when no ad is left.
     */
    public void showLoadingDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View layout = getLayoutInflater().inflate(R.layout.air_dialog_ad, null);
        builder.setView(layout);
        builder.setCancelable(false);
        GifView gifView = layout.findViewById(R.id.gifView);
        gifView.setImageResource(R.mipmap.air_ad);
        loadingDialog = builder.create();
        loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    // Method is called when a Button is clicked
    @Override
    public void onClick(View v) {
        // Any failure in a click, including one from getCroppedBitmap, is swallowed and the
        // activity stays open.
        try {
            switch (v.getId()) {
                // Switch the crop mode
                case R.id.lll_Original:
                    cropView.setCropMode(CropImageView.CropMode.FIT_IMAGE);
                    break;
                case R.id.lll_free:
                    cropView.setCropMode(CropImageView.CropMode.FREE);
                    break;
                case R.id.lll_1_1:
                    cropView.setCropMode(CropImageView.CropMode.SQUARE);
                    break;
                case R.id.lll_3_4:
                    cropView.setCropMode(CropImageView.CropMode.RATIO_3_4);
                    break;
                case R.id.lll_4_3:
                    cropView.setCropMode(CropImageView.CropMode.RATIO_4_3);
                    break;
                case R.id.lll_4_6:
                    cropView.setCustomRatio(4, 6);
                    break;
                case R.id.lll_6_4:
                    cropView.setCustomRatio(6, 4);
                    break;
                case R.id.lll_9_16:
                    cropView.setCropMode(CropImageView.CropMode.RATIO_9_16);
                    break;
                case R.id.lll_16_9:
                    cropView.setCropMode(CropImageView.CropMode.RATIO_16_9);
                    break;

                // Click the "Done" button and proceed
                case R.id.buttonDone:
                    // With no ad ready, the crop is returned at once; otherwise the result is
                    // delivered from the dismiss callback set in loadInterstitialAd, or after the
                    // wait when the ad is no longer loaded.
                    if (!interstitialAd.isAdLoaded()) {
                        croppedResult = cropView.getCroppedBitmap();
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else {
                        showLoadingDialog();
                        // The Handler is bound to the main looper, so the ad and dialog calls
                        // below run on the UI thread after 3000 ms.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (interstitialAd != null) {
                                    if (interstitialAd.isAdLoaded()) {
                                        // The listener given in loadInterstitialAd returns
                                        // the crop when the ad is dismissed; a new load here
                                        // would drop this ad.
                                        loadingDialog.dismiss();
                                        interstitialAd.show();
                                    } else {
                                        loadingDialog.dismiss();
                                        croppedResult = cropView.getCroppedBitmap();
                                        setResult(Activity.RESULT_OK);
                                        finish();
                                    }
                                }
                            }
                        }, 3000);
                    }
                    break;

                case R.id.buttonCancel:
                    // Finishing without setResult gives the caller RESULT_CANCELED, and
                    // croppedResult keeps whatever value it had before.
                    finish();
                    break;

                // Click the Rotate buttons
                case R.id.buttonRotateLeft:
                    cropView.rotateImage(CropImageView.RotateDegrees.ROTATE_M90D);
                    break;

                case R.id.buttonRotateRight:
                    cropView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
                    break;
            }
        } catch (Exception | Error ignored) {
        }
    }

    // Releases the ads when the activity is destroyed.
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The banner exists only if the device was online in onCreate.
        if (bannerAd != null)
            bannerAd.destroy();
        if (interstitialAd != null)
            interstitialAd.destroy();
    }
}

/*
 * Builds a two-column grid of twelve frame thumbnails whose drawables are looked up by numbered
 * resource names, with a banner ad at the bottom only when a network is up. The adapter reads
 * frameItems by position. A tap stores that item's full frame resource and its index in the static
 * SharedData fields, then starts AIR_MainActivity, so the next screen learns the choice through
 * that shared state rather than through the intent.
 */
package com.belmefen.photo.editor.AirplanePhotoEditor.AIR_activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.belmefen.photo.editor.AirplanePhotoEditor.AIR_util.SharedData;
import com.belmefen.photo.editor.AirplanePhotoEditor.R;
import com.belmefen.photo.editor.AirplanePhotoEditor.model.FrameItem;

import java.util.ArrayList;

public class AIR_FrameActivity extends AppCompatActivity {

    /**
     * Filled in onCreate with one FrameItem per numbered resource pair; the adapter indexes it by
     * position, so its order is the grid order.
     */
    ArrayList<FrameItem> frameItems = new ArrayList<>();
    RecyclerView frameList;
    private AdView bannerAd;
    LinearLayout bannerContainer;

    /**
     * Creates a 90-high banner using the placement id from string resources, adds it to
     * banner_container and loads it; load errors are only logged with their message and code.
     */
    private void loadBannerAd() {
        bannerAd = new AdView(getApplicationContext(), getResources().getString(R.string.banner_fb), AdSize.BANNER_HEIGHT_90);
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

    /**
     * True only when an active network exists and is connected or connecting; with no active
     * network the banner is never created.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.air_activity_frame);

        bannerContainer = findViewById(R.id.baannnerbottom);
        if (isNetworkAvailable()) {
            loadBannerAd();
            bannerContainer.setVisibility(View.VISIBLE);
        } else {
            bannerContainer.setVisibility(View.GONE);
        }

        // Clearing first keeps the list at exactly twelve entries even if this block runs again on
        // the same instance.
        frameItems.clear();
        // For i = 3 this looks up the drawables named air_bg3 and air_thumb3; getIdentifier
        // returns 0 for a name that does not exist, and that 0 is stored as it is.
        for (int i = 1; i <= 12; i++) {
            int bg = getResources().getIdentifier("air_bg"+i, "drawable", getPackageName());
            int thumb = getResources().getIdentifier("air_thumb"+i, "drawable", getPackageName());
            frameItems.add(new FrameItem(bg, thumb));
        }

        frameList = findViewById(R.id.recyclerView);
        // Two columns, so the twelve items fill six rows.
        frameList.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));
        frameList.setAdapter(new FrameAdapter());

        findViewById(R.id.backPress).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The banner exists only if the network check passed in onCreate, hence the null check.
        if (bannerAd != null)
            bannerAd.destroy();
    }

    public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.FrameHolder> {

        @Override
        public FrameHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflate = LayoutInflater.from(parent.getContext());
            View view = inflate.inflate(R.layout.air_adapter_frame, parent, false);
            return new FrameHolder(view);
        }

        @Override
        public void onBindViewHolder(FrameHolder holder, final int position) {
            // Marks the holder as not recyclable, so it is not handed back to the pool for reuse
            // with another position.
            holder.setIsRecyclable(false);
            holder.frameImage.setImageResource(frameItems.get(position).getThumbResId());
            holder.frameImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stores the full frame resource rather than the thumbnail, plus its position;
                    // tapping the third tile stores the id found for air_bg3 and index 2.
                    SharedData.defaultImageRes = frameItems.get(position).getFrameResId();
                    SharedData.defaultFrameIndex = position;
                    Intent intent = new Intent(getApplicationContext(), AIR_MainActivity.class);
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return frameItems.size();
        }

        public class FrameHolder extends RecyclerView.ViewHolder {
            ImageView frameImage;

            public FrameHolder(View itemView) {
                super(itemView);
                frameImage = itemView.findViewById(R.id.imageView);
            }
        }
    }
}

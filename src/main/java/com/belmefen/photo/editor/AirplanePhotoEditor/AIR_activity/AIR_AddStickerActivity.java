/*
 * Shows 32 sticker drawables in a four-column grid and returns the tapped one to the caller.
 * onCreate connects a RecyclerView to StickerAdapter, which reads stickerIds by position for both
 * the thumbnail and the full-size decode. The pick travels back through the static selectedSticker
 * rather than through the result intent. It is therefore set before setResult and finish run, and
 * it stays set after this screen closes.
 */
package com.belmefen.photo.editor.AirplanePhotoEditor.AIR_activity;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belmefen.photo.editor.AirplanePhotoEditor.R;

/**
 * A grid of stickers; a tap hands the chosen one back to the editor through selectedSticker.
 */
public class AIR_AddStickerActivity extends AppCompatActivity {

    /** The sticker last picked; the editor reads it on RESULT_OK (request 5). */
    public static Drawable selectedSticker;

    /**
     * Eight groups of four, so with four columns each row of the grid holds one kind. The array
     * order is the grid order, and getItemCount follows its length, so adding an id here is all a
     * new sticker needs.
     */
    int[] stickerIds = {
            R.drawable.air_hrt1, R.drawable.air_hrt2, R.drawable.air_hrt3, R.drawable.air_hrt4,
            R.drawable.air_bub1, R.drawable.air_bub2, R.drawable.air_bub3, R.drawable.air_bub4,
            R.drawable.air_star1, R.drawable.air_star2, R.drawable.air_star3, R.drawable.air_star4,
            R.drawable.air_sun1, R.drawable.air_sun2, R.drawable.air_sun3, R.drawable.air_sun4,
            R.drawable.air_frz1, R.drawable.air_frz2, R.drawable.air_frz3, R.drawable.air_frz4,
            R.drawable.air_mppl1, R.drawable.air_mppl2, R.drawable.air_mppl3, R.drawable.air_mppl4,
            R.drawable.air_butfy1, R.drawable.air_butfy2, R.drawable.air_butfy3, R.drawable.air_butfy4,
            R.drawable.air_cupck1, R.drawable.air_cupck2, R.drawable.air_cupck3, R.drawable.air_cupck4};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.air_activity_add_sticker);

        RecyclerView stickerList = findViewById(R.id.recyclerView);
        // Four spans, one cell per sticker: 32 ids fill eight complete rows.
        stickerList.setLayoutManager(new GridLayoutManager(getApplicationContext(), 4));
        stickerList.setAdapter(new StickerAdapter());
    }

    public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerHolder> {

        @Override
        public StickerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.air_adapter_sticker, parent, false);
            return new StickerHolder(view);
        }

        @Override
        public void onBindViewHolder(StickerHolder holder, final int position) {
            // A holder may be reused for another position, so both the image and the listener are
            // set anew on every bind; the listener captures this bind's position.
            holder.stickerImage.setImageResource(stickerIds[position]);
            holder.stickerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Decodes the resource again into a fresh bitmap instead of taking the
                    // thumbnail's drawable, so the editor gets its own object, independent of the
                    // recycled cell.
                    selectedSticker = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), stickerIds[position]));
                    // The result must be set before finish for the caller to receive RESULT_OK;
                    // without it the caller gets RESULT_CANCELED.
                    setResult(RESULT_OK);
                    finish();
                }
            });
        }

        @Override
        public int getItemCount() {
            return stickerIds.length;
        }

        public class StickerHolder extends RecyclerView.ViewHolder {
            ImageView stickerImage;

            public StickerHolder(View itemView) {
                super(itemView);
                stickerImage = itemView.findViewById(R.id.imageView);
            }
        }
    }
}

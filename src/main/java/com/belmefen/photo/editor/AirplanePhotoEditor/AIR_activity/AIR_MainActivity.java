/*
 * Runs the main photo-editing screen: a photo picked from the gallery or taken with the camera is
 * written to tempFile, cropped in AIR_CutImageActivity, and shown in a FilterImageView over a
 * background that is either a default picture or a chosen frame. Tool buttons open panels for
 * filters, frames, background blur, magic-brush art, freehand drawing and vignette, and most of
 * them hide the other panels as they open. The magic and vignette toggles, and closing the draw
 * panel, flatten mainImageContainer into savedBitmap, so later tools see earlier strokes. Stickers
 * and text come back from child activities under request codes 5 and 6 through static result
 * fields, and they are stacked as StickerViews on rootLayout. Saving writes rootLayout's drawing
 * cache to a timestamped PNG and opens the share screen.
 */
package com.belmefen.photo.editor.AirplanePhotoEditor.AIR_activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.belmefen.photo.editor.AirplanePhotoEditor.R;
import com.belmefen.photo.editor.AirplanePhotoEditor.AIR_util.AIR_Vignette;
import com.belmefen.photo.editor.AirplanePhotoEditor.AIR_util.BrushDrawingView;
import com.belmefen.photo.editor.AirplanePhotoEditor.AIR_util.ImageFilters;
import com.belmefen.photo.editor.AirplanePhotoEditor.AIR_util.MagicBrushView;
import com.belmefen.photo.editor.AirplanePhotoEditor.AIR_util.SharedData;
import com.belmefen.photo.editor.AirplanePhotoEditor.AIR_widget.AIR_HorizontalListView;
import com.belmefen.photo.editor.AirplanePhotoEditor.AIR_widget.FilterImageView;
import com.belmefen.photo.editor.AirplanePhotoEditor.adapter.ColorAdapter;
import com.belmefen.photo.editor.AirplanePhotoEditor.adapter.EraserAdapter;
import com.belmefen.photo.editor.AirplanePhotoEditor.adapter.MagicAdapter;
import com.belmefen.photo.editor.AirplanePhotoEditor.adapter.ShadowAdapter;
import com.belmefen.photo.editor.AirplanePhotoEditor.adapter.SizeAdapter;
import com.belmefen.photo.editor.AirplanePhotoEditor.model.FrameItem;
import com.belmefen.photo.editor.AirplanePhotoEditor.sticker.view.StickerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

import io.alterac.blurkit.BlurKit;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import lal.adhish.gifprogressbar.GifView;

/**
 * Implements MagicAdapter's listener, so a tap in the magic list reaches onMagicItemSelected with
 * the tapped row position.
 */
public class AIR_MainActivity extends AppCompatActivity implements MagicAdapter.MagicAdapterListener {
    /**
     * One file name serves three steps: the gallery copy, the camera output and the input handed
     * to the crop screen all use the same file, so each new pick overwrites the last.
     */
    private static final String TEMP_FILE_NAME = "temp_photo.jpg";
    private static final String DEFAULT_FRAME_RES_NAME = "air_bg";
    private static final String DEFAULT_THUMB_RES_NAME = "air_thumb";
    private static final String DRAWABLE_TYPE = "drawable";
    /**
     * Upper bound of the blur bar; its progress, 0 to 20, is passed straight to BlurKit's blur as
     * the second argument.
     */
    private static final int SEEK_PROGRESS_MAX = 20;
    /**
     * Intensity is progress times 2 minus 100, so progress 0 gives -100, progress 50 gives 0 and
     * progress 80 gives 60.
     */
    private static final int VIGNETTE_INTENSITY_SCALE = 2;
    private static final int VIGNETTE_INTENSITY_OFFSET = 100;
    /**
     * Feather is progress divided by 100 as a float, so progress 40 gives 0.4.
     */
    private static final float VIGNETTE_FEATHER_DIVISOR = 100.0f;
    /**
     * Full alpha, set in onCreate and set again after every save.
     */
    private static final float DEFAULT_VIGNETTE_PAINT_ALPHA = 255.0f;
    /**
     * No row is highlighted while the selection is -1, because adapter positions start at 0.
     */
    private static final int INVALID_SELECTED = -1;
    /**
     * Tool codes 1 to 8 equal the magic list positions that onMagicItemSelected switches on;
     * position 0 is the reset row and has no code.
     */
    private static final int TOOL_TYPE_HEART = 1;
    private static final int TOOL_TYPE_BUBBLE = 2;
    private static final int TOOL_TYPE_STAR = 3;
    private static final int TOOL_TYPE_SUN = 4;
    private static final int TOOL_TYPE_SNOWFLAKE = 5;
    private static final int TOOL_TYPE_BALLOON = 6;
    private static final int TOOL_TYPE_BUTTERFLY = 7;
    private static final int TOOL_TYPE_CUPCAKE = 8;
    /**
     * Square pixel sizes for the four art bitmaps A to D that loadStickerBitmaps scales before
     * rotating them.
     */
    private static final int STICKER_SIZE_A = 70;
    private static final int STICKER_SIZE_B = 45;
    private static final int STICKER_SIZE_C = 60;
    private static final int STICKER_SIZE_D = 40;
    /**
     * Time in milliseconds that the ad dialog stays up before the interstitial is shown or the
     * sticker picker opens.
     */
    private static final int INTERSTITIAL_AD_DELAY_MILLIS = 3000;
    /**
     * Frame resources are looked up by name with suffixes 1 to 12 inclusive, giving twelve frame
     * rows.
     */
    private static final int FRAME_RANGE_END = 12;
    /**
     * randomInt is inclusive on both ends, so the index drawn is 0 to 12 and only the first 13
     * entries of rotationAngles can be picked.
     */
    private static final int RANDOM_ROTATION_MIN = 0;
    private static final int RANDOM_ROTATION_MAX = 12;
    /**
     * Static, so it is one field shared by every instance of this activity rather than one per
     * screen.
     */
    public static RecyclerView magicList;
    /**
     * The four public static art bitmaps for the current magic tool; loadStickerBitmaps replaces
     * all four on each tool pick.
     */
    public static Bitmap stickerBitmapA;
    public static Bitmap stickerBitmapB;
    public static Bitmap stickerBitmapC;
    public static Bitmap stickerBitmapD;
    /**
     * First holds the cropped photo from request 4, then is overwritten by each capture of
     * mainImageContainer; clickVig shows it in the vignette view.
     */
    public static Bitmap savedBitmap;
    /**
     * Chosen in onCreate: external storage root when mounted, else the app's files directory.
     */
    File tempFile;
    /**
     * Created anew for each crop result around sourceBitmap; a filter tap hands it the drawing
     * cache of filterImage.
     */
    FilterImageView filterImageView;
    RelativeLayout containerLayout;
    /**
     * Receives the cropped bitmap and is the target of applyFilter when a filter row is tapped, so
     * its rendered result feeds filterImageView.
     */
    ImageView filterImage;
    SeekBar blurSeekBar;
    RecyclerView frameList;
    RecyclerView filterList;
    Animation animation;
    FrameLayout blurPanel;
    /**
     * Non-negative random value drawn on each magic pick and appended to rotationHistory by most
     * tool cases.
     */
    int randomValue;
    /**
     * 0 until a tool from 1 to 8 is picked; the reset row reloads this tool's art.
     */
    int lastTool;
    /**
     * Flattened image of magicContainer taken before the touch layer is replaced, shown in
     * magicImage so earlier art stays visible.
     */
    Bitmap snapshot;
    /**
     * Replaced on every magic pick; loadStickerBitmaps attaches the new one to magicContainer.
     */
    MagicBrushView touchView;
    LinearLayout brushPanel;
    MagicAdapter magicAdapter;
    FrameLayout magicContainer;
    ImageView magicImage;
    ImageView brushImage;
    FrameLayout mainImageContainer;
    BrushDrawingView brushView;
    TextView styleTab;
    TextView colorTab;
    TextView sizeTab;
    TextView eraserTab;
    TextView clearTab;
    AIR_HorizontalListView stylePanel;
    AIR_HorizontalListView colorPanel;
    AIR_HorizontalListView sizePanel;
    AIR_HorizontalListView eraserPanel;
    ArrayList<Integer> shadowIds;
    ShadowAdapter shadowAdapter;
    ArrayList<Integer> colorIds;
    ColorAdapter colorAdapter;
    SizeAdapter sizeAdapter;
    EraserAdapter eraserAdapter;
    ArrayList<Integer> brushThumbIds;
    LinearLayout vignettePanel;
    AIR_Vignette vignetteView;
    SeekBar vignetteIntensitySeek;
    ImageView mainImage;
    SeekBar vignetteFeatherSeek;
    /**
     * Set by a frame tap; used by the blur bar and by the crop result when previewMode is 11.
     */
    int frameResId;
    private InterstitialAd interstitialAd;
    AlertDialog adDialog;
    RelativeLayout rootLayout;
    /**
     * The one sticker in edit mode, or null before the first sticker is added.
     */
    StickerView activeSticker;
    /**
     * Stacking order of the stickers: the last entry is the one brought to the front of
     * rootLayout.
     */
    ArrayList<View> stickerViews;
    Activity activity = AIR_MainActivity.this;
    /**
     * 0 means the default background image, 11 means a frame was chosen; the blur bar acts only in
     * these two modes.
     */
    int previewMode = 0;
    ArrayList<FrameItem> frameItems = new ArrayList<>();
    ArrayList<Integer> filterIcons = new ArrayList<>();
    /**
     * Null until a crop result arrives; filter, save, sticker, text and draw all show a toast and
     * stop while it is null.
     */
    Bitmap sourceBitmap = null;
    /**
     * Index drawn in loadStickerBitmaps, later also passed to postRotate as a number of degrees.
     */
    int rotation;
    /**
     * Never reset, so every postRotate adds to the rotations already applied since the activity
     * was built.
     */
    Matrix rotationMatrix;
    /**
     * Degree table with 15 entries, indexed by the random draws in loadStickerBitmaps.
     */
    Integer[] rotationAngles;
    /**
     * Grows by one random value on every tool pick except the star tool and the reset row.
     */
    ArrayList<Integer> rotationHistory;

    /**
     * Sets up the rotation state before onCreate runs, so the first loadStickerBitmaps sees an
     * identity matrix and a rotation of 0.
     */
    public AIR_MainActivity()
    {
        rotation = 0;
        rotationMatrix = new Matrix();
        rotationAngles = new Integer[]{0, 30, 60, 90, 150, 180, 210, 240, 270, 300, 330, 360, 150, 180, 200};
        rotationHistory = new ArrayList<>();
    }

    /**
     * Wraps a bitmap from the sticker picker or the text editor in a StickerView, wires delete,
     * bring-to-front and edit callbacks, appends it to stickerViews and makes it the sticker in
     * edit mode.
     */
    private void addSticker(Bitmap bitmap)
    {
        final StickerView sticker = new StickerView(this);

        sticker.setBitmap(bitmap);

        sticker.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick()
            {
                // Removes the sticker from both the list and the layout, so the list keeps
                // matching the layout's children.
                stickerViews.remove(sticker);
                rootLayout.removeView(sticker);
            }

            @Override
            public void onTop(StickerView stickerView)
            {
                // A sticker already at the end of the list is already topmost, so nothing moves.
                int index = stickerViews.indexOf(stickerView);
                if (index==stickerViews.size()-1)
                {
                    return;
                }

                // The sticker moves to the end of the list and is drawn above the others.
                StickerView moved=(StickerView)stickerViews.remove(index);
                stickerViews.add(stickerViews.size(),moved);
                // The layout's drawing order follows the list, so the list and the view tree stay
                // in the same order.
                rootLayout.bringChildToFront(moved);
            }

            @Override
            public void onEdit(StickerView stickerView)
            {
                // Relies on activeSticker being non-null, which holds because addSticker makes
                // each new sticker active before any callback can fire.
                activeSticker.setInEdit(false);
                activeSticker = stickerView;
                stickerView.setInEdit(true);
            }
        });

        // Each sticker view fills the root layout, so stickers overlap fully and their order in
        // rootLayout decides which one draws on top.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rootLayout.addView(sticker, params);

        stickerViews.add(sticker);

        // Takes edit mode from the previous sticker and gives it to the new one.
        setActiveSticker(sticker);
    }

    /**
     * Builds fifteen color rows that all use the same drawable; setupColorPanel passes the tapped
     * row's position, not this drawable, to the brush.
     */
    private void loadColorIds()
    {
        colorIds = new ArrayList<Integer>();

        colorIds.add(R.drawable.air_white);
        colorIds.add(R.drawable.air_white);
        colorIds.add(R.drawable.air_white);
        colorIds.add(R.drawable.air_white);
        colorIds.add(R.drawable.air_white);
        colorIds.add(R.drawable.air_white);
        colorIds.add(R.drawable.air_white);
        colorIds.add(R.drawable.air_white);
        colorIds.add(R.drawable.air_white);
        colorIds.add(R.drawable.air_white);
        colorIds.add(R.drawable.air_white);
        colorIds.add(R.drawable.air_white);
        colorIds.add(R.drawable.air_white);
        colorIds.add(R.drawable.air_white);
        colorIds.add(R.drawable.air_white);
    }

    /**
     * Rebuilds brushThumbIds from scratch with six thumbnails in order 6 down to 1;
     * setupEraserPanel calls this one.
     */
    private void loadBrushThumbs()
    {
        brushThumbIds = new ArrayList<Integer>();

        brushThumbIds.add(R.drawable.air_bthumb6);
        brushThumbIds.add(R.drawable.air_bthumb5);
        brushThumbIds.add(R.drawable.air_bthumb4);
        brushThumbIds.add(R.drawable.air_bthumb3);
        brushThumbIds.add(R.drawable.air_bthumb2);
        brushThumbIds.add(R.drawable.air_bthumb1);
    }

    /**
     * Builds the same six thumbnails as loadBrushThumbs into a new list; setupSizePanel calls this
     * one, so the two adapters hold separate lists with equal contents.
     */
    private void loadEraserThumbs()
    {
        brushThumbIds = new ArrayList<Integer>();

        brushThumbIds.add(R.drawable.air_bthumb6);
        brushThumbIds.add(R.drawable.air_bthumb5);
        brushThumbIds.add(R.drawable.air_bthumb4);
        brushThumbIds.add(R.drawable.air_bthumb3);
        brushThumbIds.add(R.drawable.air_bthumb2);
        brushThumbIds.add(R.drawable.air_bthumb1);
    }

    /**
     * Six shadow thumbnails, one for each of the six style presets that setupStylePanel maps
     * positions 0 to 5 onto.
     */
    private void loadShadowIds()
    {
        shadowIds = new ArrayList<Integer>();

        shadowIds.add(R.drawable.air_bshadow1);
        shadowIds.add(R.drawable.air_bshadow2);
        shadowIds.add(R.drawable.air_bshadow3);
        shadowIds.add(R.drawable.air_bshadow4);
        shadowIds.add(R.drawable.air_bshadow5);
        shadowIds.add(R.drawable.air_bshadow6);
    }

    /**
     * Renders a view into a new bitmap by turning on its drawing cache and copying the cache; the
     * copy is needed because turning the cache off destroys the cached bitmap.
     */
    private Bitmap captureView(View view)
    {
        view.setDrawingCacheEnabled(true);
        // createBitmap copies the cached pixels into a bitmap that belongs to the caller and not
        // to the view.
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            bitmap.setConfig(Bitmap.Config.ARGB_8888);
        // Turning the cache off here frees the view's cached bitmap; the copy made above is what
        // is returned.
        view.setDrawingCacheEnabled(false);
        return bitmap;
    }

    /**
     * Same capture as captureView, applied to magicContainer; it includes touchView while that is
     * still attached, so strokes in progress are flattened too.
     */
    private Bitmap captureMagicView()
    {
        magicContainer.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(magicContainer.getDrawingCache());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            bitmap.setConfig(Bitmap.Config.ARGB_8888);
        magicContainer.setDrawingCacheEnabled(false);
        return bitmap;
    }

    /**
     * Creates the interstitial with the placement id from string resources and registers the
     * listener through the load config, so dismissals reach the listener below.
     */
    private void loadInterstitialAd()
    {
        interstitialAd = new InterstitialAd(getApplicationContext(), getResources().getString(R.string.interstitial_fb));

        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // The ad is reloaded after each dismissal so one is ready for the next sticker
                // tap, and the sticker picker that the tap asked for opens.
                interstitialAd.loadAd();
                startActivityForResult(new Intent(getApplicationContext(), AIR_AddStickerActivity.class), 5);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Errors are only logged; clickSticker then sees isAdLoaded false and opens the
                // sticker picker directly.
                Log.e("Interstitial Error:: ", adError.getErrorMessage()+" "+adError.getErrorCode());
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
        };

        // The listener is attached through this configured load; the plain load on the next line
        // carries no config of its own.
        interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(interstitialAdListener).build());

        interstitialAd.loadAd();
    }

    /**
     * Asks a camera app to write the picture to tempFile through EXTRA_OUTPUT, so request 3 reads
     * nothing from the result intent; without a camera app nothing happens.
     */
    private void openCamera()
    {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            // The authority string must match a FileProvider declared by the app, or getUriForFile
            // throws IllegalArgumentException. The result comes back as request 3, which opens the
            // crop screen on tempFile, which is in app files when storage is not mounted.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".my.package.name.provider", tempFile));
            startActivityForResult(intent, 3);
        } catch (ActivityNotFoundException e) {
        }
    }

    /**
     * Lets the user pick any image; request 2 copies the picked content into tempFile before
     * cropping.
     */
    private void openGallery()
    {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, 2);
    }

    /**
     * Returns a value from min to max inclusive: nextInt(max - min + 1) gives 0 to max - min, and
     * adding min shifts it, so min 0 and max 12 call nextInt(13) and yield 0 to 12.
     */
    public static int randomInt(int min, int max) {
        return new Random().nextInt((max - min) + 1) + min;
    }

    /**
     * Wires the color row list; a tap highlights the row and passes its position, 0 to 14, to
     * setPaintColor.
     */
    private void setupColorPanel()
    {
        loadColorIds();
        colorAdapter = new ColorAdapter(activity, colorIds);
        colorPanel.setAdapter(colorAdapter);

        colorPanel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                colorAdapter.setSelectedPosition(i);
                colorAdapter.notifyDataSetChanged();
                brushView.setPaintColor(i);
            }
        });
    }

    /**
     * Wires the size row list; positions 0 to 5 map to brush sizes 2, 6, 10, 15, 20 and 25, and
     * any other position leaves the size unchanged.
     */
    private void setupSizePanel()
    {
        loadEraserThumbs();
        sizeAdapter = new SizeAdapter(activity, brushThumbIds);
        sizePanel.setAdapter(sizeAdapter);

        sizePanel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                sizeAdapter.setSelectedPosition(i);
                sizeAdapter.notifyDataSetChanged();

                // brushView is shared with the eraser panel, so a size picked here stays in force
                // after switching to the eraser and back.
                if (i == 0) {
                    brushView.setBrushSize(2.0f);
                } else if (i == 1) {
                    brushView.setBrushSize(6.0f);
                } else if (i == 2) {
                    brushView.setBrushSize(10.0f);
                } else if (i == 3) {
                    brushView.setBrushSize(15.0f);
                } else if (i == 4) {
                    brushView.setBrushSize(20.0f);
                } else if (i == 5) {
                    brushView.setBrushSize(25.0f);
                }
            }
        });
    }

    /**
     * Same six sizes as the size panel, applied to the same brushView; erase mode itself is
     * switched by the eraser tab, not by these rows.
     */
    private void setupEraserPanel()
    {
        loadBrushThumbs();
        eraserAdapter = new EraserAdapter(activity, brushThumbIds);
        eraserPanel.setAdapter(eraserAdapter);

        eraserPanel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                eraserAdapter.setSelectedPosition(i);
                eraserAdapter.notifyDataSetChanged();

                if (i == 0) {
                    brushView.setBrushSize(2.0f);
                } else if (i == 1) {
                    brushView.setBrushSize(6.0f);
                } else if (i == 2) {
                    brushView.setBrushSize(10.0f);
                } else if (i == 3) {
                    brushView.setBrushSize(15.0f);
                } else if (i == 4) {
                    brushView.setBrushSize(20.0f);
                } else if (i == 5) {
                    brushView.setBrushSize(25.0f);
                }
            }
        });
    }

    /**
     * Wires the style row list; positions 0 to 5 each select one shadow preset on brushView.
     */
    private void setupStylePanel()
    {
        loadShadowIds();
        shadowAdapter = new ShadowAdapter(activity, shadowIds);
        stylePanel.setAdapter(shadowAdapter);

        stylePanel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                shadowAdapter.setSelectedPosition(i);
                shadowAdapter.notifyDataSetChanged();

                if (i == 0) {
                    brushView.setShadowPreset0();
                } else if (i == 1) {
                    brushView.setShadowPreset1();
                } else if (i == 2) {
                    brushView.setShadowPreset2();
                } else if (i == 3) {
                    brushView.setShadowPreset3();
                } else if (i == 4) {
                    brushView.setShadowPreset4();
                } else if (i == 5) {
                    brushView.setShadowPreset5();
                }
            }
        });
    }

    /**
     * Keeps at most one sticker in edit mode: the previous one leaves edit mode before the new one
     * enters it.
     */
    private void setActiveSticker(StickerView view) {
        if (activeSticker != null) {
            activeSticker.setInEdit(false);
        }
        activeSticker = view;
        activeSticker.setInEdit(true);
    }

    /**
     * Applies effect number i to whatever ImageView is given, so the same index styles a row
     * thumbnail or filterImage; an index outside 0 to 18 leaves the view untouched.
     */
    private void applyFilter(int i, ImageView imageView)
    {
        switch (i) {
            case 0:
                ImageFilters.applyEffect0(imageView);
                break;
            case 1:
                ImageFilters.applyEffect1(imageView);
                break;
            case 2:
                ImageFilters.applyEffect2(imageView);
                break;
            case 3:
                ImageFilters.applyEffect3(imageView);
                break;
            case 4:
                ImageFilters.applyEffect4(imageView);
                break;
            case 5:
                ImageFilters.applyEffect5(imageView);
                break;
            case 6:
                ImageFilters.applyEffect6(imageView);
                break;
            case 7:
                ImageFilters.applyEffect7(imageView);
                break;
            case 8:
                ImageFilters.applyEffect8(imageView);
                break;
            case 9:
                ImageFilters.applyEffect9(imageView);
                break;
            case 10:
                ImageFilters.applyEffect10(imageView);
                break;
            case 11:
                ImageFilters.applyEffect11(imageView);
                break;
            case 12:
                ImageFilters.applyEffect12(imageView);
                break;
            case 13:
                ImageFilters.applyEffect13(imageView);
                break;
            case 14:
                ImageFilters.applyEffect14(imageView);
                break;
            case 15:
                ImageFilters.applyEffect15(imageView);
                break;
            case 16:
                ImageFilters.applyEffect16(imageView);
                break;
            case 17:
                ImageFilters.applyEffect17(imageView);
                break;
            case 18:
                ImageFilters.applyEffect18(imageView);
                break;
        }

    }

    /**
     * Hands the crop screen the temp file path both through SharedData.imagePath and as the "uri"
     * extra; request 4 then reads AIR_CutImageActivity.croppedResult.
     */
    private void openCutImage()
    {
        SharedData.imagePath = tempFile.getPath();
        Intent intent = new Intent(getApplicationContext(), AIR_CutImageActivity.class);
        intent.putExtra("uri", SharedData.imagePath);
        startActivityForResult(intent, 4);
    }

    /**
     * Toggles the blur panel and, on each call, replaces the bar's listener, so only one listener
     * is ever active; closing the panel leaves the last blurred background on screen.
     */
    public void BlurFrame(View view)
    {
        if (blurPanel.getVisibility() == View.GONE) {
            animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.air_right_to_left);
            blurPanel.setVisibility(View.VISIBLE);
            filterList.setVisibility(View.GONE);
            magicList.setVisibility(View.GONE);
            vignettePanel.setVisibility(View.GONE);
            frameList.setVisibility(View.GONE);
            brushPanel.setVisibility(View.GONE);
            vignetteView.setVisibility(View.GONE);
        } else
            blurPanel.setVisibility(View.GONE);
        blurSeekBar.setMax(SEEK_PROGRESS_MAX);
        blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Bitmap bmp = null;

                switch (previewMode) {
                    case 0:
                        // The resource is decoded fresh on every change, so blurs never stack:
                        // moving from 20 back to 10 blurs the original image with 10, not the
                        // already blurred one.
                        bmp = BlurKit.getInstance().blur(BitmapFactory.decodeResource(getResources(), SharedData.defaultImageRes), progress);
                        mainImage.setImageBitmap(bmp);
                        break;
                    case 11:
                        bmp = BlurKit.getInstance().blur(BitmapFactory.decodeResource(getResources(), frameResId), progress);
                        mainImage.setImageBitmap(bmp);
                        break;
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * Closing the magic list turns touch off on touchView; opening it builds a new vertical
     * adapter and hides the other panels. In both cases the main image area is flattened
     * afterwards.
     */
    public void toggleMagicPanel()
    {
        if (activeSticker != null)
            activeSticker.setInEdit(false);

        if (magicList.getVisibility() == View.VISIBLE) {
            magicList.setVisibility(View.GONE);
            if (touchView != null)
                touchView.setIs_touch("false");
        } else {
            animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.air_right_to_left);
            magicList.setVisibility(View.VISIBLE);
            filterList.setVisibility(View.GONE);
            // A new layout manager and adapter are set on every opening, so the list always starts
            // from SharedData's current magic items.
            magicList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
            magicAdapter = new MagicAdapter(activity, SharedData.getMagicItems());
            magicList.setAdapter(magicAdapter);
            blurPanel.setVisibility(View.GONE);
            filterList.setVisibility(View.GONE);
            frameList.setVisibility(View.GONE);
            blurPanel.setVisibility(View.GONE);
            vignettePanel.setVisibility(View.GONE);
            brushPanel.setVisibility(View.GONE);
        }
        // Flattens the photo and any brush strokes into savedBitmap, shows it in brushImage and
        // detaches brushView, so later tools work on the flattened result.
        if (mainImageContainer != null) {
            savedBitmap = captureView(mainImageContainer);
            brushImage.setImageBitmap(savedBitmap);
            // removeView does nothing when brushView is not currently a child of the container.
            mainImageContainer.removeView(brushView);

        }
        vignetteView.setVisibility(View.GONE);
    }

    /**
     * Copies in 1024-byte chunks until read returns -1; an empty input writes nothing, and neither
     * stream is closed here, so the caller must close both.
     */
    public void copyStream(InputStream inputStream, OutputStream outputStream) throws IOException {
        byte[] buffer = new byte[1024];
        while (true) {
            int read = inputStream.read(buffer);
            if (read != -1) {
                outputStream.write(buffer, 0, read);
            } else {
                return;
            }
        }
    }

    public String getPathFromUri(Uri uri) {
        String[] projection = new String[]{"_data"};

        // This queries only the "_data" column. A null cursor returns null. An empty result leaves
        // the cursor before the first row, so getString throws, after the cursor is closed.
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            // getColumnIndexOrThrow throws when the provider has no "_data" column; the finally
            // block still closes the cursor.
            int columnIndex = cursor.getColumnIndexOrThrow("_data");
            cursor.moveToFirst();
            return cursor.getString(columnIndex);
        } finally {
            cursor.close();
        }
    }


    /**
     * Requires a cropped photo because a filter tap writes into filterImageView, which exists only
     * after a crop result.
     */
    public void clickFilter(View view) {
        if (sourceBitmap == null) {
            Toast.makeText(this, "Pick Image First", Toast.LENGTH_SHORT).show();
            return;
        }
        // Opening slides the list in; the other panels are hidden whether the list opens or
        // closes.
        if (filterList.getVisibility() == View.GONE) {
            animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.air_right_to_left);
            filterList.setVisibility(View.VISIBLE);
            filterList.startAnimation(animation);
        } else {
            filterList.setVisibility(View.GONE);
        }

        frameList.setVisibility(View.GONE);
        blurPanel.setVisibility(View.GONE);
        vignettePanel.setVisibility(View.GONE);
        magicList.setVisibility(View.GONE);
        brushPanel.setVisibility(View.GONE);
        vignetteView.setVisibility(View.GONE);
    }

    /**
     * Frames need no photo: a tap only changes the background image and previewMode.
     */
    public void clickFrame(View view) {
        if (frameList.getVisibility() == View.GONE) {
            animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.air_right_to_left);
            frameList.setVisibility(View.VISIBLE);
            frameList.startAnimation(animation);
        } else {
            frameList.setVisibility(View.GONE);
        }

        filterList.setVisibility(View.GONE);
        vignettePanel.setVisibility(View.GONE);
        magicList.setVisibility(View.GONE);
        brushPanel.setVisibility(View.GONE);
        blurPanel.setVisibility(View.GONE);
        vignetteView.setVisibility(View.GONE);
    }

    /**
     * Hides several panels and opens the full-screen source chooser; the chosen source leads
     * through request 2 or 3 to the crop screen.
     */
    public void clickImage(View view) {

        blurPanel.setVisibility(View.GONE);
        vignettePanel.setVisibility(View.GONE);
        frameList.setVisibility(View.GONE);
        blurPanel.setVisibility(View.GONE);
        magicList.setVisibility(View.GONE);
        blurPanel.setVisibility(View.GONE);
        vignetteView.setVisibility(View.GONE);
        showImageDialog();

    }

    /**
     * Hides every panel before the capture so none of them can sit over rootLayout when its
     * drawing cache is built.
     */
    public void clickSave(View view) {

        if (sourceBitmap == null) {
            Toast.makeText(this, "Pick Image First", Toast.LENGTH_SHORT).show();
            return;
        }

        filterList.setVisibility(View.GONE);
        vignettePanel.setVisibility(View.GONE);
        magicList.setVisibility(View.GONE);
        frameList.setVisibility(View.GONE);
        brushPanel.setVisibility(View.GONE);
        vignetteView.setVisibility(View.GONE);
        blurPanel.setVisibility(View.GONE);
        // The task's onPreExecute runs first on the UI thread, ends sticker edit mode and builds
        // the cache that doInBackground writes.
        new SaveImageTask().execute();
    }

    /**
     * Same photo check and panel hiding as the other tools, then either opens the sticker picker
     * or waits on the ad first.
     */
    public void clickSticker(View view) {

        if (sourceBitmap == null) {
            Toast.makeText(this, "Pick Image First", Toast.LENGTH_SHORT).show();
            return;
        }

        filterList.setVisibility(View.GONE);
        vignettePanel.setVisibility(View.GONE);
        frameList.setVisibility(View.GONE);
        magicList.setVisibility(View.GONE);
        brushPanel.setVisibility(View.GONE);
        blurPanel.setVisibility(View.GONE);
        vignetteView.setVisibility(View.GONE);

        // When no ad is ready, the sticker picker (request 5) opens at once. Otherwise a
        // non-cancelable dialog is shown and the picker is reached when the ad is dismissed, or
        // after the wait when the ad is no longer loaded.
        if (!interstitialAd.isAdLoaded()) {
            startActivityForResult(new Intent(getApplicationContext(), AIR_AddStickerActivity.class), 5);
        } else {
            showAdDialog();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                        // The listener given in loadInterstitialAd opens the sticker picker when
                        // the ad is dismissed; a new load here would drop this ad.
                        // adDialog is built non-cancelable in showAdDialog. It is dismissed just
                        // before the ad is shown, or before the picker opens without it.
                        adDialog.dismiss();
                        interstitialAd.show();
                    } else {
                        adDialog.dismiss();
                        startActivityForResult(new Intent(getApplicationContext(), AIR_AddStickerActivity.class), 5);
                    }
                }
            }, INTERSTITIAL_AD_DELAY_MILLIS);
        }
    }

    /**
     * Opens the text editor as request 6; the result comes back as a drawable that
     * onActivityResult adds as a sticker.
     */
    public void clickText(View view)
    {

        if (sourceBitmap == null) {
            Toast.makeText(this, "Pick Image First", Toast.LENGTH_SHORT).show();
            return;
        }

        filterList.setVisibility(View.GONE);
        vignettePanel.setVisibility(View.GONE);
        vignettePanel.setVisibility(View.GONE);
        frameList.setVisibility(View.GONE);
        magicList.setVisibility(View.GONE);
        blurPanel.setVisibility(View.GONE);
        brushPanel.setVisibility(View.GONE);
        vignetteView.setVisibility(View.GONE);
        // onActivityResult casts AIR_EditTextActivity.resultDrawable to BitmapDrawable, so the
        // editor must return that type.
        startActivityForResult(new Intent(getApplicationContext(), AIR_EditTextActivity.class), 6);
    }

    /**
     * Flattens the main image area first, so the vignette view shows the photo with any brush
     * strokes, then toggles the vignette panel and overlay together.
     */
    public void clickVig(View view) {

        if (activeSticker != null)
            activeSticker.setInEdit(false);

        // The flattening runs on both opening and closing, so savedBitmap always holds the latest
        // state of the container.
        if (mainImageContainer != null) {
            savedBitmap = captureView(mainImageContainer);
            brushImage.setImageBitmap(savedBitmap);
            mainImageContainer.removeView(brushView);

        }

        if (vignettePanel.getVisibility() == View.VISIBLE) {
            vignettePanel.setVisibility(View.GONE);
            vignetteView.setVisibility(View.GONE);
        } else {
            animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.air_right_to_left);
            // savedBitmap was just refreshed above, so the overlay starts from the current
            // picture.
            vignetteView.setImageBitmap(savedBitmap);
            vignetteView.setVisibility(View.VISIBLE);
            vignettePanel.setVisibility(View.VISIBLE);
            filterList.setVisibility(View.GONE);
            magicList.setVisibility(View.GONE);
            frameList.setVisibility(View.GONE);
            blurPanel.setVisibility(View.GONE);
            brushPanel.setVisibility(View.GONE);
        }
        if (touchView != null)
            touchView.setIs_touch("false");

    }

    /**
     * Handles a tap in the magic list: position 0 resets the touch layer, positions 1 to 8 flatten
     * the current art, build a new touch layer and load that tool's four bitmaps.
     */
    @Override
    public void onMagicItemSelected(int position) {
        // The static offsets are cleared before every pick, so a new touch layer starts from zero
        // offsets.
        MagicBrushView.offsetX = 0;
        MagicBrushView.offsetY = 0;
        Random random = new Random();

        randomValue = random.nextInt();

        // Subtracting twice the value negates it: -7 minus -14 gives 7. Integer.MIN_VALUE has no
        // positive counterpart, and twice it wraps to 0, so that value stays negative.
        if (randomValue < 0)
            randomValue = randomValue - 2 * randomValue;

        switch (position) {
            case 0:
                // Position 0 clears the flattened snapshot and rebuilds touchView. It then reloads
                // the bitmaps of the last tool chosen, not a tool of its own. lastTool starts at 0
                // and changes only when positions 1..8 are picked; before that there is no art to
                // load, so the new touchView waits for the first tool.
                if (touchView != null)
                    touchView.setIs_touch("false");
                MagicBrushView.offsetY = 0;
                magicImage.setImageBitmap(null);
                magicContainer.invalidate();
                magicContainer.removeView(touchView);

                // Only asks the runtime to collect the dropped snapshot and touch layer; the
                // runtime may ignore the request.
                System.gc();
                touchView = new MagicBrushView(this);

                if (lastTool != 0)
                    loadStickerBitmaps(lastTool);
                return;

            // Flatten, then replace: the capture includes the old touchView, so its art survives
            // in magicImage after that view is removed.
            case TOOL_TYPE_HEART:
                MagicBrushView.offsetY = 0;
                rotationHistory.add(randomValue);
                snapshot = captureMagicView();
                magicImage.setImageBitmap(snapshot);
                magicContainer.invalidate();
                magicContainer.removeView(touchView);

                // rotation still holds the index drawn in the previous loadStickerBitmaps, 0 at
                // first, and is applied here as degrees on top of every rotation already in the
                // matrix.
                rotationMatrix.postRotate(rotation);
                touchView = new MagicBrushView(this);

                loadStickerBitmaps(position);

                lastTool = position;
                return;

            case TOOL_TYPE_BUBBLE:
                MagicBrushView.offsetY = 0;
                rotationHistory.add(randomValue);
                snapshot = captureMagicView();
                magicImage.setImageBitmap(snapshot);
                magicContainer.invalidate();
                magicContainer.removeView(touchView);

                rotationMatrix.postRotate(rotation);

                touchView = new MagicBrushView(this);

                loadStickerBitmaps(position);

                lastTool = position;
                return;

            // The star tool skips both the rotationHistory entry and the extra postRotate that the
            // other tools apply before loading.
            case TOOL_TYPE_STAR:
                MagicBrushView.offsetY = 0;
                snapshot = captureMagicView();
                magicImage.setImageBitmap(snapshot);
                magicContainer.invalidate();
                magicContainer.removeView(touchView);

                touchView = new MagicBrushView(this);

                loadStickerBitmaps(position);

                lastTool = position;
                return;

            case TOOL_TYPE_SUN:
                MagicBrushView.offsetY = 0;
                rotationHistory.add(randomValue);
                snapshot = captureMagicView();
                magicImage.setImageBitmap(snapshot);
                magicContainer.invalidate();
                magicContainer.removeView(touchView);

                rotationMatrix.postRotate(rotation);

                touchView = new MagicBrushView(this);

                loadStickerBitmaps(position);

                lastTool = position;
                return;

            case TOOL_TYPE_SNOWFLAKE:
                MagicBrushView.offsetY = 0;
                rotationHistory.add(randomValue);
                snapshot = captureMagicView();
                magicImage.setImageBitmap(snapshot);
                magicContainer.invalidate();
                magicContainer.removeView(touchView);

                rotationMatrix.postRotate(rotation);

                touchView = new MagicBrushView(this);

                loadStickerBitmaps(position);

                lastTool = position;
                return;

            case TOOL_TYPE_BALLOON:
                MagicBrushView.offsetY = 0;
                rotationHistory.add(randomValue);
                snapshot = captureMagicView();
                magicImage.setImageBitmap(snapshot);
                magicContainer.invalidate();
                magicContainer.removeView(touchView);

                rotationMatrix.postRotate(rotation);

                touchView = new MagicBrushView(this);

                loadStickerBitmaps(position);

                lastTool = position;
                return;

            case TOOL_TYPE_BUTTERFLY:
                MagicBrushView.offsetY = 0;
                rotationHistory.add(randomValue);
                snapshot = captureMagicView();
                magicImage.setImageBitmap(snapshot);
                magicContainer.invalidate();
                magicContainer.removeView(touchView);

                rotationMatrix.postRotate(rotation);

                touchView = new MagicBrushView(this);

                loadStickerBitmaps(position);

                lastTool = position;
                return;

            case TOOL_TYPE_CUPCAKE:
                MagicBrushView.offsetY = 0;
                rotationHistory.add(randomValue);
                snapshot = captureMagicView();
                magicImage.setImageBitmap(snapshot);
                magicContainer.invalidate();
                magicContainer.removeView(touchView);

                rotationMatrix.postRotate(rotation);

                touchView = new MagicBrushView(this);

                loadStickerBitmaps(position);

                lastTool = position;
                return;

        }
    }

    /**
     * Expects a tool code from 1 to 8; onMagicItemSelected passes position 0's lastTool only when
     * it is not 0. Another value would leave the previous bitmaps, or null, to be rescaled below.
     */
    public void loadStickerBitmaps(int position)
    {
        // Each tool case fills all four art fields, so nothing from the previous tool is left
        // over.
        switch (position) {
            case TOOL_TYPE_HEART:

                stickerBitmapA = BitmapFactory.decodeResource(getResources(), R.drawable.air_hrt2);
                stickerBitmapB = BitmapFactory.decodeResource(getResources(), R.drawable.air_hrt1);
                stickerBitmapC = BitmapFactory.decodeResource(getResources(), R.drawable.air_hrt3);
                stickerBitmapD = BitmapFactory.decodeResource(getResources(), R.drawable.air_hrt4);
                break;

            case TOOL_TYPE_BUBBLE:

                stickerBitmapA = BitmapFactory.decodeResource(getResources(), R.drawable.air_bub2);
                stickerBitmapB = BitmapFactory.decodeResource(getResources(), R.drawable.air_bub1);
                stickerBitmapC = BitmapFactory.decodeResource(getResources(), R.drawable.air_bub3);
                stickerBitmapD = BitmapFactory.decodeResource(getResources(), R.drawable.air_bub4);
                break;

            case TOOL_TYPE_STAR:

                stickerBitmapA = BitmapFactory.decodeResource(getResources(), R.drawable.air_star1);
                stickerBitmapB = BitmapFactory.decodeResource(getResources(), R.drawable.air_star2);
                stickerBitmapC = BitmapFactory.decodeResource(getResources(), R.drawable.air_star3);
                stickerBitmapD = BitmapFactory.decodeResource(getResources(), R.drawable.air_star4);
                break;

            case TOOL_TYPE_SUN:

                stickerBitmapA = BitmapFactory.decodeResource(getResources(), R.drawable.air_sun1);
                stickerBitmapB = BitmapFactory.decodeResource(getResources(), R.drawable.air_sun2);
                stickerBitmapC = BitmapFactory.decodeResource(getResources(), R.drawable.air_sun3);
                stickerBitmapD = BitmapFactory.decodeResource(getResources(), R.drawable.air_sun4);
                break;

            case TOOL_TYPE_SNOWFLAKE:

                stickerBitmapA = BitmapFactory.decodeResource(getResources(), R.drawable.air_frz1);
                stickerBitmapB = BitmapFactory.decodeResource(getResources(), R.drawable.air_frz2);
                stickerBitmapC = BitmapFactory.decodeResource(getResources(), R.drawable.air_frz3);
                stickerBitmapD = BitmapFactory.decodeResource(getResources(), R.drawable.air_frz4);
                break;

            case TOOL_TYPE_BALLOON:

                stickerBitmapA = BitmapFactory.decodeResource(getResources(), R.drawable.air_mppl1);
                stickerBitmapB = BitmapFactory.decodeResource(getResources(), R.drawable.air_mppl2);
                stickerBitmapC = BitmapFactory.decodeResource(getResources(), R.drawable.air_mppl3);
                stickerBitmapD = BitmapFactory.decodeResource(getResources(), R.drawable.air_mppl4);
                break;

            case TOOL_TYPE_BUTTERFLY:

                stickerBitmapA = BitmapFactory.decodeResource(getResources(), R.drawable.air_butfy1);
                stickerBitmapB = BitmapFactory.decodeResource(getResources(), R.drawable.air_butfy2);
                stickerBitmapC = BitmapFactory.decodeResource(getResources(), R.drawable.air_butfy3);
                stickerBitmapD = BitmapFactory.decodeResource(getResources(), R.drawable.air_butfy4);
                break;

            case TOOL_TYPE_CUPCAKE:

                stickerBitmapA = BitmapFactory.decodeResource(getResources(), R.drawable.air_cupck1);
                stickerBitmapB = BitmapFactory.decodeResource(getResources(), R.drawable.air_cupck2);
                stickerBitmapC = BitmapFactory.decodeResource(getResources(), R.drawable.air_cupck3);
                stickerBitmapD = BitmapFactory.decodeResource(getResources(), R.drawable.air_cupck4);
                break;

        }

        // Scaling makes each image square; A becomes 70 by 70, B 45 by 45, C 60 by 60 and D 40 by
        // 40.
        stickerBitmapA = Bitmap.createScaledBitmap(stickerBitmapA, STICKER_SIZE_A, STICKER_SIZE_A, true);
        stickerBitmapB = Bitmap.createScaledBitmap(stickerBitmapB, STICKER_SIZE_B, STICKER_SIZE_B, true);
        stickerBitmapC = Bitmap.createScaledBitmap(stickerBitmapC, STICKER_SIZE_C, STICKER_SIZE_C, true);
        stickerBitmapD = Bitmap.createScaledBitmap(stickerBitmapD, STICKER_SIZE_D, STICKER_SIZE_D, true);

        // A is rotated by the matrix as it stands now; a rotated copy is sized to the rotated
        // bounds, so a 70 by 70 image turned 45 degrees becomes about 99 by 99.
        stickerBitmapA = Bitmap.createBitmap(stickerBitmapA, 0, 0, stickerBitmapA.getWidth(), stickerBitmapA.getHeight(), rotationMatrix, true);

        // Trace from a fresh matrix: A is unrotated; if index 3 is drawn, 180 and 90 degrees are
        // added, so B and C turn 270 degrees.
        rotation = randomInt(RANDOM_ROTATION_MIN, RANDOM_ROTATION_MAX);

        int rotationAngle = rotationAngles[rotation].intValue();

        // The fixed 180 degrees and the table angle both add to the running matrix rather than
        // replacing it.
        rotationMatrix.postRotate(180.0f);
        rotationMatrix.postRotate(rotationAngle);

        stickerBitmapB = Bitmap.createBitmap(stickerBitmapB, 0, 0, stickerBitmapB.getWidth(), stickerBitmapB.getHeight(), rotationMatrix, true);
        stickerBitmapC = Bitmap.createBitmap(stickerBitmapC, 0, 0, stickerBitmapC.getWidth(), stickerBitmapC.getHeight(), rotationMatrix, true);

        // Continuing the trace, a second draw of index 5 adds 180 degrees, so D turns 450, which
        // is 90 degrees.
        int angleIndex = randomInt(RANDOM_ROTATION_MIN, RANDOM_ROTATION_MAX);

        rotationAngle = rotationAngles[angleIndex].intValue();

        rotationMatrix.postRotate(rotationAngle);
        stickerBitmapD = Bitmap.createBitmap(stickerBitmapD, 0, 0, stickerBitmapD.getWidth(), stickerBitmapD.getHeight(), rotationMatrix, true);

        // The index itself is then added as degrees, 3 in the trace, for a total of 93; the next
        // tool pick adds 3 more before rotating A.
        rotationMatrix.postRotate(rotation);
        // Attaches the touch layer last; a view that already has a parent would throw here, which
        // is why every caller builds a new touchView first.
        magicContainer.addView(touchView);
    }

    /**
     * Shows a non-cancelable dialog with an animated image; the reference is kept in adDialog so
     * the delayed runnable in clickSticker can dismiss it.
     */
    public void showAdDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.air_dialog_ad, null);
        builder.setView(dialogLayout);
        builder.setCancelable(false);
        GifView gifView = dialogLayout.findViewById(R.id.gifView);
        gifView.setImageResource(R.mipmap.air_ad);
        // Each call replaces the stored reference, so only the newest dialog can be dismissed
        // through adDialog.
        adDialog = builder.create();
        adDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        adDialog.setCancelable(false);
        adDialog.show();
    }

    /**
     * Builds a full-screen translucent chooser with cancel, gallery and camera buttons.
     */
    public void showImageDialog() {

        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // Dialog view width and height same as screen
        int dialogHeight = (int) ((double) displayMetrics.heightPixels * 1.0);
        int dialogWidth = (int) ((double) displayMetrics.widthPixels * 1.0);

        // The back button cannot close this dialog; only the cancel button or a source choice
        // dismisses it.
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(R.color.black_trans);
        dialog.getWindow().setLayout(dialogWidth, dialogHeight);
        dialog.setContentView(R.layout.air_dialog_image);

        // On Lollipop and later the status bar is made transparent, the layout is kept stable and
        // the window is pinned to the top center.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            dialog.getWindow().setStatusBarColor(Color.TRANSPARENT);
            dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            dialog.getWindow().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        }

        dialog.findViewById(R.id.imgCancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // The picker is started before the dismissal, so its result still arrives in
        // onActivityResult as request 2.
        dialog.findViewById(R.id.imgGallery).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                openGallery();
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.imgCamera).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                openCamera();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Routes child results by request code: 2 gallery, 3 camera, 4 crop, 5 sticker, 6 text.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so earlier state stays as it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Copies the picked content over tempFile and opens the crop screen; a null
                // intent, a null uri or an I/O error lands in the catch and nothing happens.
                case 2:
                    try {
                        try (InputStream inputStream = getContentResolver().openInputStream(data.getData());
                             FileOutputStream fileOutputStream = new FileOutputStream(tempFile)) {
                            copyStream(inputStream, fileOutputStream);
                        }
                        openCutImage();
                        return;
                    } catch (Exception e) {
                        return;
                    }
                // The camera already wrote tempFile through EXTRA_OUTPUT, so the crop screen can
                // open at once.
                case 3:
                    openCutImage();
                    return;
                case 4:

                    // The crop screen passes its bitmap through a static field; null means nothing
                    // to show.
                    if (AIR_CutImageActivity.croppedResult != null) {

                        // sourceBitmap and savedBitmap now refer to the same Bitmap object.
                        sourceBitmap = savedBitmap = AIR_CutImageActivity.croppedResult;
                        filterImage.setImageBitmap(savedBitmap);
                        // Removes the previous FilterImageView before adding the new one, so only
                        // one photo layer exists.
                        containerLayout.removeAllViews();
                        // Reloads the undecorated background, the chosen frame in mode 11 or the
                        // default image otherwise, which drops any blur set earlier.
                        mainImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), previewMode == 11 ? frameResId : SharedData.defaultImageRes));
                        filterImageView = new FilterImageView(this, sourceBitmap);
                        containerLayout.addView(filterImageView);
                    }

                    return;

                case 5:
                    // The picker's result is a static drawable; onActivityResult casts it to
                    // BitmapDrawable, and another drawable type would throw ClassCastException.
                    if (AIR_AddStickerActivity.selectedSticker != null)
                    {
                        addSticker(((BitmapDrawable) AIR_AddStickerActivity.selectedSticker).getBitmap());
                    }
                    return;

                case 6:
                    if (AIR_EditTextActivity.resultDrawable != null)
                    {
                        addSticker(((BitmapDrawable) AIR_EditTextActivity.resultDrawable).getBitmap());
                    }
                    return;
            }
        }
    }

    /**
     * Back first closes an open frame list, then an open filter list; other panels do not stop
     * back from leaving the activity.
     */
    @Override
    public void onBackPressed() {
        if (frameList.getVisibility() == View.VISIBLE) {
            frameList.setVisibility(View.GONE);
            return;
        }
        if (filterList.getVisibility() == View.VISIBLE) {
            filterList.setVisibility(View.GONE);
            return;
        }
        super.onBackPressed();
    }

    /**
     * Order matters: the ad and stickerViews are set up before any result can arrive, and the
     * panel views are found before the setup methods give them adapters.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.air_activity_main);

        // Starts loading the ad early so one may be ready by the first sticker tap.
        loadInterstitialAd();
        stickerViews = new ArrayList<>();

        rootLayout = (RelativeLayout) findViewById(R.id.rl_content_root);
        mainImage = (ImageView) findViewById(R.id.imageView);

        filterImage = (ImageView) findViewById(R.id.filterImg);
        containerLayout = (RelativeLayout) findViewById(R.id.relImage);

        blurSeekBar = (SeekBar) findViewById(R.id.blurseek);
        blurPanel = (FrameLayout) findViewById(R.id.fblur);
        brushPanel = (LinearLayout) findViewById(R.id.layBrushDraw);
        magicList = (RecyclerView) findViewById(R.id.recyclerViewMagic);
        magicContainer = (FrameLayout) findViewById(R.id.fl_Magic_Brush_Container);
        magicImage = (ImageView) findViewById(R.id.magic_image);
        brushImage = (ImageView) findViewById(R.id.brush_image);
        mainImageContainer = (FrameLayout) findViewById(R.id.fl_Main_Image_Containrs2);

        styleTab = (TextView) findViewById(R.id.tv_B_Style);
        colorTab = (TextView) findViewById(R.id.tv_B_Color);
        sizeTab = (TextView) findViewById(R.id.tv_B_Size);
        eraserTab = (TextView) findViewById(R.id.tv_B_Eraser);
        clearTab = (TextView) findViewById(R.id.tv_B_Clear);
        stylePanel = (AIR_HorizontalListView) findViewById(R.id.ll_B_Style_Panel);
        colorPanel = (AIR_HorizontalListView) findViewById(R.id.ll_B_Coler_Panel);
        sizePanel = (AIR_HorizontalListView) findViewById(R.id.ll_B_Size_Panel);
        eraserPanel = (AIR_HorizontalListView) findViewById(R.id.ll_B_Eraser_Panel);

        // The style panel and its red tab are the state shown when the draw panel first opens.
        stylePanel.setVisibility(View.VISIBLE);
        colorPanel.setVisibility(View.GONE);
        sizePanel.setVisibility(View.GONE);
        eraserPanel.setVisibility(View.GONE);

        styleTab.setTextColor(getResources().getColor(R.color.red_e73a3d));
        colorTab.setTextColor(Color.WHITE);
        sizeTab.setTextColor(Color.WHITE);
        eraserTab.setTextColor(Color.WHITE);

        setupStylePanel();
        setupColorPanel();
        setupSizePanel();
        setupEraserPanel();

        vignettePanel = (LinearLayout) findViewById(R.id.ll_Vignette_Panel);
        vignetteView = (AIR_Vignette) findViewById(R.id.iv_ImageView_Vignette);
        vignetteView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_IF_BIGGER);
        vignetteView.setPaintAlpha(DEFAULT_VIGNETTE_PAINT_ALPHA);
        vignetteIntensitySeek = (SeekBar) findViewById(R.id.seekBar_Vignette1);
        vignetteFeatherSeek = (SeekBar) findViewById(R.id.seekBar_Vignette2);
        // The setup listeners use brushView only when tapped, so creating it after they are wired
        // is enough.
        brushView = new BrushDrawingView(this);

        styleTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                styleTab.setTextColor(getResources().getColor(R.color.red_e73a3d));
                colorTab.setTextColor(Color.WHITE);
                sizeTab.setTextColor(Color.WHITE);
                eraserTab.setTextColor(Color.WHITE);
                // The style, color and size tabs turn erase mode off; only the eraser tab turns it
                // on.
                brushView.setErase(false);

                stylePanel.setVisibility(View.VISIBLE);
                colorPanel.setVisibility(View.GONE);
                sizePanel.setVisibility(View.GONE);
                eraserPanel.setVisibility(View.GONE);
            }
        });

        colorTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                styleTab.setTextColor(Color.WHITE);
                colorTab.setTextColor(getResources().getColor(R.color.red_e73a3d));
                sizeTab.setTextColor(Color.WHITE);
                eraserTab.setTextColor(Color.WHITE);
                brushView.setErase(false);

                stylePanel.setVisibility(View.GONE);
                colorPanel.setVisibility(View.VISIBLE);
                sizePanel.setVisibility(View.GONE);
                eraserPanel.setVisibility(View.GONE);
            }
        });

        sizeTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                styleTab.setTextColor(Color.WHITE);
                colorTab.setTextColor(Color.WHITE);
                sizeTab.setTextColor(getResources().getColor(R.color.red_e73a3d));
                eraserTab.setTextColor(Color.WHITE);
                brushView.setErase(false);

                stylePanel.setVisibility(View.GONE);
                colorPanel.setVisibility(View.GONE);
                sizePanel.setVisibility(View.VISIBLE);
                eraserPanel.setVisibility(View.GONE);
            }
        });

        eraserTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                styleTab.setTextColor(Color.WHITE);
                colorTab.setTextColor(Color.WHITE);
                sizeTab.setTextColor(Color.WHITE);
                eraserTab.setTextColor(getResources().getColor(R.color.red_e73a3d));
                // Erase mode stays on until another brush tab is tapped.
                brushView.setErase(true);

                stylePanel.setVisibility(View.GONE);
                colorPanel.setVisibility(View.GONE);
                sizePanel.setVisibility(View.GONE);
                eraserPanel.setVisibility(View.VISIBLE);
            }
        });

        clearTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears both layers of drawing: the flattened strokes in brushImage and the live
                // strokes on brushView.
                brushImage.setImageBitmap(null);
                brushView.clearCanvas();
            }
        });

        frameList = (RecyclerView) findViewById(R.id.recyclerViewFrame);
        filterList = (RecyclerView) findViewById(R.id.recyclerViewFilter);
        frameList.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        filterList.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));

        frameItems.clear();

        // Looks resources up by name: i = 3 gives "air_bg3" and "air_thumb3". getIdentifier
        // returns 0 when a name does not exist.
        for (int i = 1; i <= FRAME_RANGE_END; i++) {

            int frameResId = getResources().getIdentifier(DEFAULT_FRAME_RES_NAME + i, DRAWABLE_TYPE, getPackageName());
            int thumbResId = getResources().getIdentifier(DEFAULT_THUMB_RES_NAME + i, DRAWABLE_TYPE, getPackageName());

            frameItems.add(new FrameItem(frameResId, thumbResId));
        }

        // The row at SharedData.defaultFrameIndex starts highlighted.
        frameList.setAdapter(new FrameAdapter(SharedData.defaultFrameIndex));

        filterIcons.clear();

        // Only the count of this list matters, since it sets the filter row count to 18; each row
        // draws its own filtered thumbnail.
        for (int i = 0; i < 18; i++) {
            filterIcons.add(R.mipmap.air_ic_launcher);
        }

        filterList.setAdapter(new FilterAdapter());

        // The camera writes through a FileProvider uri for this file, so the provider's paths must
        // cover both possible locations or getUriForFile throws.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
            tempFile = new File(Environment.getExternalStorageDirectory(), TEMP_FILE_NAME);
        else
            tempFile = new File(this.getFilesDir(), TEMP_FILE_NAME);


        mainImage.setImageResource(SharedData.defaultImageRes);

        // Touching the background ends sticker edit mode; returning false lets the touch go on to
        // other handlers.
        mainImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (activeSticker != null)
                    activeSticker.setInEdit(false);
                return false;
            }
        });

        findViewById(R.id.layArt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleMagicPanel();
            }
        });

        // Attaches brushView over the photo, then toggles the draw panel; closing it flattens the
        // strokes into brushImage and detaches brushView.
        findViewById(R.id.laydraw).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sourceBitmap == null) {
                    Toast.makeText(activity, "Pick Image First", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (activeSticker != null)
                    activeSticker.setInEdit(false);

                // Adding a view that is already a child throws IllegalStateException, so a second
                // tap while brushView is attached lands here and is only printed.
                try {
                    mainImageContainer.addView(brushView);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // On close, the capture includes the brushView that was just attached, so the
                // current strokes become part of savedBitmap.
                if (brushPanel.getVisibility() == View.VISIBLE) {
                    brushPanel.setVisibility(View.GONE);
                    if (mainImageContainer != null) {
                        savedBitmap = captureView(mainImageContainer);
                        brushImage.setImageBitmap(savedBitmap);
                        mainImageContainer.removeView(brushView);
                    }
                } else {
                    animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.air_right_to_left);
                    brushPanel.setVisibility(View.VISIBLE);
                    blurPanel.setVisibility(View.GONE);
                    filterList.setVisibility(View.GONE);
                    magicList.setVisibility(View.GONE);
                    frameList.setVisibility(View.GONE);
                    vignettePanel.setVisibility(View.GONE);
                    vignetteView.setVisibility(View.GONE);
                }
                if (touchView != null)
                    touchView.setIs_touch("false");
            }
        });

        vignetteIntensitySeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Maps bar progress onto a range centred on 0, so the middle of the bar gives no
                // vignette strength either way.
                vignetteView.setVignetteIntensity(progress * VIGNETTE_INTENSITY_SCALE - VIGNETTE_INTENSITY_OFFSET);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        vignetteFeatherSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Float division keeps fractions: progress 25 gives 0.25, not 0.
                vignetteView.setVignetteFeather(progress / VIGNETTE_FEATHER_DIVISOR);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * Releases the interstitial before the activity is torn down.
     */
    @Override
    protected void onDestroy() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }

    /**
     * Writes the whole editing area to a PNG off the UI thread; the drawing cache is built in
     * onPreExecute and released in onPostExecute.
     */
    private class SaveImageTask extends AsyncTask<File, String, File> {
        private ProgressDialog progressDialog;

        @Override
        protected File doInBackground(File... files) {
            // Returns the cache built in onPreExecute; a null cache makes compress throw, the
            // catch returns null and a toast reports the failure.
            Bitmap drawingCache = rootLayout.getDrawingCache();
            // The folder is named after the app's name string, directly under external storage.
            String folderPath = Environment.getExternalStorageDirectory().toString() + File.separator + getResources().getString(R.string.app_name) + File.separator;
            // The name is four-digit year, month and day, an underscore, then hours, minutes and
            // seconds, so two saves in the same second write the same file.
            File file = new File(folderPath, new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".png");
            File folder = new File(folderPath);
            // mkdir creates only the last folder level; its parent is the external storage root.
            if (!folder.exists()) {
                folder.mkdir();
            }
            try {
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                // PNG is lossless, so the quality value 100 has no effect. A write failure
                // records no path and returns null, so onPostExecute opens no share screen.
                drawingCache.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);

                fileOutputStream.flush();
                fileOutputStream.close();
            } catch (Exception e) {
                return null;
            }
            // The path is stored only after a successful write, before the share screen opens.
            SharedData.imagePath = file.getAbsolutePath();
            return file;
        }

        /**
         * Runs on the UI thread: closes the progress dialog, restores the vignette alpha and frees
         * the cache on both success and failure.
         */
        @Override
        protected void onPostExecute(File file) {
            progressDialog.dismiss();
            vignetteView.setPaintAlpha(DEFAULT_VIGNETTE_PAINT_ALPHA);
            // Turning the cache off and destroying it frees the large bitmap built for the
            // capture.
            rootLayout.setDrawingCacheEnabled(false);
            rootLayout.destroyDrawingCache();
            if (file == null) {
                Toast.makeText(getApplicationContext(), "Image not saved", Toast.LENGTH_SHORT).show();
                return;
            }
            // Scanning adds the new file to the media store so gallery apps can list it; the
            // callback does nothing.
            MediaScannerConnection.scanFile(getApplicationContext(), new String[]{file.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String path, Uri uri) {
                }
            });
            startActivity(new Intent(getApplicationContext(), AIR_ShareActivity.class));
        }

        /**
         * Ends sticker edit mode before building the cache so the capture does not show editing
         * controls around a sticker.
         */
        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(AIR_MainActivity.this);
            progressDialog.setTitle("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();

            if (activeSticker != null)
                activeSticker.setInEdit(false);

            // Built here on the UI thread because the background step only reads the finished
            // cache.
            rootLayout.buildDrawingCache();
        }
    }

    /**
     * Lists the filters; each row shows the base thumbnail with its own effect, and a tap applies
     * that effect to the photo layer.
     */
    public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> {
        int selectedPosition = INVALID_SELECTED;

        public FilterAdapter() {
        }

        @Override
        public FilterViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new FilterViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.air_adapter_filter, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(FilterViewHolder filterViewHolder, final int i)
        {
            // Rows are not recycled, so each row keeps the thumbnail view its filter was applied
            // to.
            filterViewHolder.setIsRecyclable(false);
            filterViewHolder.filterThumb.setImageResource(R.drawable.air_filter);

            // The thumbnail is reset to the base image before the effect so the row shows that
            // single effect.
            applyFilter(i, filterViewHolder.filterThumb);

            // Only the row at selectedPosition shows the badge; at -1 no row does.
            if (selectedPosition == i)
                filterViewHolder.selectedBadge.setVisibility(View.VISIBLE);
            else
                filterViewHolder.selectedBadge.setVisibility(View.GONE);


            // A tap closes the list, marks the row, applies the effect to filterImage and passes
            // filterImage's rendered cache to the photo layer.
            filterViewHolder.filterThumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    filterList.setVisibility(View.GONE);

                    setSelectedPosition(i);
                    applyFilter(i, filterImage);
                    filterImage.buildDrawingCache(true);
                    // Requires filterImageView to exist, which clickFilter ensures by refusing to
                    // open the list before a crop result.
                    filterImageView.setFilterProgress(filterImage.getDrawingCache(true));
                }
            });
        }

        @Override
        public int getItemCount() {
            // Row count comes from filterIcons, 18 entries, so rows 0 to 17 are shown.
            return filterIcons.size();
        }

        /**
         * Rebinds every row so the old badge disappears and the new one shows.
         */
        public void setSelectedPosition(int selectedPosition) {
            this.selectedPosition = selectedPosition;
            notifyDataSetChanged();
        }

        public class FilterViewHolder extends RecyclerView.ViewHolder {
            ImageView filterThumb;
            ImageView selectedBadge;

            public FilterViewHolder(View itemView) {
                super(itemView);
                filterThumb = (ImageView) itemView.findViewById(R.id.img);
                selectedBadge = (ImageView) itemView.findViewById(R.id.imageViewSelected);
            }
        }
    }

    /**
     * Lists the twelve frames; a tap makes the frame the background and switches previewMode to
     * 11.
     */
    public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.FrameViewHolder> {
        int selectedPosition = INVALID_SELECTED;

        /**
         * The starting highlight comes from the caller, SharedData.defaultFrameIndex in onCreate.
         */
        public FrameAdapter(int selectedPosition) {
            this.selectedPosition = selectedPosition;
        }

        @Override
        public FrameViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new FrameViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.air_adapter_new_frame, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(FrameViewHolder frameViewHolder, final int i) {
            frameViewHolder.setIsRecyclable(false);
            // Uses the thumbnail id found by name in onCreate; a missing name gives id 0.
            frameViewHolder.frameThumb.setImageResource(frameItems.get(i).getThumbResId());

            if (selectedPosition == i)
                frameViewHolder.frameSelected.setVisibility(View.VISIBLE);
            else
                frameViewHolder.frameSelected.setVisibility(View.GONE);

            // A tap closes the list, marks the row and shows the full frame; it also drops any
            // blur, since the unblurred resource replaces the image.
            frameViewHolder.frameThumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    frameList.setVisibility(View.GONE);

                    // Mode 11 makes the blur bar and the crop result use frameResId instead of the
                    // default image.
                    previewMode = 11;

                    setSelectedPosition(i);
                    frameResId = frameItems.get(i).getFrameResId();
                    mainImage.setImageResource(frameItems.get(i).getFrameResId());
                }
            });
        }

        @Override
        public int getItemCount() {
            // Row count is the twelve items built in onCreate.
            return frameItems.size();
        }

        public void setSelectedPosition(int selectedPosition) {
            this.selectedPosition = selectedPosition;
            notifyDataSetChanged();
        }

        public class FrameViewHolder extends RecyclerView.ViewHolder {
            ImageView frameThumb;
            ImageView frameSelected;

            public FrameViewHolder(View itemView) {
                super(itemView);
                frameThumb = (ImageView) itemView.findViewById(R.id.imageView);
                frameSelected = (ImageView) itemView.findViewById(R.id.imageViewSelected);
            }
        }
    }
}

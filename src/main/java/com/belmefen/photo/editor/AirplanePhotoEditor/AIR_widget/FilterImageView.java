/*
 * An ImageView created in code with RelativeLayout parameters, so its parent must be a
 * RelativeLayout. setFilterProgress only swaps in another bitmap; any filtering happens before the
 * call.
 */
package com.belmefen.photo.editor.AirplanePhotoEditor.AIR_widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * The photo in the editor's relImage: fills it and shows the picture centred and fitted. The
 * filter list replaces the picture with the filtered one.
 */
public class FilterImageView extends ImageView {

    public FilterImageView(Context context, Bitmap bitmap) {
        super(context);
        setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        setScaleType(ScaleType.FIT_CENTER);
        setImageBitmap(bitmap);
    }

    public void setFilterProgress(Bitmap bitmap) {
        setImageBitmap(bitmap);
    }
}

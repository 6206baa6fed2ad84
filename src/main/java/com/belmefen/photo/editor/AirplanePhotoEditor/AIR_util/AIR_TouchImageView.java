/*
 * A zoomable image view that loads file uris through setImageDrawable, so the zoom library can fit
 * and scale the picture.
 */
package com.belmefen.photo.editor.AirplanePhotoEditor.AIR_util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

/**
 * The full-image viewer's picture: pinch, double tap and drag zoom it.
 */
public class AIR_TouchImageView extends ImageViewTouch {

    /**
     * The constructor layout inflation calls, which lets the view be declared in XML.
     */
    public AIR_TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * ImageView's own setImageURI skips setImageDrawable, where ImageViewTouch fits the picture
     * to the view; without it nothing is drawn. The viewer is given file uris.
     */
    @Override
    public void setImageURI(Uri uri) {
        setImageDrawable(Drawable.createFromPath(uri.getPath()));
    }
}

/*
 * Reuses BrushPanelAdapter's view and selection mark, then tints each swatch.
 */
package com.belmefen.photo.editor.AirplanePhotoEditor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belmefen.photo.editor.AirplanePhotoEditor.AIR_util.BrushDrawingView;

import java.util.ArrayList;

/**
 * The white swatches, each tinted in the brush colour of its position.
 */
public class ColorAdapter extends BrushPanelAdapter {
    public ColorAdapter(Context context, ArrayList<Integer> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView image = (ImageView) super.getView(position, convertView, parent);
        // Position indexes BrushDrawingView.COLORS, so the list holds at most 15 items, and a
        // swatch's position is also its palette index.
        image.setColorFilter(BrushDrawingView.COLORS[position]);
        return image;
    }
}

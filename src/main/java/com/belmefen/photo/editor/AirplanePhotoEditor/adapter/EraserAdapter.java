/*
 * Adds nothing to BrushPanelAdapter; it gives the eraser panel its own type.
 */
package com.belmefen.photo.editor.AirplanePhotoEditor.adapter;

import android.content.Context;

import java.util.ArrayList;

public class EraserAdapter extends BrushPanelAdapter {
    public EraserAdapter(Context context, ArrayList<Integer> items) {
        super(context, items);
    }
}

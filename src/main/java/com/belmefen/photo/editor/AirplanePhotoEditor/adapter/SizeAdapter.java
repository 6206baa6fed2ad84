/*
 * Another BrushPanelAdapter subtype with no behaviour of its own; its constructor forwards context
 * and items unchanged.
 */
package com.belmefen.photo.editor.AirplanePhotoEditor.adapter;

import android.content.Context;

import java.util.ArrayList;

public class SizeAdapter extends BrushPanelAdapter {
    public SizeAdapter(Context context, ArrayList<Integer> items) {
        super(context, items);
    }
}

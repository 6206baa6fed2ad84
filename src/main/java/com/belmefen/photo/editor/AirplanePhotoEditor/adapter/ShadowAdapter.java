/*
 * A BrushPanelAdapter subtype that only forwards its context and integer items to the parent
 * constructor.
 */
package com.belmefen.photo.editor.AirplanePhotoEditor.adapter;

import android.content.Context;

import java.util.ArrayList;

public class ShadowAdapter extends BrushPanelAdapter {
    public ShadowAdapter(Context context, ArrayList<Integer> items) {
        super(context, items);
    }
}

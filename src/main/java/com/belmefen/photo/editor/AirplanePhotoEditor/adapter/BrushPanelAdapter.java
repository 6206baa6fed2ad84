/*
 * A BaseAdapter over drawable ids that inflates a fresh ImageView on every call and paints the
 * selected position's background red.
 */
package com.belmefen.photo.editor.AirplanePhotoEditor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.belmefen.photo.editor.AirplanePhotoEditor.R;

import java.util.ArrayList;

/**
 * The thumbnails of one brush panel (style, colour, size or eraser); the selected one is marked
 * by a red background.
 */
public class BrushPanelAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<Integer> items;
    /**
     * -1 marks nothing. setSelectedPosition changes only the field, so the mark moves only after
     * the adapter is notified of a change.
     */
    private int selectedPosition = -1;

    public BrushPanelAdapter(Context context, ArrayList<Integer> items) {
        this.context = context;
        this.items = items;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so AIR_HorizontalListView reports the same number as both position
        // and id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, matching AIR_HorizontalListView, which always passes null. An
        // unselected item keeps the layout's own background.
        ImageView image = (ImageView) LayoutInflater.from(context).inflate(R.layout.air_adapter_brush, parent, false);
        image.setImageResource(items.get(position));
        if (position == selectedPosition)
            image.setBackgroundColor(context.getResources().getColor(R.color.red_e73a3d));
        return image;
    }
}

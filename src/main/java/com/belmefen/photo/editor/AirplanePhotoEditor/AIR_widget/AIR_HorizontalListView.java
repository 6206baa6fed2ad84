/*
 * Wraps a single LinearLayout in a HorizontalScrollView and fills it with one child per adapter
 * item. setAdapter registers an observer and fills the row at once. Every notifyDataSetChanged
 * throws the old children away and builds new ones with no convertView, so nothing is recycled.
 * Taps call the listener given to setOnItemClickListener, which must be set before an item is
 * tapped.
 */
package com.belmefen.photo.editor.AirplanePhotoEditor.AIR_widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A horizontally scrolling row of the adapter's views, rebuilt whenever the adapter's data
 * changes; a tap on an item reports its position to the OnItemClickListener.
 */
public class AIR_HorizontalListView extends HorizontalScrollView {
    private final LinearLayout row;
    private ListAdapter adapter;
    private AdapterView.OnItemClickListener listener;

    public AIR_HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A LinearLayout is horizontal by default; it is the scroll view's one allowed child.
        row = new LinearLayout(context);
        addView(row);
    }

    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                fill();
            }
        });
        fill();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.listener = listener;
    }

    private void fill() {
        row.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            View child = adapter.getView(i, null, row);
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // No AdapterView exists here, so the parent argument is null; the position is
                    // the one captured when the row was built.
                    listener.onItemClick(null, view, position, adapter.getItemId(position));
                }
            });
            row.addView(child);
        }
    }
}

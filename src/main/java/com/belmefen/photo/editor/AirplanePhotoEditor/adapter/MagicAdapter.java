/*
 * Binds each drawable id to the item view, which is itself an ImageView. Taps are reported by
 * position through the listener taken from the constructor's context.
 */
package com.belmefen.photo.editor.AirplanePhotoEditor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.belmefen.photo.editor.AirplanePhotoEditor.R;

import java.util.ArrayList;

/**
 * The magic brushes, each shown by its art; a tap hands the position to the editor, which is the
 * context and implements MagicAdapterListener.
 */
public class MagicAdapter extends RecyclerView.Adapter<MagicAdapter.MagicViewHolder> {
    private final MagicAdapterListener listener;
    private final ArrayList<Integer> items;

    public interface MagicAdapterListener {
        void onMagicItemSelected(int position);
    }

    public MagicAdapter(Context context, ArrayList<Integer> items) {
        // The cast throws ClassCastException unless the context implements MagicAdapterListener.
        this.listener = (MagicAdapterListener) context;
        this.items = items;
    }

    @Override
    public MagicViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The inflated layout's root must be an ImageView, since onBindViewHolder casts itemView.
        return new MagicViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.air_adapter_magic, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(final MagicViewHolder holder, int i) {
        ((ImageView) holder.itemView).setImageResource(items.get(i));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The holder's position is read at tap time, not taken from the bind-time i, so it
                // follows any later moves of the item.
                listener.onMagicItemSelected(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class MagicViewHolder extends RecyclerView.ViewHolder {
        public MagicViewHolder(View itemView) {
            super(itemView);
        }
    }
}

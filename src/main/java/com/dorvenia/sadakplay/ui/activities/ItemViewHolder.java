/*
 * Holds the views of one row in the send chooser list and handles taps on that row. A tap first
 * tells the adapter's listener the row position and whether the row is about to become selected.
 * It then toggles the position in the adapter's selectedPositions, leaving at most the tapped row
 * selected, and asks the adapter to redraw the affected rows. SendChooserAdapter.bindItem reads
 * that set to draw each row.
 */
package com.dorvenia.sadakplay.ui.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvenia.sadakplay.R;

public class ItemViewHolder extends RecyclerView.ViewHolder {

    final TextView titleView;
    final TextView sizeView;
    final ImageView posterView;
    final ImageView selectionIcon;
    final TextView coinsView;
    final SendChooserAdapter adapter;
    final View selectionLayout;

    public ItemViewHolder(SendChooserAdapter adapter, View itemView) {
        super(itemView);

        this.adapter = adapter;

        this.titleView = (TextView) itemView.findViewById(R.id.item_title);
        this.sizeView = (TextView) itemView.findViewById(R.id.item_size_text);
        this.posterView= (ImageView) itemView.findViewById(R.id.poster);
        this.selectionIcon = (ImageView)itemView.findViewById(R.id.selection);
        this.coinsView =  (TextView) itemView.findViewById(R.id.coins);
        this.selectionLayout = itemView.findViewById(R.id.selection_layout);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The boolean is worked out before toggling: it is true when the row is not yet
                // selected, so the listener learns the new state.
                if (adapter.listener != null)
                    adapter.listener.onProgressChanged(v, getAdapterPosition(), !adapter.selectedPositions.contains(getAdapterPosition()));
                // Tapping the selected row deselects it, which leaves nothing selected.
                if (adapter.selectedPositions.contains(getAdapterPosition()))
                    adapter.selectedPositions.remove(getAdapterPosition());
                else {
                    // single selection: clear previous selection and refresh those rows
                    int[] items = new int[adapter.selectedPositions.size()];
                    // Copies the old positions before the clear so those rows can still be
                    // refreshed; bindItem reads the emptied set and redraws them unselected.
                    int i = 0;
                    for (Integer s : adapter.selectedPositions) {
                        items[i] = s;
                        i++;
                    }
                    adapter.selectedPositions.clear();
                    for (int it : items
                            ) {
                        adapter.notifyItemChanged(it);
                    }

                    adapter.selectedPositions.add(getAdapterPosition());
                }
                // Redraws the tapped row in both branches so its icon and activated state match
                // the set.
                adapter.notifyItemChanged(getAdapterPosition());
            }
        });

    }
}

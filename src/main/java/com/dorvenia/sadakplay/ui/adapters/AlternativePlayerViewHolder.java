/*
 * Holds one row's icon and name views and turns a tap on the row into a player-selection callback.
 * The selected value is read from the owning adapter's players list at the tapped position, and
 * the adapter's playerListener is then called with that value and position.
 */
package com.dorvenia.sadakplay.ui.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvenia.sadakplay.R;

class AlternativePlayerViewHolder extends RecyclerView.ViewHolder {

    ImageView playerIcon;
    TextView playerName;

    final AlternativePlayerAdapter playerAdapter;

    public AlternativePlayerViewHolder(AlternativePlayerAdapter adapter, View view) {
        super(view);

        playerAdapter = adapter;

        playerIcon = view.findViewById(R.id.alternative_player_icon);
        playerName = view.findViewById(R.id.alternative_player_name);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = getAdapterPosition();
                // NO_POSITION is returned while the row is unbound, for example during a pending
                // removal or data change, so returning here avoids an out-of-range list lookup.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                playerAdapter.playerListener.onPlayerSelected(playerAdapter.players.get(position), position);
            }
        });
    }
}

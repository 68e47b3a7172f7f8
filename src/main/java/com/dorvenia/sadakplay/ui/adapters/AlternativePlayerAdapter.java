package com.dorvenia.sadakplay.ui.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.dorvenia.sadakplay.R;
import com.dorvenia.sadakplay.app.util.AppConfig;
import com.dorvenia.sadakplay.app.util.StringUtils;

import java.util.List;

/**
 * The "play on another app" row of the detail screen: one provider per entry, with its icon and
 * name. A tap hands the provider to playerListener.
 */
public class AlternativePlayerAdapter extends RecyclerView.Adapter<AlternativePlayerViewHolder> {
    final List<String> players;
    final AlternativePlayerListener playerListener;

    public AlternativePlayerAdapter(List<String> players, AlternativePlayerListener playerListener) {
        this.players = players;
        this.playerListener = playerListener;
    }

    @Override
    public AlternativePlayerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AlternativePlayerViewHolder(this, LayoutInflater.from(parent.getContext()).inflate(R.layout.alternative_player_item, parent, false));
    }

    @Override
    public void onBindViewHolder(AlternativePlayerViewHolder holder, int position) {
        String provider = players.get(position);
        holder.playerName.setText(StringUtils.formatProviderName(provider));
        // A provider without an icon mapping shows the app's own icon, as the detail screen does.
        holder.playerIcon.setImageResource(AppConfig.iconForProvider(provider));
    }

    @Override
    public int getItemCount() {
        return players.size();
    }
}

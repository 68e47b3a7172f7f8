/*
 * Binds each store entry to one shared item layout, showing either its locality header or its
 * store row. The list is used as given and is not copied.
 */
package com.dorvenia.sadakplay.ui.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorvenia.sadakplay.R;
import com.dorvenia.sadakplay.data.sadakstores.SadakPlayStoreData;

import java.util.List;

/**
 * The store list grouped by locality: an item with a header name is a locality header, every
 * other item is a store row.
 */
public class StoreListAdapter extends RecyclerView.Adapter<StoreViewHolder> {
    final List<SadakPlayStoreData> stores;
    final StoreClickListener storeClickListener;

    public StoreListAdapter(List<SadakPlayStoreData> stores, StoreClickListener storeClickListener) {
        this.stores = stores;
        this.storeClickListener = storeClickListener;
    }

    @Override
    public StoreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sadak_store_list_item, parent, false);
        return new StoreViewHolder(this, view);
    }

    @Override
    public void onBindViewHolder(StoreViewHolder holder, int position) {
        SadakPlayStoreData store = stores.get(position);
        boolean isHeader = store.getHeaderName() != null;
        // Both parts are set on every bind because a recycled view keeps the visibility of the
        // last item it showed.
        holder.headerView.setVisibility(isHeader ? View.VISIBLE : View.GONE);
        holder.itemContainer.setVisibility(isHeader ? View.GONE : View.VISIBLE);
        if (isHeader) {
            holder.headerName.setText(store.getHeaderName());
            return;
        }
        holder.storeName.setText(store.getStoreName());
        holder.storeAddress.setText(store.getAddress());
        holder.storeLandmark.setText(store.getLandmark());
        // A missing content count shows blank; for example, a count of 12 shows "12 videos".
        holder.contentsText.setText(store.getTotalContents() == null ? "" : store.getTotalContents() + " videos");
    }

    @Override
    public int getItemCount() {
        return stores.size();
    }
}

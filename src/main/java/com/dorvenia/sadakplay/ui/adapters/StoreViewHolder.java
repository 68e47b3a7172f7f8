/*
 * Holds the text and layout views of one store row, including a header section. Taps on the row go
 * to the adapter's storeClickListener, together with the adapter's full store list as it stands at
 * tap time.
 */
package com.dorvenia.sadakplay.ui.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvenia.sadakplay.R;

public class StoreViewHolder extends RecyclerView.ViewHolder {
    TextView storeName, storeAddress, contentsText, storeLandmark, navigationIcon, headerName;
    RelativeLayout itemContainer;
    LinearLayout headerView;
    private TextView storeContact;
    final StoreListAdapter adapter;

    public StoreViewHolder(StoreListAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;

        storeName = view.findViewById(R.id.sadak_store_name);
        storeAddress = view.findViewById(R.id.sadak_store_address);
        storeContact = view.findViewById(R.id.sadak_store_contact);
        storeLandmark = view.findViewById(R.id.sadak_store_landmark);

        contentsText = view.findViewById(R.id.total_contents_text);
        navigationIcon = view.findViewById(R.id.navigation_icon);
        itemContainer = view.findViewById(R.id.sadak_list_item_container);
        headerName = view.findViewById(R.id.headername);

        headerView = view.findViewById(R.id.headerview);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position comes from getPosition with no NO_POSITION check, so the listener
                // must handle -1 itself. The stores list is read at tap time, so the listener sees
                // whatever list the adapter holds then.
                StoreViewHolder.this.adapter.storeClickListener.onStoreClick(view, StoreViewHolder.this.adapter.stores, getPosition());
            }
        });

    }

}

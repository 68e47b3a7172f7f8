package com.dorvenia.sadakplay.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.dorvenia.sadakplay.R;
import com.dorvenia.sadakplay.data.sadakstores.SadakPlayStoreData;
import com.dorvenia.sadakplay.model.AsyncTaskDataWrapper;
import com.dorvenia.sadakplay.model.AsyncTaskManager;
import com.dorvenia.sadakplay.model.ResultListener;
import com.dorvenia.sadakplay.ui.SadakStoreInfoActivity;
import com.dorvenia.sadakplay.ui.adapters.StoreClickListener;
import com.dorvenia.sadakplay.ui.adapters.StoreListAdapter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.List;

/**
 * List mode of the store locator: the selected city's stores grouped by locality. The stores are
 * fetched once (from Parse when online, else the local table) and kept on the activity, which the
 * map mode reads too. Tapping a store selects it and opens the map.
 */
public class SadakStoreInfoListFragment extends Fragment implements StoreClickListener {
    Logger LOG = LoggerFactory.getLogger(SadakStoreInfoListFragment.class);
    SadakStoreInfoActivity activity;
    RecyclerView storeList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.sadak_store_info_list_fragment, container, false);
        activity = (SadakStoreInfoActivity) getActivity();
        storeList = (RecyclerView) v.findViewById(R.id.store_list);
        storeList.setLayoutManager(new LinearLayoutManager(activity));
        ((CompoundButton) v.findViewById(R.id.map_switch)).setOnCheckedChangeListener(activity.getOnChecked());
        if (activity.getSadakStoreItems().isEmpty()) {
            loadStores();
        } else {
            refreshList();
        }
        return v;
    }

    private void loadStores() {
        activity.sadakStoresProgressBar.setVisibility(View.VISIBLE);
        new AsyncTaskManager(null).setOnThreadFinishListener(new ResultListener() {
            @Override
            public void onResult(Object result, Integer command, Exception exception) {
                LOG.info("stores: " + result + " e: " + exception);
                if (result != null) {
                    activity.groupStoresByLocality(activity.getSelectedCity(), (List<SadakPlayStoreData>) result);
                }
                refreshList();
            }
        }).execute(new AsyncTaskDataWrapper(AsyncTaskManager.THREAD_FETCH_SADAKSTORES));
    }

    /**
     * Shows the activity's grouped stores; called again whenever the list comes back to the front.
     */
    public void refreshList() {
        if (!isAdded() || storeList == null) {
            return;
        }
        activity.sadakStoresProgressBar.setVisibility(View.GONE);
        List<SadakPlayStoreData> items = activity.getSadakStoreItems();
        activity.noStoreFound.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        storeList.setAdapter(new StoreListAdapter(items, this));
    }

    @Override
    public void onStoreClick(View view, List<SadakPlayStoreData> publicStores, int position) {
        SadakPlayStoreData store = publicStores.get(position);
        // A locality header is not a store.
        if (store.getHeaderName() != null) {
            return;
        }
        activity.setSelectedItemId(store.getUserName());
        activity.setSelectedStore(store);
        activity.switchFragment(true);
    }
}

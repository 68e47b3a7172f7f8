/*
 * Stand-in for the Google Maps Android API's SupportMapFragment (play-services-maps), whose served
 * build needs AndroidX while this app uses the support libraries. Only the members the app calls.
 * The map draws nothing; it keeps what it is given (see GoogleMap).
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();
    private final List<OnMapReadyCallback> pendingCallbacks = new ArrayList<>();
    private boolean mapReady;

    public static SupportMapFragment newInstance() {
        return new SupportMapFragment();
    }

    /**
     * Calls back at once if the map is ready, otherwise once the fragment's view is made.
     */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (mapReady) {
            callback.onMapReady(map);
        } else {
            pendingCallbacks.add(callback);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mapReady = true;
        List<OnMapReadyCallback> callbacks = new ArrayList<>(pendingCallbacks);
        pendingCallbacks.clear();
        for (OnMapReadyCallback callback : callbacks) {
            callback.onMapReady(map);
        }
    }
}

/*
 * Shows the host SadakStoreInfoActivity's stores on a Google map and keeps the selected store in
 * step between the map and the activity's bottom sheet. onCreateView indexes stores by name,
 * starts a location fetch and attaches a child SupportMapFragment. Once the map is ready,
 * onMapReady installs listeners, draws markers and lays out the bottom sheet. Selection state
 * lives in the activity as the selected store and item id, while storesByName and markersByName,
 * both keyed by store name, let a marker click find its store. The activity's floating action
 * button recentres the camera.
 */
package com.dorvenia.sadakplay.ui.fragments;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorvenia.sadakplay.R;
import com.dorvenia.sadakplay.data.sadakstores.SadakPlayStoreData;
import com.dorvenia.sadakplay.model.sadakstoremaps.OnLocationFetchedListener;
import com.dorvenia.sadakplay.model.sadakstoremaps.SadakPlayLocationService;
import com.dorvenia.sadakplay.ui.SadakStoreInfoActivity;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.HashMap;

public class SadakStoreMapFragment extends Fragment {
    Logger LOG = LoggerFactory.getLogger(SadakStoreMapFragment.class);
    GoogleMap googleMap;
    SadakStoreInfoActivity activity;
    private FloatingActionButton fab;

    private LatLngBounds.Builder boundsBuilder;
    private SupportMapFragment mapFragment;


    private SadakPlayLocationService locationHandler;
    /**
     * Both maps are keyed by store name, so stores sharing a name collapse to the last one indexed
     * or drawn.
     */
    HashMap<String, SadakPlayStoreData> storesByName = new HashMap<>();
    HashMap<String, Marker> markersByName = new HashMap<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.sadak_store_info_map_fragment, container, false);
        // Kept for later callbacks; the casts throughout assume the host is a
        // SadakStoreInfoActivity.
        activity = (SadakStoreInfoActivity) getActivity();

        locationHandler = new SadakPlayLocationService(getActivity());

        // Started before the map exists; the fix is stored in the activity's location field, not
        // applied to the map.
        initLocationFetch();
        indexStoresByName();


        mapFragment = SupportMapFragment.newInstance();
        // The map arrives asynchronously; setup is skipped if no host activity was captured in
        // onCreateView.
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap map) {
                if(activity != null) {
                    googleMap = map;
                    SadakStoreMapFragment.this.onMapReady();
                }
            }
        });


        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.map, mapFragment)
                .commit();



        // The button belongs to the activity's layout, not this fragment's view, and is made
        // visible here.
        fab = (FloatingActionButton) getActivity().findViewById(R.id.fab);
        fab.setVisibility(View.VISIBLE);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                focusCamera();
            }
        });

        return v;
    }


    /**
     * With no selected store, the camera fits a box around every store in the activity's list,
     * with zero padding, including stores outside the selected city that have no marker. With a
     * selected store, it collapses the bottom sheet and centres on that store at zoom 15. Nothing
     * happens before the map is ready.
     */
    final void focusCamera(){
        LOG.info("Focusing camera");
        if(googleMap != null){
            if(activity.getSelectedStore() == null){
                boundsBuilder = new LatLngBounds.Builder();
                for(SadakPlayStoreData s : activity.getSadakStoreItems()){
                    boundsBuilder.include(new LatLng(s.getLat(), s.getLng()));
                }
                googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 0));
            }
            else{
                activity.setBottomSheetState(BottomSheetBehavior.STATE_COLLAPSED);
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(activity.getSelectedStore().getLat(),
                        activity.getSelectedStore().getLng()),15));
            }
        }
    }
    public void initLocationFetch(){
        locationHandler.requestLocation(new OnLocationFetchedListener() {
            @Override
            public void onLocationFetched(Location loc, String via) {
                // Skipped when the fragment is detached by the time the fix arrives.
                if(getActivity() !=  null)
                    ((SadakStoreInfoActivity)getActivity()).location = loc;
            }
        });
    }

    private void indexStoresByName(){
        for(SadakPlayStoreData s : activity.getSadakStoreItems()) {
            storesByName.put(s.getStoreName(), s);
        }
    }
    public void onMapReady(){
        LOG.info("Map is ready");
        try{
            if(googleMap != null){

                googleMap.setOnMarkerClickListener(createMarkerClickListener());
                try {
                    // Throws SecurityException without location permission; the map then runs
                    // without the my-location layer.
                    googleMap.setMyLocationEnabled(true);
                } catch (SecurityException e) {
                    LOG.warn("Location permission not granted", e);
                }

                // getMyLocation can be null until a fix exists; the change listener below supplies
                // later positions.
                activity.setMyLocation(googleMap.getMyLocation());

                googleMap.setOnMyLocationChangeListener(locationChangeListener);
                googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

                setupMarkers();
                // newLatLngBounds needs a laid-out map, so the first framing waits for the loaded
                // callback instead of running here.
                googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                    @Override
                    public void onMapLoaded() {
                        focusCamera();
                    }
                });

                // setupBottomSheet may expand the sheet for a preselected store, but the next line
                // collapses it either way. The map therefore opens with the sheet collapsed, with
                // its fields filled when a store is selected.
                setupBottomSheet();
                activity.setBottomSheetState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        }
        catch(Exception e){
            // Any failure during setup is printed and otherwise swallowed.
            e.printStackTrace();
        }
    }

    private GoogleMap.OnMyLocationChangeListener locationChangeListener = new GoogleMap.OnMyLocationChangeListener() {
        @Override
        public void onMyLocationChange(Location location) {
            activity.setMyLocation(location);
        }
    };

    /**
     * Draws only stores whose city matches the selected city, ignoring case. The selected store,
     * matched by user name, gets a green pin built from the activity's selected-store object; the
     * others get orange.
     */
    private void setupMarkers() {
        LOG.info("setupMarkers called");
        for (SadakPlayStoreData s : activity.getSadakStoreItems()) {
            if(s.getCity() != null && s.getCity().equalsIgnoreCase(activity.getSelectedCity())){
                if(activity.getSelectedStore() == null || !s.getUserName().equalsIgnoreCase(activity.getSelectedStore().getUserName())) {
                    addMarker(googleMap, BitmapDescriptorFactory.HUE_ORANGE, s);
                }
                else{
                    addMarker(googleMap, BitmapDescriptorFactory.HUE_GREEN, activity.getSelectedStore());
                }
            }
        }
    }

    /**
     * Expansion depends on the selected item id while the sheet's text comes from the selected
     * store, so both must be set together, as the marker click does. The contact row is shown only
     * for a non-blank contact. Without a store list nothing changes; without a selection the sheet
     * is hidden.
     */
    final void setupBottomSheet(){
        LOG.info("setupBottomSheet called");
        if (activity.getSadakStoreItems() != null) {
            if(activity.getSelectedItemId() != null){
                activity.setBottomSheetState(BottomSheetBehavior.STATE_EXPANDED);
                activity.setStoreName(activity.getSelectedStore().getStoreName());
                activity.setStoreDescription(activity.getSelectedStore().getAddress());

                LOG.info("Contact is: " + activity.getSelectedStore().getContact());

                if(activity.getSelectedStore().getContact() != null && !activity.getSelectedStore().getContact().trim().isEmpty()) {
                    activity.setStoreContact(activity.getSelectedStore().getContact());
                    activity.setContactLayoutVisibility(View.VISIBLE);
                }
                else{
                    activity.setContactLayoutVisibility(View.GONE);
                }
            }
            else{
                activity.setBottomSheetState(BottomSheetBehavior.STATE_HIDDEN);
            }
        }
    }

    private void addMarker(GoogleMap map, float color, SadakPlayStoreData store){
        MarkerOptions mo = new MarkerOptions().position(new LatLng(store.getLat(), store.getLng()));

        mo.title(store.getStoreName());
        mo.icon(BitmapDescriptorFactory.defaultMarker(color));

        // A marker drawn for an existing name overwrites that name's entry here.
        markersByName.put(store.getStoreName(), map.addMarker(mo));
    }

    public GoogleMap.OnMarkerClickListener createMarkerClickListener(){
        return new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(final Marker marker) {


                LOG.info("Marker Clicked " + marker.getTitle());

                // Only markers this fragment drew are handled. The store's user name becomes the
                // selected item id, and every tracked marker is recoloured: green where its title
                // matches the clicked one ignoring case, orange otherwise.
                if (marker.getTitle() != null && markersByName.containsKey(marker.getTitle())) {
                    activity.setSelectedItemId(storesByName.get(marker.getTitle()).getUserName());
                    activity.setSelectedStore(storesByName.get(marker.getTitle()));

                    for(Marker m : markersByName.values()){
                        if(m.getTitle().equalsIgnoreCase(marker.getTitle())){
                            m.setIcon( BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN));
                        }
                        else{
                            m.setIcon( BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_ORANGE));
                        }
                    }
                }
                // Runs on every click, so the sheet follows the current selection even when the
                // clicked marker is not tracked.
                setupBottomSheet();

                // false keeps the map's default marker click behaviour
                return false;
            }
        };
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("-------------", "rc " + requestCode + " " + resultCode + " " + data);
        // On request code 1000 the location fetch is repeated, storing the result in the activity
        // as initLocationFetch does; other codes are only logged.
        if (requestCode == 1000){
            locationHandler.requestLocation(new OnLocationFetchedListener() {
                @Override
                public void onLocationFetched(Location loc, String via) {
                    if(getActivity() != null)
                        ((SadakStoreInfoActivity)getActivity()).location = loc;
                }
            });
        }
    }
}

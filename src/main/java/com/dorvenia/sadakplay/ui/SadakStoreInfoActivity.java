/*
 * Shows public spot stores as either a grouped list or a map, with a bottom sheet giving the
 * selected store's name, description and contact. Fragments call back into the activity: they
 * group and index the store data, record the selected store and fill the sheet's text. The list
 * fragment is the base screen. Turning the switch on pushes the map fragment onto the back stack,
 * and turning it off or pressing back pops it. Popping it also hides the sheet and the floating
 * button. Tapping the sheet's address row starts turn-by-turn navigation, and tapping its contact
 * row dials the number.
 */
package com.dorvenia.sadakplay.ui;

import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorvenia.sadakplay.R;
import com.dorvenia.sadakplay.app.util.AppHelper;
import com.dorvenia.sadakplay.app.util.NetworkUtils;
import com.dorvenia.sadakplay.data.sadakstores.SadakPlayStoreData;
import com.dorvenia.sadakplay.external.analytics.AnalyticsTracker;
import com.dorvenia.sadakplay.ui.fragments.SadakStoreInfoListFragment;
import com.dorvenia.sadakplay.ui.fragments.SadakStoreMapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

/**
 * Lombok adds getters, equals, hashCode and toString from the fields; the hand-written getters
 * below take the place of the generated ones with the same names.
 */
@Getter
@EqualsAndHashCode
@ToString
public class SadakStoreInfoActivity extends AppCompatActivity implements View.OnClickListener {


    private Toolbar toolbar;
    public TextView noStoreFound;
    public ProgressBar sadakStoresProgressBar;
    private Fragment mainFragment;
    /**
     * Keyed by user name and rebuilt by indexStoresByUserName, so a later store with the same user
     * name replaces an earlier one.
     */
    private HashMap<String, SadakPlayStoreData> sadakPlayStoreHashMap = new HashMap<>();
    /**
     * Flat list mixing locality header items and store items, in display order;
     * groupStoresByLocality replaces it with a new list rather than clearing it.
     */
    private List<SadakPlayStoreData> groupedSadakStoreItems = new ArrayList<>();
    private String selectedItemId = null;
    private SadakPlayStoreData selectedStore;
    private CoordinatorLayout coordinator;
    private AppBarLayout appbar;
    private AppBarLayout.Behavior appBarBehavior;
    private BottomSheetBehavior<View> behavior;
    private TextView tvStoreName;
    private TextView tvStoreDescription;
    private TextView tvStoreContact;
    private LinearLayout llStoreAddress;
    private LinearLayout llStoreContact;

    public Location location;

    /**
     * Default city until setSelectedCity changes it.
     */
    private String selectedCity = "Bangalore";

    /**
     * Bound to the list/map switch: checked shows the map and unchecked returns to the list.
     */
    private CompoundButton.OnCheckedChangeListener onChecked = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            switchFragment(isChecked);
        }
    };

    private Location myLocation;

    private Logger LOG = LoggerFactory.getLogger(SadakStoreInfoActivity.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(1024, 1024);
        setContentView(R.layout.activity_sadak_store_info);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((TextView) findViewById(R.id.toolbar_title)).setText(getString(R.string.public_spot_locations));
        setTitle(null);

        AnalyticsTracker.trackScreenView(this, "app_spots_screen_shown");

        noStoreFound = (TextView) findViewById(R.id.no_store_found_heading);
        noStoreFound.setText(getString(R.string.no_store_found));

        sadakStoresProgressBar = (ProgressBar) findViewById(R.id.progressBar);

        coordinator = (CoordinatorLayout) findViewById(R.id.main_content);
        appbar = (AppBarLayout) findViewById(R.id.my_appbar_container);

        // This is the same params object that receives the new behavior on the next statement, so
        // reading its behavior afterwards returns that new instance.
        CoordinatorLayout.LayoutParams layoutParams
                = (CoordinatorLayout.LayoutParams) appbar.getLayoutParams();
        ((CoordinatorLayout.LayoutParams) appbar.getLayoutParams()).setBehavior(new AppBarLayout.Behavior(){

        });
        appBarBehavior = (AppBarLayout.Behavior) layoutParams.getBehavior();


        // Shows the list first; the back stack is empty here, so nothing is popped and the sheet
        // and button are only hidden.
        switchFragment(false);

        CoordinatorLayout coordinator = (CoordinatorLayout) findViewById(R.id.main_content);
        View bottomSheet = coordinator.findViewById(R.id.bottom_sheet);

        behavior = BottomSheetBehavior.from(bottomSheet);

        tvStoreName = (TextView) bottomSheet.findViewById(R.id.store_name);
        tvStoreDescription = (TextView) bottomSheet.findViewById(R.id.store_description);
        tvStoreContact = (TextView) bottomSheet.findViewById(R.id.store_contact);

        llStoreAddress = (LinearLayout) bottomSheet.findViewById(R.id.store_address_layout);
        llStoreAddress.setOnClickListener(this);
        llStoreContact = (LinearLayout)bottomSheet.findViewById(R.id.store_contact_layout);
        llStoreContact.setOnClickListener(this);


        // Converts 70 dp to pixels, e.g. density 2.0 gives a 140 px peek height.
        behavior.setPeekHeight((int) (70 * getResources().getDisplayMetrics().density));
        // The sheet starts hidden until a store is selected.
        behavior.setState(BottomSheetBehavior.STATE_HIDDEN);

        // Lets the list refresh whenever the map is popped and the list becomes the current
        // fragment again.
        getSupportFragmentManager().addOnBackStackChangedListener(createBackStackListener());

    }

    public void setSelectedItemId(String selectedItemId) {
        this.selectedItemId = selectedItemId;
    }

    public String getSelectedItemId() {
        return this.selectedItemId;
    }

    public void setSelectedStore(SadakPlayStoreData selectedStore) {
        this.selectedStore = selectedStore;
    }

    public SadakPlayStoreData getSelectedStore() {
        return this.selectedStore;
    }

    public void setSelectedCity(String selectedCity) {
        this.selectedCity = selectedCity;
    }

    public String getSelectedCity() {
        return this.selectedCity;
    }

    public List<SadakPlayStoreData> getSadakStoreItems() {
        return this.groupedSadakStoreItems;
    }

    public HashMap<String, SadakPlayStoreData> getSadakPlayStoreHashMap() {
        return sadakPlayStoreHashMap;
    }

    public void indexStoresByUserName(List<SadakPlayStoreData> sadakPlayStoreDataList) {
        // Clearing first means an empty input leaves an empty index. A store with a null user name
        // goes under the null key, which HashMap allows.
        sadakPlayStoreHashMap.clear();
        SadakPlayStoreData sadakPlayStoreData = null;
        for (int i = 0; i < sadakPlayStoreDataList.size(); i++) {
            sadakPlayStoreData = sadakPlayStoreDataList.get(i);
            sadakPlayStoreHashMap.put(sadakPlayStoreData.getUserName(), sadakPlayStoreData);
        }
    }

    public void groupStoresByLocality(String city, List<SadakPlayStoreData> sadakPlayStoreDataList) {

        // group the stores of the given city by locality, keeping the order in which localities appear

        HashMap<String, List<SadakPlayStoreData>> storeDataMap = new HashMap<>();
        List<String> storeHeaderNames = new ArrayList<>();

        SadakPlayStoreData sadakPlayStoreData = null;
        groupedSadakStoreItems = new ArrayList<>();

        // Only stores whose city matches after trimming and ignoring case are kept. Stores with a
        // null city or a null locality are dropped.
        for (int i = 0; i < sadakPlayStoreDataList.size(); i++) {
            sadakPlayStoreData = sadakPlayStoreDataList.get(i);
            if(sadakPlayStoreData.getCity() != null &&  sadakPlayStoreData.getCity().trim().equalsIgnoreCase(city.trim())) {
                String locality = sadakPlayStoreData.getLocality() != null ? sadakPlayStoreData.getLocality().trim() : null;
                if(locality != null) {
                    List<SadakPlayStoreData> localStores = storeDataMap.get(locality);
                    // Records a locality the first time it is seen, so headers follow
                    // first-appearance order rather than HashMap order.
                    if(!storeHeaderNames.contains(locality)) {
                        storeHeaderNames.add(locality);
                    }

                    if (localStores == null){
                        localStores = new ArrayList<>();
                        localStores.add(sadakPlayStoreData);
                        storeDataMap.put(locality, localStores);
                    }
                    else {
                        localStores.add(sadakPlayStoreData);
                    }
                }
            }
        }

        // each locality gets a header item followed by its stores
        for(String storeHeader: storeHeaderNames) {
            SadakPlayStoreData storeHeaderData = new SadakPlayStoreData();
            storeHeaderData.setHeaderName(storeHeader);
            // Header items get a random numeric user name so they too have a key when the grouped
            // list is indexed below.
            storeHeaderData.setUserName(""+new Random().nextInt(1000000));
            groupedSadakStoreItems.add(storeHeaderData);
            groupedSadakStoreItems.addAll(storeDataMap.get(storeHeader));
        }

        // The index is rebuilt from the grouped list, so it holds only this city's stores plus the
        // headers.
        indexStoresByUserName(groupedSadakStoreItems);

    }

    public CompoundButton.OnCheckedChangeListener getOnChecked() {
        return onChecked;
    }

    public void switchFragment(boolean isMap) {
        Bundle bundle = new Bundle();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The map is added to the back stack so that back or the unchecked switch can pop it to
        // restore the list.
        if (isMap) {
            transaction.setCustomAnimations(R.anim.slide_in, R.anim.slide_out);
            mainFragment = new SadakStoreMapFragment();
            transaction.addToBackStack(null);
            findViewById(R.id.bottom_sheet).setVisibility(View.VISIBLE);
            findViewById(R.id.fab).setVisibility(View.VISIBLE);
            System.out.println(appBarBehavior + " " + coordinator + " " + appbar);
            // Feeds the app bar behavior a nested fling with a vertical velocity of -1000, but
            // only once onCreate has stored all three references.
            if(appBarBehavior != null && coordinator != null && appbar != null)
                appBarBehavior.onNestedFling(coordinator, appbar, null, 0, -1000, true);
        }
        else {
            // Pops the map entry if one exists. The replace below is not added to the back stack,
            // so the list remains the base screen.
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                getSupportFragmentManager().popBackStack();
            }
            findViewById(R.id.bottom_sheet).setVisibility(View.GONE);
            findViewById(R.id.fab).setVisibility(View.GONE);
            mainFragment = new SadakStoreInfoListFragment();
        }
        mainFragment.setArguments(bundle);
        LOG.info("support fragment count: " + getSupportFragmentManager().getBackStackEntryCount());
        // The fixed tag lets either fragment be looked up the same way, whichever one is showing.
        transaction.replace(R.id.sadak_store_info_container, mainFragment, "sadak_store_fragment");
        transaction.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves exactly like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private FragmentManager.OnBackStackChangedListener createBackStackListener() {
        return new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                FragmentManager fragmentManager = getSupportFragmentManager();
                if (fragmentManager != null) {
                    Fragment currentFragment = fragmentManager.findFragmentById(R.id.sadak_store_info_container);
                    // Only the list reacts. A change that leaves the map on top does nothing here.
                    if (currentFragment instanceof SadakStoreInfoListFragment) {
                        ((SadakStoreInfoListFragment) currentFragment).refreshList();
                    }
                }
            }
        };
    }

    @Override
    public void onBackPressed() {
        // With the map on the stack, back returns to the list and hides the map-only sheet and
        // button. Otherwise the activity handles back normally.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
            findViewById(R.id.bottom_sheet).setVisibility(View.GONE);
            findViewById(R.id.fab).setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Expects a BottomSheetBehavior state constant such as STATE_HIDDEN, set on the behavior
     * obtained in onCreate.
     */
    public void setBottomSheetState(int state) {
        behavior.setState(state);
    }

    /**
     * Navigation works only after this has been given a non-null location.
     */
    public void setMyLocation(Location location) {
        this.myLocation = location;
    }

    public Location getMyLocation() {
        return myLocation;
    }

    public void setStoreName(String name) {
        tvStoreName.setText(name);
    }

    public void setStoreDescription(String description) {
        tvStoreDescription.setText(description);
    }

    public void setStoreContact(String contact) {
        tvStoreContact.setText(contact);
    }

    /**
     * Lets callers hide the contact row, e.g. for stores that have no contact.
     */
    public void setContactLayoutVisibility(int visibility) {
        llStoreContact.setVisibility(visibility);
    }

    private void openGoogleMaps(LatLng to) {
        // Does nothing when no current location has been set. For example, a target of (12.97,
        // 77.59) builds "google.navigation:q=12.97,77.59&avoid=tf".
        if (myLocation!=null) {
            Uri gmmIntentUri = Uri.parse("google.navigation:q="+to.latitude+","+to.longitude+"&avoid=tf");
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
            mapIntent.setPackage("com.google.android.apps.maps");
            // The intent is started only if the Maps package is installed. Otherwise a short toast
            // is shown instead.
            if(NetworkUtils.isPackageInstalled(SadakStoreInfoActivity.this,"com.google.android.apps.maps")) {
                startActivity(mapIntent);
            }
            else {
                AppHelper.showShortToast(this, "Google Maps Not Available");
            }
        }
    }

    public Logger getLOG() {
        return LOG;
    }

    @Override
    public void onClick(View v) {
        // Both rows act on selectedStore, which is set from outside this class, so a tap before
        // any selection does nothing.
        switch(v.getId()) {
            case R.id.store_address_layout:
                LOG.info("Selected Store is: " + getSelectedStore());
                if(selectedStore != null) {
                    // Uses the stored coordinates of the selected store as the navigation
                    // destination.
                    openGoogleMaps(new LatLng(selectedStore.getLat(), selectedStore.getLng()));
                }
                break;
            case R.id.store_contact_layout:
                // The dialler opens only when the selected store has a non-null contact.
                if(selectedStore != null && selectedStore.getContact() != null) {
                    AppHelper.dialPhone(this, selectedStore.getContact());
                }
                break;
        }
    }
}

/*
 * Profile screen that hosts either the seller sign-up fragment or the profile editor, chosen by
 * the FRAGMENT_STORE boolean extra, and offers its fragments a progress bar and a device location.
 * ProfileHandler is injected in onCreate before any fragment is placed, and if placing the
 * fragment throws, onResume tries again. Location comes from SadakPlayLocationService,
 * asynchronously through initLocationFetch or onActivityResult, or at once through fetchLocation,
 * and fetching is stopped in onDestroy.
 */
package com.dorvenia.sadakplay.ui;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.dorvenia.sadakplay.R;
import com.dorvenia.sadakplay.external.dagger.DaggerUtil;
import com.dorvenia.sadakplay.model.parse.ProfileHandler;
import com.dorvenia.sadakplay.model.sadakstoremaps.OnLocationFetchedListener;
import com.dorvenia.sadakplay.model.sadakstoremaps.SadakPlayLocationService;
import com.dorvenia.sadakplay.ui.fragments.BecomeSellerFragment;
import com.dorvenia.sadakplay.ui.fragments.EditProfileFragment;
import com.j256.ormlite.logger.Logger;
import com.j256.ormlite.logger.LoggerFactory;

import javax.inject.Inject;

public class ProfileActivity extends AppCompatActivity {
    private Logger LOG = LoggerFactory.getLogger(ProfileActivity.class);

    @Inject
    public ProfileHandler profile;
    /**
     * Intent extra key; when its value is true, onCreate shows BecomeSellerFragment instead of
     * EditProfileFragment.
     */
    public static final String FRAGMENT_STORE = "fragment_Store";
    private ProgressBar progressBar;
    private boolean store = false;
    private boolean needToReload=false;
    /**
     * Request code matched in onActivityResult to restart a location request.
     */
    private static final int LOCATION_REQUEST_ENABLE = 1000;
    private SadakPlayLocationService locationHandler;
    Location location;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_profile);
        DaggerUtil.inject(this);
        store = getIntent().getBooleanExtra(FRAGMENT_STORE,false);
        loadFragment();
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.bringToFront();
        locationHandler = new SadakPlayLocationService(this);
    }
    public void showProgressBar(boolean status) {
        // The null check covers any call made before onCreate has looked up the progress bar,
        // since loadFragment runs first.
        if (progressBar != null)
            progressBar.setVisibility(status ? View.VISIBLE : View.GONE);
    }
    private void loadFragment() {
        try {
            Fragment editProfileFragment;
            if(store)
                editProfileFragment = new BecomeSellerFragment();
            else{
                editProfileFragment = new EditProfileFragment();
                ((EditProfileFragment)editProfileFragment).setBecomeSellerClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Adds the seller fragment on top of the editor with a back-stack entry,
                        // so onBackPressed pops it and returns to the editor.
                        getSupportFragmentManager().beginTransaction().add(R.id.profile_page, new BecomeSellerFragment()).addToBackStack(null).commit();                    }
                });
            }
            // replace, not add, so a single base fragment sits in profile_page even when onResume
            // calls loadFragment again.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.profile_page, editProfileFragment)
                    .commit();
        }catch (Exception e){
            // Any failure while building or committing the transaction is retried on the next
            // onResume.
            needToReload = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LOG.info("Got locationHandler downloadService"+profile+" ");
        // The flag is cleared before retrying, so a new failure inside loadFragment sets it again
        // for the following resume.
        if (needToReload) {
            needToReload = false;
            loadFragment();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(locationHandler!=null)
            locationHandler.stopFetchingLocation();
    }

    public void initLocationFetch() {
        locationHandler.requestLocation(new OnLocationFetchedListener() {
            @Override
            public void onLocationFetched(Location location, String providerSource) {
                ProfileActivity.this.location = location;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result code for this request starts a new asynchronous location request whose result
        // is stored in location.
        if (requestCode == LOCATION_REQUEST_ENABLE) {
            locationHandler.requestLocation(new OnLocationFetchedListener() {
                @Override
                public void onLocationFetched(Location location, String source) {
                    ProfileActivity.this.location = location;
                }
            });
        }
    }

    public Location getLocation() {
        return location;
    }

    public boolean fetchLocation() {
        // Reads the service's current location synchronously and overwrites any earlier value,
        // even with null; returns whether one is available.
        location = locationHandler.getLocation();
        return location != null;
    }

    @Override
    public void onBackPressed() {
        // Pops back-stack entries such as the added seller fragment before letting the activity
        // itself close.
        if(getSupportFragmentManager().getBackStackEntryCount()>0)
            getSupportFragmentManager().popBackStack();
        else
            super.onBackPressed();
    }


}

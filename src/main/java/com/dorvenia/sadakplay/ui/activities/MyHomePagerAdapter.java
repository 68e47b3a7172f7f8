/*
 * Supplies the home screen's pages by position: home, playlist, downloads and network fragments.
 * The home page reports back to the activity through its callback. The page count comes from the
 * constructor, and only counts up to four map to a fragment.
 */
package com.dorvenia.sadakplay.ui.activities;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dorvenia.sadakplay.ui.HomeFragment;
import com.dorvenia.sadakplay.ui.MyDownloadsFragment;
import com.dorvenia.sadakplay.ui.fragments.NetworkFragment;
import com.dorvenia.sadakplay.ui.fragments.PlayListFragment;

class MyHomePagerAdapter extends FragmentStatePagerAdapter {
    int pageCount;
    final    MyHomeActivity activity;

    MyHomePagerAdapter (MyHomeActivity activityIn, FragmentManager fm, int pageCountIn) {
        super ( fm) ;
        activity =activityIn;
        pageCount = pageCountIn;;
    }

    public Fragment getItem(int position) {
        HomeFragment homeFragment;
        activity. LOG.info("Going for position");
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = new HomeFragment();
                homeFragment =  (HomeFragment) fragment;
                homeFragment.setCallback(activity);
                break;

            case 1:
                fragment = new PlayListFragment();
                break;

            case 2:
                fragment = new MyDownloadsFragment();
                break;

            case 3:
                fragment = new NetworkFragment();
                break;
        }
        // Positions beyond 3 leave fragment null, and this check only runs when assertions are
        // enabled.
        assert fragment != null;
        return fragment;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    public int getItemPosition(Object object) {
        // -2 is PagerAdapter.POSITION_NONE, so every page is recreated on notifyDataSetChanged.
        return -2;
    }
}

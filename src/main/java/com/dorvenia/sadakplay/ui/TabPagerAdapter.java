/*
 * Pages one TabFragment per category string. Each fragment receives its category name and that
 * category's video list through an arguments Bundle. Page titles are the category names.
 */
package com.dorvenia.sadakplay.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dorvenia.sadakplay.data.content.Video;
import com.dorvenia.sadakplay.app.util.AppConfig;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class TabPagerAdapter extends FragmentStatePagerAdapter {
    private List<String> categories;
    private HashMap<String, List<Video>> videosByCategory;

    @Override
    public Fragment getItem(int position) {
        CatalogueFragment.LOG.info("calling getitem. " + categories.size());
        TabFragment tabFragment = new TabFragment();
        Bundle bundle = new Bundle();
        bundle.putString(AppConfig.tagNameKey, categories.get(position));
        CatalogueFragment.LOG.info("size of Videos : " + videosByCategory.size());
        // The list is cast to Serializable so it can go into the Bundle, and a category with no
        // map entry passes null.
        bundle.putSerializable(AppConfig.processedObjectKey, (Serializable) videosByCategory.get(categories.get(position)));
        tabFragment.setArguments(bundle);
        return tabFragment;
    }

    @Override
    public int getCount() {

        return categories.size();
    }


    @Override
    public int getItemPosition(Object object) {
        CatalogueFragment.LOG.info("item setPosition is called. ");
        // Returning POSITION_NONE makes the pager treat every existing page as gone on
        // notifyDataSetChanged, so all fragments are rebuilt from the current data.
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return categories.get(position);
    }

    protected TabPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }
}

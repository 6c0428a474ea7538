/*
 * Builds the base path of the backgrounds folder and gives the activity's pager an adapter with
 * one page per entry of names. Each page's GalleryFragment gets the skus entry at the same index,
 * so names and skus must match in length and order.
 */
package com.dorvinia.photomixer;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

/**
 * Shows the categories that BackgroundFetcher found in BackgroundTabsActivity's pager: one tab per
 * category, each a GalleryFragment with the thumbnails of that category's images on the backend.
 */
public class CategoryScreen {

    /**
     * activity must be a FragmentActivity, since the adapter needs its support fragment manager;
     * any other Activity fails with ClassCastException at the cast below.
     */
    public void loadCategories(Activity activity, Context context, final ArrayList<String> names, final ArrayList<String> skus) {
        // A category's folder is this path plus its name and a slash, so "Nature" ends in
        // "/files/Backgrounds/Nature/".
        final String basePath = BackgroundFetcher.server(context) + "/" + BackgroundFetcher.appId + "/"
                + BackgroundFetcher.restKey + "/files/Backgrounds/";
        ViewPager pager = activity.findViewById(R.id.pager);
        // With this behaviour only the visible page is resumed; the pages kept beside it stop at
        // started.
        pager.setAdapter(new FragmentPagerAdapter(((FragmentActivity) activity).getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public int getCount() {
                return names.size();
            }

            @Override
            public Fragment getItem(int position) {
                GalleryFragment fragment = new GalleryFragment();
                // The folder path is built the same way as the page title and categoryName, from
                // names at this position.
                fragment.addImages(skus.get(position), basePath + names.get(position) + "/");
                fragment.categoryName = names.get(position);
                return fragment;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return names.get(position);
            }
        });
    }
}

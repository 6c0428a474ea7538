/*
 * Drives a view pager with one page per Category in the list it is given: page count and titles
 * read the list directly, and each page is a new ContentFragment whose arguments carry that
 * category's name and item total.
 */
package com.dorvinia.demo;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.legacy.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class CategoryPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<Category> categories = null;
    private HashMap<String, ContentFragment> fragments;

    public CategoryPagerAdapter(Context context, FragmentManager fm, ArrayList<Category> categories) {
        super(fm);
        this.fragments = new HashMap<>();
        this.categories = categories;
    }

    @Override
    public int getCount() {
        // An empty list yields a pager with no pages.
        return categories.size();
    }

    @Override
    public Fragment getItem(int position) {
        String categoryName = categories.get(position).getName();
        ContentFragment fragment = new ContentFragment();
        Bundle bundle = new Bundle();
        bundle.putString("categoryName", categoryName);
        bundle.putInt("totalItems", categories.get(position).getTotalItems());
        fragment.setArguments(bundle);
        // The map is keyed by name, so if two categories share a name, only the fragment built
        // later stays in the map.
        fragments.put(categoryName, fragment);
        Log.i("testing", "Not Contain : "+categoryName);
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return categories.get(position).getName();
    }
}

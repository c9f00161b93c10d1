package com.mobile.bonrix.kalashtelecomnew.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * The pages of a tab host: each made by its page's newInstance(title), the titles shown on the
 * host's tab row.
 */
public class PagesAdapter extends FragmentPagerAdapter {

    public interface Page {
        Fragment newInstance(String title);
    }

    private final String[] titles;
    private final Page[] pages;

    public PagesAdapter(FragmentManager fm, String[] titles, Page... pages) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.titles = titles;
        this.pages = pages;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return pages[position].newInstance(titles[position]);
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}

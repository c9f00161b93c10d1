package com.mobile.bonrix.kalashtelecomnew.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.mobile.bonrix.kalashtelecomnew.R;
import com.mobile.bonrix.kalashtelecomnew.activity.BaseNavigationActivity;

/**
 * The recharge page: the Mobile, DTH and Special recharge forms as tabs of one pager, shown on
 * the host's tab row.
 */
public class RechargeFragment extends BaseFragment {
    ViewPager pager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recharge, container, false);
        pager = (ViewPager) view.findViewById(R.id.rechargepager);
        pager.setAdapter(new RechargePagerAdapter(getChildFragmentManager()));
        return view;
    }

    @Override
    public void setToolbarForFragment() {
        BaseNavigationActivity activity = (BaseNavigationActivity) getActivity();
        activity.getTextViewToolBarTitle().setText(getString(R.string.recharge));
        activity.getTabs().setVisibility(View.VISIBLE);
        activity.getTabs().setupWithViewPager(pager);
        activity.getTabs1().setVisibility(View.GONE);
    }

    static class RechargePagerAdapter extends FragmentPagerAdapter {
        private final String[] titles = {"Mobile", "DTH", "Special"};

        RechargePagerAdapter(FragmentManager fm) {
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 1:
                    return DthFragment.newInstance(titles[1]);
                case 2:
                    return SpecialrechargeFragment.newInstance(titles[2]);
                default:
                    return MobileFragment.newInstance(titles[0]);
            }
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
}

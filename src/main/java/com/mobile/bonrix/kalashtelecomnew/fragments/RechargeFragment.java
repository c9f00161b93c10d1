/*
 * Builds the recharge page as a three-tab pager of Mobile, DTH and Special forms. In
 * setToolbarForFragment it titles the host toolbar, shows the main tab row bound to this pager and
 * hides the second row.
 */
package com.mobile.bonrix.kalashtelecomnew.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.mobile.bonrix.kalashtelecomnew.R;
import com.mobile.bonrix.kalashtelecomnew.activity.BaseNavigationActivity;
import com.mobile.bonrix.kalashtelecomnew.adapter.PagesAdapter;
import com.mobile.bonrix.kalashtelecomnew.utils.AppUtils;

/**
 * The recharge page: the Mobile, DTH and Special recharge forms as tabs of one pager, shown on
 * the host's tab row.
 */
public class RechargeFragment extends BaseFragment {
    /**
     * Set in onCreateView, and setToolbarForFragment binds the tab row to it, so the view must
     * exist first.
     */
    ViewPager pager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recharge, container, false);
        AppUtils.position = 4;
        pager = (ViewPager) view.findViewById(R.id.rechargepager);
        // Titles and factories match by position, and the child fragment manager makes the tab
        // pages children of this fragment.
        pager.setAdapter(new PagesAdapter(getChildFragmentManager(), new String[]{"Mobile", "DTH", "Special"},
                MobileFragment::newInstance, DthFragment::newInstance, SpecialrechargeFragment::newInstance));
        return view;
    }

    @Override
    public void setToolbarForFragment() {
        BaseNavigationActivity activity = (BaseNavigationActivity) getActivity();
        activity.getTextViewToolBarTitle().setText(getString(R.string.recharge));
        activity.getTabs().setVisibility(View.VISIBLE);
        // The tab labels come from the pager's adapter.
        activity.getTabs().setupWithViewPager(pager);
        activity.getTabs1().setVisibility(View.GONE);
    }
}

/*
 * Builds the money-transfer page for the sender number held in the static AppUtils.MOBILE. With a
 * sender set, a two-tab pager shows the beneficiary list and the add-beneficiary form.
 * setToolbarForFragment then binds the host's second tab row (getTabs1) to that pager. With
 * AppUtils.MOBILE empty, the page pops the back stack and asks the host to open the money-transfer
 * entry instead.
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
 * Money transfer for the current sender (AppUtils.MOBILE): its beneficiaries and the form that
 * adds one, as the tabs of getTabs1(). With no sender chosen yet, the sender check
 * (DMTValidateFragment) opens in this page's place.
 */
public class FragmentMoneyTfr extends BaseFragment {

    View view;
    ViewPager pager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_moneytfr, container, false);
        AppUtils.position = 21;
        pager = view.findViewById(R.id.pager);
        // An empty AppUtils.MOBILE means no sender has been chosen. The view is still returned,
        // but its pager gets no adapter.
        if (AppUtils.MOBILE.length() == 0) {
            // The back stack is popped before the host is asked to open the money-transfer entry,
            // so that page is not stacked above this one.
            getActivity().getSupportFragmentManager().popBackStack();
            ((BaseNavigationActivity) getActivity()).openMoneyTransfer();
        } else {
            // Titles and factories pair up by position: tab 0 is the beneficiary list and tab 1
            // the add form.
            pager.setAdapter(new PagesAdapter(getChildFragmentManager(),
                    new String[]{getString(R.string.dmt_beneficiaries), getString(R.string.dmt_add_beneficiary)},
                    DMTBenificiaryListFragment::newInstance, DMTAddBenificeryFragment1::newInstance));
        }
        return view;
    }

    /**
     * Hides the first tab row and binds the second, getTabs1, to this pager. In the no-sender case
     * the pager has no adapter, so that row gets no tabs.
     */
    @Override
    public void setToolbarForFragment() {
        ((BaseNavigationActivity) getActivity()).getTextViewToolBarTitle().setText(getString(R.string.moneytransfer));
        ((BaseNavigationActivity) getActivity()).getTabs().setVisibility(View.GONE);
        ((BaseNavigationActivity) getActivity()).getTabs1().setupWithViewPager(pager);
        ((BaseNavigationActivity) getActivity()).getTabs1().setVisibility(View.VISIBLE);
    }
}

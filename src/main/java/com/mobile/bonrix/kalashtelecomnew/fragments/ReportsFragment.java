/*
 * Builds the reports page as a four-tab pager whose pages come from the listed newInstance
 * factories, in the order of titles. It binds the host's main tab row to that pager and hides the
 * second row. ButterKnife.bind fills the pager field and runs before the adapter is set.
 */
package com.mobile.bonrix.kalashtelecomnew.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mobile.bonrix.kalashtelecomnew.R;
import com.mobile.bonrix.kalashtelecomnew.activity.BaseNavigationActivity;
import com.mobile.bonrix.kalashtelecomnew.adapter.PagesAdapter;
import com.mobile.bonrix.kalashtelecomnew.utils.AppUtils;

/**
 * The Report page: the account's last transactions, refunds, credits and downline payments, one
 * tab each on the toolbar's tab row.
 */
public class ReportsFragment extends BaseFragment {

    @BindView(R.id.pager)
    ViewPager pager;

    /**
     * The order must match the factory order passed to PagesAdapter: Transactions, Refunds,
     * Credits, then Downline Payments.
     */
    private final String[] titles = {"Transactions", "Refunds", "Credits", "Downline Payments"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reports, container, false);
        AppUtils.position = 5;
        // Must run before pager is used, since the field is null until bind fills it.
        ButterKnife.bind(this, view);
        pager.setAdapter(new PagesAdapter(getChildFragmentManager(), titles, Last10transacationFragment::newInstance,
                RefundListFragment::newInstance, CreditlistFragment::newInstance, MydownLinePaymentFragment::newInstance));
        return view;
    }

    /**
     * Here setupWithViewPager runs before the row is made visible; the row is filled from the
     * pager either way.
     */
    @Override
    public void setToolbarForFragment() {
        ((BaseNavigationActivity) getActivity()).getTextViewToolBarTitle().setText(getString(R.string.reports));
        ((BaseNavigationActivity) getActivity()).getTabs().setupWithViewPager(pager);
        ((BaseNavigationActivity) getActivity()).getTabs().setVisibility(View.VISIBLE);
        ((BaseNavigationActivity) getActivity()).getTabs1().setVisibility(View.GONE);
    }
}

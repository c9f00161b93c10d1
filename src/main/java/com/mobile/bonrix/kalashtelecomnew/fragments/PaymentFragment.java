/*
 * Builds the Payment page as a three-tab pager (transfer, revert, request) whose pages come from
 * their newInstance factories. setToolbarForFragment binds the host's main tab row to that pager
 * and hides the second row. ButterKnife fills the pager field, so bind must run before the adapter
 * is set.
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

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * The Payment page: balance transfer, revert and payment request as tabs of one pager.
 */
public class PaymentFragment extends BaseFragment {

    /**
     * Injected by ButterKnife.bind in onCreateView, and null until then.
     */
    @BindView(R.id.pager)
    ViewPager pager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_payment, container, false);
        ButterKnife.bind(this, view);
        AppUtils.position = 3;
        // Titles and factories pair by position: 0 transfer, 1 revert, 2 request.
        // getChildFragmentManager makes the tab pages children of this fragment.
        pager.setAdapter(new PagesAdapter(getChildFragmentManager(),
                new String[]{getString(R.string.pay_tab_transfer), getString(R.string.pay_tab_revert), getString(R.string.pay_tab_request)},
                TransferFragment::newInstance, RevertFragment::newInstance, RequestFragment::newInstance));
        return view;
    }

    /**
     * Titles the toolbar, shows the main tab row and fills it from this pager's three titles, and
     * hides the second row.
     */
    @Override
    public void setToolbarForFragment() {
        ((BaseNavigationActivity) getActivity()).getTextViewToolBarTitle().setText(getString(R.string.pay_title));
        ((BaseNavigationActivity) getActivity()).getTabs().setVisibility(View.VISIBLE);
        ((BaseNavigationActivity) getActivity()).getTabs().setupWithViewPager(pager);
        ((BaseNavigationActivity) getActivity()).getTabs1().setVisibility(View.GONE);
    }
}

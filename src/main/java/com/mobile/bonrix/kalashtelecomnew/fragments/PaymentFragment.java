package com.mobile.bonrix.kalashtelecomnew.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.mobile.bonrix.kalashtelecomnew.R;
import com.mobile.bonrix.kalashtelecomnew.activity.BaseNavigationActivity;
import com.mobile.bonrix.kalashtelecomnew.utils.AppUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * The Payment page: balance transfer, revert and payment request as tabs of one pager.
 */
public class PaymentFragment extends BaseFragment {

    @BindView(R.id.pager)
    ViewPager pager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_payment, container, false);
        ButterKnife.bind(this, view);
        AppUtils.position = 3;
        pager.setAdapter(new PaymentPagerAdapter(getChildFragmentManager()));
        return view;
    }

    @Override
    public void setToolbarForFragment() {
        ((BaseNavigationActivity) getActivity()).getTextViewToolBarTitle().setText(getString(R.string.pay_title));
        ((BaseNavigationActivity) getActivity()).getTabs().setVisibility(View.VISIBLE);
        ((BaseNavigationActivity) getActivity()).getTabs().setupWithViewPager(pager);
        ((BaseNavigationActivity) getActivity()).getTabs1().setVisibility(View.GONE);
    }

    public class PaymentPagerAdapter extends FragmentPagerAdapter {
        private final int[] titles = {R.string.pay_tab_transfer, R.string.pay_tab_revert, R.string.pay_tab_request};

        public PaymentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            String title = getString(titles[position]);
            switch (position) {
                case 0:
                    return TransferFragment.newInstance(title);
                case 1:
                    return RevertFragment.newInstance(title);
                default:
                    return RequestFragment.newInstance(title);
            }
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(titles[position]);
        }
    }
}

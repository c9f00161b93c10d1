package com.mobile.bonrix.kalashtelecomnew.fragments;

/** Scaffold: stands for the page until its issue brings the real one into the build. */
public class RechargeFragment extends BaseFragment {
    @Override
    public void setToolbarForFragment() {
    }
}

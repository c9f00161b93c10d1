package com.mobile.bonrix.kalashtelecomnew.fragments;

/** Scaffold: stands for the page until its issue brings the real one into the build. */
public class FragmentMoneyTfr extends BaseFragment {
    @Override
    public void setToolbarForFragment() {
    }
}

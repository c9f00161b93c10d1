/*
 * Shows the app's label and versionName from the package manager. The toolbar title is set to
 * About Us and both tab rows are hidden.
 */
package com.mobile.bonrix.kalashtelecomnew.fragments;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mobile.bonrix.kalashtelecomnew.R;
import com.mobile.bonrix.kalashtelecomnew.activity.BaseNavigationActivity;
import com.mobile.bonrix.kalashtelecomnew.utils.AppUtils;

/**
 * About Us: the app's name and version, as its package gives them.
 */
public class AboutusFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_aboutus, container, false);
        // Each page stores its own number in the shared static AppUtils.position when its view is
        // created; this page uses 12.
        AppUtils.position = 12;
        ((TextView) view.findViewById(R.id.tv_appname)).setText(getActivity().getApplicationInfo().loadLabel(getActivity().getPackageManager()));
        try {
            String version = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
            ((TextView) view.findViewById(R.id.tv_version)).setText("Version " + version);
        } catch (PackageManager.NameNotFoundException e) {
            // On NameNotFoundException only the stack trace is printed, and tv_version keeps the
            // layout's text.
            e.printStackTrace();
        }
        return view;
    }

    /**
     * BaseFragment.onViewCreated calls this once the view exists.
     */
    @Override
    public void setToolbarForFragment() {
        ((BaseNavigationActivity) getActivity()).getTextViewToolBarTitle().setText(getString(R.string.about_us));
        ((BaseNavigationActivity) getActivity()).getTabs().setVisibility(View.GONE);
        ((BaseNavigationActivity) getActivity()).getTabs1().setVisibility(View.GONE);
    }
}

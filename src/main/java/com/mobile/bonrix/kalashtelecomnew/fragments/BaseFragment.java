package com.mobile.bonrix.kalashtelecomnew.fragments;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Base of the app's pages. Each page sets its host's toolbar (title, tab rows) in
 * setToolbarForFragment, which runs once the page's views exist.
 */
public abstract class BaseFragment extends Fragment {

    public abstract void setToolbarForFragment();

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setToolbarForFragment();
    }
}

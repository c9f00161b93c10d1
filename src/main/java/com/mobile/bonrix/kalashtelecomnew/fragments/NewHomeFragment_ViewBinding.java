/*
 * Connects a NewHomeFragment to its layout: the constructor looks up seven views in the given root
 * by id and assigns them to the fragment's fields, and unbind sets those fields back to null.
 * findRequiredViewAsType throws when an id is absent or the view has another type, so the layout
 * must hold all seven with the expected types.
 */
package com.mobile.bonrix.kalashtelecomnew.fragments;

import android.view.View;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mobile.bonrix.kalashtelecomnew.R;

public class NewHomeFragment_ViewBinding implements Unbinder {
    private NewHomeFragment target;

    public NewHomeFragment_ViewBinding(NewHomeFragment target, View source) {
        this.target = target;

        target.news = Utils.findRequiredViewAsType(source, R.id.news, "field 'news'", TextView.class);
        target.username = Utils.findRequiredViewAsType(source, R.id.username, "field 'username'", TextView.class);
        target.gridHome = Utils.findRequiredViewAsType(source, R.id.grid_home, "field 'gridHome'", GridView.class);
        target.gridHome1 = Utils.findRequiredViewAsType(source, R.id.grid_home1, "field 'gridHome1'", GridView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
        target.tv_rs = Utils.findRequiredViewAsType(source, R.id.tv_rs, "field 'tv_rs'", TextView.class);
        target.gridHome2 = Utils.findRequiredViewAsType(source, R.id.grid_home2, "field 'gridHome2'", GridView.class);
    }

    @Override
    public void unbind() {
        NewHomeFragment target = this.target;
        // A second unbind finds target already null and throws, so each binding can be released
        // only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.news = null;
        target.username = null;
        target.gridHome = null;
        target.gridHome1 = null;
        target.progressBar = null;
        target.tv_rs = null;
        target.gridHome2 = null;
    }
}

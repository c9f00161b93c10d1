/*
 * Binds ReportsFragment's pager field to the view with id pager, and nulls it on unbind.
 */
package com.mobile.bonrix.kalashtelecomnew.fragments;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mobile.bonrix.kalashtelecomnew.R;

public class ReportsFragment_ViewBinding implements Unbinder {
  private ReportsFragment target;

  public ReportsFragment_ViewBinding(ReportsFragment target, View source) {
    this.target = target;

    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    ReportsFragment target = this.target;
    // The target is cleared first, so a second unbind call throws instead of repeating the work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pager = null;
  }
}

/*
 * Binds the fragment's pager field to the R.id.pager view when constructed and nulls it again in
 * unbind; the lookup throws if that id is missing or is not a ViewPager.
 */
package com.mobile.bonrix.kalashtelecomnew.fragments;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mobile.bonrix.kalashtelecomnew.R;

public class MyCommisionFragment_ViewBinding implements Unbinder {
  private MyCommisionFragment target;

  public MyCommisionFragment_ViewBinding(MyCommisionFragment target, View source) {
    this.target = target;

    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    MyCommisionFragment target = this.target;
    // A second unbind throws because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pager = null;
  }
}

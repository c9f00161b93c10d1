/*
 * Connects a PaymentFragment to its layout: the constructor assigns the ViewPager with id pager to
 * the fragment's pager field, throwing if the layout lacks it, and unbind clears that field again.
 */
package com.mobile.bonrix.kalashtelecomnew.fragments;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mobile.bonrix.kalashtelecomnew.R;

public class PaymentFragment_ViewBinding implements Unbinder {
    private PaymentFragment target;

    public PaymentFragment_ViewBinding(PaymentFragment target, View source) {
        this.target = target;

        target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        PaymentFragment target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.pager = null;
    }
}

/*
 * Connects SpecialrechargeFragment to its layout. The constructor looks up each annotated view by
 * id in the given root, stores it in the matching field and attaches click handlers that call
 * target.onClick; unbind later drops all those references. Every lookup is required, so a missing
 * id or a view of the wrong type fails during construction with the field name in the message.
 */
package com.mobile.bonrix.kalashtelecomnew.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.mobile.bonrix.kalashtelecomnew.R;

public class SpecialrechargeFragment_ViewBinding implements Unbinder {
  private SpecialrechargeFragment target;

  /**
   * Kept so that unbind can detach the click listeners from these two views.
   */
  private View buttonSpecialrechargeView;
  private View btnPhonebookView;

  public SpecialrechargeFragment_ViewBinding(final SpecialrechargeFragment target, View source) {
    this.target = target;

    View view;
    target.special = Utils.findRequiredViewAsType(source, R.id.special, "field 'special'", TextInputEditText.class);
    target.inputSpecial = Utils.findRequiredViewAsType(source, R.id.input_special, "field 'inputSpecial'", TextInputLayout.class);
    target.spinnerSpecialOperator = Utils.findRequiredViewAsType(source, R.id.spinner_special_operator, "field 'spinnerSpecialOperator'", Spinner.class);
    target.amountSpecial = Utils.findRequiredViewAsType(source, R.id.amount_special, "field 'amountSpecial'", TextInputEditText.class);
    target.inputSpecialAmount = Utils.findRequiredViewAsType(source, R.id.input_special_amount, "field 'inputSpecialAmount'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.button_specialrecharge, "field 'buttonSpecialrecharge' and method 'onClick'");
    target.buttonSpecialrecharge = Utils.castView(view, R.id.button_specialrecharge, "field 'buttonSpecialrecharge'", Button.class);
    buttonSpecialrechargeView = view;
    // ButterKnife's debouncing listener filters rapid repeat clicks before handing the view to
    // target.onClick, which tells the buttons apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.linearSpecial = Utils.findRequiredViewAsType(source, R.id.linear_special, "field 'linearSpecial'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_phonebook, "field 'btn_phonebook' and method 'onClick'");
    target.btn_phonebook = Utils.castView(view, R.id.btn_phonebook, "field 'btn_phonebook'", Button.class);
    btnPhonebookView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.btn_calllog = Utils.findRequiredViewAsType(source, R.id.btn_calllog, "field 'btn_calllog'", Button.class);
  }

  @Override
  public void unbind() {
    SpecialrechargeFragment target = this.target;
    // target is cleared below, so a second unbind call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.special = null;
    target.inputSpecial = null;
    target.spinnerSpecialOperator = null;
    target.amountSpecial = null;
    target.inputSpecialAmount = null;
    target.buttonSpecialrecharge = null;
    target.linearSpecial = null;
    target.btn_phonebook = null;
    target.btn_calllog = null;

    // Removing the listeners stops the views from holding a reference back to the fragment through
    // the anonymous handlers.
    buttonSpecialrechargeView.setOnClickListener(null);
    buttonSpecialrechargeView = null;
    btnPhonebookView.setOnClickListener(null);
    btnPhonebookView = null;
  }
}
